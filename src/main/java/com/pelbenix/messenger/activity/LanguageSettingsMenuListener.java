/*
 * Handles action bar item clicks for the language settings screen.
 */
package com.pelbenix.messenger.activity;

import unnamed.ActionBarMenuListener;

final class LanguageSettingsMenuListener extends ActionBarMenuListener {
    final LanguageSettingsFragment fragment;

    LanguageSettingsMenuListener(LanguageSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onButtonClick(int id) {
        // Only id -1 is acted on, by popping the host activity's fragment back stack; other ids
        // are ignored.
        if (id == -1) {
            LanguageSettingsFragment.getMainActivity(fragment).getSupportFragmentManager().popBackStack();
        }
    }
}
