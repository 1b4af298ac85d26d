/*
 * Tracks whether the app's own task is on top of the screen, and runs one-time work when the app
 * switches between foreground and background. The activity start and stop callbacks compare the
 * running-task check in isBackground with the inBackground flag. Because of that, only the first
 * start after a background period and the first stop after a foreground period do anything.
 * Entering the foreground reconnects, syncs contacts when preferences ask for it, and resubscribes
 * to topics. Leaving the foreground posts offline work, may disconnect, sets the app-lock
 * deadline, and resends pending messages on a separate thread under a wake lock.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.task.ContactSyncLocal;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressLint("NewApi")
public final class AppForegroundWatcher implements Application.ActivityLifecycleCallbacks {

    /**
     * Set by the constructor, so getInstance returns null until an object has been built, and
     * returns the most recently built one after that.
     */
    private static AppForegroundWatcher instance = null;
    /**
     * Starts true, so the first activity start after launch counts as a switch to the foreground.
     */
    private boolean inBackground = true;
    private CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<>();
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    public AppForegroundWatcher(Application application) {
        instance = this;
        powerManager = (PowerManager) SmsApp.getInstance().getApplicationContext().getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager != null ? powerManager.newWakeLock(1, "Migration") : null;
        // Callbacks only arrive after this registration, so no transition is seen before the
        // constructor runs.
        application.registerActivityLifecycleCallbacks(this);
    }

    public static AppForegroundWatcher getInstance() {
        return instance;
    }

    public static boolean isForeground() {
        return !isBackground();
    }

    private static void notifyForeground() {
        // Called only through the delayed post in onActivityStarted, about one second after the
        // foreground switch.
        ConnectionManager.getInstance().reconnect();
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        try {
            // Both conditions must hold. A second activity starting while the app is already
            // foreground finds the flag false and skips all of this.
            if (!AppForegroundWatcher.isBackground() && this.inBackground) {
                this.inBackground = false;
                EventLogger.logEvent("gap11", "switch to foreground");
                for (Object iForegroundListener : this.listeners) {
                }
                // The reconnect is posted to the main handler with a 1000 ms delay rather than run
                // inline inside the lifecycle callback.
                SmsApp.mainHandler.postDelayed(() -> AppForegroundWatcher.notifyForeground(), 1000L);
                if (Preferences.getInstance().getBoolean("NEED_CONTACT_LOCAL_SYNC", false)) {
                    ContactSyncLocal.startSync(SmsApp.appContext);
                }
                if (Preferences.getInstance().getBoolean("NEED_CONTACT_REMOTE_SYNC", false)) {
                    ContactController.getInstance().syncContacts(null);
                }
                if (ContactController.getInstance().getMyContact().userId > 0) {
                    // SmsApp.isStarted is set to true by the app-lock step in onActivityStopped.
                    // While it stays true, this online-status and resubscribe step is skipped.
                    if (!SmsApp.isStarted) {
                        TopicSubscriber.getInstance().sendOnlineStatus();
                        TopicSubscriber rabbitNew = TopicSubscriber.getInstance();
                        if (TopicSubscriber.isConnected()) {
                            // Every stored topic is resubscribed, but only while TopicSubscriber
                            // reports a connection.
                            for (int i = 0; i < rabbitNew.topics.size(); i++) {
                                new StringBuilder("index=").append(i).append("   Name=").append(rabbitNew.topics.get(i));
                                rabbitNew.subscribe(rabbitNew.topics.get(i));
                            }
                        }
                    }
                }
                if (Preferences.getInstance().getBoolean("GROUP_IMPORTED", false)) {
                    BadgeUtil.refreshBadgeFromDb(true);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.logException(ex);
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        int lockAppSeconds = 0;
        // This mirrors onActivityStarted: it runs once per foreground-to-background switch,
        // guarded by the same flag.
        if (AppForegroundWatcher.isBackground() && !this.inBackground) {
            MusicController.getInstance().stopRecording();
            this.inBackground = true;
            EventLogger.logEvent("gap11", "switch to background");
            for (Object iForegroundListener : this.listeners) {
            }
            // Offline work is only done for a user with a positive userId. The subscribe job is
            // queued only when connected, but OfflineTask is posted regardless.
            if (ContactController.getInstance().getMyContact().userId > 0) {
                TopicSubscriber rabbitNew = TopicSubscriber.getInstance();
                if (TopicSubscriber.isConnected()) {
                    JobQueueManager.getInstance();
                    JobQueueManager.getJobManager(JobQueueManager.queueIdSecondary).addJobInBackground(new SubscribeJob("com.pelbenix.messenger.task.Subscribe.OFFLINE"));
                }
                rabbitNew = TopicSubscriber.getInstance();
                MessageManager.getMessageExecutor().postDelayed(new TopicSubscriber.OfflineTask(rabbitNew), 0L);
            }
            // The preference defaults to true, so the connection is kept unless the preference was
            // explicitly stored as false.
            if (!Preferences.getInstance().getBoolean("rabbitService", true)) {
                try {
                    ConnectionManager.getInstance().disconnect();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (Preferences.getInstance().getBoolean("APP_LOCK_ENABLED", false) && !SmsApp.isStarted) {
                // Maps the lock status to seconds: 0 gives 60, 1 gives 300, and 2 or 3 give 3600.
                // Any other value leaves the delay at 0, so the deadline equals now.
                switch (Preferences.getInstance().getInt("APP_LOCK_STATUS", 0)) {
                    case 0:
                        lockAppSeconds = 60;
                        break;
                    case 1:
                        lockAppSeconds = 300;
                        break;
                    case 2:
                        lockAppSeconds = 3600;
                        break;
                    case 3:
                        lockAppSeconds = 3600;
                }
                Long newTime = (System.currentTimeMillis() / 1000L);
                // The deadline is stored in epoch seconds. For example, now = 1,000,000 with
                // status 1 stores 1,000,300.
                Preferences.getInstance().putLong("APP_LOCK_TIMESTAMP", Long.valueOf(newTime + lockAppSeconds));
                SmsApp.isStarted = true;
            }
            // Runs on its own thread so that resending messages does not block the lifecycle
            // callback.
            new Thread(() -> AppForegroundWatcher.this.holdWakeLock()).start();
        }
    }

    private void holdWakeLock() {
        try {
            // The 10000 ms timeout releases the lock automatically if the resend never returns. If
            // the wake lock is null, the call throws and the exception is caught below.
            this.wakeLock.acquire(10000L);
            MessageManager.resendPendingMessages();
            if (this.wakeLock.isHeld()) {
                this.wakeLock.release();
            }
        } catch (Exception ex) {
            AppUtils.logException(ex);
        }
    }

    private static boolean isBackground() {
        ActivityManager am = (ActivityManager) SmsApp.appContext.getSystemService("activity");
        List<ActivityManager.RunningTaskInfo> tasks = am != null ? am.getRunningTasks(1) : null;
        // Reports background only when a task list exists, is non-empty, and its top activity
        // belongs to another package. A null ActivityManager or an empty list counts as
        // foreground.
        return tasks != null && !tasks.isEmpty() && !tasks.get(0).topActivity.getPackageName().equals(SmsApp.appContext.getPackageName());
    }

}
