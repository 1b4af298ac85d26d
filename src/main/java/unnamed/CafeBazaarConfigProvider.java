/*
 * Answers this flavor's settings through ConfigProvider, and AppSettings.getInstance creates it
 * when its switch reaches the case matching getFlavor. Every answer equals AlphaConfigProvider's
 * except the flavor string, so a change to a shared value needs making in both classes. The
 * AppSettings constructor calls each method once. getLanguage and isDebugBuild read state at that
 * moment, and the two create methods return new objects.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class CafeBazaarConfigProvider implements ConfigProvider {
    /**
     * Replaced in AppSettings whenever the messenger.api.url system property is set.
     */
    @Override
    public final String getApiUrl() { return "https://api.alpha.example/v1"; }
    @Override
    public final String getDomain() { return "alpha.example"; }
    @Override
    public final String getFlavor() { return "cafe_bazaar"; }
    @Override
    public final boolean isLinkTrusted() { return true; }
    @Override
    public final String getBrand() { return "gap"; }
    @Override
    public final boolean isSyncEnabled() { return true; }
    @Override
    public final FeatureSet createFeatureSet() {
        final FeatureSet f = new FeatureSet();
        // Ten positional booleans, all constant here, so the row does not vary by device. A
        // reordered argument still compiles, so check slot by slot against the other providers.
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
     * Comes from LocaleUtils on each call, so AppSettings keeps whatever default language that
     * reports when the singleton is built.
     */
    @Override
    public final String getLanguage() { return LocaleUtils.getDefaultLanguage(); }
    @Override
    public final boolean isSyncOnWifi() { return false; }
    @Override
    public final StorageConfig createStorageConfig() {
        final StorageConfig f = new StorageConfig();
        // Same positional row as most providers here: the first four slots and the last are true.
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
     * The negated low-end flag, captured once by AppSettings, so later changes to
     * SmsApp.isLowEndDevice are not seen.
     */
    @Override
    public final boolean isDebugBuild() { return !SmsApp.isLowEndDevice; }
    @Override
    public final boolean isAdsEnabled() { return false; }
    @Override
    public final boolean isTestMode() { return true; }
    @Override
    public final String getJoinLinkPattern() { return "((http[s]?:\\/\\/(www\\.)?|w{3}\\.)*)((alpha\\.+(example)\\/join(\\/.*)|alpha\\.+(example)\\/(\\w{1,})))(\\/?[0-9]*)"; }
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
    /**
     * Only this class and AlphaConfigProvider answer true here among the providers AppSettings can
     * choose.
     */
    @Override
    public final boolean isHttpsOnly() { return true; }
}
