package unnamed;

import net.hockeyapp.android.ExceptionHandler;

/**
 * Task that hands a captured exception to the crash reporter.
 */
final class SaveExceptionTask
implements Runnable {
    final Exception val$e;

    SaveExceptionTask(Exception exception) {
        this.val$e = exception;
    }

    @Override
    public final void run() {
        // The exception is reported against the thread that runs this task, not the thread that
        // created it.
        ExceptionHandler.saveException(this.val$e, Thread.currentThread(), null);
    }
}
