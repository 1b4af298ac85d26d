package unnamed;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.JobService.birbit.android.jobqueue.TagConstraint;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.IntroActivity;
import com.pelbenix.messenger.activity.RegisterActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class AppUtils {

    public static DialogInterface dialog;
    public static boolean enabled;
    static final Object lock = new Object();
    private static RectF rect;
    private static final char[] persianDigits = {'\u06f0', '\u06f1', '\u06f2', '\u06f3', '\u06f4', '\u06f5', '\u06f6', '\u06f7',
            '\u06f8', '\u06f9'};
    private static final char[] latinDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<>();
    private static final char[] hexChars = "0123456789abcdef".toCharArray();
    public static int defaultCount = 4;
    private static Paint paint;
    public static float density;
    public static String[] avatarColors;
    private static long lastCheckTime;
    private static Boolean cachedResult;
    public static DisplayMetrics displayMetrics;
    public static Point screenSize;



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
    public static void calculateMessageSize(final ChatMessage message) {
        if (message.width > 0 && message.height > 0) return;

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
        if ("msgAudio".equalsIgnoreCase(message.messageType) || "msgVoice".equalsIgnoreCase(message.messageType)) {
            message.width = AppUtils.dp(224);
            message.height = AppUtils.dp(224);

            TaskThreads.dbThread.execute(new Runnable() {
                @Override
                public void run() {
                    MessageManager.insert(message);
                }
            }, 0L);


            return;

        } else if ("msgContact".equalsIgnoreCase(message.messageType)) {
            message.width = AppUtils.dp(200);
            message.height = AppUtils.dp(100);

            TaskThreads.dbThread.execute(new Runnable() {
                @Override
                public void run() {
                    MessageManager.insert(message);
                }
            }, 0L);


            return;

        } else if ("msgLocation".equalsIgnoreCase(message.messageType)) {
            message.width = AppUtils.dp(200);
            message.height = AppUtils.dp(100);

            TaskThreads.dbThread.execute(new Runnable() {
                @Override
                public void run() {
                    MessageManager.insert(message);
                }
            }, 0L);
            return;

        } else if ("msgFile".equalsIgnoreCase(message.messageType)) {
            message.width = AppUtils.dp(269);
            message.height = AppUtils.dp(100);

            TaskThreads.dbThread.execute(new Runnable() {
                @Override
                public void run() {
                    MessageManager.insert(message);
                }
            }, 0L);
            return;

        } else if ("msgSticker".equals(message.messageType)) {
            message.width = AppUtils.dp(150);
            message.height = AppUtils.dp(150);

            TaskThreads.dbThread.execute(new Runnable() {
                @Override
                public void run() {
                    MessageManager.insert(message);
                }
            }, 0L);
            return;

        } else if ("msgText".equals(message.messageType)) {
            // WRAP_CONTENT is negative, so the guard at the top of this method never
            // short-circuits text messages: they are measured again and reinserted on every call.
            message.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            message.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            TaskThreads.dbThread.execute(new Runnable() {
                @Override
                public void run() {
                    MessageManager.insert(message);
                }
            }, 0L);
            return;

        } else if (ApiConfig.mediaTypes.contains(message.messageType)) {
            // Media messages may carry their dimensions in the metadata JSON
            if (!TextUtils.isEmpty(message.metadata) && (message.width == 0 || message.height == 0)) {
                // Metadata dimensions are written onto the message directly. A parse failure
                // clears imageHeight, but a width read before the failure is kept.
                try {
                    JSONObject jsonObject = new JSONObject(message.metadata);
                    if (jsonObject.has("width") && jsonObject.getString("width") != null) {
                        imageWidth = jsonObject.getInt("width");
                        message.width = imageWidth;
                    }
                    if (jsonObject.has("height") && jsonObject.getString("height") != null) {
                        imageHeight = jsonObject.getInt("height");
                        message.height = imageHeight;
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
                if ("msgImage".equalsIgnoreCase(message.messageType)) {

                    if (message.filePath != null) {
                        File mImageFile = new File(message.filePath.replaceFirst("file://", ""));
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

                } else if ("msgGif".equalsIgnoreCase(message.messageType)) {
                    Bitmap bitmapThumb = null;
                    if (message.filePath != null) {
                        // Only the frame size is needed, so the thumbnail bitmap is recycled as
                        // soon as it is measured.
                        bitmapThumb = ThumbnailUtils.createVideoThumbnail(message.filePath.replace("file://", ""), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                        imageWidth = bitmapThumb.getWidth();
                        imageHeight = bitmapThumb.getHeight();
                        bitmapThumb.recycle();
                        bitmapThumb = null;
                        System.gc();
                    }

                } else if ("msgVideo".equalsIgnoreCase(message.messageType)) {
                    Bitmap bitmapThumb = null;
                    if (message.filePath != null) {
                        bitmapThumb = ThumbnailUtils.createVideoThumbnail(message.filePath.replace("file://", ""), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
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
        if (ChatroomManager.getChat(message.chatId).info.value > 0 && ChatroomManager.getChat(message.chatId).muted) {
            int x = dimenToPx(SmsApp.appContext.getResources().getDimension(R.dimen.notification_bubble_width));
            size[0] = screenSize.x - x;
            size[1] = (size[0] * imageHeight) / imageWidth;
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

        message.width = size[0];
        message.height = size[1];

        // Storing the computed size is what lets the early return at the top skip recomputation
        // next time.
        TaskThreads.dbThread.execute(new Runnable() {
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
                createDialogBuilder(context).content(context.getString(R.string.need_play_service)).contentGravity(SmsApp.startAligned ? GravityEnum.START : GravityEnum.END).positiveText(R.string.download).negativeText(R.string.close).onPositive(new MaterialDialog.SingleButtonCallback() {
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
    public static void logOff() {
        try {
            ConnectionManager.getInstance();
            ConnectionManager.getStore().close();
        } catch (Exception e) {
            EventLogger.logEvent("logOff", "ERROR : " + e.toString());
        }
        int userId = ContactController.getInstance().getMyContact().userId;
        if (userId > 0) {
            LocationPrefs.load();
            // clientId is read here because LocationPrefs.clear() below wipes it, and the
            // terminate request at the end still needs it.
            String clientId = LocationPrefs.getString("MQTT_CLIENTID", "");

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
                    if (contactController.contactsObserver != null) {
                        SmsApp.appContext.getContentResolver().unregisterContentObserver(contactController.contactsObserver);
                    }
                } catch (Exception e) {
                    reportErrorDelayed(new Exception("ContactsController -> unregisterContentObserver ->" + e.getMessage()));
                }
                Preferences.load();
                // LANGUAGE and APP_FIRST_LAUNCH are captured before the preference stores are
                // cleared and written back after, so the chosen language and the first-launch flag
                // survive logout.
                String LANGUAGE = Preferences.getString("LANGUAGE", AppConfig.getInstance().language);
                Preferences.load();
                boolean APP_FIRST_LAUNCH = Preferences.getBoolean("APP_FIRST_LAUNCH", true);
                LocationPrefs.clear();
                Preferences.clear();
                PinnedPrefs.clear();
                PushSettings.reset();
                CacheResetter.reset();


                Preferences.load();
                Preferences.putValue("LANGUAGE", (Object) LANGUAGE);
                Preferences.load();
                Preferences.putValue("APP_FIRST_LAUNCH", APP_FIRST_LAUNCH);

                // The database is closed on dbThread, the same thread used for message inserts,
                // not on the caller's thread.
                TaskThreads.dbThread.execute(new Runnable() {
                    @Override
                    public void run() {
                        releaseDatabase();
                    }
                }, 0L);

                SmsApp.applyFonts();
                ThemeManager.applyDefaultTheme();
                SmsApp.resetMessageTextSize();
                ChatroomManager.clearChatrooms();
                MessageManager.clearMessages();
                MessageManager.clearMediaMessages();
                BadgeUtil.badgeCount = 0;

                EventLogger.logEvent("categories", "Helper -> logoff");
                CategoryManager.clearCategories();
                SmsApp.appContext.getSharedPreferences("search_history", 0).edit().clear().apply();


                TaskThreads.stickerThread.shutdown();
                TaskThreads.globalThread.shutdown();


                BlackListController.Companion.getInstance2().blacklist.clear();

                NotificationManager notificationManager = (NotificationManager) SmsApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(1367);


                Intent intent;
                if (AppConfig.getInstance().testMode) {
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
                    MqttHandler handler = new MqttHandler() {
                        @Override
                        public void handle(String message) {
                        }
                    };
                    String topic = "u/".concat(String.valueOf(userId));
                    JSONObject request = new JSONObject();
                    JSONObject data = new JSONObject();
                    data.put("device", clientId);
                    request.put("type", "terminate");
                    request.put("data", data);
                    String identifier = MqttCommands.generateIdentifier();
                    request.put("identifier", identifier);
                    mqttCommands.publish(request.toString(), topic, handler, 2);
                    MqttCommands.pendingRequests.put(identifier, null);
                }

            } catch (Exception e5) {
                logTrace(AppUtils.class, "logOff");
                reportErrorDelayed(e5);
            }

            fetchFcmToken();

            SmsApp.postInitDone = false;
            SmsApp.getInstance();
            SmsApp.startNotificationsService();


            try {
                ConnectionManager.getInstance();
                ConnectionManager.setStatus(ConnectionManager.clientIdentifier, ConnectionState.DISCONNECTED);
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
     * Applies the stored language (defaulting to the AppConfig language) to resources and the JVM
     * default locale, then sets the direction flags. textDirection is 0 for fa and ar and 1 for
     * all others. Unknown codes get the English flags while the locale keeps the stored code. All
     * exceptions are swallowed.
     */
    public static void applyLanguage() {
        try {
            DeviceInitializer.init();
            Preferences.load();
            boolean APP_FIRST_LAUNCH = Preferences.getBoolean("APP_FIRST_LAUNCH", true);
            // On first launch detectDefaultLanguage stores a language, clears APP_FIRST_LAUNCH and
            // calls this method again. The nested call sees the cleared flag, so the nesting stops
            // after one level.
            if (APP_FIRST_LAUNCH) {
                detectDefaultLanguage();
            }

            Resources resources = SmsApp.appContext.getResources();
            Configuration configuration = resources.getConfiguration();
            Preferences.load();
            String LANGUAGE = Preferences.getString("LANGUAGE", AppConfig.getInstance().language);
            Locale locale = new Locale(LANGUAGE);
            configuration.locale = locale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            Locale.setDefault(locale);
            switch (LANGUAGE) {
                case "fa":
                    SmsApp.isLtr = false;
                    SmsApp.isPersian = true;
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
                    SmsApp.isPersian = false;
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
                    SmsApp.isPersian = false;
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
                    SmsApp.isPersian = false;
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
                    SmsApp.isPersian = false;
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
                language = AppConfig.getInstance().language;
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
            Preferences.load();
            Preferences.putValue("LANGUAGE", (Object) language);
            Preferences.load();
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
        Preferences.load();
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
            StorageConfig storageConfig = AppConfig.getInstance().storageConfig;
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
        Integer unreadCount = ChatroomManager.getUnreadCounts(new long[]{chatId});
        return unreadCount != null && unreadCount > 0;
    }

    public static boolean isNotBlocked(int userId) {
        return !BlackListController.Companion.getInstance2().isBlocked(userId);
    }

    public static boolean isChannelMessage(Service2 service2) {
        // Only type 2 counts. A null service is never a channel message.
        return service2 != null && service2.type == 2;
    }

    /**
     * An unmuted chat with local data always notifies. An unmuted chat without local data notifies
     * unless its avatarType is 1. A muted chat notifies only while it has unread messages.
     */
    public static boolean shouldNotify(long chatId) {
        if (ChatroomManager.getChat(chatId).hasLocalData && !ChatroomManager.getChat(chatId).muted) {
            return true;
        } else if (!ChatroomManager.getChat(chatId).hasLocalData && !ChatroomManager.getChat(chatId).muted) {
            return ChatroomManager.getChat(chatId).avatarType != 1;
        } else {
            return AppUtils.hasUnreadCount(chatId);
        }
    }
}
