/*
 * Draws a horizontal row of dots joined by bars, one dot per quality level of the
 * TranscodeAvtivity, and lets the user pick a level by tapping or dragging. The current index
 * lives in the activity and is read and written only through its static accessors. The view itself
 * keeps only layout values from onMeasure and the state of the current gesture. Dots up to the
 * selected index, and the bars leading to them, are painted in the activity's selectedColor. A
 * drag that ends on a different level than where it started commits the change and starts a
 * conversion.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import com.pelbenix.messenger.activity.TranscodeAvtivity;

public final class QualitySelectorView extends View {
  final TranscodeAvtivity activity;
  private Paint circlePaint = new Paint(1);
  /**
   * Set only when the gesture goes down on the dot that is already selected; only such a press can
   * become a drag.
   */
  private boolean pressed;
  private boolean moved;
  private int dotSize;
  private int dotGap;
  private int startX;
  /**
   * The selection at touch-down, compared on release to decide whether a drag changed anything.
   */
  private int startIndex;
  private int segmentWidth;
  private TextPaint textPaint = new TextPaint(1);
  private float downX;

  public QualitySelectorView(TranscodeAvtivity activity, Context context) {
    super(context);
    this.activity = activity;
    this.textPaint.setTextSize((float) TranscodeAvtivity.dp(12.0F));
    this.textPaint.setColor(-3289651);
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    float x = event.getX();
    int index;
    int center;
    // ACTION_DOWN looks for a dot within dp(15) of the touch. The parent is told not to intercept,
    // so a horizontal drag isn't taken over by a scrolling parent.
    if (event.getAction() == 0) {
      this.getParent().requestDisallowInterceptTouchEvent(true);
      index = 0;

      while (true) {
        if (index >= TranscodeAvtivity.getQualityCount(this.activity)) {
          return true;
        }

        // One step spans a bar, two gaps and a dot. Example at density 1 with startX 18, dot 16,
        // gap 3 and bar 100: dot 2's center is 18 + 122*2 + 8 = 270.
        center = this.startX + (this.segmentWidth + 2 * this.dotGap + this.dotSize) * index + this.dotSize / 2;
        if (x > (float) (center - TranscodeAvtivity.dp(15.0F)) && x < (float) (center + TranscodeAvtivity.dp(15.0F))) {
          this.pressed = index == TranscodeAvtivity.getQualityIndex(this.activity);
          this.downX = x;
          this.startIndex = TranscodeAvtivity.getQualityIndex(this.activity);
          return true;
        }

        ++index;
      }
    } else if (event.getAction() == 2) {
      if (this.pressed) {
        if (Math.abs(this.downX - x) >= (float) TranscodeAvtivity.getTouchSlop()) {
          this.moved = true;
          this.pressed = false;
        }
      } else if (this.moved) {
        index = 0;

        while (true) {
          if (index >= TranscodeAvtivity.getQualityCount(this.activity)) {
            return true;
          }

          center = this.startX + (this.segmentWidth + 2 * this.dotGap + this.dotSize) * index + this.dotSize / 2;
          // Half a step: with the example numbers, 50 + 8 + 3 = 61, so neighbouring zones meet
          // with no gap.
          int halfWidth = this.segmentWidth / 2 + this.dotSize / 2 + this.dotGap;
          if (x > (float) (center - halfWidth) && x < (float) (center + halfWidth)) {
            break;
          }

          ++index;
        }

        if (TranscodeAvtivity.getQualityIndex(this.activity) != index) {
          TranscodeAvtivity.setQualityIndex(this.activity, index);
          TranscodeAvtivity.onQualityChanged(this.activity);
          this.invalidate();
        }

        return true;
      }
    } else if (event.getAction() == 1 || event.getAction() == 3) {
      if (!this.moved) {
        index = 0;

        while (true) {
          if (index >= TranscodeAvtivity.getQualityCount(this.activity)) {
            break;
          }

          center = this.startX + (this.segmentWidth + 2 * this.dotGap + this.dotSize) * index + this.dotSize / 2;
          if (x > (float) (center - TranscodeAvtivity.dp(15.0F)) && x < (float) (center + TranscodeAvtivity.dp(15.0F))) {
            if (TranscodeAvtivity.getQualityIndex(this.activity) != index) {
              TranscodeAvtivity.setQualityIndex(this.activity, index);
              TranscodeAvtivity.onQualityChanged(this.activity);
              this.invalidate();
            }
            break;
          }

          ++index;
        }
      } else if (TranscodeAvtivity.getQualityIndex(this.activity) != this.startIndex) {
        TranscodeAvtivity.onQualityCommitted(this.activity);
        TranscodeAvtivity.startConversion(this.activity);
      }

      this.pressed = false;
      this.moved = false;
    }

    return true;
  }

  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    MeasureSpec.getSize(widthMeasureSpec);
    this.dotSize = TranscodeAvtivity.dp(16.0F);
    this.dotGap = TranscodeAvtivity.dp(3.0F);
    this.startX = TranscodeAvtivity.dp(18.0F);
    // Bar width is what remains after all dots, 8 gaps and both side margins, split over count - 1
    // bars. Example at density 1 with width 600 and 4 levels: (600 - 64 - 24 - 36) / 3 = 158.
    this.segmentWidth = (this.getMeasuredWidth() - this.dotSize * TranscodeAvtivity.getQualityCount(this.activity) - 8 * this.dotGap - 2 * this.startX) / (TranscodeAvtivity.getQualityCount(this.activity) - 1);
  }

  @Override
  protected final void onDraw(Canvas canvas) {
    // Dots sit dp(6) below the vertical middle, and labels are drawn dp(16) above them.
    int centerY = this.getMeasuredHeight() / 2 + TranscodeAvtivity.dp(6.0F);

    for (int i = 0; i < TranscodeAvtivity.getQualityCount(this.activity); ++i) {
      int x = this.startX + (this.segmentWidth + 2 * this.dotGap + this.dotSize) * i + this.dotSize / 2;
      if (i <= TranscodeAvtivity.getQualityIndex(this.activity)) {
        this.circlePaint.setColor(-11292945);
      } else {
        this.circlePaint.setColor(-14540254);
      }

      String label;
      // The last level is labelled with the activity's max resolution. The others take fixed
      // labels by position, with 720p for every index from 3 up to the one before last.
      if (i == TranscodeAvtivity.getQualityCount(this.activity) - 1) {
        label = TranscodeAvtivity.getMaxResolution(this.activity) + "p";
      } else if (i == 0) {
        label = "240p";
      } else if (i == 1) {
        label = "360p";
      } else if (i == 2) {
        label = "480p";
      } else {
        label = "720p";
      }

      float textWidth = this.textPaint.measureText(label);
      // The paint color is saved and restored around each shape, so selectedColor applies only to
      // that dot or bar.
      int color = this.circlePaint.getColor();
      if (i <= TranscodeAvtivity.getQualityIndex(this.activity)) {
        this.circlePaint.setColor(this.activity.selectedColor);
      }

      canvas.drawCircle((float) x, (float) centerY, (float) (i == TranscodeAvtivity.getQualityIndex(this.activity) ? TranscodeAvtivity.dp(8.0F) : this.dotSize / 2), this.circlePaint);
      this.circlePaint.setColor(color);
      canvas.drawText(label, (float) x - textWidth / 2.0F, (float) (centerY - TranscodeAvtivity.dp(16.0F)), this.textPaint);
      if (i != 0) {
        // The bar before dot i starts one gap after the previous dot's right edge and ends one gap
        // before this dot's left edge.
        x = x - this.dotSize / 2 - this.dotGap - this.segmentWidth;
        color = this.circlePaint.getColor();
        if (i <= TranscodeAvtivity.getQualityIndex(this.activity)) {
          this.circlePaint.setColor(this.activity.selectedColor);
        }

        canvas.drawRect((float) x, (float) (centerY - TranscodeAvtivity.dp(1.0F)), (float) (x + this.segmentWidth), (float) (TranscodeAvtivity.dp(2.0F) + centerY), this.circlePaint);
        this.circlePaint.setColor(color);
      }
    }

  }
}
