/*
 * Helpers for the profile gallery: turning server JSON into MediaItem2 and ThumbnailSize, starting
 * the interactive upload, picking a pager transition by name, preparing a picked video's path and
 * sending like or unlike requests. The interactive upload is a callback chain: showUploadDialog
 * opens a progress dialog and requests a signed target, SignResponseListener starts the file
 * upload, UploadStatusListener reports progress and registers the finished file, and
 * UploadResponseListener closes the dialog and calls the caller's HttpCallback.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.ProgressView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class GalleryUtils {

    /**
     * Each field is copied only when its key is present and not JSON null, so an absent key leaves
     * MediaItem2's default.
     */
    public static MediaItem2 parseItem(JSONObject item) throws JSONException {
        MediaItem2 i = new MediaItem2();
        if (item.has("_id") && !item.isNull("_id")) {
            i.id = item.getString("_id");
        }
        if (item.has("user_id") && !item.isNull("user_id")) {
            i.userId = item.getLong("user_id");
        }
        if (item.has("width") && !item.isNull("width")) {
            i.width = item.getInt("width");
        }
        if (item.has("height") && !item.isNull("height")) {
            i.height = item.getInt("height");
        }
        if (item.has("path") && !item.isNull("path")) {
            // The server's path is the remote location and goes to url; a local path is built only
            // for videos below.
            i.url = item.getString("path");
        }
        if (item.has("date") && !item.isNull("date")) {
            i.date = item.getLong("date");
        }
        if (item.has("type") && !item.isNull("type")) {
            i.type = item.getString("type");
            if ("video".equalsIgnoreCase(i.type)) {
                if (item.has("filename") && !item.isNull("filename")) {
                    i.filename = item.getString("filename");
                    // Videos map to the FileUtils root + "Video" + separator + filename, e.g.
                    // clip.mp4 becomes <root>Video/clip.mp4 where the separator is a slash.
                    String videoDir = FileUtils.getRootPath() + "Video" + File.separator;
                    String videoPath = videoDir + i.filename;
                    // A filename such as ../x.mp4 resolves outside the Video directory and is
                    // rejected, leaving path and downloadId unset.
                    if (isInsideDirectory(videoDir, videoPath)) {
                        i.path = videoPath;
                        // downloadId is derived from both the remote url and the local path, so
                        // url must be set before this point.
                        i.downloadId = FileUtils.getDownloadId(i.url, i.path);
                    }
                }
            }
        }
        if (item.has("caption") && !item.isNull("caption")) {
            i.caption = item.getString("caption");
        }
        if (item.has("is_avatar") && !item.isNull("is_avatar")) {
            i.isAvatar = item.getString("is_avatar");
        }
        if (item.has("liked") && !item.isNull("liked")) {
            // Only the integer 1 counts as liked; 0 or any other number gives false.
            i.liked = item.getInt("liked") == 1;
        }
        if (item.has("likes") && !item.isNull("likes")) {
            i.likes = item.getInt("likes");
        }
        // The thumbnail is kept both as text in thumbnails and parsed into state; getJSONObject
        // throws JSONException when the value is not an object, which fails the whole parse.
        if (item.has("thumbnail") && !item.isNull("thumbnail")) {
            i.thumbnails = item.getString("thumbnail");
            i.state = parseThumbnail(item.getJSONObject("thumbnail"));
        }
        return i;
    }

    private static boolean isInsideDirectory(String directory, String path) {
        try {
            // Canonical paths resolve .. segments and symbolic links before comparing, and the
            // trailing separator stops a sibling such as Video2 from passing as inside Video.
            String base = new File(directory).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

    /**
     * Missing or null sizes keep ThumbnailSize's defaults.
     */
    public static ThumbnailSize parseThumbnail(JSONObject item) throws JSONException {
        ThumbnailSize state = new ThumbnailSize();
        if (item.has("small") && !item.isNull("small")) {
            state.small = item.getString("small");
        }
        if (item.has("large") && !item.isNull("large")) {
            state.large = item.getString("large");
        }
        return state;
    }

    /** GalleryProfileDetailItemsFragment's name for showUploadDialog. */
    public static void uploadGalleryImage(Fragment fragment, String type, String filePath, String caption, HttpCallback callback) {
        showUploadDialog(fragment, type, filePath, caption, callback);
    }

    public static void showUploadDialog(Fragment fragment, String type, String filePath, String caption, HttpCallback callback) {
        // When the fragment is not visible nothing happens, and the callback is never called.
        if (fragment.isVisible()) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(fragment.getContext()).inflate(R.layout.upload_dialog, null, false);
            ProgressView progressView = (ProgressView) layout.findViewById(R.id.upload_progressbar);
            ProgressView spinner = (ProgressView) layout.findViewById(R.id.upload_spinner);
            TextView title = (TextView) layout.findViewById(R.id.upload_title);
            if (SmsApp.isPersianLanguage) {
                // Reverse the order of the dialog's children for right-to-left display
                View children[] = new View[layout.getChildCount()];
                for (int i = 0; i < layout.getChildCount(); i++) {
                    children[i] = layout.getChildAt(i);
                }
                layout.removeAllViews();
                for (int i = children.length - 1; i >= 0; i--) {
                    layout.addView(children[i]);
                }
            }
            title.setTextColor(ThemeManager.getColor("defaultTitle"));
            // The dialog is shown before the sign request goes out; later steps dismiss it through
            // SignResponseListener's reference.
            MaterialDialog dialog = AppUtils.createDialogBuilder(fragment.getContext()).customView(layout, false).show();
            String url = ApiConfig.baseUrl + "/gallery/sign.json?type=" + type;
            // Asynchronous sign request; the views, dialog and upload details travel in
            // SignResponseListener, which every later step reads.
            HttpClient.getInstance().request(url, 0, new SignResponseListener(fragment, spinner, progressView, callback, dialog, caption, type, filePath));
        }
    }

    public static Animation createAnimation(Context context, Animation.AnimationListener listener) {
        // Loads the fade-in from R.anim.animation_fadein and returns it unstarted, with
        // SmoothInterpolator and the given listener attached.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.animation_fadein);
        animation.setInterpolator(new SmoothInterpolator());
        animation.setAnimationListener(listener);
        return animation;
    }

    /**
     * Runs AppUtils.prepareVideo and returns result[1], else result[2], else an empty string. A
     * non-empty result[0] is shown as a toast and gives an empty return, so callers treat an empty
     * string as no usable path.
     */
    static String resolveMediaPath(Fragment fragment, Uri uri) {
        SmsApp.debugMessages.add("startTranscoding UtilsGalleryProfile");
        String result[] = AppUtils.prepareVideo(uri, fragment, 106);
        if (!TextUtils.isEmpty(result[0])) {
            AppUtils.showToast(result[0]);
            return "";
        }
        if (!TextUtils.isEmpty(result[1])) {
            return result[1];
        }
        if (!TextUtils.isEmpty(result[2])) {
            return result[2];
        }
        return "";
    }

    /**
     * Maps a settings name to a transformer; "transformer_default" and any unknown name return
     * null. A null name throws NullPointerException in the string switch.
     */
    public static ViewPager.PageTransformer createPageTransformer(String transformerName) {
        ViewPager.PageTransformer transformer = null;
        switch (transformerName) {
            case "transformer_default":
                break;
            case "transformer_accordion":
                transformer = new AccordionPageTransformer();
                break;
            case "transformer_depth":
                transformer = new DepthPageTransformer();
                break;
            case "transformer_zoom_out":
                transformer = new ZoomOutPageTransformer();
                break;
            case "transformer_fade":
                transformer = new FadePageTransformer();
                break;
            case "transformer_flip":
                transformer = new FlipPageTransformer();
                break;
            case "transformer_layer":
                transformer = new LayerPageTransformer();
                break;
            case "transformer_scale":
                transformer = new ScalePageTransformer();
                break;
            case "transformer_cube":
                transformer = new CubePageTransformer();
                break;
            case "transformer_door":
                transformer = new DoorPageTransformer();
                break;
        }
        return transformer;
    }

    /**
     * Sends unlike when the item is already liked and like otherwise, with only the item id. The
     * item is not changed here: LikeToggleListener updates it when the reply arrives. A null item
     * sends nothing.
     */
    public static void toggleLike(MediaItem2 item) {
        if (item != null) {
            String endPoint;
            if (item.liked) {
                endPoint = "/gallery/unlike.json";
            } else {
                endPoint = "/gallery/like.json";
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("id", item.id);
            HttpClient.getInstance().request(ApiConfig.baseUrl + endPoint, 1, params, new LikeToggleListener(item));
        }
    }
}
