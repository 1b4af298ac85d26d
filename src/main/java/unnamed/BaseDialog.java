package unnamed;

import android.graphics.Typeface;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * The options of a tap-target coachmark (the prompt library's options, whose fields are private
 * there) as the public fields its callers set; MessageDialogBuilder hands them to the library.
 */
public class BaseDialog {
    public CharSequence primaryText;
    public CharSequence secondaryText;
    public Typeface primaryTypeface;
    public Typeface secondaryTypeface;
    public int primaryTypefaceStyle;
    public int secondaryTypefaceStyle;
    public int backgroundColor;
    public MaterialTapTargetPrompt.PromptStateChangeListener stateListener;
}
