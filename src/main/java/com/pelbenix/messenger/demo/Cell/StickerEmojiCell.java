/*
 * A FrameLayout cell for a sticker picker. It holds a centred 66 by 66 image and an optional emoji
 * label in the bottom-right corner. setSticker takes either an asset Uri or a Sticker and turns a
 * Sticker into a StickerViewItem with thumbnail and full URLs, an animated flag and a JSON
 * description. That stored object then drives getSticker, getStickerJson and the long-press
 * preview. Fade-in and press-scale are driven from drawChild, which advances alpha and scale by
 * elapsed wall-clock time and keeps invalidating until both reach their targets.
 */
package com.pelbenix.messenger.demo.Cell;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

import unnamed.EmojiLoader;
import unnamed.LayoutParamsFactory;
import unnamed.Sticker;
import unnamed.StickerViewItem;
import unnamed.AppUtils;
import unnamed.ImageRequestBuilder;
import unnamed.HierarchyBuilder;
import unnamed.ImageScale;
import unnamed.TextRange;

public class StickerEmojiCell extends FrameLayout {

    /**
     * After setSticker this holds either the Uri or the StickerViewItem built from a Sticker; it
     * stays null until the first non-null call.
     */
    private Object sticker;
    private TextView label;
    private SimpleDraweeView image;
    /**
     * Starts at 0. With lastDrawTime also 0, the first draw's delta is the whole current epoch
     * time, so scale clamps to 1 at once rather than animating up.
     */
    private float scale;
    private long lastDrawTime;
    private boolean scaled;
    /**
     * Public, so callers start a fade by setting it. The first delta is measured from
     * lastDrawTime, so a fade begun without setScaled having refreshed that time jumps straight to
     * full alpha.
     */
    public boolean fadingIn;
    private float alpha = 1.0f;
    private long fadeElapsed;
    private static AccelerateInterpolator interpolator = new AccelerateInterpolator(0.5f);

    @SuppressLint("RtlHardcoded")
    public StickerEmojiCell(Context context) {
        super(context);
        image = new SimpleDraweeView(context);
        addView(image, LayoutParamsFactory.create(66, 66, Gravity.CENTER));

        // The preview opens only for StickerViewItem stickers. Asset Uris return false, so the
        // long press is not consumed.
        image.setOnLongClickListener(view -> showStickerMenu(context, view));

        label = new TextView(context);
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the label text is 16dp.
        label.setTextSize(1, 16);
        addView(label, LayoutParamsFactory.create(28, 28, Gravity.RIGHT | Gravity.BOTTOM));
    }

    private boolean showStickerMenu(Context context, View view) {
        if (sticker instanceof StickerViewItem) {
            AppUtils.showStickerPreview(context, image, (StickerViewItem) sticker);
            return true;
        }
        return false;
    }


    public Bitmap getSticker() {
        if (sticker instanceof Uri) {
            InputStream is = null;
            try {
                is = getContext().getAssets().open(String.valueOf(sticker).replace("asset:///", ""));
                return BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                return null;
            } finally {
                // The stream is closed on both the success and failure paths, and a failing close
                // is ignored.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } else {

            String path = ImageRequestBuilder.getCachedPath(String.valueOf(Uri.parse(((StickerViewItem) sticker).thumbUrl)));

            return BitmapFactory.decodeFile(path);
        }
    }

    public String getStickerJson() {
        if (sticker instanceof StickerViewItem) {
            return ((StickerViewItem) sticker).json.toString();
        } else {
            // Asset Uri stickers carry no JSON, so callers get an empty string.
            return "";
        }

    }

    public void setSticker(Object sticker, boolean showEmoji) {
        // A null sticker leaves the previous image, label and stored sticker in place.
        if (sticker == null) {
            return;
        }
        if (sticker instanceof Uri) {

            this.sticker = sticker;
            ImageRequestBuilder builder = new ImageRequestBuilder();
            builder.uri = (Uri) this.sticker;
            builder.setHierarchy(new HierarchyBuilder().setAllImages(ImageScale.ASSET))
                    .into(image);


        } else {
            // Any non-Uri value must be a Sticker, or this cast throws.
            Sticker s = (Sticker) sticker;
            StickerViewItem stickerViewItem = new StickerViewItem();
            this.sticker = stickerViewItem;

            try {

                // The JSON built here holds sticker_name, emoji and the parsed static images, plus
                // animate for animated stickers; it is stored as stickerViewItem.json.
                JSONObject stickerJson = new JSONObject();
                stickerJson.put("sticker_name", s.name);
                stickerJson.put("emoji", s.emoji);
                stickerJson.put("static",
                        new JSONObject(s.staticJson));

                // Static stickers take the thumbnail from key "128" and the full image from "512".
                // Animated ones take their full image from "256", and each entry is read as its
                // "webp" string.
                if (TextUtils.isEmpty(s.animateJson)) {

                    JSONObject images = new JSONObject(s.staticJson);
                    stickerViewItem.thumbUrl = images.getJSONObject("128").
                            getString("webp");
                    stickerViewItem.fullUrl = images.getJSONObject("512").
                            getString("webp");
                    stickerViewItem.animated = false;
                } else {
                    stickerJson.put("animate",
                            new JSONObject(s.animateJson));

                    JSONObject images = new JSONObject(s.animateJson);
                    stickerViewItem.thumbUrl = images.getJSONObject("128").
                            getString("webp");
                    stickerViewItem.fullUrl = images.getJSONObject("256").
                            getString("webp");
                    stickerViewItem.animated = true;

                }
                stickerViewItem.json = stickerJson;

            } catch (Exception e) {
                e.printStackTrace();
            }

            HierarchyBuilder builder= new HierarchyBuilder().setAllImages(ImageScale.NETWORK);

            // Animated stickers get an empty overlay on the hierarchy, while static ones keep the
            // plain network-image hierarchy.
            if(stickerViewItem.animated){
                builder.setEmptyOverlay();
            }
            // Only the thumbnail is loaded into the cell, with retry enabled; fullUrl is kept for
            // other uses.
            new ImageRequestBuilder()
                    .setUri(stickerViewItem.thumbUrl)
                    .enableRetry()
                    .setHierarchy(builder)
                    .into(image);


        }

        if (showEmoji) {
            // Uri stickers have no emoji, so the label is set to empty text but still shown.
            CharSequence result = sticker instanceof Sticker ? ((Sticker) sticker).emoji : "";
            TextRange result2 = EmojiLoader.replaceEmoji(result, label.getPaint());

            label.setText(result2.text);

            label.setVisibility(VISIBLE);
        } else {
            label.setVisibility(INVISIBLE);
        }
    }

    public void setScaled(boolean value) {
        scaled = value;
        // Resetting the timestamp makes the first animation step measure time from now, not from
        // the last frame drawn.
        lastDrawTime = System.currentTimeMillis();
        invalidate();

    }

    @Override
    public void invalidate() {
        label.invalidate();
        super.invalidate();
    }

    // Animates the fade-in alpha and the pressed scale of the sticker image.
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        // The step runs only for the image child, and only while fading or while scale is off its
        // target: 1.0 when not scaled, 0.8 when scaled.
        if (child == this.image && (fadingIn || (!scaled && scale != 1.0f) || (scaled && scale != 0.8f))) {
            long newTime = System.currentTimeMillis();
            long delta = newTime - lastDrawTime;
            lastDrawTime = newTime;
            if (fadingIn) {
                fadeElapsed += delta;
                if (fadeElapsed > 1050) fadeElapsed = 1050;
                // A fade runs 1050 ms from half to full opacity. AccelerateInterpolator(0.5f)
                // gives t to the power 1, so 525 ms elapsed gives t = 0.5 and alpha = 0.75.
                alpha = 0.5f + 0.5f * interpolator.getInterpolation(fadeElapsed / 1050.0f);
                if (alpha >= 1.0f) {
                    fadingIn = false;
                    alpha = 1.0f;
                }
                this.image.setAlpha(alpha);
            } else {
                // Inside this branch scale grows when not scaled and shrinks when scaled, at 1/400
                // per millisecond. A 40 ms frame moves it by 0.1, so a full press from 1.0 to 0.8
                // takes 80 ms.
                if (!scaled || scale == 0.8f) {
                    scale += delta / 400.0f;
                    if (scale > 1.0f) scale = 1.0f;
                } else {
                    scale -= delta / 400.0f;
                    if (scale < 0.8f) scale = 0.8f;
                }
            }

            this.image.setScaleX(scale);
            this.image.setScaleY(scale);
            this.image.invalidate();
            // Invalidating again requests the next frame, and the loop stops once the condition
            // above is false.
            invalidate();
        }
        return result;
    }
}
