/*
 * Read-only face of a DialogItemBuilder: it keeps the builder and reads the icon and text from it
 * on each call.
 */
package unnamed;

import android.graphics.drawable.Drawable;

@SuppressWarnings("WeakerAccess")
public final class DialogItem {

	final DialogItemBuilder builder;

	DialogItem(DialogItemBuilder builder) {
		this.builder = builder;
	}

	public final Drawable getIcon() {
		return builder.icon;
	}

	public final CharSequence getText() {
		return builder.text;
	}
}
