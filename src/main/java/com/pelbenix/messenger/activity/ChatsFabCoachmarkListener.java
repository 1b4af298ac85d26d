package com.pelbenix.messenger.activity;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * Coachmark of the chats FAB: once it is tapped or dismissed, the pager moves to the contacts tab and
 * its coachmark follows.
 */
final class ChatsFabCoachmarkListener implements MaterialTapTargetPrompt.PromptStateChangeListener {
    final MainActivity activity;

    ChatsFabCoachmarkListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
        if (state == MaterialTapTargetPrompt.STATE_FINISHED || state == MaterialTapTargetPrompt.STATE_DISMISSED) {
            activity.mainPager.setCurrentItem(1, true);
            activity.showContactsTabCoachmark();
        }
    }
}
