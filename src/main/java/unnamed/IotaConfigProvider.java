/*
 * Answers a flavor's settings through ConfigProvider. AppSettings.getInstance builds it when its
 * switch reaches the case matching getFlavor, and the constructor copies each answer once.
 * createFeatureSet and isDebugBuild read the low-end-device flag at call time, and each create
 * method returns a new object. It shares the alpha API address, domain and link patterns but
 * returns its own link host.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class IotaConfigProvider implements ConfigProvider {
    /**
     * Used by AppSettings only while the messenger.api.url system property is unset.
     */
    @Override
    public final String getApiUrl() { return "https://api.alpha.example/v1"; }
    @Override
    public final String getDomain() { return "alpha.example"; }
    @Override
    public final String getFlavor() { return "medad"; }
    @Override
    public final boolean isLinkTrusted() { return false; }
    @Override
    public final String getBrand() { return "medad"; }
    @Override
    public final boolean isSyncEnabled() { return true; }
    /**
     * Returns a new FeatureSet each call, so AppSettings' copy is not shared.
     */
    @Override
    public final FeatureSet createFeatureSet() {
        final FeatureSet f = new FeatureSet();
        // Slot three follows the device: false on a low-end device, true otherwise. The other
        // slots are constants, so a low-end device gets true, true, false, false, false, false,
        // true, true, false, false.
        f.setFlags(true, true, !SmsApp.isLowEndDevice, false, false, false, true, true, false, false);
        return f;
    }
    @Override
    public final boolean isCompressionEnabled() { return true; }
    @Override
    public final boolean isEncryptionEnabled() { return true; }
    @Override
    public final boolean isBackupEnabled() { return true; }
    @Override
    public final boolean isDebugLogging() { return false; }
    @Override
    public final boolean isLegacyMode() { return true; }
    @Override
    public final boolean isCallsEnabled() { return true; }
    @Override
    public final int getVersionCode() { return 0; }
    @Override
    public final boolean isFirstRun() { return true; }
    @Override
    public final boolean isCacheEnabled() { return true; }
    @Override
    public final boolean isPremium() { return true; }
    @Override
    public final LanguageSupport createNetworkConfig() { return new LanguageSupport(); }
    /**
     * Fixed code rather than the device default, so every device stores the same language.
     */
    @Override
    public final String getLanguage() { return "fa"; }
    @Override
    public final boolean isSyncOnWifi() { return false; }
    @Override
    public final StorageConfig createStorageConfig() {
        final StorageConfig f = new StorageConfig();
        // The common row: the first four slots and the last one set, matched by position only.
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
    public final boolean isSecretChatEnabled() { return true; }
    @Override
    public final boolean isStickersEnabled() { return true; }
    @Override
    public final boolean isBotsEnabled() { return false; }
    @Override
    public final boolean isVoiceEnabled() { return true; }
    @Override
    public final boolean isVideoEnabled() { return true; }
    @Override
    public final boolean isFileSharingEnabled() { return false; }
    @Override
    public final boolean isLocationEnabled() { return true; }
    @Override
    public final boolean isContactsEnabled() { return true; }
    @Override
    public final boolean isNewsEnabled() { return true; }
    @Override
    public final boolean isPaymentsEnabled() { return true; }
    /**
     * AppSettings reads this once; its stored debugBuild is the negated low-end flag at
     * construction.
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
     * media.alpha.example/page/sticker_detail/8 matches, capturing /8 in the last group.
     */
    @Override
    public final String getStickerLinkPattern() { return "((http[s]?:\\/\\/(www\\.)?|w{3}\\.)*)((media\\.alpha\\.+(example)\\/page\\/sticker_detail(\\/.*)))"; }
    @Override
    public final boolean isWebLoginEnabled() { return false; }
    @Override
    public final boolean isPhoneVerifyEnabled() { return true; }
    @Override
    public final boolean isInviteEnabled() { return false; }
    @Override
    public final boolean isProxyEnabled() { return false; }
    @Override
    public final boolean isAutoUpdateEnabled() { return true; }
    @Override
    public final String getLinkHost() { return "go.iota.example"; }
    @Override
    public final boolean isHttpsOnly() { return false; }
}
