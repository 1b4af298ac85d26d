/*
 * Holder for row kinds that have no matching layout: its view gets layout params of 0 by 0, so
 * these rows take up no space.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class EmptyViewHolder extends SectionHolder
{
    final ServiceListAdapter2 adapter;

    EmptyViewHolder(ServiceListAdapter2 adapter1, View view)
    {
        super(adapter1, view);
        this.adapter=adapter1;
        view.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
    }
}
