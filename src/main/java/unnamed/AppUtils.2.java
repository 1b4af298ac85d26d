package unnamed;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;

public class AppUtils {
    public static boolean enabled;
    public static DialogInterface dialog;
    private static RectF rect;
    private static Paint paint;
    static final Object lock = new Object();
    static long lastCheckTime;
    public static int gridSpan = 4;
    public static String[] avatarColors;
    public static float density;
    public static DisplayMetrics displayMetrics;
    public static Point screenSize;
    private static long lastUpdate;
    /**
     * Indexed by digit value 0–9.
     */
    private static final char[] persianDigits = {1776, 1777, 1778, 1779, 1780, 1781, 1782, 1783, 1784, 1785};
    private static final char[] latinDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<>();
    private static final char[] hexDigits = "0123456789abcdef".toCharArray();

    /**
     * Returns 32 lowercase hex characters, or null only when MD5 is unavailable. The string is
     * encoded with the platform default charset.
     */
    public static String md5(String s) {
        byte[] digest;
        try {
            MessageDigest mesdigest = MessageDigest.getInstance("MD5");
            mesdigest.reset();
            mesdigest.update(s.getBytes());
            digest = mesdigest.digest();
            StringBuilder hash = new StringBuilder(digest.length << 1);
            for (int i = 0, digestLength = digest.length; i < digestLength; i++) {
                hash.append(Character.forDigit((digest[i] & 0xf0) >> 4, 16));
                hash.append(Character.forDigit(digest[i] & 0x0f, 16));
            }
            return hash.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    private static String getMacAddress(final String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (intf.getName().equalsIgnoreCase(interfaceName)) {
                    byte[] mac = intf.getHardwareAddress();
                    if (mac == null) return "";
                    StringBuilder buf = new StringBuilder();
                    for (int idx = 0; idx < mac.length; idx++)
                        buf.append(String.format("%02X:", mac[idx]));
                    // Drops the trailing colon, giving for example "AA:BB:CC:01:02:03". A missing
                    // interface, a missing hardware address or any exception yields "".
                    if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                    return buf.toString();
                }
            }
        } catch (Exception ex) {
        }
        return "";
    }

    public static int getStatusBarHeight() {
        int result = 0;
        final Resources resources = SmsApp.appContext.getResources();
        final int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform does not define the status bar height resource.
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }

        return result;
    }

    public static int getStableInsetsBottom(final View myView) {
        if (myView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Field mAttachInfoField = View.class.getDeclaredField("mAttachInfo");
                mAttachInfoField.setAccessible(true);
                // mAttachInfo is null until the view is attached, so a detached view yields 0. Any
                // reflection failure, or an API level below 21, also yields 0.
                Object mAttachInfo = mAttachInfoField.get(myView);
                if (mAttachInfo != null) {
                    Field mStableInsetsField = mAttachInfo.getClass().getDeclaredField("mStableInsets");
                    mStableInsetsField.setAccessible(true);
                    Rect insets = (Rect) mStableInsetsField.get(mAttachInfo);
                    return insets.bottom;
                }
            } catch (Exception e) {
            }
        }
        return 0;
    }

    private static int getTargetSdkVersion() {
        // Returned when the package lookup fails.
        int targetVersion = 26;
        PackageInfo packageInfo;
        try {
            packageInfo = SmsApp.appContext.getPackageManager().getPackageInfo(SmsApp.appContext.getPackageName(), 0);
            if (packageInfo != null)
                targetVersion = packageInfo.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            AppUtils.reportErrorDelayed(e);
        }
        return targetVersion;
    }

    public static int getVersionCode() {
        int ver = 0;
        try {
            PackageInfo pinfo = SmsApp.appContext.getPackageManager().getPackageInfo(SmsApp.appContext.getPackageName(), 0);
            ver = pinfo.versionCode;
        } catch (Exception ex) {
        }

        return ver;
    }

    public static String getVersionName() {
        String ver = "";
        try {
            PackageInfo pinfo = SmsApp.appContext.getPackageManager().getPackageInfo(SmsApp.appContext.getPackageName(), 0);
            // Stays "" when the lookup fails.
            ver = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return ver;
    }

    public static String getFileMd5(File dataFile) {
        String md5 = "";
        try {
            FileInputStream fin = new FileInputStream(dataFile);
            byte buffer[] = new byte[4096];
            MessageDigest md5Digester = MessageDigest.getInstance("MD5");
            int n = 0;
            while ((n = fin.read(buffer)) != -1) {
                md5Digester.update(buffer, 0, n);
            }
            byte digest[] = md5Digester.digest();
            StringBuilder builder = new StringBuilder(32);
            for (byte b : digest) {
                // Masking after the shift strips sign extension, so a negative byte still gives
                // two lowercase hex digits. The output has the same 32-character format as md5().
                builder.append(hexDigits[(b >> 4) & 0xf]);
                builder.append(hexDigits[b & 0xf]);
            }
            md5 = builder.toString();
        } catch (Exception e) {
        }
        // Any read or digest failure returns "", not null.
        return md5;
    }

    public static void postConnectionState(ConnectionState connectionState) {
        ConnectionStateEvent connEvent = new ConnectionStateEvent(connectionState);
        SmsApp.getImageLoader().post(connEvent);
    }

    //region timer methods
    public static void resetTimer() {
        lastUpdate = System.currentTimeMillis();
    }

    public static void stopTimer(String title) {
        // Measured from the last resetTimer(). Before any reset, lastUpdate is 0, so the result is
        // the time since the epoch.
        double elapsed = System.currentTimeMillis() - lastUpdate;
        EventLogger.logEvent("gap1 " + title, elapsed / 1000.0 + " s [stopTimer]");
    }

    public static double getElapsedSeconds() {
        double elapsed = System.currentTimeMillis() - lastUpdate;
        return elapsed / 1000.0;
    }
    //endregion

    public static boolean isSameDay(long t1, long t2) {
        // A value below 2147483647 is taken as seconds and scaled to milliseconds. Unlike
        // formatDateLabel, larger values are assumed to be milliseconds already, and no division
        // for finer units is done.
        if (t1 < 2147483647L) t1 = t1 * 1000;
        if (t2 < 2147483647L) t2 = t2 * 1000;
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTimeInMillis(t1);
        cal2.setTimeInMillis(t2);
        // Compared in the default time zone and calendar.
        boolean sameDay = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
        return sameDay;
    }

    /**
     * Formats a timestamp as "today", "yesterday" or a day-month-year label.
     *
     * @param millis timestamp in seconds, milliseconds or a finer unit
     * @return the formatted label
     */
    public static String formatDateLabel(long millis) {
        try {

            // Normalizes the unit to milliseconds. A value below 2147483647 is seconds: 1700000000
            // becomes 1700000000000. A value above 10^13 is divided by 1000 up to twice, so
            // microseconds (1.7e15) and nanoseconds (1.7e18) both end at 1.7e12.
            if (millis < 2147483647L) {
                millis *= 1000;
            } else if (millis > 10000000000000L) {
                millis = millis / 1000;
                if (millis > 10000000000000L)
                    millis = millis / 1000;
            }

            Calendar calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_YEAR);
            int year = calendar.get(Calendar.YEAR);
            calendar.setTimeInMillis(millis);
            int dayi = calendar.get(Calendar.DAY_OF_YEAR);
            int yeari = calendar.get(Calendar.YEAR);
            if ((year == yeari) && (dayi == day)) {
                return SmsApp.appContext.getString(R.string.today);
            } else if ((year == yeari) && (dayi + 1) == day) {
                return SmsApp.appContext.getString(R.string.yesterday);
            }
            // A non-positive timestamp that is not today or yesterday falls through and yields "".
            if (millis > 0) {
                if (millis < 2147483647L) {
                    millis *= 1000;
                } else if (millis > 10000000000000L) {
                    millis = millis / 1000;
                    if (millis > 10000000000000L)
                        millis = millis / 1000;
                }
                Calendar date = Calendar.getInstance();
                date = Calendar.getInstance();
                date.setTime(new Date(millis));
                String mounth;
                if (SmsApp.isPersianDigits) {
                    String d = SmsApp.dateFormat.format(new Date(millis));
                    // Requires SmsApp.dateFormat to produce a year at 0–4, a month at 5–7 and a
                    // day at 8–10, as in a yyyy-MM-dd layout. Any other layout throws and the
                    // method returns "DATE_ERR".
                    SmsApp.deviceInfo.setGregorian(Integer.parseInt(d.substring(0, 4)), Integer.parseInt(d.substring(5, 7)), Integer.parseInt(d.substring(8, 10)));
                    mounth = SmsApp.deviceInfo.iranDay + " " + PersianDate.monthNames[SmsApp.deviceInfo.iranMonth] + " " + SmsApp.deviceInfo.iranYear;
                    return mounth;
                } else if (SmsApp.isLatinDigits) {
                    Calendar cal = Calendar.getInstance(Locale.ENGLISH);
                    cal.setTimeInMillis(millis);
                    mounth = "dd " + getMonthName(cal) + " yyyy";
                    return DateFormat.format(mounth, cal).toString();
                } else {
                    Calendar cal = Calendar.getInstance(Locale.ENGLISH);
                    cal.setTimeInMillis(millis);
                    return DateFormat.format("dd MMM yyyy", cal).toString();
                }
            }

        } catch (Exception e) {
            logTrace(AppUtils.class, "formatDate");
            return "DATE_ERR";
        }
        return "";
    }

    public static String formatDateNumeric(long millis) {
        try {

            if (millis < 2147483647L) {
                millis *= 1000;
            } else if (millis > 10000000000000L) {
                millis = millis / 1000;
                if (millis > 10000000000000L)
                    millis = millis / 1000;
            }
            Calendar date = Calendar.getInstance();
            date.setTime(new Date(millis));
            String mounth;
            if (SmsApp.isPersianDigits) {
                String d = SmsApp.dateFormat.format(new Date(millis));
                // Same fixed-position parse as formatDateLabel, so the date format must keep a
                // yyyy-MM-dd layout.
                SmsApp.deviceInfo.setGregorian(Integer.parseInt(d.substring(0, 4)), Integer.parseInt(d.substring(5, 7)), Integer.parseInt(d.substring(8, 10)));
                mounth = SmsApp.deviceInfo.formatIranian();
                return mounth;
            } else {
                Calendar cal = Calendar.getInstance(Locale.ENGLISH);
                cal.setTimeInMillis(millis);
                return DateFormat.format("MM/dd/yyyy", cal).toString();
            }

        } catch (Exception e) {
            logTrace(AppUtils.class, "formatDateArray");
            return "DATE_ERR";
        }
    }

    public static String buildSystemMessage(String action, int userId, String data, boolean isMe, boolean isTarget) {
        // The Persian language gets U+202A (left-to-right embedding) and other languages get
        // U+200F (right-to-left mark). The same choice is prepended to every message at the end of
        // the switch.
        String c = SmsApp.isPersianLanguage ? "\u202A" : "\u200F";
        String oneUser;
        if (isMe)
            oneUser = SmsApp.appContext.getString(R.string.you);
        else
            oneUser = ContactController.getInstance().getDisplayName(userId);
        String msg = "";
        try {
            switch (action) {
                case "userJoin":
                    try {
                        if (userId < 0)
                            msg = String.format(SmsApp.appContext.getString(R.string.user_join_type), SmsApp.appContext.getString(R.string.m_unknown), SmsApp.appContext.getString(R.string.user));
                        else if (ContactController.getInstance().getMyContact().id == userId) {
                            msg = String.format(SmsApp.appContext.getString(R.string.user_join_type), ContactController.getInstance().getDisplayName(userId), SmsApp.appContext.getString(R.string.user));
                        } else {
                            if (ContactController.getInstance().contactsById.containsKey(userId)) {
                                msg = String.format(SmsApp.appContext.getString(R.string.user_join_type), ContactController.getInstance().getDisplayName(userId), SmsApp.appContext.getString(R.string.user));
                            } else {
                                // A user who is not in contactsById is named from the
                                // contact_nickname field of the JSON in data. Any failure formats
                                // an empty name.
                                JSONObject userInfo = new JSONObject(data);
                                msg = String.format(SmsApp.appContext.getString(R.string.user_join_type), userInfo.getString("contact_nickname"), SmsApp.appContext.getString(R.string.user));
                            }
                        }
                    } catch (Exception e) {
                        msg = String.format(SmsApp.appContext.getString(R.string.user_join_type), "", SmsApp.appContext.getString(R.string.user));
                    }
                    break;

                case "groupCreate":
                    if (isMe)
                        msg = SmsApp.appContext.getString(R.string.new_group);
                    else
                        msg = String.format(SmsApp.appContext.getString(R.string.invite_create_group_format), data, oneUser);
                    break;
                case "groupAvatar":
                    // A data value of "0" means the avatar was removed. The inner if/else chain is
                    // complete, so the outer else binds to this if.
                    if ("0".equals(data))
                        if (isTarget) msg = SmsApp.appContext.getString(R.string.group_avatar_removed_out);
                        else if (isMe) msg = SmsApp.appContext.getString(R.string.group_avatar_removed);
                        else msg = String.format(SmsApp.appContext.getString(R.string.group_avatar_removed_what), oneUser);
                    else if (isTarget) msg = SmsApp.appContext.getString(R.string.group_avatar_change_out);
                    else if (isMe) msg = SmsApp.appContext.getString(R.string.group_avatar_change);
                    else msg = String.format(SmsApp.appContext.getString(R.string.group_avatar_change_what), oneUser);
                    break;
                case "groupName":
                    if (isTarget) msg = SmsApp.appContext.getString(R.string.group_name_change_out);
                    else if (isMe) msg = SmsApp.appContext.getString(R.string.group_name_change);
                    else msg = String.format(SmsApp.appContext.getString(R.string.group_name_change_what), oneUser, data);
                    break;
                case "groupJoin":
                    if (isTarget) {
                        msg = SmsApp.appContext.getString(R.string.join_group);
                        break;
                    }
                    List<String> myList = new ArrayList<>();
                    int uid = 0;
                    try {
                        // data holds one or more user ids separated by commas, with any whitespace
                        // around the commas. After the loop, uid is the last id parsed, and it is
                        // compared with userId below.
                        myList = Arrays.asList(data.split("\\s*,\\s*"));
                        if (myList.size() == 1) {
                            uid = Integer.parseInt(data);
                            data = ContactController.getInstance().getDisplayName(uid);

                        } else {
                            StringBuilder namestr = new StringBuilder();
                            for (String s : myList) {
                                uid = Integer.parseInt(s);
                                namestr.append(ContactController.getInstance().getDisplayName(uid)).append(" , ");
                            }
                            data = namestr.toString();
                            // Removes only the final ", " of the last separator. "5,7" becomes "A
                            // , B , " and then "A , B ".
                            data = data.substring(0, data.length() - 2);
                        }
                    } catch (Exception e) {
                        // On a bad id, uid keeps the last value parsed before the failure, or 0 if
                        // the first id failed.
                        data = SmsApp.appContext.getString(R.string.m_unknown);
                    }
                    // The ids are compared by absolute value, so a negative id matches its
                    // positive counterpart.
                    if (Math.abs(uid) == Math.abs(userId)) {
                        if (uid == ContactController.getInstance().getMyContact().id) {
                            msg = String.format(SmsApp.appContext.getString(R.string.join_group_itself), data);
                        } else {
                            msg = String.format(SmsApp.appContext.getString(R.string.join_group_itself_what), data);
                        }
                    } else {
                        if (uid == ContactController.getInstance().getMyContact().id) {
                            msg = String.format(SmsApp.appContext.getString(R.string.join_group_added), data, oneUser);
                        } else if (myList.size() == 1) {
                            msg = String.format(SmsApp.appContext.getString(R.string.join_group_added_what), data, oneUser);
                        } else {
                            msg = String.format(SmsApp.appContext.getString(R.string.join_group_add_me), data, oneUser);
                        }
                    }
                    break;
                case "groupLeave":
                    if (ContactController.getInstance().getMyContact().id == userId)
                        msg = SmsApp.appContext.getString(R.string.group_leave_name);
                    else
                        msg = c + oneUser + " " + SmsApp.appContext.getString(R.string.group_leave_name_what);
                    break;
                case "groupKick":
                    if (isTarget)
                        msg = SmsApp.appContext.getString(R.string.group_kick);
                    else {
                        try {
                            int kickedId = Integer.parseInt(data);
                            data = ContactController.getInstance().getDisplayName(kickedId);

                            if (kickedId == ContactController.getInstance().getMyContact().id)
                                msg = c + String.format(SmsApp.appContext.getString(R.string.group_kick_who), data, oneUser);
                            else
                                msg = c + String.format(SmsApp.appContext.getString(R.string.group_kick_what), data, oneUser);
                        } catch (Exception e) {
                            data = SmsApp.appContext.getString(R.string.m_unknown);
                        }
                    }
                    break;
                case "pinMessage":
                    if (ContactController.getInstance().getMyContact().id == userId) {
                        msg = String.format(SmsApp.appContext.getString(R.string.pinmessage_me), oneUser);

                    } else {
                        msg = String.format(SmsApp.appContext.getString(R.string.pinmessage_other), oneUser);
                    }
                    break;
            }
            // An unrecognized action still returns just the direction mark. An exception thrown
            // before this line returns msg without the mark.
            msg = SmsApp.isPersianLanguage ? ("\u202A" + msg) : ("\u200F" + msg);
        } catch (Exception ex) {
            logTrace(AppUtils.class, "formatS2c");
        }
        return msg;
    }

    public static String toPersianDigits(String num) {
        // Null or empty input returns "".
        if (TextUtils.isEmpty(num)) {
            return "";
        } else if (!SmsApp.isPersianDigits && !SmsApp.isLatinDigits) {
            return num;
        }
        char[] chars = new char[num.length()];
        for (int i = 0; i < num.length(); i++) {
            char ch = num.charAt(i);
            // Any character whose numeric value is 0–9 is replaced, whatever its script. Letters
            // have values of 10 or more and fractions have negative values, so neither is touched.
            int v = Character.getNumericValue(ch);
            if (v >= 0 && v < 10) {
                ch = persianDigits[v];
            }
            chars[i] = ch;
        }
        return new String(chars);
    }

    public static String toLatinDigits(String num) {
        // Null or empty input returns "".
        if (TextUtils.isEmpty(num)) {
            return "";
        }
        char[] chars = new char[num.length()];
        for (int i = 0; i < num.length(); i++) {
            char ch = num.charAt(i);
            int v = Character.getNumericValue(ch);
            if (v >= 0 && v < 10) {
                ch = latinDigits[v];
            }
            chars[i] = ch;
        }
        return new String(chars);
    }

    //region auto download settings
    public static void initAutoDownloadDefaults() {
        Preferences.init();
        // Only image downloads default to on, over both Wi-Fi and mobile data. Changing a key
        // string detaches it from values already stored under it.
        Preferences.putBoolean("AUTO_DOWLOAD_WIFI_VIDEO", Boolean.FALSE);
        Preferences.init();
        Preferences.putBoolean("AUTO_DOWLOAD_DATA_VIDEO", Boolean.FALSE);
        Preferences.init();
        Preferences.putBoolean("AUTO_DOWLOAD_WIFI_IMAGE", Boolean.TRUE);
        Preferences.init();
        Preferences.putBoolean("AUTO_DOWLOAD_DATA_IMAGE", Boolean.TRUE);
        Preferences.init();
        Preferences.putBoolean("AUTO_DOWLOAD_WIFI_AUDIO", Boolean.FALSE);
        Preferences.init();
        Preferences.putBoolean("AUTO_DOWLOAD_DATA_AUDIO", Boolean.FALSE);
        Preferences.init();
        Preferences.putBoolean("AUTO_DOWLOAD_WIFI_MUSIC", Boolean.FALSE);
        Preferences.init();
        Preferences.putBoolean("AUTO_DOWLOAD_DATA_MUSIC", Boolean.FALSE);
        Preferences.init();
        Preferences.putBoolean("AUTO_DOWLOAD_WIFI_FILE", Boolean.FALSE);
        Preferences.init();
        Preferences.putBoolean("AUTO_DOWLOAD_DATA_FILE", Boolean.FALSE);
        Preferences.init();
        Preferences.putBoolean("AUTO_DOWLOAD_WIFI_GIF", Boolean.FALSE);
        Preferences.init();
        Preferences.putBoolean("AUTO_DOWLOAD_DATA_GIF", Boolean.FALSE);
    }
    //endregion

    public static void setListViewHeight(ListView list) {
        ListAdapter listAdapter = list.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, list);
            // A zero measure spec means unspecified in both dimensions, so each row reports its
            // natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = list.getLayoutParams();
        // Adds one divider between each pair of items. For example, three 48px items with a 1px
        // divider give 144 + 2 = 146.
        params.height = totalHeight + (list.getDividerHeight() * (listAdapter.getCount() - 1));
        list.setLayoutParams(params);
        list.requestLayout();
    }

    //region Notification & Launcher
    public static void clearBadge() {
        if (!"riphone".equals("messenger4b")) {
            try {
                if (SmsApp.appContext != null)
                    BadgeHelper.clearBadge(SmsApp.appContext);
            } catch (Exception e) {
                logTrace(AppUtils.class, "clearBadgeAppIcon");
            }
        }
    }

    public static void updateBadge(int count) {
        if (!"riphone".equals("messenger4b")) {
            // The badge update is queued on the main thread, while clearBadge runs on the caller's
            // thread.
            postOnMainThread(() -> {
                try {
                    if (SmsApp.appContext != null)
                        BadgeHelper.setBadge(SmsApp.appContext, count);
                } catch (Exception e) {
                    AppUtils.reportErrorDelayed(e);
                    logTrace(AppUtils.class, "updateBadgeAppIcon");
                }
            }, 0L);
        }
    }
    //endregion

    public static int[] getThemeColors(Context context) {
        // Returns accent, dark, base and tab colours in that order, with white for any attribute
        // the theme lacks. A null context returns a single-element array instead of four.
        if (context != null) {
            TypedArray typedArray = context.obtainStyledAttributes(new int[]{
                    R.attr.SmsAccentColor,
                    R.attr.SmsDarkColor,
                    R.attr.SmsColor,
                    R.attr.tabColor
            });
            int[] themeColor = new int[4];
            themeColor[0] = typedArray.getColor(0, Color.WHITE);
            themeColor[1] = typedArray.getColor(1, Color.WHITE);
            themeColor[2] = typedArray.getColor(2, Color.WHITE);
            themeColor[3] = typedArray.getColor(3, Color.WHITE);
            // The TypedArray must be recycled after its values are read.
            typedArray.recycle();
            return themeColor;
        }
        return new int[]{0};
    }

    public static float pxToDp(float px) {
        Resources resources = SmsApp.appContext.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi / 160 is the dp-to-px ratio. At 480 dpi, 300px becomes 100dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    public static int getColumnCount() {
        Resources res = SmsApp.appContext.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        float widthDpi = metrics.widthPixels / metrics.density;
        float cellWidth = 180;
        // Width in dp divided by 180 and truncated. 1080px at density 3 is 360dp, giving 2
        // columns. A screen under 180dp wide gives 0.
        return (int) (widthDpi / cellWidth);
    }

    public static double getScaleFactor() {
        // screenSize must be assigned before this is called.
        if (screenSize.x <= 480) {
            return 2.5;
        } else {
            return 3.3;
        }
    }

    public static int getSpanCount() {
        int spanCount;

        // screenSize must be assigned before this is called. Widths up to 480px get 2 spans.
        if (screenSize.x <= 480) {
            spanCount = 2;
        } else {
            spanCount = 3;
        }
        return spanCount;
    }

    public static String getAvatarColor(int uid) {
        String color = "#dddddd";
        if (uid > 0) {
            // avatarColors needs at least 8 entries. For example, uid 13 uses index 5, and a uid
            // of 0 or below gets the fixed grey.
            int newUid = uid % 8;
            color = "#" + avatarColors[newUid];
        }
        return color;
    }

    public static String getAvatarColorForId(long uid) {
        // Only the low 32 bits of uid are used before taking the absolute value: 13 and -13 both
        // map to index 5.
        int newUid = Math.abs((int) uid) % 8;
        return "#" + avatarColors[newUid];
    }

    public static String getCurrencyName(String currency) {
        // IRT and IRR share the toman label. A null currency throws.
        if (currency.equalsIgnoreCase("IRT") || currency.equalsIgnoreCase("IRR"))
            return SmsApp.appContext.getString(R.string.toman);
        else if (currency.equalsIgnoreCase("coin"))
            return SmsApp.appContext.getString(R.string.coins);
        else
            return currency;
    }

    public static int toPixels(float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, SmsApp.appContext.getResources().getDisplayMetrics());
    }

    public static int getScaledPixels(int pixels) {
        float density = SmsApp.appContext.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, whereas toPixels truncates.
        return Math.round((float) pixels * density);
    }

    public static int getCeilPixels(float pixels) {
        // Zero returns 0 even before density is set.
        if (pixels == 0) return 0;
        // Uses the static density field, which must be set first, while the other conversions read
        // resources directly. For example, 10 × 2.625 = 26.25 becomes 27.
        return (int) Math.ceil(density * pixels);
    }

    public static void sendSeenStatus(long chatid, long seenId, int userId, boolean isGroup) {
        Chatroom chatroom = ChatroomManager.getChatroom(chatid);
        // A seen receipt is queued only when seenId is newer than the chatroom's lastSeenId and
        // the own contact id is known (nonzero). lastSeenId is not updated here.
        if (chatroom.lastSeenId < seenId && ContactController.getInstance().getMyContact().id != 0) {
            ChatMessage message = new ChatMessage();
            message.chatId = (int) chatid;
            message.setServerId(seenId);
            message.messageType = "seen";

            if (isGroup) {
                message.target = "g/" + String.valueOf(chatid);
            } else {
                // A private chat with oneself sends no receipt.
                if (ContactController.getInstance().getMyContact().id == userId) return;
                // The target is "u/<|userId|>/<own id>" for private chats and "g/<chatid>" for
                // groups.
                message.target = "u/" + Math.abs(userId) + "/" + ContactController.getInstance().getMyContact().id;
            }
            try {
                JobQueueManager.getInstance();
                JobQueueManager.getJobManager(JobQueueManager.queueIdMain).addJobInBackground(new SendMessageJob(MessageManager.messageToJson(message), message.target, message.messageType, 0L));
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.reportErrorDelayed(e);
            }

        }
    }

    public static void postOnMainThread(Runnable task) {
        postOnMainThread(task, 0);
    }

    public static void postOnMainThread(Runnable task, long delay) {
        // A delay of 0 uses post() rather than postDelayed().
        if (delay == 0) {
            SmsApp.mainHandler.post(task);
        } else {
            SmsApp.mainHandler.postDelayed(task, delay);
        }
    }

    /**
     * Removes only pending posts of this exact Runnable instance. A caller must keep the same
     * reference it passed to postOnMainThread.
     */
    public static void cancelOnMainThread(Runnable task) {
        SmsApp.mainHandler.removeCallbacks(task);
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void toggleKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboardIfActive(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() with no argument reports whether any view is active in the input method.
        if (inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
