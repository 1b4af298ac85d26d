/*
 * Backs a MaterialDialog's list with a RecyclerView of DialogItems. Each row is a LinearLayout
 * built in code by DialogItemHolder, and binding fills in the icon, title, colors and gravity.
 * Clicks go from the holder to this adapter's listener, together with the dialog given through
 * setDialog.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDAdapter;

import java.util.ArrayList;
import java.util.List;

public final class DialogItemAdapter extends RecyclerView.Adapter<DialogItemHolder> implements MDAdapter {
	
	Context context;
	DialogItemClickListener listener;
	List<DialogItem> items;
	/**
	 * Read each time a holder is created, so a change affects only rows created afterwards; true
	 * puts the icon before the title.
	 */
	public boolean iconOnRight;
	MaterialDialog dialog;
	
	/** A listener that needs only the picked position. */
	public interface OnDialogItemClickListener extends DialogItemClickListener {
		void onItemClick(int index);

		@Override
		default void onItemClicked(MaterialDialog dialog, int position, DialogItem item) {
			onItemClick(position);
		}
	}

	public DialogItemAdapter(Context context, DialogItemClickListener listener) {
		this.context = context;
		this.items = new ArrayList<>();
		this.listener = listener;
		iconOnRight = false;
	}
	
	/**
	 * Adds a new item and notifies the adapter of the insertion.
	 */
	public void addItem(DialogItem item) {
		items.add(item);
		notifyItemInserted(items.size()-1);
	}
	
	public void clearItems() {
		items.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void setDialog(MaterialDialog dialog) {
		this.dialog = dialog;
	}

	@NonNull
	@Override
	public DialogItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// The adapter is passed both as owner and as click source, and the holder reads listener,
		// dialog and items from it.
		return new DialogItemHolder(this, new LinearLayout(context), this, iconOnRight);
	}

	@Override
	public void onBindViewHolder(@NonNull DialogItemHolder holder, int position) {
		// Nothing is bound until setDialog has supplied a dialog, because the title color and font
		// come from the dialog's builder.
		if (dialog != null) {
			DialogItem item = items.get(position);
			// A missing icon is made INVISIBLE rather than GONE, which keeps its space so titles
			// stay aligned across items.
			if (item.getIcon() != null) {
				holder.iconView.setVisibility(View.VISIBLE);
				holder.iconView.setImageDrawable(item.getIcon());
				// SRC_IN recolors the icon's shape with the item's color, and the background set
				// when the holder was built is cleared to transparent.
				holder.iconView.setColorFilter(new PorterDuffColorFilter(item.builder.color,
						PorterDuff.Mode.SRC_IN));
				holder.iconView.setBackgroundColor(Color.TRANSPARENT);
			} else
				holder.iconView.setVisibility(View.INVISIBLE);
			holder.titleView.setTextColor(dialog.getBuilder().getItemColor());

			// Setting the text fires the holder's text watcher, which may switch a long title to a
			// weighted width.
			holder.titleView.setText(item.getText());
			// Gravity then comes from the item's builder: null gives START, otherwise
			// AppUtils.toGravity converts it, and CENTER_VERTICAL is always added.
			dialog.setTypeface(holder.titleView, dialog.getBuilder().getRegularFont());
			((LinearLayout)holder.itemView).setGravity(
					(items.get(position).builder.gravity == null
							? Gravity.START
							: AppUtils.toGravity(items.get(
									position).builder.gravity)
					) | Gravity.CENTER_VERTICAL);
		}
	}
}
