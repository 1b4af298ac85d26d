package com.pelbenix.messenger.activity;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

import unnamed.Preferences;

/**
 * Coachmark of the services tab, the last one: once it is tapped or dismissed, the tour is marked
 * done and its overlay removed.
 */
final class ServicesTabCoachmarkListener implements MaterialTapTargetPrompt.PromptStateChangeListener {
    final MainActivity activity;

    ServicesTabCoachmarkListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
        if (state == MaterialTapTargetPrompt.STATE_FINISHED || state == MaterialTapTargetPrompt.STATE_DISMISSED) {
            Preferences.put("SDP_TAB_MARKED", Boolean.TRUE);
            Preferences.put("MAINFRAGMENT_END_COACHMARK", Boolean.TRUE);
            activity.dismissCoachmark();
        }
    }
}
