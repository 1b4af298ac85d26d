/*
 * Takes a picture, rotating it at construction when asked, and shows it with the colour matrix of
 * the chosen preset. Tapping a preset only tints the preview and stores its index in filter. Done
 * renders that filter into a new bitmap through filtered, passes it to the delegate with an empty
 * frame list, then closes the editor. Cancel and Back only tell the delegate, so whether the
 * editor closes depends on the delegate. confirmExit asks only when a filter other than Original
 * was chosen.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbenix.messenger.R;

import java.util.ArrayList;

/**
 * The colour filter editor opened from the media preview: a row of preset filters over the picture.
 * Done hands the filtered picture to delegate.onFilterDone; Cancel or Back calls delegate.onCancel,
 * which asks through confirmExit before closing.
 */
public class FilterSession extends BaseCaptionEnterView {
    /**
     * A preset's position here is the filter number that matrixOf switches on, so the order must
     * match its cases 0 to 5.
     */
    private static final String[] NAMES = {"Original", "Mono", "Sepia", "Warm", "Cool", "Vivid"};
    public FilterListener delegate;
    /**
     * The picture after rotation. It is never changed: filtered draws into a copy.
     */
    private final Bitmap bitmap;
    private ImageView preview;
    /**
     * The chosen preset. 0 is Original, which also tells confirmExit that there is nothing to
     * lose.
     */
    private int filter;

    public FilterSession(Bitmap bitmap, int orientation) {
        // The orientation is in degrees, and 0 or 360 skips the copy. A quarter turn of 90 or 270
        // gives a new bitmap with width and height swapped.
        if (orientation % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            // The final true smooths the pixels while the picture is rotated.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        this.bitmap = bitmap;
    }

    /**
     * The matrix starts as identity, so filter 0 and any number outside 1 to 5 leave the colours
     * as they are.
     */
    static ColorMatrix matrixOf(int filter) {
        ColorMatrix matrix = new ColorMatrix();
        switch (filter) {
            case 1:
                matrix.setSaturation(0);
                break;
            case 2:
                // Sepia first makes the picture grey, then scales it: a grey of 200 becomes red
                // 200, green 178, blue 142.
                matrix.setSaturation(0);
                ColorMatrix tint = new ColorMatrix();
                tint.setScale(1f, 0.89f, 0.71f, 1f);
                matrix.postConcat(tint);
                break;
            case 3:
                // Warm raises red by 10% and lowers blue by 15%: a grey of 200 becomes 220, 200,
                // 170, and channels clamp at 255.
                matrix.setScale(1.1f, 1f, 0.85f, 1f);
                break;
            case 4:
                matrix.setScale(0.85f, 1f, 1.1f, 1f);
                break;
            case 5:
                // A saturation of 1.6 pushes each colour 60% further from its grey.
                matrix.setSaturation(1.6f);
                break;
        }
        return matrix;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackgroundColor(0xFF000000);
        FrameLayout layout = new FrameLayout(context);
        layout.setBackgroundColor(0xFF000000);
        preview = new ImageView(context);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        preview.setImageBitmap(bitmap);
        // The bottom margin of 96 leaves room for the preset row and the button bar, each 48 high.
        layout.addView(preview, LayoutParamsFactory.create(-1, -1f, Gravity.TOP, 0, 0, 0, 96));

        HorizontalScrollView scroll = new HorizontalScrollView(context);
        LinearLayout presets = new LinearLayout(context);
        scroll.addView(presets);
        // The 48 bottom margin sets the preset row just above the button bar.
        layout.addView(scroll, LayoutParamsFactory.create(-1, 48f, Gravity.BOTTOM, 0, 0, 0, 48));
        for (int i = 0; i < NAMES.length; i++) {
            // A final copy of i lets each lambda keep its own index.
            final int index = i;
            TextView preset = CropSession.button(context, NAMES[i]);
            preset.setPadding(AppUtils.dp(16), 0, AppUtils.dp(16), 0);
            preset.setOnClickListener(v -> {
                // Only the preview's display is tinted here; the bitmap changes only when Done
                // calls filtered.
                filter = index;
                preview.setColorFilter(new ColorMatrixColorFilter(matrixOf(index)));
            });
            presets.addView(preset, LayoutParamsFactory.createLinear(-2, -1));
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setBackgroundColor(0x7f000000);
        // A half-transparent black bar across the bottom holds Cancel and Done, each taking half
        // its width.
        layout.addView(buttons, LayoutParamsFactory.create(-1, 48, Gravity.BOTTOM));
        TextView cancel = CropSession.button(context, context.getString(R.string.cancel));
        buttons.addView(cancel, LayoutParamsFactory.createLinear(0, -1, 1f));
        TextView done = CropSession.button(context, context.getString(R.string.ok));
        buttons.addView(done, LayoutParamsFactory.createLinear(0, -1, 1f));
        cancel.setOnClickListener(v -> {
            if (delegate != null)
                delegate.onCancel();
        });
        done.setOnClickListener(v -> {
            if (delegate != null)
                delegate.onFilterDone(filtered(), new ArrayList<>());
            // The editor closes after Done even when no delegate is set.
            finishFragment();
        });
        fragmentView = layout;
        return fragmentView;
    }

    /** The picture with the chosen filter drawn into a new bitmap. */
    Bitmap filtered() {
        // Original hands back the stored bitmap itself and makes no copy.
        if (filter == 0)
            return bitmap;
        // The result is the same size, and drawing at 0,0 fills all of it through the filter
        // paint.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrixOf(filter)));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /** Asks before the edit is dropped; onConfirm runs only when the user agrees. */
    public void confirmExit(Activity activity, Runnable onConfirm) {
        // Without an activity a dialog cannot be shown, and with no filter there is nothing to
        // lose, so it closes at once.
        if (activity == null || filter == 0) {
            onConfirm.run();
            return;
        }
        // Only the positive button runs onConfirm; the negative button or dismissing the dialog
        // leaves the editor open.
        AppUtils.createDialogBuilder(activity)
                .title(R.string.doodle_discard_title)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive((dialog, which) -> onConfirm.run())
                .show();
    }

    /** Back while the editor is open: the edit of entry is dropped, the editor closes, then after runs. */
    public void finishEditing(MediaItem entry, Runnable after) {
        // The editor is told to close before after runs.
        finishFragment();
        after.run();
    }

    @Override
    public boolean onBackPressed() {
        // Back does what Cancel does: it only tells the delegate.
        if (delegate != null)
            delegate.onCancel();
        return false;
    }
}
