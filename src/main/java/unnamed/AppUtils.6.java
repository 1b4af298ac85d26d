package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.EdgeEffect;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    /**
     * Returns null when the row is missing, the "_data" column is absent or any query error
     * occurs. The cursor is closed in every case.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String[] projection = new String[]{"_data"};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                cursor.close();
                // Only plain file paths are usable; content URIs are rejected
                return (!path.startsWith("content://") && (path.startsWith("/") || path.startsWith("file://"))) ? path : null;

            }
        } catch (Exception e) {
            AppUtils.logTrace(AppUtils.class, "getDataColumn");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Prefers the provider's display name for content URIs and falls back to the last path
     * segment. For example, "/a/b/photo.jpg" gives "photo.jpg".
     */
    private static String getFileName(Uri uri) {
        String result = null;
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = SmsApp.appContext.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                // A null cursor throws here. The catch then leaves result null, so the path
                // fallback below is used.
                if (cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex("_display_name"));
                }
            } catch (Exception e) {
                AppUtils.logTrace(AppUtils.class, "getFileName");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // A path with no '/' is returned whole. A URI without a path is reported and yields null.
        if (result == null) {
            result = uri.getPath();
            if (result != null) {
                int cut = result.lastIndexOf('/');
                if (cut != -1) {
                    result = result.substring(cut + 1);
                }
            } else {
                reportErrorDelayed(new Exception("Helper->getFileName->" + uri));
            }
        }
        return result;
    }

    /**
     * Any IOException from the URL or connection gives null. A stream that does not decode also
     * gives null, from BitmapFactory.
     */
    public static Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            AppUtils.logTrace(AppUtils.class, "getBitmapFromURL");
            return null;
        }
    }

    /**
     * Holds the last dialog styled by applyDialogStyle, so opening a new one dismisses the
     * previous one.
     */
    public static DialogInterface dialog;

    // Reads the hidden ActivityThread records and returns the first activity that is not paused
    public static Activity getForegroundActivity() {
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);

            Map activities = (Map) activitiesField.get(activityThread);
            if (activities == null)
                return null;

            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (Exception e) {
            AppUtils.logTrace(AppUtils.class, "getForegroundActivity");
        }
        return null;
    }

    static final Object lock = new Object();
    private static final char[] persianDigits = new char[]{'\u06f0', '\u06f1', '\u06f2', '\u06f3', '\u06f4', '\u06f5', '\u06f6', '\u06f7', '\u06f8', '\u06f9'};
    public static boolean enabled;
    private static Paint paint;
    private static RectF rect;
    public static DisplayMetrics displayMetrics;
    public static Point screenSize;

    /**
     * The whole object graph must be Serializable. Any serialization or class-loading failure
     * prints the trace and returns null.
     */
    public static Object deepCopy(Object sourceObj) {
        ByteArrayOutputStream outputStream;
        ObjectOutputStream objectOutputStream;
        ByteArrayInputStream byteArrayInputStream;
        Object obj = null;
        try {
            outputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(outputStream);
            objectOutputStream.writeObject(sourceObj);
            objectOutputStream.flush();
            objectOutputStream.close();
            byteArrayInputStream = new ByteArrayInputStream(outputStream.toByteArray());
            obj = new ObjectInputStream(byteArrayInputStream).readObject();


        } catch (Exception e) {

            e.printStackTrace();
            return null;
        }
        return obj;
    }

    /**
     * AppUtils.screenSize must be set before this is called. The image is a square half the screen
     * width, so 1080 px gives 540x540.
     */
    public static void showImageDialog(Context context, ImageView imageView, final StickerViewItem sticker) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_image_zoom_text);
        Window window = dialog.getWindow();
        window.getAttributes().windowAnimations = R.style.dialog_animation;
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        EmojiTextView mainText = (EmojiTextView) dialog.findViewById(R.id.textContent);
        SimpleDraweeView myimage = (SimpleDraweeView) dialog.findViewById(R.id.myimage);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.screenSize.x / 2, AppUtils.screenSize.x / 2);
        myimage.setLayoutParams(params);

        try {
            if (sticker.data.has("emoji"))
                mainText.setText(sticker.data.getString("emoji"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageLoadRequest request = new ImageLoadRequest().setSource(sticker.uri).enableRetry();
        HierarchyBuilder hierarchy = new HierarchyBuilder().setEmptyOverlay().setAllImages(ImageScaleType.CENTER_INSIDE);
        // hideDrawable suppresses the small image as placeholder while the full one loads.
        hierarchy.placeholderImage = sticker.hideDrawable ? null : imageView.getDrawable();

        request.setHierarchy(hierarchy).into(myimage);

        // The dialog opens right away, not only on the first touch.
        dialog.show();

        // Press-and-hold preview: it shows on down and dismisses on up. Returning true consumes
        // every event, so the image view gets no click or long-click.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        dialog.show();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Broadcast wins over serviceId: a broadcast is always written as "channel". A serviceId is
     * only used when it is positive and not a broadcast. Otherwise the entry is a "user", with
     * groupId stored under "user_id".
     */
    public static String buildForwardJson(boolean isBroadcast, long serviceId, String serviceName, long forwardId, long groupId) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("name", serviceName);
        obj.put("id", forwardId);
        if (serviceId > 0 && !isBroadcast) {
            obj.put("type", "service");
            obj.put("service_id", serviceId);
        } else if (isBroadcast) {
            obj.put("type", "channel");
            obj.put("group_id", groupId);
        } else {
            obj.put("type", "user");
            obj.put("user_id", groupId);
        }
        return obj.toString();
    }

    public static int gridSpan = 4;

    /**
     * START and END need RTL support from API 17; older versions fall back to LEFT and RIGHT. A
     * null value or CENTER gives CENTER_HORIZONTAL.
     */
    public static int toGravity(GravityEnum gravityEnum) {
        boolean supportRtl = Build.VERSION.SDK_INT >= 17;
        if (gravityEnum != null) {
            switch (gravityEnum) {
                case END: {
                    return supportRtl ? Gravity.END : Gravity.RIGHT;
                }
                case START: {
                    return supportRtl ? Gravity.START : Gravity.LEFT;
                }
            }
        }
        return Gravity.CENTER_HORIZONTAL;
    }

    public static MaterialDialog.Builder createDialogBuilder(@NonNull final Context context) {
        boolean supportRtl = Build.VERSION.SDK_INT >= 17;

        // Title and content use START on API 17+ or in Persian. Items and buttons follow the
        // language only.
        GravityEnum titlePosition = supportRtl || SmsApp.isPersianLanguage ? GravityEnum.START : GravityEnum.END;
        GravityEnum contentPosition = supportRtl || SmsApp.isPersianLanguage ? GravityEnum.START : GravityEnum.END;
        GravityEnum itemsPosition = SmsApp.isPersianLanguage ? GravityEnum.START : GravityEnum.END;
        GravityEnum buttonsPosition = SmsApp.isPersianLanguage ? GravityEnum.START : GravityEnum.END;

        // A negative attribute means "state is false". The first matching row wins, so order
        // matters. Both disabled rows share widgetDisable.
        ColorStateList radioColor = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
                        new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
                        new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked},
                        new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}
                },
                new int[]{
                        ThemeManager.getColor("widgetNormal"),
                        ThemeManager.getColor("widgetActivate"),
                        ThemeManager.getColor("widgetDisable"),
                        ThemeManager.getColor("widgetDisable")
                }
        );

        return new MaterialDialog.Builder(context)
                .backgroundColor(ThemeManager.getColor("windowBackground"))
                .contentColor(ThemeManager.getColor("defaultTitle"))
                .itemsColor(ThemeManager.getColor("defaultTitle"))
                .titleColor(ThemeManager.getColor("defaultTitle"))
                .negativeColor(ThemeManager.getColor("dialogNegative"))
                .positiveColor(ThemeManager.getColor("dialogPositive"))
                .neutralColor(ThemeManager.getColor("dialogPositive"))
                .widgetColor(ThemeManager.getColor("accentColor"))
                .choiceWidgetColor(radioColor)
                .titleGravity(titlePosition)
                .contentGravity(contentPosition)
                .btnStackedGravity(GravityEnum.END)
                .itemsGravity(itemsPosition)
                .buttonsGravity(buttonsPosition)
                .typeface(SmsApp.currentFontFile, SmsApp.currentFontFile)
                .showListener(di -> applyDialogStyle(context, di));
    }

    /**
     * Runs on every show, so at most one dialog from these builders stays open. Failures are
     * printed and the dialog keeps its default styling.
     */
    private static void applyDialogStyle(@NonNull Context context, DialogInterface di) {
        try {
            if (dialog != null)
                dialog.dismiss();
            dialog = di;
            if (di instanceof MaterialDialog) {
                MaterialDialog mDialog = (MaterialDialog) di;
                if (mDialog.getTitleView() != null) {
                    mDialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.smsTextSize));
                    mDialog.getTitleView().setTypeface(SmsApp.boldFont);
                }
                if (mDialog.getContentView() != null)
                    mDialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.smsTextSize));
                if (mDialog.getActionButton(DialogAction.POSITIVE) != null)
                    mDialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.smsTextSize));
                if (mDialog.getActionButton(DialogAction.NEGATIVE) != null)
                    mDialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.smsTextSize));
                if (mDialog.getActionButton(DialogAction.NEUTRAL) != null)
                    mDialog.getActionButton(DialogAction.NEUTRAL).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.smsTextSize));
                if (mDialog.getWindow() != null) {
                    Window window = mDialog.getWindow();
                    // The dialog width is 85% of the screen width, so 1080 px gives 918 px; height
                    // wraps content.
                    int dw_size = (int) (AppUtils.screenSize.x * 0.85);
                    window.setLayout(dw_size, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("InflateParams")
    public static MaterialDialog.Builder createTitledDialog(@NonNull final Context context, int title) {
        // The custom view carries the title, which is drawn in the digit font instead of the
        // builder's title.
        View preView = LayoutInflater.from(context).inflate(R.layout.dialog_custom_title, null, false);
        TextView textTitle = preView.findViewById(R.id.dialog_title);
        textTitle.setText(context.getString(title));
        textTitle.setTextColor(ThemeManager.getColor("defaultTitle"));
        textTitle.setTypeface(SmsApp.digitRegularFont);
        return createDialogBuilder(context).customView(preView, false);
    }

    // Recolors the over-scroll glow through the list's private edge effect fields
    public static void setEdgeGlowColor(AbsListView layout) {
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                Field f = AbsListView.class.getDeclaredField("mEdgeGlowTop");
                f.setAccessible(true);
                EdgeEffect mEdgeGlowTop = (EdgeEffect) f.get(layout);
                if (mEdgeGlowTop != null) {
                    mEdgeGlowTop.setColor(Color.parseColor("#f5f6f7"));
                }

                f = AbsListView.class.getDeclaredField("mEdgeGlowBottom");
                f.setAccessible(true);
                EdgeEffect mEdgeGlowBottom = (EdgeEffect) f.get(layout);
                if (mEdgeGlowBottom != null) {
                    mEdgeGlowBottom.setColor(Color.parseColor("#f5f6f7"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void parseMessageExtras(ChatMessage message) {
        // Set before parsing, so a message is marked parsed even when its extras are malformed.
        message.parsed = true;
        try {
            if (message.extraJson != null) {
                JSONObject jsonObject = new JSONObject(message.extraJson);
                // "path" is required. If it is missing, getString throws and screenshots and
                // filename are skipped too.
                message.path = jsonObject.getString("path");
                if (jsonObject.has("screenshots") && !jsonObject.isNull("screenshots")) {
                    JSONObject pic = jsonObject.getJSONObject("screenshots");
                    message.thumbnail128 = pic.getString("128");
                    message.thumbnail256 = pic.getString("256");
                }
                if (jsonObject.has("filename") && !jsonObject.isNull("filename")) {
                    message.fileName = jsonObject.getString("filename");
                }
            }
        } catch (Exception ignore) {
        }
        try {
            if (message.messageType.equals("msgText")) {
                // Text messages always drop the old description and image before the open-graph
                // lookup.
                message.description = null;
                message.openGraphImage = null;
                // Type id 11 never gets an open-graph preview.
                if (message.messageTypeId != 11 && message.selectedOpenGraph != null && !message.selectedOpenGraph.isEmpty()) {
                    MessageSender messageSender = MessageSender.factory.getSender();
                    final ChatMessage finalMessage = message;
                    MessageCallback2 cb = messageObject -> {
                        chatMessageStored(finalMessage);
                        return null;
                    };

                    OpenGraphData openGraphData = SmsApp.dataManager.getOpenGraphData(message.selectedOpenGraph);
                    // On a cache hit the callback runs synchronously on this thread. On a miss it
                    // runs whenever the request completes.
                    if (openGraphData == null) {
                        messageSender.requestOpenGraph(message.selectedOpenGraph, message, cb);
                    } else {
                        message.openGraphImage = openGraphData.imageUrl;
                        cb.onComplete(message);
                    }
                }
            } else if (message.extraJson != null) {
                JSONObject jsonObject = new JSONObject(message.extraJson);
                if (jsonObject.has("desc") && !jsonObject.isNull("desc")) {
                    message.description = jsonObject.getString("desc");
                } else {
                    message.description = null;
                    message.openGraphImage = null;
                }
            }
        } catch (Exception ignore) {

        }
        // Errors while reading audio metadata are ignored, so forward info is still parsed.
        if ("msgAudio".equalsIgnoreCase(message.messageType)) {
            try {
                MessageManager.fillMusicInfo(message);
            } catch (Exception e) {

            }
        }

        parseForwardInfo(message);
    }

    public static void parseForwardInfo(ChatMessage message) {
        try {
            if (!TextUtils.isEmpty(message.forwardInfo)) {
                JSONObject jsonObject = new JSONObject(message.forwardInfo);
                // The name defaults to "" and is replaced only by a non-empty contact display
                // name.
                message.forwardName = jsonObject.has("name") ? jsonObject.getString("name") : "";
                // A missing "type" throws, and the catch leaves the forward fields only partly
                // set.
                if ("user".equalsIgnoreCase(jsonObject.getString("type"))) {
                    if (jsonObject.has("user_id")) {
                        message.forwardUserId = jsonObject.getInt("user_id");
                        // If the contact table holds the negated id, that negated id is used for
                        // the lookup and stored.
                        if (ContactController.getInstance().contactsById.containsKey(-message.forwardUserId))
                            message.forwardUserId = -message.forwardUserId;
                        String name = ContactController.getInstance().getDisplayName(message.forwardUserId);
                        if (!TextUtils.isEmpty(name)) {
                            message.forwardName = name;
                        }
                    }
                } else if ("group".equalsIgnoreCase(jsonObject.getString("type"))
                        || "channel".equalsIgnoreCase(jsonObject.getString("type"))) {
                    if (jsonObject.has("group_id")) {
                        message.forwardGroupId = jsonObject.getLong("group_id");
                    }
                    if (jsonObject.has("id")) {
                        message.forwardId = jsonObject.getLong("id");
                    }
                }
            }
        } catch (Exception e) {
            logTrace(ChatAdapter.class, "parseforwardInfo");
        }
    }

    @Nullable
    public static String getDisplayText(GroupInfo2 groupInfo2) {
        return getLastMessageText(groupInfo2, false);
    }
}
