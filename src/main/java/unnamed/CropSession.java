/*
 * Shows CropView over the whole page with a Cancel/Done bar at the bottom. bitmap and orientation
 * are read only once, in createView, so they must be set before the page is presented. Changing
 * them later does not reach the view.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.gallery_picker.Components.Crop.CropView;

/**
 * The crop editor opened from the media preview: set bitmap, orientation and delegate, then present
 * it. Done hands the cropped picture to delegate.onCropDone; Cancel or Back calls onCancel.
 */
public class CropSession extends BaseCaptionEnterView {
    public Bitmap bitmap;
    public int orientation;
    public CropSessionListener delegate;
    public CropView cropView;

    @Override
    public View createView(Context context) {
        // The action bar is opaque black so it matches the dark crop area.
        actionBar.setBackgroundColor(0xFF000000);
        FrameLayout layout = new FrameLayout(context);
        cropView = new CropView(context);
        cropView.setBitmap(bitmap, orientation);
        // The bottom margin of 48 matches the button bar's height, so the crop area does not run
        // under the buttons.
        layout.addView(cropView, LayoutParamsFactory.create(-1, -1f, Gravity.TOP, 0, 0, 0, 48));

        LinearLayout buttons = new LinearLayout(context);
        // The bar is translucent, so the picture stays faintly visible behind it.
        buttons.setBackgroundColor(0x7f000000);
        layout.addView(buttons, LayoutParamsFactory.create(-1, 48, Gravity.BOTTOM));
        TextView cancel = button(context, context.getString(R.string.cancel));
        buttons.addView(cancel, LayoutParamsFactory.createLinear(0, -1, 1f));
        TextView done = button(context, context.getString(R.string.ok));
        buttons.addView(done, LayoutParamsFactory.createLinear(0, -1, 1f));
        cancel.setOnClickListener(v -> {
            if (delegate != null)
                delegate.onCancel();
            // The page closes after the delegate has been told, so the delegate reacts while the
            // crop page is still on the stack.
            finishFragment();
        });
        done.setOnClickListener(v -> {
            if (delegate != null)
                delegate.onCropDone(cropView.getCroppedBitmap());
            finishFragment();
        });
        fragmentView = layout;
        return fragmentView;
    }

    static TextView button(Context context, String text) {
        TextView button = new TextView(context);
        // Labels are upper-cased here, so the string resources can stay in normal case.
        button.setText(text.toUpperCase());
        button.setTextColor(0xffffffff);
        button.setGravity(Gravity.CENTER);
        button.setBackground(DrawableUtils.createSelectorDrawable(0x40ffffff));
        return button;
    }

    @Override
    public boolean onBackPressed() {
        if (delegate != null)
            delegate.onCancel();
        // Back tells the delegate and returns true without calling super or finishFragment, unlike
        // the two buttons.
        return true;
    }
}
