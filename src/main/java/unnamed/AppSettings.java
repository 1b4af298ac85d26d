/*
 * Holds the app's settings in one lazily built, process-wide instance. getInstance picks a
 * ConfigProvider by switching on a string literal, and the private constructor copies each
 * provider answer into a field once, so later provider answers are never seen by an existing
 * instance. A few fields are set here regardless of provider, and the screen options further down
 * come only from field initializers. The public fields are plain and unsynchronized, so callers
 * read and write them directly after getInstance returns.
 */
package unnamed;

public class AppSettings {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object: a
     * thread that reads a non-null reference also sees every field the constructor wrote.
     */
    private static volatile AppSettings instance;

    public String apiUrl;
    public String domain;
    public boolean syncEnabled;
    public boolean linkTrusted;
    public boolean callsEnabled;
    public boolean cacheEnabled;
    public boolean premium;
    public boolean paymentsEnabled;
    public boolean firstRun;
    public int versionCode;
    public boolean syncOnWifi;
    public boolean pushNotifications;
    public boolean groupsEnabled;
    public boolean channelsEnabled;
    public boolean secretChatEnabled;
    public boolean voiceEnabled;
    public boolean stickersEnabled;
    public boolean videoEnabled;
    public boolean fileSharingEnabled;
    public boolean botsEnabled;
    public boolean locationEnabled;
    public boolean contactsEnabled;
    public boolean newsEnabled;
    public boolean encryptionEnabled;
    public boolean backupEnabled;
    public String flavor;
    public String brand;
    public boolean debugLogging;
    public boolean legacyMode;
    public boolean offlineMode;
    public boolean debugBuild;
    public boolean syncPending;
    public boolean migrationDone;
    public boolean adsEnabled;
    public boolean testMode;
    public boolean onboardingDone;

    /**
     * Null when no provider was chosen, because only the provider fills it, unlike the two link
     * patterns, which get defaults.
     */
    public FeatureSet featureSet;

    public boolean compressionEnabled;

    public String joinLinkPattern;

    private LanguageSupport networkConfig;

    public String language;
    public StorageConfig storageConfig;

    public boolean phoneVerifyEnabled;
    public boolean proxyEnabled;

    public String stickerLinkPattern;

    public boolean webLoginEnabled;

    /**
     * Starts false and stays false when no provider is chosen; with a provider, the constructor
     * overwrites it.
     */
    public boolean inviteEnabled = false;

    public boolean autoUpdateEnabled;

    public String linkHost;

    public boolean httpsOnly;

    /** Screens and options that every flavor offers. */
    public boolean categoriesEnabled = true;
    public boolean categoriesEnabledByDefault = true;
    public boolean pinnedEnabled = true;
    public boolean ivrEnabled = true;
    public boolean changelogEnabled = true;
    public boolean chatSearchFabEnabled = true;
    public boolean callsTabEnabled = true;
    public boolean changeUxEnabled = true;
    public boolean changeThemeEnabled = true;
    public boolean quickConversationEnabled = true;

    /**
     * The system property that, when set, replaces the provider's API address (scheme, host, port
     * and path), so that runs and tests reach a server on this machine.
     */
    public static final String API_URL_PROPERTY = "messenger.api.url";

    /**
     * Accepts a null provider. In that case only the two pattern defaults and the field
     * initializers apply, and every other field keeps its Java default of null, false or 0.
     */
    private AppSettings(ConfigProvider config) {
            // Set before the null check so both link patterns are non-null even without a
            // provider; a provider replaces them near the end of the copy.
            joinLinkPattern = "((http[s]?:\\/\\/(www\\.)?|w{3}\\.)*)((alpha\\.+(example)\\/join(\\/.*)|alpha\\.+(example)\\/(\\w{1,})))(\\/?[0-9]*)";
            stickerLinkPattern = "((http[s]?:\\/\\/(www\\.)?|w{3}\\.)*)((media\\.alpha\\.+(example)\\/page\\/sticker_detail(\\/.*)))";
            if (config != null) {
                // System.getProperty returns the property when set, else the provider's URL. With
                // the property unset this is the provider's v1 address; with it set, the provider
                // value is ignored entirely.
                this.apiUrl = System.getProperty(API_URL_PROPERTY, config.getApiUrl());
                this.domain = config.getDomain();
                this.flavor = config.getFlavor();
                this.linkTrusted = config.isLinkTrusted();
                this.brand = config.getBrand();
                this.syncEnabled = config.isSyncEnabled();
                // Each shown provider builds a new FeatureSet and StorageConfig per call, so this
                // instance holds objects no other caller of the provider received.
                this.featureSet = config.createFeatureSet();
                this.compressionEnabled = config.isCompressionEnabled();
                this.encryptionEnabled = config.isEncryptionEnabled();
                this.backupEnabled = config.isBackupEnabled();
                this.debugLogging = config.isDebugLogging();
                this.legacyMode = config.isLegacyMode();
                this.callsEnabled = config.isCallsEnabled();
                this.versionCode = config.getVersionCode();
                this.firstRun = config.isFirstRun();
                this.cacheEnabled = config.isCacheEnabled();
                this.premium = config.isPremium();
                this.networkConfig = config.createNetworkConfig();
                // Some providers compute this from the device default and others return a fixed
                // code; either way it is captured once here.
                this.language = config.getLanguage();
                this.syncOnWifi = config.isSyncOnWifi();
                this.storageConfig = config.createStorageConfig();
                this.pushNotifications = config.isPushNotifications();
                this.groupsEnabled = config.isGroupsEnabled();
                this.channelsEnabled = config.isChannelsEnabled();
                this.secretChatEnabled = config.isSecretChatEnabled();
                this.stickersEnabled = config.isStickersEnabled();
                this.botsEnabled = config.isBotsEnabled();
                this.voiceEnabled = config.isVoiceEnabled();
                this.videoEnabled = config.isVideoEnabled();
                this.fileSharingEnabled = config.isFileSharingEnabled();
                this.locationEnabled = config.isLocationEnabled();
                this.contactsEnabled = config.isContactsEnabled();
                this.newsEnabled = config.isNewsEnabled();
                this.paymentsEnabled = config.isPaymentsEnabled();
                // offlineMode, syncPending, migrationDone and onboardingDone are fixed in this
                // block rather than asked of the provider: the first three start false and
                // onboarding starts done.
                this.offlineMode = false;
                // The shown providers derive this from SmsApp.isLowEndDevice, so the flag's value
                // at construction is what stays.
                this.debugBuild = config.isDebugBuild();
                this.syncPending = false;
                this.migrationDone = false;
                this.adsEnabled = config.isAdsEnabled();
                this.testMode = config.isTestMode();
                this.onboardingDone = true;
                this.joinLinkPattern = config.getJoinLinkPattern();
                this.stickerLinkPattern = config.getStickerLinkPattern();
                this.webLoginEnabled = config.isWebLoginEnabled();
                this.phoneVerifyEnabled = config.isPhoneVerifyEnabled();
                // Overwrites the false initializer; only this line changes inviteEnabled during
                // construction.
                this.inviteEnabled = config.isInviteEnabled();
                this.proxyEnabled = config.isProxyEnabled();
                this.autoUpdateEnabled = config.isAutoUpdateEnabled();
                this.linkHost = config.getLinkHost();
                this.httpsOnly = config.isHttpsOnly();
            }
    }

    /**
     * The unsynchronized first test keeps the common path lock-free. The second test, inside the
     * lock, stops two threads that both saw null from building two instances.
     */
    public static AppSettings getInstance() {
        if (instance == null) {
            synchronized (AppSettings.class) {
                if (instance == null) {
                    // The literal selects the case, and as written it lands on the riphone case,
                    // so EpsilonConfigProvider is built. Any literal matching no case goes to
                    // default.
                    ConfigProvider provider;
                    // The build flavor is fixed at compile time.
                    switch ("riphone") {
                        case "gap":
                            provider = new AlphaConfigProvider();
                            break;
                        case "cafe_bazaar":
                            provider = new CafeBazaarConfigProvider();
                            break;
                        case "messenger4b":
                            provider = new BetaConfigProvider();
                            break;
                        case "zaeim":
                            provider = new ThetaConfigProvider();
                            break;
                        case "gap_organizational":
                            provider = new BetaOrganizationalConfigProvider();
                            break;
                        case "medad":
                            provider = new IotaConfigProvider();
                            break;
                        case "pad":
                            provider = new KappaConfigProvider();
                            break;
                        case "pas":
                            provider = new GammaConfigProvider();
                            break;
                        case "sapnamsg":
                            provider = new DeltaConfigProvider();
                            break;
                        case "riphone":
                            provider = new EpsilonConfigProvider();
                            break;
                        case "ring":
                            provider = new EtaConfigProvider();
                            break;
                        // An unknown flavor throws nothing here; the null provider just leaves the
                        // defaults described at the constructor.
                        default:
                            provider = null;
                            break;
                    }
                    // Assigned only after the constructor returns. If a provider method throws,
                    // instance stays null and the next call tries again.
                    instance = new AppSettings(provider);
                }
            }
        }
        // Every later call returns this same object, so a field written by one caller is seen by
        // all others.
        return instance;
    }

}
