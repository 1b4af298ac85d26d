/*
 * Caches the views of one contact row; ContactSearchAdapter stores it as the row's tag and reuses
 * it when the row view is recycled.
 */
package unnamed;

import android.support.v7.widget.CardView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rey.material.widget.CheckBox;

public final class ContactRowHolder {
	SimpleDraweeView avatar;
	TextView nameView;
	TextView statusView;
	CheckBox checkBox;
	CardView card;
	LinearLayout container;
}
