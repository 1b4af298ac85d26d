/*
 * Answers the settings of the flavor that AppSettings.getInstance currently selects, since its
 * switch literal matches this class's getFlavor string. The AppSettings constructor calls each
 * method once and keeps the result. createFeatureSet and isDebugBuild read the low-end-device flag
 * when called, and both create methods return new objects. Among the providers AppSettings can
 * choose, only this one turns on ads and proxy.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class EpsilonConfigProvider implements ConfigProvider {
    /**
     * Replaced whenever the messenger.api.url system property is set.
     */
    @Override
    public final String getApiUrl() { return "https://api.epsilon.zeta.example/v1"; }
    @Override
    public final String getDomain() { return "epsilon.zeta.example"; }
    @Override
    public final String getFlavor() { return "riphone"; }
    @Override
    public final boolean isLinkTrusted() { return true; }
    @Override
    public final String getBrand() { return "riphone"; }
    @Override
    public final boolean isSyncEnabled() { return true; }
    /**
     * Builds a new FeatureSet per call, so the one AppSettings keeps is its own.
     */
    @Override
    public final FeatureSet createFeatureSet() {
        final FeatureSet f = new FeatureSet();
        // Slots three and five follow the device and are false when SmsApp.isLowEndDevice is set,
        // read at call time. Example: on a low-end device the row is true, true, false, true,
        // false, true, then four false.
        f.setFlags(true, true, !SmsApp.isLowEndDevice, true, !SmsApp.isLowEndDevice, true, false, false, false, false);
        return f;
    }
    @Override
    public final boolean isCompressionEnabled() { return false; }
    @Override
    public final boolean isEncryptionEnabled() { return false; }
    @Override
    public final boolean isBackupEnabled() { return false; }
    @Override
    public final boolean isDebugLogging() { return false; }
    @Override
    public final boolean isLegacyMode() { return false; }
    @Override
    public final boolean isCallsEnabled() { return false; }
    /**
     * Copied as-is into AppSettings.versionCode.
     */
    @Override
    public final int getVersionCode() { return 1; }
    @Override
    public final boolean isFirstRun() { return true; }
    @Override
    public final boolean isCacheEnabled() { return true; }
    @Override
    public final boolean isPremium() { return true; }
    @Override
    public final LanguageSupport createNetworkConfig() { return new LanguageSupport(); }
    /**
     * Fixed, so AppSettings.language is independent of the device locale.
     */
    @Override
    public final String getLanguage() { return "fa"; }
    @Override
    public final boolean isSyncOnWifi() { return false; }
    @Override
    public final StorageConfig createStorageConfig() {
        final StorageConfig f = new StorageConfig();
        // Same as the common row except the last slot is false.
        f.setFlags(true, true, true, true, false, false, false, false, false, false);
        return f;
    }
    @Override
    public final boolean isPushNotifications() { return false; }
    @Override
    public final boolean isGroupsEnabled() { return true; }
    @Override
    public final boolean isChannelsEnabled() { return false; }
    @Override
    public final boolean isSecretChatEnabled() { return true; }
    @Override
    public final boolean isStickersEnabled() { return false; }
    @Override
    public final boolean isBotsEnabled() { return false; }
    @Override
    public final boolean isVoiceEnabled() { return true; }
    @Override
    public final boolean isVideoEnabled() { return false; }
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
     * Captured once at AppSettings construction, matching the low-end flag's state at that time.
     */
    @Override
    public final boolean isDebugBuild() { return !SmsApp.isLowEndDevice; }
    @Override
    public final boolean isAdsEnabled() { return true; }
    @Override
    public final boolean isTestMode() { return true; }
    @Override
    public final String getJoinLinkPattern() { return "((http[s]?:\\/\\/(www\\.)?|w{3}\\.)*)((zeta\\.+(example)\\/join(\\/.*)|zeta\\.+(example)\\/(\\w{1,})))(\\/?[0-9]*)"; }
    /**
     * Sticker links need the full media.epsilon.zeta host;
     * media.epsilon.zeta.example/page/sticker_detail/3 captures /3.
     */
    @Override
    public final String getStickerLinkPattern() { return "((http[s]?:\\/\\/(www\\.)?|w{3}\\.)*)((media\\.epsilon\\.zeta\\.+(example)\\/page\\/sticker_detail(\\/.*)))"; }
    @Override
    public final boolean isWebLoginEnabled() { return false; }
    @Override
    public final boolean isPhoneVerifyEnabled() { return false; }
    @Override
    public final boolean isInviteEnabled() { return false; }
    @Override
    public final boolean isProxyEnabled() { return true; }
    @Override
    public final boolean isAutoUpdateEnabled() { return true; }
    /**
     * Unlike most providers here, whose host is the alpha one, this returns this flavor's own link
     * host.
     */
    @Override
    public final String getLinkHost() { return "go.epsilon.zeta.example"; }
    @Override
    public final boolean isHttpsOnly() { return false; }
}
