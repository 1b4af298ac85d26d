package com.pelbenix.messenger.activity;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * Coachmark of the chats tab: once it is tapped or dismissed, the chats FAB's coachmark follows.
 */
final class ChatsTabCoachmarkListener implements MaterialTapTargetPrompt.PromptStateChangeListener {
    final MainActivity activity;

    ChatsTabCoachmarkListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
        if (state == MaterialTapTargetPrompt.STATE_FINISHED || state == MaterialTapTargetPrompt.STATE_DISMISSED) {
            activity.showConversationFabCoachmark();
        }
    }
}
