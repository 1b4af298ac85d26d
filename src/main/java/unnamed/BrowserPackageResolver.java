/*
 * Asks the package manager for every app that opens a plain web link and keeps those that also
 * expose the custom-tabs service. The default browser wins over the others.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * Finds the browser to bind: the default browser when it offers the custom-tabs service, else
 * the first browser that does; null when none does.
 */
public final class BrowserPackageResolver {

    public static String findPackage(Context context) {
        // The address is only a probe to find which apps act as browsers.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        ResolveInfo preferred = context.getPackageManager().resolveActivity(view, 0);
        // Null when nothing resolves, and then only the first match can be picked.
        String defaultBrowser = preferred != null && preferred.activityInfo != null ? preferred.activityInfo.packageName : null;
        String first = null;
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(view, 0)) {
            Intent service = new Intent("android.support.customtabs.action.CustomTabsService").setPackage(info.activityInfo.packageName);
            List<ResolveInfo> services = context.getPackageManager().queryIntentServices(service, 0);
            if (services != null && !services.isEmpty()) {
                // Returning at once lets the default browser win even when another match came
                // first; first keeps only the earliest other match as the fallback.
                if (info.activityInfo.packageName.equals(defaultBrowser)) {
                    return defaultBrowser;
                }
                if (first == null) {
                    first = info.activityInfo.packageName;
                }
            }
        }
        return first;
    }
}
