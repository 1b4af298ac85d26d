package com.pelbenix.messenger.activity;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * Coachmark of the contacts tab: once it is tapped or dismissed, the contacts FAB's coachmark follows.
 */
final class ContactsTabCoachmarkListener implements MaterialTapTargetPrompt.PromptStateChangeListener {
    final MainActivity activity;

    ContactsTabCoachmarkListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
        if (state == MaterialTapTargetPrompt.STATE_FINISHED || state == MaterialTapTargetPrompt.STATE_DISMISSED) {
            activity.showContactsFabCoachmark();
        }
    }
}
