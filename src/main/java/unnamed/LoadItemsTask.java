/*
 * Runs on the database thread. It replaces the fragment's items with SmsApp.dataManager.loadAll(),
 * then posts ShowItemsTask to the UI thread.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class LoadItemsTask implements Runnable
{
    final ChatSearchFragment owner;

    LoadItemsTask(ChatSearchFragment owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        owner.items = SmsApp.dataManager.loadAll();
        AppUtils.runOnUiThread(new ShowItemsTask(this));
    }
}
