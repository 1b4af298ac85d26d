/*
 * Builds one dialog row entirely in code: a horizontal LinearLayout holding an icon and a
 * single-line title, ordered by the isRtl flag and sized from dimension resources. A text watcher
 * widens long titles to fill the row. Clicks are passed to the adapter's listener along with the
 * row's current position and the adapter's dialog and item.
 */
package unnamed;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbenix.messenger.R;

final class DialogItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	final DialogItemAdapter adapter;
	/**
	 * Clicks read the listener, dialog and items from this adapter.
	 */
	private final DialogItemAdapter listener;
	final TextView titleView;
	final ImageView iconView;

	DialogItemHolder(DialogItemAdapter adapter, LinearLayout view, DialogItemAdapter listener,
					 boolean isRtl) {
		super(view);
		this.adapter = adapter;
		this.listener = listener;

		titleView = new TextView(adapter.context);
		titleView.setId(android.R.id.title);
		final int iconSize = (int) adapter.context.getResources().getDimension(R.dimen.base_dialog_item_icon_size),
				padding = (int) adapter.context.getResources().getDimension(R.dimen.base_dialog_item_padding);

		// getDimension returns pixels, so the size is applied as COMPLEX_UNIT_PX and is not scaled
		// a second time.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adapter.context.getResources().getDimension(R.dimen.base_dialog_item_size));
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setLines(1);

		iconView = new ImageView(adapter.context);
		iconView.setId(android.R.id.icon);
		iconView.setScaleType(ImageView.ScaleType.FIT_XY);
		iconView.setBackground(AppUtils.getDrawable(R.drawable.timeline_circle));
		// The adapter replaces this with transparent when an item has an icon.
		iconView.setBackgroundColor(Color.parseColor("#f5f5f5"));

		view.setMinimumHeight((int) adapter.context.getResources().getDimension(R.dimen.base_dialog_item_height));
		view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setOrientation(LinearLayout.HORIZONTAL);

		// Resolves the theme's selectableItemBackground, so the row shows the platform's touch
		// feedback.
		TypedValue outValue = new TypedValue();
		adapter.context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
				outValue, true);
		view.setBackgroundResource(outValue.resourceId);

		view.setScaleX(adapter.context.getResources().getInteger(R.integer.base_dialog_decor));
		iconView.setScaleX(adapter.context.getResources().getInteger(R.integer.base_dialog_decor));
		titleView.setScaleX(adapter.context.getResources().getInteger(R.integer.base_dialog_decor));

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconSize, iconSize);
		// With isRtl, the icon comes first and is spaced from the title by a right margin;
		// otherwise the title comes first and the icon follows with a left margin.
		if (isRtl) {
			lp.setMargins(0, 0, padding, 0);
			view.addView(iconView, lp);
			view.addView(titleView, LayoutParamsFactory.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			lp.setMargins(padding, 0, 0, 0);
			view.addView(titleView, LayoutParamsFactory.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			view.addView(iconView, lp);
		}

		view.setPadding(padding, 0, padding, 0);
		view.setOnClickListener(this);

		titleView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

			@Override
			public void afterTextChanged(Editable editable) {
				// measure(0, 0) passes UNSPECIFIED for both sides, which gives the title's natural
				// one-line width. The test adds the icon and three paddings (two row sides plus
				// the icon margin). On a 1080 px display the limit is 918, so an 800 px title with
				// a 48 px icon and 24 px padding (920) becomes width 0 with weight 1. Nothing
				// switches a row back to wrap_content for a later, shorter title.
				titleView.measure(0, 0);
				// let a title that is too wide take the remaining space instead of wrapping its content
				if (AppUtils.displaySize.x * 0.85 <= titleView.getMeasuredWidth() + iconSize + 3 * padding)
					titleView.setLayoutParams(LayoutParamsFactory.createLinear(
							0,
							ViewGroup.LayoutParams.WRAP_CONTENT,
							1.0f
					));
			}
		});
	}

	@Override
	public void onClick(View view) {
		// getAdapterPosition returns NO_POSITION when the row has no current position, such as
		// after its item was removed; such clicks are dropped.
		final int position = getAdapterPosition();
		if (listener.listener != null && position != RecyclerView.NO_POSITION) {
			listener.listener.onItemClicked(listener.dialog, position,
					listener.items.get(position));
		}
	}
}
