/*
 * Stands in for the pattern-lock view: dot positions come from splitting the padded area into
 * dotCount equal cells, touches add dots to the pattern, and lifting the finger hands a copy of
 * the pattern to the listeners.
 */
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the pattern-lock view of a library that no registry serves: a square grid of
 * dotCount x dotCount dots; dragging a finger over them draws a pattern, and lifting it hands the
 * dots, in order, to the listeners.
 */
public class PatternLockView extends View {

    /** A dot of the grid. */
    public static final class Dot {
        private final int row;
        private final int column;

        public Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    /** How the view's size follows its width and height when the aspect ratio is enabled. */
    public static final class AspectRatio {
        public static final int ASPECT_RATIO_SQUARE = 0;
        public static final int ASPECT_RATIO_WIDTH_BIAS = 1;
        public static final int ASPECT_RATIO_HEIGHT_BIAS = 2;
    }

    /** The colour the drawn pattern takes. */
    public static final class PatternViewMode {
        public static final int CORRECT = 0;
        public static final int AUTO_DRAW = 1;
        public static final int WRONG = 2;
    }

    private int dotCount = 3;
    private int dotNormalSize = 10;
    private int dotSelectedSize = 24;
    private int pathWidth = 6;
    private boolean aspectRatioEnabled;
    private int aspectRatio = AspectRatio.ASPECT_RATIO_SQUARE;
    private int viewMode = PatternViewMode.CORRECT;
    private int dotAnimationDuration;
    private int pathEndAnimationDuration;
    private int correctStateColor = Color.WHITE;
    private int normalStateColor = Color.LTGRAY;
    private int wrongStateColor = Color.RED;
    private boolean inStealthMode;
    private boolean tactileFeedbackEnabled = true;
    private boolean inputEnabled = true;
    private final List<Dot> pattern = new ArrayList<>();
    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float touchX = -1;
    private float touchY = -1;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public int getDotCount() {
        return dotCount;
    }

    public void setDotCount(int dotCount) {
        this.dotCount = dotCount;
        clearPattern();
    }

    public void setDotNormalSize(int size) {
        dotNormalSize = size;
        invalidate();
    }

    public void setDotSelectedSize(int size) {
        dotSelectedSize = size;
        invalidate();
    }

    public void setPathWidth(int width) {
        pathWidth = width;
        invalidate();
    }

    public void setAspectRatioEnabled(boolean enabled) {
        aspectRatioEnabled = enabled;
        requestLayout();
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setViewMode(int mode) {
        viewMode = mode;
        invalidate();
    }

    /**
     * Both animation durations are only stored and nothing reads them, so dots and path change at
     * once, whereas the library animates them.
     */
    public void setDotAnimationDuration(int duration) {
        dotAnimationDuration = duration;
    }

    public void setPathEndAnimationDuration(int duration) {
        pathEndAnimationDuration = duration;
    }

    public void setCorrectStateColor(int color) {
        correctStateColor = color;
        invalidate();
    }

    public void setInStealthMode(boolean stealth) {
        inStealthMode = stealth;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedbackEnabled = enabled;
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    /**
     * Clearing notifies no listener here, unlike the library, whose clearPattern reports onCleared
     * to its listeners.
     */
    public void clearPattern() {
        pattern.clear();
        viewMode = PatternViewMode.CORRECT;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!aspectRatioEnabled) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int side;
        if (aspectRatio == AspectRatio.ASPECT_RATIO_WIDTH_BIAS) {
            side = width;
        } else if (aspectRatio == AspectRatio.ASPECT_RATIO_HEIGHT_BIAS) {
            side = height;
        } else {
            side = Math.min(width, height);
        }
        setMeasuredDimension(side, side);
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) dotCount;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) dotCount;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    private boolean isSelected(int row, int column) {
        for (Dot dot : pattern) {
            if (dot.row == row && dot.column == column) {
                return true;
            }
        }
        return false;
    }

    private int stateColor() {
        return viewMode == PatternViewMode.WRONG ? wrongStateColor : correctStateColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!inStealthMode && !pattern.isEmpty()) {
            pathPaint.setColor(stateColor());
            pathPaint.setStrokeWidth(pathWidth);
            Path path = new Path();
            for (int i = 0; i < pattern.size(); i++) {
                Dot dot = pattern.get(i);
                if (i == 0) {
                    path.moveTo(centerX(dot.column), centerY(dot.row));
                } else {
                    path.lineTo(centerX(dot.column), centerY(dot.row));
                }
            }
            if (touchX >= 0) {
                path.lineTo(touchX, touchY);
            }
            canvas.drawPath(path, pathPaint);
        }
        for (int row = 0; row < dotCount; row++) {
            for (int column = 0; column < dotCount; column++) {
                boolean selected = !inStealthMode && isSelected(row, column);
                dotPaint.setColor(selected ? stateColor() : normalStateColor);
                canvas.drawCircle(centerX(column), centerY(row), (selected ? dotSelectedSize : dotNormalSize) / 2f, dotPaint);
            }
        }
    }

    /** Adds the dot under (x, y) when the point lies near a dot's centre and the dot is not taken yet. */
    private void hit(float x, float y) {
        int column = (int) ((x - getPaddingLeft()) / cellWidth());
        int row = (int) ((y - getPaddingTop()) / cellHeight());
        if (row < 0 || row >= dotCount || column < 0 || column >= dotCount || isSelected(row, column)) {
            return;
        }
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        if (Math.hypot(x - centerX(column), y - centerY(row)) > radius) {
            return;
        }
        pattern.add(new Dot(row, column));
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                // fall through: the first touch may already land on a dot
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    hit(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                hit(event.getX(), event.getY());
                touchX = event.getX();
                touchY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                touchX = -1;
                touchY = -1;
                invalidate();
                if (!pattern.isEmpty()) {
                    List<Dot> done = new ArrayList<>(pattern);
                    for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
                        // Only onComplete is called in this stub; the library also reports
                        // onStarted when a drag begins and onProgress as dots are added.
                        listener.onComplete(done);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchX = -1;
                clearPattern();
                return true;
            default:
                return false;
        }
    }
}
