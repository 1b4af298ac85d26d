/*
 * Fetches a bitmap in the background from the URL given as the first string argument.
 */
package unnamed;

import android.os.AsyncTask;

final class BackgroundTask extends AsyncTask {

    @Override
    protected final Object doInBackground(Object[] objArr) {
        String url = ((String[]) objArr)[0];
        return AppUtils.getBitmapFromURL(url);
    }
}
