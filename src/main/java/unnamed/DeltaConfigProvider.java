/*
 * Answers a flavor's settings through ConfigProvider. AppSettings.getInstance builds it when its
 * switch reaches the case matching getFlavor, and the constructor copies every answer once. All
 * answers are constants except isDebugBuild, which reads the low-end-device flag. The create
 * methods build a new object each call. Both link patterns name this provider's own host, while
 * getLinkHost returns the alpha host.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class DeltaConfigProvider implements ConfigProvider {
    /**
     * AppSettings uses this only while the messenger.api.url system property is unset.
     */
    @Override
    public final String getApiUrl() { return "https://api.delta.example/v1"; }
    @Override
    public final String getDomain() { return "delta.example"; }
    @Override
    public final String getFlavor() { return "sapnamsg"; }
    @Override
    public final boolean isLinkTrusted() { return false; }
    @Override
    public final String getBrand() { return "sapna"; }
    @Override
    public final boolean isSyncEnabled() { return false; }
    /**
     * A new FeatureSet per call, so AppSettings' copy is not shared with other callers.
     */
    @Override
    public final FeatureSet createFeatureSet() {
        final FeatureSet f = new FeatureSet();
        // Only slot seven is true and every slot is constant, so the row is identical on every
        // device.
        f.setFlags(false, false, false, false, false, false, true, false, false, false);
        return f;
    }
    @Override
    public final boolean isCompressionEnabled() { return true; }
    @Override
    public final boolean isEncryptionEnabled() { return true; }
    @Override
    public final boolean isBackupEnabled() { return true; }
    @Override
    public final boolean isDebugLogging() { return true; }
    @Override
    public final boolean isLegacyMode() { return false; }
    @Override
    public final boolean isCallsEnabled() { return false; }
    @Override
    public final int getVersionCode() { return 0; }
    /**
     * AppSettings copies this directly into firstRun, so this flavor's settings start with it
     * false.
     */
    @Override
    public final boolean isFirstRun() { return false; }
    @Override
    public final boolean isCacheEnabled() { return true; }
    @Override
    public final boolean isPremium() { return false; }
    @Override
    public final LanguageSupport createNetworkConfig() { return new LanguageSupport(); }
    @Override
    public final String getLanguage() { return "fa"; }
    @Override
    public final boolean isSyncOnWifi() { return false; }
    @Override
    public final StorageConfig createStorageConfig() {
        final StorageConfig f = new StorageConfig();
        // Positional row with the first four slots and the last set; meaning rests on argument
        // order alone.
        f.setFlags(true, true, true, true, false, false, false, false, false, true);
        return f;
    }
    @Override
    public final boolean isPushNotifications() { return true; }
    @Override
    public final boolean isGroupsEnabled() { return false; }
    @Override
    public final boolean isChannelsEnabled() { return false; }
    @Override
    public final boolean isSecretChatEnabled() { return false; }
    @Override
    public final boolean isStickersEnabled() { return false; }
    @Override
    public final boolean isBotsEnabled() { return false; }
    @Override
    public final boolean isVoiceEnabled() { return true; }
    @Override
    public final boolean isVideoEnabled() { return false; }
    @Override
    public final boolean isFileSharingEnabled() { return false; }
    @Override
    public final boolean isLocationEnabled() { return false; }
    @Override
    public final boolean isContactsEnabled() { return false; }
    @Override
    public final boolean isNewsEnabled() { return true; }
    @Override
    public final boolean isPaymentsEnabled() { return true; }
    /**
     * Read once by AppSettings; the stored debugBuild is true only when the device was not marked
     * low end at that moment.
     */
    @Override
    public final boolean isDebugBuild() { return !SmsApp.isLowEndDevice; }
    @Override
    public final boolean isAdsEnabled() { return false; }
    @Override
    public final boolean isTestMode() { return false; }
    @Override
    public final String getJoinLinkPattern() { return "((http[s]?:\\/\\/(www\\.)?|w{3}\\.)*)((delta\\.+(example)\\/join(\\/.*)|delta\\.+(example)\\/(\\w{1,})))(\\/?[0-9]*)"; }
    /**
     * Needs the media subdomain; media.delta.example/page/sticker_detail/4 captures /4 in the last
     * group.
     */
    @Override
    public final String getStickerLinkPattern() { return "((http[s]?:\\/\\/(www\\.)?|w{3}\\.)*)((media\\.delta\\.+(example)\\/page\\/sticker_detail(\\/.*)))"; }
    @Override
    public final boolean isWebLoginEnabled() { return false; }
    @Override
    public final boolean isPhoneVerifyEnabled() { return false; }
    @Override
    public final boolean isInviteEnabled() { return false; }
    @Override
    public final boolean isProxyEnabled() { return false; }
    @Override
    public final boolean isAutoUpdateEnabled() { return true; }
    @Override
    public final String getLinkHost() { return "go.alpha.example"; }
    @Override
    public final boolean isHttpsOnly() { return false; }
}
