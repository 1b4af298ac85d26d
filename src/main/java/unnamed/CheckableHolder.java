/*
 * Caches the title, subtitle and checkbox views of one checkable list row.
 */
package unnamed;

import android.widget.TextView;

import com.rey.material.widget.CheckBox;

final class CheckableHolder {

	TextView title;
	TextView subtitle;
	CheckBox checkBox;
}
