/*
 * Fluent builder for Fresco drawee hierarchies, built on the application's resources. Each setter
 * returns this for chaining. The circle, border and corner-radius setters each install a fresh
 * RoundingParams, so the last one called replaces the others: setCircular followed by
 * setCornerRadius gives rounded corners, not a circle.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;

import com.facebook.common.internal.Preconditions;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils.ScaleType;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.pelbenix.messenger.app.SmsApp;

@SuppressWarnings("WeakerAccess")
public final class HierarchyBuilder extends GenericDraweeHierarchyBuilder {


    public HierarchyBuilder() {
        // Uses the resources of SmsApp.appContext, so that context must be set before any builder
        // is created.
        super(SmsApp.appContext.getResources());
    }

    public final HierarchyBuilder setCircular() {
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        this.setRoundingParams(roundingParams);
        return this;
    }

    public final HierarchyBuilder setBorder(@ColorInt int color, float width) {

        RoundingParams roundingParams = new RoundingParams();

        // A negative width throws IllegalArgumentException. A border set here always comes with
        // circular rounding.
        Preconditions.checkArgument(width >= 0.0F, "the border width cannot be < 0");
        roundingParams.setBorderWidth(width);
        roundingParams.setBorderColor(color);
        roundingParams.setRoundAsCircle(true);

        this.setRoundingParams(roundingParams);
        return this;
    }

    /**
     * Applies one scale type to all five images the hierarchy can show, so the placeholder,
     * failure, retry and progress images scale like the actual image.
     */
    public final HierarchyBuilder setAllImages(ScaleType scaleType) {
        this.setActualImageScaleType(scaleType);
        this.setFailureImageScaleType(scaleType);
        this.setRetryImageScaleType(scaleType);
        this.setPlaceholderImageScaleType(scaleType);
        this.setProgressBarImageScaleType(scaleType);
        return this;
    }

    public final HierarchyBuilder setEmptyOverlay() {
        // A default ProgressBarDrawable is set as the progress image shown while loading.
        this.setProgressBarImage(new ProgressBarDrawable());
        return this;
    }

    public final HierarchyBuilder setDefaultAnimation() {
        // Both colors come from the app's primary color and the typeface from SmsApp; the built
        // drawable becomes the progress image.
        LoadingDrawableBuilder ld = new LoadingDrawableBuilder();
        ld.setPrimaryColor(SmsApp.getPrimaryColor());
        ld.setSecondaryColor(SmsApp.getPrimaryColor());
        ld.setTypeface(SmsApp.digitMediumFont);
        this.setProgressBarImage((LoadingDrawable) ld.build());
        return this;
    }

    public final HierarchyBuilder setBackground(Drawable drawable) {
        // The background is the placeholder image, shown until the actual image arrives.
        this.setPlaceholderImage(drawable);
        return (HierarchyBuilder) this;
    }

    public final HierarchyBuilder setBackgroundResource(int resId) {
        // Resolves the drawable through AppUtils.getDrawable and sets it as the placeholder.
        return setBackground(AppUtils.getDrawable(resId));
    }

    public final HierarchyBuilder setCornerRadius(float radius) {

        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setCornersRadius(radius);

        this.setRoundingParams(roundingParams);
        return this;
    }
}
