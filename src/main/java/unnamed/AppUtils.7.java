package unnamed;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import com.pelbenix.messenger.app.SmsApp;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.jar.JarFile;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUtils {
    public static boolean enabled;
    static long lastCheckTime;
    static final Object lock = new Object();
    private static final char[] persianDigits = new char[] { '\u06f0', '\u06f1', '\u06f2', '\u06f3', '\u06f4', '\u06f5', '\u06f6', '\u06f7', '\u06f8', '\u06f9' };
    public static int gridSpan = 4;
    public static float density;
    public static DisplayMetrics displayMetrics;
    public static Point screenSize;

    @Nullable
    public static String getLastMessageText(GroupInfo2 groupInfo, boolean force) {
        String lastMessage = "";

        if (groupInfo.draft.getStatus() == -4) {
            lastMessage = groupInfo.settings.text;
            if (!TextUtils.isEmpty(lastMessage))
                lastMessage = removeTextTags(lastMessage.replace(SmsApp.lineBreak, SmsApp.isLtr ? "\u202A" : "\u200F"), true);
        } else if (groupInfo.draft.messageId == groupInfo.deletedMessageId)
            lastMessage = SmsApp.context.getString(R.string.message_content_deleted);
        else if (groupInfo.draft.senderType == 3) {

            if (!"deleted".equalsIgnoreCase(groupInfo.draft.messageType)) {

                groupInfo.draft.body = removeTextTags(groupInfo.draft.body, true);
                lastMessage = getServiceMessageText(groupInfo.draft.messageType, groupInfo.draft.sender.id, groupInfo.draft.body, groupInfo.muted, groupInfo.role > 0);
            } else
                lastMessage = "";

        } else if (!TextUtils.isEmpty(groupInfo.draft.messageType)) {
            String currentString = null;
            new StringBuilder("title=").append(groupInfo.title).append("  msgType=").append(groupInfo.draft.messageType).append("  type=")
                    .append(groupInfo.draft.senderType);
            if (groupInfo.draft.messageId == groupInfo.deletedMessageId)
                lastMessage = SmsApp.context.getString(R.string.message_content_deleted);
            else if (groupInfo.draft.encrypted && !"deleted".equalsIgnoreCase(groupInfo.draft.messageType)) {
                lastMessage = SmsApp.context.getString(R.string.decrypting_message);
            } else {
                switch (groupInfo.draft.messageType) {
                    case "msgText":
                        lastMessage = groupInfo.draft.body;
                        if (!TextUtils.isEmpty(lastMessage))
                            lastMessage = removeTextTags(lastMessage.replace(SmsApp.lineBreak, SmsApp.isLtr ? " \u202A" : " \u200F"), true);
                        break;
                    case "msgImage":
                        if (TextUtils.isEmpty(groupInfo.draft.caption))
                            lastMessage = SmsApp.context.getString(R.string.part_image);
                        else {
                            currentString = SmsApp.context.getString(R.string.part_image);
                            lastMessage = String.format(SmsApp.isLtr ? "\u202A%s:\u202A %s" : "\u200F%s:\u200F %s", currentString, removeTextTags(groupInfo.draft.caption, true));
                        }
                        break;
                    case "msgAudio":
                        if (TextUtils.isEmpty(groupInfo.draft.caption))
                            lastMessage = SmsApp.context.getString(R.string.part_music);
                        else {
                            currentString = (SmsApp.context.getString(R.string.part_music));
                            lastMessage = String.format(SmsApp.isLtr ? "\u202A%s:\u202A %s" : "\u200F%s:\u200F %s", currentString, removeTextTags(groupInfo.draft.caption, true));
                        }
                        break;
                    case "msgVoice":
                        if (TextUtils.isEmpty(groupInfo.draft.caption))
                            lastMessage = SmsApp.context.getString(R.string.part_voice);
                        else {
                            currentString = (SmsApp.context.getString(R.string.part_voice));
                            lastMessage = String.format(SmsApp.isLtr ? "\u202A%s:\u202A %s" : "\u200F%s:\u200F %s", currentString, removeTextTags(groupInfo.draft.caption, true));
                        }
                        break;
                    case "msgVideo":
                        if (TextUtils.isEmpty(groupInfo.draft.caption))
                            lastMessage = SmsApp.context.getString(R.string.part_video);
                        else {
                            currentString = (SmsApp.context.getString(R.string.part_video));
                            lastMessage = String.format(SmsApp.isLtr ? "\u202A%s:\u202A %s" : "\u200F%s:\u200F %s", currentString, removeTextTags(groupInfo.draft.caption, true));
                        }
                        break;
                    case "msgLocation":
                        if (TextUtils.isEmpty(groupInfo.draft.caption))
                            lastMessage = SmsApp.context.getString(R.string.part_location);
                        else {
                            currentString = (SmsApp.context.getString(R.string.part_location));
                            lastMessage = String.format(SmsApp.isLtr ? "\u202A%s:\u202A %s" : "\u200F%s:\u200F %s", currentString, removeTextTags(groupInfo.draft.caption, true));
                        }
                        break;
                    case "msgContact":
                        if (TextUtils.isEmpty(groupInfo.draft.caption))
                            lastMessage = SmsApp.context.getString(R.string.part_contact);
                        else {
                            currentString = (SmsApp.context.getString(R.string.part_contact));
                            lastMessage = String.format(SmsApp.isLtr ? "\u202A%s:\u202A %s" : "\u200F%s:\u200F %s", currentString, removeTextTags(groupInfo.draft.caption, true));
                        }
                        break;
                    case "msgCall":
                        try {
                            if (groupInfo.draft.body != null) {
                                JSONObject object = new JSONObject(groupInfo.draft.body);
                                if (object.has("status")) {
                                    switch (object.getString("status")) {
                                        case "done":
                                            lastMessage = (SmsApp.context.getString(R.string.incall_option));
                                            break;
                                        case "miss":
                                            lastMessage = (SmsApp.context.getString(R.string.missedcall_option));
                                            break;
                                        case "decline":
                                            lastMessage = (SmsApp.context.getString(R.string.rejectcall_option));
                                            break;
                                        default:
                                            lastMessage = (SmsApp.context.getString(R.string.incall_option));
                                            break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            lastMessage = (SmsApp.context.getString(R.string.incall_option));
                        }
                        groupInfo.draft.setStatus(-5);
                        break;
                    case "msgFile":
                        if (TextUtils.isEmpty(groupInfo.draft.caption))
                            lastMessage = SmsApp.context.getString(R.string.part_file);
                        else {
                            currentString = (SmsApp.context.getString(R.string.part_file));
                            lastMessage = String.format(SmsApp.isLtr ? "\u202A%s:\u202A %s" : "\u200F%s:\u200F %s", currentString, removeTextTags(groupInfo.draft.caption, true));
                        }
                        break;
                    case "msgSticker":
                        lastMessage = SmsApp.context.getString(R.string.part_sticker);
                        break;
                    case "msgGif":
                        if (TextUtils.isEmpty(groupInfo.draft.caption))
                            lastMessage = SmsApp.context.getString(R.string.titleGif);
                        else {
                            currentString = (SmsApp.context.getString(R.string.titleGif));
                            lastMessage = String.format(SmsApp.isLtr ? "\u202A%s:\u202A %s" : "\u200F%s:\u200F %s", currentString, removeTextTags(groupInfo.draft.caption, true));
                        }
                        break;
                    case "deleted":
                        lastMessage = SmsApp.context.getString(R.string.message_content_deleted);
                        break;
                    default:
                        lastMessage = SmsApp.context.getString(R.string.verify_message_name);
                        break;
                }
            }
        } else
            lastMessage = SmsApp.context.getString(R.string.message_content_deleted);
        try {

            if (groupInfo.draft.getStatus() == -4) {
                applyMessageSpan(groupInfo, lastMessage);
            } else if (groupInfo.draft.messageId == groupInfo.deletedMessageId) {
                groupInfo.styledTitle = new SpannableStringBuilder(lastMessage);
            } else if (ApiConfig.messageTypes.contains(groupInfo.draft.messageType)) {
                if (TextUtils.isEmpty(groupInfo.styledTitle)) {
                    applyMessageSpan(groupInfo, lastMessage);
                } else if (!TextUtils.isEmpty(groupInfo.draft.body) && !groupInfo.draft.body.equalsIgnoreCase(lastMessage) || force) {
                    applyMessageSpan(groupInfo, lastMessage);
                } else if (TextUtils.isEmpty(groupInfo.draft.body) && !groupInfo.styledTitle.toString().equalsIgnoreCase(lastMessage)) {
                    applyMessageSpan(groupInfo, lastMessage);
                } else if ("msgText".equalsIgnoreCase(groupInfo.draft.messageType)) {
                    applyMessageSpan(groupInfo, lastMessage);
                }
            } else {
                groupInfo.styledTitle = new SpannableStringBuilder(lastMessage);
            }
        } catch (Exception e) {
            new StringBuilder("Exception=").append(e.getMessage());
        }
        return lastMessage;
    }

    private static void applyMessageSpan(GroupInfo2 groupInfo, String lastMessage) {
        try {
            if (groupInfo.draft.getStatus() == -4) {
                String generalText = SmsApp.context.getString(R.string.general) + (SmsApp.isLtr ? "\u202A" : "\u200F") + ": " + (SmsApp.isLtr ? "\u202A" : "\u200F") + groupInfo.settings.text;
                groupInfo.styledTitle = new SpannableStringBuilder(generalText);
                groupInfo.styledTitle.setSpan(new ForegroundColorSpan(0xFFFF0000), 0, SmsApp.context.getString(R.string.general).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (!groupInfo.muted && groupInfo.hasLocalData && groupInfo.role == 0) {
                if (groupInfo.draft.senderType == 1) {
                    String contactName = "";
                    if (ContactController.getInstance().contactsById.containsKey(groupInfo.draft.sender.id))
                        contactName = removeTextTags(ContactController.getInstance().getContactPhones(groupInfo.draft.sender.id), false);
                    if (TextUtils.isEmpty(contactName))
                        groupInfo.styledTitle = new SpannableStringBuilder(lastMessage);
                    else {
                        if (contactName.length() > 15)
                            contactName = contactName.substring(0, 15);
                        groupInfo.styledTitle = new SpannableStringBuilder(String.format(SmsApp.isLtr ? "\u202A%s:\u202A %s" : "\u200F%s:\u200F %s", contactName, lastMessage));
                        int lenght = 4;
                        if (AppUtils.getMessageTypeLength(groupInfo.draft.messageType) > 0) {
                            lenght = AppUtils.getMessageTypeLength(groupInfo.draft.messageType) + (TextUtils.isEmpty(groupInfo.draft.caption) ? 4 : 8);
                        }
                        new StringBuilder("groupName=").append(groupInfo.title).append("   lenght=").append(lenght).append("   msgType=")
                                .append(groupInfo.draft.messageType);
                        groupInfo.styledTitle.setSpan(new ForegroundColorSpan(ThemeManager.getColor("conversationSenderName")), 0, contactName.length() + lenght, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (groupInfo.draft.senderType == 2) {
                    int lenght = 0;
                    if (AppUtils.getMessageTypeLength(groupInfo.draft.messageType) > 0) {
                        lenght = AppUtils.getMessageTypeLength(groupInfo.draft.messageType) + (TextUtils.isEmpty(groupInfo.draft.caption) ? 4 : 8);
                    }
                    new StringBuilder("groupName=").append(groupInfo.title).append("   lenght=").append(lenght).append("   msgType=")
                            .append(groupInfo.draft.messageType);
                    groupInfo.styledTitle = new SpannableStringBuilder(SmsApp.context.getString(R.string.you_the_main) + (SmsApp.isLtr ? "\u202A" : "\u200F") + ": " + (SmsApp.isLtr ? "\u202A" : "\u200F") + lastMessage);
                    groupInfo.styledTitle.setSpan(new ForegroundColorSpan(ThemeManager.getColor("conversationSenderName")), 0, SmsApp.context.getString(R.string.you_the_main).length() + lenght, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    groupInfo.styledTitle = new SpannableStringBuilder(lastMessage);
                }

            } else if (!"msgText".equalsIgnoreCase(groupInfo.draft.messageType) && ApiConfig.messageTypes.contains(groupInfo.draft.messageType) && (groupInfo.draft.senderType == 2 || groupInfo.draft.senderType == 1)) {
                int lenght = AppUtils.getMessageTypeLength(groupInfo.draft.messageType, "msgCall".equalsIgnoreCase(groupInfo.draft.messageType) ? lastMessage : null) + (!TextUtils.isEmpty(groupInfo.draft.caption) ? 1 : 0);
                groupInfo.styledTitle = new SpannableStringBuilder(lastMessage);
                new StringBuilder("groupName=").append(groupInfo.title).append("   lenght=").append(lenght).append("   msgType=")
                        .append(groupInfo.draft.messageType);
                groupInfo.styledTitle.setSpan(new ForegroundColorSpan(ThemeManager.getColor("conversationSenderName")), 0, lenght, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                new StringBuilder("groupName=").append(groupInfo.title).append("   msgType=").append(groupInfo.draft.messageType);
                groupInfo.styledTitle = new SpannableStringBuilder(lastMessage);
            }
        } catch (Exception e) {
            EventLogger.logEvent("updatetLastMessageWordSpan", "Exception=" + e.getMessage());
        }
    }

    public static void setSelectableBackground(View v) {
        final int[] attrsAa = new int[1];
        if (Build.VERSION.SDK_INT >= 21) {
            attrsAa[0] = android.R.attr.selectableItemBackgroundBorderless;
        } else {
            attrsAa[0] = android.R.attr.selectableItemBackground;
        }
        final TypedValue typedValue = new TypedValue();
        SmsApp.context.getTheme().resolveAttribute(attrsAa[0], typedValue, true);
        v.setBackgroundResource(typedValue.resourceId);
    }

    private static int getMessageTypeLength(String msgtype, String... args) {
        switch (msgtype) {
            case "msgCall":
                if (args.length > 0 && !TextUtils.isEmpty(args[0])) {
                    return args[0].length();
                }
                return SmsApp.context.getString(R.string.incall_option).length();
            case "msgVoice":
                return SmsApp.context.getString(R.string.part_voice).length();
            case "msgVideo":
                return SmsApp.context.getString(R.string.part_video).length();
            case "msgSticker":
                return SmsApp.context.getString(R.string.part_sticker).length();
            case "msgLocation":
                return SmsApp.context.getString(R.string.part_location).length();
            case "msgGif":
                return SmsApp.context.getString(R.string.titleGif).length();
            case "msgImage":
                return SmsApp.context.getString(R.string.part_image).length();
            case "msgFile":
                return SmsApp.context.getString(R.string.part_file).length();
            case "msgContact":
                return SmsApp.context.getString(R.string.part_contact).length();
            case "msgAudio":
                return SmsApp.context.getString(R.string.part_music).length();
            case "unkonwnType":
                return SmsApp.context.getString(R.string.verify_message_name).length();
            case "deleted":
                return 0;
            default:
                return 0;
        }
    }

    public static <V> int sizeOf(List<V> data) {
        if (data == null) {
            return 0;
        }
		return data.size();
	}

    public static boolean installApk(File path) {
        path.getPath();

        EventLogger.logEvent("Update", "start install");
        Intent promptInstall = new Intent(Intent.ACTION_VIEW);

        String chmod_path = path.toString();

        try {
            String[] commands = {"chmod", "777", chmod_path};
            ProcessBuilder builder = new ProcessBuilder(commands);
            builder.start();

        } catch (Exception e) {

        }
        promptInstall.setDataAndType(
                FileProvider.getUriForFile(SmsApp.context, "ir.rightel.riphone.provider", path),
                "application/vnd.android.package-archive");
        promptInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // A file that cannot be opened as a jar is not a usable APK
        boolean isValidApk = true;
        try {
            JarFile jarFile = new JarFile(path);
        } catch (Exception e) {
            EventLogger.logEvent("Update", e.toString());
            path.delete();
            isValidApk = false;
        }
        if (isValidApk) {
            Preferences.getPreferences();
            Preferences.put("SHOW_UPDATE_CONFIRM_DIALOG", Boolean.FALSE);
            Preferences.getPreferences();
            Preferences.put("SHOW_UPDATE_CONFIRM_DIALOG_LAST_TIME", Long.valueOf(System.currentTimeMillis()));
            Preferences.getPreferences();
            Preferences.put("SHOW_UPDATE_CONFIRM_DIALOG_COUNTS", Integer.valueOf(0));
            EventLogger.logEvent("Update", "file is valid");
            SmsApp.context.startActivity(promptInstall);
            return true;
        }
        return false;

    }

    public static void savePinnedConversations() {
        try {
            final JSONObject data = new JSONObject();
            JSONObject params = new JSONObject();
            UserPrefs.getPreferences();
            params.put("userId", UserPrefs.getString("MQTT_USERID", "-1"));
            JSONArray groupIds = new JSONArray();
            params.put("groupIds", groupIds);
            data.put("data", params);
            PinnedPrefs.getPreferences();
            PinnedPrefs.put("PinnedConvs", (Object) data.toString());
        } catch (Exception e) {
            AppUtils.reportErrorDelayed(e);
        }
    }

    public static void copyToClipboard(String data) {
        ClipboardManager clipboard = (ClipboardManager) SmsApp.context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", data);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
    }

    public static String copyUriToFile(Uri uri) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            String fileName = AppUtils.getFileName(uri);
            if (fileName != null) {
                fileName = new File(fileName).getName();
                if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
                    fileName = null;
                }
            }
            if (fileName == null) {
                fileName = String.valueOf(System.currentTimeMillis());
            }
            is = SmsApp.context.getContentResolver().openInputStream(uri);
            File file = new File(AppUtils.getExternalCacheDir(), fileName);
            fos = new FileOutputStream(file);
            final byte[] buffer = new byte[20 * 1024];
            int read;
            while ((read = is.read(buffer)) != -1) {
                fos.write(buffer, 0, read);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void openVideoFile(Activity activity, String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                url = url.replace("file://", "");
                File file = new File(url);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri uri1 = FileProvider.getUriForFile(activity, "ir.rightel.riphone.provider", file);
                    intent.setDataAndType(uri1, "video/" + "mp4");
                } else
                    intent.setDataAndType(Uri.fromFile(file), "video/" + "mp4");
                activity.startActivity(intent);
            }

        } catch (Exception e) {
            AppUtils.showMediaHint(activity, "msgVideo");
        }
    }

}
