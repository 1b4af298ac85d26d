/*
 * Answers a flavor's settings through ConfigProvider. AppSettings.getInstance builds it when its
 * switch reaches the case matching getFlavor, and the constructor copies each answer once. Values
 * are constants except isDebugBuild, which reads the low-end-device flag. Both create methods
 * return new objects per call. Among the providers AppSettings can choose, only this one turns
 * bots on.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class KappaConfigProvider implements ConfigProvider {
    /**
     * AppSettings replaces this whenever the messenger.api.url system property is set.
     */
    @Override
    public final String getApiUrl() { return "https://api.kappa.example/v1"; }
    @Override
    public final String getDomain() { return "kappa.example"; }
    @Override
    public final String getFlavor() { return "pad"; }
    @Override
    public final boolean isLinkTrusted() { return false; }
    @Override
    public final String getBrand() { return "pad"; }
    @Override
    public final boolean isSyncEnabled() { return true; }
    /**
     * Builds a fresh FeatureSet per call, so AppSettings owns the one it stores.
     */
    @Override
    public final FeatureSet createFeatureSet() {
        final FeatureSet f = new FeatureSet();
        // Every slot is constant: slots one, seven and eight are true and the rest false, so the
        // row is the same on every device.
        f.setFlags(true, false, false, false, false, false, true, true, false, false);
        return f;
    }
    @Override
    public final boolean isCompressionEnabled() { return false; }
    @Override
    public final boolean isEncryptionEnabled() { return true; }
    @Override
    public final boolean isBackupEnabled() { return true; }
    @Override
    public final boolean isDebugLogging() { return false; }
    @Override
    public final boolean isLegacyMode() { return false; }
    @Override
    public final boolean isCallsEnabled() { return false; }
    /**
     * Copied unchanged into AppSettings.versionCode.
     */
    @Override
    public final int getVersionCode() { return 1; }
    @Override
    public final boolean isFirstRun() { return true; }
    @Override
    public final boolean isCacheEnabled() { return false; }
    @Override
    public final boolean isPremium() { return false; }
    @Override
    public final LanguageSupport createNetworkConfig() { return new LanguageSupport(); }
    /**
     * Fixed, so AppSettings.language never depends on the device locale.
     */
    @Override
    public final String getLanguage() { return "fa"; }
    @Override
    public final boolean isSyncOnWifi() { return false; }
    @Override
    public final StorageConfig createStorageConfig() {
        final StorageConfig f = new StorageConfig();
        // The common positional row with the first four slots and the last one set.
        f.setFlags(true, true, true, true, false, false, false, false, false, true);
        return f;
    }
    @Override
    public final boolean isPushNotifications() { return true; }
    @Override
    public final boolean isGroupsEnabled() { return true; }
    @Override
    public final boolean isChannelsEnabled() { return false; }
    @Override
    public final boolean isSecretChatEnabled() { return false; }
    @Override
    public final boolean isStickersEnabled() { return false; }
    @Override
    public final boolean isBotsEnabled() { return true; }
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
     * Evaluated once by AppSettings, so the low-end flag's value at construction decides the
     * stored debugBuild.
     */
    @Override
    public final boolean isDebugBuild() { return !SmsApp.isLowEndDevice; }
    @Override
    public final boolean isAdsEnabled() { return false; }
    @Override
    public final boolean isTestMode() { return true; }
    @Override
    public final String getJoinLinkPattern() { return "((http[s]?:\\/\\/(www\\.)?|w{3}\\.)*)((alpha\\.+(example)\\/join(\\/.*)|alpha\\.+(example)\\/(\\w{1,})))(\\/?[0-9]*)"; }
    /**
     * For media.alpha.example/page/sticker_detail/11 the final group captures /11.
     */
    @Override
    public final String getStickerLinkPattern() { return "((http[s]?:\\/\\/(www\\.)?|w{3}\\.)*)((media\\.alpha\\.+(example)\\/page\\/sticker_detail(\\/.*)))"; }
    @Override
    public final boolean isWebLoginEnabled() { return true; }
    @Override
    public final boolean isPhoneVerifyEnabled() { return true; }
    @Override
    public final boolean isInviteEnabled() { return false; }
    @Override
    public final boolean isProxyEnabled() { return false; }
    @Override
    public final boolean isAutoUpdateEnabled() { return true; }
    /**
     * This provider's own link host; its link patterns still match the alpha host.
     */
    @Override
    public final String getLinkHost() { return "go.kappa.example"; }
    @Override
    public final boolean isHttpsOnly() { return false; }
}
