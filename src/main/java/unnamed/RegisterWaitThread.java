/*
 * Polls every 20 ms until LinphoneService reports running, then posts runRegisterDelayed to
 * CallLog.registerHandler and clears CallLog.registerThread.
 */
package unnamed;

import com.pelbenix.messenger.Call.Functions.LinphoneService;

final class RegisterWaitThread extends Thread {

	public void run() {
		while (!LinphoneService.isRunning())   {
			try {
				sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException("waiting thread sleep() has been interrupted");
			}
		}
		CallLog.registerHandler.post(new Runnable(){
			public void run() {
                CallLog.runRegisterDelayed();
			}
		});
		CallLog.registerThread = null;
	}
}
