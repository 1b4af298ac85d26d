/*
 * Shows a list of strings as single-choice rows, each with a radio button, and tracks the chosen
 * position in selected, which starts at the first row. ChoiceViewHolder updates selected on a
 * click and calls onItemClickListener. Binding checks only the row whose position equals selected.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pelbenix.messenger.activity.WalletActivity;

import java.util.List;

public final class WalletChoiceAdapter extends RecyclerView.Adapter {
    final WalletActivity activity;
    public AdapterView.OnItemClickListener onItemClickListener;
    int selected = 0;
    List<String> items;

    public WalletChoiceAdapter(WalletActivity activity, List items, byte ignored) {
        this(activity, items);
    }

    private WalletChoiceAdapter(WalletActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items != null ? items.size() : 0;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is inflated against the parent but not attached, so the RecyclerView can add it
        // itself.
        ViewGroup linearLayout = (ViewGroup) LayoutInflater.from(WalletActivity.getContext(activity)).inflate(2131493237, viewGroup, false);
        return new ChoiceViewHolder(this, linearLayout, this);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ChoiceViewHolder holder = (ChoiceViewHolder) viewHolder;
        // Both fields are set on every bind because recycled holders keep the text and check state
        // of their last row.
        holder.titleView.setText(items.get(i));
        holder.radio.setChecked(i == selected);
    }
}
