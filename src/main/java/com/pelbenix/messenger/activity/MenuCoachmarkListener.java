package com.pelbenix.messenger.activity;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * Coachmark of the menu button: once it is tapped or dismissed, the chats tab's coachmark follows.
 */
final class MenuCoachmarkListener implements MaterialTapTargetPrompt.PromptStateChangeListener {
    final MainActivity activity;

    MenuCoachmarkListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
        if (state == MaterialTapTargetPrompt.STATE_FINISHED || state == MaterialTapTargetPrompt.STATE_DISMISSED) {
            activity.showConversationTabCoachmark();
        }
    }
}
