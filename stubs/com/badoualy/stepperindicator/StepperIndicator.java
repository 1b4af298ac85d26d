package com.badoualy.stepperindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Replacement for the step-indicator view of a library that no registry serves: one circle a step
 * joined by a line, the steps up to the ViewPager's current page filled, following the pager.
 */
public class StepperIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint donePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint todoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int stepCount = 1;
    private int currentStep;

    public StepperIndicator(Context context) {
        this(context, null);
    }

    public StepperIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        donePaint.setColor(Color.rgb(0x00, 0x96, 0x88));
        todoPaint.setColor(Color.LTGRAY);
        donePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        todoPaint.setStrokeWidth(donePaint.getStrokeWidth());
    }

    /**
     * Shows one step a page of the pager; with keepLastPage the last page gets no step of its own
     * (it stands for "done").
     */
    public void setViewPager(ViewPager pager, boolean keepLastPage) {
        int pages = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        stepCount = Math.max(1, keepLastPage ? pages - 1 : pages);
        pager.removeOnPageChangeListener(this);
        pager.addOnPageChangeListener(this);
        setCurrentStep(pager.getCurrentItem());
    }

    public int getStepCount() {
        return stepCount;
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(int step) {
        currentStep = Math.max(0, Math.min(step, stepCount));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getHeight() / 2f, getWidth() / (stepCount * 4f));
        float spacing = (getWidth() - 2 * radius) / Math.max(1, stepCount - 1);
        float y = getHeight() / 2f;
        for (int i = 0; i < stepCount; i++) {
            float x = stepCount == 1 ? getWidth() / 2f : radius + i * spacing;
            if (i > 0) {
                canvas.drawLine(x - spacing + radius, y, x - radius, y, i <= currentStep ? donePaint : todoPaint);
            }
            canvas.drawCircle(x, y, radius, i <= currentStep ? donePaint : todoPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentStep(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
