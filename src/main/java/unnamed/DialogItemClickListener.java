/*
 * Told which item of a list dialog was tapped, and where.
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;

public interface DialogItemClickListener {

	void onItemClicked(MaterialDialog dialog, int position, DialogItem item);
}
