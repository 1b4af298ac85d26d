/*
 * Builds a settings screen that lists the app's supported languages. onCreateView inflates the
 * layout, binds views with ButterKnife and applies theme colors. It then puts an action bar on top
 * whose menu listener can pop the back stack, maps the supported language codes to localized names
 * and shows them through a FavoritesAdapter. The code list and the host MainActivity are kept in
 * fields and exposed through static accessors.
 */
package com.pelbenix.messenger.activity;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbenix.messenger.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.FavoritesAdapter;
import unnamed.LayoutParamsFactory;
import unnamed.LanguageSupport;
import unnamed.ThemeManager;
import unnamed.AppUtils;
import unnamed.BaseFragment;

public class LanguageSettingsFragment extends BaseFragment {
    public static final String TAG = LanguageSettingsFragment.class.getSimpleName();
    private MainActivity activity;
    /**
     * Empty until onCreateView replaces it with the list from LanguageSupport.
     */
    private List<String> languages = new ArrayList<>();

    @BindView(R.id.ln_parent)
    LinearLayout ln_parent;
    @BindView(R.id.listView_languages)
    ListView listViewLanguages;
    @BindView(R.id.cardView)
    CardView cardView;

    public static MainActivity getMainActivity(LanguageSettingsFragment fragment) {
        return fragment.activity;
    }

    public static List<String> getLanguages(LanguageSettingsFragment fragment) {
        return fragment.languages;
    }

    public static LanguageSettingsFragment newInstance() {
        return new LanguageSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.fragment_language_settings, container, false);
        // Binding must come before the three field uses below, which are null until it runs.
        ButterKnife.bind(this, root);

        ln_parent.setBackgroundColor(ThemeManager.getColor("defaultBackground"));
        cardView.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        listViewLanguages.setDivider(AppUtils.getDrawableWithColor(R.drawable.list_divider, ThemeManager.getColor("listDivider")));

        // The host must be a MainActivity; any other host makes this cast throw
        // ClassCastException.
        activity = (MainActivity) getActivity();
        createActionBar(activity);
        actionBar.setTitle(activity.getString(R.string.language));
        actionBar.setActionBarMenuOnItemClick(new LanguageSettingsMenuListener(this));

        // Index 0 places the action bar above the inflated content, at full width and wrap-content
        // height.
        root.addView(actionBar, 0, LayoutParamsFactory.createLinear(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        List<String> listLanguages = new ArrayList<>();

        languages = new LanguageSupport().getLanguages();

        // Only en, fa, ar and tr produce rows, always in that fixed order, and any other code is
        // skipped. For example, languages ["fa", "en"] gives English then Persian, so a row's
        // position need not match the index of its code in languages.
        if (languages.contains("en"))
            listLanguages.add(getString(R.string.english));
        if (languages.contains("fa"))
            listLanguages.add(getString(R.string.persian));
        if (languages.contains("ar"))
            listLanguages.add(getString(R.string.arabic));
        if (languages.contains("tr"))
            listLanguages.add(getString(R.string.turkish));

        FavoritesAdapter adapter = new FavoritesAdapter(this, listLanguages);
        listViewLanguages.setAdapter(adapter);

        return root;

    }

}
