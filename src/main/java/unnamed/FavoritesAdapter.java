/*
 * Supplies the rows of the language list. Each row shows one string from the given list with its
 * icon hidden, and the row whose language matches the saved LANGUAGE preference gets the selected
 * background. Rows are recycled through a ViewHolder stored as the view's tag, and clicks go to a
 * per-row ItemClickListener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbenix.messenger.activity.LanguageSettingsFragment;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

public final class FavoritesAdapter extends BaseAdapter {
    final LanguageSettingsFragment fragment;
    private List<String> items = new ArrayList<>();
    private LayoutInflater inflater;

    public FavoritesAdapter(LanguageSettingsFragment languageSettingsFragment, List list) {
        this.fragment = languageSettingsFragment;
        this.items = list;
        this.inflater = (LayoutInflater) LanguageSettingsFragment.getMainActivity(this.fragment).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The position serves as the id, so ids stay stable only while the list order does.
        return (long) i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = this.inflater.inflate(2131493230, viewGroup, false);
            viewHolder = new ViewHolder(this);
            viewHolder.icon = (ImageView) view.findViewById(2131297044);
            viewHolder.title = (TextView) view.findViewById(2131297728);
            // Styling happens only at inflation; recycled rows keep it.
            viewHolder.icon.setVisibility(View.GONE);
            viewHolder.title.setTextColor(ThemeManager.getColor("listTitle"));
            viewHolder.title.setTypeface(SmsApp.regularFont);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // A new listener is set on every bind, since a recycled view may now stand for another
        // position.
        view.setOnClickListener(new ItemClickListener(this, i));
        viewHolder.title.setText((CharSequence) this.items.get(i));
        // The check reads the fragment's language list at index i, so that list must line up with
        // items position by position.
        Preferences.init();
        // Highlight the row of the currently selected language
        if (Preferences.getString("LANGUAGE", "").equalsIgnoreCase((String) LanguageSettingsFragment.getLanguages(this.fragment).get(i))) {
            view.setBackgroundColor(ThemeManager.getColor("selectedBackground"));
        } else {
            // Unselected rows get an explicit background so that a recycled row drops an earlier
            // highlight.
            AppUtils.setBackground(view, AppUtils.getDrawableWithColor(2131231790, ThemeManager.getColor("cardviewBackground")));
        }
        return view;
    }
}
