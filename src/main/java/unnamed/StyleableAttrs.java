package unnamed;

import com.pelbenix.messenger.R;

/**
 * Attribute sets of the project's own views, as declared in res/values.
 */
public final class StyleableAttrs {
    public static final int[] RoundCornerImageView = R.styleable.RoundCornerImageView;

    private StyleableAttrs() {
    }
}
