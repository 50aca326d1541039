package com.dratelin;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.dratelin.settings.Settings;

/**
 * <p>Base class for receiver plugins.
 * This class should be implemented if you want to create a new plugin for SDK<br>
 * Here are the steps for this:
 * <p/>
 * <p>Create a new class, say, <tt>LiveBuilderReceiver</tt>
 * <p/>
 * <p>Override method getIntentActions to return all intent actions you will need<br>
 * Ignore method createIntentFilter - you won't need it</p>
 * <p/>
 * <p>Also override getName and getBuild methods of the parent class. Indicate plugin name at
 * your choice</p>
 * <p/>
 * <p>In getName return plugin name<br>
 * In getBuild indicate plugin version with 3 major decimals like in 4.0.1<br>
 * *Those values are added to your plugin log messages</p>
 * <p/>
 * <p>Override method createReceiver to create BroadcastReceiver instance<br>
 * that will process incoming intents which were determined in getIntentActions<br>
 * <p/>
 * <pre><code>
 * {@code @Override}
 * public BroadcastReceiver createReceiver() {
 *   return new NotificationsReceiver();
 * }
 * </code></pre>
 * <p/>
 * NotificationsReceiver intent will be processed inside <tt>onReceive</tt> method<br></p>
 * <p/>
 * <p>It will be called automatically by SDK so no need to initialize or anything<br>
 * <p/>
 * Inside <tt>onReceive</tt>, you have access to <tt>Settings</tt><br></p>
 * <p/>
 * <p>You can override <tt>loadSettings()</tt> to manage your own Settings implementation Inside onReceive method<br>
 * After this, you can access your settings using <tt>getSettings()</tt> method</p>
 *
 */
public abstract class ReceiverPlugin extends Plugin2 implements PluginInfo {
    /**
     * Shared source for every decode call in this class, so editing an entry affects every string
     * whose run covers it.
     */
    private static final byte[] ENCODED = {28, -20, 110, -36, 29, 10, -13, 3, 6, -77, 31, 14, -77, 80, 0, -1, 14, -88, 68, 10,
            -6, -3, 14, -77, 86, -4, -79, 81, -3, 10, -13, 3, 6, -77, 88, -13, 12, -11, -71, 34, 48, 1, -3, -2, -5, -1,
            20, -10, 7, 0, -77, 74, 6, 6, 2, -18, 14, -10, 3, -54, 86, -6, -1, 4, -13, 4, 2, 0, 41, -1, 2, -83, 74, 5,
            4, -3, -6, 9, -7, 10, 7, -83, 85, -11, 2, 11, -82, 78, -7, 16, -11, 8, -10, -67, 74, 6, -77, 80, 4, -13, 2,
            14, -81, 85, -4, -78, 67, 20, -11, 4, -7, -67, 66, -64, 81, -3, 10, -13, 3, 6, 31, 14, -77, 80, 0, -1, 14,
            -88, 84, -13, 16, -83, 86, -4, -79, 81, -3, 10, -13, 3, 6, -77, 88, -13, 12, -11, -71, 34, 48, 1, -3, -2,
            -5, -1, 20, -10, 7, 0, -77, 74, 6, 6, 2, -18, 14, -10, 3, -54};
    /**
     * Mixed into cleanUp's decode arguments: 91 & 0x3e = 26 and 91 >>> 2 = 22.
     */
    private static int seed = 91;

    /**
     * Holds the exact instance setUp registered, which cleanUp must hand back to
     * unregisterReceiver.
     */
    private BroadcastReceiver receiver;
    private Settings mSettings;

    @Override
    public void setUp(Context context) {
        // A non-Application context fails here, before settings are loaded or anything is
        // registered.
        if (!(Application.class.isInstance(context))) {
            throw new IllegalArgumentException(decode(ENCODED[54], ENCODED[54] | 0x38, ENCODED[39] + 1));
        }
        // Settings are loaded before createReceiver, so a receiver can already read getSettings()
        // in its constructor.
        ReceiverPlugin.this.mSettings = loadSettings();
        // The default createReceiver throws UnsupportedOperationException, so a subclass that does
        // not override it fails here, before any registration.
        receiver = createReceiver(context);
        IntentFilter filter = createIntentFilter();
        // With the default empty getIntentActions, the filter has no actions and the receiver gets
        // no broadcasts.
        context.registerReceiver(receiver, filter);
    }

    @Override
    public void cleanUp(Context context) {
        if (!(Application.class.isInstance(context))) {
            throw new IllegalArgumentException(decode(ENCODED[41], ENCODED[7], ENCODED[7] | 0x20));
        }
        try {
            // Android throws IllegalArgumentException for a receiver that is not registered. That
            // skips the info log below and is swallowed.
            context.unregisterReceiver(receiver);
            SdkLog.info(decode(23, ENCODED[14], ENCODED[40]) + getName() + decode(seed & 0x3e, ENCODED[0], ENCODED[0] + 4) + getBuild().getVersion() + decode(seed >>> 2, ENCODED[0], ENCODED[14]));
        } catch (IllegalArgumentException e) {
            //if receiver for plugin is already unregistered, it will just do nothing
        }

    }

    /**
     * <p>Whatever the implementation, always return a new instance<br>
     * You can pass any object reference to the receiver from the outside using it's constructor</p>
     *
     * @param context Context to use where required
     * @return new instance of BroadcastReceiver
     */
    public BroadcastReceiver createReceiver(Context context) {
        throw new UnsupportedOperationException(decode(ENCODED[14], ENCODED[14] | 0x20, (ENCODED[14] | 0x20) | 0xd));
    }

    /**
     * <p>Override this method to load settings of your own<br>
     * Settings object holds your plugin-related data (preferences)</p>
     */
    public Settings loadSettings() {
        // May return null while ProximityManager has no settings loaded.
        return ProximityManager.getSettings();
    }

    /**
     * Provides access to current {@link Settings} object in use by plugin
     *
     * @return {@link Settings} instance
     */
    public Settings getSettings() {
        return mSettings;
    }

    /**
     * Determines all required intent actions that BroadcastReceiver should handle<br>
     * Override this method in order to add your own filters<br>
     * In order to intercept and handle a specific intent, you must override onReceive in your receiver and process incoming intents
     *
     * @return List of intent strings that BroadcastReceiver should handle while running
     */
    public String[] getIntentActions() {
        return new String[]{};
    }

    /**
     * Builds a fresh filter on each call from the current getIntentActions result.
     */
    public IntentFilter createIntentFilter() {
        IntentFilter fil = new IntentFilter();
        for (String action : getIntentActions()) {
            fil.addAction(action);
        }
        return fil;
    }

    // Decodes a string stored in ENCODED
    private static String decode(int lengthFactor, int position, int charBase) {
        // Builds 53 - 2 * lengthFactor bytes. The first byte is charBase + 32, and each later byte
        // is the previous one plus the next entry minus 1, starting at ENCODED[position * 2 + 4].
        // lengthFactor 26 (seed & 0x3e) gives a single byte with no read. Values above 26 give a
        // negative size and throw NegativeArraySizeException.
        int length = 53 - lengthFactor * 2;
        int value = charBase + 32;
        byte[] data = ENCODED;
        int index = position * 2 + 4;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        // ENCODED is a static final array literal, so this branch never runs.
        if (data == null) {
            pos = 0;
            index++;
            value = value + last - 1;
        } else {
            pos = 0;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0).intern();
            }
            pos++;
            byte step = data[index];
            index++;
            value = step + value - 1;
        }
    }

    @Override
    public abstract String getName();

    @Override
    public abstract BuildInfo getBuild();
}
