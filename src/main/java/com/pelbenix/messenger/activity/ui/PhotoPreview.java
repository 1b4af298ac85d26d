/*
 * Zoomable photo preview with a caption field. The constructor inflates photo_preview, and clicks
 * on the zoom view are passed on to a listener given through setOnClickListener.
 */
package com.pelbenix.messenger.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.util.fresco.zoomable.ZoomableDraweeViewSupport;

/**
 * View that shows a zoomable image with a caption field
 */
public class PhotoPreview extends LinearLayout implements View.OnClickListener {
    private ZoomableDraweeViewSupport zoomView;
    private EditText        captionEdit;
    private View.OnClickListener clickListener;

    public PhotoPreview(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.photo_preview, this, true);
        zoomView = (ZoomableDraweeViewSupport) findViewById(R.id.photo_zoom_view);
        captionEdit = (EditText) findViewById(R.id.photo_edit_text);
        // The preview listens to its own zoom view, and onClick filters and forwards those clicks.
        zoomView.setOnClickListener(this);
    }

    public PhotoPreview(Context context, AttributeSet attrs) {
        // Both attribute constructors inflate exactly as the one-argument form does.
        this(context);
    }

    public PhotoPreview(Context context, AttributeSet attrs, int style) {
        this(context);
    }

    /**
     * Only stores the listener and does not register it on this layout, so only zoom-view clicks
     * reach it.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Forwards with the zoom view as the source, and does nothing while no listener is set.
        if (v.getId() == R.id.photo_zoom_view&&clickListener!=null) {
            clickListener.onClick(zoomView);
        }
    }

}
