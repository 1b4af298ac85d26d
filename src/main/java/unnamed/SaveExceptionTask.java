/*
 * Saves the held exception through HockeyApp's ExceptionHandler, attributing it to whichever
 * thread runs this task, with no listener.
 */
package unnamed;

import net.hockeyapp.android.ExceptionHandler;

final class SaveExceptionTask
implements Runnable {
    final Exception exception;

    SaveExceptionTask(Exception exception) {
        this.exception = exception;
    }

    @Override
    public final void run() {
        ExceptionHandler.saveException(this.exception, Thread.currentThread(), null);
    }
}
