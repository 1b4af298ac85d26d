package com.pelbenix.messenger.activity;

import com.pelbenix.messenger.app.SmsApp;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * Coachmark of the contacts FAB: once it is tapped or dismissed, the pager moves to the services tab
 * and its coachmark follows.
 */
final class ContactsFabCoachmarkListener implements MaterialTapTargetPrompt.PromptStateChangeListener {
    final MainActivity activity;

    ContactsFabCoachmarkListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
        if (state == MaterialTapTargetPrompt.STATE_FINISHED || state == MaterialTapTargetPrompt.STATE_DISMISSED) {
            activity.mainPager.setCurrentItem(SmsApp.isPersianLanguage ? 2 : 0);
            activity.showSdpTabCoachmark();
        }
    }
}
