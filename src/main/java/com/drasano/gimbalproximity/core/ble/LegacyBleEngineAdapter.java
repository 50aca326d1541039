/*
 * Forwards BleEngine start and stop to the legacy engine's startScan and stopScan, so callers can
 * treat both engines the same way.
 */
package com.drasano.gimbalproximity.core.ble;

/**
 * Presents the legacy engine as a BleEngine.
 */
public class LegacyBleEngineAdapter implements BleEngine
{
    private final LegacyBleEngine engine;

    public LegacyBleEngineAdapter(LegacyBleEngine engine)
    {
        this.engine = engine;
    }

    @Override
    public void start()
    {
        engine.startScan();
    }

    @Override
    public void stop()
    {
        engine.stopScan();
    }
}
