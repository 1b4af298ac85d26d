/*
 * Worker thread that starts itself when constructed, prepares a Looper and creates its Handler; a
 * CountDownLatch makes callers block until that handler exists before posting or removing work.
 * handleMessage ignores messages, so only posted Runnables do anything.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CountDownLatch;

/**
 * Thread with its own looper; runnables are posted to its handler once it is ready.
 */

public class LooperThread extends Thread {
    /**
     * volatile so the handler assigned on the looper thread is visible to threads that post.
     */
    private volatile Handler handler = null;
    private CountDownLatch readyLatch = new CountDownLatch(1);

    public LooperThread(String name) {
        this.setName(name);
        // Starting here means the looper begins setting up as soon as the object exists.
        this.start();
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

            }
        };
        // Released only after the handler is assigned, so waiters never see a null handler.
        readyLatch.countDown();
        Looper.loop();
    }

    public final void removeCallbacks(Runnable runnable) {
        try {
            readyLatch.await();
            this.handler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void postDelayed(Runnable runnable, long delayMs) {
        try {
            // Skips waiting once ready; after the countdown, await would return at once anyway.
            if (readyLatch.getCount() > 0) {
                readyLatch.await();
            }
            // Zero or negative delays use post, so the runnable is queued after earlier messages
            // with no delay.
            if (delayMs <= 0) {
                this.handler.post(runnable);
            } else {
                this.handler.postDelayed(runnable, delayMs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void removeAllCallbacks() {
        try {
            readyLatch.await();
            // A null token removes every pending callback and message on this handler.
            this.handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
