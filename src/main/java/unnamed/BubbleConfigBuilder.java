/*
 * Collects settings for a BubbleSeekBar in public fields, then hands itself to the bar. Each
 * with... or color method writes one or more fields and returns this, so calls chain. apply and
 * build both end the chain by passing the builder to seekBar.a. Fields that no method here sets
 * keep their Java defaults (0, 0f, false) unless a caller assigns them, since all are public.
 */
package unnamed;

import android.support.annotation.ColorInt;

import com.pelbenix.messenger.view.BubbleSeekBar.BubbleSeekBar;

public final class BubbleConfigBuilder {
    private BubbleSeekBar seekBar;

    public int sectionCount;

    public int trackColor;
    public int secondTrackColor;
    public int thumbColor;
    public int textColor;

    public int trackSize;
    public int secondTrackSize;
    public int thumbRadius;
    public int textSize;

    public float scaleStart;
    public float scaleEnd;
    public float scaleStep;

    public boolean showLabel;
    public boolean floatingBubble;
    public boolean alwaysShowBubble;
    public long animationDuration;
    public boolean touchToSeek;
    public boolean enabled;

    public int bubbleColor;
    public int labelSize;
    public int labelPadding;

    public int strokeColor;
    public int borderColor;

    public int sectionSize;
    public long delayMillis;
    public boolean showProgressText;
    public boolean showSectionMark;
    public boolean showSectionTexts;
    public boolean autoHide;
    public boolean touchable;
    public boolean rtl;
    public boolean vibrate;
    public int thumbTint;
    public int strokeTint;

    public BubbleConfigBuilder(BubbleSeekBar bSeekBar) {
        seekBar = bSeekBar;
    }

    public final void apply() {
        seekBar.a(this);
    }

    /**
     * Sets sectionSize to 18 sp in pixels, for example 54 when the system scaled density is 3.
     */
    public final BubbleConfigBuilder withSectionSize() {
        this.sectionSize = DeviceUtils.spToPx(18);
        return this;
    }

    /**
     * Writes labelPadding (18 sp in pixels); trackSize itself is set only in withDefaults.
     */
    public final BubbleConfigBuilder withTrackSize() {
        this.labelPadding = DeviceUtils.spToPx(18);
        return this;
    }

    public final BubbleConfigBuilder withLabelSize() {
        this.labelSize = DeviceUtils.spToPx(18);
        return this;
    }

    /**
     * Both scaleStart and scaleEnd become 1.0; scaleStep is left as it is.
     */
    public final BubbleConfigBuilder withDefaultScale() {
        this.scaleStart = 1.0f;
        this.scaleEnd = 1.0f;
        return this;
    }

    /**
     * One color drives both thumbColor and thumbTint, so they stay equal unless a field is
     * assigned directly.
     */
    public final BubbleConfigBuilder withThumbColor(@ColorInt int color) {
        this.thumbColor = color;
        this.thumbTint = color;
        return this;
    }

    /**
     * Copies the color into four fields: borderColor, bubbleColor, strokeTint and strokeColor.
     */
    public final BubbleConfigBuilder withBorderColor(@ColorInt int color) {
        this.borderColor = color;
        this.bubbleColor = color;
        this.strokeTint = color;
        this.strokeColor = color;
        return this;
    }

    public float max;
    public float progress;
    public boolean showSectionText;
    public int sectionTextColor;
    public boolean showThumbText;
    public int thumbTextColor;
    public boolean seekBySection;
    public boolean autoAdjustSectionMark;
    public int sectionTextPosition;

    /**
     * The bar's plain look: sizes from DeviceUtils, a scale starting at 1, white bubble text.
     */
    public final BubbleConfigBuilder withDefaults() {
        // dp sizes use the system display metrics: at density 2.0 the track is 4 px, the second
        // track 8 px and the thumb radius 14 px.
        this.trackSize = DeviceUtils.dpToPx(2);
        this.secondTrackSize = DeviceUtils.dpToPx(4);
        this.thumbRadius = DeviceUtils.dpToPx(7);
        this.textColor = 0xFFFFFFFF;
        this.enabled = true;
        this.touchable = true;
        // The chained calls run in order, and each writes its own fields, so their order does not
        // matter here. sectionSize, labelPadding and labelSize all end at 18 sp.
        return withDefaultScale().withSectionSize().withTrackSize().withLabelSize();
    }

    public final BubbleConfigBuilder trackColor(@ColorInt int color) {
        this.trackColor = color;
        return this;
    }

    public final BubbleConfigBuilder secondTrackColor(@ColorInt int color) {
        this.secondTrackColor = color;
        return this;
    }

    /**
     * Thumb text size, as withTrackSize sets it.
     */
    public final BubbleConfigBuilder withThumbText() {
        return withTrackSize();
    }

    /**
     * Bubble text size, as withLabelSize sets it.
     */
    public final BubbleConfigBuilder withBubble() {
        return withLabelSize();
    }

    /**
     * Section text size, as withSectionSize sets it.
     */
    public final BubbleConfigBuilder withSectionMarks() {
        return withSectionSize();
    }

    /**
     * Same effect as apply; calling either one again passes the same builder to the bar again.
     */
    public final void build() {
        apply();
    }

}
