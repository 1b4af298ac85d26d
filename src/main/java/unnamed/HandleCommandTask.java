/*
 * Passes the held command string to AppUtils.handleCommand when the task runs.
 */
package unnamed;

final class HandleCommandTask
implements Runnable {
    final String command;

    HandleCommandTask(String command) {
        this.command = command;
    }

    @Override
    public final void run() {
        AppUtils.handleCommand(this.command);
    }
}
