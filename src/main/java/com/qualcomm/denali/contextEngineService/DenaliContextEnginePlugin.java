package com.qualcomm.denali.contextEngineService;

import android.content.Context;

/**
 * A component the context engine hosts: made ready with init, run by start/process, halted by stop.
 */
public interface DenaliContextEnginePlugin {

    void init(Context context, DenaliDBAdapter dbAdapter);

    void start();

    void stop();

    /** Key/value pairs that replace the plug-in's defaults. */
    void setConfig(String[][] params);

    /**
     * Does the work that is due.
     * @return the ms until the plug-in next has work, or -1 when it is stopped.
     */
    long process();
}
