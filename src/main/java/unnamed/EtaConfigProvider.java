/*
 * Answers a flavor's settings through ConfigProvider. AppSettings.getInstance builds it when its
 * switch reaches the case matching getFlavor, and the constructor copies each answer once. Values
 * are constants except isDebugBuild, which reads the low-end-device flag. Both create methods
 * build a new object per call, and both link patterns use this provider's own host.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class EtaConfigProvider implements ConfigProvider {
    /**
     * Kept by AppSettings unless the messenger.api.url system property is set.
     */
    @Override
    public final String getApiUrl() { return "https://api.eta.example/v1"; }
    @Override
    public final String getDomain() { return "eta.example"; }
    @Override
    public final String getFlavor() { return "ring"; }
    @Override
    public final boolean isLinkTrusted() { return false; }
    @Override
    public final String getBrand() { return "ring"; }
    @Override
    public final boolean isSyncEnabled() { return true; }
    /**
     * Returns a new FeatureSet each call, so AppSettings' instance is unshared.
     */
    @Override
    public final FeatureSet createFeatureSet() {
        final FeatureSet f = new FeatureSet();
        // Every slot is false, so nothing in this row depends on the device.
        f.setFlags(false, false, false, false, false, false, false, false, false, false);
        return f;
    }
    @Override
    public final boolean isCompressionEnabled() { return false; }
    @Override
    public final boolean isEncryptionEnabled() { return true; }
    @Override
    public final boolean isBackupEnabled() { return false; }
    @Override
    public final boolean isDebugLogging() { return false; }
    @Override
    public final boolean isLegacyMode() { return false; }
    @Override
    public final boolean isCallsEnabled() { return false; }
    /**
     * Passed unchanged to AppSettings.versionCode.
     */
    @Override
    public final int getVersionCode() { return 2; }
    @Override
    public final boolean isFirstRun() { return false; }
    @Override
    public final boolean isCacheEnabled() { return true; }
    @Override
    public final boolean isPremium() { return true; }
    @Override
    public final LanguageSupport createNetworkConfig() { return new LanguageSupport(); }
    /**
     * Fixed code, so the stored language is the same on every device.
     */
    @Override
    public final String getLanguage() { return "en"; }
    /**
     * The only provider AppSettings can choose that answers true here.
     */
    @Override
    public final boolean isSyncOnWifi() { return true; }
    @Override
    public final StorageConfig createStorageConfig() {
        final StorageConfig f = new StorageConfig();
        // Unlike most providers, the first four slots are false and slots five to nine true, with
        // the last false. Meaning comes from position only.
        f.setFlags(false, false, false, false, true, true, true, true, true, false);
        return f;
    }
    @Override
    public final boolean isPushNotifications() { return true; }
    @Override
    public final boolean isGroupsEnabled() { return false; }
    @Override
    public final boolean isChannelsEnabled() { return false; }
    @Override
    public final boolean isSecretChatEnabled() { return true; }
    @Override
    public final boolean isStickersEnabled() { return false; }
    @Override
    public final boolean isBotsEnabled() { return false; }
    @Override
    public final boolean isVoiceEnabled() { return false; }
    @Override
    public final boolean isVideoEnabled() { return true; }
    @Override
    public final boolean isFileSharingEnabled() { return true; }
    @Override
    public final boolean isLocationEnabled() { return true; }
    @Override
    public final boolean isContactsEnabled() { return true; }
    @Override
    public final boolean isNewsEnabled() { return true; }
    @Override
    public final boolean isPaymentsEnabled() { return false; }
    /**
     * AppSettings reads this once, so it reflects the low-end flag when the singleton is built.
     */
    @Override
    public final boolean isDebugBuild() { return !SmsApp.isLowEndDevice; }
    @Override
    public final boolean isAdsEnabled() { return false; }
    @Override
    public final boolean isTestMode() { return true; }
    @Override
    public final String getJoinLinkPattern() { return "((http[s]?:\\/\\/(www\\.)?|w{3}\\.)*)((eta\\.+(example)\\/join(\\/.*)|eta\\.+(example)\\/(\\w{1,})))(\\/?[0-9]*)"; }
    /**
     * media.eta.example/page/sticker_detail/5 matches, with /5 in the final group.
     */
    @Override
    public final String getStickerLinkPattern() { return "((http[s]?:\\/\\/(www\\.)?|w{3}\\.)*)((media\\.eta\\.+(example)\\/page\\/sticker_detail(\\/.*)))"; }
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
