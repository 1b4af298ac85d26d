/*
 * Builds the close button that CategoryAdapter shows for view type 2. After a Yes in a
 * confirmation dialog, it switches the category feature off. The layout matches the add and
 * settings holders. disableUserCategory writes the user's choice to Preferences and posts a
 * CategoryEnabledEvent.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.CategorySegment;

final class DeleteCategoryHolder extends RecyclerView.ViewHolder {
    final CategoryAdapter adapter;

    LinearLayout container;
    ImageButton button;

    DeleteCategoryHolder(CategoryAdapter adapter, View view) {
        super(view);
        this.adapter=adapter;
        this.container = (LinearLayout) view;

        // A full-height, wrap-width container centers the 30dp button vertically in the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        this.container.setLayoutParams(params);

        this.button = new ImageButton(CategorySegment.getMainActivity(adapter.segment));
        this.button.setBackgroundResource(R.drawable.category_remove_back);
        AppUtils.setIconWithTint(this.button, R.drawable.ic_close, AppUtils.getColor(2131100018));

        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(AppUtils.dp(30.0f), AppUtils.dp(30.0f));
        btnParams.gravity = Gravity.CENTER;
        btnParams.setMargins(AppUtils.dp(5.0f), 0, AppUtils.dp(5.0f), 0);
        this.button.setLayoutParams(btnParams);

        this.container.addView(this.button);

        button.setOnClickListener(v -> this.showDeleteDialog(v));
    }

    private void showDeleteDialog(View view) {
        AppUtils.createDialogBuilder((Context) CategorySegment.getMainActivity(adapter.segment))
                .title(CategorySegment.getMainActivity(adapter.segment).getString(R.string.category_off))
                .content(CategorySegment.getMainActivity(adapter.segment).getString(R.string.wan_to_off_category))
                .positiveText(CategorySegment.getMainActivity(adapter.segment).getString(R.string.Yes))
                .negativeText(CategorySegment.getMainActivity(adapter.segment).getString(R.string.No))
                .onPositive((dialog,which) -> disableUserCategory(dialog,which))
                .show();
    }

    /**
     * Static, and ignores its dialog arguments. Only the positive action reaches it, so No leaves
     * the setting untouched.
     */
    private   static void disableUserCategory(MaterialDialog dialog, DialogAction which) {
        Preferences.getInstance();
        // The key spelling CategoryEnabeldByUser must be kept exactly, or values already stored
        // under it are no longer found.
        Preferences.put("CategoryEnabeldByUser", Boolean.FALSE);
        // Posted after the preference is written, so a handler that reads the preference sees
        // false.
        SmsApp.getImageLoader().post(new CategoryEnabledEvent(false, true));
    }

}
