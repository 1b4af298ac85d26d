/*
 * Polls every 20 ms until LinphoneService reports running, then posts runSaveAccountDelayed to
 * CallLog.callHandler and clears CallLog.callThread; an interrupt ends it with a RuntimeException.
 */
package unnamed;

import com.pelbenix.messenger.Call.Functions.LinphoneService;

final class CallWaitThread extends Thread {

    public void run() {
        while (!LinphoneService.isRunning())   {
            try {
                sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException("waiting thread sleep() has been interrupted");
            }
        }
        CallLog.callHandler.post(new Runnable(){
            public void run() {
                CallLog.runSaveAccountDelayed();
            }
        });
        CallLog.callThread = null;
    }
}
