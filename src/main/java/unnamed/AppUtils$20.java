package unnamed;

final class AppUtils$20
implements Runnable {
    final String val$command;

    AppUtils$20(String string) {
        this.val$command = string;
    }

    @Override
    public final void run() {
        // Command handling runs on whichever thread this task is posted to.
        AppUtils.handleCommand(this.val$command);
    }
}
