/*
 * Holds one row of a single-choice list: a title and a radio button. A click on either the row or
 * the button stores the row's position as the adapter's selection and rebinds every row. The
 * owner's item listener is then called, if one is set.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

final class ChoiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final WalletChoiceAdapter adapter;
    private WalletChoiceAdapter owner;
    TextView titleView;
    RadioButton radio;

    public ChoiceViewHolder(WalletChoiceAdapter adapter, View view, WalletChoiceAdapter owner) {
        super(view);
        this.adapter = adapter;
        this.owner = owner;
        titleView = (TextView) this.findView(android.R.id.text1);
        radio = (RadioButton) this.findView(R.id.currency_radio);
        titleView.setTypeface(SmsApp.digitRegularFont);
        view.setOnClickListener(this);
        radio.setOnClickListener(this);
    }

    private View findView(int viewId) {
        return itemView.findViewById(viewId);
    }

    @Override
    public void onClick(View view) {
        adapter.selected = getAdapterPosition();
        // Rebinding the full range, not just two rows, lets onBindViewHolder uncheck whichever row
        // was checked before.
        adapter.notifyItemRangeChanged(0, adapter.items.size());
        if (owner.onItemClickListener != null) {
            owner.onItemClickListener.onItemClick(null, itemView, getAdapterPosition(), getItemId());
        }
    }
}
