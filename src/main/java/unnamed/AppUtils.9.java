package unnamed;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.webkit.MimeTypeMap;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.util.fresco.zoomable.ZoomableDraweeView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    static final Object lock = new Object();
    private static final char[] persianDigits = {'۰', '۱', '۲', '۳', '۴', '۵', '۶', '۷', '۸', '۹'};

    public static int gridSpan = 4;
    public static float density;
    private static final char[] hexDigits = "0123456789abcdef".toCharArray();
    private static long timestamp;
    private static Boolean cachedFlag;
    public static DisplayMetrics displayMetrics;
    public static Point displaySize;



    public static void parseGroupsFromJson(JSONArray jsonGroups, boolean realtime) {
        List<GroupInfo2> groups = new ArrayList<>();
        List<UserProfile> profiles = new ArrayList<>();
        for (int i = 0; i < jsonGroups.length(); i++) {
            try {
                JSONObject json = jsonGroups.getJSONObject(i);
                final GroupInfo2 group = new GroupInfo2();
                group.id = json.getInt("groupId");
                group.serviceId = json.isNull("service_id") ? 0 : json.getInt("service_id");
                long serverReadId = json.isNull("read") ? 0 : json.getInt("read");
                if (realtime && ChatroomManager.getGroup(group.id).id > 0) {
                    new StringBuilder("groupId=").append(group.id).append("   serverLastReadId=").append(serverReadId).append("   clientLastReadId=").append(ChatroomManager.getGroup(group.id).lastReadId);
                    if (ChatroomManager.getGroup(group.id).lastReadId <= serverReadId) {
                        group.setLastReadId(serverReadId);
                        group.setBadgeCount(json.isNull("badge") ? 0 : json.getInt("badge"));
                    } else {
                        group.setLastReadId(ChatroomManager.getGroup(group.id).lastReadId);
                        group.setBadgeCount(ChatroomManager.getGroup(group.id).badgeCount);
                    }
                } else {
                    group.setLastReadId(serverReadId);
                    group.setBadgeCount(json.isNull("badge") ? 0 : json.getInt("badge"));
                }
                group.setDeletedTo(json.isNull("deletedTo") ? 0L : json.getInt("deletedTo"));
                group.hash = (json.has("hash") && !json.isNull("hash")) ? json.getString("hash") : null;
                group.identifier = (json.has("identifier") && !json.isNull("identifier")) ? json.getString("identifier") : null;
                group.background = json.isNull("background") ? null : json.getString("background");
                group.muted = json.has("mute") ? json.getBoolean("mute") : false;
                group.official = json.has("official") ? json.getBoolean("official") : false;
                group.hasAds = json.has("ads") ? json.getBoolean("ads") : false;
                if (group.serviceId > 0) {
                    MessageParser.saveServiceInfo(group.id, json.getJSONObject("service_info"));
                }
                if (json.has("description") && !json.isNull("description")) {
                    group.description = json.getString("description");
                }
                if (json.has("tags") && !json.isNull("tags")) {
                    group.tags = json.getString("tags");
                }
                if (json.has("access") && !json.isNull("access")) {
                    group.setAccess(json.getString("access"));
                } else {
                    group.setAccess("");
                }
                if (group.deletedTo > group.lastReadId) group.setLastReadId(group.deletedTo);

                long deliveryTime = 0;
                long seenTime = 0;
                if ("group".equalsIgnoreCase(json.getString("type")) || "channel".equalsIgnoreCase(json.getString("type"))) {
                    group.isGroup = true;
                    group.isChannel = "channel".equalsIgnoreCase(json.getString("type"));
                    if (!group.isChannel) {
                        SmsApp.database.syncGroupMembers(group.id);
                    }
                    group.name = (json.has("name") && !json.isNull("name")) ? json.getString("name") : "";
                    if (json.has("avatars")) {
                        group.setAvatarLarge((json.getJSONObject("avatars").isNull("512") ? null : json.getJSONObject("avatars").getString("512")));
                        group.setAvatarSmall((json.getJSONObject("avatars").isNull("128") ? null : json.getJSONObject("avatars").getString("128")));
                    }
                    group.memberCount = json.isNull("member_count") ? 0 : json.getInt("member_count");
                    if (json.getBoolean("is_owner") || json.getBoolean("is_admin")) {
                        SmsApp.database.saveMember(new ChatMemberJoin(group.id, ContactController.getInstance().getCurrentUser().id, json.getBoolean("is_admin"), json.getBoolean("is_owner")));
                        group.role = json.getBoolean("is_owner") && json.getBoolean("is_admin") ? 2 : 1;
                    } else {
                        group.role = 0;
                    }
                } else {
                    if ("private".equalsIgnoreCase(json.getString("type")) && !json.isNull("opposite_id")) {
                        int oppositeId = json.getInt("opposite_id");
                        group.oppositeId = oppositeId;
                        if (json.has("delivery") && !json.isNull("delivery")) {
                            final long delivery = json.getLong("delivery");
                            deliveryTime = delivery;
                            if (realtime) {
                                TaskThreads.dbThread.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        SmsApp.database.updateDelivery(group.id, group.oppositeId, delivery);
                                    }
                                }, 0L);
                            }
                        }
                        if (json.has("seen") && !json.isNull("seen")) {
                            final long seen = json.getLong("seen");
                            seenTime = seen;
                            if (realtime) {
                                TaskThreads.dbThread.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        SmsApp.database.updateSeen(group.id, group.oppositeId, seen);
                                    }
                                }, 0L);
                            }
                        }
                        if (oppositeId > 0) {
                            try {
                                if (!ContactController.getInstance().users.containsKey(oppositeId)) {
                                    UserProfile profile = new UserProfile(oppositeId, (json.isNull("name") ? null : json.getString("name")), (json.getJSONObject("avatars").isNull("128") ? null : json.getJSONObject("avatars").getString("128")), (json.getJSONObject("avatars").isNull("512") ? null : json.getJSONObject("avatars").getString("512")));
                                    profiles.add(profile);
                                    ContactController.getInstance().users.put(profile.id, profile);
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }

                if (!json.isNull("lastMessage")) {
                    group.lastMessage = MessageParser.parseMessage(json.getJSONObject("lastMessage"), group.lastReadId, seenTime, deliveryTime);
                } else {
                    group.lastMessage.groupId = group.id;
                    if (group.deletedTo > 0L && ChatroomManager.getGroup(group.id).deletedTo < group.deletedTo) {
                        group.lastMessage.setId(group.deletedTo);
                    }
                    if (json.has("last_message_time") && !json.isNull("last_message_time")) {
                        group.lastMessage.setTime(json.getLong("last_message_time"));
                    }
                    SmsApp.database.clearLastMessage(group.id);
                }
                if (json.has("pin")&&!json.isNull("pin"))
                    if (json.getBoolean("pin"))
                        ControllerPinToTop.getInstance().pin(group.id, false, null);
                    else
                        ControllerPinToTop.getInstance().unpin(group.id, false, null);
                if (json.has("pinMessage")&&!json.isNull("pinMessage"))
                    group.pinnedMessageId = json.getLong("pinMessage");
                groups.add(group);
            } catch (Exception e) {
                reportErrorDelayed(e);
            }
        }
        SmsApp.database.saveGroups(groups, profiles);
        BadgeUtil.refreshBadgeFromDb(true);
        if (realtime) ChatroomManager.updateGroups(groups);
        ConnectionManager.getInstance();
        ConnectionManager.groupImportPending = false;
        SmsApp.getEventBus().post(new PinnedUpdateEvent(null));
        SmsApp.getEventBus().post(new GroupListUpdatedEvent());
        ChatroomManager.loadChats(1, ChatroomManager.chatList, CategoryManager.getSelectedCategoryId());
    }



    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ip = inetAddress.getHostAddress();
                        boolean isIPv4 = ip.indexOf(':') < 0;
                        if (isIPv4)
                            return ip;
                    }
                }
            }
        } catch (Exception ex) {
        }
        return "";
    }


    public static String serializeToBase64(Serializable object) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream so = new ObjectOutputStream(bo);
            so.writeObject(object);
            so.close();
            return new String(Base64.encodeToString(bo.toByteArray(), Base64.DEFAULT));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T extends Serializable> T deserializeFromBase64(String serial) {
        T object = null;
        byte b[] = Base64.decode(serial, Base64.DEFAULT);
        try {

            ByteArrayInputStream bi = new ByteArrayInputStream(b);
            ObjectInputStream si = new ObjectInputStream(bi);

            object = (T) (Serializable) si.readObject();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;

    }




    private static String toUnicodeEscape(char c) {

        if (c < (char) 0x10) {
            return "\\u000" + Integer.toHexString((int) c);
        } else if (c < (char) 0x100) {
            return "\\u00" + Integer.toHexString((int) c);
        } else if (c < (char) 0x1000) {
            return "\\u0" + Integer.toHexString((int) c);
        } else {
            return "\\u" + Integer.toHexString((int) c);
        }
    }

    public static String escapeUnicode(String s) {
        String escaped = "";

        for (int i = 0; i < s.length() - 1; i++) {
            Character character = s.charAt(i);

            if (character == null) {
                continue;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                if (Character.isAlphabetic(character) || Character.isDigit(character)) {
                    escaped += toUnicodeEscape(character);
                } else {

                    escaped += character.toString();
                }
            } else {
                if (Character.isLowerCase(character) || Character.isUpperCase(character)
                        || Character.isDigit(character) || Character.isLetter(character)) {
                    escaped += toUnicodeEscape(character);
                } else {
                    escaped += character.toString();
                }
            }
        }

        return escaped;


    }

    public static String saveBitmap(Bitmap bitmap) {
        File pictureFile = AndroidUtilities.createPictureFile();
        if (pictureFile == null) {
            return null;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.getFD().sync();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable ignore) {
        }
        return pictureFile.getAbsolutePath();
    }

    public static void showProtectedAppsDialog(final Activity activity) {
        if (!Preferences.getInstance().getBoolean("CHECK_PROTECTED", false)) {
            if (Preferences.getInstance().getLong("CHECK_PROTECTED_TIME", 0L) > 0L) {
                long currentTimeMillis = System.currentTimeMillis();
                // ask again at most once a day
                if (currentTimeMillis - Preferences.getInstance().getLong("CHECK_PROTECTED_TIME", System.currentTimeMillis()) < 24 * 60 * 60 * 1000L) {
                    return;
                }
            }

            if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
                AppUtils.createDialogBuilder(activity)
                        .title(R.string.HuaweiPropertyAccessTitle)
                        .content(R.string.HuaweiPropertyAccessContent)
                        .positiveText(R.string.EnableProperryAccess)
                        .negativeText(R.string.DisableProperryAccess)
                        .onPositive((dialog, which) -> {
                            Preferences.getInstance().put("CHECK_PROTECTED", Boolean.TRUE);
                            Preferences.getInstance().put("CHECK_PROTECTED_TIME", Long.valueOf(System.currentTimeMillis()));
                            try {
                                Intent intent = new Intent();
                                intent.setComponent(
                                        new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                                activity.startActivity(intent);
                            } catch (Exception e) {
                            }
                        })
                        .onNegative((dialog, which) -> {
                            Preferences.getInstance().put("CHECK_PROTECTED", Boolean.FALSE);
                            Preferences.getInstance().put("CHECK_PROTECTED_TIME", Long.valueOf(System.currentTimeMillis()));
                        })
                        .show();

            }
            return;
        }
    }

    @Nullable
    public static String getMessagePreview(ChatMessage message) throws JSONException {
        String messageText = "";
        if (TextUtils.isEmpty(message.content))
            return messageText;

        switch (message.type) {
            case "msgText":
                messageText = removeTextTags(message.content, true);
                break;
            case "msgImage":
                JSONObject imageJson = new JSONObject(message.content);
                messageText = (!imageJson.has("desc") || imageJson.getString("desc") == null
                        ? SmsApp.context.getString(R.string.AttachPhoto)
                        : removeTextTags(imageJson.getString("desc"), true));
                break;
            case "msgVideo":
                JSONObject videoJson = new JSONObject(message.content);
                messageText = (!videoJson.has("desc") || videoJson.getString("desc") == null
                        ? SmsApp.context.getString(R.string.AttachVideo)
                        : removeTextTags(videoJson.getString("desc"), true));
                break;
            case "msgVoice":
                JSONObject voiceJson = new JSONObject(message.content);
                messageText = (!voiceJson.has("desc") || voiceJson.getString("desc") == null
                        ? SmsApp.context.getString(R.string.AttachVoice)
                        : removeTextTags(voiceJson.getString("desc"), true));
                break;
            case "msgAudio":
                JSONObject audioJson = new JSONObject(message.content);
                messageText = (!audioJson.has("desc") || audioJson.getString("desc") == null
                        ? SmsApp.context.getString(R.string.AttachAudio)
                        : removeTextTags(audioJson.getString("desc"), true));
                break;
            case "msgContact":
                JSONObject contactJson = new JSONObject(message.content);
                messageText = (!contactJson.has("desc") || contactJson.getString("desc") == null
                        ? SmsApp.context.getString(R.string.AttachContact)
                        : removeTextTags(contactJson.getString("desc"), true));
                break;

            case "msgLocation":
                JSONObject locationJson = new JSONObject(message.content);
                messageText = (!locationJson.has("desc") || locationJson.getString("desc") == null
                        ? SmsApp.context.getString(R.string.AttachLocation)
                        : removeTextTags(locationJson.getString("desc"), true));
                break;
            case "msgFile":
                JSONObject fileJson = new JSONObject(message.content);
                messageText = (!fileJson.has("desc") || fileJson.getString("desc") == null
                        ? SmsApp.context.getString(R.string.AttachDocument)
                        : removeTextTags(fileJson.getString("desc"), true));
                break;
            case "msgSticker":
                JSONObject stickerJson = new JSONObject(message.content);
                messageText = (!stickerJson.has("desc") || stickerJson.getString("desc") == null
                        ? SmsApp.context.getString(R.string.AttachSticker)
                        : removeTextTags(stickerJson.getString("desc"), true));
                break;
            case "msgGif":
                JSONObject gifJson = new JSONObject(message.content);
                messageText = (!gifJson.has("desc") || gifJson.getString("desc") == null
                        ? SmsApp.context.getString(R.string.AttachGif)
                        : removeTextTags(gifJson.getString("desc"), true));
                break;
            case "msgCall":
                JSONObject myJSON = new JSONObject(message.content);
                messageText = (!myJSON.has("desc") || myJSON.getString("desc") == null ? "" : removeTextTags(myJSON.getString("desc"), true));
                break;
            case "deleted":
            default:
                break;
        }

        return messageText;
    }

    public static void attachTapListener(ZoomableDraweeView zoomableDraweeView) {
        final ZoomView tapListener = (ZoomView) zoomableDraweeView.getZoomableController();
        zoomableDraweeView.setTapListener(
                new DoubleTapGestureListener(tapListener) {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        boolean b = super.onDoubleTap(e);
                        float scale = tapListener.getMaxScaleFactor();
                        if (tapListener.getScaleFactor() >= scale) {
                            tapListener.snapToNearestBounds();
                        }
                        tapListener.onUp();
                        return b;
                    }
                });
    }

    public static boolean isJson(String string) {

        try {
            new JSONObject(string);
        } catch (JSONException jse) {
            try {
                new JSONArray(string);
            } catch (JSONException jse2) {
                return false;
            }
        }
        return true;
    }

    public static void fetchGroupInfo(final int groupId) {
        try {
            if (groupId > 0) {
                if (!ConnectionManager.getConnection(ConnectionManager.clientIdentifier).client.isConnected()) {
                    HttpClient http = new HttpClient();
                    http.request(ApiConfig.baseUrl + "/group/" + groupId + ".json", 0, new HttpSuccessListener() {

                        @Override
                        public void onSuccess(final byte[] data) {
                            TaskThreads.dbThread.postRunnable(new Runnable() {

                                @Override
                                public void run() {
                                    JSONArray json;
                                    try {
                                        json = new JSONArray(new String(data));
                                        final JSONObject object = json.getJSONObject(0);

                                        final GroupInfo2 group;
                                        if ((group = ChatroomManager.getGroup(groupId)) == null) {
                                            return;
                                        }

                                        group.muted = object.has("mute") ? object.getBoolean("mute") : group.muted;
                                        group.official = object.has("official") ? object.getBoolean("official") : group.official;
                                        group.background = object.isNull("background") ? group.background : object.getString("background");
                                        group.hash = (object.has("hash") && !object.isNull("hash")) ? object.getString("hash") : group.hash;
                                        group.identifier = (object.has("identifier") && !object.isNull("identifier")) ? object.getString("identifier") : group.identifier;
                                        group.description = object.has("description") ? object.getString("description") : group.description;
                                        group.serviceId = object.isNull("service_id") ? group.serviceId : object.getInt("service_id");
                                        if (group.serviceId > 0) {
                                            MessageParser.saveServiceInfo(group.id, object.getJSONObject("service_info"));
                                        }
                                        try {
                                            group.name = (object.isNull("name") ? group.name : object.getString("name"));
                                            group.setAvatarLarge((object.getJSONObject("avatars").isNull("512") ? null : object.getJSONObject("avatars").getString("512")));
                                            group.setAvatarSmall((object.getJSONObject("avatars").isNull("128") ? null : object.getJSONObject("avatars").getString("128")));
                                        } catch (Exception e) {
                                            reportErrorDelayed(e);
                                        }
                                        SmsApp.database.saveGroup(group);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 0L);

                        }

                        @Override
                        public void onFailure(HttpClientError error) {

                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static String extractDomain(String url) {
        String clean = new String(url);
        int start = clean.indexOf("://");
        if (start != -1) {
            clean = clean.substring(start + 3);
        }
        int end = clean.indexOf('/');
        if (end != -1) {
            clean = clean.substring(0, end);
        }
        return clean.replaceFirst("^www.*?\\.", "");
    }

    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        activity.startActivity(intent);
    }


    public static boolean isInteger(String s) {
        if (s == null) return false;
        int length = s.length();
        if (length == 0) {
            return false;
        }

        int i = 0;
        if (s.charAt(0) == '-') {
            if (length == 1) {
                return false;
            }
            i = 1;
        }
        for (; i < length; i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;

    }

    //returns a unique filepath
    public static String generateUniqueFilePath(String fileFolder, String fileName) {
        try {
            String newName = fileName;
            String name = "";
            int ii = 1;
            while (name.isEmpty()) {
                if (new File(fileFolder + newName).exists() && new File(fileFolder + newName).isFile()) {
                    int i = fileName.lastIndexOf(".");
                    if (i > 0) {
                        newName = fileName.substring(0, i) + "_" + String.valueOf(ii) + fileName.substring(i, fileName.length());
                    } else {
                        newName = fileName + "_" + String.valueOf(ii);
                    }
                    ii++;
                } else {
                    name = newName;
                }
            }
            return fileFolder + name;
        } catch (Exception e) {
            EventLogger.logEvent("generateFileAddress", "ERROR : " + e.toString());
            return fileFolder + fileName;
        }
    }

    public static boolean renameFileInDirectory(String directory, String fileName, String newFileName) {
        File fdir = new File(directory);
        if (fdir.exists()) {
            File from = new File(fdir, fileName);
            File to = new File(fdir, newFileName);
            if (from.exists()) {
                from.renameTo(to);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }


    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public static boolean isLegacyAndroid() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || AppUtils.getSdkVersion() < Build.VERSION_CODES.O)
            return true;
        return false;

    }

    public static int countOccurrences(String content, Character ch) {
        int counter = 0;
        for (int i = 0; i < content.length(); i++)
            if (content.charAt(i) == ch)
                counter++;

        return counter;
    }

    // Mixes two ARGB colors channel by channel; ratio is the weight of the first color.
    public static int blendColors(int color1, int color2, float ratio) {
        float inverseRatio = 1.0F - ratio;
        int alpha = (int) ((color1 >> 24 & 0xff) * ratio + (color2 >> 24 & 0xff) * inverseRatio) & 0xff;
        int red = (int) ((color1 >> 16 & 0xff) * ratio + (color2 >> 16 & 0xff) * inverseRatio) & 0xff;
        int green = (int) ((color1 >> 8 & 0xff) * ratio + (color2 >> 8 & 0xff) * inverseRatio) & 0xff;
        int blue = (int) ((color1 & 0xff) * ratio + (color2 & 0xff) * inverseRatio) & 0xff;
        return alpha << 24 | red << 16 | green << 8 | blue;
    }

    // Intentionally empty.
    public static void doNothing() {}

    // Intentionally empty.
    public static void emptyAction() {}

    public static boolean alwaysFalse() {
        return false;
    }

    // Intentionally empty.
    public static void emptyHook() {}


}
