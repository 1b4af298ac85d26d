/*
 * Loads the background thumbnails for the change-background screen one at a time, each in its own
 * AsyncTask. The fragment's counter selects both the drawable decoded in doInBackground and the
 * image view, iv3 to iv12, that receives it in onPostExecute. onPostExecute then moves the counter
 * on and starts the next loader while the counter is below 13. Within this class the counter moves
 * only in onPostExecute, so both steps of one task read the same value.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.pelbenix.messenger.activity.ChangeBackgroundFragment;

public final class ChangeBackgroundLoader extends AsyncTask {
    final ChangeBackgroundFragment fragment;
    private Bitmap bitmap = null;

    private ChangeBackgroundLoader(ChangeBackgroundFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public ChangeBackgroundLoader(ChangeBackgroundFragment fragment, byte marker) {
        this(fragment);
    }

    @Override
    protected final void onPostExecute(Object o) {
        // A counter outside 3 to 12 sets no image, but the chain still moves on.
        if (ChangeBackgroundFragment.getCounter(fragment) == 3) {
            fragment.iv3.setImageBitmap(bitmap);
        } else if (ChangeBackgroundFragment.getCounter(fragment) == 4) {
            fragment.iv4.setImageBitmap(bitmap);
        } else if (ChangeBackgroundFragment.getCounter(fragment) == 5) {
            fragment.iv5.setImageBitmap(bitmap);
        } else if (ChangeBackgroundFragment.getCounter(fragment) == 6) {
            fragment.iv6.setImageBitmap(bitmap);
        } else if (ChangeBackgroundFragment.getCounter(fragment) == 7) {
            fragment.iv7.setImageBitmap(bitmap);
        } else if (ChangeBackgroundFragment.getCounter(fragment) == 8) {
            fragment.iv8.setImageBitmap(bitmap);
        } else if (ChangeBackgroundFragment.getCounter(fragment) == 9) {
            fragment.iv9.setImageBitmap(bitmap);
        } else if (ChangeBackgroundFragment.getCounter(fragment) == 10) {
            fragment.iv10.setImageBitmap(bitmap);
        } else if (ChangeBackgroundFragment.getCounter(fragment) == 11) {
            fragment.iv11.setImageBitmap(bitmap);
        } else if (ChangeBackgroundFragment.getCounter(fragment) == 12) {
            fragment.iv12.setImageBitmap(bitmap);
        }
        ChangeBackgroundFragment.nextCounter(fragment);
        // Each task starts the next, so the loads run in sequence rather than in parallel.
        if (ChangeBackgroundFragment.getCounter(fragment) < 13) {
            new ChangeBackgroundLoader(fragment).execute();
        }
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        // This default resource covers counter 3 and any value without a case.
        int resId = 2131230843;
        switch (ChangeBackgroundFragment.getCounter(fragment)) {
            case 4:
                resId = 2131230844;
                break;
            case 5:
                resId = 2131230845;
                break;
            case 6:
                resId = 2131230846;
                break;
            case 7:
                resId = 2131230847;
                break;
            case 8:
                resId = 2131230848;
                break;
            case 9:
                resId = 2131230849;
                break;
            case 10:
                resId = 2131230850;
                break;
            case 11:
                resId = 2131230851;
                break;
            case 12:
                resId = 2131230852;
                break;
        }
        // Decodes into the field that onPostExecute reads, requested at 200 by 200.
        this.bitmap = AppUtils.loadScaledBitmap(null, AppUtils.getResourceUri(resId), 200.0f, 200.0f, false, false);
        return null;
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
    }
}
