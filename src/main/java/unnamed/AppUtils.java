package unnamed;

import me.leolin.shortcutbadger.ShortcutBadger;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.RingtoneManager;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.text.SpannableString;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.view.ViewConfiguration;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EdgeEffect;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.util.Log;
import android.content.ActivityNotFoundException;
import android.location.LocationManager;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog.Builder;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.pelbenix.messenger.BuildConfig;
import com.birbit.android.jobqueue.TagConstraint;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.IntroActivity;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.activity.RegisterActivity;
import com.pelbenix.messenger.activity.TranscodeAvtivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.pelbenix.messenger.util.CustomTypefaceSpan;
import com.pelbenix.messenger.util.fresco.zoomable.ZoomableDraweeView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.concurrent.atomic.AtomicLong;
import java.util.UUID;
import java.nio.charset.StandardCharsets;
import top.oply.opuslib.OpusTool;

/**
 * Mixed util functions
 */
// Static helpers for dates, connectivity, toasts, file copying and device identity.
@SuppressWarnings("deprecation")
public class AppUtils {

    public static String[] avatarColors = {
            "de80d6", "33bfd0", "cf7340", "ddc24f", "40c66d", "9a95f3", "dd6161", "86a7db",
    };
    private final static char[] hexDigits = "0123456789abcdef".toCharArray();
    private static final char[] persianDigits = {'۰', '۱', '۲', '۳', '۴', '۵', '۶', '۷', '۸', '۹'};
    private static final char[] latinDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<>();
    static final Object lock = new Object();
    static long lastTime;
    public static int gridSpan = 4;
    public static float density = 1;
    public static Point screenSize = new Point();
    public static DisplayMetrics displayMetrics = new DisplayMetrics();
    public static Point displaySize = screenSize;
    private static Paint paint;
    private static RectF rect;
    public static boolean enabled;
    /**
     * Holds the last dialog styled by applyDialogStyle, so opening a new one dismisses the
     * previous one.
     */
    public static DialogInterface dialog;
    private static long lastUpdate = 0;
    public static int touchSlop = ViewConfiguration.get(SmsApp.appContext).getScaledTouchSlop();
    private static final AtomicLong uniqueIds = new AtomicLong();

    static {
        density = SmsApp.appContext.getResources().getDisplayMetrics().density;
        checkDisplaySize(null);
    }

    private static Boolean cachedFlag = null;

    public static String zeroTimeString() {
        return String.format("%02d:%02d", 0, 0);
    }

    public static void reportErrorDelayed(final Exception e) {

        SmsApp.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BuildConfig.DEBUG) {
                    throw new RuntimeException(e);
                } else {
                    new ReportCatchedCrash().execute(new Thread(), e);
                }

            }
        }, 2000);

    }

    public static void logError(Class<?> cls, String tag) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(cls.getSimpleName());
        stringBuilder.append(" ---> ");
        stringBuilder.append(tag);
        Log.e("AppUtils", stringBuilder.toString());
    }

    public static String getInitials(String name) {
        if (!(TextUtils.isEmpty(name) ||  name.equals("کاربر حذف شده"))) {
            int i;
            StringBuilder sb = new StringBuilder(5);
            sb.appendCodePoint(name.codePointAt(0));
            for (i = name.length() - 1; i >= 0; i--) {
                if (name.charAt(i) == ' ' && i != name.length() - 1 && name.charAt(i + 1) != ' ') {
                    if (Build.VERSION.SDK_INT >= 16) {
                        sb.append("\u200C");
                    }
                    sb.appendCodePoint(name.codePointAt(i + 1));
                    break;
                }
            }
            if (sb.length() > 0) {
                return sb.toString().toUpperCase();
            }
        }
        return "";
    }

    public static String formatTime(long millis) {
        synchronized (lock) {
            if (millis > 0) {
                try {
                    if (millis < 2147483647L) {
                        millis *= 1000;
                    } else if (millis > 10000000000000L) {
                        millis /= 1000;
                        if (millis > 10000000000000L)
                            millis /= 1000;
                    }

                    Calendar instance = Calendar.getInstance();
                    Calendar instance2 = Calendar.getInstance();
                    instance2.setTime(new Date(millis));
                    if (instance.get(Calendar.YEAR) == instance2.get(Calendar.YEAR)) {
                        if (instance.get(Calendar.DAY_OF_YEAR) == instance2.get(Calendar.DAY_OF_YEAR)) {
                            return SmsApp.timeFormat.format(new Date(millis));
                        }
                        instance.add(Calendar.DAY_OF_YEAR, -1);
                        if (instance.get(Calendar.DAY_OF_YEAR) == instance2.get(Calendar.DAY_OF_YEAR)) {
                            return SmsApp.appContext.getString(R.string.Yesterday);
                        }
                        instance.add(Calendar.DAY_OF_YEAR, -5);
                        if (instance2.get(Calendar.DAY_OF_YEAR) >= instance.get(Calendar.DAY_OF_YEAR)) {
                            switch (instance2.get(Calendar.DAY_OF_WEEK)) {
                                case 1:
                                    return SmsApp.appContext.getString(R.string.WeekdaySunday);
                                case 2:
                                    return SmsApp.appContext.getString(R.string.WeekdayMonday);
                                case 3:
                                    return SmsApp.appContext.getString(R.string.WeekdayTuesday);
                                case 4:
                                    return SmsApp.appContext.getString(R.string.WeekdayWednesday);
                                case 5:
                                    return SmsApp.appContext.getString(R.string.WeekdayThursday);
                                case 6:
                                    return SmsApp.appContext.getString(R.string.WeekdayFriday);
                                case 7:
                                    return SmsApp.appContext.getString(R.string.WeekdaySaturday);
                                default:
                                    return null;
                            }
                        }
                    }
                    if (SmsApp.persianDigits) {
                        String date = SmsApp.dateFormat.format(new Date(millis));
                        SmsApp.deviceInfo.setGregorian(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)), Integer.parseInt(date.substring(8, 10)));
                        return SmsApp.deviceInfo.formatIranian();
                    } else if (SmsApp.latinDigits) {
                        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                        calendar.setTimeInMillis(millis);
                        if (instance.get(Calendar.YEAR) == instance2.get(Calendar.YEAR)) {
                            return DateFormat.format("dd " + getMonthName(calendar), calendar).toString();
                        }
                        return DateFormat.format("dd.MM.yy", calendar).toString();
                    } else {
                        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                        calendar.setTimeInMillis(millis);
                        if (instance.get(Calendar.YEAR) == instance2.get(Calendar.YEAR)) {
                            return DateFormat.format("MMM dd", calendar).toString();
                        }
                        return DateFormat.format("dd.MM.yy", calendar).toString();
                    }

                } catch (Exception e) {
                    logError(AppUtils.class, "getTimeAsString");
                    return "";
                }
            }
            return "";
        }
    }

    public static String formatRelativeDate(long millis) {
        if (millis < 2147483647L) {
            millis *= 1000;
        } else if (millis > 10000000000000L) {
            millis /= 1000;
            if (millis > 10000000000000L)
                millis /= 1000;
        }

        Calendar instance = Calendar.getInstance();
        Calendar instance2 = Calendar.getInstance();
        instance2.setTime(new Date(millis));
        if (instance.get(Calendar.YEAR) == instance2.get(Calendar.YEAR)) {
            if (instance.get(Calendar.DAY_OF_YEAR) == instance2.get(Calendar.DAY_OF_YEAR)) {
                return SmsApp.timeFormat.format(new Date(millis));
            }
            instance.add(Calendar.DAY_OF_YEAR, -1);
            if (instance.get(Calendar.DAY_OF_YEAR) == instance2.get(Calendar.DAY_OF_YEAR)) {
                return SmsApp.appContext.getString(R.string.Yesterday) + " ، " + SmsApp.timeFormat.format(new Date(millis));
            }

            instance.add(Calendar.DAY_OF_YEAR, -5);
            if (instance2.get(Calendar.DAY_OF_YEAR) >= instance.get(Calendar.DAY_OF_YEAR)) {
                String weekday = null;
                switch (instance2.get(Calendar.DAY_OF_WEEK)) {
                    case 1:
                        weekday = SmsApp.appContext.getString(R.string.WeekdaySunday);
                        break;
                    case 2:
                        weekday = SmsApp.appContext.getString(R.string.WeekdayMonday);
                        break;
                    case 3:
                        weekday = SmsApp.appContext.getString(R.string.WeekdayTuesday);
                        break;
                    case 4:
                        weekday = SmsApp.appContext.getString(R.string.WeekdayWednesday);
                        break;
                    case 5:
                        weekday = SmsApp.appContext.getString(R.string.WeekdayThursday);
                        break;
                    case 6:
                        weekday = SmsApp.appContext.getString(R.string.WeekdayFriday);
                        break;
                    case 7:
                        weekday = SmsApp.appContext.getString(R.string.WeekdaySaturday);
                        break;
                }
                return weekday + " ، " + SmsApp.timeFormat.format(new Date(millis));
            }
        }
        if (SmsApp.persianDigits) {
            String date = SmsApp.dateFormat.format(new Date(millis));
            SmsApp.deviceInfo.setGregorian(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)), Integer.parseInt(date.substring(8, 10)));
            return SmsApp.deviceInfo.formatIranian();
        } else if (SmsApp.latinDigits) {
            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
            calendar.setTimeInMillis(millis);
            if (instance.get(Calendar.YEAR) == instance2.get(Calendar.YEAR)) {
                return DateFormat.format("dd " + getMonthName(calendar), calendar).toString();
            }
            return DateFormat.format("dd.MM.yy", calendar).toString();
        } else {
            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
            calendar.setTimeInMillis(millis);
            if (instance.get(Calendar.YEAR) == instance2.get(Calendar.YEAR)) {
                return DateFormat.format("MMM dd", calendar).toString();
            }
            return DateFormat.format("dd.MM.yy", calendar).toString();
        }

    }

    /**
     * Describes when a user was last seen, relative to the server time.
     */
    public static String getLastSeenStatus(long lastSeen) {
        String tempString = "";
        if (lastSeen == 0) {
            tempString = SmsApp.appContext.getString(R.string.ProfileOffline);
        } else {
            long serverTime = TimeRange.getInstance().endTime;
            long currentTime = System.currentTimeMillis() / 1000 - serverTime;
            Calendar currentObject = Calendar.getInstance();
            Calendar today = Calendar.getInstance();
            long diff = lastSeen * 1000;
            today.setTime(new Date(diff));
            try {
                tempString = SmsApp.timeFormat.format(new Date(diff));
                EventLogger.logEvent("getLastSeenStatus", lastSeen + " -> " + currentTime);
                if (lastSeen > currentTime) {
                    tempString = SmsApp.appContext.getString(R.string.UserIsOnline);
                } else {
                    if (currentObject.get(Calendar.YEAR) == today.get(Calendar.YEAR) && currentObject.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                        return tempString;
                    }
                    today.setTime(new Date(diff));
                    if (SmsApp.persianDigits) {
                        String date = SmsApp.dateFormat.format(new Date(diff));
                        SmsApp.deviceInfo.setGregorian(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)), Integer.parseInt(date.substring(8, 10)));
                        String dateString = SmsApp.deviceInfo.formatIranian();
                        return dateString + "  " + tempString;

                    } else if (SmsApp.latinDigits) {
                        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                        calendar.setTimeInMillis(diff);
                        if (currentObject.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                            String dateString = DateFormat.format("dd " + getMonthName(calendar), calendar).toString();
                            return dateString + "  " + tempString;
                        } else {
                            String dateString = DateFormat.format("dd.MM.yy", calendar).toString();
                            return dateString + "  " + tempString;
                        }
                    } else {
                        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                        calendar.setTimeInMillis(diff);
                        if (currentObject.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                            String dateString = DateFormat.format("MMM dd", calendar).toString();
                            return dateString + "  " + tempString;
                        } else {
                            String dateString = DateFormat.format("dd.MM.yy", calendar).toString();
                            return dateString + "  " + tempString;
                        }
                    }

                }
            } catch (Exception e) {
                logError(AppUtils.class, "getLastSeenStatus");
                tempString = "";
            }
        }
        return tempString;
    }

    public static String formatDate(long millis) {
        if (millis < 2147483647L) {
            millis *= 1000;
        } else if (millis > 10000000000000L) {
            millis /= 1000;
            if (millis > 10000000000000L)
                millis /= 1000;
        }
        return SmsApp.timeFormat.format(new Date(millis));
    }


    public static boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) SmsApp.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    return networkInfo.isAvailable() || networkInfo.isConnectedOrConnecting();
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isOnline() {
        try {

            ConnectivityManager connectivityManager = (ConnectivityManager) SmsApp.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && (networkInfo.isConnectedOrConnecting() || networkInfo.isAvailable())) {
                return true;
            }
            networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                return true;
            }
            networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                return true;
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }

    private static boolean isRoaming() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) SmsApp.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null) {
                return activeNetInfo.isRoaming();
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isWifiConnected() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) SmsApp.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static ServiceState getConnectionType() {
        ServiceState networkType = ServiceState.NETWORK_NONE;
        if (isOnline()) {
            networkType = ServiceState.NETWORK_MOBILE;
            if (isWifiConnected()) {
                networkType =  ServiceState.NETWORK_WIFI;
            } else if (isRoaming()) {
                networkType =  ServiceState.NETWORK_ROAMING;
            }
        }
        return networkType;
    }

    public static void runOnWorker(final ChatMessage messageObject, final String mediaFileType) {
        MessageManager.getMessageExecutor().postDelayed(new Runnable() {
            public void run() {
                if (mediaFileType.length() > 0) {
                    if (mediaFileType.equals("sticker")) {
                        SmsApp.appFileSystem.addOrMoveStickerFile(messageObject, mediaFileType);
                    } else
                        SmsApp.appFileSystem.addFile(messageObject, mediaFileType);
                    DbManager.studioDb().addMessage(messageObject, mediaFileType);
                } else
                    DbManager.studioDb().addMessage(messageObject,mediaFileType);
            }
        }, 0);
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(SmsApp.appContext.getContentResolver(), "android_id");
    }

    public static Set<String> getPhoneNumbers(long contactId) {
        Set<String> StrLis = new HashSet<>();

        if (!PermissionHelper.getInstance().hasPermission(android.Manifest.permission.READ_CONTACTS))
            return StrLis;
        String str_SEARCH = "contact_id = ".concat(String.valueOf(contactId));
        Cursor contactCursor = SmsApp.appContext.getContentResolver()
                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        str_SEARCH, null, null);

        if (contactCursor.moveToFirst()) {
            do {
                String phone = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                if (!android.text.TextUtils.isEmpty(phone)) {
                    phone = normalizePhone(phone);

                    if (phone.startsWith("+")) {
                        StrLis.add(phone);
                    }
                }

            } while (contactCursor.moveToNext());
        }

        contactCursor.close();
        return StrLis;
    }

    public static String normalizePhone(String phone) {
        String newPhone;
        try {
            if (!android.text.TextUtils.isEmpty(phone)) {
                if (phone == null) {
                    newPhone = null;
                } else {
                    // Keep only digits and '+'
                    StringBuilder builder = new StringBuilder(phone);
                    String allowed = "0123456789" + "+";
                    for (int i = builder.length() - 1; i >= 0; i--) {
                        if (!allowed.contains(builder.substring(i, i + 1))) {
                            builder.deleteCharAt(i);
                        }
                    }
                    newPhone = builder.toString();
                }
                if (newPhone.startsWith("+")) {
                    return newPhone;
                } else {
                    if (SmsApp.countryCode.startsWith("+")) {
                        SmsApp.countryCode = SmsApp.countryCode.substring(1);
                    }

                    if (newPhone.startsWith("00")) {
                        newPhone = "+" + newPhone.substring(2);
                    } else if (newPhone.startsWith("0")) {
                        newPhone = "+" + SmsApp.countryCode + newPhone.substring(1);
                    } else if (newPhone.startsWith(SmsApp.countryCode)) {
                        newPhone = "+" + newPhone;
                    } else {
                        newPhone = "+" + SmsApp.countryCode + newPhone;
                    }
                }
                return newPhone;
            }
        } catch (Exception x) {
        }
        return "";
    }

    public static void backupDatabase() {
        try {
            String outFileName = "/data/data/" + SmsApp.appContext.getPackageName() + "/databases/" + "sam.sqlite";
            File dbFile = new File(outFileName);
            File newFile = new File(SmsApp.appContext.getFilesDir(), "sam.sqlite");
            copyFile(dbFile, newFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void copyFile(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    public static void showToast(int resId) {
        showToast(SmsApp.appContext.getString(resId));
    }

    public static void showToast(final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToastNow(text);
        } else {
            SmsApp.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToastNow(text);
                }
            });
        }
    }

    public static void showGenericError() {
        showCustomToast(SmsApp.appContext.getString(R.string.DefaultErrorMessage));
    }

    public static void showCustomToast(final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        LinearLayout linearLayout = new LinearLayout(SmsApp.appContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        linearLayout.setBackground(getDrawable(R.drawable.custom_toast_background));

        TextView textView = new TextView(SmsApp.appContext);
        LinearLayout.LayoutParams layoutParams1 =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(dpToPx(10),dpToPx(10),dpToPx(10),dpToPx(10));
        textView.setLayoutParams(layoutParams1);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP , 14);
        textView.setTypeface(SmsApp.digitRegularFont);
        textView.setText(text);

        linearLayout.addView(textView);
        linearLayout.setLayoutParams(layoutParams);
        Toast toast = new Toast(SmsApp.appContext);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(linearLayout);
        toast.show();
    }

    static void showToastNow(@NonNull String text) {
        Toast.makeText(SmsApp.appContext, text, Toast.LENGTH_SHORT).show();
    }



    @SafeVarargs
    @TargetApi(11)
    public static <T> void executeTask(AsyncTask<T, ?, ?> task, T... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    public static void setViewAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static File getExternalCacheDir() {
        try {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                File file = SmsApp.appContext.getExternalCacheDir();
                if (file != null) {
                    return file;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static String formatFileSize(int size) {
        int tenths = 0;
        String suffix = "";
        while (true) {
            int quotient = size / 1000;
            if (quotient > 0) {
                suffix = suffix + "K";
                tenths = (size % 1000) / 100;
                size = quotient;
            } else if (tenths == 0 || suffix.length() <= 0) {

                if (suffix.length() == 2) {
                    return String.format(Locale.US, "%dM", new Object[]{Integer.valueOf(size)});
                }
                return String.format(Locale.US, "%d%s", new Object[]{Integer.valueOf(size), suffix});

            } else if (suffix.length() == 2) {
                return String.format(Locale.US, "%d.%dM", new Object[]{Integer.valueOf(size), Integer.valueOf(tenths)});

            } else {
                return String.format(Locale.US, "%d.%d%s", new Object[]{Integer.valueOf(size), Integer.valueOf(tenths), suffix});

            }
        }
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static long currentTimeSeconds() {
        return TimeUnit.SECONDS.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    public static boolean isCameraAvailable() {
        PackageManager packageManager = SmsApp.appContext.getPackageManager();
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        }
        showToast(R.string.NoCameraAccess);
        return false;

    }

    private static File createVideoFile() {
        try {
            File path = new File(SmsApp.mediaDirectory + File.separator + "Video" + File.separator + "Sent");
            if (!path.exists()) {
                path.mkdirs();
            }

            String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            String imageFileName = "VID_" + timestamp + ".mp4";
            return new File(path, imageFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    public static void scanMediaFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            Uri uri = Uri.fromFile(file);
            if (uri != null) {
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent.setData(uri);
                SmsApp.appContext.sendBroadcast(intent);
            }
        }
    }

    public static boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) SmsApp.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static String formatDuration(long duration) {
        int hours = (int) ((duration / (1000 * 60 * 60)));
        int minutes = (int) (duration % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((duration % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    @SuppressLint("MissingPermission")
    public static String buildDeviceId(Context context, String surplus) {
        String imei = "";
        String wlanId = "";
        String androidId;

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            wlanId = getNetworkInterfaceId("wlan0");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
            ex.printStackTrace();
            androidId = "";
        }
        return md5(imei + wlanId + androidId + surplus);
    }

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

    private static String getNetworkInterfaceId(final String interfaceName) {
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

    private static int getSdkVersion() {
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

    public static String computeHash(File dataFile) {
        String md5 = "";
        try (FileInputStream fin = new FileInputStream(dataFile)) {
            byte buffer[] = new byte[4096];
            MessageDigest md5Digester = MessageDigest.getInstance("MD5");
            int bytesRead = 0;
            while ((bytesRead = fin.read(buffer)) != -1) {
                md5Digester.update(buffer, 0, bytesRead);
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
    public static String formatCallDate(long millis) {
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
                if (SmsApp.persianDigits) {
                    String d = SmsApp.dateFormat.format(new Date(millis));
                    // Requires SmsApp.dateFormat to produce a year at 0–4, a month at 5–7 and a
                    // day at 8–10, as in a yyyy-MM-dd layout. Any other layout throws and the
                    // method returns "DATE_ERR".
                    SmsApp.deviceInfo.setGregorian(Integer.parseInt(d.substring(0, 4)), Integer.parseInt(d.substring(5, 7)), Integer.parseInt(d.substring(8, 10)));
                    mounth = SmsApp.deviceInfo.iranDay + " " + PersianDate.monthNames[SmsApp.deviceInfo.iranMonth] + " " + SmsApp.deviceInfo.iranYear;
                    return mounth;
                } else if (SmsApp.latinDigits) {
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
            logError(AppUtils.class, "formatDate");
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
            if (SmsApp.persianDigits) {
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
            logError(AppUtils.class, "formatDateArray");
            return "DATE_ERR";
        }
    }

    public static String getServiceMessageText(String action, int userId, String data, boolean isMe, boolean isTarget) {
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
                        else if (ContactController.getInstance().getMyContact().userId == userId) {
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
                        if (uid == ContactController.getInstance().getMyContact().userId) {
                            msg = String.format(SmsApp.appContext.getString(R.string.join_group_itself), data);
                        } else {
                            msg = String.format(SmsApp.appContext.getString(R.string.join_group_itself_what), data);
                        }
                    } else {
                        if (uid == ContactController.getInstance().getMyContact().userId) {
                            msg = String.format(SmsApp.appContext.getString(R.string.join_group_added), data, oneUser);
                        } else if (myList.size() == 1) {
                            msg = String.format(SmsApp.appContext.getString(R.string.join_group_added_what), data, oneUser);
                        } else {
                            msg = String.format(SmsApp.appContext.getString(R.string.join_group_add_me), data, oneUser);
                        }
                    }
                    break;
                case "groupLeave":
                    if (ContactController.getInstance().getMyContact().userId == userId)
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

                            if (kickedId == ContactController.getInstance().getMyContact().userId)
                                msg = c + String.format(SmsApp.appContext.getString(R.string.group_kick_who), data, oneUser);
                            else
                                msg = c + String.format(SmsApp.appContext.getString(R.string.group_kick_what), data, oneUser);
                        } catch (Exception e) {
                            data = SmsApp.appContext.getString(R.string.m_unknown);
                        }
                    }
                    break;
                case "pinMessage":
                    if (ContactController.getInstance().getMyContact().userId == userId) {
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
            logError(AppUtils.class, "formatS2c");
        }
        return msg;
    }

    public static String formatDigits(String num) {
        // Null or empty input returns "".
        if (TextUtils.isEmpty(num)) {
            return "";
        } else if (!SmsApp.persianDigits && !SmsApp.latinDigits) {
            return num;
        }
        char[] chars = new char[num.length()];
        for (int i = 0; i < num.length(); i++) {
            char ch = num.charAt(i);
            // Any character whose numeric value is 0–9 is replaced, whatever its script. Letters
            // have values of 10 or more and fractions have negative values, so neither is touched.
            int v = Character.getNumericValue(ch);
            if (v >= 0 && v < 10) {
                ch = SmsApp.persianDigits ? persianDigits[v] : latinDigits[v];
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
    public static void onFirstLaunch() {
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

    public static void fixListViewHeight(ListView list) {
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
                    ShortcutBadger.removeCountOrThrow(SmsApp.appContext);
            } catch (Exception e) {
                logError(AppUtils.class, "clearBadgeAppIcon");
            }
        }
    }

    public static void updateBadge(int count) {
        if (!"riphone".equals("messenger4b")) {
            // The badge update is queued on the main thread, while clearBadge runs on the caller's
            // thread.
            runOnUiThread(() -> {
                try {
                    if (SmsApp.appContext != null)
                        ShortcutBadger.applyCountOrThrow(SmsApp.appContext, count);
                } catch (Exception e) {
                    AppUtils.reportErrorDelayed(e);
                    logError(AppUtils.class, "updateBadgeAppIcon");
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

    public static String getColorHex(long uid) {
        // Only the low 32 bits of uid are used before taking the absolute value: 13 and -13 both
        // map to index 5.
        int newUid = Math.abs((int) uid) % 8;
        return "#" + avatarColors[newUid];
    }

    public static String getCurrencyLabel(String currency) {
        // IRT and IRR share the toman label. A null currency throws.
        if (currency.equalsIgnoreCase("IRT") || currency.equalsIgnoreCase("IRR"))
            return SmsApp.appContext.getString(R.string.toman);
        else if (currency.equalsIgnoreCase("coin"))
            return SmsApp.appContext.getString(R.string.coins);
        else
            return currency;
    }

    public static int dimenToPx(float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, SmsApp.appContext.getResources().getDisplayMetrics());
    }

    public static int getScaledPixels(int pixels) {
        float density = SmsApp.appContext.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, whereas toPixels truncates.
        return Math.round((float) pixels * density);
    }

    public static int dp(float pixels) {
        // Zero returns 0 even before density is set.
        if (pixels == 0) return 0;
        // Uses the static density field, which must be set first, while the other conversions read
        // resources directly. For example, 10 × 2.625 = 26.25 becomes 27.
        return (int) Math.ceil(density * pixels);
    }

    public static void sendSeen(long chatid, long seenId, int userId, boolean isGroup) {
        GroupInfo2 chatroom = ChatroomManager.getGroup(chatid);
        // A seen receipt is queued only when seenId is newer than the chatroom's lastSeenId and
        // the own contact id is known (nonzero). lastSeenId is not updated here.
        if (chatroom.lastReadId < seenId && ContactController.getInstance().getMyContact().userId != 0) {
            ChatMessage message = new ChatMessage();
            message.groupId = (int) chatid;
            message.setServerId(seenId);
            message.type = "seen";

            if (isGroup) {
                message.topic = "g/" + String.valueOf(chatid);
            } else {
                // A private chat with oneself sends no receipt.
                if (ContactController.getInstance().getMyContact().userId == userId) return;
                // The target is "u/<|userId|>/<own id>" for private chats and "g/<chatid>" for
                // groups.
                message.topic = "u/" + Math.abs(userId) + "/" + ContactController.getInstance().getMyContact().userId;
            }
            try {
                JobQueueManager.getInstance();
                JobQueueManager.getJobManager(JobQueueManager.queueIdMain).addJobInBackground(new SendMessageJob(MessageManager.messageToJson(message), message.topic, message.type, 0L));
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.reportErrorDelayed(e);
            }

        }
    }

    public static void runOnUiThread(Runnable task) {
        runOnUiThread(task, 0);
    }

    public static void runOnUiThread(Runnable task, long delay) {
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
    public static void cancelRunOnUIThread(Runnable task) {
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

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() with no argument reports whether any view is active in the input method.
        if (inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * hide soft keyboard
     */
    public static void hideKeyboard(Activity activity) {
        // Any failure, such as a missing window, is swallowed. HIDE_NOT_ALWAYS leaves a keyboard
        // open if it was shown with SHOW_FORCED.
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            //empty
        }
    }

    public static void clearActivityFocus(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // With no focused view getCurrentFocus() is null, so the exception is swallowed and
            // nothing is hidden.
            imm.hideSoftInputFromWindow(activity.getWindow().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            //empty
        }
    }


    public static float getPxPerCm(boolean isX) {
        // The factor is 1/12.7. At 160 dpi this gives about 12.6.
        return (isX ? displayMetrics.xdpi : displayMetrics.ydpi) * 0.07874016f;
    }

    public static int dpToPx(final float dp) {
        // Zero returns 0 even if density has not been set yet. Otherwise 8 dp at density 2.0 gives
        // 16 px.
        if (dp == 0) {
            return 0;
        }
        return (int) (density * dp);
    }

    /**
     * calculate display size and apply it into screenSize var
     */
    public static void checkDisplaySize(Configuration newConfiguration) {
        try {
            // Density is read first because the dp-to-pixel checks below depend on it.
            density = SmsApp.appContext.getResources().getDisplayMetrics().density;
            Configuration configuration = newConfiguration;
            if (configuration == null) {
                configuration = SmsApp.appContext.getResources().getConfiguration();
            }
            WindowManager manager = (WindowManager) SmsApp.appContext.getSystemService(Context.WINDOW_SERVICE);
            if (manager != null) {
                Display display = manager.getDefaultDisplay();
                if (display != null) {
                    // displayMetrics and screenSize are filled in place, so both must be assigned
                    // before this runs. Otherwise the exception is caught and only logged.
                    display.getMetrics(displayMetrics);
                    display.getSize(screenSize);
                }
            }
            if (configuration.screenWidthDp != Configuration.SCREEN_WIDTH_DP_UNDEFINED) {
                int newSize = (int) Math.ceil(configuration.screenWidthDp * density);
                // Configuration values replace the measured size only when they differ by more
                // than 3 px. Example: screenWidthDp 360 at density 3 gives 1080, so a measured
                // 1078 is kept and 1070 is replaced.
                if (Math.abs(screenSize.x - newSize) > 3) {
                    screenSize.x = newSize;
                }
            }
            if (configuration.screenHeightDp != Configuration.SCREEN_HEIGHT_DP_UNDEFINED) {
                int newSize = (int) Math.ceil(configuration.screenHeightDp * density);
                if (Math.abs(screenSize.y - newSize) > 3) {
                    screenSize.y = newSize;
                }
            }

            StringBuilder builder = new StringBuilder();
            builder.append("display size = ");
            builder.append(screenSize.x);
            builder.append(" ");
            builder.append(screenSize.y);
            builder.append(" , dpi :");
            builder.append(displayMetrics.xdpi);
            builder.append("x");
            builder.append(displayMetrics.ydpi);
        } catch (Exception e) {
            logError(AppUtils.class, "checkDisplaySize");
        }
    }

    /**
     * change arabic char in string with persian char
     */
    public static String normalizePersian(final String input) {
        if (input == null) {
            return "";
        }
        // The final letter is replaced only when it is directly followed by U+200E. A null input
        // gives "".
        return input.replace("ي", "ی").replace("ك", "ک").replace("ة\u200e", "ه");
    }

    /**
     * make folder for save media files
     */
    public static void prepareBackground() {
        try {
            String state = Environment.getExternalStorageState();
            // Nothing is created unless external storage is mounted and the base folder exists
            // after mkdirs.
            if (!Environment.MEDIA_MOUNTED.equals(state)) {
                return;
            }
            File publicDir = new File(SmsApp.mediaDirectory);
            publicDir.mkdirs();

            if (!publicDir.isDirectory()) {
                return;
            }
            // Each media folder has its own try, so a failure in one does not stop the rest. mkdir
            // relies on the parent created just above. The .nomedia file keeps the media scanner
            // out of that folder.
            try {
                File imageDir = new File(publicDir, "Image");
                imageDir.mkdir();
                new File(imageDir, ".nomedia").createNewFile();

                File sentImageDir = new File(imageDir, "Sent");
                sentImageDir.mkdir();
            } catch (Exception e) {
                //empty
            }
            try {
                File videoDir = new File(publicDir, "Video");
                videoDir.mkdir();
                new File(videoDir, ".nomedia").createNewFile();

                File sentImageDir = new File(videoDir, "Sent");
                sentImageDir.mkdir();
            } catch (Exception e) {
                //empty
            }
            try {
                File voiceDir = new File(publicDir, "Voice");
                voiceDir.mkdir();
                new File(voiceDir, ".nomedia").createNewFile();

                File sentVoiceDir = new File(voiceDir, "Sent");
                sentVoiceDir.mkdir();
            } catch (Exception e) {
                //empty
            }
            try {
                // Audio gets no Sent subfolder, unlike the others.
                File audioDir = new File(publicDir, "Audio");
                audioDir.mkdir();
                new File(audioDir, ".nomedia").createNewFile();
            } catch (Exception e) {
                //empty
            }
            try {
                File audioDir = new File(publicDir, "File");
                audioDir.mkdir();
                new File(audioDir, ".nomedia").createNewFile();

                File sentFilesDir = new File(audioDir, "Sent");
                sentFilesDir.mkdir();
            } catch (Exception e) {
                //empty
            }
        } catch (Exception e) {
            logError(AppUtils.class, "createFolderPaths");
        }
    }

    /**
     * get configuration is for tablet or not
     */
    public static boolean isTablet() {
        // The resource is read once. Later configuration changes do not update the cached value.
        if (cachedFlag == null) {
            cachedFlag = SmsApp.appContext.getResources().getBoolean(2131034123);
        }
        return cachedFlag;
    }

    /**
     * count size unite and show it like View
     */
    public static String formatFileSize(long size) {
        // Zero returns three U+0640 characters instead of a size. Negative sizes take the byte
        // branch.
        if (size == 0) {
            return "\u0640\u0640\u0640";
        }
        if (size < 1024) {
            return String.format("%d B", size);
        } else if (size < 1024 * 1024) {
            return String.format("%.1f KB", size / 1024.0f);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format("%.1f MB", size / 1024.0f / 1024.0f);
        } else {
            return String.format("%.1f GB", size / 1024.0f / 1024.0f / 1024.0f);
        }
    }

    /**
     * @param text replace simple html tags like <b>Bold Text</b>   with SpannableString parts
     * @return SpannableStringBuilder
     */
    public static SpannableStringBuilder formatHtml(String text) {
        try {
            StringBuilder builder = new StringBuilder(text);
            SpannableStringBuilder spanned = new SpannableStringBuilder(builder);
            int i;

            // <br> tag
            while ((i = builder.indexOf("<br>")) != -1) {
                builder.replace(i, i + 4, "\n");
                spanned.replace(i, i + 4, "\n");
            }

            // <br/> tag
            while ((i = builder.indexOf("<br/>")) != -1) {
                builder.replace(i, i + 5, "\n");
                spanned.replace(i, i + 5, "\n");
            }

            // <b> tag
            ArrayList<Integer> boldBounds = new ArrayList<>();
            while ((i = builder.indexOf("<b>")) != -1) {
                builder.replace(i, i + 3, "");
                spanned.delete(i, i + 3);

                // The opening tag is already removed, so j is the end of the styled text. With no
                // closing tag, the next opening tag ends the span. With neither, j is -1, replace
                // throws, and the catch returns the original text with its tags.
                int j = builder.indexOf("</b>");
                if (j == -1) {
                    j = builder.indexOf("<b>");
                }
                builder.replace(j, j + 4, "");
                spanned.delete(j, j + 4);

                boldBounds.add(i);
                boldBounds.add(j);
            }

            // Spans of one kind are set only after all tags of that kind are removed. Deleting
            // later tags shifts these spans, because SpannableStringBuilder adjusts spans already
            // set.
            for (i = 0; i < boldBounds.size() / 2; i++) {
                spanned.setSpan(new CustomTypefaceSpan("", SmsApp.boldFont), boldBounds.get(i * 2), boldBounds.get(i * 2 + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Refresh the plain copy from spanned so the two stay in step for the next tag kind.
            builder = new StringBuilder(spanned);


            // <i> tag
            ArrayList<Integer> italicBounds = new ArrayList<>();
            while ((i = builder.indexOf("<i>")) != -1) {
                builder.replace(i, i + 3, "");
                spanned.delete(i, i + 3);

                int j = builder.indexOf("</i>");
                if (j == -1) {
                    j = builder.indexOf("<i>");
                }
                builder.replace(j, j + 4, "");
                spanned.delete(j, j + 4);

                italicBounds.add(i);
                italicBounds.add(j);
            }

            for (i = 0; i < italicBounds.size() / 2; i++) {
                spanned.setSpan(new StyleSpan(Typeface.ITALIC), italicBounds.get(i * 2), italicBounds.get(i * 2 + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            builder = new StringBuilder(spanned);


            // <s> tag
            ArrayList<Integer> strikeBounds = new ArrayList<>();
            while ((i = builder.indexOf("<s>")) != -1) {
                builder.replace(i, i + 3, "");
                spanned.delete(i, i + 3);

                int j = builder.indexOf("</s>");
                if (j == -1) {
                    j = builder.indexOf("<s>");
                }
                builder.replace(j, j + 4, "");
                spanned.delete(j, j + 4);

                strikeBounds.add(i);
                strikeBounds.add(j);
            }

            for (i = 0; i < strikeBounds.size() / 2; i++) {
                spanned.setSpan(new StrikethroughSpan(), strikeBounds.get(i * 2), strikeBounds.get(i * 2 + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            builder = new StringBuilder(spanned);


            // <u> tag
            ArrayList<Integer> underlineBounds = new ArrayList<>();
            while ((i = builder.indexOf("<u>")) != -1) {
                builder.replace(i, i + 3, "");
                spanned.delete(i, i + 3);

                int j = builder.indexOf("</u>");
                if (j == -1) {
                    j = builder.indexOf("<u>");
                }
                builder.replace(j, j + 4, "");
                spanned.delete(j, j + 4);

                underlineBounds.add(i);
                underlineBounds.add(j);
            }

            for (i = 0; i < underlineBounds.size() / 2; i++) {
                spanned.setSpan(new UnderlineSpan(), underlineBounds.get(i * 2), underlineBounds.get(i * 2 + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            builder = new StringBuilder(spanned);


            // <color#RRGGBB> tag
            ArrayList<Integer> colorBounds = new ArrayList<>();
            while ((i = builder.indexOf("<color#")) != -1) {
                // This removes only "<color" (6 chars), leaving "#..." at i. Example:
                // "<color#ff0000>hi</color>" becomes "#ff0000>hi</color>", then "hi</color>".
                builder.replace(i, i + 6, "");
                spanned.delete(i, i + 6);

                int color;

                // <color#RRGGBB>
                if (builder.charAt(i + 7) == '>') {
                    color = parseHexColor(builder.substring(i, i + 7));
                    builder.replace(i, i + 8, "");
                    spanned.delete(i, i + 8);
                }
                // <color#RGB>
                else if (builder.charAt(i + 4) == '>') {
                    color = parseHexColor(builder.substring(i, i + 4));
                    builder.replace(i, i + 5, "");
                    spanned.delete(i, i + 5);
                } else {
                    // No span is added, and the "#..." text after the removed "<color" stays in
                    // the result.
                    continue;
                }

                // A missing "</color>" gives -1, so replace throws and the catch returns the
                // original text.
                int j = builder.indexOf("</color>");
                builder.replace(j, j + 8, "");
                spanned.delete(j, j + 8);

                // Each colour tag adds three entries: start, end and colour, read back in steps of
                // 3.
                colorBounds.add(i);
                colorBounds.add(j);
                colorBounds.add(color);
            }

            for (i = 0; i < colorBounds.size() / 3; i++) {
                spanned.setSpan(new ForegroundColorSpan(colorBounds.get(i * 3 + 2)), colorBounds.get(i * 3), colorBounds.get(i * 3 + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return spanned;

        } catch (Exception e) {
            logError(AppUtils.class, "replace tgs -> tags");
            return new SpannableStringBuilder(text);
        }
    }

    private static int parseHexColor(String color) {
        // Lengths 7 ("#RRGGBB") and 9 ("#AARRGGBB") go to Color.parseColor unchanged. Length 4 is
        // expanded, so "#abc" becomes "#aabbcc". Any other length gives black. Bad hex digits make
        // parseColor throw.
        if (color.length() != 7 && color.length() != 9) {
            if (color.length() == 4) {
                color = java.lang.Character.toString(color.charAt(0)) + java.lang.Character.toString(color.charAt(1)) +
                        java.lang.Character.toString(color.charAt(1)) + java.lang.Character.toString(color.charAt(2)) +
                        java.lang.Character.toString(color.charAt(2)) + java.lang.Character.toString(color.charAt(3)) +
                        java.lang.Character.toString(color.charAt(3));
            } else {
                //default color
                color = "#000000";
            }
        }
        return Color.parseColor(color);
    }

    /**
     * remove simple html tags like <b></b>
     *
     * @param truncateText if true truncate text at 150 characters
     */
    public static String formatText(final String input, final boolean truncateText) {
        if (TextUtils.isEmpty(input)) return "";

        String text;
        // Only 6-, 7- and 8-character colour tags are stripped. \w also matches letters outside
        // hex and underscore.
        text = input.replaceAll("<color#\\w\\w\\w\\w\\w\\w>", "");
        text = text.replaceAll("<color#\\w\\w\\w\\w\\w\\w\\w>", "");
        text = text.replaceAll("<color#\\w\\w\\w\\w\\w\\w\\w\\w>", "");

        StringBuilder stringBuilder = new StringBuilder(text);
        try {
            int i;
            while ((i = stringBuilder.indexOf("<br>")) != -1) {
                stringBuilder.replace(i, i + 4, "");
            }
            while ((i = stringBuilder.indexOf("</br>")) != -1) {
                stringBuilder.replace(i, i + 5, "");
            }
            while ((i = stringBuilder.indexOf("<br/>")) != -1) {
                stringBuilder.replace(i, i + 5, "");
            }
            while ((i = stringBuilder.indexOf("<b>")) != -1) {
                stringBuilder.replace(i, i + 3, "");
            }
            while ((i = stringBuilder.indexOf("</b>")) != -1) {
                stringBuilder.replace(i, i + 4, "");
            }
            while ((i = stringBuilder.indexOf("<i>")) != -1) {
                stringBuilder.replace(i, i + 3, "");
            }
            while ((i = stringBuilder.indexOf("</i>")) != -1) {
                stringBuilder.replace(i, i + 4, "");
            }
            while ((i = stringBuilder.indexOf("<s>")) != -1) {
                stringBuilder.replace(i, i + 3, "");
            }
            while ((i = stringBuilder.indexOf("</s>")) != -1) {
                stringBuilder.replace(i, i + 4, "");
            }
            while ((i = stringBuilder.indexOf("<u>")) != -1) {
                stringBuilder.replace(i, i + 3, "");
            }
            while ((i = stringBuilder.indexOf("</u>")) != -1) {
                stringBuilder.replace(i, i + 4, "");
            }
            while ((i = stringBuilder.indexOf("</color>")) != -1) {
                stringBuilder.replace(i, i + 8, "");
            }
        } catch (Exception e) {
            logError(AppUtils.class, "rremoveTextTags");
        }
        // Truncation counts UTF-16 chars and is applied after every tag is removed.
        if (truncateText)
            return stringBuilder.substring(0, Math.min(150, stringBuilder.length()));
        else
            return stringBuilder.toString();
    }

    /**
     * whether the whole input matches the given regular expression
     */
    public static boolean matchesPattern(String deviceName, String blackListedName) {
        // The whole name must match, not just part of it. The pattern is compiled on every call,
        // and an invalid pattern throws PatternSyntaxException.
        return Pattern.compile(blackListedName).matcher(deviceName).matches();
    }


    public static void setButtonTint(Button button, int color) {
        // API 21 and above set the tint on the view directly. Older versions go through
        // ViewCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            button.setBackgroundTintList(ColorStateList.valueOf(color));
        } else {
            ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(color));
        }
    }

    public static Drawable getTintedDrawable(@DrawableRes int resId) {
        Drawable drawable = getDrawable(resId);
        // SRC_IN keeps the drawable's alpha and replaces its colour with the primary colour.
        drawable.setColorFilter(SmsApp.getPrimaryColor(), PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public static Drawable getIconDrawable(int type) {
        Drawable drawable = getDrawable(2131231481);
        // Only types 0 to 4 are tinted. Any other value returns the drawable without a filter.
        switch (type) {
            case 4: {
                drawable.setColorFilter(ContextCompat.getColor(SmsApp.appContext, 2131100031), PorterDuff.Mode.SRC_IN);
                break;
            }
            case 3: {
                drawable.setColorFilter(ThemeManager.getColor("listIcon"), PorterDuff.Mode.SRC_IN);
                break;
            }
            case 2: {
                drawable.setColorFilter(ContextCompat.getColor(SmsApp.appContext, 2131099648), PorterDuff.Mode.SRC_IN);
                break;
            }
            case 1: {
                drawable.setColorFilter(ContextCompat.getColor(SmsApp.appContext, 2131099806), PorterDuff.Mode.SRC_IN);
                break;
            }
            case 0: {
                drawable.setColorFilter(SmsApp.getPrimaryColor(), PorterDuff.Mode.SRC_IN);
                break;
            }
        }

        return drawable;
    }

    public static Drawable applyIconColor(Drawable drawable, int type) {
        // The filter is set on the drawable passed in, and that same object is returned. Types 0
        // to 4 use the same colours as getIconDrawable, and values outside 0 to 8 leave it
        // untouched.
        switch (type) {
            case 8: {
                drawable.setColorFilter(SmsApp.getPrimaryDarkColor(), PorterDuff.Mode.SRC_IN);
                break;
            }
            case 7: {
                drawable.setColorFilter(ContextCompat.getColor(SmsApp.appContext, 2131099966), PorterDuff.Mode.SRC_IN);
                break;
            }
            case 6: {
                drawable.setColorFilter(ContextCompat.getColor(SmsApp.appContext, 2131099810), PorterDuff.Mode.SRC_IN);
                break;
            }
            case 5: {
                drawable.setColorFilter(ContextCompat.getColor(SmsApp.appContext, 2131099664), PorterDuff.Mode.SRC_IN);
                break;
            }
            case 4: {
                drawable.setColorFilter(ContextCompat.getColor(SmsApp.appContext, 2131100031), PorterDuff.Mode.SRC_IN);
                break;
            }
            case 3: {
                drawable.setColorFilter(ThemeManager.getColor("listIcon"), PorterDuff.Mode.SRC_IN);
                break;
            }
            case 2: {
                drawable.setColorFilter(ContextCompat.getColor(SmsApp.appContext, 2131099648), PorterDuff.Mode.SRC_IN);
                break;
            }
            case 1: {
                drawable.setColorFilter(ContextCompat.getColor(SmsApp.appContext, 2131099806), PorterDuff.Mode.SRC_IN);
                break;
            }
            case 0: {
                drawable.setColorFilter(SmsApp.getPrimaryColor(), PorterDuff.Mode.SRC_IN);
                break;
            }
        }

        return drawable;
    }

    public static Drawable getDrawableWithColor(int resId, int color) {
        Drawable drawable = getDrawable(resId);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * Null becomes "" so callers can concatenate without a null check.
     */
    public static String objectToString(Object object) {
        if (object == null)
            return "";
        if (object instanceof String)
            return (String) object;
        return object.toString();
    }


    /**
     * Computes a message bubble's width and height in pixels, stores them on the message and
     * persists it on dbThread. It returns at once when both are already positive, so for most
     * types the size is worked out only once. screenSize must be set before the first call.
     */
    public static void refreshMessage(final ChatMessage message) {
        if (message.mediaWidth > 0 && message.mediaHeight > 0) return;

        int maxHSizeMinimal;
        int maxVSize;
        int maxWSize;
        int minHSize;
        int imageWidth;
        int imageHeight;

        // Bounds come from the screen. For example, a 1080x1920 screen gives a minimum width of
        // 648, a maximum width of 864, a minimum height of 384 and a maximum height of 1344.
        maxHSizeMinimal = (int) (screenSize.x * 0.6);
        maxWSize = (int) (screenSize.x * 0.8);
        minHSize = (int) (screenSize.y * 0.2);
        maxVSize = (int) (screenSize.y * 0.7);

        imageHeight = 0;
        imageWidth = 0;

        new StringBuilder("calculateImageSize  serverId=").append(message.serverId);
        int size[] = new int[2];
        // Non-media types get fixed dp sizes, are persisted straight away and skip all measuring
        // below.
        if ("msgAudio".equalsIgnoreCase(message.type) || "msgVoice".equalsIgnoreCase(message.type)) {
            message.mediaWidth = AppUtils.dp(224);
            message.mediaHeight = AppUtils.dp(224);

            TaskThreads.dbThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageManager.insert(message);
                }
            }, 0L);


            return;

        } else if ("msgContact".equalsIgnoreCase(message.type)) {
            message.mediaWidth = AppUtils.dp(200);
            message.mediaHeight = AppUtils.dp(100);

            TaskThreads.dbThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageManager.insert(message);
                }
            }, 0L);


            return;

        } else if ("msgLocation".equalsIgnoreCase(message.type)) {
            message.mediaWidth = AppUtils.dp(200);
            message.mediaHeight = AppUtils.dp(100);

            TaskThreads.dbThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageManager.insert(message);
                }
            }, 0L);
            return;

        } else if ("msgFile".equalsIgnoreCase(message.type)) {
            message.mediaWidth = AppUtils.dp(269);
            message.mediaHeight = AppUtils.dp(100);

            TaskThreads.dbThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageManager.insert(message);
                }
            }, 0L);
            return;

        } else if ("msgSticker".equals(message.type)) {
            message.mediaWidth = AppUtils.dp(150);
            message.mediaHeight = AppUtils.dp(150);

            TaskThreads.dbThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageManager.insert(message);
                }
            }, 0L);
            return;

        } else if ("msgText".equals(message.type)) {
            // WRAP_CONTENT is negative, so the guard at the top of this method never
            // short-circuits text messages: they are measured again and reinserted on every call.
            message.mediaWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            message.mediaHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            TaskThreads.dbThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageManager.insert(message);
                }
            }, 0L);
            return;

        } else if (ApiConfig.mediaTypes.contains(message.type)) {
            // Media messages may carry their dimensions in the metadata JSON
            if (!TextUtils.isEmpty(message.metadata) && (message.mediaWidth == 0 || message.mediaHeight == 0)) {
                // Metadata dimensions are written onto the message directly. A parse failure
                // clears imageHeight, but a width read before the failure is kept.
                try {
                    JSONObject jsonObject = new JSONObject(message.metadata);
                    if (jsonObject.has("width") && jsonObject.getString("width") != null) {
                        imageWidth = jsonObject.getInt("width");
                        message.mediaWidth = imageWidth;
                    }
                    if (jsonObject.has("height") && jsonObject.getString("height") != null) {
                        imageHeight = jsonObject.getInt("height");
                        message.mediaHeight = imageHeight;
                    }
                } catch (Exception e) {
                    imageHeight = 0;
                    e.printStackTrace();
                }
            }
        }


        // File probing runs only when metadata supplied neither dimension. If metadata gave just
        // one of them, probing is skipped and that value is used as it stands.
        if (imageHeight <= 0 && imageWidth <= 0) {
            try {
                if ("msgImage".equalsIgnoreCase(message.type)) {

                    if (message.mediaPath != null) {
                        File mImageFile = new File(message.mediaPath.replaceFirst("file://", ""));
                        if (mImageFile.exists()) {
                            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                            // Reads only the image header for its dimensions, without allocating
                            // pixel memory.
                            bmOptions.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(mImageFile.getAbsolutePath(), bmOptions);
                            imageWidth = bmOptions.outWidth;
                            imageHeight = bmOptions.outHeight;
                        } else {
                            // Fallback is a 200dp square, for example 600x600 px at density 3.0.
                            int[] defaultSize = {Math.round(density * 200.0F), Math.round(density * 200.0F)};
                            imageWidth = defaultSize[0];
                            imageHeight = defaultSize[1];
                        }
                    } else {
                        int[] defaultSize = {Math.round(density * 200.0F), Math.round(density * 200.0F)};
                        imageWidth = defaultSize[0];
                        imageHeight = defaultSize[1];
                    }

                } else if ("msgGif".equalsIgnoreCase(message.type)) {
                    Bitmap bitmapThumb = null;
                    if (message.mediaPath != null) {
                        // Only the frame size is needed, so the thumbnail bitmap is recycled as
                        // soon as it is measured.
                        bitmapThumb = ThumbnailUtils.createVideoThumbnail(message.mediaPath.replace("file://", ""), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                        imageWidth = bitmapThumb.getWidth();
                        imageHeight = bitmapThumb.getHeight();
                        bitmapThumb.recycle();
                        bitmapThumb = null;
                        System.gc();
                    }

                } else if ("msgVideo".equalsIgnoreCase(message.type)) {
                    Bitmap bitmapThumb = null;
                    if (message.mediaPath != null) {
                        bitmapThumb = ThumbnailUtils.createVideoThumbnail(message.mediaPath.replace("file://", ""), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                        imageWidth = bitmapThumb.getWidth();
                        imageHeight = bitmapThumb.getHeight();
                        bitmapThumb.recycle();
                        bitmapThumb = null;
                        System.gc();

                    } else {
                        int[] defaultSize = {Math.round(density * 200.0F), Math.round(density * 200.0F)};
                        imageWidth = defaultSize[0];
                        imageHeight = defaultSize[1];
                    }

                }
            } catch (Exception e) {
                imageHeight = 0;
                imageWidth = 0;
            }
        }

        // When the chat's info.value is positive and the chat is muted, the width is the screen
        // width minus the notification_bubble_width dimension. The height keeps the image's aspect
        // ratio.
        if (ChatroomManager.getGroup(message.groupId).serviceId > 0 && ChatroomManager.getGroup(message.groupId).muted) {
            int x = dimenToPx(SmsApp.appContext.getResources().getDimension(R.dimen.notification_bubble_width));
            size[0] = screenSize.x - x;
            size[1] = imageWidth > 0 ? (size[0] * imageHeight) / imageWidth : 0;
        } else {
            if (imageWidth == 0 || imageHeight == 0) {
                size[0] = 200;
                size[1] = 200;
            }

            // An image already inside both ranges keeps its size. Otherwise the width is brought
            // into the range and the height follows the aspect ratio. On the 1080-wide example, a
            // 400x300 image becomes 648x486.
            if (maxHSizeMinimal <= imageWidth && imageWidth <= maxWSize && minHSize <= imageHeight && imageHeight <= maxVSize) {
                size[0] = imageWidth;
                size[1] = imageHeight;
            } else if (maxHSizeMinimal <= imageWidth && imageWidth <= maxWSize) {
                size[0] = imageWidth;
                size[1] = (int) (((float) imageHeight / (float) imageWidth) * size[0]);
            } else if (maxHSizeMinimal > imageWidth) {
                size[0] = maxHSizeMinimal;
                size[1] = (int) (((float) imageHeight / (float) imageWidth) * size[0]);
            } else if (maxWSize < imageWidth) {
                size[0] = maxWSize;
                size[1] = (int) (((float) imageHeight / (float) imageWidth) * size[0]);
            }

            // Height is capped at maxVSize and the width is recomputed from the aspect ratio. The
            // width is then floored at 160dp, which may stretch very tall images. For example,
            // 400x1000 scaled to 648x1620 becomes 537x1344.
            if (size[1] > maxVSize) {
                size[1] = maxVSize;
                size[0] = (int) (((float) imageWidth / (float) imageHeight) * size[1]);
                if (size[0] < dpToPx(160.0F)) {
                    size[0] = dpToPx(160.0F);
                }
            }
        }


        // Any non-positive result from the steps above falls back to a 100x100 px square.
        if (size[0] <= 0 || size[1] <= 0) {
            size[0] = size[1] = 100;
        }

        message.mediaWidth = size[0];
        message.mediaHeight = size[1];

        // Storing the computed size is what lets the early return at the top skip recomputation
        // next time.
        TaskThreads.dbThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                MessageManager.insert(message);
            }
        }, 0L);


    }

    /**
     * Null input gives null. Each element goes through optString, so non-string values appear in
     * their string form.
     */
    public static String[] jsonArrayToStrings(JSONArray jsonArray) {
        if (jsonArray == null)
            return null;
        String[] strArray = new String[jsonArray.length()];
        for (int i = 0; i < strArray.length; i++)
            strArray[i] = jsonArray.optString(i);
        return strArray;
    }


    /**
     * Returns false whenever the services are unavailable. The dialog appears only for
     * user-resolvable errors and needs a context that can show dialogs.
     */
    public static boolean checkGooglePlayServices(final Context context) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(SmsApp.appContext);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                createDialogBuilder(context).content(context.getString(R.string.need_play_service)).contentGravity(SmsApp.isLtr ? GravityEnum.START : GravityEnum.END).positiveText(R.string.download).negativeText(R.string.close).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                    }
                }).show();
            }
            return false;
        }
        return true;
    }


    /**
     * Always closes the connection store first. Everything else happens only for a signed-in user
     * (userId > 0): local state is wiped, the register or intro screen is shown, the server is
     * told to terminate this device, and the FCM token and notification service are restarted.
     */
    public static void clearSessionData() {
        try {
            ConnectionManager.getInstance();
            ConnectionManager.getPersistence().close();
        } catch (Exception e) {
            EventLogger.logEvent("logOff", "ERROR : " + e.toString());
        }
        int userId = ContactController.getInstance().getMyContact().userId;
        if (userId > 0) {
            Preferences.init();
            // clientId is read here because Preferences.clear() below wipes it, and the
            // terminate request at the end still needs it.
            String clientId = Preferences.getString("MQTT_CLIENTID", "");

            try {
                VolleyManager volleyManager = VolleyManager.getInstance();
                if (volleyManager.requestQueue != null) {
                    volleyManager.requestQueue.cancelAll("Gap_Request_Tag");
                }

                SmsApp.debugMessages.add("logOff-start");
                SmsApp.isFirstRun = false;
                ContactController contactController = ContactController.getInstance();
                contactController.lastSyncHash = "";
                contactController.contacts.clear();
                contactController.cachedContact = null;
                try {
                    if (contactController.contactObserver != null) {
                        SmsApp.appContext.getContentResolver().unregisterContentObserver(contactController.contactObserver);
                    }
                } catch (Exception e) {
                    reportErrorDelayed(new Exception("ContactsController -> unregisterContentObserver ->" + e.getMessage()));
                }
                Preferences.init();
                // LANGUAGE and APP_FIRST_LAUNCH are captured before the preference stores are
                // cleared and written back after, so the chosen language and the first-launch flag
                // survive logout.
                String LANGUAGE = Preferences.getString("LANGUAGE", AppSettings.getInstance().language);
                Preferences.init();
                boolean APP_FIRST_LAUNCH = Preferences.getBoolean("APP_FIRST_LAUNCH", true);
                Preferences.clear();
                Preferences.clear();
                Preferences.clear();
                Preferences.clear();
                Preferences.clear();


                Preferences.init();
                Preferences.putValue("LANGUAGE", (Object) LANGUAGE);
                Preferences.init();
                Preferences.putValue("APP_FIRST_LAUNCH", APP_FIRST_LAUNCH);

                // The database is closed on dbThread, the same thread used for message inserts,
                // not on the caller's thread.
                TaskThreads.dbThread.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        releaseDatabase();
                    }
                }, 0L);

                SmsApp.applyFonts();
                ThemeManager.applyDefaultTheme();
                SmsApp.resetMessageTextSize();
                ChatroomManager.clearAll();
                MessageManager.clearMessages();
                MessageManager.clearMediaMessages();
                BadgeUtil.badgeCount = 0;

                EventLogger.logEvent("categories", "Helper -> logoff");
                CategoryManager.clearCategories();
                SmsApp.appContext.getSharedPreferences("search_history", 0).edit().clear().apply();


                TaskThreads.stickerThread.removeAllCallbacks();
                TaskThreads.globalThread.removeAllCallbacks();


                BlackListController.Companion.getInstance().blacklist.clear();

                NotificationManager notificationManager = (NotificationManager) SmsApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(1367);


                Intent intent;
                if (AppSettings.getInstance().testMode) {
                    intent = new Intent(SmsApp.appContext, IntroActivity.class);
                } else {
                    intent = new Intent(SmsApp.appContext, RegisterActivity.class);
                }
                // NEW_TASK is required when starting from the application context. CLEAR_TASK
                // removes the existing back stack, so Back cannot return to signed-in screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                SmsApp.appContext.startActivity(intent);


                SmsApp.debugMessages.add("logOff-end");

                // Ask the server to end this device's session. For example, userId 42 publishes to
                // "u/42" with QoS 2. The reply is ignored, but the identifier is recorded in
                // pendingRequests.
                if (!TextUtils.isEmpty(clientId)) {
                    // Tell the server that this device's session is terminated
                    MqttCommands mqttCommands = MqttCommands.getInstance();
                    RequestCallback handler = new RequestCallback() {
                        // the reply is not read
                        public void handle(String message) {
                        }
                    };
                    String topic = "u/".concat(String.valueOf(userId));
                    JSONObject request = new JSONObject();
                    JSONObject data = new JSONObject();
                    data.put("device", clientId);
                    request.put("type", "terminate");
                    request.put("data", data);
                    String identifier = MqttCommands.randomIdentifier();
                    request.put("identifier", identifier);
                    mqttCommands.publish(request.toString(), topic, handler, 2);
                    MqttCommands.pendingIds.put(identifier, null);
                }

            } catch (Exception e5) {
                logError(AppUtils.class, "logOff");
                reportErrorDelayed(e5);
            }

            fetchFcmToken();

            SmsApp.postInitDone = false;
            SmsApp.getInstance();
            SmsApp.startNotificationsService();


            try {
                ConnectionManager.getInstance();
                ConnectionManager.setConnectionState(ConnectionManager.clientIdentifier, ConnectionState.DISCONNECTED);
                JobQueueManager.getInstance();
                JobQueueManager.getJobManager(JobQueueManager.queueIdTertiary).cancelJobsInBackground(null, TagConstraint.ANY, "JobReciveMessage");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void releaseDatabase() {
        SmsApp.dataManager.close();
    }

    /**
     * Applies the stored language (defaulting to the AppSettings language) to resources and the JVM
     * default locale, then sets the direction flags. textDirection is 0 for fa and ar and 1 for
     * all others. Unknown codes get the English flags while the locale keeps the stored code. All
     * exceptions are swallowed.
     */
    public static void applyLanguage() {
        try {
            Preferences.init();
            Preferences.init();
            boolean APP_FIRST_LAUNCH = Preferences.getBoolean("APP_FIRST_LAUNCH", true);
            // On first launch detectDefaultLanguage stores a language, clears APP_FIRST_LAUNCH and
            // calls this method again. The nested call sees the cleared flag, so the nesting stops
            // after one level.
            if (APP_FIRST_LAUNCH) {
                detectDefaultLanguage();
            }

            Resources resources = SmsApp.appContext.getResources();
            Configuration configuration = resources.getConfiguration();
            Preferences.init();
            String LANGUAGE = Preferences.getString("LANGUAGE", AppSettings.getInstance().language);
            Locale locale = new Locale(LANGUAGE);
            configuration.locale = locale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            Locale.setDefault(locale);
            switch (LANGUAGE) {
                case "fa":
                    SmsApp.isLtr = false;
                    SmsApp.isPersianLanguage = true;
                    SmsApp.isArabic = false;
                    SmsApp.isOtherRtlLanguage = false;
                    SmsApp.isEnglish = false;
                    SmsApp.isTurkish = false;
                    SmsApp.isOtherLtrLanguage = false;
                    SmsApp.isRtl = true;
                    SmsApp.textDirection = 0;
                    break;
                case "ar":
                    SmsApp.isLtr = false;
                    SmsApp.isArabic = true;
                    SmsApp.isPersianLanguage = false;
                    SmsApp.isOtherRtlLanguage = false;
                    SmsApp.isEnglish = false;
                    SmsApp.isTurkish = false;
                    SmsApp.isOtherLtrLanguage = false;
                    SmsApp.isRtl = true;
                    SmsApp.textDirection = 0;
                    break;
                case "en":
                    SmsApp.isLtr = true;
                    SmsApp.isEnglish = true;
                    SmsApp.isArabic = false;
                    SmsApp.isPersianLanguage = false;
                    SmsApp.isOtherRtlLanguage = false;
                    SmsApp.isTurkish = false;
                    SmsApp.isOtherLtrLanguage = false;
                    SmsApp.isRtl = false;
                    SmsApp.textDirection = 1;
                    break;
                case "tr":
                    SmsApp.isLtr = true;
                    SmsApp.isTurkish = true;
                    SmsApp.isArabic = false;
                    SmsApp.isPersianLanguage = false;
                    SmsApp.isOtherRtlLanguage = false;
                    SmsApp.isEnglish = false;
                    SmsApp.isOtherLtrLanguage = false;
                    SmsApp.isRtl = false;
                    SmsApp.textDirection = 1;
                    break;
                default:
                    SmsApp.isLtr = true;
                    SmsApp.isEnglish = true;
                    SmsApp.isArabic = false;
                    SmsApp.isPersianLanguage = false;
                    SmsApp.isOtherRtlLanguage = false;
                    SmsApp.isTurkish = false;
                    SmsApp.isOtherLtrLanguage = false;
                    SmsApp.isRtl = false;
                    SmsApp.textDirection = 1;
                    break;
            }
            SmsApp.applyFonts();
        } catch (Exception ignored) {

        }
    }

    /**
     * With two or fewer supported languages, the configured default is used. Otherwise the mobile
     * country code (the first three digits of the network operator, e.g. "43211" gives "432") or
     * the time zone can select "fa", and anything else uses the device locale's language. The
     * result is stored and applied. On an exception, whatever was chosen so far is returned,
     * possibly "".
     */
    public static String detectDefaultLanguage() {
        String mcc = "0";
        String language = "";
        try {
            if (new LanguageSupport().getLanguages().size() <= 2) {
                language = AppSettings.getInstance().language;
            } else {
                TelephonyManager tm = (TelephonyManager) SmsApp.appContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                String networkOperator = null;
                if (tm != null) {
                    networkOperator = tm.getNetworkOperator();
                }

                if (!TextUtils.isEmpty(networkOperator)) {
                    mcc = networkOperator.substring(0, 3);
                }

                String timezoneId = TimeZone.getDefault().getID();

                if ((!TextUtils.isEmpty(mcc) && mcc.equals("432")) || (!TextUtils.isEmpty(timezoneId) && timezoneId.equals("Asia/Tehran"))) {
                    language = "fa";
                } else {
                    language = Locale.getDefault().getLanguage();
                }
            }
            Preferences.init();
            Preferences.putValue("LANGUAGE", (Object) language);
            Preferences.init();
            Preferences.putValue("APP_FIRST_LAUNCH", Boolean.FALSE);
            AppUtils.applyLanguage();
        } catch (Exception ignored) {

        }
        return language;
    }

    /**
     * Returns the stored language. If none is stored, it runs detection, which also persists and
     * applies the result.
     */
    public static String getLanguage2() {
        Preferences.init();
        String lang = Preferences.getString("LANGUAGE", "");
        if (!TextUtils.isEmpty(lang)) return lang;
        return detectDefaultLanguage();
    }

    /**
     * Labels are added in a fixed order, one per enabled storage flag. On an exception, the labels
     * collected so far are returned.
     */
    public static List<String> getAccountFeatures() {
        List<String> data = new ArrayList<>();
        try {
            StorageConfig storageConfig = AppSettings.getInstance().storageConfig;
            if (storageConfig.images)
                data.add(SmsApp.appContext.getString(R.string.pictures));
            if (storageConfig.videos)
                data.add(SmsApp.appContext.getString(R.string.videos));
            if (storageConfig.audio)
                data.add(SmsApp.appContext.getString(R.string.music));
            if (storageConfig.voice)
                data.add(SmsApp.appContext.getString(R.string.voices));
            if (storageConfig.files)
                data.add(SmsApp.appContext.getString(R.string.files));
            if (storageConfig.contacts)
                data.add(SmsApp.appContext.getString(R.string.contacts));
            if (storageConfig.locations)
                data.add(SmsApp.appContext.getString(R.string.counts));
            if (storageConfig.gifs)
                data.add(SmsApp.appContext.getString(R.string.gif_second));
            if (storageConfig.stickers)
                data.add(SmsApp.appContext.getString(R.string.stickers));
            if (storageConfig.links)
                data.add(SmsApp.appContext.getString(R.string.links));
            if (storageConfig.polls)
                data.add(SmsApp.appContext.getString(R.string.polls));
        } catch (Exception e) {
            AppUtils.reportErrorDelayed(e);

        }
        return data;
    }

    /**
     * Maps Calendar.MONTH values 0 to 11 onto the month-name strings. A null calendar, or a value
     * outside that range, gives "".
     */
    private static String getMonthName(Calendar selectedCal) {
        String month = "";
        Context context = SmsApp.appContext.getApplicationContext();
        if (selectedCal == null) return month;
        switch (selectedCal.get(Calendar.MONTH)) {
            case 0:
                month = context.getString(R.string.m_farvardin);
                break;

            case 1:
                month = context.getString(R.string.m_ordibehesht);
                break;

            case 2:
                month = context.getString(R.string.m_khordad);
                break;

            case 3:
                month = context.getString(R.string.m_tir);
                break;

            case 4:
                month = context.getString(R.string.m_mordad);
                break;

            case 5:
                month = context.getString(R.string.m_shahrivar);
                break;

            case 6:
                month = context.getString(R.string.m_mehr);
                break;

            case 7:
                month = context.getString(R.string.m_aban);
                break;

            case 8:
                month = context.getString(R.string.m_azar);
                break;

            case 9:
                month = context.getString(R.string.m_dey);
                break;

            case 10:
                month = context.getString(R.string.m_bahman);
                break;

            case 11:
                month = context.getString(R.string.m_esfand);
                break;
        }
        return month;
    }

    public static boolean hasUnreadCount(long chatId) {
        // A null count from getUnreadCounts counts as no unread messages.
        Integer unreadCount = ChatroomManager.getUnreadBadge(new long[]{chatId});
        return unreadCount != null && unreadCount > 0;
    }

    /** Only a channel's owner or admins (role above 0) post in it; other chats take messages. */
    public static boolean isSendAllowed(long chatId) {
        GroupInfo2 group = ChatroomManager.getGroup(chatId);
        return !group.isChannel || group.role > 0;
    }

    public static boolean canForwardToUser(int userId) {
        return !BlackListController.Companion.getInstance().isBlocked(userId);
    }

    public static boolean canForwardToChannel(Service2 service2) {
        // Only type 2 counts. A null service is never a channel message.
        return service2 != null && service2.mode == 2;
    }

    /**
     * An unmuted chat with local data always notifies. An unmuted chat without local data notifies
     * unless its avatarType is 1. A muted chat notifies only while it has unread messages.
     */
    public static boolean canForwardToGroup(long chatId) {
        if (ChatroomManager.getGroup(chatId).hasLocalData && !ChatroomManager.getGroup(chatId).muted) {
            return true;
        } else if (!ChatroomManager.getGroup(chatId).hasLocalData && !ChatroomManager.getGroup(chatId).muted) {
            return ChatroomManager.getGroup(chatId).avatarType != 1;
        } else {
            return AppUtils.hasUnreadCount(chatId);
        }
    }

    public static ChatMessage attachFile(ChatMessage message, File file) {
        try {
            if ("msgAudio".equalsIgnoreCase(message.type)) {
                // Audio metadata is read from message.path, not from the file argument.
                File audioFile = new File(getFilePathFromUri(Uri.parse(Uri.decode(message.mediaPath))));
                JSONObject json = new JSONObject();
                Uri media = Uri.parse(Uri.decode(message.mediaPath));
                MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
                try {
                    metaRetriver.setDataSource(SmsApp.appContext, media);
                    // The retriever reports milliseconds, and integer division truncates to whole
                    // seconds, so 125400 becomes 125. A missing duration makes parseInt throw.
                    int duration = Integer.parseInt(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
                    json.put("duration", duration);
                    // The long size goes through Integer.parseInt, so a file over 2147483647 bytes
                    // throws here. The catch then leaves message.extra unchanged.
                    json.put("filesize", Integer.parseInt(String.valueOf(audioFile.length())));

                    JSONObject tags = new JSONObject();
                    tags.put("filename", message.mediaPath.substring(message.mediaPath.lastIndexOf('/') + 1));
                    tags.put("artist", metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST));
                    json.put("tags", tags);
                } finally {
                    metaRetriver.release();
                }

                message.extra = json.toString();

            } else if ("msgVideo".equalsIgnoreCase(message.type)) {

                JSONObject json = new JSONObject();
                json.put("filesize", Integer.parseInt(String.valueOf(file.length())));

                MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
                try {
                    metaRetriver.setDataSource(SmsApp.appContext, Uri.fromFile(file));
                    long duration = Long.parseLong(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
                    json.put("duration", duration);
                } finally {
                    metaRetriver.release();
                }

                json.put("desc", message.caption);

                refreshMessage(message);
                BitmapUtils.saveRotatedBitmap(createThumbPath());

                message.extra = json.toString();

            } else if ("msgImage".equalsIgnoreCase(message.type)) {
                refreshMessage(message);

            } else if ("msgFile".equalsIgnoreCase(message.type)) {

                JSONObject json = new JSONObject();
                json.put("filesize", Integer.parseInt(String.valueOf(file.length())));
                json.put("filename", message.mediaPath.substring(message.mediaPath.lastIndexOf('/') + 1));
                message.extra = json.toString();

            } else if ("msgGif".equalsIgnoreCase(message.type)) {

                JSONObject json = new JSONObject();
                json.put("filesize", Integer.parseInt(String.valueOf(file.length())));
                json.put("filename", message.mediaPath.substring(message.mediaPath.lastIndexOf('/') + 1));
                BitmapUtils.saveRotatedBitmap(createThumbPath());
                message.extra = json.toString();

            } else if ("msgVoice".equalsIgnoreCase(message.type)) {

                JSONObject json = new JSONObject();
                // An existing extra must be a plain integer duration here. Otherwise the duration
                // comes from the Opus file itself.
                if (message.extra != null)
                    json.put("duration", Integer.parseInt((String) message.extra));
                else {

                    OpusTool opusTool = new OpusTool();
                    opusTool.openOpusFile(message.getFilePath());
                    json.put("duration", opusTool.getTotalDuration());
                    opusTool.closeOpusFile();

                }

                message.waveBytes = WaveformExtractor.getInstance().extract(getFilePathFromUri(Uri.parse(Uri.decode(message.mediaPath))));
                json.put("wavebytes", new String(message.waveBytes));

                message.extra = json.toString();
            }

        } catch (Exception e) {
            AppUtils.logError(AppUtils.class, "SetMediaFile");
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
                AppUtils.showToast(R.string.invalid_number);
            }
        } catch (Exception e) {

            AppUtils.showToast(R.string.dialer_not_found);
        }
    }

    public static void setIcon(ImageView imageView, int resId) {
        imageView.setImageDrawable(AppUtils.getDrawable(resId));
    }

    public static void setIconWithTint(ImageView icon, int resId, int color) {
        icon.setImageDrawable(AppUtils.getDrawable(resId));
        // SRC_IN paints the given color only where the drawable has pixels, keeping its alpha
        // shape.
        icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static void showMediaPreview(ChatMessage message, SimpleDraweeView view, float ratio, int w, int h) {

        // No preview is loaded until the media info reports ready.
        if (message.getMediaInfo().isReady()) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Uri thumbnail = null;

                        switch (message.type) {
                            case "msgImage":

                                thumbnail = Uri.parse(Uri.decode(message.mediaPath));
                                view.setImageURI(thumbnail);

                                break;

                            case "msgVideo":
                                // The pixel budget is the area times ratio, so 200x100 at 0.5
                                // gives 10000. The seek time is duration times ratio / 100,
                                // truncated: 120 at 0.5 gives 0.6, which becomes 0.
                                int pixels = (int) ((w * h) * ratio);

                                JSONObject extraVideo = new JSONObject((String) message.extra);

                                // Without a "duration" key the frame is taken at time 0.
                                long seektime = extraVideo.has("duration") ? (long) (extraVideo.getLong("duration") * ratio / 100) : 0;

                                thumbnail = BitmapUtils.getVideoThumbnail(Uri.parse(Uri.decode(message.mediaPath)), pixels, seektime);
                                view.setImageURI(thumbnail);

                                break;

                            case "msgGif":

                                JSONObject extraGif = new JSONObject((String) message.extra);

                                thumbnail = null;
                                // For this sender the thumbnail comes from the "giphy" object. If
                                // the key is missing, get throws and the catch leaves the view
                                // untouched.
                                if ("gf".equalsIgnoreCase(message.messageSender.username)) {
                                    if (extraGif.get("giphy") instanceof JSONObject) {
                                        JSONObject giphy = extraGif.optJSONObject("giphy");
                                        thumbnail = Uri.parse(giphy.optString("thumb"));
                                    }
                                } else {
                                    thumbnail = Uri.parse(Uri.decode(message.mediaPath));
                                }

                                view.setImageURI(thumbnail);

                                break;
                        }
                    } catch (Exception e) {
                        AppUtils.logError(AppUtils.class, "showMediaPreview");
                    }

                }
            }, 0L);

        }
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(SmsApp.appContext, id);
    }

    @SuppressLint("RestrictedApi")
    public static Drawable getDrawable(int id) {
        return AppCompatDrawableManager.get().getDrawable(SmsApp.appContext, id);
    }

    public static void setBackground(View view, Drawable drawable) {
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

    public static String getTopic(GroupInfo2 chat) {

        // topic name of the chat room
        EventLogger.logEvent("creatTopic","start");
        // Group or muted chats map to "g/<groupId>". Your own chat maps to "u/<id>". Any other
        // chat maps to "u/<|contactId|>/<myId>", so contact 15 with own id 7 gives "u/15/7".
        if (chat.isGroup || chat.muted){
            EventLogger.logEvent("creatTopic","g/" + chat.groupId);
            return ("g/" + chat.groupId);
        }
        else {
            if (chat.avatarType==ContactController.getInstance().getMyContact().userId) {
                EventLogger.logEvent("creatTopic","Cloud u/" + chat.avatarType + "/" + ContactController.getInstance().getMyContact().userId);
                return ("u/" + chat.avatarType);
            } else {
                EventLogger.logEvent("creatTopic","u/" + chat.avatarType + "/" + ContactController.getInstance().getMyContact().userId);
                return ("u/" + Math.abs(chat.avatarType) + "/" + ContactController.getInstance().getMyContact().userId);
            }
        }
    }

    /** The chat's topic (getTopic), which the menu's "clear" and "remove" messages are sent to. */
    public static String buildSignature(GroupInfo2 chat) {
        return getTopic(chat);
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
                AppUtils.logError(AppUtils.class,
                        "parseModifyGroupType " + messageType + "  -  ");
            }

            return new Pair<>(extra, 0);
        }

        public static GroupInfo2 createUserChat(int id) {
            GroupInfo2 chat = new GroupInfo2();
            chat.avatarType = id;
            // The group id is the negated absolute hash of the decimal id string, so it is never
            // positive. For example, id 5 hashes "5" to 53 and gives -53. Integer.MIN_VALUE stays
            // negative because Math.abs leaves it unchanged.
            chat.groupId = -Math.abs(String.valueOf(chat.avatarType).hashCode());
            UserProfile user = ContactController.getInstance().contactsById.get(id);
            if (user != null) {
                // Your own contact is titled with the bookmarks string instead of a display name.
                if (ContactController.getInstance().getMyContact().userId == id) {
                    chat.title = SmsApp.appContext.getString(R.string.bookmarks);
                }else {
                    chat.title = user.getDisplayName();
                }
                chat.lastMessageText =getColorHex(id);
                chat.setUri(user.getAvatarUrl());
                chat.setPath(user.getAvatarPath());
            }
            // The chat is registered only when the data manager has none for this id. Either way
            // the caller gets this new object, not a stored one.
            if (!SmsApp.dataManager.hasChat(id)) {
                ChatroomManager.saveChatroom(chat);
            }
            return chat;
        }

    public static void showSendOptions(Context context){

        if ("cafe_bazaar".equalsIgnoreCase(AppSettings.getInstance().flavor) || "riphone".equals("ring")) {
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
                                    Intent intent = new Intent("android.intent.action.GET_CONTENT");
                                    intent.setType("application/octet-stream");
                                    intent.addCategory("android.intent.category.OPENABLE");
                                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.choose_file)));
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
                    AppUtils.showToast(R.string.invalid_search);
                    return;
                }

                if (result instanceof GroupInfo2) {
                    final GroupInfo2 chat = (GroupInfo2) result;

                    // The search points at the chat that is already open, so nothing happens.
                    if (ChatroomManager.isEnabled() && ChatroomManager.getCurrentGroupId() == chat.groupId) {
                        return;
                    }
                    GroupInfo2 localChat = ChatroomManager.getGroup(chat.groupId);
                    // A groupId of 0 from the local lookup is treated as no local chat. Hidden
                    // chats also take the paths below.
                    if (localChat.groupId != 0 && !localChat.hidden) {
                        // Muted chats with a positive role open as a service chat.
                        if (localChat.role > 0 && localChat.muted) {
                            ((MainActivity) activity).openComposeService(new ChatOpenRequest(chat.groupId, messageId));
                        } else {
                            ((MainActivity) activity).openCompose(new ChatOpenRequest(chat.groupId, messageId));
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
                        mainActivity.replaceFragment(R.id.main_frame, compose, "COMPOSE_TAG");
                    } else {
                        // Any remaining chat asks the user first. Only the positive button
                        // triggers the join request.
                        MaterialDialog.Builder builder = AppUtils.createDialogBuilder(activity)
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
                        ((MainActivity)activity).openComposeDelayed(new ChatOpenRequest(0L, ((UserProfile) result).userId));
                        return;
                    }

                    MessageDatabase.saveContact((UserProfile) result);

                    if (fragment != null && fragment.getParentFragment() != null && fragment.getParentFragment() instanceof ComposeFragment) {
                        if(ChatroomManager.getCurrentUserId() == ((UserProfile) result).userId){
                            ((ComposeFragment) fragment.getParentFragment()).back();
                        }
                        else {
                            ((ComposeFragment) fragment.getParentFragment()).openUserChat(0L, ((UserProfile)result).userId);
                        }

                    } else if (fragment != null && fragment instanceof ComposeFragment) {
                        ((ComposeFragment) fragment).openUserChat(0L,((UserProfile)result).userId);
                    } else {
                        ((MainActivity) activity).openComposeDelayed(new ChatOpenRequest(0L,
                                ((UserProfile)result).userId));
                    }
                } else if (result instanceof Service2) {
                    Service2 service = (Service2) result;
                    GroupInfo2 chat = ChatroomManager.getGroupByKey(LookupKind.SERVICE_ID, service.serviceId);
                    if (chat.groupId != 0) {
                        ((MainActivity) activity).openCompose(new ChatOpenRequest(chat.groupId, messageId));
                    } else {
                        String.format(Locale.US, "/modules/service_detail/%d.jsonp", service.serviceId);
                        ((MainActivity) activity).openServiceDetail(service.name, service.serviceId);
                    }
                } else if (result instanceof String) {

                    // user must be non-null here. Results for "@" names are shown as plain toasts.
                    if (user.startsWith("@")) {
                        AppUtils.showToast((String) result);
                    } else if (responseCode == 404 && ((AppUtils.matchesPattern(user.toLowerCase(), "((((http[s]?:\\/\\/(www\\.)?)*)(.*\\.).*))") || AppUtils.matchesPattern(user.toLowerCase(), "(((w{3}\\.|\\w*)(\\w*\\.).*))")))) {

                        String url = !user.toLowerCase().startsWith("http://") && !user.toLowerCase().startsWith("https://")
                                ? "http://" + user : user.replace("https://", "http://");

                        BrowserLauncher.openUrl(activity, url
                                .replace(AppSettings.getInstance().domain, AppSettings.getInstance().linkHost));
                    } else {
                        AppUtils.showToast((String) result);
                    }

                } else {
                    AppUtils.showToast(R.string.invalid_search);
                }
            } catch (Exception e) {
                AppUtils.logError(AppUtils.class, "handleDetectionResponse");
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
            code = GroupApi.sendWithFlag(new RequestCallback() {
                // the answer is not read
                public void onJoin(Integer status) {
                }
            }, atSign, chat.privacy != 2);
            // The returned code is kept as the join request id only when the caller is a
            // ComposeFragment.
            if (fragment instanceof ComposeFragment) {
                ComposeFragment.setJoinRequestId(code);
            }
        } catch (Exception e) {
            AppUtils.logError(AppUtils.class,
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
                    AppUtils.logError(AppUtils.class, "getTypeface - > assetPath = '" + assetPath);
                    return null;
                }
            }
            return typefaceCache.get(assetPath);
        }
    }

    public static String createTempImagePath() {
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
            AppUtils.logError(AppUtils.class, "getPath , path = " + uri);
            AppUtils.reportErrorDelayed(new Exception(e.getMessage() + " , helper -> getPath , path =  " + uri));
        }
        // This is reached when no branch returned, such as a document from another authority, a
        // non-primary volume or an unknown scheme, and also after an exception. uri is non-null
        // here, because null returned "" above.
        return uri.getPath();
    }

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
            AppUtils.logError(AppUtils.class, "getDataColumn");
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
                AppUtils.logError(AppUtils.class, "getFileName");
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
            AppUtils.logError(AppUtils.class, "getBitmapFromURL");
            return null;
        }
    }

    // Reads the hidden ActivityThread records and returns the first activity that is not paused
    public static Activity getCurrentActivity() {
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
            AppUtils.logError(AppUtils.class, "getForegroundActivity");
        }
        return null;
    }

    /**
     * The whole object graph must be Serializable. Any serialization or class-loading failure
     * prints the trace and returns null.
     */
    public static Object deepCopy(Object sourceObj) {
        ByteArrayOutputStream outputStream;
        ObjectOutputStream objectOutputStream;
        ByteArrayInputStream byteArrayInputStream;
        Object copy = null;
        try {
            outputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(outputStream);
            objectOutputStream.writeObject(sourceObj);
            objectOutputStream.flush();
            objectOutputStream.close();
            byteArrayInputStream = new ByteArrayInputStream(outputStream.toByteArray());
            copy = new ObjectInputStream(byteArrayInputStream).readObject();


        } catch (Exception e) {

            e.printStackTrace();
            return null;
        }
        return copy;
    }

    /**
     * AppUtils.screenSize must be set before this is called. The image is a square half the screen
     * width, so 1080 px gives 540x540.
     */
    public static void showStickerPreview(Context context, ImageView imageView, final StickerViewItem sticker) {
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
            if (sticker.json.has("emoji"))
                mainText.setText(sticker.json.getString("emoji"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageRequestBuilder request = new ImageRequestBuilder().setUri(sticker.fullUrl).enableRetry();
        HierarchyBuilder hierarchy = new HierarchyBuilder().setEmptyOverlay().setAllImages(ScalingUtils.ScaleType.CENTER_INSIDE);
        // hideDrawable suppresses the small image as placeholder while the full one loads.
        hierarchy.setPlaceholderImage(sticker.animated ? null : imageView.getDrawable());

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

    public static void prepareMessage(ChatMessage message) {
        // Set before parsing, so a message is marked parsed even when its extras are malformed.
        message.parsed = true;
        // the message's body is its metadata (the media's path, screenshots, filename, desc)
        message.metadata = message.data;
        try {
            if (message.metadata != null) {
                JSONObject jsonObject = new JSONObject(message.metadata);
                // "path" is required. If it is missing, getString throws and screenshots and
                // filename are skipped too. It is the file's address that the cell's download reads.
                message.url = message.fileUrl = message.mediaPath = jsonObject.getString("path");
                if (jsonObject.has("screenshots") && !jsonObject.isNull("screenshots")) {
                    JSONObject pic = jsonObject.getJSONObject("screenshots");
                    message.thumbnail128 = pic.getString("128");
                    message.thumbnail256 = pic.getString("256");
                }
                if (jsonObject.has("filename") && !jsonObject.isNull("filename")) {
                    message.resolvedFileName = jsonObject.getString("filename");
                }
            }
        } catch (Exception ignore) {
        }
        try {
            if (message.type.equals("msgText")) {
                // Text messages always drop the old description and image before the open-graph
                // lookup.
                message.description = null;
                message.openGraphImage = null;
                // Type id 11 never gets an open-graph preview.
                if (message.viewType != 11 && message.openGraph != null && !message.openGraph.isEmpty()) {
                    ControllerOpenGraph messageSender = OpenGraphCompanion.getInstance();
                    final ChatMessage finalMessage = message;
                    MessageCallback2 cb = messageObject -> {
                        chatMessageStored(finalMessage);
                        return null;
                    };

                    OpenGraphData openGraphData = SmsApp.dataManager.getOpenGraphData(message.openGraph);
                    // On a cache hit the callback runs synchronously on this thread. On a miss it
                    // runs whenever the request completes.
                    if (openGraphData == null) {
                        messageSender.requestOpenGraph(message.openGraph, message, cb);
                    } else {
                        message.openGraphImage = openGraphData.imageUrl;
                        cb.onComplete(message);
                    }
                }
            } else if (message.metadata != null) {
                JSONObject jsonObject = new JSONObject(message.metadata);
                if (jsonObject.has("desc") && !jsonObject.isNull("desc")) {
                    message.description = message.caption = jsonObject.getString("desc");
                } else {
                    message.description = null;
                    message.openGraphImage = null;
                }
            }
        } catch (Exception ignore) {

        }
        // Errors while reading audio metadata are ignored, so forward info is still parsed.
        if ("msgAudio".equalsIgnoreCase(message.type)) {
            try {
                MessageManager.fillMusicInfo(message);
            } catch (Exception e) {

            }
        }

        ensureForwardInfo(message);
    }

    public static void ensureForwardInfo(ChatMessage message) {
        try {
            if (!TextUtils.isEmpty(message.forward)) {
                JSONObject jsonObject = new JSONObject(message.forward);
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
                        String name = ContactController.getInstance().getDisplayName((int) message.forwardUserId);
                        if (!TextUtils.isEmpty(name)) {
                            message.forwardName = name;
                        }
                    }
                } else if ("group".equalsIgnoreCase(jsonObject.getString("type"))
                        || "channel".equalsIgnoreCase(jsonObject.getString("type"))) {
                    if (jsonObject.has("group_id")) {
                        message.forwardedGroupId = jsonObject.getLong("group_id");
                    }
                    if (jsonObject.has("id")) {
                        message.forwardedServerId = jsonObject.getLong("id");
                    }
                }
            }
        } catch (Exception e) {
            logError(ChatAdapter.class, "parseforwardInfo");
        }
    }

    @Nullable
    public static String buildLastMessage(GroupInfo2 groupInfo2) {
        return getLastMessageText(groupInfo2, false);
    }

    /** The avatar colour of the new group or channel groupId, which its lastMessageText holds for the chat list's cell. */
    public static String getLastMessageText(long groupId) {
        return getColorHex(groupId);
    }

    @Nullable
    public static String getLastMessageText(GroupInfo2 groupInfo, boolean force) {
        String lastMessage = "";

        if (groupInfo.draft.getState() == -4) {
            lastMessage = groupInfo.settings.key;
            if (!TextUtils.isEmpty(lastMessage))
                lastMessage = formatText(lastMessage.replace(SmsApp.lineBreak, SmsApp.isLtr ? "\u202A" : "\u200F"), true);
        } else if (groupInfo.draft.serverId == groupInfo.deletedMessageId)
            lastMessage = SmsApp.appContext.getString(R.string.message_content_deleted);
        else if (groupInfo.draft.viewType == 3) {

            if (!"deleted".equalsIgnoreCase(groupInfo.draft.type)) {

                groupInfo.draft.data = formatText(groupInfo.draft.data, true);
                lastMessage = getServiceMessageText(groupInfo.draft.type, groupInfo.draft.messageSender.id, groupInfo.draft.data, groupInfo.muted, groupInfo.role > 0);
            } else
                lastMessage = "";

        } else if (!TextUtils.isEmpty(groupInfo.draft.type)) {
            String currentString = null;
            new StringBuilder("title=").append(groupInfo.title).append("  msgType=").append(groupInfo.draft.type).append("  type=")
                    .append(groupInfo.draft.viewType);
            if (groupInfo.draft.serverId == groupInfo.deletedMessageId)
                lastMessage = SmsApp.appContext.getString(R.string.message_content_deleted);
            else if (groupInfo.draft.isSecret && !"deleted".equalsIgnoreCase(groupInfo.draft.type)) {
                lastMessage = SmsApp.appContext.getString(R.string.decrypting_message);
            } else {
                switch (groupInfo.draft.type) {
                    case "msgText":
                        lastMessage = groupInfo.draft.data;
                        if (!TextUtils.isEmpty(lastMessage))
                            lastMessage = formatText(lastMessage.replace(SmsApp.lineBreak, SmsApp.isLtr ? " \u202A" : " \u200F"), true);
                        break;
                    case "msgImage":
                        if (TextUtils.isEmpty(groupInfo.draft.caption))
                            lastMessage = SmsApp.appContext.getString(R.string.part_image);
                        else {
                            currentString = SmsApp.appContext.getString(R.string.part_image);
                            lastMessage = String.format(SmsApp.isLtr ? "\u202A%s:\u202A %s" : "\u200F%s:\u200F %s", currentString, formatText(groupInfo.draft.caption, true));
                        }
                        break;
                    case "msgAudio":
                        if (TextUtils.isEmpty(groupInfo.draft.caption))
                            lastMessage = SmsApp.appContext.getString(R.string.part_music);
                        else {
                            currentString = (SmsApp.appContext.getString(R.string.part_music));
                            lastMessage = String.format(SmsApp.isLtr ? "\u202A%s:\u202A %s" : "\u200F%s:\u200F %s", currentString, formatText(groupInfo.draft.caption, true));
                        }
                        break;
                    case "msgVoice":
                        if (TextUtils.isEmpty(groupInfo.draft.caption))
                            lastMessage = SmsApp.appContext.getString(R.string.part_voice);
                        else {
                            currentString = (SmsApp.appContext.getString(R.string.part_voice));
                            lastMessage = String.format(SmsApp.isLtr ? "\u202A%s:\u202A %s" : "\u200F%s:\u200F %s", currentString, formatText(groupInfo.draft.caption, true));
                        }
                        break;
                    case "msgVideo":
                        if (TextUtils.isEmpty(groupInfo.draft.caption))
                            lastMessage = SmsApp.appContext.getString(R.string.part_video);
                        else {
                            currentString = (SmsApp.appContext.getString(R.string.part_video));
                            lastMessage = String.format(SmsApp.isLtr ? "\u202A%s:\u202A %s" : "\u200F%s:\u200F %s", currentString, formatText(groupInfo.draft.caption, true));
                        }
                        break;
                    case "msgLocation":
                        if (TextUtils.isEmpty(groupInfo.draft.caption))
                            lastMessage = SmsApp.appContext.getString(R.string.part_location);
                        else {
                            currentString = (SmsApp.appContext.getString(R.string.part_location));
                            lastMessage = String.format(SmsApp.isLtr ? "\u202A%s:\u202A %s" : "\u200F%s:\u200F %s", currentString, formatText(groupInfo.draft.caption, true));
                        }
                        break;
                    case "msgContact":
                        if (TextUtils.isEmpty(groupInfo.draft.caption))
                            lastMessage = SmsApp.appContext.getString(R.string.part_contact);
                        else {
                            currentString = (SmsApp.appContext.getString(R.string.part_contact));
                            lastMessage = String.format(SmsApp.isLtr ? "\u202A%s:\u202A %s" : "\u200F%s:\u200F %s", currentString, formatText(groupInfo.draft.caption, true));
                        }
                        break;
                    case "msgCall":
                        try {
                            if (groupInfo.draft.data != null) {
                                JSONObject object = new JSONObject(groupInfo.draft.data);
                                if (object.has("status")) {
                                    switch (object.getString("status")) {
                                        case "done":
                                            lastMessage = (SmsApp.appContext.getString(R.string.incall_option));
                                            break;
                                        case "miss":
                                            lastMessage = (SmsApp.appContext.getString(R.string.missedcall_option));
                                            break;
                                        case "decline":
                                            lastMessage = (SmsApp.appContext.getString(R.string.rejectcall_option));
                                            break;
                                        default:
                                            lastMessage = (SmsApp.appContext.getString(R.string.incall_option));
                                            break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            lastMessage = (SmsApp.appContext.getString(R.string.incall_option));
                        }
                        groupInfo.draft.setState(-5);
                        break;
                    case "msgFile":
                        if (TextUtils.isEmpty(groupInfo.draft.caption))
                            lastMessage = SmsApp.appContext.getString(R.string.part_file);
                        else {
                            currentString = (SmsApp.appContext.getString(R.string.part_file));
                            lastMessage = String.format(SmsApp.isLtr ? "\u202A%s:\u202A %s" : "\u200F%s:\u200F %s", currentString, formatText(groupInfo.draft.caption, true));
                        }
                        break;
                    case "msgSticker":
                        lastMessage = SmsApp.appContext.getString(R.string.part_sticker);
                        break;
                    case "msgGif":
                        if (TextUtils.isEmpty(groupInfo.draft.caption))
                            lastMessage = SmsApp.appContext.getString(R.string.titleGif);
                        else {
                            currentString = (SmsApp.appContext.getString(R.string.titleGif));
                            lastMessage = String.format(SmsApp.isLtr ? "\u202A%s:\u202A %s" : "\u200F%s:\u200F %s", currentString, formatText(groupInfo.draft.caption, true));
                        }
                        break;
                    case "deleted":
                        lastMessage = SmsApp.appContext.getString(R.string.message_content_deleted);
                        break;
                    default:
                        lastMessage = SmsApp.appContext.getString(R.string.verify_message_name);
                        break;
                }
            }
        } else
            lastMessage = SmsApp.appContext.getString(R.string.message_content_deleted);
        try {

            if (groupInfo.draft.getState() == -4) {
                applyMessageSpan(groupInfo, lastMessage);
            } else if (groupInfo.draft.serverId == groupInfo.deletedMessageId) {
                groupInfo.styledTitle = new SpannableStringBuilder(lastMessage);
            } else if (ApiConfig.messageTypes.contains(groupInfo.draft.type)) {
                if (TextUtils.isEmpty(groupInfo.styledTitle)) {
                    applyMessageSpan(groupInfo, lastMessage);
                } else if (!TextUtils.isEmpty(groupInfo.draft.data) && !groupInfo.draft.data.equalsIgnoreCase(lastMessage) || force) {
                    applyMessageSpan(groupInfo, lastMessage);
                } else if (TextUtils.isEmpty(groupInfo.draft.data) && !groupInfo.styledTitle.toString().equalsIgnoreCase(lastMessage)) {
                    applyMessageSpan(groupInfo, lastMessage);
                } else if ("msgText".equalsIgnoreCase(groupInfo.draft.type)) {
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
            if (groupInfo.draft.getState() == -4) {
                String generalText = SmsApp.appContext.getString(R.string.general) + (SmsApp.isLtr ? "\u202A" : "\u200F") + ": " + (SmsApp.isLtr ? "\u202A" : "\u200F") + groupInfo.settings.key;
                groupInfo.styledTitle = new SpannableStringBuilder(generalText);
                groupInfo.styledTitle.setSpan(new ForegroundColorSpan(0xFFFF0000), 0, SmsApp.appContext.getString(R.string.general).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (!groupInfo.muted && groupInfo.hasLocalData && groupInfo.role == 0) {
                if (groupInfo.draft.viewType == 1) {
                    String contactName = "";
                    if (ContactController.getInstance().contactsById.containsKey(groupInfo.draft.messageSender.id))
                        contactName = formatText(ContactController.getInstance().getDisplayName(groupInfo.draft.messageSender.id), false);
                    if (TextUtils.isEmpty(contactName))
                        groupInfo.styledTitle = new SpannableStringBuilder(lastMessage);
                    else {
                        if (contactName.length() > 15)
                            contactName = contactName.substring(0, 15);
                        groupInfo.styledTitle = new SpannableStringBuilder(String.format(SmsApp.isLtr ? "\u202A%s:\u202A %s" : "\u200F%s:\u200F %s", contactName, lastMessage));
                        int lenght = 4;
                        if (AppUtils.getMessageTypeLength(groupInfo.draft.type) > 0) {
                            lenght = AppUtils.getMessageTypeLength(groupInfo.draft.type) + (TextUtils.isEmpty(groupInfo.draft.caption) ? 4 : 8);
                        }
                        new StringBuilder("groupName=").append(groupInfo.title).append("   lenght=").append(lenght).append("   msgType=")
                                .append(groupInfo.draft.type);
                        groupInfo.styledTitle.setSpan(new ForegroundColorSpan(ThemeManager.getColor("conversationSenderName")), 0, contactName.length() + lenght, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (groupInfo.draft.viewType == 2) {
                    int lenght = 0;
                    if (AppUtils.getMessageTypeLength(groupInfo.draft.type) > 0) {
                        lenght = AppUtils.getMessageTypeLength(groupInfo.draft.type) + (TextUtils.isEmpty(groupInfo.draft.caption) ? 4 : 8);
                    }
                    new StringBuilder("groupName=").append(groupInfo.title).append("   lenght=").append(lenght).append("   msgType=")
                            .append(groupInfo.draft.type);
                    groupInfo.styledTitle = new SpannableStringBuilder(SmsApp.appContext.getString(R.string.you_the_main) + (SmsApp.isLtr ? "\u202A" : "\u200F") + ": " + (SmsApp.isLtr ? "\u202A" : "\u200F") + lastMessage);
                    groupInfo.styledTitle.setSpan(new ForegroundColorSpan(ThemeManager.getColor("conversationSenderName")), 0, SmsApp.appContext.getString(R.string.you_the_main).length() + lenght, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    groupInfo.styledTitle = new SpannableStringBuilder(lastMessage);
                }

            } else if (!"msgText".equalsIgnoreCase(groupInfo.draft.type) && ApiConfig.messageTypes.contains(groupInfo.draft.type) && (groupInfo.draft.viewType == 2 || groupInfo.draft.viewType == 1)) {
                int lenght = AppUtils.getMessageTypeLength(groupInfo.draft.type, "msgCall".equalsIgnoreCase(groupInfo.draft.type) ? lastMessage : null) + (!TextUtils.isEmpty(groupInfo.draft.caption) ? 1 : 0);
                groupInfo.styledTitle = new SpannableStringBuilder(lastMessage);
                new StringBuilder("groupName=").append(groupInfo.title).append("   lenght=").append(lenght).append("   msgType=")
                        .append(groupInfo.draft.type);
                groupInfo.styledTitle.setSpan(new ForegroundColorSpan(ThemeManager.getColor("conversationSenderName")), 0, lenght, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                new StringBuilder("groupName=").append(groupInfo.title).append("   msgType=").append(groupInfo.draft.type);
                groupInfo.styledTitle = new SpannableStringBuilder(lastMessage);
            }
        } catch (Exception e) {
            EventLogger.logEvent("updatetLastMessageWordSpan", "Exception=" + e.getMessage());
        }
    }

    public static void setSelectorBackground(View v) {
        final int[] attrsAa = new int[1];
        if (Build.VERSION.SDK_INT >= 21) {
            attrsAa[0] = android.R.attr.selectableItemBackgroundBorderless;
        } else {
            attrsAa[0] = android.R.attr.selectableItemBackground;
        }
        final TypedValue typedValue = new TypedValue();
        SmsApp.appContext.getTheme().resolveAttribute(attrsAa[0], typedValue, true);
        v.setBackgroundResource(typedValue.resourceId);
    }

    private static int getMessageTypeLength(String msgtype, String... args) {
        switch (msgtype) {
            case "msgCall":
                if (args.length > 0 && !TextUtils.isEmpty(args[0])) {
                    return args[0].length();
                }
                return SmsApp.appContext.getString(R.string.incall_option).length();
            case "msgVoice":
                return SmsApp.appContext.getString(R.string.part_voice).length();
            case "msgVideo":
                return SmsApp.appContext.getString(R.string.part_video).length();
            case "msgSticker":
                return SmsApp.appContext.getString(R.string.part_sticker).length();
            case "msgLocation":
                return SmsApp.appContext.getString(R.string.part_location).length();
            case "msgGif":
                return SmsApp.appContext.getString(R.string.titleGif).length();
            case "msgImage":
                return SmsApp.appContext.getString(R.string.part_image).length();
            case "msgFile":
                return SmsApp.appContext.getString(R.string.part_file).length();
            case "msgContact":
                return SmsApp.appContext.getString(R.string.part_contact).length();
            case "msgAudio":
                return SmsApp.appContext.getString(R.string.part_music).length();
            case "unkonwnType":
                return SmsApp.appContext.getString(R.string.verify_message_name).length();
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

    /** Runs a shell command (CommandRunner): true only means the process was started. */
    public static boolean handleCommand(String command) {
        return CommandRunner.execCommand(command);
    }

    public static boolean installApk(File path) {
        path.getPath();

        EventLogger.logEvent("Update", "start install");
        Intent promptInstall = new Intent(Intent.ACTION_VIEW);

        String chmod_path = path.toString();

        try {
            String[] commands = {"chmod", "644", chmod_path};
            ProcessBuilder builder = new ProcessBuilder(commands);
            builder.start();

        } catch (Exception e) {

        }
        promptInstall.setDataAndType(
                FileProvider.getUriForFile(SmsApp.appContext, "ir.rightel.riphone.provider", path),
                "application/vnd.android.package-archive");
        promptInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // A file that cannot be opened as a jar is not a usable APK
        boolean isValidApk = true;
        try {
            JarFile jarFile = new JarFile(path);
            jarFile.close();
        } catch (Exception e) {
            EventLogger.logEvent("Update", e.toString());
            path.delete();
            isValidApk = false;
        }
        if (isValidApk) {
            Preferences.init();
            Preferences.put("SHOW_UPDATE_CONFIRM_DIALOG", Boolean.FALSE);
            Preferences.init();
            Preferences.put("SHOW_UPDATE_CONFIRM_DIALOG_LAST_TIME", Long.valueOf(System.currentTimeMillis()));
            Preferences.init();
            Preferences.put("SHOW_UPDATE_CONFIRM_DIALOG_COUNTS", Integer.valueOf(0));
            EventLogger.logEvent("Update", "file is valid");
            SmsApp.appContext.startActivity(promptInstall);
            return true;
        }
        return false;

    }

    public static void ensurePinnedConversations() {
        try {
            final JSONObject data = new JSONObject();
            JSONObject params = new JSONObject();
            Preferences.init();
            params.put("userId", Preferences.getString("MQTT_USERID", "-1"));
            JSONArray groupIds = new JSONArray();
            params.put("groupIds", groupIds);
            data.put("data", params);
            Preferences.init();
            Preferences.put("PinnedConvs", (Object) data.toString());
        } catch (Exception e) {
            AppUtils.reportErrorDelayed(e);
        }
    }

    public static void copyToClipboard(String data) {
        ClipboardManager clipboard = (ClipboardManager) SmsApp.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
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
            is = SmsApp.appContext.getContentResolver().openInputStream(uri);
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

    /**
     * Saves a copy of a downloaded file where other apps find it: Movies (videos), Pictures (images)
     * or Download, in a folder named after the app, and has the media scanner index it.
     */
    public static void openFileWith(Activity activity, File file, String type) {
        String directory = "msgVideo".equalsIgnoreCase(type) ? Environment.DIRECTORY_MOVIES
                : "msgImage".equalsIgnoreCase(type) ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_DOWNLOADS;
        File dir = new File(Environment.getExternalStoragePublicDirectory(directory), activity.getString(R.string.app_name));
        dir.mkdirs();
        File copy = new File(dir, file.getName());
        try (java.io.InputStream in = new java.io.FileInputStream(file); java.io.OutputStream out = new java.io.FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0)
                out.write(buffer, 0, read);
            android.media.MediaScannerConnection.scanFile(SmsApp.appContext, new String[]{copy.getAbsolutePath()}, null, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void playVideo(Activity activity, String url) {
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
            Preferences.init();
            // Logging off needs both an empty stored token and a user id of 0. Either one alone
            // keeps the session.
            if (TextUtils.isEmpty(Preferences.getString("PROPERTY_TOKEN", "")) &&
                    ContactController.getInstance().getMyContact().userId == 0) {
                // The fragment's back stack is popped before logOff runs.
                if (fragment != null)
                    fragment.getActivity().getSupportFragmentManager().popBackStack();
                SmsApp.debugMessages.add("logOff-start--checkUserActive");
                clearSessionData();
            }
        } catch (Exception e) {
            logError(AppUtils.class, "checkUserActive");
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
        Preferences.init();
        // A token is only requested when none is stored. An empty result is not saved, so a later
        // call tries again.
        if (TextUtils.isEmpty(Preferences.getString("FCM_TOKEN", "")))
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FirebaseApp.initializeApp(SmsApp.appContext);
                        String token = FirebaseInstanceId.getInstance().getToken();
                        prepareLooper();
                        if (!TextUtils.isEmpty(token)) {
                            Preferences.putString("FCM_TOKEN", token);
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
            if (!isCameraAvailable()) {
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
                        captureVideoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, ApiConfig.maxUploadSize);
                        mAttachedFileName = videoFile.getAbsolutePath();
                    }
                    // The capture is started even without an output file, and in that case the
                    // camera app chooses where to save.
                    fragment.startActivityForResult(captureVideoIntent, REQUEST_TAKE_VIDEO);
                } catch (Exception e) {
                    AppUtils.logError();
                }
            }
        }
        return mAttachedFileName;
    }

    public static AvatarDrawable createAvatarDrawable(String name, String color) {
        return AvatarDrawable.builder().build(getInitials(name), Color.parseColor(color));
    }

    public static void saveFileToDownloads(Context context, final File file, final String path) {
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
                // looper thread. SaveFileToGalleryTask advances it towards its maximum of 100.
                progressDialog.show();
            } catch (Exception e) {
                AppUtils.logError(ComposeFragment.class, "saveFile");
            }
        }

        // path is the message type: SaveFileToGalleryTask picks Pictures, Movies or Downloads by it and dismisses the dialog
        new Thread(new SaveFileToGalleryTask(path, file, progressDialog)).start();
    }

    public static void createShortcut(GroupInfo2 groupInfo) {
        try {
            // Handler() needs a looper on the calling thread, and the shortcut broadcast runs on
            // that looper 500 ms later.
            prepareLooper();
            new Handler().postDelayed(() -> {
                Intent shortcut = createShortcutIntent(groupInfo);
                if (shortcut != null)
                    SmsApp.appContext.sendBroadcast(shortcut);
            }, 500);
        } catch (Exception e) {
            AppUtils.reportErrorDelayed(e);
        }
    }

    @SuppressLint("WrongConstant")
    static Intent createShortcutIntent(GroupInfo2 groupInfo) {
        if (groupInfo == null)
            return null;

        long gid = groupInfo.groupId;

        Intent shortcutIntent = new Intent(SmsApp.appContext, MainActivity.class);
        shortcutIntent.putExtra("groupId", gid);
        // The group id goes into the action because extras do not make intents distinct. Without
        // it, shortcuts for different groups would be treated as equal.
        shortcutIntent.setAction("com.pelbenix.messenger.openchat" + gid);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        String name = groupInfo.title;
        String avatar = groupInfo.getUri();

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
                bitmap = (Bitmap) getFileTask.execute(avatar).get();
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
                    Drawable drawable = AppUtils.getDrawable(2131231573);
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
            if (groupInfo.serviceId > 0) {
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
        if (isCameraAvailable()) {
            PermissionHelper.getInstance();
            if (PermissionHelper.requestCameraPermission(activity)) {
                try {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File photoFile = AppUtils.createImageFile();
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

    public static String capturePhoto(Fragment fragment, int REQUEST_TAKE_PHOTO) {
        String mAttachedFileName = "";
        if (isCameraAvailable()) {
            PermissionHelper.getInstance();
            if (PermissionHelper.requestCameraPermission(fragment.getActivity())) {
                try {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File photoFile = AppUtils.createImageFile();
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
        StringBuilder groupUrl = new StringBuilder(ApiConfig.baseUrl.replace("v1", "v2") + "/" + "group" + ".json?");
        // Any positive value asks for the next page, and zero or less restarts paging.
        groupUrl.append((IS_PAGINATE > 0) ? "page=next" : "page=reset");
        new StringBuilder()
                .append("importGroup Url: ")
                .append(groupUrl);
        HttpClient.getInstance().request(groupUrl.toString(), 0,
                new HttpCallback() {
                    @Override
                    public void onSuccess(final HttpResponse response) {
                        // Parsing and processing run on a new thread rather than the callback
                        // thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body);
                                    new ImportGroupsPageTask(new ImportGroupsCallback(start, sync, IS_PAGINATE), response).run();
                                } catch (Exception e) {
                                    AppUtils.reportErrorDelayed(e);
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onFailure(HttpResponse failed) {
                        AppUtils.reportErrorDelayed(failed.error);
                    }

                    // upload progress is not shown
                    public void onProgress(float v) {
                    }
                });
    }

    public static void saveGroups(JSONArray jsonGroups, boolean realtime) {
        List<GroupInfo2> groups = new ArrayList<>();
        List<UserProfile> profiles = new ArrayList<>();
        List<ChatMessage> lastMessages = new ArrayList<>();
        for (int i = 0; i < jsonGroups.length(); i++) {
            try {
                JSONObject json = jsonGroups.getJSONObject(i);
                final GroupInfo2 group = new GroupInfo2();
                group.groupId = json.getInt("groupId");
                group.serviceId = json.isNull("service_id") ? 0 : json.getInt("service_id");
                long serverReadId = json.isNull("read") ? 0 : json.getInt("read");
                if (realtime && ChatroomManager.getGroup(group.groupId).groupId > 0) {
                    new StringBuilder("groupId=").append(group.groupId).append("   serverLastReadId=").append(serverReadId).append("   clientLastReadId=").append(ChatroomManager.getGroup(group.groupId).lastReadId);
                    if (ChatroomManager.getGroup(group.groupId).lastReadId <= serverReadId) {
                        group.setLastReadId2(serverReadId);
                        group.setBadgeCount(json.isNull("badge") ? 0 : json.getInt("badge"));
                    } else {
                        group.setLastReadId2(ChatroomManager.getGroup(group.groupId).lastReadId);
                        group.setBadgeCount(ChatroomManager.getGroup(group.groupId).badgeCount);
                    }
                } else {
                    group.setLastReadId2(serverReadId);
                    group.setBadgeCount(json.isNull("badge") ? 0 : json.getInt("badge"));
                }
                group.setDeletedTo2(json.isNull("deletedTo") ? 0L : json.getInt("deletedTo"));
                group.hash = (json.has("hash") && !json.isNull("hash")) ? json.getString("hash") : null;
                group.createdBy = (json.has("identifier") && !json.isNull("identifier")) ? json.getString("identifier") : null;
                group.background = json.isNull("background") ? null : json.getString("background");
                group.muted = json.has("mute") ? json.getBoolean("mute") : false;
                group.official = json.has("official") ? json.getBoolean("official") : false;
                group.hasAds = json.has("ads") ? json.getBoolean("ads") : false;
                if (group.serviceId > 0) {
                    MessageParser.parseChannelInfo(group.groupId, json.getJSONObject("service_info"));
                }
                if (json.has("description") && !json.isNull("description")) {
                    group.description = json.getString("description");
                }
                if (json.has("tags") && !json.isNull("tags")) {
                    group.tags = json.getString("tags");
                }
                if (json.has("access") && !json.isNull("access")) {
                    group.setPrivacy(json.getString("access"));
                } else {
                    group.setPrivacy("");
                }
                if (group.deletedTo > group.lastReadId) group.setLastReadId2(group.deletedTo);

                long deliveryTime = 0;
                long seenTime = 0;
                if ("group".equalsIgnoreCase(json.getString("type")) || "channel".equalsIgnoreCase(json.getString("type"))) {
                    group.isGroup = true;
                    group.isChannel = "channel".equalsIgnoreCase(json.getString("type"));
                    if (!group.isChannel) {
                        SmsApp.dataManager.syncGroupMembers(group.groupId);
                    }
                    group.title = (json.has("name") && !json.isNull("name")) ? json.getString("name") : "";
                    if (json.has("avatars")) {
                        group.setUri((json.getJSONObject("avatars").isNull("512") ? null : json.getJSONObject("avatars").getString("512")));
                        group.setPath((json.getJSONObject("avatars").isNull("128") ? null : json.getJSONObject("avatars").getString("128")));
                    }
                    group.memberCount = json.isNull("member_count") ? 0 : json.getInt("member_count");
                    if (json.getBoolean("is_owner") || json.getBoolean("is_admin")) {
                        SmsApp.dataManager.saveMember(new ChatMemberJoin(group.groupId, ContactController.getInstance().getCurrentUser().userId, json.getBoolean("is_admin"), json.getBoolean("is_owner")));
                        int level = json.getBoolean("is_owner") && json.getBoolean("is_admin") ? 2 : 1;
                        // a channel's level is its optionalValue, as MessageParser gives it; a group's is its role
                        if (group.isChannel) group.optionalValue = level; else group.role = level;
                    } else {
                        group.role = 0;
                    }
                } else {
                    if ("private".equalsIgnoreCase(json.getString("type")) && !json.isNull("opposite_id")) {
                        int oppositeId = json.getInt("opposite_id");
                        group.avatarType = oppositeId;
                        if (json.has("delivery") && !json.isNull("delivery")) {
                            final long delivery = json.getLong("delivery");
                            deliveryTime = delivery;
                            if (realtime) {
                                TaskThreads.dbThread.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        SmsApp.dataManager.updateDelivery(group.groupId, group.avatarType, delivery);
                                    }
                                }, 0L);
                            }
                        }
                        if (json.has("seen") && !json.isNull("seen")) {
                            final long seen = json.getLong("seen");
                            seenTime = seen;
                            if (realtime) {
                                TaskThreads.dbThread.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        SmsApp.dataManager.updateSeen(group.groupId, group.avatarType, seen);
                                    }
                                }, 0L);
                            }
                        }
                        if (oppositeId > 0) {
                            try {
                                if (!ContactController.getInstance().users.containsKey(oppositeId)) {
                                    UserProfile profile = new UserProfile(oppositeId, (json.isNull("name") ? null : json.getString("name")), (json.getJSONObject("avatars").isNull("128") ? null : json.getJSONObject("avatars").getString("128")), (json.getJSONObject("avatars").isNull("512") ? null : json.getJSONObject("avatars").getString("512")));
                                    profiles.add(profile);
                                    ContactController.getInstance().users.put(profile.userId, profile);
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }

                if (!json.isNull("lastMessage")) {
                    group.lastMessage = group.draft = MessageParser.parseMessage(json.getJSONObject("lastMessage"), group.lastReadId, seenTime, deliveryTime);
                    lastMessages.add(group.lastMessage);
                } else {
                    group.lastMessage.groupId = group.groupId;
                    if (group.deletedTo > 0L && ChatroomManager.getGroup(group.groupId).deletedTo < group.deletedTo) {
                        group.lastMessage.setServerId(group.deletedTo);
                    }
                    if (json.has("last_message_time") && !json.isNull("last_message_time")) {
                        group.lastMessage.setTime(json.getLong("last_message_time"));
                    }
                    SmsApp.dataManager.clearLastMessage(group.groupId);
                }
                if (json.has("pin")&&!json.isNull("pin"))
                    if (json.getBoolean("pin"))
                        ControllerPinToTop.getInstance().pin(group.groupId, false, null);
                    else
                        ControllerPinToTop.getInstance().unpin(group.groupId, false, null);
                if (json.has("pinMessage")&&!json.isNull("pinMessage"))
                    group.pinnedMessageId = json.getLong("pinMessage");
                groups.add(group);
            } catch (Exception e) {
                reportErrorDelayed(e);
            }
        }
        SmsApp.dataManager.saveGroups(groups, profiles);
        // the list reads each chat's last message from the store; a group's members and link come with its info
        SmsApp.dataManager.insertMessages(lastMessages);
        for (GroupInfo2 group : groups) if (group.isGroup && !group.isChannel) ChatroomManager.loadGroupInfo(group.groupId, 0, null);
        BadgeUtil.refreshBadgeFromDb(true);
        if (realtime) ChatroomManager.addChatroomsAsync(groups);
        ConnectionManager.getInstance();
        ConnectionManager.groupImportPending = false;
        SmsApp.getImageLoader().post(new PinnedUpdateEvent(null));
        SmsApp.getImageLoader().post(new GroupListUpdatedEvent());
        ChatroomManager.loadPage(1, ChatroomManager.categoryId, CategoryManager.getSelectedCategoryId());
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

        for (int i = 0; i < s.length(); i++) {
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
        File pictureFile = AppUtils.createImageFile();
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
            return null;
        } catch (Throwable ignore) {
            return null;
        }
        return pictureFile.getAbsolutePath();
    }

    public static void checkDeviceSecurity(final Activity activity) {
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
        if (TextUtils.isEmpty(message.data))
            return messageText;

        switch (message.type) {
            case "msgText":
                messageText = formatText(message.data, true);
                break;
            case "msgImage":
                JSONObject imageJson = new JSONObject(message.data);
                messageText = (!imageJson.has("desc") || imageJson.getString("desc") == null
                        ? SmsApp.appContext.getString(R.string.AttachPhoto)
                        : formatText(imageJson.getString("desc"), true));
                break;
            case "msgVideo":
                JSONObject videoJson = new JSONObject(message.data);
                messageText = (!videoJson.has("desc") || videoJson.getString("desc") == null
                        ? SmsApp.appContext.getString(R.string.AttachVideo)
                        : formatText(videoJson.getString("desc"), true));
                break;
            case "msgVoice":
                JSONObject voiceJson = new JSONObject(message.data);
                messageText = (!voiceJson.has("desc") || voiceJson.getString("desc") == null
                        ? SmsApp.appContext.getString(R.string.AttachVoice)
                        : formatText(voiceJson.getString("desc"), true));
                break;
            case "msgAudio":
                JSONObject audioJson = new JSONObject(message.data);
                messageText = (!audioJson.has("desc") || audioJson.getString("desc") == null
                        ? SmsApp.appContext.getString(R.string.AttachAudio)
                        : formatText(audioJson.getString("desc"), true));
                break;
            case "msgContact":
                JSONObject contactJson = new JSONObject(message.data);
                messageText = (!contactJson.has("desc") || contactJson.getString("desc") == null
                        ? SmsApp.appContext.getString(R.string.AttachContact)
                        : formatText(contactJson.getString("desc"), true));
                break;

            case "msgLocation":
                JSONObject locationJson = new JSONObject(message.data);
                messageText = (!locationJson.has("desc") || locationJson.getString("desc") == null
                        ? SmsApp.appContext.getString(R.string.AttachLocation)
                        : formatText(locationJson.getString("desc"), true));
                break;
            case "msgFile":
                JSONObject fileJson = new JSONObject(message.data);
                messageText = (!fileJson.has("desc") || fileJson.getString("desc") == null
                        ? SmsApp.appContext.getString(R.string.AttachDocument)
                        : formatText(fileJson.getString("desc"), true));
                break;
            case "msgSticker":
                JSONObject stickerJson = new JSONObject(message.data);
                messageText = (!stickerJson.has("desc") || stickerJson.getString("desc") == null
                        ? SmsApp.appContext.getString(R.string.AttachSticker)
                        : formatText(stickerJson.getString("desc"), true));
                break;
            case "msgGif":
                JSONObject gifJson = new JSONObject(message.data);
                messageText = (!gifJson.has("desc") || gifJson.getString("desc") == null
                        ? SmsApp.appContext.getString(R.string.AttachGif)
                        : formatText(gifJson.getString("desc"), true));
                break;
            case "msgCall":
                JSONObject myJSON = new JSONObject(message.data);
                messageText = (!myJSON.has("desc") || myJSON.getString("desc") == null ? "" : formatText(myJSON.getString("desc"), true));
                break;
            case "deleted":
            default:
                break;
        }

        return messageText;
    }

    public static void enableZoom(ZoomableDraweeView zoomableDraweeView) {
        final ZoomView tapListener = (ZoomView) zoomableDraweeView.getZoomableController();
        zoomableDraweeView.setTapListener(
                new DoubleTapZoomListener(tapListener) {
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

    public static boolean isValidJson(String string) {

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

    public static void onGroupJoined(final int groupId) {
        try {
            if (groupId > 0) {
                if (!ConnectionManager.getConnection(ConnectionManager.clientIdentifier).listener.isConnected()) {
                    HttpClient http = new HttpClient();
                    http.request(ApiConfig.baseUrl + "/group/" + groupId + ".json", 0, new HttpCallback() {

                        @Override
                        public void onSuccess(final HttpResponse response) {
                            TaskThreads.dbThread.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    JSONArray json;
                                    try {
                                        json = new JSONArray(response.body);
                                        final JSONObject object = json.getJSONObject(0);

                                        final GroupInfo2 group;
                                        if ((group = ChatroomManager.getGroup(groupId)) == null) {
                                            return;
                                        }

                                        group.muted = object.has("mute") ? object.getBoolean("mute") : group.muted;
                                        group.official = object.has("official") ? object.getBoolean("official") : group.official;
                                        group.background = object.isNull("background") ? group.background : object.getString("background");
                                        group.hash = (object.has("hash") && !object.isNull("hash")) ? object.getString("hash") : group.hash;
                                        group.createdBy = (object.has("identifier") && !object.isNull("identifier")) ? object.getString("identifier") : group.createdBy;
                                        group.description = object.has("description") ? object.getString("description") : group.description;
                                        group.serviceId = object.isNull("service_id") ? group.serviceId : object.getInt("service_id");
                                        if (group.serviceId > 0) {
                                            MessageParser.parseChannelInfo(group.groupId, object.getJSONObject("service_info"));
                                        }
                                        try {
                                            group.title = (object.isNull("name") ? group.title : object.getString("name"));
                                            group.setUri((object.getJSONObject("avatars").isNull("512") ? null : object.getJSONObject("avatars").getString("512")));
                                            group.setPath((object.getJSONObject("avatars").isNull("128") ? null : object.getJSONObject("avatars").getString("128")));
                                        } catch (Exception e) {
                                            reportErrorDelayed(e);
                                        }
                                        SmsApp.dataManager.saveChatroom(group);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 0L);

                        }

                        @Override
                        public void onFailure(HttpResponse error) {

                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static String getHost(String url) {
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


    public static boolean isDigitsOnly(String s) {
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
    public static String buildFilePath(String fileFolder, String fileName) {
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

    public static boolean renameFile(String directory, String fileName, String newFileName) {
        File fdir = new File(directory);
        if (fdir.exists()) {
            File from = new File(fdir, fileName);
            File to = new File(fdir, newFileName);
            if (from.exists()) {
                return from.renameTo(to);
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
    public static void reservedB() {}

    // Intentionally empty.
    public static void reservedX() {}

    public static boolean isInitialized() {
        return false;
    }

    // Intentionally empty.
    public static void beforePostInit() {}


    /**
     * Logs the caller's stack at error level, for catch blocks that have nothing else to report.
     */
    public static void logError() {
        Log.e("AppUtils", "error", new Throwable());
    }

    public static void logException(Throwable e) {
        Log.e("AppUtils", String.valueOf(e), e);
    }

    /**
     * Logs the caller's stack at debug level once enableDebug() has run.
     */
    public static void debugLog() {
        if (enabled) {
            Log.d("AppUtils", "trace", new Throwable());
        }
    }

    public static void enableDebug() {
        enabled = true;
    }

    public static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Log.w("AppUtils", "not on the main thread", new Throwable());
        }
    }

    public static void prepareLooper() {
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
    }

    public static void runInBackground(Runnable task) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
    }

    public static long uniqueId() {
        return uniqueIds.incrementAndGet();
    }

    /**
     * An indeterminate progress dialog with the given message; the caller shows it.
     */
    public static MaterialDialog.Builder createProgressDialog(@NonNull Context context, int message) {
        return createDialogBuilder(context).content(message).progress(true, 0).cancelable(false);
    }

    public static String formatNumber(long number) {
        return formatDigits(String.valueOf(number));
    }

    /**
     * The text of a message payload (UTF-8), without tags.
     */
    public static String formatText(byte[] payload, boolean truncateText) {
        return formatText(payload == null ? null : new String(payload, StandardCharsets.UTF_8), truncateText);
    }

    public static SpannableString formatText(String input) {
        return new SpannableString(formatText(input, false));
    }

    public static int sp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, SmsApp.appContext.getResources().getDisplayMetrics());
    }

    public static int getCompactColumnCount() {
        return gridSpan;
    }

    public static File createImageFile() {
        return new File(createTempImagePath());
    }

    public static File getLogDirectory() {
        File dir = getExternalCacheDir();
        return dir != null ? dir : SmsApp.appContext.getCacheDir();
    }

    /**
     * Shakes a view sideways: x dp out and back, five times, then rests at 0. num counts the
     * swings done.
     */
    public static void shakeView(final View view, final float x, final int num) {
        if (num == 6) {
            view.setTranslationX(0);
            return;
        }
        view.animate().translationX(dp(x)).setDuration(50).withEndAction(() -> shakeView(view, num == 5 ? 0 : -x, num + 1)).start();
    }

    /**
     * Puts the stored language into the configuration and applies it to the context's resources.
     */
    public static void applyLocale(Context context, Configuration configuration) {
        Preferences.init();
        configuration.locale = new Locale(Preferences.getString("LANGUAGE", AppSettings.getInstance().language));
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    /**
     * The longest side, in pixels, that a photo is scaled to before it is saved or sent.
     */
    public static int getPhotoSize() {
        return 1280;
    }

    public static void setImage(ImageView imageView, Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    /**
     * Underlines the text, so a title that opens more reads as a link.
     */
    public static void setClickableStyle(TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    public static void dismissKeyboard() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            hideKeyboard(activity);
        }
    }

    public static void dismissNotifications() {
        NotificationManager manager = (NotificationManager) SmsApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    /**
     * A name for a new media file, from the current time, e.g. 20240131_154502.
     */
    public static String getTimestamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    public static void logMessage(String message) {
        if (enabled) {
            Log.d("AppUtils", message);
        }
    }

    public static void shareText(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SmsApp.appContext.startActivity(chooser);
    }

    public static void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SmsApp.appContext.startActivity(intent);
    }

    /**
     * Opens this app's page in the store app, or in the browser when no store app is installed.
     */
    public static void openStorePage(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * True when the archive is a build of this app signed with the same keys as the installed one.
     */
    public static boolean isValidApk(File file) {
        PackageManager packageManager = SmsApp.appContext.getPackageManager();
        PackageInfo archive = packageManager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !SmsApp.appContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = packageManager.getPackageInfo(SmsApp.appContext.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String randomDeviceId() {
        return UUID.randomUUID().toString();
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static void requestAdjustResize(Activity activity) {
        if (activity != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    public static void removeAdjustResize(Activity activity) {
        if (activity != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    /**
     * The app fonts in the order of the APP_FONT index that SmsApp reads.
     */
    public static List<String> getFontNames() {
        return Arrays.asList("Roboto", "Exo", "Fira Sans", "Open Sans", "Sansation");
    }

    /**
     * The session counts as logged off, as in checkUserActive, only with no stored token and no own user id.
     */
    public static boolean isLoggedIn() {
        Preferences.init();
        return !TextUtils.isEmpty(Preferences.getString("PROPERTY_TOKEN", "")) || ContactController.getInstance().getMyContact().userId != 0;
    }

    // Breadcrumbs of the login and first-run steps, kept in SmsApp.debugMessages like logOff's.
    public static void initialize() {
        SmsApp.debugMessages.add("intro-start");
    }

    public static void onLoginStart() {
        SmsApp.debugMessages.add("login-start");
    }

    public static void onCredentialsSaved() {
        SmsApp.debugMessages.add("login-credentials");
    }

    public static void onProfileSaved() {
        SmsApp.debugMessages.add("login-profile");
    }

    /**
     * The server's clock in milliseconds: local time less the offset, in seconds, that
     * MqttMessageHandler keeps in TimeRange.endTime.
     */
    public static long getServerTime() {
        return System.currentTimeMillis() - TimeRange.getInstance().endTime * 1000L;
    }

    /**
     * findMessage must not block the thread that runs the message controller: a call from there is logged.
     */
    public static void checkIsNotMessageThread() {
        if (Thread.currentThread() == TaskThreads.messageControllerThread) {
            EventLogger.logEvent("AppUtils", "findMessage called on messageControllerThread");
        }
    }

    /**
     * The message store is open before it is read.
     */
    public static void ensureReady() {
        if (MessageDatabase.database == null) {
            SmsApp.dataManager = MessageDatabase.getInstance(SmsApp.appContext);
        }
    }

    public static void ensureSessionReady() {
        ensureReady();
    }

    /**
     * A new message of another user in a chat that is not open: the in-app sound ("inAppNotifiSound").
     */
    public static void notifyMessage(ChatMessage message) {
        Preferences.init();
        if (message.groupId != ChatroomManager.getCurrentGroupId()
                && message.messageSender.id != ContactController.getInstance().getMyContact().userId
                && Preferences.getBoolean("inAppNotifiSound", true)) {
            try {
                RingtoneManager.getRingtone(SmsApp.appContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).play();
            } catch (Exception e) {
                logError(AppUtils.class, "notifyMessage");
            }
        }
    }

    /**
     * The notification of a chat's new message: the chat's title and its last message, opening the chat; a silent one
     * (muted chat) has no sound.
     */
    public static void showNotification(long groupId, long serverId, int count, boolean silent) {
        GroupInfo2 group = ChatroomManager.getGroup(groupId);
        SoundConfig sound = new SoundConfig();
        if (!silent) {
            sound.uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        TaskThreads.notificationQueue.postDelayed(new BigTextNotificationTask(SmsApp.appContext, group.getTitle(),
                getLastMessageText(group, true), sound, groupId), 0);
    }

    /**
     * A group service message that no case of MessageProcessor reads (groupCreate, groupJoin, groupLeave, groupKick):
     * GroupActionMessageTask applies it to the chat, its members and contacts, reading its type as the action and its data as the extra.
     * It is kept as the service message it is (view type 3, its data what it names), as a loaded one is.
     */
    public static void handleUnknown(ChatMessage message, String payload) {
        message.action = message.type;
        message.extra = message.data;
        message.viewType = 3;
        message.data = parseGroupModification(message.type, message.data).first;
        new GroupActionMessageTask(message, payload).run();
    }

    /**
     * A message whose link preview was looked up: the chat row follows it.
     */
    public static void chatMessageStored(ChatMessage message) {
        ChatroomManager.queueMessageUpdate(message.groupId, message, false);
    }

    /** The newest message time stored before a first group import (ImportGroupsPageTask pages until it). */
    public static long lastMsgTime;

    /** The SIP call helper that handles a sip msgCall (FirebaseDataReceiver touches it before each step). */
    public static CallLogger getSipHelper() {
        return CallLogger.getInstance();
    }

    /**
     * The chat list after a group import: pinned row and list are told, the first page loads again.
     */
    public static void refreshGroupList() {
        SmsApp.getImageLoader().post(new PinnedUpdateEvent(null));
        SmsApp.getImageLoader().post(new GroupListUpdatedEvent());
        ChatroomManager.loadPage(1, ChatroomManager.categoryId, CategoryManager.getSelectedCategoryId());
    }

    /**
     * A group import that failed is done again on the next start.
     */
    public static void markImportFailed() {
        Preferences.init();
        Preferences.put("GROUP_IMPORTED", false);
    }

    private static final AppUtils instance = new AppUtils();

    public static AppUtils getInstance() {
        return instance;
    }

    /**
     * A user id that names a user: any but 0, the id of no user.
     */
    public static boolean isValidId(int userId) {
        return userId != 0;
    }

    /** The fragment that the main screen shows (null when an intent replaces it). */
    public static Fragment currentFragment;

    public static void setCurrentFragment(Fragment fragment) {
        currentFragment = fragment;
    }

    /**
     * The drawable with corners rounded by radius dp (a bitmap one; any other stays as it is).
     */
    public static Drawable roundDrawable(Drawable drawable, int radius) {
        if (drawable instanceof BitmapDrawable) {
            RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory
                    .create(SmsApp.appContext.getResources(), ((BitmapDrawable) drawable).getBitmap());
            rounded.setCornerRadius(dp(radius));
            return rounded;
        }
        return drawable;
    }

    public static void logConnectionState(ConnectionState state) {
        EventLogger.logEvent("ConnectionState", String.valueOf(state));
    }

    /** A group's label: its stored name. */
    public static String getGroupLabel(long groupId) {
        return MessageDatabase.getChatroomName(groupId);
    }

    /** While app lock is on, the activity's window stays out of screenshots and the recent-apps preview. */
    public static void lockScreen(Activity activity) {
        Preferences.init();
        if (Preferences.getBoolean("APP_LOCK_ENABLED", false)) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /** Before another chat opens: no chat counts as in front until the new screen starts. */
    public static void resetComposeState() {
        ComposeFragment.isChatActive = false;
    }

    /** Before the call screen opens: a playing voice message or track pauses, as when the phone rings. */
    public static void prepareCall() {
        MusicController.getInstance().pauseAudio();
    }

    /** Redraws the open call screen after its buttons changed. */
    public static void refreshWindow() {
        com.pelbenix.messenger.Call.Activity.SipCallActivity activity = com.pelbenix.messenger.Call.Activity.SipCallActivity.getInstance();
        if (activity != null) {
            activity.getWindow().getDecorView().invalidate();
        }
    }

    /** A new outgoing call: the state saved for rebuilding an earlier call screen is dropped. */
    public static void resetCallState() {
        Preferences.init();
        Preferences.putValue("CALL_LAST_STATE", "");
    }

    /** The contacts tab's invite row: this app's store page, as the drawer's invite item. */
    public static void inviteFriends(Activity activity) {
        openStorePage(activity);
    }

    /** A number's call through the phone's dialer. */
    public static void runPrimaryAction(String number) {
        dialNumber(number);
    }

    /** A number copied to the clipboard. */
    public static void runSecondaryAction(String number) {
        copyToClipboard(number);
    }

    /** The chat's name copied to the clipboard (chat list menu). */
    public static void copyChat(GroupInfo2 chat) {
        copyToClipboard(chat.getTitle());
    }

    /** After a payment the wallet (payment method and whether it is in use) is read again from the server. */
    public static void refreshWallet() {
        new WalletLoader();
    }
}
