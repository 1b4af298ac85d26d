/*
 * Compares SmsApp.appStyle to 0, 1 or 2. Any other value makes all three checks false.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

public final class AppMode {

    public static boolean isModeZero() {
        return SmsApp.appStyle == 0;
    }

    public static boolean isModeOne() {
        return SmsApp.appStyle == 1;
    }

    public static boolean isModeTwo() {
        return SmsApp.appStyle == 2;
    }

}
