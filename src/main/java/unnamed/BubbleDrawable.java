/*
 * Draws a speech-bubble shape: a rectangle, rounded or square-cornered, with a triangular arrow
 * sticking out of one chosen edge. The constructor builds the outline once into Path objects from
 * the bounds, arrow size, arrow offset, corner radius and edge, and draw only fills them. With a
 * border, borderPath traces the full outline in the border colour and path traces the same outline
 * inset by borderWidth in the bubble colour. Painting the fill over the border leaves a
 * border-coloured band around it.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class BubbleDrawable extends Drawable {

  /**
   * Source of every builder's coordinates and of the intrinsic size; the paths are computed from
   * it once, in the constructor.
   */
  private RectF bounds;
  private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * For LEFT and RIGHT this is how far the arrow sticks out sideways; for TOP and BOTTOM it is the
   * length of the arrow's base along the edge.
   */
  private float arrowWidth;
  private float cornerRadius;
  /**
   * Plays the opposite role to arrowWidth: base length for LEFT and RIGHT, how far the arrow
   * sticks out for TOP and BOTTOM.
   */
  private float arrowHeight;
  /**
   * Start of the arrow's base. TOP and BOTTOM add it to bounds.left; LEFT and RIGHT use it
   * directly as a y value, so there it counts from y = 0 rather than from bounds.top.
   */
  private float arrowOffset;
  /**
   * Zero or less means no border: borderPaint and borderPath stay null and draw skips them.
   */
  private float borderWidth;
  private Paint borderPaint;
  /**
   * Fill outline, inset by borderWidth when a border is drawn.
   */
  private Path path = new Path();
  private Path borderPath;

  public BubbleDrawable(RectF bounds, float arrowWidth, float cornerRadius,
      float arrowHeight, float arrowOffset, float borderWidth, int borderColor, int bubbleColor,
      Edge edge) {
    super();
    this.bounds = bounds;
    this.arrowWidth = arrowWidth;
    this.cornerRadius = cornerRadius;
    this.arrowHeight = arrowHeight;
    this.arrowOffset = arrowOffset;
    this.borderWidth = borderWidth;
    paint.setColor(bubbleColor);

    // Only the fill path gets the inset. Example: borderWidth 2 puts the fill's top edge at
    // bounds.top + 2, leaving a 2-pixel strip of border colour above it.
    if (borderWidth > 0) {
      borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      borderPaint.setColor(borderColor);
      borderPath = new Path();
      buildSidePath(edge, path, borderWidth);
      buildSidePath(edge, borderPath, 0);
    } else {
      buildSidePath(edge, path, 0);
    }
  }

  /**
   * Only delegates; the paths are not rebuilt, so a new bounds rect does not move or resize the
   * shape.
   */
  @Override protected final void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);
  }

  @Override public final void draw(Canvas canvas) {
    // The full-size border path goes down first and the fill on top; in the other order the border
    // would cover the fill.
    if (borderWidth > 0) {
      canvas.drawPath(borderPath, borderPaint);
    }
    canvas.drawPath(path, paint);
  }

  /**
   * Only the fill paint changes; the border paint keeps its own alpha.
   */
  @Override public final void setAlpha(final int alpha) {
    paint.setAlpha(alpha);
  }

  @Override public final void setColorFilter(final ColorFilter cf) {
    // The border paint is left without the filter.
    paint.setColorFilter(cf);
  }

  @SuppressWarnings("deprecation") @Override
  public final int getOpacity() {
    // The path leaves the corners and the area beside the arrow uncovered, so the result is never
    // opaque.
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public final int getIntrinsicWidth() {
    // The float width is truncated toward zero, e.g. 120.7 becomes 120.
    return (int) bounds.width();
  }

  @Override
  public final int getIntrinsicHeight() {
    return (int) bounds.height();
  }

  /**
   * Picks the square builder when cornerRadius is zero or less, or when the inset exceeds the
   * radius; with a larger inset an arc rectangle such as (right - cornerRadius, ..., right -
   * borderWidth, ...) would have its right side left of its left side. The border path is always
   * built with inset 0, so it can be rounded while the fill over it is square. A null edge makes
   * the switch throw NullPointerException.
   */
  private void buildSidePath(Edge edge, Path path, float borderWidth) {
    switch (edge) {
      case LEFT:
        if (cornerRadius <= 0) {
          buildLeftSharpPath(bounds, path, borderWidth);
        } else if (borderWidth > 0 && borderWidth > cornerRadius) {
          buildLeftSharpPath(bounds, path, borderWidth);
        } else {
          buildLeftPath(bounds, path, borderWidth);
        }
        break;
      case RIGHT:
        if (cornerRadius <= 0) {
          buildRightSharpPath(bounds, path, borderWidth);
        } else if (borderWidth > 0 && borderWidth > cornerRadius) {
          buildRightSharpPath(bounds, path, borderWidth);
        } else {
          buildRightPath(bounds, path, borderWidth);
        }
        break;
      case TOP:
        if (cornerRadius <= 0) {
          buildTopSharpPath(bounds, path, borderWidth);
        } else if (borderWidth > 0 && borderWidth > cornerRadius) {
          buildTopSharpPath(bounds, path, borderWidth);
        } else {
          buildTopPath(bounds, path, borderWidth);
        }
        break;
      case BOTTOM:
        if (cornerRadius <= 0) {
          buildBottomSharpPath(bounds, path, borderWidth);
        } else if (borderWidth > 0 && borderWidth > cornerRadius) {
          buildBottomSharpPath(bounds, path, borderWidth);
        } else {
          buildBottomPath(bounds, path, borderWidth);
        }
        break;
    }
  }

  /**
   * Traces clockwise from the top-left: top edge, top-right and bottom-right arcs, bottom edge,
   * bottom-left arc, then up the left side through the arrow to the top-left arc. Each 90-degree
   * arcTo starts at its corner's angle (270 top-right, 0 bottom-right, 90 bottom-left, 180
   * top-left) and adds a straight line from the current point to the arc's start.
   */
  private void buildLeftPath(RectF bounds, Path path, float borderWidth) {
    // The body's left side sits arrowWidth right of bounds.left; the arrow fills that gap.
    float left = bounds.left + arrowWidth;
    path.moveTo(left + cornerRadius + borderWidth, bounds.top + borderWidth);
    path.lineTo(bounds.width() - cornerRadius - borderWidth, bounds.top + borderWidth);
    path.arcTo(new RectF(bounds.right - cornerRadius, bounds.top + borderWidth,
        bounds.right - borderWidth, bounds.top + cornerRadius), 270, 90);
    path.lineTo(bounds.right - borderWidth, bounds.bottom - cornerRadius - borderWidth);
    path.arcTo(new RectF(bounds.right - cornerRadius, bounds.bottom - cornerRadius,
        bounds.right - borderWidth, bounds.bottom - borderWidth), 0, 90);
    path.lineTo(left + cornerRadius + borderWidth, bounds.bottom - borderWidth);
    path.arcTo(new RectF(bounds.left + arrowWidth + borderWidth, bounds.bottom - cornerRadius,
            arrowWidth + cornerRadius + bounds.left, bounds.bottom - borderWidth), 90, 90);
    // Arrow, traced upward: the base ends lie on the body's left side and the tip is at
    // bounds.left + 2 * borderWidth, halfway along the base. With bounds.left 0, arrowWidth 10,
    // arrowOffset 40, arrowHeight 20 and borderWidth 2, the base runs from (12, 59) up to (12, 41)
    // and the tip is at (4, 50), inside the border path's arrow (10, 60), (0, 50), (10, 40).
    path.lineTo(left + borderWidth, arrowOffset + arrowHeight - borderWidth / 2f);
    path.lineTo(bounds.left + borderWidth + borderWidth, arrowOffset + arrowHeight / 2f);
    path.lineTo(left + borderWidth, arrowOffset + borderWidth / 2f);
    path.lineTo(bounds.left + arrowWidth + borderWidth, bounds.top + cornerRadius + borderWidth);
    path.arcTo(new RectF(bounds.left + arrowWidth + borderWidth, bounds.top + borderWidth,
        arrowWidth + cornerRadius + bounds.left, cornerRadius + bounds.top), 180, 90);
    path.close();
  }

  /**
   * Same clockwise route as buildLeftPath, with square corners in place of the four arcs.
   */
  private void buildLeftSharpPath(RectF bounds, Path path, float borderWidth) {
    float left = bounds.left + arrowWidth;
    path.moveTo(left + borderWidth, bounds.top + borderWidth);
    path.lineTo(bounds.width() - borderWidth, bounds.top + borderWidth);
    path.lineTo(bounds.right - borderWidth, bounds.bottom - borderWidth);
    path.lineTo(left + borderWidth, bounds.bottom - borderWidth);
    path.lineTo(left + borderWidth, arrowOffset + arrowHeight - borderWidth / 2f);
    path.lineTo(bounds.left + borderWidth + borderWidth, arrowOffset + arrowHeight / 2f);
    path.lineTo(left + borderWidth, arrowOffset + borderWidth / 2f);
    path.lineTo(left + borderWidth, bounds.top + borderWidth);
    path.close();
  }

  /**
   * Arrow points up: the body's top edge is at bounds.top + arrowHeight and the tip rises to
   * bounds.top + 2 * borderWidth. The route runs clockwise from the top-left through the arrow,
   * the right and bottom sides and the left side, and close() joins the top-left arc's end back to
   * the start.
   */
  private void buildTopPath(RectF bounds, Path path, float borderWidth) {
    // Starting x is bounds.left plus the smaller of arrowOffset and cornerRadius. With arrowOffset
    // 40, cornerRadius 8 and borderWidth 2 it starts at left + 10 and the arrow base begins at
    // left + 41; with arrowOffset 5 the start moves to left + 7.
    path.moveTo(bounds.left + Math.min(arrowOffset, cornerRadius) + borderWidth, bounds.top + arrowHeight + borderWidth);
    path.lineTo(bounds.left + arrowOffset + borderWidth / 2f, bounds.top + arrowHeight + borderWidth);
    // Tip, centred over the base: for arrowOffset 40 and arrowWidth 20 it sits at left + 50.
    path.lineTo(bounds.left + arrowOffset + arrowWidth / 2f, bounds.top + borderWidth + borderWidth);
    path.lineTo(bounds.left + arrowOffset + arrowWidth - borderWidth / 2f, bounds.top + arrowHeight + borderWidth);
    path.lineTo(bounds.right - cornerRadius - borderWidth, bounds.top + arrowHeight + borderWidth);
    path.arcTo(new RectF(bounds.right - cornerRadius, bounds.top + arrowHeight + borderWidth,
        bounds.right - borderWidth, cornerRadius + bounds.top + arrowHeight), 270, 90);
    path.lineTo(bounds.right - borderWidth, bounds.bottom - cornerRadius - borderWidth);
    path.arcTo(new RectF(bounds.right - cornerRadius, bounds.bottom - cornerRadius,
        bounds.right - borderWidth, bounds.bottom - borderWidth), 0, 90);
    path.lineTo(bounds.left + cornerRadius + borderWidth, bounds.bottom - borderWidth);
    path.arcTo(
        new RectF(bounds.left + borderWidth, bounds.bottom - cornerRadius,
            cornerRadius + bounds.left, bounds.bottom - borderWidth), 90, 90);
    path.lineTo(bounds.left + borderWidth, bounds.top + arrowHeight + cornerRadius + borderWidth);
    path.arcTo(new RectF(bounds.left + borderWidth, bounds.top + arrowHeight + borderWidth,
        cornerRadius + bounds.left, cornerRadius + bounds.top + arrowHeight), 180, 90);
    path.close();
  }

  /**
   * Square-cornered counterpart of buildTopPath, starting and ending at the left end of the arrow
   * base.
   */
  private void buildTopSharpPath(RectF bounds, Path path, float borderWidth) {
    path.moveTo(bounds.left + arrowOffset + borderWidth, bounds.top + arrowHeight + borderWidth);
    path.lineTo(bounds.left + arrowOffset + borderWidth / 2f, bounds.top + arrowHeight + borderWidth);
    path.lineTo(bounds.left + arrowOffset + arrowWidth / 2f, bounds.top + borderWidth + borderWidth);
    path.lineTo(bounds.left + arrowOffset + arrowWidth - borderWidth / 2f, bounds.top + arrowHeight + borderWidth);
    path.lineTo(bounds.right - borderWidth, bounds.top + arrowHeight + borderWidth);
    path.lineTo(bounds.right - borderWidth, bounds.bottom - borderWidth);
    path.lineTo(bounds.left + borderWidth, bounds.bottom - borderWidth);
    path.lineTo(bounds.left + borderWidth, bounds.top + arrowHeight + borderWidth);
    path.lineTo(bounds.left + arrowOffset + borderWidth, bounds.top + arrowHeight + borderWidth);
    path.close();
  }

  /**
   * Mirror of buildLeftPath: the body's right side sits arrowWidth left of bounds.right and the
   * tip is at bounds.right - 2 * borderWidth. Clockwise from the top-left, the arrow is met going
   * down the right side, so its upper base end comes first.
   */
  private void buildRightPath(RectF bounds, Path path, float borderWidth) {
    path.moveTo(bounds.left + cornerRadius + borderWidth, bounds.top + borderWidth);
    path.lineTo(bounds.width() - cornerRadius - arrowWidth - borderWidth, bounds.top + borderWidth);
    path.arcTo(new RectF(bounds.right - cornerRadius - arrowWidth, bounds.top + borderWidth,
        bounds.right - arrowWidth - borderWidth, bounds.top + cornerRadius), 270, 90);
    path.lineTo(bounds.right - arrowWidth - borderWidth, arrowOffset + borderWidth / 2f);
    path.lineTo(bounds.right - borderWidth - borderWidth, arrowOffset + arrowHeight / 2f);
    path.lineTo(bounds.right - arrowWidth - borderWidth, arrowOffset + arrowHeight - borderWidth / 2f);
    path.lineTo(bounds.right - arrowWidth - borderWidth, bounds.bottom - cornerRadius - borderWidth);
    path.arcTo(new RectF(bounds.right - cornerRadius - arrowWidth,
            bounds.bottom - cornerRadius, bounds.right - arrowWidth - borderWidth, bounds.bottom - borderWidth),
        0, 90);
    path.lineTo(bounds.left + arrowWidth + borderWidth, bounds.bottom - borderWidth);
    path.arcTo(new RectF(bounds.left + borderWidth, bounds.bottom - cornerRadius,
        cornerRadius + bounds.left, bounds.bottom - borderWidth), 90, 90);
    // No lineTo precedes this arc; arcTo itself draws the straight left side from the previous
    // arc's end to this arc's start.
    path.arcTo(new RectF(bounds.left + borderWidth, bounds.top + borderWidth,
        cornerRadius + bounds.left, cornerRadius + bounds.top), 180, 90);
    path.close();
  }

  /**
   * Square-cornered counterpart of buildRightPath, with the same arrow points.
   */
  private void buildRightSharpPath(RectF bounds, Path path, float borderWidth) {
    path.moveTo(bounds.left + borderWidth, bounds.top + borderWidth);
    path.lineTo(bounds.width() - arrowWidth - borderWidth, bounds.top + borderWidth);
    path.lineTo(bounds.right - arrowWidth - borderWidth, arrowOffset + borderWidth / 2f);
    path.lineTo(bounds.right - borderWidth - borderWidth, arrowOffset + arrowHeight / 2f);
    path.lineTo(bounds.right - arrowWidth - borderWidth,arrowOffset + arrowHeight - borderWidth / 2f);
    path.lineTo(bounds.right - arrowWidth - borderWidth, bounds.bottom - borderWidth);
    path.lineTo(bounds.left + borderWidth, bounds.bottom - borderWidth);
    path.lineTo(bounds.left + borderWidth, bounds.top + borderWidth);
    path.close();
  }

  /**
   * Arrow points down: the body's bottom edge is at bounds.bottom - arrowHeight and the tip
   * reaches bounds.bottom - 2 * borderWidth. The bottom edge is traced right to left, so the
   * arrow's right base end comes first.
   */
  private void buildBottomPath(RectF bounds, Path path, float borderWidth) {
    path.moveTo(bounds.left + cornerRadius + borderWidth, bounds.top + borderWidth);
    path.lineTo(bounds.width() - cornerRadius - borderWidth, bounds.top + borderWidth);
    path.arcTo(new RectF(bounds.right - cornerRadius, bounds.top + borderWidth,
        bounds.right - borderWidth, cornerRadius + bounds.top), 270, 90);
    path.lineTo(bounds.right - borderWidth, bounds.bottom - arrowHeight - cornerRadius - borderWidth);
    path.arcTo(new RectF(bounds.right - cornerRadius, bounds.bottom - cornerRadius - arrowHeight,
        bounds.right - borderWidth, bounds.bottom - arrowHeight - borderWidth), 0, 90);
    path.lineTo(bounds.left + arrowOffset + arrowWidth - borderWidth / 2f, bounds.bottom - arrowHeight - borderWidth);
    path.lineTo(bounds.left + arrowOffset + arrowWidth / 2f, bounds.bottom - borderWidth - borderWidth);
    path.lineTo(bounds.left + arrowOffset + borderWidth / 2f, bounds.bottom - arrowHeight - borderWidth);
    // As in buildTopPath, the point where the bottom edge meets the left arc uses the smaller of
    // cornerRadius and arrowOffset.
    path.lineTo(bounds.left + Math.min(cornerRadius, arrowOffset) + borderWidth, bounds.bottom - arrowHeight - borderWidth);
    path.arcTo(new RectF(bounds.left + borderWidth, bounds.bottom - cornerRadius - arrowHeight, cornerRadius + bounds.left,
        bounds.bottom - arrowHeight - borderWidth), 90, 90);
    path.lineTo(bounds.left + borderWidth, bounds.top + cornerRadius + borderWidth);
    path.arcTo(new RectF(bounds.left + borderWidth, bounds.top + borderWidth,
        cornerRadius + bounds.left, cornerRadius + bounds.top), 180, 90);
    path.close();
  }

  /**
   * Square-cornered counterpart of buildBottomPath.
   */
  private void buildBottomSharpPath(RectF bounds, Path path, float borderWidth) {
    path.moveTo(bounds.left + borderWidth, bounds.top + borderWidth);
    path.lineTo(bounds.right - borderWidth, bounds.top + borderWidth);
    path.lineTo(bounds.right - borderWidth, bounds.bottom - arrowHeight - borderWidth);
    path.lineTo(bounds.left + arrowOffset + arrowWidth - borderWidth / 2f, bounds.bottom - arrowHeight - borderWidth);
    path.lineTo(bounds.left + arrowOffset + arrowWidth / 2f, bounds.bottom - borderWidth - borderWidth);
    path.lineTo(bounds.left + arrowOffset + borderWidth / 2f, bounds.bottom - arrowHeight - borderWidth);
    path.lineTo(bounds.left + arrowOffset + borderWidth, bounds.bottom - arrowHeight - borderWidth);
    path.lineTo(bounds.left + borderWidth, bounds.bottom - arrowHeight - borderWidth);
    path.lineTo(bounds.left + borderWidth, bounds.top + borderWidth);
    path.close();
  }
}
