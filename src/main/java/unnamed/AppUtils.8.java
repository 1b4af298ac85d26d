package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.activity.TranscodeAvtivity;
import com.pelbenix.messenger.app.SmsApp;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import java.io.File;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUtils {

    static final Object lock = new Object();
    /**
     * Index i holds the Persian digit of value i, aligned with latinDigits.
     */
    private final static char[] persianDigits = {'۰', '۱', '۲', '۳', '۴', '۵', '۶', '۷', '۸', '۹'};
    private final static char[] latinDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    private final static char[] hexDigits = "0123456789abcdef".toCharArray();
    public static int gridSpan = 4;
    public static boolean enabled = false;
    public static DialogInterface dialog;
    public static float density;
    public static Point screenSize;
    public static DisplayMetrics displayMetrics;
    private static RectF rect;
    private static Paint paint;

    /**
     * Decodes a downsampled bitmap from a file path or a uri and applies the EXIF rotation of the file.
     *
     * @param fill   if true the larger of the two scale ratios is used, otherwise the smaller one
     * @param rgb565 if true the bitmap is decoded as RGB_565
     * @return the decoded bitmap, or null if it could not be decoded
     */
    public static Bitmap loadScaledBitmap(String path, Uri uri, float maxWidth, float maxHeight, boolean fill, boolean rgb565) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;

        float photoW;
        float photoH;
        float scaleFactor = 1;

        Bitmap bitmap = null;

        if (path == null && uri != null && uri.getScheme() != null) {
            String imageFilePath = null;
            // An android.resource uri has no file path. Leaving path null makes it decode through
            // the content resolver stream, as do uris whose path lookup fails.
            if (uri.getScheme().equalsIgnoreCase("android.resource"))
                path = null;
            else if (uri.getScheme().contains("file")) {
                path = uri.getPath();
            } else {
                try {
                    imageFilePath = getFilePathFromUri(uri);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                path = imageFilePath;
            }
        }

        InputStream inputStream = null;
        if (path != null) {
            // This strips the prefix when the caller passes a file-uri string as a path.
            path = path.replace("file://", "");
            BitmapFactory.decodeFile(path, opts);
        } else if (uri != null) {
            try {
                inputStream = SmsApp.appContext.getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(inputStream, null, opts);
                inputStream.close();
                // The bounds pass used up the stream, so it is opened again for the real decode.
                // This second stream is closed in the finally of the uri branch.
                inputStream = SmsApp.appContext.getContentResolver().openInputStream(uri);
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;

        }

        photoW = opts.outWidth;
        photoH = opts.outHeight;
        if (fill) {
            // max keeps the decoded image within both limits, and min only brings one side down to
            // its limit. For a 4000x3000 photo in a 1000x1000 box, max gives 4 and a 1000x750
            // result. min gives 3, which the decoder rounds down to the power of two 2, for a
            // 2000x1500 result.
            scaleFactor = Math.max(photoW / maxWidth, photoH / maxHeight);
        } else {
            scaleFactor = Math.min(photoW / maxWidth, photoH / maxHeight);
        }
        // A factor below 1 means the source is already small. Clamping it keeps inSampleSize at
        // least 1, so images are never upscaled.
        if (scaleFactor < 1) {
            scaleFactor = 1;
        }
        opts.inJustDecodeBounds = false;

        // The cast truncates, so 3.9 becomes 3, and the decoder may lower it again to a power of
        // two.
        opts.inSampleSize = (int) scaleFactor;

        if (rgb565) {
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        String newImgPath = null;
        if (path != null) {
            newImgPath = path;
        }

        Matrix matrix = null;

        // EXIF rotation is only read when a file path is known. Stream-decoded images keep their
        // stored orientation. Orientations other than 90, 180 and 270 leave an identity matrix,
        // and an EXIF read error leaves the matrix null.
        if (newImgPath != null) {
            try {
                ExifInterface exif = new ExifInterface(newImgPath);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                matrix = new Matrix();
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        matrix.postRotate(90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        matrix.postRotate(180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        matrix.postRotate(270);
                        break;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (path != null) {
            try {
                bitmap = BitmapFactory.decodeFile(path, opts);
                if (bitmap != null) {
                    Bitmap b = BitmapUtils2.createBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), matrix);
                    // createBitmap can return the same instance when nothing changes. Recycling it
                    // then would destroy the result, so only a distinct copy replaces the source.
                    if (b != bitmap) {
                        bitmap.recycle();
                        bitmap = b;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                // After a failure, the decode is retried once if nothing was decoded. If only the
                // rotation failed, the unrotated bitmap is returned.
                if (bitmap == null) {
                    try {
                        bitmap = BitmapFactory.decodeFile(path, opts);
                    } catch (Throwable e2) {
                        e2.printStackTrace();
                    }
                }
                if (bitmap != null) {
                    try {
                        Bitmap b = BitmapUtils2.createBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), matrix);
                        if (b != bitmap) {
                            bitmap.recycle();
                            bitmap = b;
                        }
                    } catch (Throwable e2) {
                        e2.printStackTrace();
                    }
                }
            }
        } else if (uri != null) {
            try {
                bitmap = BitmapFactory.decodeStream(inputStream, null, opts);
                if (bitmap != null) {
                    Bitmap b = BitmapUtils2.createBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), matrix);
                    if (b != bitmap) {
                        bitmap.recycle();
                        bitmap = b;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                try {
                    inputStream.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    public static Uri getResourceUri(int resourceId) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(SmsApp.appContext.getResources().getResourcePackageName(resourceId))
                .appendPath(SmsApp.appContext.getResources().getResourceTypeName(resourceId))
                .appendPath(SmsApp.appContext.getResources().getResourceEntryName(resourceId))
                .build();
    }

    private static int findIdByTag(String tag) {
        int result = -1;
        try {
            for (Integer id : ContactController.getInstance().contactsById.keySet()) {
                // The tag keeps its leading '@' and is matched without regard to case. The first
                // contact found in key-set order wins.
                if (tag.equalsIgnoreCase("@" + ContactController.getInstance().contactsById.get(id).username)) {
                    return ContactController.getInstance().contactsById.get(id).userId;
                }
            }
        } catch (Exception e) {
            // Both "not found" and any lookup error return -1, which callers treat as no mention.
            return -1;
        }
        return result;
    }

    /**
     * Collects the ids of the contacts mentioned with "@" in the message.
     */
    public static JSONArray parseHashtags(String message) {
        JSONArray mentions = new JSONArray();
        int lastindex = message.length() - 1;
        for (int i = message.length() - 1; i >= 0; i--) {
            char ch = message.charAt(i);

            char pre;
            if (i == 0)
                pre = ' ';
            else
                pre = message.charAt(i - 1);

            EventLogger.logEvent("HASHTAG", String.valueOf(pre));
            if (i == 0 || pre == ' ' || pre == '\n')
                if (ch == '@') {

                    // Mentions are found by walking the message backwards, and lastindex marks the
                    // end of the word being built. For "hi @ali @reza" the first match is "@reza"
                    // (8..12), then "@ali " (3..7), which trim() turns into "@ali". The ids
                    // therefore come out last mention first. Duplicate mentions are added again,
                    // and an empty message gives an empty array.
                    String newmention = message.substring(i, lastindex + 1);
                    newmention = newmention.trim();
                    newmention = newmention.replaceAll("\n", "");
                    lastindex = i - 1;
                    EventLogger.logEvent("HASHTAG", newmention);
                    int id = findIdByTag(newmention);
                    if (id != -1)
                        mentions.put(id);
                } else {
                    // A word that starts at a space or newline without '@' still moves the end
                    // marker, so a later mention never takes the plain words that follow it.
                    lastindex = i - 1;
                }
        }
        return mentions;
    }

    public static void checkUserActive(Fragment fragment) {
        try {
            LocationPrefs.getPrefs();
            // Logging off needs both an empty stored token and a user id of 0. Either one alone
            // keeps the session.
            if (TextUtils.isEmpty(LocationPrefs.getString("PROPERTY_TOKEN", "")) &&
                    ContactController.getInstance().getMyContact().userId == 0) {
                // The fragment's back stack is popped before logOff runs.
                if (fragment != null)
                    fragment.getActivity().getSupportFragmentManager().popBackStack();
                SmsApp.debugMessages.add("logOff-start--checkUserActive");
                logOff();
            }
        } catch (Exception e) {
            logTrace(AppUtils.class, "checkUserActive");
        }
    }

    @SuppressLint("StringFormatInvalid")
    public static boolean validateUsername(String username, int usernameMinLength, boolean showToast) {
        // Checks run in this order, and only the first failing rule produces a toast. Because the
        // 32-character limit is tested first, a minimum above 32 can never pass.
        if (username.length() > 32) {
            if (showToast)
                AppUtils.showToast(String.format(SmsApp.appContext.getString(2131756017), 32));
            return false;
        } else if (username.length() < usernameMinLength) {
            if (showToast)
                AppUtils.showToast(String.format(SmsApp.appContext.getString(2131756016), usernameMinLength));
            return false;
        } else if (username.startsWith("_") || username.endsWith("_")) {
            if (showToast)
                AppUtils.showToast(SmsApp.appContext.getString(2131756013));
            return false;
        } else if (username.startsWith(".") || username.endsWith(".")) {
            if (showToast)
                AppUtils.showToast(SmsApp.appContext.getString(2131756012));
            return false;
        } else {
            for (int a = 0; a < username.length(); a++) {
                char ch = username.charAt(a);
                // Only ASCII letters, digits, '_' and '.' are allowed, so Persian or other
                // non-ASCII letters are rejected.
                if (!(ch >= '0' && ch <= '9' || ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z' || ch == '_' || ch == '.')) {
                    if (showToast)
                        AppUtils.showToast(SmsApp.appContext.getString(2131756015));
                    return false;
                }
            }
        }
        return true;
    }

    public static void fetchFcmToken() {
        LocationPrefs.getPrefs();
        // A token is only requested when none is stored. An empty result is not saved, so a later
        // call tries again.
        if (TextUtils.isEmpty(LocationPrefs.getString("FCM_TOKEN", "")))
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FirebaseApp.initializeApp(SmsApp.appContext);
                        String token = FirebaseInstanceId.getInstance().getToken();
                        prepareLooper();
                        if (!TextUtils.isEmpty(token)) {
                            LocationPrefs.putString("FCM_TOKEN", token);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }).start();
    }

    public static String[] prepareVideo(Uri mUri, Fragment ctx, int VIDEO_RESULT) {
        // Result slots: [0] too-small message, [1] path to send as is, [2] path on API below 18,
        // [3] low-storage message. All stay null when the transcode screen was started.
        String[] ret = new String[4];
        boolean isConversion = false;

        String filePath = "";
        try {
            filePath = getFilePathFromUri(mUri);
            if (TextUtils.isEmpty(filePath))
                filePath = mUri.getPath();
        } catch (Exception e) {
            filePath = mUri.getPath();
        }

        // Rotation stays 0 when metadata is missing or unparsable, or on API below 17.
        int orientation = 0;
        try {
            MediaMetadataRetriever r = new MediaMetadataRetriever();
            r.setDataSource(filePath);
            if (Build.VERSION.SDK_INT >= 17) {
                String orientationString = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                orientation = Integer.parseInt(orientationString);
            }
        } catch (Exception ignored) {
        }

        File videoFile = new File(filePath);
        // A missing or unreadable path has length 0, so it also ends up here as too small.
        if (videoFile.length() < 50000L) {
            ret[0] = SmsApp.appContext.getString(2131756233);
            return ret;
        }

        String extension = "";
        // Without a dot, i is -1 and the whole path becomes the "extension". It matches neither
        // format, so the file is sent unconverted.
        int i = filePath.lastIndexOf(".");
        if (filePath.length() > i + 1) {
            extension = filePath.substring(i + 1);
        }
        if (extension.length() > 0) {
            isConversion = (extension.equalsIgnoreCase("3gp"));
            if (extension.equalsIgnoreCase("mp4"))
                isConversion = true;
        }
        if (!isConversion) {
            ret[1] = filePath;
            return ret;
        }

        if (Build.VERSION.SDK_INT < 18) {
            ret[2] = filePath;
        } else {
            File file = new File(mUri.toString());
            // The space check requires about 105 MB of headroom on top of the file length.
            StorageSpaceGuard spaceGuard = new StorageSpaceGuard(file.length() + 105000000L, ctx.getContext(), 1L);
            spaceGuard.showDialog = true;
            if (spaceGuard.hasEnoughSpace()) {

                Intent videoIntent = new Intent(SmsApp.appContext, TranscodeAvtivity.class);
                videoIntent.putExtra("uri", mUri.toString());
                videoIntent.putExtra("rotation", orientation);
                ctx.startActivityForResult(videoIntent, VIDEO_RESULT);
            } else {
                ret[3] = SmsApp.appContext.getString(2131755832);
            }
        }
        return ret;
    }

    public static String captureVideo(final Fragment fragment, int REQUEST_TAKE_VIDEO) {
        String mAttachedFileName = null;
        // Null is returned when the fragment is hidden, there is no camera, permission is not yet
        // granted, or no file was created.
        if (fragment.isVisible()) {
            if (!hasCamera()) {
                AppUtils.showToast("No video support");
                return mAttachedFileName;
            }
            PermissionHelper.getInstance();
            if (PermissionHelper.requestCameraPermission(fragment.getActivity())) {
                try {
                    Intent captureVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    File videoFile = createVideoFile();
                    if (videoFile != null) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            Uri contentUri = FileProvider.getUriForFile(fragment.getContext(), "ir.rightel.riphone.provider", videoFile);
                            captureVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                            captureVideoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            captureVideoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else if (Build.VERSION.SDK_INT >= 18) {
                            captureVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
                        }
                        captureVideoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, Constants.VIDEO_MAX_LIMIT);
                        mAttachedFileName = videoFile.getAbsolutePath();
                    }
                    // The capture is started even without an output file, and in that case the
                    // camera app chooses where to save.
                    fragment.startActivityForResult(captureVideoIntent, REQUEST_TAKE_VIDEO);
                } catch (Exception e) {
                    CrashReporter.report();
                }
            }
        }
        return mAttachedFileName;
    }

    public static AvatarDrawable createAvatar(String name, String color) {
        return AvatarDrawable.builder().build(getInitials(name), Color.parseColor(color));
    }

    public static void saveFile(Context context, final File file, final String path) {
        // A null target or a missing source returns silently, with no dialog shown.
        if (path == null)
            return;
        if (!file.exists())
            return;

        ProgressDialog progressDialog = null;
        if (context != null) {
            try {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(context.getString(2131755210));
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMax(100);
                // The dialog is created on the calling thread, so a non-null context needs a
                // looper thread. Its maximum of 100 is never advanced here.
                progressDialog.show();
            } catch (Exception e) {
                AppUtils.logTrace(ComposeFragment.class, "saveFile");
            }
        }

        final ProgressDialog finalProgressDialog = progressDialog;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    copyFile(file, new File(path));
                } catch (Exception e) {
                    AppUtils.logTrace(ComposeFragment.class, "saveFile-1");
                } finally {
                    if (finalProgressDialog != null)
                        try {
                            finalProgressDialog.dismiss();
                        } catch (Exception e) {
                            AppUtils.logTrace(ComposeFragment.class, "saveFile-2");
                        }
                }
            }
        }).start();
    }

    public static void createShortcut(GroupInfo2 groupInfo) {
        try {
            // Handler() needs a looper on the calling thread, and the shortcut broadcast runs on
            // that looper 500 ms later.
            prepareLooper();
            new Handler().postDelayed(() -> {
                Intent shortcut = buildShortcutIntent(groupInfo);
                if (shortcut != null)
                    SmsApp.appContext.sendBroadcast(shortcut);
            }, 500);
        } catch (Exception e) {
            AppUtils.reportErrorDelayed(e);
        }
    }

    @SuppressLint("WrongConstant")
    private static Intent buildShortcutIntent(GroupInfo2 groupInfo) {
        if (groupInfo == null)
            return null;

        long gid = groupInfo.id;

        Intent shortcutIntent = new Intent(SmsApp.appContext, MainActivity.class);
        shortcutIntent.putExtra("groupId", gid);
        // The group id goes into the action because extras do not make intents distinct. Without
        // it, shortcuts for different groups would be treated as equal.
        shortcutIntent.setAction("com.pelbenix.messenger.openchat" + gid);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        String name = groupInfo.name;
        String avatar = groupInfo.getAvatar();

        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // This asks the launcher not to add a second copy of an existing shortcut.
        addIntent.putExtra("duplicate", false);

        Bitmap bitmap = null;
        if (avatar != null) {
            Bitmap roundBitmap = null;
            try {
                BackgroundTask getFileTask = new BackgroundTask();
                // get() blocks this thread until the avatar task finishes.
                bitmap = getFileTask.execute(avatar).get();
                if (bitmap != null) {
                    // round avatar with a small badge in the bottom right corner
                    int size = AppUtils.dp(58);
                    roundBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                    roundBitmap.eraseColor(0);
                    Canvas canvas = new Canvas(roundBitmap);
                    BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    // paint and rect are static and shared by every call after the first.
                    if (paint == null) {
                        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        rect = new RectF();
                    }
                    // The scale comes from the width alone. A square avatar fills the icon, and
                    // corner radii equal to the size give a circle.
                    float scale = size / (float) bitmap.getWidth();
                    canvas.save();
                    canvas.scale(scale, scale);
                    paint.setShader(bitmapShader);
                    rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    canvas.drawRoundRect(rect, bitmap.getWidth(), bitmap.getHeight(), paint);
                    canvas.restore();
                    Drawable drawable = AppUtils.loadDrawable(2131231573);
                    // The badge is 20 dp, inset 2 dp from the bottom-right. At density 2: size
                    // 116, s 40, offset 76, bounds 72..112 on both axes.
                    int s = dp(20);
                    int offset = size - s;
                    int l = offset - dp(2);
                    int t = offset - dp(2);
                    int r = l + s;
                    int b = t + s;
                    drawable.setBounds(l, t, r, b);
                    drawable.draw(canvas);
                    try {
                        // This detaches the canvas from the icon bitmap. Failures here are
                        // ignored.
                        canvas.setBitmap(null);
                    } catch (Exception ignore) {
                    }
                    bitmap = roundBitmap;
                }
            } catch (Exception e) {
                AppUtils.reportErrorDelayed(e);
            }
        }
        if (bitmap != null) {
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
        } else {
            int resId;
            if (groupInfo.botId > 0) {
                resId = groupInfo.alternateIcon ? 2131231347 : 2131231466;
            } else if (groupInfo.isChannel) {
                resId = groupInfo.alternateIcon ? 2131231362 : 2131231458;
            } else {
                resId = 2131231560;
            }
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(SmsApp.appContext, resId));
        }
        return addIntent;
    }

    public static String captureImage(Activity activity) {
        // Unlike captureVideo, this returns an empty string rather than null when nothing was
        // prepared.
        String mAttachedFileName = "";
        if (hasCamera()) {
            PermissionHelper.getInstance();
            if (PermissionHelper.requestCameraPermission(activity)) {
                try {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File photoFile = AndroidUtilities.createImageFile();
                    if (photoFile != null) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            Uri photoURI = FileProvider.getUriForFile(activity, "ir.rightel.riphone.provider", photoFile);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                        }
                        mAttachedFileName = photoFile.getAbsolutePath();
                    }
                    // The request code is fixed at 102, and the activity's result handler must use
                    // the same value.
                    activity.startActivityForResult(takePictureIntent, 102);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(SmsApp.appContext.getString(2131755350));
                    return "";
                }
            }
        }
        return mAttachedFileName;
    }

    public static String captureImageFromFragment(Fragment fragment, int REQUEST_TAKE_PHOTO) {
        String mAttachedFileName = "";
        if (hasCamera()) {
            PermissionHelper.getInstance();
            if (PermissionHelper.requestCameraPermission(fragment.getActivity())) {
                try {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File photoFile = AndroidUtilities.createImageFile();
                    if (photoFile != null) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            Uri photoURI = FileProvider.getUriForFile(fragment.getActivity(),
                                    "ir.rightel.riphone.provider",
                                    photoFile);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    photoURI);
                            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                        }
                        mAttachedFileName = photoFile.getAbsolutePath();
                    }
                    fragment.startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(SmsApp.appContext.getString(2131755350));
                    return "";
                }
            }
        }
        return mAttachedFileName;
    }

    public static void importGroups(boolean sync, int IS_PAGINATE) {
        long start = System.currentTimeMillis();
        new StringBuilder()
                .append("importGroup start , clearSession : ").append(sync)
                .append(" , page : ").append(IS_PAGINATE);

        // The group list is served by the v2 API, so "v1" in the base URL is swapped.
        StringBuilder groupUrl = new StringBuilder(Constants.API_URL.replace("v1", "v2") + "/" + "group" + ".json?");
        // Any positive value asks for the next page, and zero or less restarts paging.
        groupUrl.append((IS_PAGINATE > 0) ? "page=next" : "page=reset");
        new StringBuilder()
                .append("importGroup Url: ")
                .append(groupUrl);
        HttpClient.getInstance().request(groupUrl.toString(), 0,
                new HttpHandler() {
                    @Override
                    public void onSuccess(final int statusCode, final String responseBody) {
                        // Parsing and processing run on a new thread rather than the callback
                        // thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseBody);
                                    ContactController.getInstance().processResult(sync, jsonObject);
                                } catch (Exception e) {
                                    AppUtils.reportErrorDelayed(e);
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        AppUtils.reportErrorDelayed((Exception) throwable);
                    }

                    @Override
                    public void onProgress(float v) {
                    }
                });
    }

}
