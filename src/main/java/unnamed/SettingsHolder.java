/*
 * Builds the settings button that CategoryAdapter shows for view type 3, and opens the category
 * settings screen on a tap. The layout matches the add and delete holders. The click replaces the
 * categorySettings container in the main activity with a new CategorySettingsFragment.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.CategorySettingsFragment;
import com.pelbenix.messenger.view.CategorySegment;

final class SettingsHolder extends RecyclerView.ViewHolder {
    final CategoryAdapter adapter;
    LinearLayout container;
    ImageButton button;

    SettingsHolder(CategoryAdapter adapter, View view) {
        super(view);
        this.adapter=adapter;
        this.container = (LinearLayout) view;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        container.setLayoutParams(params);

        this.button = new ImageButton(CategorySegment.getMainActivity(adapter.segment));
        this.button.setBackgroundResource(R.drawable.category_settings_back);
        AppUtils.setIconWithTint(this.button, R.drawable.ic_settings_category, AppUtils.getColor(2131100018));

        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(AppUtils.dp(30.0f), AppUtils.dp(30.0f));
        btnParams.gravity = Gravity.CENTER;
        btnParams.setMargins(AppUtils.dp(5.0f), 0, AppUtils.dp(5.0f), 0);
        button.setLayoutParams(btnParams);

        container.addView(this.button);

        button.setOnClickListener(v -> this.openCategorySettings(v));
    }

    private void openCategorySettings(View view) {
        // Each tap adds a new fragment and a back-stack entry under CategorySettingsFragment.TAG,
        // so Back reverses it with the pop animations. commitAllowingStateLoss still commits after
        // the activity has saved its state, but the change is lost if that state is restored.
        CategorySegment.getMainActivity(adapter.segment).getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.categorysettings_enter, R.anim.categorysettings_exit, R.anim.categorysettings_pop_enter, R.anim.categorysettings_pop_exit)
                .replace(R.id.categorySettings, CategorySettingsFragment.newInstance())
                .addToBackStack(CategorySettingsFragment.TAG)
                .commitAllowingStateLoss();
    }
}
