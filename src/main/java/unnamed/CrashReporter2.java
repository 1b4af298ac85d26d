/*
 * Stand-in for the second crash-reporting service the app starts. That service is not rebuilt:
 * crashes are reported through HockeySDK's CrashManager, which SmsApp registers itself.
 */
package unnamed;

import android.app.Application;

public final class CrashReporter2 {
    private CrashReporter2() {
    }

    public static void init(Application application) {
        EventLogger.logEvent("CrashReporter2", "crash reports go through CrashManager");
    }
}
