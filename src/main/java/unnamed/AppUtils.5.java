package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.AppCompatDrawableManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog$Builder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.oply.opuslib.OpusTool;

public class AppUtils {
    /**
     * Index-aligned with latinDigits, so the digit at position i in one array matches position i
     * in the other.
     */
    private static final char[] persianDigits = { '\u06F0', '\u06F1', '\u06F2', '\u06F3', '\u06F4', '\u06F5', '\u06F6', '\u06F7', '\u06F8', '\u06F9' };
    private final static char[] latinDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
    /**
     * Keyed by asset path. Access goes through getTypeface, which synchronizes on this table.
     */
    private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<>();
    public static boolean enabled;
    static final Object lock = new Object();
    public static DialogInterface dialog;
    public static int gridSpan = 4;
    private static Paint paint;
    public static DisplayMetrics displayMetrics;
    public static Point screenSize;
    public static float density;
    private static Boolean cachedFlag;
    public static String[] avatarColors;
    private static long lastUpdate = 0;

    public static ChatMessage fillMediaInfo(ChatMessage message, File file) {
        try {
            if ("msgAudio".equalsIgnoreCase(message.type)) {
                // Audio metadata is read from message.path, not from the file argument.
                File audioFile = new File(getFilePathFromUri(Uri.parse(Uri.decode(message.path))));
                JSONObject json = new JSONObject();
                Uri media = Uri.parse(Uri.decode(message.path));
                MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
                metaRetriver.setDataSource(SmsApp.appContext, media);
                // The retriever reports milliseconds, and integer division truncates to whole
                // seconds, so 125400 becomes 125. A missing duration makes parseInt throw.
                int duration = Integer.parseInt(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
                json.put("duration", duration);
                // The long size goes through Integer.parseInt, so a file over 2147483647 bytes
                // throws here. The catch then leaves message.extra unchanged.
                json.put("filesize", Integer.parseInt(String.valueOf(audioFile.length())));

                JSONObject tags = new JSONObject();
                tags.put("filename", message.path.substring(message.path.lastIndexOf('/') + 1));
                tags.put("artist", metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST));
                json.put("tags", tags);

                message.extra = json.toString();

            } else if ("msgVideo".equalsIgnoreCase(message.type)) {

                JSONObject json = new JSONObject();
                json.put("filesize", Integer.parseInt(String.valueOf(file.length())));

                MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
                metaRetriver.setDataSource(SmsApp.appContext, Uri.fromFile(file));
                long duration = Long.parseLong(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
                json.put("duration", duration);

                json.put("desc", message.caption);

                calculateMessageSize(message);
                BitmapUtils.saveRotatedBitmap(createThumbPath());

                message.extra = json.toString();

            } else if ("msgImage".equalsIgnoreCase(message.type)) {
                calculateMessageSize(message);

            } else if ("msgFile".equalsIgnoreCase(message.type)) {

                JSONObject json = new JSONObject();
                json.put("filesize", Integer.parseInt(String.valueOf(file.length())));
                json.put("filename", message.path.substring(message.path.lastIndexOf('/') + 1));
                message.extra = json.toString();

            } else if ("msgGif".equalsIgnoreCase(message.type)) {

                JSONObject json = new JSONObject();
                json.put("filesize", Integer.parseInt(String.valueOf(file.length())));
                json.put("filename", message.path.substring(message.path.lastIndexOf('/') + 1));
                BitmapUtils.saveRotatedBitmap(createThumbPath());
                message.extra = json.toString();

            } else if ("msgVoice".equalsIgnoreCase(message.type)) {

                JSONObject json = new JSONObject();
                // An existing extra must be a plain integer duration here. Otherwise the duration
                // comes from the Opus file itself.
                if (message.extra != null)
                    json.put("duration", Integer.parseInt(message.extra));
                else {

                    OpusTool opusTool = new OpusTool();
                    opusTool.openOpusFile(message.getFilePath());
                    json.put("duration", opusTool.b());
                    opusTool.closeOpusFile();

                }

                message.waveform = WaveformExtractor.getInstance().extract(getFilePathFromUri(Uri.parse(Uri.decode(message.path))));
                json.put("wavebytes", new String(message.waveform));

                message.extra = json.toString();
            }

        } catch (Exception e) {
            AppUtils.logTrace(AppUtils.class, "SetMediaFile");
        }

        return message;
    }

    private static String createThumbPath() {
        File dir = new File(SmsApp.mediaDirectory + File.separator + ".Thumb");
        if (!dir.exists())
            dir.mkdirs();
        // Names are millisecond timestamps, so two calls in the same millisecond return the same
        // path.
        String timeStamp = Long.valueOf(System.currentTimeMillis()).toString();
        String thumb = dir.getAbsolutePath() + File.separator + timeStamp + ".jpg";
        return thumb;

    }

    public static void dialNumber(String number) {
        try {
            if (!TextUtils.isEmpty(number)) {
                Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                // A start from the application context needs FLAG_ACTIVITY_NEW_TASK.
                dial.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SmsApp.appContext.startActivity(dial);
            } else {
                AppUtils.showToastResource(R.string.invalid_number);
            }
        } catch (Exception e) {

            AppUtils.showToastResource(R.string.dialer_not_found);
        }
    }

    public static void setIconDrawable(ImageView imageView, int resId) {
        imageView.setImageDrawable(AppUtils.loadDrawable(resId));
    }

    public static void setIconTinted(ImageView icon, int resId, int color) {
        icon.setImageDrawable(AppUtils.loadDrawable(resId));
        // SRC_IN paints the given color only where the drawable has pixels, keeping its alpha
        // shape.
        icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static void showMediaPreview(ChatMessage message, SimpleDraweeView view, float ratio, int w, int h) {

        // No preview is loaded until the media info reports ready.
        if (message.getMediaInfo().isReady()) {

            runDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Uri thumbnail = null;

                        switch (message.type) {
                            case "msgImage":

                                thumbnail = Uri.parse(Uri.decode(message.path));

                                break;

                            case "msgVideo":
                                // The pixel budget is the area times ratio, so 200x100 at 0.5
                                // gives 10000. The seek time is duration times ratio / 100,
                                // truncated: 120 at 0.5 gives 0.6, which becomes 0.
                                int pixels = (int) ((w * h) * ratio);

                                JSONObject extraVideo = new JSONObject(message.extra);

                                // Without a "duration" key the frame is taken at time 0.
                                long seektime = extraVideo.has("duration") ? (long) (extraVideo.getLong("duration") * ratio / 100) : 0;

                                thumbnail = BitmapUtils.getVideoThumbnail(Uri.parse(Uri.decode(message.path)), pixels, seektime);

                                break;

                            case "msgGif":

                                JSONObject extraGif = new JSONObject(message.extra);

                                thumbnail = null;
                                // For this sender the thumbnail comes from the "giphy" object. If
                                // the key is missing, get throws and the catch leaves the view
                                // untouched.
                                if ("gf".equalsIgnoreCase(message.senderUsername)) {
                                    if (extraGif.get("giphy") instanceof JSONObject) {
                                        JSONObject giphy = extraGif.optJSONObject("giphy");
                                        thumbnail = Uri.parse(giphy.optString("thumb"));
                                    }
                                } else {
                                    thumbnail = Uri.parse(Uri.decode(message.path));
                                }

                                view.setImageURI(thumbnail);

                                break;
                        }
                    } catch (Exception e) {
                        AppUtils.logTrace(AppUtils.class, "showMediaPreview");
                    }

                }
            }, 0L);

        }
    }

    public static int getThemeColor(int id) {
        return ContextCompat.getColor(SmsApp.appContext, id);
    }

    @SuppressLint("RestrictedApi")
    public static Drawable loadDrawable(int id) {
        return AppCompatDrawableManager.get().getDrawable(SmsApp.appContext, id);
    }

    public static void setViewBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void scanMediaFile(Uri uri) {
        // A null URI is ignored, and broadcast failures are swallowed because scanning is best
        // effort.
        if (uri == null) {
            return;
        }
        try {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(uri);
            SmsApp.appContext.sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            // the media scan is best effort
        }
    }

    public static String createTopicName(GroupInfo2 chat) {

        // topic name of the chat room
        AppLog.logEvent("creatTopic","start");
        // Group or muted chats map to "g/<groupId>". Your own chat maps to "u/<id>". Any other
        // chat maps to "u/<|contactId|>/<myId>", so contact 15 with own id 7 gives "u/15/7".
        if (chat.isGroup || chat.muted){
            AppLog.logEvent("creatTopic","g/" + chat.groupId);
            return ("g/" + chat.groupId);
        }
        else {
            if (chat.contactId==ContactController.getInstance().getMyContact().userId) {
                AppLog.logEvent("creatTopic","Cloud u/" + chat.contactId + "/" + ContactController.getInstance().getMyContact().userId);
                return ("u/" + chat.contactId);
            } else {
                AppLog.logEvent("creatTopic","u/" + chat.contactId + "/" + ContactController.getInstance().getMyContact().userId);
                return ("u/" + Math.abs(chat.contactId) + "/" + ContactController.getInstance().getMyContact().userId);
            }
        }
    }

    public static void showMediaHint(Activity activity,String type) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(activity.getString(R.string.file));
        alert.setPositiveButton(activity.getString(R.string.accept), null);
        if("msgVideo".equalsIgnoreCase(type)) {
            alert.setMessage(activity.getString(R.string.video_quality));
        }else{
            alert.setMessage(activity.getString(R.string.image_quality));
        }
        alert.show();
    }

        /**
         * capitalize the first character of the input string.
         *
         * @param string
         * @return capitalized string
         */
        public static String capitalize(String string) {
            // An empty string throws StringIndexOutOfBoundsException and null throws
            // NullPointerException. A one-character string is just upper-cased.
            return string.substring(0, 1).toUpperCase() + string.substring(1);
        }

        /**
         * parse the extra data of a group modification message.
         * The second value of the result is always 0.
         *
         * @param messageType the group event type
         * @param extra the raw extra data
         * @return the parsed extra data and 0
         */
        public static Pair<String, Integer> parseGroupModification(String messageType, String extra) {
            try {
                // A null messageType throws inside the switch, and the outer catch then returns
                // "". Unknown types return extra unchanged.
                switch (messageType) {

                    case "groupCreate":
                        try {
                            extra = new JSONObject(extra).getString("name");
                        } catch (Exception e) {
                            // keep the raw extra
                        }
                        break;
                    case "groupName":
                        try {
                            extra = new JSONObject(extra).getString("name");
                        } catch (Exception e) {
                            // keep the raw extra
                        }
                        break;
                    case "groupAvatar":
                        try {
                            // isNull is true for both a missing and a null "128" entry, so either
                            // gives "0". Any other value gives "1".
                            extra = new JSONObject(extra).getJSONObject("avatar").isNull("128") ? "0" : "1";
                        } catch (Exception e) {
                            // keep the raw extra
                        }
                        break;
                    case "groupLeave":
                        extra = "";
                        break;
                    case "groupJoin":
                        try {
                            // Ids are joined in list order, so users with ids 3 and 9 give "3,9".
                            // Contacts are added as the loop runs, so a failure partway keeps the
                            // earlier contacts but leaves extra raw.
                            JSONArray joined = new JSONObject(extra).getJSONArray("users");
                            List<Integer> jIds = new ArrayList<>();
                            for (int n = 0; n < joined.length(); n++) {
                                JSONObject uJoin = joined.getJSONObject(n);
                                jIds.add(uJoin.getInt("id"));
                                ContactController.getInstance().addGapContact(uJoin.getInt("id"), uJoin.getString("name"), uJoin.getString("user"));
                            }
                            extra = TextUtils.join(",", jIds);
                        } catch (JSONException e) {
                            // keep the raw extra
                        }
                        break;
                    case "groupKick":
                        JSONObject uKick;
                        String kickedId;
                        try {
                            JSONArray kicked = new JSONObject(extra).getJSONArray("users");
                            // Only the first user in the list is used. The break inside the catch
                            // leaves the switch with extra unchanged.
                            uKick = kicked.getJSONObject(0);
                            kickedId = String.valueOf(uKick.getInt("id"));
                        } catch (JSONException e) {
                            // keep the raw extra
                            break;
                        }
                        try {
                            ContactController.getInstance().addGapContact(uKick.getInt("id"), uKick.getString("name"), uKick.getString("user"));
                        } catch (JSONException e) {
                            // the kicked user's id is used even without contact details
                        }
                        // extra is replaced only after the id was read, even if storing the
                        // contact failed.
                        extra = kickedId;
                        break;
                }
            } catch (Exception e) {
                extra = "";
                AppUtils.logTrace(AppUtils.class,
                        "parseModifyGroupType " + messageType + "  -  ");
            }

            return new Pair<>(extra, 0);
        }

        public static GroupInfo2 buildChat(int id) {
            GroupInfo2 chat = new GroupInfo2();
            chat.contactId = id;
            // The group id is the negated absolute hash of the decimal id string, so it is never
            // positive. For example, id 5 hashes "5" to 53 and gives -53. Integer.MIN_VALUE stays
            // negative because Math.abs leaves it unchanged.
            chat.groupId = -Math.abs(String.valueOf(chat.contactId).hashCode());
            UserProfile user = ContactController.getInstance().contactsById.get(id);
            if (user != null) {
                // Your own contact is titled with the bookmarks string instead of a display name.
                if (ContactController.getInstance().getMyContact().userId == id) {
                    chat.title = SmsApp.appContext.getString(R.string.bookmarks);
                }else {
                    chat.title = user.getDisplayName();
                }
                chat.lastMessageText =getChatPreview(id);
                chat.setUri(user.getAvatarUrl());
                chat.setPath(user.getAvatarPath());
            }
            // The chat is registered only when the data manager has none for this id. Either way
            // the caller gets this new object, not a stored one.
            if (!SmsApp.dataManager.hasChat(id)) {
                ChatroomManager.addChat(chat);
            }
            return chat;
        }

    public static void showSendOptions(Context context){

        if ("cafe_bazaar".equalsIgnoreCase(AppConfig.getInstance().flavor) || "riphone".equals("ring")) {
            String[] itemList2 = new String[]{
                    String.format(context.getString(R.string.send_this_as), context.getString(R.string.file))};
            AppUtils.createDialogBuilder((Context) context).title(R.string.how_to_send).items(itemList2)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            // This list holds only the file entry, so index 0 is the file choice
                            // here.
                            switch (which) {
                                case 0:
                                    Intent intent2 = new Intent("android.intent.action.GET_CONTENT");
                                    intent2.setType("application/octet-stream");
                                    intent2.addCategory("android.intent.category.OPENABLE");
                                    context.startActivity(Intent.createChooser(intent2, context.getString(R.string.choose_file)));
                                }

                        }
                    }).show();

        } else {
            String[] itemList = new String[]{
                    context.getString(R.string.imoji),
                    String.format(context.getString(R.string.send_this_as), context.getString(R.string.file))};
            AppUtils.createDialogBuilder((Context) context).title(R.string.how_to_send).items(itemList)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            // Here index 0 is the emoji entry and the file choice moves to index
                            // 1.
                            switch (which) {
                                case 0:
                                    ((Activity) context).findViewById(R.id.input_message).findViewById(R.id.smiley_button).performClick();

                                    break;
                                case 1:
                                    Intent intent = new Intent("android.intent.action.GET_CONTENT");
                                    intent.setType("application/octet-stream");
                                    intent.addCategory("android.intent.category.OPENABLE");
                                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.choose_file)));
                            }
                        }
                    }).show();
        }

    }

        public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
            // Sizes truncate, so 101x51 at 0.5 becomes 50x25. A scale giving a zero width or
            // height makes createScaledBitmap throw.
            int newHeight = (int) (bitmap.getHeight() * scale);
            int newWidth = (int) (bitmap.getWidth() * scale);
            return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        }

        public static void handleDetectionResponse(final Activity activity, final Fragment fragment, Object result, final String atSign, long messageId, int responseCode, final String user) {
            try {
                // A null or finishing activity, or a null result, only shows the invalid-search
                // toast.
                if (activity == null || activity.isFinishing() || result == null) {
                    AppUtils.showToastResource(R.string.invalid_search);
                    return;
                }

                if (result instanceof GroupInfo2) {
                    final GroupInfo2 chat = (GroupInfo2) result;

                    // The search points at the chat that is already open, so nothing happens.
                    if (ChatroomManager.isChatActive() && ChatroomManager.getActiveChatId() == chat.groupId) {
                        return;
                    }
                    GroupInfo2 localChat = ChatroomManager.getChat(chat.groupId);
                    // A groupId of 0 from the local lookup is treated as no local chat. Hidden
                    // chats also take the paths below.
                    if (localChat.groupId != 0 && !localChat.hidden) {
                        // Muted chats with a positive role open as a service chat.
                        if (localChat.role > 0 && localChat.muted) {
                            ((MainActivity) activity).openServiceChat(new ChatOpenRequest(chat.groupId, messageId));
                        } else {
                            ((MainActivity) activity).openChat(new ChatOpenRequest(chat.groupId, messageId));
                        }

                    } else if (chat.role > 0) {
                        if (((MainActivity) activity).getSupportFragmentManager().findFragmentByTag("COMPOSE_TAG") instanceof ComposeFragment) {
                            ((ComposeFragment) ((MainActivity) activity).getSupportFragmentManager().findFragmentByTag("COMPOSE_TAG")).openServiceDetail(chat.title, chat.role);
                        } else {
                            String.format(Locale.US, "/modules/service_detail/%d.jsonp", chat.role);
                            ((MainActivity) activity).openServiceDetail(chat.title, chat.role);
                        }

                    } else if (chat.muted && chat.privacy == 2) {
                        MainActivity mainActivity = (MainActivity) activity;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("chat", chat);
                        bundle.putSerializable("messageToShow", messageId);
                        ComposeFragment compose = new ComposeFragment();
                        compose.setArguments(bundle);
                        mainActivity.showFragment(R.id.main_frame, compose, "COMPOSE_TAG");
                    } else {
                        // Any remaining chat asks the user first. Only the positive button
                        // triggers the join request.
                        MaterialDialog$Builder builder = AppUtils.createDialogBuilder(activity)
                                .title(chat.muted ? R.string.scan_permission : R.string.join_query);

                        builder.content(chat.muted ? String.format(SmsApp.appContext.getString(R.string.scan_permission_short), chat.title)
                                : String.format(SmsApp.appContext.getString(R.string.join_query_short), chat.title))
                                .positiveText(R.string.accept)
                                .negativeText(R.string.cancel)
                                .onPositive((dialog1, which) -> onJoinConfirmed(chat, atSign, fragment, dialog1, which))
                                .show();
                    }
                } else if (result instanceof UserProfile) {
                    // Finding yourself opens the self chat and skips storing the contact.
                    if (ContactController.getInstance().getMyContact().userId==((UserProfile) result).userId){
                        ((MainActivity)activity).openSelfChat();
                        return;
                    }

                    MessageDatabase.storeContact((UserProfile) result);

                    if (fragment != null && fragment.getParentFragment() != null && fragment.getParentFragment() instanceof ComposeFragment) {
                        if(ChatroomManager.getActiveUserId() == ((UserProfile) result).userId){
                            ((ComposeFragment)fragment).back();
                        }
                        else {
                            ((ComposeFragment) fragment.getParentFragment()).openUserChat(0L, ((UserProfile)result).userId);
                        }

                    } else if (fragment != null && fragment instanceof ComposeFragment) {
                        ((ComposeFragment) fragment).openUserChat(0L,((UserProfile)result).userId);
                    } else {
                        ((MainActivity) activity).openUserChat(new OpenUserRequest(0L,
                                ((UserProfile)result).userId));
                    }
                } else if (result instanceof Service2) {
                    Service2 service = (Service2) result;
                    GroupInfo2 chat = ChatroomManager.findChat(ChatType.SERVICE, service.serviceId);
                    if (chat.groupId != 0) {
                        ((MainActivity) activity).openChat(new ChatOpenRequest(chat.groupId, messageId));
                    } else {
                        String.format(Locale.US, "/modules/service_detail/%d.jsonp", service.serviceId);
                        ((MainActivity) activity).openServiceDetail(service.title, service.serviceId);
                    }
                } else if (result instanceof String) {

                    // user must be non-null here. Results for "@" names are shown as plain toasts.
                    if (user.startsWith("@")) {
                        AppUtils.showToast((String) result);
                    } else if (responseCode == 404 && ((AppUtils.matchesPattern(user.toLowerCase(), "((((http[s]?:\\/\\/(www\\.)?)*)(.*\\.).*))") || AppUtils.matchesPattern(user.toLowerCase(), "(((w{3}\\.|\\w*)(\\w*\\.).*))")))) {

                        String url = !user.toLowerCase().startsWith("http://") && !user.toLowerCase().startsWith("https://")
                                ? "http://" + user : user.replace("https://", "http://");

                        BrowserLauncher.openUrl(activity, url
                                .replace(AppConfig.getInstance().domain, AppConfig.getInstance().linkHost));
                    } else {
                        AppUtils.showToast((String) result);
                    }

                } else {
                    AppUtils.showToastResource(R.string.invalid_search);
                }
            } catch (Exception e) {
                AppUtils.logTrace(AppUtils.class, "handleDetectionResponse");
                // The report carries the fragment class, atSign and messageId so the failed lookup
                // can be traced.
                AppUtils.reportErrorDelayed(new Exception((fragment != null ? fragment.getClass().getName() : "") + " , " + atSign + " , " + messageId + " , " + e.getMessage()));
            }

        }

    private static void onJoinConfirmed(GroupInfo2 chat, String atSign, Fragment fragment, MaterialDialog dialog, DialogAction which) {
        try {
            String code;
            GroupApi g = new GroupApi();
            // The flag passed is true unless the chat's privacy is 2.
            code = GroupApi.sendWithFlag(new JoinResponseHandler() {
                @Override
                public void onJoin(Integer status) {
                }
            }, atSign, chat.privacy != 2);
            // The returned code is kept as the join request id only when the caller is a
            // ComposeFragment.
            if (fragment instanceof ComposeFragment) {
                ComposeFragment.setJoinRequestId(code);
            }
        } catch (Exception e) {
            AppUtils.logTrace(AppUtils.class,
                    "handleDetectionResponse -> onPositive-link");
        }
    }

        public static Typeface getTypeface(String assetPath) {
        // Lookup and insert happen under one lock, so each asset loads once. A failed load returns
        // null and is not cached, so the next call tries again.
        synchronized (typefaceCache) {
            if (!typefaceCache.containsKey(assetPath)) {
                try {
                    Typeface t = Typeface.createFromAsset(SmsApp.appContext.getAssets(), assetPath);
                    typefaceCache.put(assetPath, t);
                } catch (Exception e) {
                    AppUtils.logTrace(AppUtils.class, "getTypeface - > assetPath = '" + assetPath);
                    return null;
                }
            }
            return typefaceCache.get(assetPath);
        }
    }

    public static String getSentImagePath() {
            File dir = new File(SmsApp.mediaDirectory + File.separator  + "Image" + File.separator + "Sent");
            if (!dir.exists())
                dir.mkdirs();
            // Names are millisecond timestamps, so two images saved in the same millisecond get
            // the same path.
            String timeStamp = Long.valueOf(System.currentTimeMillis()).toString();
            String image = dir.getAbsolutePath() + File.separator + timeStamp + ".jpg";
            return image;
        }

    /**
     * Get a file path from a Uri.
     *
     * @param uri The Uri to query.
     */
    public static String getFilePathFromUri(Uri uri) {
        try {
            if (uri == null || TextUtils.isEmpty(uri.toString()))
                return "";
            // DocumentsContract.isDocumentUri exists only from KitKat, so the version check must
            // run before it.
            boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

            // DocumentProvider
            if (isKitKat && DocumentsContract.isDocumentUri(SmsApp.appContext, uri)) {
                // ExternalStorageProvider
                if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                    final String docId = DocumentsContract.getDocumentId(uri);
                    final String[] split = docId.split(":");
                    final String type = split[0];

                    // Only the primary volume is mapped. For example, doc id "primary:DCIM/a.jpg"
                    // becomes the external storage directory plus "/DCIM/a.jpg". Other volumes
                    // fall through to the raw URI path.
                    if ("primary".equalsIgnoreCase(type)) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                }
                // DownloadsProvider
                else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {

                    final String id = DocumentsContract.getDocumentId(uri);
                    // Long.valueOf throws on a non-numeric document id. The catch then reports it
                    // and the raw URI path is returned.
                    final Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));

                    return getDataColumn(SmsApp.appContext, contentUri, null, null);
                }
                // MediaProvider
                else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    final String docId = DocumentsContract.getDocumentId(uri);
                    final String[] split = docId.split(":");
                    final String type = split[0];

                    Uri contentUri = null;
                    // For any type other than image, video or audio, contentUri stays null.
                    switch (type) {
                        case "image":
                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            break;
                        case "video":
                            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            break;
                        case "audio":
                            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                            break;
                    }

                    final String selection = "_id=?";
                    // The part after the colon is the row id. For example, "image:42" queries
                    // _id=42 in the images table.
                    final String[] selectionArgs = new String[]{
                            split[1]
                    };

                    return getDataColumn(SmsApp.appContext, contentUri, selection, selectionArgs);
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                return getDataColumn(SmsApp.appContext, uri, null, null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        } catch (Exception e) {
            AppUtils.logTrace(AppUtils.class, "getPath , path = " + uri);
            AppUtils.reportErrorDelayed(new Exception(e.getMessage() + " , helper -> getPath , path =  " + uri));
        }
        // This is reached when no branch returned, such as a document from another authority, a
        // non-primary volume or an unknown scheme, and also after an exception. uri is non-null
        // here, because null returned "" above.
        return uri.getPath();
    }

}
