package com.dratelin;

import android.content.Context;

/**
 * <p>This class must be extended by all plugins implementations to load them automatically<br>
 * by {@link ModuleLoader}</p>
 * <p><strong>You must not directly extend this class. Instead use one of it's major<br>
 * subclasses like {@link ReceiverPlugin}</strong></p>
 *
 */

public abstract class Plugin2 {
    abstract public void setUp(Context context);

    abstract public void cleanUp(Context context);

    /**
     * Class.toString() yields "class " plus the name, so all instances of one class share an id,
     * and ModuleLoader keeps only one of them.
     */
    public String getId() {
        return this.getClass().toString();
    }
}
