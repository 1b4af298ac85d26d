/*
 * Draws the scanner overlay for a QR-code camera preview. Everything outside the camera manager's
 * frame rectangle gets a mask. Inside the frame it draws either a result bitmap or a pulsing laser
 * line with dots for candidate result points. Nothing is drawn until a camera manager is set and
 * returns a frame. Each draw takes the points gathered in the public possibleResultPoints list,
 * swaps in a fresh list, and keeps the taken list one more frame as fainter dots. While there is
 * no result bitmap, the view schedules its own redraw of the frame area every 80 ms.
 */
package com.pelbenix.messenger.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.pelbenix.messenger.R;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.ScannerCameraManager;

public final class ViewfinderView extends View {

  /**
   * These are the laser alpha steps, advanced one per frame. With 8 entries and an 80 ms delay,
   * one full pulse rises and falls over about 640 ms.
   */
  private static final int[] SCANNER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};
  private static final long ANIMATION_DELAY = 80L;

  private final Paint paint;
  private Bitmap resultBitmap;
  private final int maskColor;
  private final int resultColor;

  private final int laserColor;

  private final int resultPointColor;
  private int scannerAlphaIndex;
  private ScannerCameraManager cameraManager;

  public List<ResultPoint> possibleResultPoints;
  private List<ResultPoint> lastPossibleResultPoints;

  public ViewfinderView(Context context, AttributeSet attrs) {
    super(context, attrs);

    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    maskColor = AppUtils.getColor(R.color.base);
    resultColor = AppUtils.getColor(R.color.result_view);
    laserColor = AppUtils.getColor(R.color.accent);
    resultPointColor = AppUtils.getColor(R.color.possible_result_points);
    scannerAlphaIndex = 0;
    possibleResultPoints=new ArrayList<>(5);
    lastPossibleResultPoints = null;
  }

  public void setCameraManager(ScannerCameraManager cameraManager) {
    this.cameraManager = cameraManager;
  }

  @Override
  public void onDraw(Canvas canvas) {
    if (cameraManager == null) {
      return; // camera manager not set yet
    }
    Rect frame = cameraManager.getFrameRect();
    if (frame == null) {
      return;
    }

    int width = canvas.getWidth();
    int height = canvas.getHeight();
    // The four rectangles tile the canvas around the frame: above it, left of it, right of it and
    // below it. The +1 on the right and bottom counts the frame's right and bottom edge pixels as
    // inside the frame.
    paint.setColor(resultBitmap != null ? resultColor : maskColor);
    canvas.drawRect(0, 0, width, frame.top, paint);
    canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
    canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
    canvas.drawRect(0, frame.bottom + 1, width, height, paint);

    if (resultBitmap != null) {
      paint.setAlpha(160);
      canvas.drawBitmap(resultBitmap, null, frame, paint);
    } else {
      paint.setColor(laserColor);
      paint.setAlpha(SCANNER_ALPHA[scannerAlphaIndex]);
      // The index wraps with modulo, so after entry 7 it goes back to 0.
      scannerAlphaIndex = (scannerAlphaIndex + 1) % SCANNER_ALPHA.length;

      // The laser is a horizontal bar 3 pixels tall, from middle-1 to middle+2, across the
      // vertical centre of the frame.
      int middle = frame.height() / 2 + frame.top;
      canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);

      Rect previewFrame = cameraManager.getPreviewFrameRect();
      // Point coordinates are in preview-frame space and are scaled into the on-screen frame. For
      // example, a 600-wide frame over a 1200-wide preview gives scaleX 0.5, so a point at x=400
      // is drawn 200 pixels right of frame.left.
      float scaleX = frame.width() / (float) previewFrame.width();
      float scaleY = frame.height() / (float) previewFrame.height();

      List<ResultPoint> currentPossible = possibleResultPoints;
      List<ResultPoint> currentLast = lastPossibleResultPoints;
      int frameLeft = frame.left;
      int frameTop = frame.top;
      // With no new points, the old list is dropped, so faint dots from the previous frame vanish
      // after one empty frame.
      if (currentPossible.isEmpty()) {
        lastPossibleResultPoints = null;
      } else {
        // A new list is swapped in before drawing, so points added during this draw land in the
        // next frame's list. Each loop locks the list object it walks, so a writer that
        // synchronizes on that same list cannot change it mid-iteration.
        possibleResultPoints = new ArrayList<ResultPoint>(5);
        lastPossibleResultPoints = currentPossible;
        paint.setAlpha(160);
        paint.setColor(resultPointColor);
        synchronized (currentPossible) {
          for (ResultPoint point : currentPossible) {
            canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX),
                    frameTop + (int) (point.getY() * scaleY),
                    6.0f, paint);
          }
        }
      }
      if (currentLast != null) {
        paint.setAlpha(80);
        paint.setColor(resultPointColor);
        synchronized (currentLast) {
          for (ResultPoint point : currentLast) {
            canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX),
                    frameTop + (int) (point.getY() * scaleY),
                    3.0f, paint);
          }
        }
      }
      // Only the frame plus a 6-pixel margin is redrawn, which covers the 6-pixel-radius dots
      // drawn at the frame's edges.
      postInvalidateDelayed(ANIMATION_DELAY,
              frame.left - 6,
              frame.top - 6,
              frame.right + 6,
              frame.bottom + 6);
    }
  }

  /**
   * The field is cleared before recycle, so the next onDraw sees null rather than a recycled
   * bitmap. invalidate then brings back the mask colour and the laser.
   */
  public void clearResultBitmap() {
    Bitmap bitmap = resultBitmap;
    resultBitmap = null;
    if (bitmap != null) {
      bitmap.recycle();
    }
    invalidate();
  }
}
