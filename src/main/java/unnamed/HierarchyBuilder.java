package unnamed;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;

import com.pelbenix.messenger.app.SmsApp;

import java.util.Arrays;

/**
 * Built on application resources, so no view context is needed.
 */
@SuppressWarnings("WeakerAccess")
public final class HierarchyBuilder extends ImageHierarchyBuilder {


    public HierarchyBuilder() {
        super(SmsApp.appContext.getResources());
    }

    /**
     * Each rounding setter replaces roundingParams entirely. Calling setCircular and then
     * setCornerRadius keeps only the radii.
     */
    public final HierarchyBuilder setCircular() {
        CornerRounding roundingParams = new CornerRounding();
        roundingParams.roundAsCircle = true;
        this.roundingParams = roundingParams;
        return this;
    }

    public final HierarchyBuilder setBorder(@ColorInt int color, float width) {

        CornerRounding roundingParams = new CornerRounding();

        // A negative width is rejected.
        LifecycleBridge.checkArgument(width >= 0.0F, "the border width cannot be < 0");
        roundingParams.borderWidth = width;
        roundingParams.borderColor = color;
        // A border also forces the circle shape.
        roundingParams.roundAsCircle = true;

        this.roundingParams = roundingParams;
        return this;
    }

    public final HierarchyBuilder setAllImages(ImageScale scaleType) {
        this.setActualScaleType(scaleType);
        this.failureScaleType = scaleType;
        // One scale type is used for the actual, failure, retry, placeholder and progress images.
        this.retryScaleType = this.placeholderScaleType = this.progressBarScaleType = this.failureScaleType;
        return this;
    }

    public final HierarchyBuilder setEmptyOverlay() {
        this.progressBarImage = new ProgressIndicatorDrawable();
        return this;
    }

    public final HierarchyBuilder setDefaultAnimation() {
        LoadingDrawableBuilder ld = new LoadingDrawableBuilder();
        ld.setPrimaryColor(SmsApp.getPrimaryColor());
        // Both colours are the primary colour.
        ld.setSecondaryColor(SmsApp.getPrimaryColor());
        ld.setTypeface(SmsApp.digitMediumFont);
        this.progressBarImage = (LoadingDrawable) ld.build();
        return this;
    }

    public final HierarchyBuilder setBackground(Drawable drawable) {
        this.placeholderImage = drawable;
        return (HierarchyBuilder) this;
    }

    public final HierarchyBuilder setCornerRadius(float radius) {

        CornerRounding roundingParams = new CornerRounding();
        // Every entry in the radii array gets the same radius, so all corners match.
        Arrays.fill(roundingParams.getCornerRadii(), radius);

        this.roundingParams = roundingParams;
        return this;
    }
}
