package unnamed;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * Builds a coachmark: a MaterialTapTargetPrompt around the target view with the title, text, fonts,
 * colour and state listener set on this builder; build() shows it.
 */
public class MessageDialogBuilder extends BaseDialog {
    private final Activity activity;
    private View target;

    public MessageDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public MessageDialogBuilder setTarget(View target) {
        this.target = target;
        return this;
    }

    public MessageDialogBuilder setTitleFont(Typeface typeface) {
        primaryTypeface = typeface;
        return this;
    }

    public MessageDialogBuilder setTextFont(Typeface typeface) {
        secondaryTypeface = typeface;
        return this;
    }

    /** Shows the prompt; a target that is not on screen gives a coachmark that shows nothing. */
    public Coachmark build() {
        MaterialTapTargetPrompt.Builder builder = new MaterialTapTargetPrompt.Builder(activity)
                .setTarget(target)
                .setPrimaryText(primaryText)
                .setSecondaryText(secondaryText)
                .setPrimaryTextTypeface(primaryTypeface, primaryTypefaceStyle)
                .setSecondaryTextTypeface(secondaryTypeface, secondaryTypefaceStyle)
                .setPromptStateChangeListener(stateListener);
        if (backgroundColor != 0) {
            builder.setBackgroundColour(backgroundColor);
        }
        return new Coachmark(builder.show());
    }
}
