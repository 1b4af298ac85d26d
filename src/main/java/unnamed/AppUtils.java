package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.pelbenix.messenger.BuildConfig;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

// Static helpers for dates, connectivity, toasts, file copying and device identity.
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
    private static Paint paint;
    private static RectF rect;
    public static boolean enabled;
    public static DialogInterface dialog;
    private static long lastUpdate = 0;

    static {
        density = SmsApp.appContext.getResources().getDisplayMetrics().density;
        checkDisplaySize(null);
    }

    private static Boolean cachedFlag = false;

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

    public static void logTrace(Class<?> cls, String tag) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(cls.getSimpleName());
        stringBuilder.append(" ---> ");
        stringBuilder.append(tag);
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

    public static String getTimeAsString(long j) {
        synchronized (lock) {
            if (j > 0) {
                try {
                    if (j < 2147483647L) {
                        j *= 1000;
                    } else if (j > 10000000000000L) {
                        j /= 1000;
                        if (j > 10000000000000L)
                            j /= 1000;
                    }

                    Calendar instance = Calendar.getInstance();
                    Calendar instance2 = Calendar.getInstance();
                    instance2.setTime(new Date(j));
                    if (instance.get(Calendar.YEAR) == instance2.get(Calendar.YEAR)) {
                        if (instance.get(Calendar.DAY_OF_YEAR) == instance2.get(Calendar.DAY_OF_YEAR)) {
                            return SmsApp.timeFormat.format(new Date(j));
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
                        String date = SmsApp.dateFormat.format(new Date(j));
                        SmsApp.deviceInfo.setDate(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)), Integer.parseInt(date.substring(8, 10)));
                        return SmsApp.deviceInfo.getDateString();
                    } else if (SmsApp.latinDigits) {
                        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                        calendar.setTimeInMillis(j);
                        if (instance.get(Calendar.YEAR) == instance2.get(Calendar.YEAR)) {
                            return DateFormat.format("dd " + getMonthName(calendar), calendar).toString();
                        }
                        return DateFormat.format("dd.MM.yy", calendar).toString();
                    } else {
                        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                        calendar.setTimeInMillis(j);
                        if (instance.get(Calendar.YEAR) == instance2.get(Calendar.YEAR)) {
                            return DateFormat.format("MMM dd", calendar).toString();
                        }
                        return DateFormat.format("dd.MM.yy", calendar).toString();
                    }

                } catch (Exception e) {
                    logTrace(AppUtils.class, "getTimeAsString");
                    return "";
                }
            }
            return "";
        }
    }

    public static String formatRelativeDate(long j) {
        if (j < 2147483647L) {
            j *= 1000;
        } else if (j > 10000000000000L) {
            j /= 1000;
            if (j > 10000000000000L)
                j /= 1000;
        }

        Calendar instance = Calendar.getInstance();
        Calendar instance2 = Calendar.getInstance();
        instance2.setTime(new Date(j));
        if (instance.get(Calendar.YEAR) == instance2.get(Calendar.YEAR)) {
            if (instance.get(Calendar.DAY_OF_YEAR) == instance2.get(Calendar.DAY_OF_YEAR)) {
                return SmsApp.timeFormat.format(new Date(j));
            }
            instance.add(Calendar.DAY_OF_YEAR, -1);
            if (instance.get(Calendar.DAY_OF_YEAR) == instance2.get(Calendar.DAY_OF_YEAR)) {
                return SmsApp.appContext.getString(R.string.Yesterday) + " ، " + SmsApp.timeFormat.format(new Date(j));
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
                return weekday + " ، " + SmsApp.timeFormat.format(new Date(j));
            }
        }
        if (SmsApp.persianDigits) {
            String date = SmsApp.dateFormat.format(new Date(j));
            SmsApp.deviceInfo.setDate(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)), Integer.parseInt(date.substring(8, 10)));
            return SmsApp.deviceInfo.getDateString();
        } else if (SmsApp.latinDigits) {
            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
            calendar.setTimeInMillis(j);
            if (instance.get(Calendar.YEAR) == instance2.get(Calendar.YEAR)) {
                return DateFormat.format("dd " + getMonthName(calendar), calendar).toString();
            }
            return DateFormat.format("dd.MM.yy", calendar).toString();
        } else {
            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
            calendar.setTimeInMillis(j);
            if (instance.get(Calendar.YEAR) == instance2.get(Calendar.YEAR)) {
                return DateFormat.format("MMM dd", calendar).toString();
            }
            return DateFormat.format("dd.MM.yy", calendar).toString();
        }

    }

    /**
     * Describes when a user was last seen, relative to the server time.
     */
    public static String getLastSeenStatus(long j) {
        String tempString = "";
        if (j == 0) {
            tempString = SmsApp.appContext.getString(R.string.ProfileOffline);
        } else {
            long serverTime = TimeRange.getInstance().endTime;
            long currentTime = System.currentTimeMillis() / 1000 - serverTime;
            Calendar currentObject = Calendar.getInstance();
            Calendar today = Calendar.getInstance();
            long diff = j * 1000;
            today.setTime(new Date(diff));
            try {
                tempString = SmsApp.timeFormat.format(new Date(diff));
                EventLogger.logEvent("getLastSeenStatus", j + " -> " + currentTime);
                if (j > currentTime) {
                    tempString = SmsApp.appContext.getString(R.string.UserIsOnline);
                } else {
                    if (currentObject.get(Calendar.YEAR) == today.get(Calendar.YEAR) && currentObject.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                        return tempString;
                    }
                    today.setTime(new Date(diff));
                    if (SmsApp.persianDigits) {
                        String date = SmsApp.dateFormat.format(new Date(diff));
                        SmsApp.deviceInfo.setDate(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)), Integer.parseInt(date.substring(8, 10)));
                        String dateString = SmsApp.deviceInfo.getDateString();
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
                logTrace(AppUtils.class, "getLastSeenStatus");
                tempString = "";
            }
        }
        return tempString;
    }

    public static String formatDate(long j) {
        if (j < 2147483647L) {
            j *= 1000;
        } else if (j > 10000000000000L) {
            j /= 1000;
            if (j > 10000000000000L)
                j /= 1000;
        }
        return SmsApp.timeFormat.format(new Date(j));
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

    public static boolean isInternetConnected() {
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

    public static int getNetworkType() {
        int networkType = ServiceState.NETWORK_NONE;
        if (isInternetConnected()) {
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
        MessageManager.getMessageExecutor().postRunnable(new Runnable() {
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

    public static String getAndroidId() {
        return Settings.Secure.getString(SmsApp.appContext.getContentResolver(), "android_id");
    }

    public static Set<String> getContactPhones(long contactId) {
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
                    phone = normalizePhoneNumber(phone);

                    if (phone.startsWith("+")) {
                        StrLis.add(phone);
                    }
                }

            } while (contactCursor.moveToNext());
        }

        contactCursor.close();
        return StrLis;
    }

    public static String normalizePhoneNumber(String phone) {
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
            File newFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/sam.sqlite");
            copyFile(dbFile, newFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    public static void showToastResource(int resId) {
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

    public static void showDefaultError() {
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
        linearLayout.setBackground(loadDrawable(R.drawable.custom_toast_background));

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
    public static <T> void executeAsync(AsyncTask<T, ?, ?> task, T... params) {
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

    public static String formatFileSize(int i) {
        int i2 = 0;
        String str = "";
        while (true) {
            int i3 = i / 1000;
            if (i3 > 0) {
                str = str + "K";
                i2 = (i % 1000) / 100;
                i = i3;
            } else if (i2 == 0 || str.length() <= 0) {

                if (str.length() == 2) {
                    return String.format(Locale.US, "%dM", new Object[]{Integer.valueOf(i)});
                }
                return String.format(Locale.US, "%d%s", new Object[]{Integer.valueOf(i), str});

            } else if (str.length() == 2) {
                return String.format(Locale.US, "%d.%dM", new Object[]{Integer.valueOf(i), Integer.valueOf(i2)});

            } else {
                return String.format(Locale.US, "%d.%d%s", new Object[]{Integer.valueOf(i), Integer.valueOf(i2), str});

            }
        }
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTimeSeconds() {
        return TimeUnit.SECONDS.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    public static boolean hasCamera() {
        PackageManager packageManager = SmsApp.appContext.getPackageManager();
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        }
        showToastResource(R.string.NoCameraAccess);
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
        return hashString(imei + wlanId + androidId + surplus);
    }
}
