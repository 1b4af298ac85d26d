/*
 * Builds the round add button that CategoryAdapter shows for view type 0, and turns a tap on it
 * into a new category. The constructor lays out the LinearLayout it is given and adds a 30dp
 * ImageButton to it. The button's click listener opens a text-input dialog. The dialog's callback
 * then passes any non-blank name to CategorySegment.openAddCategory through the adapter's segment.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.view.CategorySegment;

final class AddCategoryHolder extends RecyclerView.ViewHolder {
    final CategoryAdapter adapter;
    LinearLayout container;
    ImageButton button;

    AddCategoryHolder(CategoryAdapter adapter, View view) {
        super(view);
        this.adapter=adapter;
        this.container = (LinearLayout) view;

        // The container takes only the button's width but the row's full height, so the button
        // centers vertically in the list row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        this.container.setLayoutParams(params);

        this.button = new ImageButton(CategorySegment.getMainActivity(adapter.segment));
        this.button.setBackgroundResource(R.drawable.category_add_back);
        AppUtils.setIconWithTint(this.button, R.drawable.ic_add_category, AppUtils.getColor(2131100018));

        // The button is 30dp square with 5dp on each side, so each such item takes 40dp of width;
        // the delete and settings holders use the same numbers.
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(AppUtils.dp(30.0f), AppUtils.dp(30.0f));
        btnParams.gravity = Gravity.CENTER;
        btnParams.setMargins(AppUtils.dp(5.0f), 0, AppUtils.dp(5.0f), 0);
        this.button.setLayoutParams(btnParams);

        this.container.addView(this.button);

        button.setOnClickListener(v -> this.showAddDialog(v));
    }

    private void showAddDialog(View view) {
        // inputRange(1, 20) limits the name length, the field starts empty, and the true argument
        // to input allows empty input in the field itself.
        AppUtils.createDialogBuilder((Context) CategorySegment.getMainActivity(adapter.segment))
                .title(CategorySegment.getMainActivity(adapter.segment).getString(R.string.add_category))
                .content(CategorySegment.getMainActivity(adapter.segment).getString(R.string.please_provide_the_category_name))
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .inputRange(1, 20)
                .positiveText(CategorySegment.getMainActivity(adapter.segment).getString(R.string.Yes))
                .negativeText(CategorySegment.getMainActivity(adapter.segment).getString(R.string.No))
                .input(CategorySegment.getMainActivity(adapter.segment).getString(R.string.category_name), "", true, (dialog,input)
                        -> saveCategoryName(dialog,input))
                .show();
    }

    private void saveCategoryName(MaterialDialog dialog, CharSequence input) {
        // Length alone does not catch blanks: "   " is 3 characters and passes inputRange, but it
        // trims to empty, so nothing is added. A valid name is passed on untrimmed.
        if (!TextUtils.isEmpty(input.toString().trim())) {
            CategorySegment.openAddCategory(adapter.segment, input.toString());
        }
    }
}
