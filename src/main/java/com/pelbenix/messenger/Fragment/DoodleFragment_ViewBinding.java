/*
 * Connects DoodleFragment's view fields to the views in its inflated layout. The constructor looks
 * up each required view by id and checks its type, and unbind sets the same eight fields back to
 * null.
 */
package com.pelbenix.messenger.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.view.DrawingView;

import butterknife.internal.Utils;

public class DoodleFragment_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind. It serves as the flag that a second unbind is
     * detected by.
     */
    private DoodleFragment target;

    @UiThread
    public DoodleFragment_ViewBinding(DoodleFragment target, View view) {
        this.target = target;

        // Each lookup fails at once if the id is missing or its view has another type. The quoted
        // field name goes into that error.
        target.rl_toolbar = Utils.findRequiredViewAsType(view, R.id.fragment_doodle_tool_bar, "field 'rl_toolbar'", RelativeLayout.class);
        target.ln_footer = Utils.findRequiredViewAsType(view, R.id.ln_footer, "field 'ln_footer'", LinearLayout.class);
        target.drawingView = Utils.findRequiredViewAsType(view, R.id.fragment_doodle_drawing_view, "field 'drawingView'", DrawingView.class);
        target.imageView_icColor = Utils.findRequiredViewAsType(view, R.id.fragment_doodle_ic_color, "field 'imageView_icColor'", ImageView.class);
        target.imageView_icBrush = Utils.findRequiredViewAsType(view, R.id.fragment_doodle_ic_brush, "field 'imageView_icBrush'", ImageView.class);
        target.imageView_icEraser = Utils.findRequiredViewAsType(view, R.id.fragment_doodle_ic_eraser, "field 'imageView_icEraser'", ImageView.class);
        target.imageView_icImage = Utils.findRequiredViewAsType(view, R.id.fragment_doodle_ic_image, "field 'imageView_icImage'", ImageView.class);
        target.imageView_icClear = Utils.findRequiredViewAsType(view, R.id.fragment_doodle_ic_clear, "field 'imageView_icClear'", ImageView.class);
    }

    @Override
    @CallSuper
    public final void unbind() {
        DoodleFragment target = this.target;
        // A second call throws instead of silently doing nothing, because target was set to null
        // on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The binding object drops the fragment first, then the fragment's view fields are set to
        // null so the old views can be released.
        this.target = null;

        target.rl_toolbar = null;
        target.ln_footer = null;
        target.drawingView = null;
        target.imageView_icColor = null;
        target.imageView_icBrush = null;
        target.imageView_icEraser = null;
        target.imageView_icImage = null;
        target.imageView_icClear = null;
    }
}
