/*
 * Holder for spacer rows: its view gets a width of 0 and a height of 80 dp converted to pixels,
 * which adds blank vertical space.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class SpacerViewHolder extends SectionHolder
{
    final ServiceListAdapter2 adapter;

    SpacerViewHolder(ServiceListAdapter2 adapter1, View view)
    {
        super(adapter1, view);
        this.adapter=adapter1;
        view.setLayoutParams(new RecyclerView.LayoutParams(0, AppUtils.dpToPx(80.0F)));
    }
}
