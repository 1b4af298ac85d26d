/*
 * Holds a list row's title, icon and action views, kept as the row's tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

final class SmsItemHolder {
	TextView titleView;
	ImageView iconView,actionView;
	final SmsItemAdapter outer;

	SmsItemHolder(SmsItemAdapter adapter) {
		this.outer = adapter;
	}
}
