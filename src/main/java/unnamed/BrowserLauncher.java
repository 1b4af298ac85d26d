/*
 * Builds an ACTION_VIEW intent for a link and starts it. While a custom-tabs session is bound, the
 * intent is pinned to that browser. The three public open methods all pass straight to open, and
 * unbindActivity clears the binding state they read.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;

import java.lang.ref.WeakReference;

/**
 * Opens links in the browser. MainActivity binds the browser's custom-tabs service while it is
 * started (activityRef, connection, packageName); links then open in that browser, with headers
 * (such as X-Token) when given.
 */
public final class BrowserLauncher {

    public static WeakReference<Activity> activityRef;
    public static BrowserConnection connection;
    /** The browser's custom-tabs service, once bound; null before. */
    public static Object session;
    public static String packageName;

    /**
     * With no binding made (connection null) this does nothing. Otherwise it unbinds, logs a
     * failed unbind, and clears all three fields, so open stops pinning links.
     */
    public static void unbindActivity(Activity activity) {
        if (activity == null || connection == null) {
            return;
        }
        try {
            activity.unbindService(connection);
        } catch (Exception e) {
            AppUtils.logError();
        }
        connection = null;
        session = null;
        activityRef = null;
    }

    public static void openUrl(Context context, String url) {
        open(context, Uri.parse(url), null);
    }

    public static void openUrl(Context context, Uri uri, Bundle headers) {
        open(context, uri, headers);
    }

    public static void launch(Context context, Uri uri, Bundle headers) {
        open(context, uri, headers);
    }

    public static void open(Context context, Uri uri, Bundle headers) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Both must be set: a packageName alone, before the service binds, leaves the choice of
        // app to the system.
        if (session != null && packageName != null) {
            intent.setPackage(packageName);
        }
        if (headers != null) {
            intent.putExtra(Browser.EXTRA_HEADERS, headers);
        }
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
        // A context that is not an activity, such as the application, can only start an activity
        // in a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setPackage(null);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                AppUtils.logException(e2);
            }
        }
    }
}
