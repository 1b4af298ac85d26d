/*
 * Radii come from XML attributes or from setters, and a non-zero overall radius overrides all four
 * per-corner values. The outline path is rebuilt from the current width, height and radii whenever
 * the size or a radius changes. onDraw then paints the mask over the finished image. With no
 * attributes, every corner defaults to 10dp.
 */
package com.pelbenix.messenger.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import unnamed.StyleableAttrs;

/**
 * ImageView whose four corners can be rounded independently, by clearing its drawn pixels outside a
 * path.
 */
public class RoundCornerImageView extends ImageView
{
	/**
	 * Corner radii in pixels; 0 leaves that corner square.
	 */
	private float topLeftRadius;
	private float topRightRadius;
	private float bottomLeftRadius;
	private float bottomRightRadius;
	private float cornerRadius;
	
	private Paint maskPaint;
	private Path clipPath = new Path();

	public RoundCornerImageView(Context context)
	{
		super(context);
		maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		readAttributes(null);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		readAttributes(attrs);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		readAttributes(attrs);
	}

	private void readAttributes(AttributeSet attrs)
	{
		// 10dp in pixels; for example, density 2.0 gives 20. Used only when no AttributeSet is
		// given.
		int defaultCornerRadius = (int) (10f * getResources().getDisplayMetrics().density);

		if (attrs != null)
		{
			TypedArray array = getContext().obtainStyledAttributes(attrs, StyleableAttrs.RoundCornerImageView);

			// Styleable indices: 2 is the overall radius, 3 and 4 the top corners, 0 and 1 the
			// bottom corners, each defaulting to 0.
			cornerRadius = array.getDimensionPixelSize(2, 0);
			topLeftRadius = array.getDimensionPixelSize(3, 0);
			topRightRadius = array.getDimensionPixelSize(4, 0);
			bottomLeftRadius = array.getDimensionPixelSize(0, 0);
			bottomRightRadius = array.getDimensionPixelSize(1, 0);

			// The TypedArray must not be read after recycle.
			array.recycle();
		}
		else
		{
			cornerRadius = defaultCornerRadius;
		}

		// A non-zero overall radius wins over the per-corner attributes, so those apply only when
		// it is 0.
		if (cornerRadius != 0)
		{
			topLeftRadius = cornerRadius;
			topRightRadius = cornerRadius;
			bottomLeftRadius = cornerRadius;
			bottomRightRadius = cornerRadius;
		}
		// The path is filled outside its outline, so DST_OUT clears the image pixels beyond the
		// rounded corners. The hardware layer makes this apply to this view's own pixels rather
		// than what is behind it.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		clipPath.setFillType(Path.FillType.INVERSE_WINDING);
		setLayerType(View.LAYER_TYPE_HARDWARE, null);

		// At construction the view has no size yet, so this first path uses width and height 0;
		// onSizeChanged rebuilds it once the view is laid out.
		updatePath();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Drawn after the image, so the mask erases the image's own pixels.
		canvas.drawPath(clipPath, maskPaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		updatePath();
	}

	/**
	 * Sets all four corners; a later per-corner setter changes only its own corner.
	 */
	public void setCornerRadius(float cornerRadius)
	{
		this.cornerRadius = cornerRadius;
		this.topLeftRadius = cornerRadius;
		this.topRightRadius = cornerRadius;
		this.bottomLeftRadius = cornerRadius;
		this.bottomRightRadius = cornerRadius;
		invalidateClipPath();
	}

	public void setTopLeftCornerRadius(float topLeftRadius)
	{
		this.topLeftRadius = topLeftRadius;
		invalidateClipPath();
	}

	public void setTopRightCornerRadius(float topRightRadius)
	{
		this.topRightRadius = topRightRadius;
		invalidateClipPath();
	}

	public void setBottomLeftCornerRadius(float bottomLeftRadius)
	{
		this.bottomLeftRadius = bottomLeftRadius;
		invalidateClipPath();
	}

	public void setBottomRightCornerRadius(float bottomRightRadius)
	{
		this.bottomRightRadius = bottomRightRadius;
		invalidateClipPath();
	}

	/**
	 * Traces the outline clockwise from the left edge. Each corner is a quarter arc in a square
	 * box twice the radius wide, so radius 8 uses a 16 by 16 box. The arcs are joined by straight
	 * edges, and a radius of 0 gives a zero-size arc, leaving a square corner.
	 */
	private void updatePath()
	{
		float w = getWidth();
		float h = getHeight();

		clipPath.reset();
		clipPath.moveTo(0, topLeftRadius * 2);
		clipPath.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), 180, 90);
		clipPath.lineTo(w - topRightRadius * 2, 0);
		clipPath.arcTo(new RectF(w - topRightRadius * 2, 0, w, topRightRadius * 2), 270, 90);
		clipPath.lineTo(w, h - bottomRightRadius * 2);
		clipPath.arcTo(new RectF(w - bottomRightRadius * 2, h - bottomRightRadius * 2, w, h), 0, 90);
		clipPath.lineTo(bottomLeftRadius * 2, h);
		clipPath.arcTo(new RectF(0, h - bottomLeftRadius * 2, bottomLeftRadius * 2, h), 90, 90);
		clipPath.lineTo(0, topLeftRadius * 2);
		clipPath.close();
	}

	private void invalidateClipPath()
	{
		updatePath();
		// Schedules a redraw so onDraw uses the rebuilt path.
		postInvalidate();
	}
}
