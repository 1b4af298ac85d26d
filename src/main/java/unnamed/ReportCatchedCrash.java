package unnamed;

import android.os.AsyncTask;

import net.hockeyapp.android.ExceptionHandler;

/**
 * Hands a caught exception to the crash reporter off the main thread: execute(thread, throwable).
 */
public class ReportCatchedCrash extends AsyncTask<Object, Void, Void> {
    @Override
    protected Void doInBackground(Object... params) {
        ExceptionHandler.saveException((Throwable) params[1], (Thread) params[0], null);
        return null;
    }
}
