/*
 * Runs a conversion on a new thread named VideoConvertRunnable and blocks the calling thread until
 * that thread ends. It reuses the existing runner's activity but pairs it with this starter's own
 * task.
 */
package unnamed;

public final class ConvertThreadStarter implements Runnable {
    final ConvertRunnable runner;
    final ConversionTask task;

    public ConvertThreadStarter(ConvertRunnable runner, ConversionTask task) {
        this.runner = runner;
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            ConvertRunnable convertRunnable = new ConvertRunnable(this.runner.activity, this.task, (byte) 0);
            Thread thread = new Thread(convertRunnable, "VideoConvertRunnable");
            thread.start();
            thread.join();
        } catch (Exception e) {
        }

    }
}
