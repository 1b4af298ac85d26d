/*
 * Answers another flavor's settings through ConfigProvider. AppSettings.getInstance builds it when
 * its switch reaches the case matching getFlavor, and the constructor copies each answer into a
 * field once. Values are constants except the low-end-device checks in createFeatureSet and
 * isDebugBuild. The two create methods return a new object on every call, so callers never share
 * one.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class BetaConfigProvider implements ConfigProvider {
    /**
     * Used by AppSettings only when the messenger.api.url system property is unset.
     */
    @Override
    public final String getApiUrl() { return "https://api.beta.example/v1"; }
    @Override
    public final String getDomain() { return "beta.example"; }
    @Override
    public final String getFlavor() { return "messenger4b"; }
    @Override
    public final boolean isLinkTrusted() { return true; }
    @Override
    public final String getBrand() { return "gap"; }
    @Override
    public final boolean isSyncEnabled() { return false; }
    /**
     * Slot three follows the device: it is false when SmsApp.isLowEndDevice is set and true
     * otherwise, read at call time. Example: on a low-end device the row becomes true, true,
     * false, then the seven constants.
     */
    @Override
    public final FeatureSet createFeatureSet() {
        final FeatureSet f = new FeatureSet();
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
    public final boolean isDebugLogging() { return true; }
    @Override
    public final boolean isLegacyMode() { return false; }
    @Override
    public final boolean isCallsEnabled() { return false; }
    @Override
    public final int getVersionCode() { return 0; }
    @Override
    public final boolean isFirstRun() { return true; }
    @Override
    public final boolean isCacheEnabled() { return false; }
    @Override
    public final boolean isPremium() { return false; }
    @Override
    public final LanguageSupport createNetworkConfig() { return new LanguageSupport(); }
    /**
     * Fixed rather than taken from the device locale, so AppSettings.language is the same on every
     * device for this flavor.
     */
    @Override
    public final String getLanguage() { return "fa"; }
    @Override
    public final boolean isSyncOnWifi() { return false; }
    /**
     * Ten positional booleans; this row, with the first four slots and the last set, is the one
     * most providers here return.
     */
    @Override
    public final StorageConfig createStorageConfig() {
        final StorageConfig f = new StorageConfig();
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
    public final boolean isContactsEnabled() { return false; }
    @Override
    public final boolean isNewsEnabled() { return false; }
    @Override
    public final boolean isPaymentsEnabled() { return false; }
    /**
     * Read when AppSettings is built, so the low-end flag's value at that moment decides the
     * stored debugBuild.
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
     * Needs the beta media subdomain and the sticker_detail page;
     * media.beta.example/page/sticker_detail/7 leaves /7 in the last group.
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
