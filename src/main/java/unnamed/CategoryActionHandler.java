/*
 * Reacts to taps and long presses on category items. A tap clears the fragment's list views and
 * may post a one-off event in legacy mode. When the tapped item is not already selected, the tap
 * also records it as selected in CategoryManager and posts a refresh event. A long press asks for
 * confirmation, then deletes the category and refreshes the adapter.
 */
package unnamed;

import android.content.Context;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.CategorySegment;

final class CategoryActionHandler implements CategoryActionListener {
    final CategoryAdapter adapter;

    CategoryActionHandler(CategoryAdapter adapter) {
        this.adapter=adapter;
    }

    @Override
    public final void onCategorySelected(CategoryItemView item) {
        try {
            adapter.segment.categoryFragment.recyclerView.removeAllViews();

            // A CategoryItemEvent is posted only in legacy mode, only for the category with id 0,
            // and only while the CATEGORIES_WORKMODE_MARKED preference is false or unset.
            if (AppSettings.getInstance().legacyMode && CategoryManager.getCategories().get(item.position).categoryId == 0L) {

                Preferences.getInstance();
                if (!Preferences.getBoolean("CATEGORIES_WORKMODE_MARKED", false)) {
                    SmsApp.getImageLoader().post(new CategoryItemEvent(item));
                }
            }

            // Tapping the position that is already selected changes nothing and posts no refresh
            // event. A new selection sets archived to true, then the id and the position, and only
            // then posts the event.
            if (item.position != CategoryManager.getSelectedCategoryPosition()) {
                CategoryManager.getCategories().get(item.position).archived = true;
                CategoryManager.setSelectedCategoryId(CategoryManager.getCategories().get(item.position).categoryId);
                CategoryManager.setSelectedCategoryPosition(item.position);
                SmsApp.getImageLoader().post(new CategoryRefreshEvent(item.category.categoryId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCategoryLongClick(CategoryItemView item) {
        AppUtils.createDialogBuilder((Context) CategorySegment.getMainActivity(adapter.segment))
                .title(CategorySegment.getMainActivity(adapter.segment).getString(R.string.delete_category))
                .content(CategorySegment.getMainActivity(adapter.segment).getString(R.string.category_will_be_deleted,
                        CategoryManager.getCategories().get(item.position).title))
                .positiveText(CategorySegment.getMainActivity(adapter.segment).getString(R.string.Yes))
                .negativeText(CategorySegment.getMainActivity(adapter.segment).getString(R.string.No))
                .onPositive((dialog,which) -> this.confirmDelete(item, dialog, which))
                .show();
    }

    private void confirmDelete(CategoryItemView item, MaterialDialog dialog, DialogAction which) {
        try {

            // The id is looked up by item.position when Yes is pressed, not when the dialog
            // opened.
            CategoryManager.deleteCategory(CategoryManager.getCategories().get(item.position).categoryId);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
