/*
 * Runs on the UI thread after a load and wires the newly loaded list into the fragment's views.
 */
package unnamed;

import android.view.View;

final class ShowItemsTask implements Runnable
{
    final LoadItemsTask owner;

    ShowItemsTask(LoadItemsTask owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        // Building a new adapter over the full items on every load drops any active filter.
        // layoutManager is set again before the adapter, and the placeholder shows when nothing
        // was loaded.
        this.owner.owner.adapter = new ItemAdapter(owner.owner, owner.owner.items);
        this.owner.owner.recyclerView.setLayoutManager(owner.owner.layoutManager);
        this.owner.owner.recyclerView.setAdapter(owner.owner.adapter);
        if (this.owner.owner.adapter.getItemCount() == 0)
        {
            this.owner.owner.recyclerView.setVisibility(View.GONE);
            this.owner.owner.emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            this.owner.owner.emptyView.setVisibility(View.GONE);
            this.owner.owner.recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
