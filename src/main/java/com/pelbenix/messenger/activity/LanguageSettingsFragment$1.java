package com.pelbenix.messenger.activity;

import unnamed.ActionBarMenuListener;

final class LanguageSettingsFragment$1 extends ActionBarMenuListener {
    final LanguageSettingsFragment fragment;

    LanguageSettingsFragment$1(LanguageSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onButtonClick(int id) {
        // Only id -1 is handled, and it pops the back stack. Other ids are ignored.
        if (id == -1) {
            LanguageSettingsFragment.getMainActivity(fragment).getSupportFragmentManager().popBackStack();
        }
    }
}
