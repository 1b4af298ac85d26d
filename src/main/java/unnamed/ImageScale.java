package unnamed;

import com.facebook.drawee.drawable.ScalingUtils.ScaleType;

/**
 * Scale types of Fresco's image hierarchy (ScalingUtils.ScaleType) under the names the callers use:
 * avatars and thumbnails fill their square, sticker and placeholder images fit inside their box.
 */
public final class ImageScale {
    public static final ScaleType CENTER = ScaleType.CENTER;
    public static final ScaleType CENTER_CROP = ScaleType.CENTER_CROP;
    public static final ScaleType FIT_CENTER = ScaleType.FIT_CENTER;
    public static final ScaleType THUMBNAIL = ScaleType.CENTER_CROP;
    public static final ScaleType AVATAR_SCALE = ScaleType.CENTER_CROP;
    public static final ScaleType PLACEHOLDER_SCALE = ScaleType.CENTER_INSIDE;
    public static final ScaleType DEFAULT = ScaleType.FIT_CENTER;
    public static final ScaleType DEFAULT_SCALE = ScaleType.FIT_CENTER;
    public static final ScaleType ASSET = ScaleType.FIT_CENTER;
    public static final ScaleType NETWORK = ScaleType.FIT_CENTER;

    private ImageScale() {
    }
}
