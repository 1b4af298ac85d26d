/*
 * Draws a horizontal seek bar from min to max, split into sectionCount sections. onDraw places the
 * track, marks, texts and thumb through the same value-to-x helpers. A drag runs through moveTo
 * and setProgressFromUser, which update the float progress, the bubble text and position, and the
 * listener. The bubble is a BubbleThumbView in a PopupWindow: it is shown on touch down and
 * dismissed on release. Settings are read out with getConfigBuilder and written back together by
 * a, which clamps them.
 */
package com.pelbenix.messenger.view.BubbleSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import unnamed.BubbleConfigBuilder;
import unnamed.BubbleThumbView;
import unnamed.DeviceUtils;

/**
 * The project's seek bar with sections, texts under the marks and a bubble over the thumb while it
 * is dragged. Its settings come from a BubbleConfigBuilder (getConfigBuilder(), then build()).
 */
public class BubbleSeekBar extends View {

    /**
     * fromUser is always true here, because only touch handling reports changes.
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(int progress, boolean fromUser);
    }

    private float min = 1.0F;
    private float max = 100.0F;
    private float progress;
    private int sectionCount = 10;
    private int trackColor = Color.GRAY;
    private int secondTrackColor = Color.BLUE;
    private int thumbColor = Color.BLUE;
    private int trackSize = DeviceUtils.dpToPx(2);
    private int secondTrackSize = DeviceUtils.dpToPx(4);
    private int thumbRadius = DeviceUtils.dpToPx(7);
    private boolean showSectionText;
    private int sectionTextColor = Color.GRAY;
    private int sectionTextSize = DeviceUtils.spToPx(14);
    private boolean showThumbText;
    private int thumbTextColor = Color.BLUE;
    private int thumbTextSize = DeviceUtils.spToPx(14);
    private boolean showSectionMark;
    // 2 puts a text under every mark; otherwise only the two ends get one.
    private int sectionTextPosition;
    private boolean seekBySection;
    private boolean autoAdjustSectionMark;
    private boolean touchToSeek;
    private int bubbleColor = Color.BLUE;
    private int bubbleTextColor = Color.WHITE;
    private int bubbleTextSize = DeviceUtils.spToPx(14);
    private int bubbleRadius;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnProgressChangedListener listener;
    private BubbleThumbView bubbleView;
    private PopupWindow bubbleWindow;
    private boolean dragging;

    public BubbleSeekBar(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
        progress = min;
        measureBubble();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Progress stays a float while dragging; callers get it rounded, so 42.6 gives 43.
     */
    public int getProgress() {
        return Math.round(progress);
    }

    /**
     * A builder holding this bar's current settings; build() hands the changed ones back.
     */
    public BubbleConfigBuilder getConfigBuilder() {
        // Fields are mapped by these names: min to scaleStart, thumb text size to labelPadding,
        // bubble text colour to textColor, and bubble text size to labelSize. The method a reads
        // them back through the same fields.
        BubbleConfigBuilder config = new BubbleConfigBuilder(this);
        config.scaleStart = min;
        config.max = max;
        config.progress = progress;
        config.sectionCount = sectionCount;
        config.trackColor = trackColor;
        config.secondTrackColor = secondTrackColor;
        config.thumbColor = thumbColor;
        config.trackSize = trackSize;
        config.secondTrackSize = secondTrackSize;
        config.thumbRadius = thumbRadius;
        config.showSectionText = showSectionText;
        config.sectionTextColor = sectionTextColor;
        config.sectionSize = sectionTextSize;
        config.showThumbText = showThumbText;
        config.thumbTextColor = thumbTextColor;
        config.labelPadding = thumbTextSize;
        config.showSectionMark = showSectionMark;
        config.sectionTextPosition = sectionTextPosition;
        config.seekBySection = seekBySection;
        config.autoAdjustSectionMark = autoAdjustSectionMark;
        config.touchToSeek = touchToSeek;
        config.bubbleColor = bubbleColor;
        config.textColor = bubbleTextColor;
        config.labelSize = bubbleTextSize;
        return config;
    }

    /**
     * Takes the builder's settings and redraws.
     */
    public void a(BubbleConfigBuilder config) {
        min = config.scaleStart;
        // A max not above min becomes min + 1, and a sectionCount of 0 or less becomes 1. This
        // keeps the divisions by max - min and by sectionCount in the helpers away from zero.
        max = config.max > min ? config.max : min + 1;
        // Progress is clamped into the new range; for example, 150 with a range of 0..100 becomes
        // 100.
        progress = Math.max(min, Math.min(max, config.progress));
        sectionCount = config.sectionCount > 0 ? config.sectionCount : 1;
        trackColor = config.trackColor;
        secondTrackColor = config.secondTrackColor;
        thumbColor = config.thumbColor;
        trackSize = config.trackSize;
        secondTrackSize = config.secondTrackSize;
        thumbRadius = config.thumbRadius;
        showSectionText = config.showSectionText;
        sectionTextColor = config.sectionTextColor;
        sectionTextSize = config.sectionSize;
        showThumbText = config.showThumbText;
        thumbTextColor = config.thumbTextColor;
        thumbTextSize = config.labelPadding;
        showSectionMark = config.showSectionMark;
        sectionTextPosition = config.sectionTextPosition;
        seekBySection = config.seekBySection;
        autoAdjustSectionMark = config.autoAdjustSectionMark;
        touchToSeek = config.touchToSeek;
        bubbleColor = config.bubbleColor;
        bubbleTextColor = config.textColor;
        bubbleTextSize = config.labelSize;
        // The bubble is re-measured because its width depends on the min and max texts and on the
        // bubble text size.
        measureBubble();
        requestLayout();
        invalidate();
    }

    // The bubble is wide enough for the longest value text.
    private void measureBubble() {
        paint.setTextSize(bubbleTextSize);
        float w = Math.max(paint.measureText(String.valueOf(Math.round(min))), paint.measureText(String.valueOf(Math.round(max))));
        // The radius is half the wider end label plus 14 dp of margin.
        bubbleRadius = (int) (w / 2) + DeviceUtils.dpToPx(14);
    }

    public static int q(BubbleSeekBar bar) {
        return bar.bubbleRadius;
    }

    public static int r(BubbleSeekBar bar) {
        return bar.bubbleColor;
    }

    public static int s(BubbleSeekBar bar) {
        return bar.bubbleTextSize;
    }

    public static int t(BubbleSeekBar bar) {
        return bar.bubbleTextColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height stacks the thumb's diameter, the optional thumb text, the optional section
        // text and 16 dp of slack. The width simply follows the spec.
        int height = 2 * thumbRadius + (showThumbText ? thumbTextSize : 0) + (showSectionText ? sectionTextSize : 0) + DeviceUtils.dpToPx(16);
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    private float trackLeft() {
        // The thumb radius plus 8 dp is kept clear at each end, so the thumb fits at min and at
        // max.
        return getPaddingLeft() + thumbRadius + DeviceUtils.dpToPx(8);
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius - DeviceUtils.dpToPx(8);
    }

    private float trackY() {
        // The track sits below the room kept for the thumb text, matching the height used in
        // onMeasure.
        return getPaddingTop() + (showThumbText ? thumbTextSize : 0) + thumbRadius + DeviceUtils.dpToPx(8);
    }

    private float xOf(float value) {
        // Maps value to x linearly. With min 0, max 100 and a track from 20 to 220, the value 25
        // lands at 20 + 0.25 * 200 = 70.
        return trackLeft() + (value - min) / (max - min) * (trackRight() - trackLeft());
    }

    private float sectionValue(int i) {
        // Gives the value of mark i, where i runs from 0 to sectionCount. With a range of 0..100
        // and 10 sections, i = 3 gives 30.
        return min + i * (max - min) / sectionCount;
    }

    private static String label(float value) {
        return String.valueOf(Math.round(value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = trackY();
        float thumbX = xOf(progress);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(trackColor);
        paint.setStrokeWidth(trackSize);
        // The plain track runs from the thumb to the right end; the second colour runs from the
        // left end to the thumb.
        canvas.drawLine(thumbX, y, trackRight(), y, paint);
        paint.setColor(secondTrackColor);
        paint.setStrokeWidth(secondTrackSize);
        canvas.drawLine(trackLeft(), y, thumbX, y, paint);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i <= sectionCount; i++) {
            float value = sectionValue(i);
            float x = xOf(value);
            if (showSectionMark) {
                // Marks at or below the progress take the active colour, and their radius reuses
                // secondTrackSize.
                paint.setColor(value <= progress ? secondTrackColor : trackColor);
                canvas.drawCircle(x, y, secondTrackSize, paint);
            }
            if (showSectionText && (sectionTextPosition == 2 || i == 0 || i == sectionCount)) {
                paint.setColor(sectionTextColor);
                paint.setTextSize(sectionTextSize);
                canvas.drawText(label(value), x, y + thumbRadius + sectionTextSize + DeviceUtils.dpToPx(4), paint);
            }
        }
        paint.setColor(thumbColor);
        // The thumb grows by 30% while dragged. Its text is hidden during the drag, while the
        // bubble is up.
        canvas.drawCircle(thumbX, y, dragging ? thumbRadius * 1.3F : thumbRadius, paint);
        if (showThumbText && !dragging) {
            paint.setColor(thumbTextColor);
            paint.setTextSize(thumbTextSize);
            canvas.drawText(label(progress), thumbX, y - thumbRadius - DeviceUtils.dpToPx(4), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Without touchToSeek only a touch on the thumb starts a drag.
                if (!touchToSeek && Math.abs(event.getX() - xOf(progress)) > thumbRadius * 2)
                    return false;
                dragging = true;
                // Once a drag starts, the parent may not intercept, so a scrolling container
                // cannot take over the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                moveTo(event.getX());
                showBubble();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release with seekBySection, the value snaps to the nearest mark. With a range
                // of 0..100 and 10 sections, 37 becomes round(3.7) = 4, which gives 40.
                moveTo(event.getX());
                if (seekBySection)
                    setProgressFromUser(sectionValue(Math.round((progress - min) / ((max - min) / sectionCount))));
                dragging = false;
                hideBubble();
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(float x) {
        float left = trackLeft(), right = trackRight();
        // x is clamped to the track first, so a finger past either end gives exactly min or max.
        float value = min + (Math.max(left, Math.min(right, x)) - left) / (right - left) * (max - min);
        // autoAdjustSectionMark snaps to the nearest mark while dragging too.
        if (seekBySection && autoAdjustSectionMark)
            value = sectionValue(Math.round((value - min) / ((max - min) / sectionCount)));
        setProgressFromUser(value);
    }

    private void setProgressFromUser(float value) {
        // The listener hears only changes of the rounded value; moving from 41.2 to 41.4 stays at
        // 41 and sends nothing.
        int old = Math.round(progress);
        progress = value;
        if (bubbleView != null)
            bubbleView.setBubbleText(label(progress));
        updateBubblePosition();
        invalidate();
        if (listener != null && Math.round(progress) != old)
            listener.onProgressChanged(Math.round(progress), true);
    }

    private void showBubble() {
        if (bubbleView == null) {
            bubbleView = new BubbleThumbView(this, getContext());
            bubbleWindow = new PopupWindow(bubbleView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        bubbleView.setBubbleText(label(progress));
        // The popup needs a window token, so no bubble appears before the view is attached. An
        // already visible bubble is only moved, through updateBubblePosition.
        if (getWindowToken() != null && !bubbleWindow.isShowing()) {
            int[] loc = new int[2];
            getLocationInWindow(loc);
            bubbleWindow.showAtLocation(this, Gravity.NO_GRAVITY, bubbleX(loc[0]), bubbleY(loc[1]));
        }
    }

    private int bubbleX(int left) {
        // The bubble's left edge sits 1.5 bubble radii left of the thumb centre.
        return left + (int) xOf(progress) - 3 * bubbleRadius / 2;
    }

    private int bubbleY(int top) {
        // The bubble's top sits 3 bubble radii above the top of the thumb.
        return top + (int) trackY() - thumbRadius - 3 * bubbleRadius;
    }

    private void updateBubblePosition() {
        if (bubbleWindow != null && bubbleWindow.isShowing()) {
            int[] loc = new int[2];
            getLocationInWindow(loc);
            // Passing -1 for width and height moves the popup but keeps its current size.
            bubbleWindow.update(bubbleX(loc[0]), bubbleY(loc[1]), -1, -1);
        }
    }

    private void hideBubble() {
        if (bubbleWindow != null && bubbleWindow.isShowing())
            bubbleWindow.dismiss();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The bubble is dismissed when the view leaves its window, so the popup does not stay on
        // screen.
        hideBubble();
        super.onDetachedFromWindow();
    }
}
