/*
 * Collects an item's icon, text, gravity and icon tint; build wraps this builder in a DialogItem
 * that keeps reading from it.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.afollestad.materialdialogs.GravityEnum;
import com.pelbenix.messenger.app.SmsApp;

@SuppressWarnings("WeakerAccess")
public final class DialogItemBuilder {

	protected Drawable icon;
	protected CharSequence text;
	/**
	 * Null leaves the row at START gravity.
	 */
	public GravityEnum gravity;
	/**
	 * Tint applied with SRC_IN to the icon; it stays 0 unless set.
	 */
	public int color;

	public final DialogItemBuilder iconRes(@DrawableRes int icon) {
		this.icon = AppUtils.getDrawable(icon);
		return this;
	}

	public final DialogItemBuilder text(CharSequence text) {
		this.text = text;
		return this;
	}

	public final DialogItemBuilder textRes(@StringRes int text) {
		this.text = SmsApp.appContext.getString(text);
		return this;
	}

	public final DialogItem build() {
		return new DialogItem(this);
	}
}
