/*
 * Selectable photo tile. setImageDrawable stores an attachment and loads its thumbnail, and every
 * check-box change is mirrored into a gray tint and the item's selected flag. A click checks the
 * box and reports the position given through setOnClickListener. setSelected sets the box from
 * outside once an item is bound.
 */
package com.pelbenix.messenger.activity.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import unnamed.HierarchyBuilder;
import unnamed.ImageRequestBuilder;
import unnamed.ImageScale;
import unnamed.OnItemClickListener;
import unnamed.AttachmentItem;

/**
 * Special view that shows single selectable image
 */
public class PhotoItem extends LinearLayout implements View.OnClickListener, CompoundButton
        .OnCheckedChangeListener {
    private SimpleDraweeView image;
    private CheckBox         checkBox;

    private int     position;
    private OnItemClickListener clickListener;
    private boolean                    suppressCallback;
    private AttachmentItem            item;

    /**
     * Reads item.path, so an item must have been bound with setImageDrawable before the box
     * changes.
     */
    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            cacheImage();
            // MULTIPLY with gray darkens the picture to mark it as selected, and clearing the
            // filter restores it.
            image.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            image.clearColorFilter();
        }

        AttachmentItem photo = this.item;
        System.out.println("checked "+isChecked+" for "+photo.path);
        // Writes the state into the shared AttachmentItem, so whoever holds the item sees the
        // selection.
        photo.selected = isChecked;
    }

    private void cacheImage(){
        image.setDrawingCacheEnabled(true);
        image.buildDrawingCache();
    }

    public void setImageDrawable(AttachmentItem photo) {
        item = photo;
        String uri = "file://" + photo.path;

        new ImageRequestBuilder()
                .setUri(uri)
                .setHierarchy(new HierarchyBuilder().setAllImages(ImageScale.THUMBNAIL))
                .setResizeOptions(200, 200)
                .into(image);
    }

    /**
     * Does nothing until an item is bound. It sets only the check box and does not call
     * super.setSelected.
     */
    @Override
    public void setSelected(boolean selected) {
        if (item == null) {
            return;
        }
        suppressCallback = true;
        checkBox.setChecked(selected);
        suppressCallback = false;
    }

    /**
     * The index is kept and handed back unchanged in onItemClick.
     */
    public void setOnClickListener(OnItemClickListener listener, int idx) {
        clickListener = listener;
        position = idx;
    }

    @Override
    public void onClick(View v) {
        // A click only selects and tells the listener the position: it needs a listener and does
        // nothing when the box is already checked, so it never unchecks.
        if (clickListener != null&&!checkBox.isChecked()) {
            checkBox.setChecked(true);
            cacheImage();
            image.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            clickListener.onItemClick(position, v);
        }
    }

    protected PhotoItem() {
        super(null);
    }
}
