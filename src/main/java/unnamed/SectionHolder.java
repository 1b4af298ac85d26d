/*
 * Base holder for section rows; it stores the adapter passed in as owner next to the row view.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SectionHolder extends RecyclerView.ViewHolder {
   final ServiceListAdapter2 owner;

    public SectionHolder(ServiceListAdapter2 adapter, View view) {
        super(view);
        owner = adapter;
    }
}
