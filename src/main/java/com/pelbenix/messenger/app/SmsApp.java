/*
 * Acts as the Android Application object and a store of process-wide static state: fonts, language
 * and direction flags, theme colors, caches and shared queues that other classes read directly.
 * onCreate does only light work: it records the context, main handler and singleton, sets the
 * low-end flag from the CPU ABI list, and on legacy Android starts the notifications service. The
 * heavier setup happens in postInitApplication, which runs once. It applies fonts and theme,
 * registers crash reporting, job queues, storage, the contact, the Fresco image pipeline and
 * broadcast receivers, then hands database and network work to a background thread through
 * initBackgroundServices. That thread fills messageQueue with pending messages, and
 * onNotificationsServiceStarted later drains it into MessageManager.
 */
package com.pelbenix.messenger.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.support.multidex.MultiDexApplication;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.pelbenix.messenger.R;
import com.birbit.android.jobqueue.JobManager;
import com.pelbenix.messenger.services.NotificationsService;
import com.pelbenix.messenger.util.NetworkChangeReceiver;
import com.pelbenix.messenger.util.ScreenReceiver;

import java.io.File;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.internal.Supplier;
import com.facebook.common.internal.Suppliers;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.drawee.backends.pipeline.DraweeConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.gotev.uploadservice.UploadService;

import org.greenrobot.eventbus.EventBus;
import org.linphone.mediastream.Version;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import unnamed.ApiConfig;
import unnamed.AppForegroundWatcher;
import unnamed.AppSettings;
import unnamed.BadgeUtil;
import unnamed.ContactController;
import unnamed.BlackListController;
import unnamed.ReceiverManager;
import unnamed.JobQueueManager;
import unnamed.ManagerRegistry;
import unnamed.DataManager;
import unnamed.UserProfile;
import unnamed.MediaItem2;
import unnamed.ChatMessage;
import unnamed.SupportSettingsLoader;
import unnamed.WalletLoader;
import unnamed.DeviceSettingsLoader;
import unnamed.AbuseReporter;
import unnamed.CafeBazaarProductsLoader;
import unnamed.CategoryLoader;
import unnamed.StickerManager;
import unnamed.DeviceInfoUpdater;
import unnamed.ThemeManager;
import unnamed.EventLogger;
import unnamed.PersianDate;
import unnamed.CategoryManager;
import unnamed.MessageDatabase;
import unnamed.MessageBuffer;
import unnamed.MessageManager;
import unnamed.AppFileSystem;
import unnamed.AppUtils;
import unnamed.Preferences;
import unnamed.MemoryCacheSizeSupplier;
import unnamed.CrashReporter2;
import unnamed.DownloadTask;
import unnamed.CacheManager;
import unnamed.FileUtils;

public class SmsApp extends MultiDexApplication {
    /**
     * Filled from MessageDatabase.getLastSyncTime in initBackgroundServices, and only when a
     * PROPERTY_TOKEN is stored; otherwise it stays 0.
     */
    public static long lastSyncTime = 0;
    public static String appName;
    public static int timeoutMs=1000;
    public static String mediaDirectory;
    public static Gson gson;
    public static Typeface regularFont;
    public static Typeface digitRegularFont;
    public static Typeface digitBoldFont;
    public static Typeface digitMediumFont;
    public static Typeface boldFont;
    public static Typeface mediumFont;
    public static Typeface lightFont;
    public static Typeface textFont;
    public static Typeface displayFont;
    public static String[] permissions;
    public static int appStyle;
    public static boolean isAppVisible;
    public static long startTime;
    public static boolean persianDigits;
    public static boolean isInCall;
    public static boolean latinDigits;
    public static boolean isTablet;
    public static String appVersion;
    public static boolean hasNotch;
    public static boolean isDarkTheme;
    public static boolean showPreview = true;
    public static int fontIndex;
    public static boolean isPersianLanguage;
    public static String flavorName;
    public static String currentFontFile;
    /**
     * Both volatile fields are set at the start of onCreate, before any other setup, so code that
     * runs later in the process can read them from any thread.
     */
    public static volatile Handler mainHandler;
    public static volatile Context appContext;
    /** Set by AppUtils.applyLanguage from the chosen language. */
    public static boolean isLtr = true;
    public static boolean isRtl;
    public static boolean isArabic;
    public static boolean isEnglish = true;
    public static boolean isTurkish;
    public static boolean isOtherRtlLanguage;
    public static boolean isOtherLtrLanguage;
    /** 0 right-to-left, 1 left-to-right. */
    public static int textDirection = 1;
    public static String lineBreak = "\n";
    /** The numbers the registration SMS may come from, as the server lists them. */
    public static String[] localeCodes;
    /** True while the app lock must be shown when the main screen comes up. */
    public static boolean isStarted;
    /** The main screen's tab layout mode, set when the tabs are rebuilt. */
    public static int activeTabMode;
    /** Whether the pinned-chats strip runs horizontally. */
    public static boolean layoutOrientation = true;
    /**
     * Created in postInitApplication, so it is null until that method has run once.
     */
    public static PersianDate deviceInfo;
    /**
     * Assigned in postInitApplication from MessageDatabase.getInstance(appContext), so it is null
     * before post-init.
     */
    public static MessageDatabase dataManager;
    public static AppFileSystem appFileSystem = new AppFileSystem();
    public static HashMap<String, Integer> fileTypeIds = new HashMap();
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
    public static String countryCode = "98";
    public static boolean isDebug;
    public static List<String> debugMessages = new ArrayList<>();
    public static HashMap<String, MediaItem2> channelCache = new HashMap<>();
    public static ArrayList<String> pendingKeys = new ArrayList<>();
    /**
     * Created during static initialization with no looper argument, so it binds to the looper of
     * whichever thread first loads this class.
     */
    public static Handler handler=new Handler();
    public static int messageTextSize ;
    static {
        // the build flavor is compared as a compile-time constant
        if("riphone".equals("ring")) {
            messageTextSize = 16;
        }else{
            messageTextSize = 14;
        }
    }
    /**
     * The pipeline supplier set in postInitApplication calls this method. Each call builds a new
     * MemoryCacheSizeSupplier from the ActivityManager and returns the MemoryCacheParams it
     * computes.
     */
    private MemoryCacheParams createMemoryInfo() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        MemoryCacheSizeSupplier memoryCacheParams = new MemoryCacheSizeSupplier(am);

        return memoryCacheParams.getMemoryCacheParams();
    }
    /**
     * Backed by the IsNotificationOnScreen preference, so the value survives restarts and defaults
     * to false when it was never set.
     */
    public static boolean isNotificationOnScreen() {
        return Preferences.getInstance().get("IsNotificationOnScreen", false);
    }

    public static void setNotificationOnScreen(boolean notificationOnScreen){
        Preferences.getInstance().put("IsNotificationOnScreen", notificationOnScreen);
    }

    public static List<ChatMessage> messageList = new ArrayList<>();
    /**
     * Read once at class load from the JVM property, unlike lineBreak above, which is fixed to a
     * newline.
     */
    final static public String lineSeparator = System.getProperty("line.separator");
    public MultipartUploadRequest uploadRequest;
    /**
     * True on API 17 and above.
     */
    final public static boolean supportsRtl = Build.VERSION.SDK_INT >= 17;
    private static SmsApp instance;
    public List<String> pendingTopics = new ArrayList<>();
    public HashMap<String, List<ChatMessage>> messagesByChat = new HashMap<>();
    public HashMap<String, Long> lastSeenTimes = new HashMap<>();
    /**
     * Filled by initBackgroundServices with the database's pending messages and emptied by
     * onNotificationsServiceStarted.
     */
    public MessageBuffer<ChatMessage> messageQueue = new MessageBuffer<>();
    public List <Integer> messageIds =new ArrayList<>();
    public List<Long> timestamps = new ArrayList<>();
    public static int appMode = 1;
    public static boolean isFirstRun = false;
    /**
     * Can be set to true in two places: in onCreate from the ABI list, and in postInitApplication
     * from the device model. Nothing in this class sets it back to false.
     */
    public static boolean isLowEndDevice = false;
    /**
     * Written on the background thread in initBackgroundServices, so it is volatile for readers on
     * other threads.
     */
    public static volatile boolean isScreenOn = false;
    /**
     * A private EventBus built lazily by getImageLoader. It is separate from EventBus's default
     * instance.
     */
    private static EventBus imageLoader;
    /**
     * A cached pool creates threads on demand and reuses idle ones. postInitApplication uses it to
     * run initBackgroundServices off the calling thread.
     */
    private static ExecutorService backgroundExecutor = Executors.newCachedThreadPool();

    public static Map <Integer,File> fileCache = new HashMap();


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs in every process of the app, so logging the pid shows which
        // process is starting.
        EventLogger.logEvent("gap1", " attachBaseContext processId = "+ android.os.Process.myPid());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // appContext and mainHandler come first because the remaining onCreate steps and the
        // static helpers, such as startNotificationsService, read them.
        appContext = getApplicationContext();
        mainHandler = new Handler(getApplicationContext().getMainLooper());
        instance = this;
        // The ABI names are joined with commas and lowercased. For example,
        // "arm64-v8a,armeabi-v7a" keeps the current flag, while "x86_64" or "armeabi-v7a,x86" sets
        // isLowEndDevice. An empty list leaves the flag untouched.
        String abi = TextUtils.join(",", Version.getCpuAbis()).toLowerCase();
        if (!TextUtils.isEmpty(abi)) {
            if (abi.toLowerCase().contains("arm") && !abi.toLowerCase().contains("x86")) {
            } else {
                // Not a pure ARM device
                isLowEndDevice = true;
            }
        }
        // Creates the registry's singleton early, in onCreate, rather than in postInitApplication.
        ManagerRegistry.Companion.getInstance();
        // The notifications service is started here only when AppUtils.isLegacyAndroid is true; on
        // other versions onCreate does not start it.
        if(AppUtils.isLegacyAndroid()){
            startNotificationsService();
        }
    }

    /**
     * The chosen chat background: the picked image file when status 2 names one that exists,
     * otherwise the chosen bundled picture.
     */
    public static Drawable getBackgroundDrawable() {
        if (Preferences.getInstance().get("CHAT_IMAGE_STATUS", 0) == 2) {
            String path = Preferences.getInstance().get("CHAT_IMAGE_PATH", "");
            if (new File(path).exists()) {
                return Drawable.createFromPath(path);
            }
        }
        // The resource id is stored in the CHAT_IMAGE_RESOURCE preference, with chat_bg_1 as the
        // default. This branch also covers status 2 when the saved file no longer exists.
        return appContext.getResources().getDrawable(Preferences.getInstance().get("CHAT_IMAGE_RESOURCE", R.drawable.chat_bg_1));
    }

    /**
     * Called by the background service once it runs: the messages left pending at start are
     * queued for sending again.
     */
    public final void onNotificationsServiceStarted() {
        ChatMessage message;
        // Polls until the buffer returns null, so every message queued so far is handed to
        // MessageManager exactly once and the buffer ends empty.
        while ((message = messageQueue.poll()) != null) {
            MessageManager.queueMessage(message);
        }
    }

    public static void startNotificationsService(){
        // Uses the application context, so it works from static callers and needs appContext,
        // which onCreate sets.
        Intent intent=new Intent(appContext,NotificationsService.class);
        appContext.startService(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Display size is checked with no configuration and then with the new one, before the
        // locale is applied to appContext.
        AppUtils.checkDisplaySize(null);
        AppUtils.checkDisplaySize(newConfig);
        AppUtils.applyLocale(appContext, newConfig);
    }

    /**
     * Returns the object that onCreate stored, and null if called before onCreate.
     */
    public synchronized static SmsApp getInstance() {
        return instance;
    }

    /**
     * Synchronized, so concurrent first callers get the same bus. It is built to neither log nor
     * post an event when nothing subscribes to a posted event.
     */
    public static synchronized EventBus getImageLoader() {
        if (imageLoader == null) {
            imageLoader = EventBus.builder()
                    .logNoSubscriberMessages(false)
                    .sendNoSubscriberEvent(false)
                    .build();
        }
        return imageLoader;
    }
    private static BitmapDrawable defaultAvatar;
    /**
     * Cached after the first successful load. A failure prints the exception and returns null
     * without caching, so the next call tries again. The bitmap is loaded from the personavatar
     * resource URI with the screen width and 190dp passed to loadScaledBitmap.
     */
    public static BitmapDrawable getDefaultAvatar(){
        if (defaultAvatar != null)
            return defaultAvatar;

        try {
            defaultAvatar = new BitmapDrawable(appContext.getResources(),
                    AppUtils.loadScaledBitmap(null,
                            AppUtils.getResourceUri(R.drawable.personavatar),
                            AppUtils.displaySize.x,
                            AppUtils.dp(190f), true, true));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return defaultAvatar;
    }
    /**
     * The face set is chosen by AppSettings's syncOnWifi flag and the APP_FONT index 0 to 4. An
     * index outside that range keeps the typefaces from the previous call and uses the branch's
     * first file as the default path.
     */
    public static void applyFonts() {
        int fontType = Preferences.getInstance().get("APP_FONT", 0);
        // Also the fallback path for the non-Latin branch. Each branch then resets fontFile to its
        // own first file before the switch.
        String fontFile = "fonts/iransansmobile.ttf";
        if (AppSettings.getInstance().syncOnWifi) {
            fontFile = "fonts/Roboto_Regular.ttf";
            switch (fontType) {
                case 0:
                    fontFile = "fonts/Roboto_Regular.ttf";
                    SmsApp.boldFont = AppUtils.getTypeface("fonts/Roboto_Bold.ttf");
                    SmsApp.mediumFont =AppUtils.getTypeface("fonts/Roboto_Bold.ttf");
                    SmsApp.lightFont = AppUtils.getTypeface("fonts/Roboto_Regular.ttf");
                    SmsApp.textFont =AppUtils.getTypeface("fonts/Roboto_Regular.ttf");
                    SmsApp.displayFont = AppUtils.getTypeface("fonts/Roboto_Regular.ttf");
                    // In this branch the regular and digit faces reuse the text, bold and medium
                    // faces, so numbers use the same font as the text.
                    SmsApp.regularFont = SmsApp.textFont;
                    SmsApp.digitRegularFont = SmsApp.textFont;
                    SmsApp.digitBoldFont = SmsApp.boldFont;
                    SmsApp.digitMediumFont = SmsApp.mediumFont;
                    SmsApp.currentFontFile = "Roboto_Regular.ttf";
                    break;
                case 1:
                    fontFile = "fonts/Exo_Regular.otf";
                    SmsApp.boldFont = AppUtils.getTypeface("fonts/Exo_Bold.otf");
                    SmsApp.mediumFont =AppUtils.getTypeface("fonts/Exo_Bold.otf");
                    SmsApp.lightFont = AppUtils.getTypeface("fonts/Exo_Regular.otf");
                    SmsApp.textFont =AppUtils.getTypeface("fonts/Exo_Regular.otf");
                    SmsApp.displayFont = AppUtils.getTypeface("fonts/Exo_Regular.otf");
                    SmsApp.regularFont = SmsApp.textFont;
                    SmsApp.digitRegularFont = SmsApp.textFont;
                    SmsApp.digitBoldFont = SmsApp.boldFont;
                    SmsApp.digitMediumFont = SmsApp.mediumFont;
                    SmsApp.currentFontFile = "Exo_Regular.otf";
                    break;
                case 2:
                    fontFile = "fonts/FiraSans_Regular.otf";
                    SmsApp.boldFont = AppUtils.getTypeface("fonts/FiraSans_Bold.otf");
                    SmsApp.mediumFont =AppUtils.getTypeface("fonts/FiraSans_Bold.otf");
                    SmsApp.lightFont = AppUtils.getTypeface("fonts/FiraSans_Regular.otf");
                    SmsApp.textFont =AppUtils.getTypeface("fonts/FiraSans_Regular.otf");
                    SmsApp.displayFont = AppUtils.getTypeface("fonts/FiraSans_Regular.otf");
                    SmsApp.regularFont = SmsApp.textFont;
                    SmsApp.digitRegularFont = SmsApp.textFont;
                    SmsApp.digitBoldFont = SmsApp.boldFont;
                    SmsApp.digitMediumFont = SmsApp.mediumFont;
                    SmsApp.currentFontFile = "FiraSans_Regular.otf";
                    break;
                case 3:
                    fontFile = "fonts/OpenSans_Regular.ttf";
                    SmsApp.boldFont = AppUtils.getTypeface("fonts/OpenSans_Bold.ttf");
                    SmsApp.mediumFont =AppUtils.getTypeface("fonts/OpenSans_Bold.ttf");
                    SmsApp.lightFont = AppUtils.getTypeface("fonts/OpenSans_Regular.ttf");
                    SmsApp.textFont =AppUtils.getTypeface("fonts/OpenSans_Regular.ttf");
                    SmsApp.displayFont = AppUtils.getTypeface("fonts/OpenSans_Regular.ttf");
                    SmsApp.regularFont = SmsApp.textFont;
                    SmsApp.digitRegularFont = SmsApp.textFont;
                    SmsApp.digitBoldFont = SmsApp.boldFont;
                    SmsApp.digitMediumFont = SmsApp.mediumFont;
                    SmsApp.currentFontFile = "OpenSans_Regular.ttf";
                    break;
                case 4:
                    fontFile = "fonts/Sansation_Regular.ttf";
                    SmsApp.boldFont = AppUtils.getTypeface("fonts/Sansation_Bold.ttf");
                    SmsApp.mediumFont =AppUtils.getTypeface("fonts/Sansation_Bold.ttf");
                    SmsApp.lightFont = AppUtils.getTypeface("fonts/Sansation_Regular.ttf");
                    SmsApp.textFont =AppUtils.getTypeface("fonts/Sansation_Regular.ttf");
                    SmsApp.displayFont = AppUtils.getTypeface("fonts/Sansation_Regular.ttf");
                    SmsApp.regularFont = SmsApp.textFont;
                    SmsApp.digitRegularFont = SmsApp.textFont;
                    SmsApp.digitBoldFont = SmsApp.boldFont;
                    SmsApp.digitMediumFont = SmsApp.mediumFont;
                    SmsApp.currentFontFile = "Sansation_Regular.ttf";
                    break;
                default:
                    break;
            }
        } else {
            fontFile = "fonts/iransansmobile.ttf";
            switch (fontType) {
                case 0:
                    fontFile = "fonts/iransansmobile.ttf";
                    SmsApp.boldFont = AppUtils.getTypeface("fonts/iransansmobile_bold.ttf");
                    SmsApp.mediumFont =AppUtils.getTypeface("fonts/iransansmobile.ttf");
                    SmsApp.lightFont = AppUtils.getTypeface("fonts/iransansmobile.ttf");
                    SmsApp.textFont =AppUtils.getTypeface("fonts/iransansmobile.ttf");
                    SmsApp.displayFont = AppUtils.getTypeface("fonts/iransansmobile.ttf");
                    SmsApp.regularFont = SmsApp.textFont;
                    // Only cases 0 and 4 choose digit files when either persianDigits or
                    // latinDigits is set, and there currentFontFile names the digit file. Cases 1
                    // to 3 look at persianDigits alone and always name the regular file.
                    if (SmsApp.persianDigits || SmsApp.latinDigits) {
                        SmsApp.digitRegularFont = AppUtils.getTypeface("fonts/iransansfanum_medium.ttf");
                        SmsApp.digitBoldFont = AppUtils.getTypeface("fonts/iransansfanum_bold.ttf");
                        SmsApp.digitMediumFont = AppUtils.getTypeface("fonts/iransansfanum_medium.ttf");
                        SmsApp.currentFontFile = "iransansfanum_medium.ttf";
                    } else {
                        SmsApp.digitRegularFont = SmsApp.regularFont;
                        SmsApp.digitBoldFont = SmsApp.boldFont;
                        SmsApp.digitMediumFont = SmsApp.mediumFont;
                        SmsApp.currentFontFile = "iransansmobile.ttf";
                    }
                    break;
                case 1:
                    fontFile = "fonts/iranyekan_regular.ttf";
                    SmsApp.boldFont = AppUtils.getTypeface("fonts/iranyekan_bold.ttf");
                    SmsApp.mediumFont =AppUtils.getTypeface("fonts/iranyekan_bold.ttf");
                    SmsApp.lightFont = AppUtils.getTypeface("fonts/iranyekan_regular.ttf");
                    SmsApp.textFont =AppUtils.getTypeface("fonts/iranyekan_regular.ttf");
                    SmsApp.displayFont = AppUtils.getTypeface("fonts/iranyekan_regular.ttf");
                    SmsApp.regularFont = SmsApp.textFont;
                    if (SmsApp.persianDigits) {
                        SmsApp.digitRegularFont = AppUtils.getTypeface("fonts/iranyekan_regular_fanum.ttf");
                        SmsApp.digitBoldFont = AppUtils.getTypeface("fonts/iranyekan_bold_fanum.ttf");
                        SmsApp.digitMediumFont = AppUtils.getTypeface("fonts/iranyekan_regular_fanum.ttf");
                    } else {
                        SmsApp.digitRegularFont = SmsApp.regularFont;
                        SmsApp.digitBoldFont = SmsApp.boldFont;
                        SmsApp.digitMediumFont = SmsApp.mediumFont;
                    }
                    SmsApp.currentFontFile = "iranyekan_regular.ttf";
                    break;
                case 2:
                    fontFile = "fonts/iransharp_regular.ttf";
                    SmsApp.boldFont = AppUtils.getTypeface("fonts/iransharp_bold.ttf");
                    SmsApp.mediumFont =AppUtils.getTypeface("fonts/iransharp_bold.ttf");
                    SmsApp.lightFont = AppUtils.getTypeface("fonts/iransharp_regular.ttf");
                    SmsApp.textFont =AppUtils.getTypeface("fonts/iransharp_regular.ttf");
                    SmsApp.displayFont = AppUtils.getTypeface("fonts/iransharp_regular.ttf");
                    SmsApp.regularFont = SmsApp.textFont;
                    if (SmsApp.persianDigits) {
                        SmsApp.digitRegularFont = AppUtils.getTypeface("fonts/iransharp_regular_fanum.ttf");
                        SmsApp.digitBoldFont = AppUtils.getTypeface("fonts/iransharp_bold_fanum.ttf");
                        SmsApp.digitMediumFont = AppUtils.getTypeface("fonts/iransharp_regular_fanum.ttf");
                    } else {
                        SmsApp.digitRegularFont = SmsApp.regularFont;
                        SmsApp.digitBoldFont = SmsApp.boldFont;
                        SmsApp.digitMediumFont = SmsApp.mediumFont;
                    }
                    SmsApp.currentFontFile = "iransharp_regular.ttf";
                    break;
                case 3:
                    fontFile = "fonts/vazir_regular.ttf";
                    SmsApp.boldFont = AppUtils.getTypeface("fonts/vazir_bold.ttf");
                    SmsApp.mediumFont =AppUtils.getTypeface("fonts/vazir_bold.ttf");
                    SmsApp.lightFont = AppUtils.getTypeface("fonts/vazir_regular.ttf");
                    SmsApp.textFont =AppUtils.getTypeface("fonts/vazir_regular.ttf");
                    SmsApp.displayFont = AppUtils.getTypeface("fonts/vazir_regular.ttf");
                    SmsApp.regularFont = SmsApp.textFont;
                    if (SmsApp.persianDigits) {
                        SmsApp.digitRegularFont = AppUtils.getTypeface("fonts/vazir_regular_fanum.ttf");
                        SmsApp.digitBoldFont = AppUtils.getTypeface("fonts/vazir_bold_fanum.ttf");
                        SmsApp.digitMediumFont = AppUtils.getTypeface("fonts/vazir_regular_fanum.ttf");
                    } else {
                        SmsApp.digitRegularFont = SmsApp.regularFont;
                        SmsApp.digitBoldFont = SmsApp.boldFont;
                        SmsApp.digitMediumFont = SmsApp.mediumFont;
                    }
                    SmsApp.currentFontFile = "vazir_regular.ttf";
                    break;
                case 4:
                    fontFile = "fonts/dastnevis.ttf";
                    SmsApp.boldFont = AppUtils.getTypeface("fonts/dastnevis_bold.ttf");
                    SmsApp.mediumFont =AppUtils.getTypeface("fonts/dastnevis.ttf");
                    SmsApp.lightFont = AppUtils.getTypeface("fonts/dastnevis.ttf");
                    SmsApp.textFont =AppUtils.getTypeface("fonts/dastnevis.ttf");
                    SmsApp.displayFont = AppUtils.getTypeface("fonts/dastnevis.ttf");
                    SmsApp.regularFont = SmsApp.textFont;
                    if (SmsApp.persianDigits || SmsApp.latinDigits) {
                        SmsApp.digitRegularFont = AppUtils.getTypeface("fonts/dastnevisfanum_medium.ttf");
                        SmsApp.digitBoldFont = AppUtils.getTypeface("fonts/dastnevisfanum_bold.ttf");
                        SmsApp.digitMediumFont = AppUtils.getTypeface("fonts/dastnevisfanum_medium.ttf");
                        SmsApp.currentFontFile = "dastnevisfanum_medium.ttf";
                    } else {
                        SmsApp.digitRegularFont = SmsApp.regularFont;
                        SmsApp.digitBoldFont = SmsApp.boldFont;
                        SmsApp.digitMediumFont = SmsApp.mediumFont;
                        SmsApp.currentFontFile = "dastnevis.ttf";
                    }
                    break;
                default:
                    break;
            }
        }
        // Calligraphy's default path is the regular file of the selected case. With an
        // out-of-range index, both fontFile and currentFontFile keep their earlier values:
        // fontFile keeps its branch default and currentFontFile keeps the previous call's name.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(fontFile)
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

   /**
    * The three color getters look up ThemeManager by key. They return whatever the current theme,
    * applied in postInitApplication, maps those keys to.
    */
   public static int getPrimaryColor() {
        return ThemeManager.getColor("primaryColor");
    }

    public static int getPrimaryDarkColor() {
        return ThemeManager.getColor("primaryDarkColor");
    }

    public static int getAccentColor() {
        return ThemeManager.getColor("accentColor");
    }
    private SparseArray<DownloadTask> holderCache;


    /**
     * Created lazily on first get or put. A missing id yields null from SparseArray.get.
     */
    public final SparseArray<DownloadTask> getHolderCache() {
        if (holderCache == null)
            holderCache = new SparseArray<>();
        return holderCache;
    }

    public final void putHolderCache(int id, DownloadTask holder) {
        if (holderCache == null)
            holderCache = new SparseArray<>();
        this.holderCache.put(id, holder);
    }
    private SparseArray<RecyclerView.ViewHolder> viewHolders;

    /**
     * Creates the array if needed and returns null for an id that was never put or was removed.
     */
    public final RecyclerView.ViewHolder getViewHolder(int id) {
        if (viewHolders == null)
            viewHolders = new SparseArray<>();
        return viewHolders.get(id);
    }

    public final void putViewHolder(int id, RecyclerView.ViewHolder holder) {
        if (viewHolders == null)
            viewHolders = new SparseArray<>();
        this.viewHolders.put(id, holder);
    }

    public final void removeViewHolder(int id) {
        // Does nothing when no holder was ever stored, since the array has not been created yet.
        if (viewHolders != null)
            this.viewHolders.remove(id);
    }

    public final void removeViewHolder(long id) {
        // The long id is narrowed to int, so only its low 32 bits are kept. For example,
        // 4294967297L becomes 1 and refers to the same entry.
        removeViewHolder((int) id);
    }
    /**
     * Gives the same result as the static initializer, 14, and ignores the MSG_TEXT_SIZE
     * preference.
     */
    public static void resetMessageTextSize(){
        if("riphone".equals("ring")) {
            messageTextSize = 16;
        }else{
            messageTextSize = 14;
        }
    }

    public static boolean postInitDone;

    public final void postInitApplication() {
        // These three calls run before the guard, so they repeat on every call even after setup is
        // done.
        AppUtils.beforePostInit();
        System.out.println("print SmsApp init postInitApplication ");
        EventLogger.logEvent("postInitApplication", "start");
        if (postInitDone) {
            return;
        }

        // The flag is set before any setup step, so a later call returns early even if an earlier
        // call threw part way through.
        postInitDone = true;

        // Fonts come before the theme, and both come before appStyle is read. appStyle falls back
        // to AppSettings' versionCode when APP_STYLE was never saved.
        applyFonts();
        ThemeManager.applyTheme(ThemeManager.getCurrentTheme());
        appStyle = Preferences.getInstance().get("APP_STYLE", AppSettings.getInstance().versionCode);
        System.out.println("print SmsApp init postInitApplication 4");
        try {
            // Forces AsyncTask to load and initialize on this thread. Any failure is printed and
            // ignored.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
        deviceInfo = new PersianDate();
        // Starts from DEFAULT_ID and is replaced only when the flavor string matches one of the
        // cases. Any other flavor keeps the default, and the result is passed to
        // CrashManager.register.
        String baseUrl = ApiConfig.DEFAULT_ID;
        switch (AppSettings.getInstance().flavor){
            case "cafe_bazaar":
                baseUrl=ApiConfig.CAFE_BAZAAR_ID;
                break;
            case"ring":
                baseUrl=ApiConfig.RING_ID;
                break;
            case"gap_organizational":
                baseUrl=ApiConfig.ORGANIZATIONAL_ID;
                break;
            case"gap":
                baseUrl=ApiConfig.MAIN_ID;
                break;
            case"medad":
                baseUrl=ApiConfig.MEDAD_ID;
                break;
            case"pad":
                baseUrl=ApiConfig.PAD_ID;
                break;
            case"pas":
                baseUrl=ApiConfig.PAS_ID;
                break;
            case"riphone":
                baseUrl=ApiConfig.RIPHONE_ID;
                break;
            case"sapnamsg":
                baseUrl=ApiConfig.SAPNAMSG_ID;
                break;

        }

        // crash reporting; the description carries app, user and debug details
        CrashManager.register(SmsApp.this, baseUrl, new CrashManagerListener() {
            @Override
            public boolean shouldAutoUploadCrashes() {
                // Returning true lets stored crash reports be sent without asking the user.
                return true;
            }

            @Override
            public String getDescription() {
                // The text is built as name and version, then user id and phone number, then the
                // nickname when the contact has a non-zero userId, then the debug messages joined
                // by ", ". If any step throws, the lines built so far are still returned.
                StringBuilder sb = new StringBuilder();
                try {
                    sb.append(SmsApp.appName);
                    sb.append(" , ");
                    sb.append(SmsApp.appVersion);
                    sb.append("\n");
                    sb.append(Preferences.getInstance().get("MQTT_USERID", ""));
                    sb.append(" , ");
                    sb.append(Preferences.getInstance().get("PHONE_NUMBER", ""));
                    if (ContactController.getInstance().getMyContact().userId != 0) {
                        sb.append("\n");
                        sb.append(ContactController.getInstance().getMyContact().nickname);
                    }
                    sb.append("\n");
                    sb.append(TextUtils.join(", ", SmsApp.debugMessages));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return sb.toString();
            }
        });


        try {
            // Failures are printed so they do not stop the remaining setup.
            CrashReporter2.init(SmsApp.this);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // All three managers are built from one Configuration.Builder and stored in
            // jobManagers under their queue ids. If any creation throws, the managers after it are
            // neither created nor registered, and the exception is printed and logged.
            JobQueueManager jobQueueManager=JobQueueManager.getInstance();
            com.birbit.android.jobqueue.config.Configuration.Builder builder =
                    new com.birbit.android.jobqueue.config.Configuration.Builder(getApplicationContext());
            JobManager queueSecondaryManager = jobQueueManager.createJobManager(builder, String.valueOf(JobQueueManager.queueIdSecondary), 5, 2, 120, JobQueueManager.jobHelper);
            JobQueueManager.jobManagers.put(JobQueueManager.queueIdSecondary, queueSecondaryManager);
            JobManager queueTertiaryManager = jobQueueManager.createJobManager(builder, String.valueOf(JobQueueManager.queueIdTertiary), 1, 1, 480, null);
            JobQueueManager.jobManagers.put(JobQueueManager.queueIdTertiary, queueTertiaryManager);

            JobManager queueMainManager = jobQueueManager.createJobManager(builder, String.valueOf(JobQueueManager.queueIdMain), 4, 2, 120, JobQueueManager.jobHelper);
            JobQueueManager.jobManagers.put(JobQueueManager.queueIdMain, queueMainManager);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logException(e);
        }
        // The path ends with a separator so file names can be appended directly. It is created on
        // disk two lines below.
        mediaDirectory = getExternalFilesDir(null) + File.separator + "Media" + File.separator;
        // CacheManager.init runs before getInstance().load(), which depends on it.
        CacheManager.init(getApplicationContext());
        FileUtils.createDirectory(mediaDirectory);
        CacheManager.getInstance().load();
        dataManager =  MessageDatabase.getInstance(appContext);
        BlackListController.Companion.getInstance().init();

        // The contact is restored from the Base64 MY_CONTACT preference. If its userId is 0 while
        // a PROPERTY_TOKEN exists, it is reloaded from MessageDatabase and saved back, so the next
        // start finds it in preferences.
        ContactController.getInstance().myContact = (UserProfile) AppUtils.deserializeFromBase64(Preferences.getInstance().get("MY_CONTACT", ""));
        if (ContactController.getInstance().getMyContact().userId == 0) {
            if (!TextUtils.isEmpty(Preferences.getInstance().get("PROPERTY_TOKEN", ""))) {
                ContactController.getInstance().myContact = MessageDatabase.loadMyContact();
                ContactController.getInstance().saveMyContact();
            }
        }
        // The category count equals the length of the categories string array in resources.
        CategoryManager.setCategoryCount(appContext.getResources().getStringArray(R.array.categories).length);
        // Only constructed here; no reference to the watcher is kept in this class.
        new AppForegroundWatcher(this);
        // Build.MODEL is lowercased before the lookup, so a model reported in upper case still
        // matches these lowercase names. A match sets isLowEndDevice.
        HashSet mAllowdCameraList=new HashSet<>();
        mAllowdCameraList.add("p01y");
        mAllowdCameraList.add("p01v");
        mAllowdCameraList.add("asus_z00ad");
        mAllowdCameraList.add("gt-p5200");
        if(mAllowdCameraList.contains(Build.MODEL.toLowerCase())){
            isLowEndDevice=true;
        }
        DataManager.getInstance();
        ImagePipelineConfig.Builder configBuilder = ImagePipelineConfig.newBuilder(this);
        configBuilder.setDownsampleEnabled(true);
        // The supplier calls createMemoryInfo each time the pipeline asks, so the cache limits
        // follow ActivityManager's current values.
        configBuilder.setBitmapMemoryCacheParamsSupplier(Preconditions.checkNotNull((Supplier<MemoryCacheParams>) () -> createMemoryInfo()));
        configBuilder.setMemoryTrimmableRegistry(new MemoryTrimmableRegistry() {
            @Override
            public final void registerMemoryTrimmable(MemoryTrimmable events) {
                // Each trimmable is trimmed twice, once with each type, at the moment it
                // registers. Unregistering does nothing.
                events.trim(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
                events.trim(MemoryTrimType.OnAppBackgrounded);
            }

            @Override
            public final void unregisterMemoryTrimmable(MemoryTrimmable events) {
            }
        });
        // Downsampling and resizing or rotating network images are both enabled, and the debug
        // overlay is turned off through a constant false supplier.
        configBuilder.setResizeAndRotateEnabledForNetwork(true);
        ImagePipelineConfig sdkConfig = configBuilder.build();
        DraweeConfig.Builder optionsBuilder = DraweeConfig.newBuilder();
        Supplier<Boolean> falseSupplier = Suppliers.of(Boolean.FALSE);
        Preconditions.checkNotNull(falseSupplier);
        optionsBuilder.setDebugOverlayEnabledSupplier(falseSupplier);
        Fresco.initialize(this, sdkConfig, optionsBuilder.build());

        // This call runs after Fresco is initialized and before the background work is scheduled.
        AppUtils.checkDisplaySize(null);

        // The work after this line does not wait for initBackgroundServices, so the database
        // preparation and pending-message loading may still be running when postInitApplication
        // returns.
        backgroundExecutor.execute(() -> initBackgroundServices());

        // The saved MSG_TEXT_SIZE wins; otherwise the flavor default from the static block stays.
        messageTextSize= Preferences.getInstance().get("MSG_TEXT_SIZE", messageTextSize);
        ReceiverManager receiverManager = ReceiverManager.getInstance();

        // ACTION_DEVICE_IDLE_MODE_CHANGED exists only from API 23 (M), so the idle receiver is
        // registered only there. The phone-state receiver below is registered on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            appContext.registerReceiver(new ReceiverManager.ReceiverDoze(receiverManager), new IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
        }
        EventLogger.logEvent("ControllerBroadcastReceiver", "initCallReceiver");
        appContext.registerReceiver(new ReceiverManager.PhoneStateReceiver(receiverManager), new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // The remaining receivers are registered through ReceiverManager's static helpers, after
        // its instance was obtained above.
        ReceiverManager.registerNetworkReceiver();
        ReceiverManager.registerPlayerReceiver();
        ReceiverManager.registerUploadReceiver();
        ReceiverManager.registerShareReceiver();
        ReceiverManager.registerCustomTabsReceiver();
        // Calls DataManager.getInstance again once a contact with a non-zero userId is known.
        if(ContactController.getInstance().getMyContact().userId != 0){
           DataManager.getInstance();
        }

        EventLogger.logEvent("postInitApplication", "end");


    }


    private static void initBackgroundServices() {
        // BACKGROUND is 10 and MORE_FAVORABLE is -1, so this thread runs at priority 9, slightly
        // above plain background work.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
        // The database is prepared before default categories are inserted and the badge is
        // recalculated, and these three steps run in that order on this thread.
        MessageDatabase.prepare();
        CategoryManager.insertDefaultCategories();
        BadgeUtil.recalculateBadge();
        try {
            IntentFilter screenIntentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            ScreenReceiver mReceiver = new ScreenReceiver();
            // The receiver is registered from this worker thread, but with no handler given its
            // onReceive runs on the main thread.
            appContext.registerReceiver(mReceiver, screenIntentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            NetworkChangeReceiver r = new NetworkChangeReceiver();
            // As above, a failure here is only printed, so the upload settings below are still
            // applied.
            appContext.registerReceiver(r, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The UploadService settings are static and must be set before any upload starts. Here
            // they are set on the background thread.
            UploadService.NAMESPACE = "ir.rightel.riphone";
            UploadService.UPLOAD_POOL_SIZE = 10;
            UploadService.BACKOFF_MULTIPLIER = 2;
            PowerManager pm = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                // isInteractive exists from API 20; older versions use isScreenOn. If PowerManager
                // is null, the flag stays false.
                isScreenOn = Build.VERSION.SDK_INT >= 20 ? pm.isInteractive() : pm.isScreenOn();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppUtils.prepareBackground();
        // APP_FIRST_LAUNCH defaults to true, so a fresh install runs onFirstLaunch.
        if(Preferences.getInstance().get("APP_FIRST_LAUNCH", true)) {
            AppUtils.onFirstLaunch();
        }

        // Network refreshes run only when a PROPERTY_TOKEN is stored. Each compares now against
        // its saved timestamp, and a missing key defaults to 0, so the first run always fetches.
        // For example, a value saved 25 hours ago gives 90,000,000 ms, which exceeds 86,400,000
        // (one day), so the products are fetched.
        if (!TextUtils.isEmpty(Preferences.getInstance().get("PROPERTY_TOKEN", ""))) {
            if (System.currentTimeMillis() - Preferences.getInstance().get("LAST_PRODUCTS_CAFEBAZAAR_UPDATE", 0L) > 86400000) {
                CafeBazaarProductsLoader.fetchProducts();
            }
            if (System.currentTimeMillis() - Preferences.getInstance().get("LAST_CATEGORY_SERVICE_UPDATE", 0L) > 86400000) {
                CategoryLoader.fetchCategory("services");
            }
            if (System.currentTimeMillis() - Preferences.getInstance().get("LAST_CATEGORY_STICKER_UPDATE", 0L) > 86400000) {
                CategoryLoader.fetchCategory("stickers");
            }
            // Abuse sections use two days: 172,800,000 ms, which still fits in an int.
            if (System.currentTimeMillis() - Preferences.getInstance().get("LAST_ABUSE_SECTIONS_LIST", 0L) > 86400000 * 2) {
                AbuseReporter.fetchAbuseSections();
            }
            // The device settings load whenever no SIP_PASSWORD is stored, regardless of time. The
            // loader object is created and not kept.
            if(TextUtils.isEmpty((Preferences.getInstance().get("SIP_PASSWORD","")))){
                new DeviceSettingsLoader();
            }
            if (System.currentTimeMillis() - Preferences.getInstance().get("LAST_SERVER_SETTINGS_UPDATE", 0L) > 86400000) {
                new SupportSettingsLoader();
            }

            lastSyncTime = MessageDatabase.getLastSyncTime();

            // The flag is set to true on every start with a token, before the contact observer is
            // registered.
            Preferences.getInstance().put("NEED_CONTACT_LOCAL_SYNC", true);
            ContactController.getInstance().registerObserver();

            // DeviceInfoUpdater runs when the saved APP_VERSION_CODE is lower than the installed
            // version code, including when no code was ever saved (default 0).
            if (Preferences.getInstance().get("APP_VERSION_CODE", 0) < AppUtils.getVersionCode()) {
                new DeviceInfoUpdater();
            }
            if (System.currentTimeMillis() - Preferences.getInstance().get("LAST_STICKER_UPDATE", 0L) > 86400000) {
                StickerManager.scheduleMyStickersSync();
            }
            // The wallet uses a shorter window of 7,200,000 ms, which is two hours.
            if (System.currentTimeMillis() - Preferences.getInstance().get("LAST_WALLET_UPDATE", 0L) > 7200000) {
                new WalletLoader();
            }
        }
        // Runs whether or not a token exists, and fills the singleton's messageQueue for
        // onNotificationsServiceStarted to hand to MessageManager.
        for (ChatMessage sms : MessageDatabase.getPendingMessages()) {
            getInstance().messageQueue.add(sms);
        }
    }

    public static Gson getGson(){
        // Created on first use; the Gson reads and writes only fields marked with @Expose.
        if(gson == null){
            gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        }
        return gson;
    }
}
