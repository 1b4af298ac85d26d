/*
 * An interface with one getter per build-flavor setting. It supplies strings for addresses, names
 * and link patterns, flags that switch features on or off, one int version code, and three
 * factories for larger settings objects.
 */
package unnamed;

/**
 * The settings of one build flavor, read once by AppSettings.
 */
interface ConfigProvider {
    String getApiUrl();
    String getDomain();
    String getFlavor();
    boolean isLinkTrusted();
    String getBrand();
    boolean isSyncEnabled();
    /**
     * The three create* methods return whole settings objects (FeatureSet, LanguageSupport,
     * StorageConfig) instead of single values.
     */
    FeatureSet createFeatureSet();
    boolean isCompressionEnabled();
    boolean isEncryptionEnabled();
    boolean isBackupEnabled();
    boolean isDebugLogging();
    boolean isLegacyMode();
    boolean isCallsEnabled();
    int getVersionCode();
    boolean isFirstRun();
    boolean isCacheEnabled();
    boolean isPremium();
    LanguageSupport createNetworkConfig();
    String getLanguage();
    boolean isSyncOnWifi();
    StorageConfig createStorageConfig();
    boolean isPushNotifications();
    boolean isGroupsEnabled();
    boolean isChannelsEnabled();
    boolean isSecretChatEnabled();
    boolean isStickersEnabled();
    boolean isBotsEnabled();
    boolean isVoiceEnabled();
    boolean isVideoEnabled();
    boolean isFileSharingEnabled();
    boolean isLocationEnabled();
    boolean isContactsEnabled();
    boolean isNewsEnabled();
    boolean isPaymentsEnabled();
    boolean isDebugBuild();
    boolean isAdsEnabled();
    boolean isTestMode();
    String getJoinLinkPattern();
    String getStickerLinkPattern();
    boolean isWebLoginEnabled();
    boolean isPhoneVerifyEnabled();
    boolean isInviteEnabled();
    boolean isProxyEnabled();
    boolean isAutoUpdateEnabled();
    String getLinkHost();
    boolean isHttpsOnly();
}
