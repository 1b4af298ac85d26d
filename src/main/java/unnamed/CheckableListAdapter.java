/*
 * Shows cache entries as checkable rows with a title and a formatted size. Each checkbox change is
 * written back into that entry's checked flag before an optional listener is told. Rows are
 * recycled through a CheckableHolder kept as the view's tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.CheckBox;

import java.util.List;

public final class CheckableListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<CacheItem> items = null;
	/**
	 * Told after any row's checkbox changes; when it is null, only the item's flag is updated.
	 */
	OnItemCheckListener listener;

	public CheckableListAdapter(Context context, List<CacheItem> listItems, OnItemCheckListener listener) {
		this.items = listItems;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listener = listener;
	}

	@Override
	public int getCount() {
		if (this.items != null)
			return this.items.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CheckableHolder holder;
		// Final so the checkbox callback created below writes into this exact item.
		final CacheItem item = items.get(position);
		try {
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.listview_item_checkable, null);
				holder = new CheckableHolder();

				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);

				holder.title.setTextColor(ThemeManager.getColor("listTitle"));
				holder.subtitle.setTextColor(ThemeManager.getColor("differentTitle"));

				holder.title.setTypeface(SmsApp.regularFont);
				holder.subtitle.setTypeface(SmsApp.digitRegularFont);

				convertView.setTag(holder);
			} else
				holder = (CheckableHolder) convertView.getTag();

			holder.title.setText(item.title);
			holder.subtitle.setText(AppUtils.formatFileSize(item.size));

			// The old callback is removed before the checkbox is set. Otherwise, restoring this
			// item's state on a recycled row would fire the previous item's callback, which would
			// change that item's flag and notify the listener.
			holder.checkBox.setOnCheckedChangeListener(null);
			holder.checkBox.setCheckedImmediately(item.checked);
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					item.checked = isChecked;
					if (listener != null)
						listener.onItemCheckChanged();
				}
			});
		} catch (Exception e) {
			// Failures are only logged, and the view is returned as far as it was bound.
			AppUtils.logError();
		}

		return convertView;
	}
}
