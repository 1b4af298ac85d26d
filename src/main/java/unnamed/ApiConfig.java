package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Addresses, ids and message-type sets shared by the whole app. The API address is the one
 * AppSettings takes from this build's config provider (or from the setting that overrides it);
 * the web pages live on the provider's domain.
 */
public final class ApiConfig {
    public static String baseUrl = AppSettings.getInstance().apiUrl;
    public static String webBaseUrl = "https://" + AppSettings.getInstance().domain + "/";
    public static String webUrl = webBaseUrl + "payment";
    public static String downloadUrl = webBaseUrl + "download";
    public static String linkPrefix = AppSettings.getInstance().domain + "/";

    /** Crash-report app ids, one per flavor: placeholders in the form HockeySDK takes (32 hex digits); the real ids are the
     *  crash service's. */
    public static final String DEFAULT_ID = "00000000000000000000000000000000";
    public static final String CAFE_BAZAAR_ID = "00000000000000000000000000000001";
    public static final String RING_ID = "00000000000000000000000000000002";
    public static final String ORGANIZATIONAL_ID = "00000000000000000000000000000003";
    public static final String MAIN_ID = "00000000000000000000000000000004";
    public static final String MEDAD_ID = "00000000000000000000000000000005";
    public static final String PAD_ID = "00000000000000000000000000000006";
    public static final String PAS_ID = "00000000000000000000000000000007";
    public static final String RIPHONE_ID = "00000000000000000000000000000008";
    public static final String SAPNAMSG_ID = "00000000000000000000000000000009";

    public static final int RINGTONE_INCOMING = 1;
    public static final boolean DIRECT_CALL_ENABLED = true;
    public static boolean linphoneDisabled = false;
    /** Set from the dial pad: true places calls the riphone way, false through Linphone. */
    public static boolean riphoneMode = true;

    public static final long[] patternShort = {0, 200};
    public static final long[] patternLong = {0, 800};

    public static final long reminderIntervalOne = 86400000L;
    public static final long reminderIntervalTwo = 3 * 86400000L;
    public static final long reminderIntervalThree = 7 * 86400000L;

    public static final long maxUploadSize = 100L * 1024 * 1024;
    /** Shown under a message this version cannot display: where to get a newer one. */
    public static final String unknownMessage = downloadUrl;

    /** Whether a service (by id) is free; filled as service info arrives. */
    public static final Map<Integer, Boolean> roleFlags = new HashMap<>();

    public static final Set<String> mediaTypes = set("msgImage", "msgVideo", "msgAudio", "msgVoice", "msgFile", "msgGif");
    public static final Set<String> selectableTypes = mediaTypes;
    public static final Set<String> captionTypes = set("msgImage", "msgVideo", "msgAudio", "msgFile", "msgGif");
    public static final Set<String> messageTypes = set("msgText", "msgImage", "msgVideo", "msgAudio", "msgVoice", "msgFile",
            "msgSticker", "msgLocation", "msgGif", "msgContact", "msgCall");
    public static final Set<String> persistTypes = messageTypes;
    public static final Set<String> favoriteTypes = set("msgText", "msgImage", "msgVideo", "msgAudio", "msgVoice", "msgFile",
            "msgSticker", "msgLocation", "msgGif", "msgContact");
    public static final Set<String> jsonMessageTypes = set("msgImage", "msgVideo", "msgAudio", "msgVoice", "msgFile",
            "msgSticker", "msgLocation", "msgGif", "msgContact", "msgCall");
    public static final Set<String> serviceMessageTypes = set("groupCreate", "groupJoin", "groupLeave", "groupKick",
            "groupRemove", "groupAdmin", "groupIdentifier", "groupAccess", "groupHash", "groupName", "groupAvatar", "userJoin", "join");
    public static final Set<String> restrictedTypes = serviceMessageTypes;
    public static final Set<String> controlTypes = set("pinMessage");

    public static final Set<String> qosZeroActions = set("typing");
    public static final Set<String> qosOneActions = set("view", "like", "unlike");
    public static final Set<String> statusTrackedActions = messageTypes;

    public static final Set<String> hiddenEmojis = Collections.emptySet();
    public static final List<String> urlTrails = Arrays.asList("com", "org", "net", "ir", "io", "me", "info");

    private ApiConfig() {
    }

    private static Set<String> set(String... values) {
        return Collections.unmodifiableSet(new HashSet<>(Arrays.asList(values)));
    }
}
