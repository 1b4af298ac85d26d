/*
 * Album row view that inflates item_album into itself and fills a thumbnail, a name and a count.
 * Callers construct it and then use the three setters.
 */
package com.pelbenix.messenger.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;

import unnamed.HierarchyBuilder;
import unnamed.ImageRequestBuilder;
import unnamed.ImageScale;

/**
 * Special view that shows album information
 * Its name and count
 */
public class AlbumItem extends LinearLayout {
    private SimpleDraweeView albumImage;
    private ImageView        iconView;
    private TextView         countView;
    private TextView         nameView;


    public AlbumItem(Context context) {
        this(context, null);
    }

    public AlbumItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.item_album, this, true);
        albumImage = (SimpleDraweeView) findViewById(R.id.album_album_image);
        iconView = (ImageView) findViewById(R.id.album_select_image);
        nameView = (TextView) findViewById(R.id.album_name);
        countView = (TextView) findViewById(R.id.album_text_count);
    }

    public AlbumItem(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public void setAlbumImage(String path) {
        String url = "file://" + path;
        new ImageRequestBuilder()
                .setUri(url)
                .setHierarchy(new HierarchyBuilder().setAllImages(ImageScale.THUMBNAIL))
                .setResizeOptions(200, 200)
                .into(albumImage);
    }

    public void setName(CharSequence text) {
        nameView.setText(text);
    }

    public void setCount(int count) {
        // The count is shown as hint text, for example 12 becomes "12", and the text itself is
        // left unchanged.
        countView.setHint(String.valueOf(count));
    }
}
