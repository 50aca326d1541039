package com.dratelin.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.dratelin.ProximityManager;
import com.dratelin.SdkLog;
import com.dratelin.executor.HandlerExecutor;
import com.dratelin.executor.SerialExecutor;
import com.dratelin.executor.Task;
import com.dratelin.executor.ThreadExecutor;
import com.dratelin.model.content.Geofence;
import com.dratelin.model.content.Region;
import com.dratelin.model.stats.TrackingEvent;
import com.dratelin.network.BeaconApi;
import com.dratelin.queue.ListeningQueue;
import com.dratelin.queue.ResolvingTask;
import com.dratelin.queue.TaskRunner;
import com.dratelin.queue.ThreadedQueue;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executor;

/**
 * The SDK's service. Each start runs a {@link ServiceState} (the RUNNING chain, or the SCANNER
 * chain) on the service's worker thread; the chain ends by binding the service to itself, and the
 * manager then starts scanning. Tracking events wait in the stats queue until they are posted.
 */
public class ProximityService extends Service {

    public static final String ACTION_STATUS_CHANGED = "com.dratelin.action.SERVICE_STATUS";
    public static final String EXTRA_CURRENT_STATUS = "com.dratelin.extras.current_status";
    public static final String EXTRA_PREVIOUS_STATUS = "com.dratelin.extras.previous_status";

    /** The settings' retry period is read as minutes. */
    private static final long RETRY_UNIT_MILLIS = 60 * 1000L;

    /**
     * The status of the service, as its state chain sets it.
     */
    public enum ServiceStatus {
        STOPPED, BOOTING, RUNNING, MISCONFIGURED, UNAVAILABLE_BLUETOOTH, UNAVAILABLE_BACKEND,
        UNAUTHORIZED, SSLERROR, DESTROYED;

        public static ServiceStatus currentStateFromIntent(Intent intent) {
            return fromExtra(intent, EXTRA_CURRENT_STATUS);
        }

        public static ServiceStatus previousStateFromIntent(Intent intent) {
            return fromExtra(intent, EXTRA_PREVIOUS_STATUS);
        }

        private static ServiceStatus fromExtra(Intent intent, String extra) {
            Object status = intent.getSerializableExtra(extra);
            return status instanceof ServiceStatus ? (ServiceStatus) status : STOPPED;
        }
    }

    /**
     * What the scanner is doing: ranging while the app is in the foreground, monitoring while it is
     * in the background.
     */
    public enum State {
        STOPPED, MONITORING, RANGING
    }

    /**
     * What the service's binder offers.
     */
    public interface StatsQueueHolder {
        StatsQueue getStatsQueue();
    }

    private HandlerThread mThread;
    private SerialExecutor mExecutor;
    private final ServiceBinder mBinder = new ServiceBinder();
    private final RegionProvider mRegionProvider = new RegionProvider();
    private StatsQueue mStatsQueue;
    private volatile BeaconApi mApi;
    private volatile ServiceStatus mStatus = ServiceStatus.STOPPED;

    @Override
    public void onCreate() {
        super.onCreate();
        mThread = new HandlerThread("ProximityService");
        mThread.start();
        mExecutor = new SerialExecutor(new HandlerExecutor(mThread.getLooper()));
        mStatsQueue = new StatsQueue();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServiceState.create(this, intent).execute(mExecutor);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * The worker thread ends after the tasks already queued on it.
     */
    @Override
    public void onDestroy() {
        ProximityManager.stopScanner();
        ServiceState.newBuilder(this).setName("DESTROYED").addState(ServiceStatus.DESTROYED)
                .setFinalTask(new QuitThreadTask(this, mThread)).build().execute(mExecutor);
        super.onDestroy();
    }

    public ServiceStatus getStatus() {
        return mStatus;
    }

    /**
     * Keeps the status and tells it, with the one before, by a local broadcast.
     */
    public void setStatus(ServiceStatus status) {
        ServiceStatus previous = mStatus;
        mStatus = status;
        SdkLog.info("ProximityService " + previous + " -> " + status);
        Intent intent = new Intent(ACTION_STATUS_CHANGED);
        intent.putExtra(EXTRA_CURRENT_STATUS, status);
        intent.putExtra(EXTRA_PREVIOUS_STATUS, previous);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public BeaconApi getApi() {
        return mApi;
    }

    /**
     * Queues the event; it is posted at once when the server can be reached, else later.
     */
    public void enqueueEvent(TrackingEvent event) {
        mStatsQueue.enqueue(event);
    }

    /**
     * The binder of the service: the way to the service and to its stats queue.
     */
    public class ServiceBinder extends Binder implements StatsQueueHolder {
        public ProximityService getService() {
            return ProximityService.this;
        }

        @Override
        public StatsQueue getStatsQueue() {
            return mStatsQueue;
        }
    }

    /**
     * A step of a state chain of this service.
     */
    public abstract class ProximityServiceTask implements Task {
        private Task.Kind mKind = Task.Kind.RUNNABLE;

        public ProximityServiceTask() {
        }

        public abstract void execute(StateTask step);

        @Override
        public void run(SerialExecutor.Step step) {
            execute((StateTask) step);
        }

        @Override
        public Task.Kind getKind() {
            return mKind;
        }

        /**
         * Called for a task added as the last of a state: it runs even when the chain is cancelled.
         */
        public void onAdded() {
            mKind = Task.Kind.FINALLY_RUNNABLE;
        }

        public ProximityService getService() {
            return ProximityService.this;
        }

        public void setState(ServiceStatus status) {
            setStatus(status);
        }

        /**
         * Sets the status; when something the service needs is unavailable, the service is
         * started again after the retry period.
         */
        public void transitionTo(ServiceStatus status) {
            setStatus(status);
            if (status == ServiceStatus.UNAVAILABLE_BACKEND || status == ServiceStatus.UNAVAILABLE_BLUETOOTH) {
                long delay = ProximityManager.getSettings().getRetryPeriod() * RETRY_UNIT_MILLIS;
                PendingIntent pendingIntent = PendingIntent.getService(ProximityService.this, 0, getAlarmIntent(), 0);
                ((AlarmManager) getSystemService(Context.ALARM_SERVICE))
                        .set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delay, pendingIntent);
            }
        }

        /**
         * Equal on every call, so the alarm it schedules can be cancelled with another one.
         */
        public Intent getAlarmIntent() {
            return new Intent(ProximityService.this, ProximityService.class);
        }

        public RegionProvider getRegionProvider() {
            return mRegionProvider;
        }

        public void setApi(BeaconApi api) {
            mApi = api;
        }
    }

    /**
     * Regions and geofences from the server, through the API the chain has set.
     */
    public class RegionProvider {
        public List<Region> fetchRegions(TrackingEvent event) {
            return mApi.searchRegions(event);
        }

        public List<Region> fetchRegions() {
            return mApi.getRegions();
        }

        public List<Geofence> fetchGeofences() {
            return mApi.getGeofences();
        }
    }

    /**
     * Tracking events waiting to be posted. Each one added starts a flush; a flush posts them in
     * order and stops at the first failure, keeping the rest. Events older than the cache eviction
     * time are dropped.
     */
    public class StatsQueue implements ListeningQueue.Listener, Runnable {
        private final ThreadedQueue<PendingEvent> mQueue = new ThreadedQueue<PendingEvent>();
        private final Executor mFlusher = new ThreadExecutor();

        StatsQueue() {
            mQueue.setListener(this);
        }

        /**
         * The flush that the add starts waits until the queue's observers are through with it.
         */
        void enqueue(TrackingEvent event) {
            synchronized (mQueue) {
                mQueue.add(new PendingEvent(event, ProximityManager.getSettings().getCacheEvictionTime()));
            }
        }

        /**
         * Posts the pending events on a background thread.
         */
        public void flushStatsQueue() {
            mFlusher.execute(this);
        }

        @Override
        public void onEvent() {
            flushStatsQueue();
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public void run() {
            synchronized (mQueue) {
                new TaskRunner((Queue) mQueue).run();
            }
        }
    }

    private class PendingEvent extends ResolvingTask implements ThreadedQueue.Expirable {
        private final TrackingEvent mEvent;
        private final long mExpiry;

        PendingEvent(TrackingEvent event, long evictionTime) {
            mEvent = event;
            mExpiry = System.currentTimeMillis() + evictionTime;
        }

        @Override
        public boolean isExpired() {
            return System.currentTimeMillis() > mExpiry;
        }

        @Override
        public void run() {
            BeaconApi api = mApi;
            if (api == null) {
                onError();
                return;
            }
            try {
                api.postEvent(mEvent);
            } catch (RuntimeException e) {
                SdkLog.info("Tracking event not posted: " + e);
                onError();
                return;
            }
            onSuccess();
        }

        @Override
        public String toString() {
            return "PendingEvent[" + mEvent + "]";
        }
    }

    /**
     * Quits the given HandlerThread. It keeps references to the service and the thread passed in.
     */
    static class QuitThreadTask extends ProximityServiceTask {
        QuitThreadTask(ProximityService proximityservice,
                HandlerThread handlerthread) {
            // ProximityServiceTask is an inner class of ProximityService, so it needs an enclosing
            // instance.
            proximityservice.super();
            this.proximityService = proximityservice;
            this.thread = handlerthread;
        }

        @Override
        public void execute(StateTask statetask) {
            // This task never calls statetask.proceed(), so the step chain does not advance from here.
            this.thread.quit();
            SdkLog.debug(decodeString(0, 0, -1).intern());
        }

        final ProximityService proximityService;
        final HandlerThread thread;

        // Decodes one of the obfuscated string constants held in ENCODED.
        private static String decodeString(int i, int j, int k) {
            int pos = k + 4;
            byte[] encoded = ENCODED;
            int value = 81 - i * 3;
            int length = 19 - j * 4;
            byte[] arrayOfByte = new byte[length];
            int end = length - 1;
            int t;
            if (encoded == null) {
                t = -1;
                value = -end + pos - 4;
            } else {
                t = -1;
            }
            while (true) {
                t++;
                arrayOfByte[t] = (byte) value;
                if (t == end) {
                    return new String(arrayOfByte, 0);
                }
                pos++;
                value = -encoded[pos] + value - 4;
            }
        }

        private static final byte[] ENCODED = {43, -37, -80, -8, -40, 8, -15, 7, -9, 3, 67, -70, -17, -4, -9, 80, -80, -7,
                -4, -5, 7, -17};
        private static int KEY = 234;
    }
}
