/*
 * Answers the settings of an organizational flavor through ConfigProvider, which
 * AppSettings.getInstance builds when its switch reaches the case matching getFlavor. The
 * AppSettings constructor calls each method once and keeps the result. Compared with
 * BetaConfigProvider it differs only in flavor, sync, the feature row, calls, cache and contacts;
 * every other answer is the same.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class BetaOrganizationalConfigProvider implements ConfigProvider {
    /**
     * Kept by AppSettings unless the messenger.api.url system property is set.
     */
    @Override
    public final String getApiUrl() { return "https://api.beta.example/v1"; }
    @Override
    public final String getDomain() { return "beta.example"; }
    @Override
    public final String getFlavor() { return "gap_organizational"; }
    @Override
    public final boolean isLinkTrusted() { return true; }
    @Override
    public final String getBrand() { return "gap"; }
    @Override
    public final boolean isSyncEnabled() { return true; }
    /**
     * Returns a new FeatureSet per call, so AppSettings owns the one it receives.
     */
    @Override
    public final FeatureSet createFeatureSet() {
        final FeatureSet f = new FeatureSet();
        // Same row as BetaConfigProvider except that slots seven and eight are false here. Slot
        // three still follows the low-end flag, read when this runs.
        f.setFlags(true, true, !SmsApp.isLowEndDevice, false, false, false, false, false, false, false);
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
    /**
     * Turns calls on, unlike BetaConfigProvider; AppSettings.callsEnabled takes this value.
     */
    @Override
    public final boolean isCallsEnabled() { return true; }
    @Override
    public final int getVersionCode() { return 0; }
    @Override
    public final boolean isFirstRun() { return true; }
    @Override
    public final boolean isCacheEnabled() { return true; }
    @Override
    public final boolean isPremium() { return false; }
    @Override
    public final LanguageSupport createNetworkConfig() { return new LanguageSupport(); }
    /**
     * A fixed code, so the stored language never depends on the device locale.
     */
    @Override
    public final String getLanguage() { return "fa"; }
    @Override
    public final boolean isSyncOnWifi() { return false; }
    @Override
    public final StorageConfig createStorageConfig() {
        final StorageConfig f = new StorageConfig();
        // Positional row with the first four slots and the last set; the order of the arguments
        // alone fixes each meaning.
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
    public final boolean isStickersEnabled() { return true; }
    @Override
    public final boolean isBotsEnabled() { return false; }
    @Override
    public final boolean isVoiceEnabled() { return true; }
    @Override
    public final boolean isVideoEnabled() { return true; }
    @Override
    public final boolean isFileSharingEnabled() { return true; }
    @Override
    public final boolean isLocationEnabled() { return false; }
    @Override
    public final boolean isContactsEnabled() { return true; }
    @Override
    public final boolean isNewsEnabled() { return false; }
    @Override
    public final boolean isPaymentsEnabled() { return false; }
    /**
     * Evaluated once by AppSettings, so the stored debugBuild is the negated low-end flag at
     * construction time.
     */
    @Override
    public final boolean isDebugBuild() { return !SmsApp.isLowEndDevice; }
    @Override
    public final boolean isAdsEnabled() { return false; }
    @Override
    public final boolean isTestMode() { return false; }
    @Override
    public final String getJoinLinkPattern() { return "((http[s]?:\\/\\/(www\\.)?|w{3}\\.)*)((alpha\\.+(example)\\/join(\\/.*)|alpha\\.+(example)\\/(\\w{1,})))(\\/?[0-9]*)"; }
    /**
     * For media.beta.example/page/sticker_detail/9 the join-like rest group captures /9.
     */
    @Override
    public final String getStickerLinkPattern() { return "((http[s]?:\\/\\/(www\\.)?|w{3}\\.)*)((media\\.beta\\.+(example)\\/page\\/sticker_detail(\\/.*)))"; }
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
    public final String getLinkHost() { return "go.alpha.example"; }
    @Override
    public final boolean isHttpsOnly() { return false; }
}
