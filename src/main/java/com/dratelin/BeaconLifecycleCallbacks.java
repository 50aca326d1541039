/*
 * Tracks the activity lifecycle to find BeaconEvent handler methods on each created activity, to
 * remember which activity is in the foreground, and to deliver broadcast beacon events to the
 * handlers that match. When an activity is created, the methods declared on its own class that
 * carry Subscribe2 and take one BeaconEvent are wrapped as weakly held listeners, and destroying
 * the activity removes them. The constructor registers EventReceiver, which turns each received
 * intent into a BeaconEvent and offers it to every listener together with the current foreground
 * activity. It also registers a second receiver that relaunches the app with a value taken from a
 * received URI. Resumed and stopped callbacks also update ProximityManager's foreground state.
 */
package com.dratelin;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import com.dratelin.annotations.Alias;
import com.dratelin.annotations.Label;
import com.dratelin.annotations.Retry;
import com.dratelin.annotations.Subscribe2;
import com.dratelin.annotations.Throttled;
import com.dratelin.ble.BeaconEvent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class BeaconLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private static final byte[] encodedStrings = {107, -16, 38, 12, 15, -8, 16, -1, -4, -3, -52, 61, 7, 8, -13, 11, 8, -68, 55, 0, 21, -13, 4, 10, 5, 9, -73, 24, 3, 3, -3, 22, -7, 10, 14, 0, -61, 65, 4, -11, 9, 10, 6, -10, 13, 7, -9, -7, 17, 5, -6, 5, -5, 10, -67, 53, 4, 19, -9, 8, 1, -62, 22, 5, -2, 4, 14, 1, 19, -25, 7, 12, -14, 14, 9, -15, 15, 9, 4, -11, 9, 10, 6, -10, 13, 7, 15, -8, 16, -1, -4, -3, -52, 61, 7, 8, -13, 11, 8, -68, 53, 4, 19, -9, 8, 1, -62, 42, -11, -2, 20, 14, 0, -61, 65, 4, -11, 9, 10, 6, -10, 13, 7, -9, -7, 17, 5, -6, 5, -5, 10, -67, 53, 4, 19, -9, 8, 1, -62, 22, 5, -2, 4, 14, 1, 19, -9, -9, 6, -6, 12, 8, 1, 15, -8, 16, -1, -4, -3, -52, 61, 7, 8, -13, 11, 8, -68, 55, 0, 21, -13, 4, 10, 5, 9, -73, 22, 18, -1, 10, -2, -16, 3, 12, -5, 14, 0, -61, 65, 4, -11, 9, 10, 6, -10, 13, 7, -9, -7, 17, 5, -6, 5, -5, 10, -67, 66, 3, 7, -9, -1, 5, -4, 0, 21, -9, 8, 1, 7, -67, 65, 7, -15, 10, -3, -52, 73, -1, -4};

    /**
     * Builds a string of 9 + paramInt3 bytes. The first byte is 109 - 2 * paramInt2, and each
     * following byte adds encodedStrings[k] - 2 to the previous one, where k starts at 4 +
     * paramInt1 and moves forward one entry per byte. The arguments must keep k inside the table
     * for the whole length, or an ArrayIndexOutOfBoundsException is thrown. The result is
     * interned, so equal results share one instance.
     */
    private static String decodeString(int paramInt1, int paramInt2, int paramInt3) {
        byte[] arrayOfByte = encodedStrings;
        int i = 9 + paramInt3;
        int n = 109 - paramInt2 * 2;
        int k = 4 + paramInt1;
        byte[] arrayOfByte2 = new byte[i];
        int m = i - 1;
        int j = 0;
        if (arrayOfByte == null) {
            n = m + k - 2;
            k++;
        }
        while (true) {
            arrayOfByte2[j] = (byte) n;
            j++;
            if (j == i) {
                // The String constructor that takes a high byte of 0 turns each byte into one
                // char, so a negative byte becomes a char from 0x80 to 0xFF rather than part of a
                // multi-byte sequence.
                return new String(arrayOfByte2, 0).intern();
            }
            n += arrayOfByte[k] - 2;
            k++;
        }
    }

    /**
     * Holds the most recently resumed activity and is cleared only when that same activity stops;
     * null means the app is treated as being in the background.
     */
    private Activity foregroundActivity;
    /**
     * Handlers taken from created activities, appended in creation order; EventReceiver iterates
     * over it and onActivityDestroyed prunes it.
     */
    private List<AnnotatedListener> listeners;
    /**
     * Created at field initialization, so it exists before the constructor registers it.
     */
    private BeaconLifecycleCallbacks.EventReceiver receiver = new BeaconLifecycleCallbacks.EventReceiver();
    public static final String MRAID_URL = "com.dratelin.notifications.mraid.url";

    /**
     * Pairs an activity with one of its handler methods. The activity is held through a
     * WeakReference, so this list does not keep an activity alive; once the activity is collected,
     * dispatch does nothing, and the entry is removed on the next onActivityDestroyed.
     */
    private class AnnotatedListener {

        private WeakReference<Object> target;
        private final Method method;

        public AnnotatedListener(Object target, Method method) {
            this.target = new WeakReference(target);
            this.method = method;
        }

        /**
         * Invokes the handler only while its target is still reachable and matches accepts the
         * event. Any exception from matching or from the reflective call, including one thrown by
         * the handler itself, is logged and swallowed, so one failing handler does not stop
         * EventReceiver's loop from reaching the rest.
         */
        public void dispatch(BeaconEvent event, Activity activity) {
            Object target = this.target.get();
            if ((target != null) && (method != null)) {
                try {
                    if (matches(event, activity)) {
                        method.invoke(target, event);
                    }
                } catch (Exception e) {
                    SdkLog.info("Beacon event dispatch failed: " + e);
                }
            }
        }

        /**
         * Starts as a pass, and each annotation that is present can only turn it into a fail.
         * Alias must equal the beacon's UUID string exactly, Label must equal the beacon's minor,
         * and Retry and Throttled compare the target with the event activity. Last, the event type
         * must be one of Subscribe2.eventTypes, so an empty eventTypes array rejects every event.
         */
        public boolean matches(BeaconEvent event, Activity eventActivity) {
            Object target = this.target.get();
            boolean matches = true;
            if (method.isAnnotationPresent(Alias.class)) {
                String alias = method.getAnnotation(Alias.class).value();
                String beaconId = event.getBeacon().getUUID();
                if (!beaconId.equals(alias)) matches = false;
            }
            if (method.isAnnotationPresent(Label.class)) {
                try {
                    // With @Label("3"), a beacon whose minor is 3 passes and one whose minor is 4
                    // fails. A value such as "abc" does not parse, and the caught exception leaves
                    // the Label check with no effect.
                    int labelInt = Integer.parseInt(method.getAnnotation(Label.class).value());
                    if (event.getBeacon().getMinor() != labelInt) {
                        matches = false;
                    }
                } catch (NumberFormatException e) {
                }
            }
            // When both Retry and Throttled are present, one of the two tests is always true, so
            // this check never rejects; a null foreground activity counts as a different activity
            // from the target.
            if (method.isAnnotationPresent(Retry.class) || method.isAnnotationPresent(Throttled.class)) {
                // Retry requires the event's activity to be the target, Throttled requires another one
                boolean retryMatches = method.isAnnotationPresent(Retry.class) && target == eventActivity;
                boolean throttledMatches = method.isAnnotationPresent(Throttled.class) && target != eventActivity;
                if (!retryMatches && !throttledMatches) {
                    matches = false;
                }
            }
            if (matches) {
                // Never null here, because listeners are only created for methods that carry
                // Subscribe2.
                Subscribe2 annotation = method.getAnnotation(Subscribe2.class);
                boolean found = false;
                for (BeaconEvent.Type eventType : annotation.eventTypes()) {
                    if (event.getType() == eventType) {
                        found = true;
                        break;
                    }
                }
                if (!found) matches = false;
            }
            return matches;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // When the created activity is an instance of the launch class, ProximityManager's service
        // is started from it.
        Class launchClass = DeviceInfo2.getLaunchClass(activity);
        if ((launchClass != null) && (launchClass.isInstance(activity))) {
            ProximityManager.startService(activity);
        }

        // getDeclaredMethods covers only methods declared on the activity's own class, so handlers
        // inherited from a superclass are not registered. The parameter check needs exactly one
        // parameter whose type is BeaconEvent itself, not a subtype.
        for (Method method : activity.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(Subscribe2.class)) {
                Class<?>[] params = method.getParameterTypes();
                if ((params.length == 1) && (params[0] == BeaconEvent.class)) {
                    listeners.add(new AnnotatedListener(activity, method));
                }
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removes entries whose target was collected as well as those of the destroyed activity;
        // removing through the iterator keeps the loop valid while the list shrinks.
        for (Iterator<AnnotatedListener> it = listeners.iterator(); it.hasNext(); ) {
            Object target = it.next().target.get();
            if (target == null || target == activity) {
                it.remove();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Each resume overwrites the previously recorded activity.
        ProximityManager.setForegroundExecutionContext(activity, true);
        this.foregroundActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ProximityManager.setForegroundExecutionContext(activity, false);
        // Clearing only when the stopping activity is the recorded one handles the usual switch
        // order: if B resumes before A stops, A's stop leaves B recorded, and isForeground stays
        // true.
        if (activity == this.foregroundActivity) {
            this.foregroundActivity = null;
        }
    }

    public boolean isForeground() {
        return this.foregroundActivity != null;
    }

    public boolean isBackground() {
        return !isForeground();
    }

    /**
     * Registers EventReceiver on the given context for two actions. It then registers a second
     * receiver on the application context, so that receiver is not tied to the lifetime of the
     * context passed in. The action, category and scheme strings come from decodeString. decodeKey
     * is static and is initialized before any instance is built, so its use here sees its set
     * value.
     */
    public BeaconLifecycleCallbacks(Context context) {
        listeners = new LinkedList();
        IntentFilter filter = new IntentFilter();
        filter.addAction(decodeString(30, encodedStrings[24], 0xB4 & decodeKey));
        filter.addAction(decodeString(encodedStrings[0], encodedStrings[24], 0xB2 & decodeKey));
        context.registerReceiver(this.receiver, filter);

        BroadcastReceiver mraidReceiver = new BroadcastReceiver() {
            private static final byte[] encodedStrings = {107, 66, 25, -12, -4, 18, -7, 6, 55, -50, -2, -11, 3, 64, -62, -1, 14, -6, -7, -3, 13, -10, -4, 12, 10, -14, -2, 9, -2, 8, -7, 70, -63, 0, -4, 12, 4, -2, 7, 3, -18, 12, -5, 2, -4, 70, -62, -4, 18, -7, 6, 55, -70, 4, 7};

            // Works like the outer decodeString but with other constants. The length is 8 + 37 *
            // paramInt2, the first byte is 109 - 10 * paramInt3, each next byte subtracts the
            // table entry and adds 1, and k starts at 4 + 7 * paramInt1. This version does not
            // intern its result; the callers do.
            private static String decodeString(int paramInt1, int paramInt2, int paramInt3) {
                byte[] arrayOfByte = encodedStrings;
                int i = 8 + paramInt2 * 37;
                int n = 109 - paramInt3 * 10;
                int k = 4 + paramInt1 * 7;
                byte[] arrayOfByte2 = new byte[i];
                int m = i - 1;
                int j = 0;
                if (arrayOfByte == null) {
                    k++;
                    n = -n + m + 1;
                }
                while (true) {
                    arrayOfByte2[j] = (byte) n;
                    j++;
                    if (j == i) {
                        return new String(arrayOfByte2, 0);
                    }
                    n = n - arrayOfByte[k] + 1;
                    k++;
                }
            }

            // Reads one query parameter from the received data URI and starts the app's own launch
            // activity, carrying that value as an intent extra; the parameter name and the extra
            // name both come from the nested decodeString.
            public void onReceive(Context context, Intent intent) {
                Uri url = intent.getData();
                byte paramKey = encodedStrings[33];
                String queryParameter = url.getQueryParameter(decodeString(paramKey, paramKey, paramKey).intern());
                Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                i.setFlags(268435456);
                int extraKey = -encodedStrings[15];
                i.putExtra(decodeString(extraKey, extraKey, extraKey).intern(), queryParameter);
                context.startActivity(i);
            }
        };

        filter = new IntentFilter();
        filter.addAction(decodeString(82, encodedStrings[42], encodedStrings[48]));
        filter.addCategory(decodeString(encodedStrings[19], encodedStrings[42], encodedStrings[31]));
        filter.addCategory(decodeString(149, encodedStrings[42], encodedStrings[27]));
        filter.addDataScheme(decodeString(0x1DA & decodeKey, encodedStrings[19], encodedStrings[19]));
        // Restricts the host to this package name on any port, so only URIs addressed to this app
        // reach mraidReceiver.
        filter.addDataAuthority(context.getPackageName(), null);
        context.getApplicationContext().registerReceiver(mraidReceiver, filter);
    }

    /**
     * Declared as an inner, non-static class so it can read the outer class's listeners and
     * foreground activity.
     */
    public class EventReceiver extends BroadcastReceiver {
        private static final byte[] encodedStrings = {94, -107, -32, 6, -46, -15, 6, -22, -5, 4, -20, 33, -44, -5, -11, -21, -8, 19, -28, -7, -11, -13, -22, 8, -22, 47};

        /**
         * Uses its own table. The length is 23 + 3 * paramInt2, the first byte is 73 - 3 *
         * paramInt3, each next byte subtracts the entry and 9, and k starts at 4 + 3 * paramInt1.
         */
        private static String decodeString(int paramInt1, int paramInt2, int paramInt3) {
            byte[] arrayOfByte = encodedStrings;
            int i = 23 + paramInt2 * 3;
            int n = 73 - paramInt3 * 3;
            int k = 4 + paramInt1 * 3;
            byte[] arrayOfByte2 = new byte[i];
            int m = 0;
            if (arrayOfByte == null) {
                k++;
                n = -n + i - 9;
            }
            while (true) {
                arrayOfByte2[m] = (byte) n;
                m++;
                if (m == i) {
                    return new String(arrayOfByte2, 0);
                }
                n = n + -arrayOfByte[k] - 9;
                k++;
            }
        }

        public EventReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            SdkLog.info(decodeString(0, 0, 0).intern() + intent.getAction());

            BeaconEvent beaconEvent = BeaconEvent.fromIntent(intent);

            // Every listener receives the event with the same foreground activity, which may be
            // null while the app is in the background; the filtering happens in matches.
            for (BeaconLifecycleCallbacks.AnnotatedListener listener : BeaconLifecycleCallbacks.this.listeners) {
                listener.dispatch(beaconEvent, BeaconLifecycleCallbacks.this.foregroundActivity);
            }
        }
    }

    /**
     * Static mask that the constructor combines with constants to form decodeString arguments.
     */
    private static int decodeKey = 111;

}
