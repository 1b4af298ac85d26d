/*
 * Keeps a shown tap-target prompt; dismiss() closes it, and does nothing when none was given.
 */
package unnamed;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * A shown coachmark (tap-target prompt).
 */
public class Coachmark {
    private final MaterialTapTargetPrompt prompt;

    Coachmark(MaterialTapTargetPrompt prompt) {
        this.prompt = prompt;
    }

    public void dismiss() {
        if (prompt != null) {
            prompt.dismiss();
        }
    }
}
