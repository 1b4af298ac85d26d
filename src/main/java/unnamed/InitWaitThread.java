/*
 * Polls every 20 ms until LinphoneService reports running, then posts CallLog.onInitComplete to
 * initHandler and clears CallLog.initThread.
 */
package unnamed;

import com.pelbenix.messenger.Call.Functions.LinphoneService;

final class InitWaitThread extends Thread {

	public void run() {
		while (!LinphoneService.isRunning())   {
			try {
				sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException("waiting thread sleep() has been interrupted");
			}
		}
		CallLog.initHandler.post(new Runnable(){
			public void run() {
                CallLog.onInitComplete();
			}
		});
		CallLog.initThread = null;
	}
}
