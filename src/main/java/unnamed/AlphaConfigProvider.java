/*
 * Answers one flavor's settings through ConfigProvider. AppSettings.getInstance creates it when
 * its switch reaches the case equal to this class's getFlavor string. The AppSettings constructor
 * then copies each answer into a field exactly once. Most methods return constants. getLanguage
 * and isDebugBuild read app state when called, and the two create methods build a new object per
 * call, so no FeatureSet or StorageConfig is shared between callers.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class AlphaConfigProvider implements ConfigProvider {
    /**
     * AppSettings keeps this only when the messenger.api.url system property is unset; a set
     * property replaces the whole address.
     */
    @Override
    public final String getApiUrl() { return "https://api.alpha.example/v1"; }
    @Override
    public final String getDomain() { return "alpha.example"; }
    @Override
    public final String getFlavor() { return "gap"; }
    @Override
    public final boolean isLinkTrusted() { return true; }
    @Override
    public final String getBrand() { return "gap"; }
    @Override
    public final boolean isSyncEnabled() { return true; }
    @Override
    public final FeatureSet createFeatureSet() {
        final FeatureSet f = new FeatureSet();
        // Ten booleans matched by position alone, and swapping two of them still compiles, so when
        // editing, compare the same slot across providers. Every slot here is a constant, so the
        // row is the same on any device.
        f.setFlags(true, true, true, false, false, false, true, true, false, false);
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
     * Resolved through LocaleUtils on every call, so AppSettings stores whatever default that
     * reports when the singleton is built, not a fixed code.
     */
    @Override
    public final String getLanguage() { return LocaleUtils.getDefaultLanguage(); }
    @Override
    public final boolean isSyncOnWifi() { return false; }
    @Override
    public final StorageConfig createStorageConfig() {
        final StorageConfig f = new StorageConfig();
        f.setFlags(true, true, true, true, false, false, false, false, false, true);
        return f;
    }
    @Override
    public final boolean isPushNotifications() { return true; }
    @Override
    public final boolean isGroupsEnabled() { return true; }
    @Override
    public final boolean isChannelsEnabled() { return true; }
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
    public final boolean isFileSharingEnabled() { return true; }
    @Override
    public final boolean isLocationEnabled() { return true; }
    @Override
    public final boolean isContactsEnabled() { return true; }
    @Override
    public final boolean isNewsEnabled() { return true; }
    @Override
    public final boolean isPaymentsEnabled() { return true; }
    /**
     * True unless SmsApp.isLowEndDevice is set. AppSettings reads it once, so flipping the flag
     * afterwards leaves the stored debugBuild unchanged.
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
     * Same optional prefix, then the media subdomain and the sticker_detail page; for
     * media.alpha.example/page/sticker_detail/42 the final group captures /42.
     */
    @Override
    public final String getStickerLinkPattern() { return "((http[s]?:\\/\\/(www\\.)?|w{3}\\.)*)((media\\.alpha\\.+(example)\\/page\\/sticker_detail(\\/.*)))"; }
    @Override
    public final boolean isWebLoginEnabled() { return true; }
    @Override
    public final boolean isPhoneVerifyEnabled() { return true; }
    @Override
    public final boolean isInviteEnabled() { return true; }
    @Override
    public final boolean isProxyEnabled() { return false; }
    @Override
    public final boolean isAutoUpdateEnabled() { return true; }
    @Override
    public final String getLinkHost() { return "go.alpha.example"; }
    @Override
    public final boolean isHttpsOnly() { return true; }
}
