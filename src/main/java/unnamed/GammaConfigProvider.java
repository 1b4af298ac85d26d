/*
 * Answers a flavor's settings through ConfigProvider. AppSettings.getInstance builds it when its
 * switch reaches the case matching getFlavor, and the AppSettings constructor copies every answer
 * once. Everything is constant except isDebugBuild, which reads the low-end-device flag. The
 * create methods make new objects per call. Its link patterns match the alpha host, while
 * getLinkHost returns its own host.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class GammaConfigProvider implements ConfigProvider {
    /**
     * AppSettings keeps this unless the messenger.api.url system property is set.
     */
    @Override
    public final String getApiUrl() { return "https://api.gamma.example/v1"; }
    @Override
    public final String getDomain() { return "gamma.example"; }
    @Override
    public final String getFlavor() { return "pas"; }
    @Override
    public final boolean isLinkTrusted() { return false; }
    @Override
    public final String getBrand() { return "pas"; }
    @Override
    public final boolean isSyncEnabled() { return true; }
    /**
     * A fresh FeatureSet per call, so AppSettings holds an object no other caller received.
     */
    @Override
    public final FeatureSet createFeatureSet() {
        final FeatureSet f = new FeatureSet();
        // All ten slots are constants: the first two and the last four are true. Swapping
        // arguments still compiles, so check position by position.
        f.setFlags(true, true, false, false, false, false, true, true, true, true);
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
     * Fixed, so AppSettings.language does not follow the device locale.
     */
    @Override
    public final String getLanguage() { return "fa"; }
    @Override
    public final boolean isSyncOnWifi() { return false; }
    @Override
    public final StorageConfig createStorageConfig() {
        final StorageConfig f = new StorageConfig();
        // The common positional row with the first four slots and the last set.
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
     * Captured once when AppSettings is built, so a later change to the low-end flag is not
     * reflected.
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
     * Example: media.alpha.example/page/sticker_detail/6 leaves /6 in the last group.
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
    /**
     * Among the providers AppSettings can choose, only this one answers false here.
     */
    @Override
    public final boolean isAutoUpdateEnabled() { return false; }
    @Override
    public final String getLinkHost() { return "go.gammas.example"; }
    @Override
    public final boolean isHttpsOnly() { return false; }
}
