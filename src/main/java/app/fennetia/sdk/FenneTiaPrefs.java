/*
 * Stores and reads the SDK's local state in Android SharedPreferences through static getters and
 * setters, keyed by a preferences file name plus a key. Server sign-in results enter through
 * saveRegisterResult, saveLoginResult, saveFacebookLoginResult and saveFacebookConnectResult.
 * These write the user record, then call helpers that store ad statistics, refill timing and, for
 * most of them, remote strings, drawables, forms, configs, document URLs, ccr weights and retry
 * settings, and finally push a summary of the stored values to OneSignal as tags. Reads go through
 * private helpers that open the file in MODE_PRIVATE and return a default when a key is absent.
 * Writes use apply(), so new values are visible in memory at once and reach disk later. The stored
 * user id also drives deterministic bucketing (A/B group, ccr option, rollout percent), and an int
 * bit history tracks recent backfills.
 */
package app.fennetia.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import app.fennetia.sdk.result.UserFacebookConnectV4Result;
import app.fennetia.sdk.result.UserFacebookLoginV4Result;
import app.fennetia.sdk.result.UserLoginV4Result;
import app.fennetia.sdk.result.UserRegisterV4Result;
import app.fennetia.sdk.result.UserSetBasicInformationResult;

import com.crashlytics.android.Crashlytics;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class for FenneTia persistant storage access
 */
public class FenneTiaPrefs {
    /**
     * Public file names for the preference groups, readable by other classes. Renaming any of
     * these strings points existing installs at a new, empty file, so every value in it would read
     * as its default.
     */
    public static String ccrConfigsPrefsName = "FenneTia_CcrConfigs";
    public static String stinkyTannerFailPrefsName = "FenneTia_StinkyTannerFailConfigs";
    public static String stinkyTannerDismissPrefsName = "FenneTia_StinkyTannerDismissConfigs";
    public static String onBackDialogPrefsName = "FenneTia_OnBackDialog";
    public static String instantGiftPrefsName = "InstantGift";
    public static String individualPagePrefsName = "FenneTia_IndividualPage";
    public static String submittedDeadlinePrefsName = "FenneTia_SubmittedDeadlineExpressSheet";
    public static String installReferrerPrefsName = "FenneTia_InstallReferrer";
    public static String giftFragmentPrefsName = "FenneTia_GiftFragment";
    /**
     * Width of the recent-backfill bit history that both recordUserRecentBackfill and
     * countRecentBackfills use. The field is not final, so changing it at runtime moves the window
     * for both methods at once.
     */
    public static int maxBackfillBits = 20;

    /**
     * Private key names. A key only identifies a value together with the file its accessor opens;
     * the same string in another file is a separate value.
     */
    private static String initializedKey = "Initialized";
    private static String currentApplicationIdKey = "CurrentApplicationId";
    private static String countryCodeKey = "CountryCode";
    private static String markAsTesterKey = "MarkAsTester";
    private static String moPubInterstitialAdUnitIdKey = "MoPubInterstitialAdUnitId";
    private static String moPubChristmasInterstitialAdUnitIdKey = "MoPubChristmasInterstitialAdUnitId";
    private static String moPubHasInMobiInterstitialAdUnitIdKey = "MoPubHasInMobiInterstitialAdUnitId";
    private static String moPubInterstitial4thAdUnitIdKey = "MoPubInterstitial4ThAdUnitId";
    private static String moPubInterstitial4thNimbusAdUnitIdKey = "MoPubInterstitial4ThNimbusAdUnitId";
    private static String moPubInterstitial5thAdUnitIdKey = "MoPubInterstitial5ThAdUnitId";
    private static String moPubInterstitial6thAdUnitIdKey = "MoPubInterstitial6ThAdUnitId";
    private static String moPubInterstitial7thAdUnitIdKey = "MoPubInterstitial7ThAdUnitId";
    private static String moPubInterstitial8thAdUnitIdKey = "MoPubInterstitial8ThAdUnitId";
    private static String moPubInterstitial9thAdUnitIdKey = "MoPubInterstitial9ThAdUnitId";
    private static String moPubInterstitial10thAdUnitIdKey = "MoPubInterstitial10ThAdUnitId";
    private static String moPubInterstitial11thAdUnitIdKey = "MoPubInterstitial11ThAdUnitId";
    /**
     * File for SDK-wide settings: initialization flag, application id, country, tester flag,
     * server list URL, init mode, contact email and the MoPub ad unit ids handled below.
     */
    public static String sdkSettingsPrefsName = "FenneTia_SDKSettings";
    private static String impressionsKey = "Impressions";
    private static String clicksKey = "Clicks";
    private static String ctrKey = "CTR";
    private static String last500CtrKey = "Last500CTR";
    private static String onBackShownTimesKey = "OnBackShownTimes";
    private static String onBackShownTimeStampKey = "OnBackShownTimeStamp";
    private static String instantShouldInviteCommentKey = "InstantShouldInviteComment";
    private static String instantShowTimeStampKey = "InstantShowTimeStamp";
    private static String facebookHintShownKey = "FacebookHintShown";
    private static String referrerKey = "Referrer";
    private static String shouldSendKey = "ShouldSend";
    private static String promoCodeKey = "PromoCode";
    private static String campaignNameKey = "CampaignName";
    private static String sourceNameKey = "SourceName";
    private static String mediumNameKey = "MediumName";
    private static String giftPositionKey = "Position";
    private static String enteredTimesKey = "EnteredTimes";
    private static String freeEntryLimitKey = "FreeEntryLimit";
    private static String adUnitIdKey = "AdUnitId";
    private static String giftNativeAdUnitIdKey = "GiftNativeAdUnitId";
    private static String hasReachedEntryLimitKey = "HasReachedEntryLimit";
    private static String tutorialPrefsName = "TutorialSharedPreferences";
    private static String enteredBeforeKey = "EnteredBefore";
    private static String newUserUtilsPrefsName = "NewUserUtilsSharedPreferences";
    private static String firstEnterTimeKey = "FirstEnterTime";
    private static String newYear2019PrefsName = "NewYear2019";
    private static String moPubGiftFragmentNativeAdUnitIdKey = "MoPubGiftFragmentNativeAdUnitId";
    private static String moPubGiftListFullSpanNativeAdUnitIdKey = "MoPubGiftListFullSpanNativeAdUnitId";
    private static String moPubEntryCompletedMediumGroupAAdUnitIdKey = "MoPubEntryCompletedMediumGroupAAdUnitId";
    private static String moPubEntryCompletedMediumGroupBAdUnitIdKey = "MoPubEntryCompletedMediumGroupBAdUnitId";
    private static String serverListUrlKey = "ServerListUrl";
    private static String hasEnteredKey = "HasEntered";
    private static String ignoreCompeteCheckKey = "IgnoreCompeteCheck";
    private static String initModeKey = "InitMode";
    private static String pushGiftIdKey = "PushGiftId";
    private static String idKey = "Id";
    private static String nicknameKey = "Nickname";
    private static String usernameKey = "Username";
    private static String passwordKey = "Password";
    private static String avatarKey = "Avatar";
    private static String facebookIdKey = "FacebookId";
    private static String facebookTokenKey = "FacebookToken";
    private static String registerTimeKey = "RegisterTime";
    private static String pointKey = "Point";
    private static String isSetBasicInformationKey = "IsSetBasicInformation";
    private static String selectedThemeIdKey = "SelectedThemeId";
    private static String hasShownOnboardingKey = "HasShownOnboarding";
    private static String isWinnerKey = "IsWinner";
    private static String hasShownRatingKey = "HasShownRating";
    private static String continuousLoginDaysKey = "ContinuousLoginDays";
    private static String instantGiftHasEnterKey = "InstantGiftHasEnter";
    private static String hasShowGermanyRuleKey = "HasShowGermanyRule";
    public static String usCountryCode = "US";
    private static String newYear1227Key = "NewYear1227";
    private static String newYear1228Key = "NewYear1228";
    private static String newYear1229Key = "NewYear1229";
    private static String newYear1230Key = "NewYear1230";
    private static String newYear1231Key = "NewYear1231";
    private static String newYear0101Key = "NewYear0101";
    private static String helpersLetterPrefsName = "HelpersLetter";
    private static String helpersLetterUrlKey = "HelpersLetterUrl";
    private static String helpersLetterWordKey = "HelpersLetterWord";
    private static String helpersLetterTimeStampKey = "HelpersLetterTimeStamp";
    private static String helpersLetterHasShownKey = "HelpersLetterHasShown";
    private static String adStreamPrefsName = "AdStream";
    private static String userPriceSumKey = "UserPriceSum";
    private static String userImpressionKey = "UserImpression";
    private static String userPriceSumAboveKey = "UserPriceSumAbove";
    private static String userRecentBackfillKey = "UserRecentBackfill";
    private static String autoCoverPrefsName = "AutoCover";
    private static String timeStampKey = "TimeStamp";
    private static String timePeriodKey = "TimePeriod";
    private static String remainTimeKey = "RemainTime";
    private static String entryUpperBoundKey = "EntryUpperBound";
    private static String shareGiftPrefsName = "ShareGift";
    private static String shareParticipateCountKey = "ShareParticipateCount";
    private static String sharedBeforeKey = "SharedBefore";
    public static String twCountryCode = "TW";
    public static String jpCountryCode = "JP";
    public static String sdkExtrasPrefsName = "FenneTia_SDKExtras";
    public static String oneSignalPrefsName = "FenneTia_OneSignal";
    public static String oneSignalSetPrefsName = "FenneTia_OneSignalSet";
    public static String userInformationPrefsName = "FenneTia_UserInformation";
    public static String adInformationPrefsName = "FenneTia_AdInformation";
    public static String remoteStringsPrefsName = "FenneTia_RemoteStrings";
    public static String remoteDrawablesPrefsName = "FenneTia_RemoteDrawables";
    public static String remoteFormsPrefsName = "FenneTia_RemoteForms";
    public static String remoteConfigsPrefsName = "FenneTia_RemoteConfigs";
    public static String inAppDocsUrlsPrefsName = "FenneTia_InAppDocsUrls";
    public static String promotePrefsName = "Promote";
    public static String promoCodeStoreKey = "Promote_Code";
    public static String invitationNumberKey = "Invitation_Number";
    public static String hasEnterPromoKey = "Has_Enter_Promo";
    public static String isEventRunningKey = "Is_Event_Running";
    public static String scratchPrefsName = "scratch";
    public static String scratchRunningKey = "scratch_running";
    public static String scratchNumberKey = "scratch_number";
    public static String scratchMultipleEntryKey = "scratch_multiple_entry";
    public static String scratchEntriesToReceiveKey = "scratch_entries_to_receive";
    public static String easterEggPrefsName = "easter_egg";
    public static String probabilityFindEggKey = "probability_find_egg";

    /**
     * Package-private so other classes in this package can pair the impressions key with
     * adInformationPrefsName; reportUserToOneSignal reads the impressions count through it.
     */
    static String getImpressionsKey() {
        return impressionsKey;
    }

    /**
     * Reads false until setInitialized(true) has been stored, because getBoolPref treats an absent
     * key as false.
     */
    public static boolean isInitialized(Context context) {
        return getBoolPref(context, sdkSettingsPrefsName, initializedKey);
    }

    public static void setInitialized(Context context, boolean value) {
        putBoolPref(context, sdkSettingsPrefsName, initializedKey, value);
    }

    /**
     * The stored id is what isUsApp compares, so that check can only be true after this has run.
     */
    public static void setCurrentApplicationId(Context context, String value) {
        putStringPref(context, sdkSettingsPrefsName, currentApplicationIdKey, value);
    }

    /**
     * Returns "" rather than null when nothing is stored, so isUsApp can call equals on the result
     * without a null check.
     */
    private static String getCurrentApplicationId(Context context) {
        return getStringPrefOrDefault(context, sdkSettingsPrefsName, currentApplicationIdKey, "");
    }

    /**
     * Unlike the package-name checks below, this compares the stored application id with
     * FenneTiaSdk.packagePrefix. Its result therefore depends on what was passed to
     * setCurrentApplicationId. It also decides which tag names reportUserToOneSignal sends and
     * whether the Crashlytics user id is set.
     */
    public static boolean isUsApp (Context context) {
        return getCurrentApplicationId(context).equals(FenneTiaSdk.packagePrefix);
    }

    /**
     * The literal is the receiver of equals, so the check is null-safe and matches only this exact
     * package name.
     */
    public static boolean isTwApp(Context context) {
        return "app.fennetia.tw".equals(context.getPackageName());
    }

    public static boolean isJpApp(Context context) {
        return "app.fennetia.jp".equals(context.getPackageName());
    }

    /**
     * Matches only the bare package; the regional packages checked nearby carry a suffix and
     * return false here.
     */
    public static boolean isMainApp(Context context) {
        return "app.fennetia".equals(context.getPackageName());
    }

    public static boolean isDeApp(Context context) {
        return "app.fennetia.de".equals(context.getPackageName());
    }

    public static boolean isCaApp(Context context) {
        return "app.fennetia.ca".equals(context.getPackageName());
    }

    public static boolean isUkApp(Context context) {
        return "app.fennetia.uk".equals(context.getPackageName());
    }

    public static void setCountryCode(Context context, String value) {
        putStringPref(context, sdkSettingsPrefsName, countryCodeKey, value);
    }

    /**
     * Returns null, not "", when no country has been stored; reportUserToOneSignal passes this
     * value straight into its tags.
     */
    public static String getCountryCode(Context context) {
        return getStringPrefOrDefault(context, sdkSettingsPrefsName, countryCodeKey, null);
    }

    /**
     * Contact form (ContactUsV4Fragment): the mail address last sent with a question; null until
     * one has been saved.
     */
    public static String getEmail(Context context) {
        // The key is an inline literal shared with saveEmail; both must change together.
        return getStringPrefOrDefault(context, sdkSettingsPrefsName, "Email", null);
    }

    public static void saveEmail(Context context, String value) {
        putStringPref(context, sdkSettingsPrefsName, "Email", value);
    }

    /**
     * The point balance written by the sign-in results (pointKey); 0 before the first sign-in.
     */
    public static int getPoint(Context context) {
        return getIntPrefOrDefault(context, userInformationPrefsName, pointKey, 0);
    }

    public static void setPoint(Context context, int value) {
        putIntPref(context, userInformationPrefsName, pointKey, value);
    }

    /**
     * Stored in the settings file and read by isMarkAsTester, which returns false when it was
     * never written.
     */
    public static void setMarkAsTester(Context context, boolean value) {
        putBoolPref(context, sdkSettingsPrefsName, markAsTesterKey, value);
    }

    public static boolean isMarkAsTester(Context context) {
        return getBoolPref(context, sdkSettingsPrefsName, markAsTesterKey);
    }

    public static void setMoPubInterstitialAdUnitId(Context context, String value) {
        putStringPref(context, sdkSettingsPrefsName, moPubInterstitialAdUnitIdKey, value);
    }

    /**
     * Returns null when no id is stored. This base slot has no has/clear pair, unlike the numbered
     * slots below.
     */
    public static String getMoPubInterstitialAdUnitId(Context context) {
        return getStringPref(context, sdkSettingsPrefsName, moPubInterstitialAdUnitIdKey);
    }

    /**
     * hasPref tests whether the key exists, so a stored empty string still counts as present. Only
     * clearMoPubInterstitial11thAdUnitId makes this false again.
     */
    public static boolean hasMoPubInterstitial11thAdUnitId(Context context) {
        return hasPref(context, sdkSettingsPrefsName, moPubInterstitial11thAdUnitIdKey);
    }

    /**
     * Removes the key, after which has returns false and get returns null.
     */
    public static void clearMoPubInterstitial11thAdUnitId(Context context){
        removePref(context, sdkSettingsPrefsName, moPubInterstitial11thAdUnitIdKey);
    }

    /**
     * The Android editor treats putString with null like remove, so storing null also makes the
     * has check false.
     */
    public static void setMoPubInterstitial11thAdUnitId(Context context, String value) {
        putStringPref(context, sdkSettingsPrefsName, moPubInterstitial11thAdUnitIdKey, value);
    }

    public static String getMoPubInterstitial11thAdUnitId(Context context) {
        return getStringPref(context, sdkSettingsPrefsName, moPubInterstitial11thAdUnitIdKey);
    }

    /**
     * Same presence, remove, store and read pattern as the 11th slot, on its own key in the
     * settings file.
     */
    public static boolean hasMoPubInterstitial10thAdUnitId(Context context) {
        return hasPref(context, sdkSettingsPrefsName, moPubInterstitial10thAdUnitIdKey);
    }

    public static void clearMoPubInterstitial10thAdUnitId(Context context){
        removePref(context, sdkSettingsPrefsName, moPubInterstitial10thAdUnitIdKey);
    }

    public static void setMoPubInterstitial10thAdUnitId(Context context, String value) {
        putStringPref(context, sdkSettingsPrefsName, moPubInterstitial10thAdUnitIdKey, value);
    }

    public static String getMoPubInterstitial10thAdUnitId(Context context) {
        return getStringPref(context, sdkSettingsPrefsName, moPubInterstitial10thAdUnitIdKey);
    }

    public static boolean hasMoPubInterstitial9thAdUnitId(Context context) {
        return hasPref(context, sdkSettingsPrefsName, moPubInterstitial9thAdUnitIdKey);
    }

    public static void clearMoPubInterstitial9thAdUnitId(Context context){
        removePref(context, sdkSettingsPrefsName, moPubInterstitial9thAdUnitIdKey);
    }

    public static void setMoPubInterstitial9thAdUnitId(Context context, String value) {
        putStringPref(context, sdkSettingsPrefsName, moPubInterstitial9thAdUnitIdKey, value);
    }

    public static String getMoPubInterstitial9thAdUnitId(Context context) {
        return getStringPref(context, sdkSettingsPrefsName, moPubInterstitial9thAdUnitIdKey);
    }

    public static boolean hasMoPubInterstitial8thAdUnitId(Context context) {
        return hasPref(context, sdkSettingsPrefsName, moPubInterstitial8thAdUnitIdKey);
    }

    public static void clearMoPubInterstitial8thAdUnitId(Context context){
        removePref(context, sdkSettingsPrefsName, moPubInterstitial8thAdUnitIdKey);
    }

    public static void setMoPubInterstitial8thAdUnitId(Context context, String value) {
        putStringPref(context, sdkSettingsPrefsName, moPubInterstitial8thAdUnitIdKey, value);
    }

    public static String getMoPubInterstitial8thAdUnitId(Context context) {
        return getStringPref(context, sdkSettingsPrefsName, moPubInterstitial8thAdUnitIdKey);
    }

    public static boolean hasMoPubInterstitial7thAdUnitId(Context context) {
        return hasPref(context, sdkSettingsPrefsName, moPubInterstitial7thAdUnitIdKey);
    }

    public static void clearMoPubInterstitial7thAdUnitId(Context context){
        removePref(context, sdkSettingsPrefsName, moPubInterstitial7thAdUnitIdKey);
    }

    public static void setMoPubInterstitial7thAdUnitId(Context context, String value) {
        putStringPref(context, sdkSettingsPrefsName, moPubInterstitial7thAdUnitIdKey, value);
    }

    public static String getMoPubInterstitial7thAdUnitId(Context context) {
        return getStringPref(context, sdkSettingsPrefsName, moPubInterstitial7thAdUnitIdKey);
    }

    public static boolean hasMoPubInterstitial6thAdUnitId(Context context) {
        return hasPref(context, sdkSettingsPrefsName, moPubInterstitial6thAdUnitIdKey);
    }

    public static void clearMoPubInterstitial6thAdUnitId(Context context){
        removePref(context, sdkSettingsPrefsName, moPubInterstitial6thAdUnitIdKey);
    }

    public static void setMoPubInterstitial6thAdUnitId(Context context, String value) {
        putStringPref(context, sdkSettingsPrefsName, moPubInterstitial6thAdUnitIdKey, value);
    }

    public static String getMoPubInterstitial6thAdUnitId(Context context) {
        return getStringPref(context, sdkSettingsPrefsName, moPubInterstitial6thAdUnitIdKey);
    }

    public static boolean hasMoPubInterstitial5thAdUnitId(Context context) {
        return hasPref(context, sdkSettingsPrefsName, moPubInterstitial5thAdUnitIdKey);
    }

    public static void clearMoPubInterstitial5thAdUnitId(Context context){
        removePref(context, sdkSettingsPrefsName, moPubInterstitial5thAdUnitIdKey);
    }

    public static void setMoPubInterstitial5thAdUnitId(Context context, String value) {
        putStringPref(context, sdkSettingsPrefsName, moPubInterstitial5thAdUnitIdKey, value);
    }

    public static String getMoPubInterstitial5thAdUnitId(Context context) {
        return getStringPref(context, sdkSettingsPrefsName, moPubInterstitial5thAdUnitIdKey);
    }

    /**
     * The Nimbus variant of the 4th slot is a separate key from moPubInterstitial4thAdUnitIdKey.
     * Storing or clearing one leaves the other as it was.
     */
    public static boolean hasMoPubInterstitial4thNimbusAdUnitId(Context context) {
        return hasPref(context, sdkSettingsPrefsName, moPubInterstitial4thNimbusAdUnitIdKey);
    }

    public static void clearMoPubInterstitial4thNimbusAdUnitId(Context context){
        removePref(context, sdkSettingsPrefsName, moPubInterstitial4thNimbusAdUnitIdKey);
    }

    public static void setMoPubInterstitial4thNimbusAdUnitId(Context context, String value) {
        putStringPref(context, sdkSettingsPrefsName, moPubInterstitial4thNimbusAdUnitIdKey, value);
    }

    public static String getMoPubInterstitial4thNimbusAdUnitId(Context context) {
        return getStringPref(context, sdkSettingsPrefsName, moPubInterstitial4thNimbusAdUnitIdKey);
    }

    public static boolean hasMoPubInterstitial4thAdUnitId(Context context) {
        return hasPref(context, sdkSettingsPrefsName, moPubInterstitial4thAdUnitIdKey);
    }

    public static void clearMoPubInterstitial4thAdUnitId(Context context){
        removePref(context, sdkSettingsPrefsName, moPubInterstitial4thAdUnitIdKey);
    }

    public static void setMoPubInterstitial4thAdUnitId(Context context, String value) {
        putStringPref(context, sdkSettingsPrefsName, moPubInterstitial4thAdUnitIdKey, value);
    }

    public static String getMoPubInterstitial4thAdUnitId(Context context) {
        return getStringPref(context, sdkSettingsPrefsName, moPubInterstitial4thAdUnitIdKey);
    }

    public static boolean hasMoPubHasInMobiInterstitialAdUnitId(Context context) {
        return hasPref(context, sdkSettingsPrefsName, moPubHasInMobiInterstitialAdUnitIdKey);
    }

    public static void clearMoPubHasInMobiInterstitialAdUnitId(Context context){
        removePref(context, sdkSettingsPrefsName, moPubHasInMobiInterstitialAdUnitIdKey);
    }

    public static void setMoPubHasInMobiInterstitialAdUnitId(Context context, String value) {
        putStringPref(context, sdkSettingsPrefsName, moPubHasInMobiInterstitialAdUnitIdKey, value);
    }

    public static String getMoPubHasInMobiInterstitialAdUnitId(Context context) {
        return getStringPref(context, sdkSettingsPrefsName, moPubHasInMobiInterstitialAdUnitIdKey);
    }

    public static boolean hasMoPubChristmasInterstitialAdUnitId(Context context) {
        return hasPref(context, sdkSettingsPrefsName, moPubChristmasInterstitialAdUnitIdKey);
    }

    public static void clearMoPubChristmasInterstitialAdUnitId(Context context){
        removePref(context, sdkSettingsPrefsName, moPubChristmasInterstitialAdUnitIdKey);
    }

    public static void setMoPubChristmasInterstitialAdUnitId(Context context, String value) {
        putStringPref(context, sdkSettingsPrefsName, moPubChristmasInterstitialAdUnitIdKey, value);
    }

    public static String getMoPubChristmasInterstitialAdUnitId(Context context) {
        return getStringPref(context, sdkSettingsPrefsName, moPubChristmasInterstitialAdUnitIdKey);
    }

    /**
     * Native ad unit ids use the same has, clear, set and get pattern; get returns null when the
     * key is absent.
     */
    public static boolean hasMoPubGiftFragmentNativeAdUnitId(Context context) {
        return hasPref(context, sdkSettingsPrefsName, moPubGiftFragmentNativeAdUnitIdKey);
    }

    public static void clearMoPubGiftFragmentNativeAdUnitId(Context context){
        removePref(context, sdkSettingsPrefsName, moPubGiftFragmentNativeAdUnitIdKey);
    }

    public static void setMoPubGiftFragmentNativeAdUnitId(Context context, String value) {
        putStringPref(context, sdkSettingsPrefsName, moPubGiftFragmentNativeAdUnitIdKey, value);
    }

    public static String getMoPubGiftFragmentNativeAdUnitId(Context context) {
        return getStringPref(context, sdkSettingsPrefsName, moPubGiftFragmentNativeAdUnitIdKey);
    }

    public static boolean hasMoPubGiftListFullSpanNativeAdUnitId(Context context) {
        return hasPref(context, sdkSettingsPrefsName, moPubGiftListFullSpanNativeAdUnitIdKey);
    }

    public static void clearMoPubGiftListFullSpanNativeAdUnitId(Context context){
        removePref(context, sdkSettingsPrefsName, moPubGiftListFullSpanNativeAdUnitIdKey);
    }

    public static void setMoPubGiftListFullSpanNativeAdUnitId(Context context, String value) {
        putStringPref(context, sdkSettingsPrefsName, moPubGiftListFullSpanNativeAdUnitIdKey, value);
    }

    public static String getMoPubGiftListFullSpanNativeAdUnitId(Context context) {
        return getStringPref(context, sdkSettingsPrefsName, moPubGiftListFullSpanNativeAdUnitIdKey);
    }

    /**
     * Group A and group B entry-completed ids are independent keys; nothing here picks between
     * them.
     */
    public static boolean hasMoPubEntryCompletedMediumGroupAAdUnitId(Context context) {
        return hasPref(context, sdkSettingsPrefsName, moPubEntryCompletedMediumGroupAAdUnitIdKey);
    }

    public static void clearMoPubEntryCompletedMediumGroupAAdUnitId(Context context){
        removePref(context, sdkSettingsPrefsName, moPubEntryCompletedMediumGroupAAdUnitIdKey);
    }

    public static void setMoPubEntryCompletedMediumGroupAAdUnitId(Context context, String value) {
        putStringPref(context, sdkSettingsPrefsName, moPubEntryCompletedMediumGroupAAdUnitIdKey, value);
    }

    public static String getMoPubEntryCompletedMediumGroupAAdUnitId(Context context) {
        return getStringPref(context, sdkSettingsPrefsName, moPubEntryCompletedMediumGroupAAdUnitIdKey);
    }

    public static boolean hasMoPubEntryCompletedMediumGroupBAdUnitId(Context context) {
        return hasPref(context, sdkSettingsPrefsName, moPubEntryCompletedMediumGroupBAdUnitIdKey);
    }

    public static void clearMoPubEntryCompletedMediumGroupBAdUnitId(Context context){
        removePref(context, sdkSettingsPrefsName, moPubEntryCompletedMediumGroupBAdUnitIdKey);
    }

    public static void setMoPubEntryCompletedMediumGroupBAdUnitId(Context context, String value) {
        putStringPref(context, sdkSettingsPrefsName, moPubEntryCompletedMediumGroupBAdUnitIdKey, value);
    }

    public static String getMoPubEntryCompletedMediumGroupBAdUnitId(Context context) {
        return getStringPref(context, sdkSettingsPrefsName, moPubEntryCompletedMediumGroupBAdUnitIdKey);
    }

    /**
     * Once stored, this value replaces FenneTiaSdk.serverListUrl on every later read until it is
     * overwritten.
     */
    public static void setServerListUrl(Context context, String value) {
        putStringPref(context, sdkSettingsPrefsName, serverListUrlKey, value);
    }

    public static String getServerListUrl(Context context) {
        // Falls back to FenneTiaSdk.serverListUrl until a URL has been stored.
        return getStringPrefOrDefault(context, sdkSettingsPrefsName, serverListUrlKey, FenneTiaSdk.serverListUrl);
    }

    public static void setHasEntered(Context context, boolean value) {
        putBoolPref(context, sdkSettingsPrefsName, hasEnteredKey, value);
    }

    /**
     * False until setHasEntered(true) has been stored.
     */
    public static boolean hasEntered(Context context) {
        return getBoolPref(context, sdkSettingsPrefsName, hasEnteredKey);
    }

    /** Lite list (SdkLiteRecyclerViewAdapter): whether the ad stream is marked as shown. */
    public static boolean isAdStreamShown(Context context) {
        // Reads a flag from the AdStream file, not the settings file; it is false until a true
        // value has been stored under that key.
        return getBoolPrefOrDefault(context, adStreamPrefsName, "AdStreamShown", false);
    }

    /** Time (ms) of the last lite-list entry saved by saveAdStreamTime, -1 if none. */
    public static long getLastAdStreamTime(Context context) {
        // The -1 default lets callers tell "never saved" from a real time, since
        // System.currentTimeMillis is never negative on a correctly set clock.
        return getLongPrefOrDefault(context, adStreamPrefsName, "LastAdStreamTime", -1);
    }

    /**
     * Stamps the moment of the call in milliseconds since the epoch, replacing any earlier stamp.
     */
    public static void saveAdStreamTime(Context context) {
        putLongPref(context, adStreamPrefsName, "LastAdStreamTime", System.currentTimeMillis());
    }

    public static void setInitMode(Context context, String value) {
        putStringPref(context, sdkSettingsPrefsName, initModeKey, value);
    }

    public static String getInitMode(Context context) {
        // Returns the literal "unknown" until setInitMode has stored a value.
        return getStringPrefOrDefault(context, sdkSettingsPrefsName, initModeKey, "unknown");
    }

    /**
     * Returns everything in the extras file and then empties it, so a second call with no new
     * writes in between gets an empty map. The result is a new HashMap, so it stays filled after
     * the clear.
     */
    public static Map<String,String> drainExtras(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(sdkExtrasPrefsName, Context.MODE_PRIVATE);
        Map<String,?> map = prefs.getAll();
        Map<String,String> result = new HashMap<>();

        // cast all values in map to string
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            // Every stored value must be a String. The cast throws ClassCastException for any
            // other type, and that exception leaves the method before the clear below runs, so
            // nothing is removed.
            result.put(entry.getKey(), (String) entry.getValue());
        }

        // clear the prefs
        SharedPreferences.Editor editor = prefs.edit();
        // The clear runs only after the loop has copied the snapshot. An empty file gives an empty
        // map and an apply with nothing to remove.
        editor.clear();
        editor.apply();

        return result;
    }

    /**
     * Ints keyed by a caller-chosen name in their own file. getOneSignalSetInt returns 0 for a
     * name that was never stored, so 0 cannot be told apart from "unset".
     */
    public static void setOneSignalSetInt(Context context, String intName, int value) {
        putIntPref(context, oneSignalSetPrefsName, intName, value);
    }

    public static int getOneSignalSetInt(Context context, String intName) {
        return getIntPrefOrDefault(context, oneSignalSetPrefsName, intName, 0);
    }

    /**
     * This is the only save method that stores username and password, the pair hasLoginCredentials
     * requires. It is also the only one that sets the register time.
     */
    public static void saveRegisterResult(Context context, UserRegisterV4Result result) {
        // The user record keys share one editor and are applied together. Each helper called below
        // opens and applies its own editor.
        SharedPreferences.Editor editor = context.getSharedPreferences(userInformationPrefsName, Context.MODE_PRIVATE).edit();
        editor.putInt(idKey, result.getUid());
        editor.putString(nicknameKey, result.getNickname());
        editor.putString(usernameKey, result.getUsername());
        editor.putString(passwordKey, result.getPassword());
        editor.putString(avatarKey, result.getAvatar_picture());
        editor.putInt(pointKey, result.getCurrent_point());
        editor.apply();
        setEnteredTimes(context, result.getEntered_times());
        setFreeEntryLimit(context, result.getFree_entry_limit());
        // A null ad_info, or a null strings, drawables, forms, configs or docs list, throws
        // NullPointerException inside its helper. The exception stops the method before the later
        // steps, including the OneSignal report, have run.
        saveAdInfo(context, result.getAd_info());
        saveRemoteStrings(context, result.getStrings());
        saveRemoteDrawables(context,result.getDrawables());
        saveRemoteForms(context, result.getForms());
        saveRemoteConfigs(context, result.getConfigs());
        saveInAppDocsUrls(context, result.getIn_app_docs_urls());
        saveCcrConfigs(context, result.getCcr_configs());
        saveStinkyTannerConfigs(context, result.getStinky_tanner_configs());
        setContinuousLoginDays(context, result.getContinuous_login_days());
        // Refill values arrive as ints and are widened to long because the auto-cover accessors
        // store longs. Reading these keys with getInt would throw ClassCastException.
        setAutoCoverTimePeriod(context, (long)result.getRefill_period());
        setAutoCoverRemainTime(context, (long) result.getRemain_refill_time());
        setEntryUpperBound(context, result.getLimited_entry());
        // A single Date gives the auto-cover stamp and the register time the same millisecond.
        Date currentTime = new Date();
        setAutoCoverTimeStamp(context, currentTime.getTime());
        setRegisterTime(context,currentTime.getTime());
        // Runs last because the OneSignal callback reads the id, nickname, username and ad
        // statistics back from preferences. apply() has already updated the in-memory copy, so the
        // callback sees the new values.
        reportUserToOneSignal(context);
    }

    /**
     * Same flow as saveRegisterResult, but it leaves username, password and register time
     * untouched and also stores the winner flag. Credentials from an earlier registration survive
     * a login.
     */
    public static void saveLoginResult(Context context, UserLoginV4Result result) {
        SharedPreferences.Editor editor = context.getSharedPreferences(userInformationPrefsName, Context.MODE_PRIVATE).edit();
        editor.putInt(idKey, result.getUid());
        editor.putInt(pointKey, result.getCurrent_point());
        editor.putString(nicknameKey, result.getNickname());
        editor.putString(avatarKey, result.getAvatar_picture());
        editor.apply();
        setEnteredTimes(context, result.getEntered_times());
        setFreeEntryLimit(context, result.getFree_entry_limit());
        saveAdInfo(context, result.getAd_info());
        saveRemoteStrings(context, result.getStrings());
        saveRemoteDrawables(context,result.getDrawables());
        saveRemoteForms(context, result.getForms());
        saveRemoteConfigs(context, result.getConfigs());
        saveInAppDocsUrls(context, result.getIn_app_docs_urls());
        saveCcrConfigs(context, result.getCcr_configs());
        saveStinkyTannerConfigs(context, result.getStinky_tanner_configs());
        setIsWinner(context, result.getIs_winner());
        setContinuousLoginDays(context, result.getContinuous_login_days());
        setAutoCoverTimePeriod(context, (long)result.getRefill_period());
        setAutoCoverRemainTime(context, (long) result.getRemain_refill_time());
        setEntryUpperBound(context, result.getLimited_entry());
        // Pairs the remain time stored just above with the moment it was stored.
        setAutoCoverTimeStamp(context, new Date().getTime());
        reportUserToOneSignal(context);
    }

    /**
     * Stores the same fields as saveLoginResult. It writes no Facebook id or token, so
     * hasFacebookCredentials depends on an earlier saveFacebookConnectResult.
     */
    public static void saveFacebookLoginResult(Context context, UserFacebookLoginV4Result result) {
        SharedPreferences.Editor editor = context.getSharedPreferences(userInformationPrefsName, Context.MODE_PRIVATE).edit();
        editor.putInt(idKey, result.getUid());
        editor.putInt(pointKey, result.getCurrent_point());
        editor.putString(nicknameKey, result.getNickname());
        editor.putString(avatarKey, result.getAvatar_picture());
        editor.apply();
        setEnteredTimes(context, result.getEntered_times());
        setFreeEntryLimit(context, result.getFree_entry_limit());
        saveAdInfo(context, result.getAd_info());
        saveRemoteStrings(context, result.getStrings());
        saveRemoteDrawables(context,result.getDrawables());
        saveRemoteForms(context, result.getForms());
        saveRemoteConfigs(context, result.getConfigs());
        saveInAppDocsUrls(context, result.getIn_app_docs_urls());
        saveCcrConfigs(context, result.getCcr_configs());
        saveStinkyTannerConfigs(context, result.getStinky_tanner_configs());
        setIsWinner(context, result.getIs_winner());
        setContinuousLoginDays(context, result.getContinuous_login_days());
        setAutoCoverTimePeriod(context, (long)result.getRefill_period());
        setAutoCoverRemainTime(context, (long) result.getRemain_refill_time());
        setEntryUpperBound(context, result.getLimited_entry());
        setAutoCoverTimeStamp(context, new Date().getTime());
        reportUserToOneSignal(context);
    }

    /**
     * Stores the Facebook id and token that hasFacebookCredentials checks, and takes the avatar
     * from getAvatar rather than getAvatar_picture. It skips remote strings, drawables, forms,
     * configs, docs URLs, ccr and retry settings, the winner flag, the refill period and the entry
     * bound, so those keep their values from the last full sign-in.
     */
    public static void saveFacebookConnectResult(Context context, UserFacebookConnectV4Result result) {
        SharedPreferences.Editor editor = context.getSharedPreferences(userInformationPrefsName, Context.MODE_PRIVATE).edit();
        editor.putInt(idKey, result.getUid());
        editor.putString(nicknameKey, result.getNickname());
        editor.putString(facebookIdKey, result.getFacebook_id());
        editor.putString(facebookTokenKey, result.getToken());
        editor.putString(avatarKey, result.getAvatar());
        editor.putInt(pointKey, result.getCurrent_point());
        editor.apply();
        setEnteredTimes(context, result.getEntered_times());
        setFreeEntryLimit(context, result.getFree_entry_limit());
        saveAdInfo(context, result.getAd_info());
        setContinuousLoginDays(context, result.getContinuous_login_days());
        setAutoCoverRemainTime(context, (long) result.getRemain_refill_time());
        setAutoCoverTimeStamp(context, new Date().getTime());
        reportUserToOneSignal(context);
    }

    /**
     * Updates only nickname and avatar. The IsSetBasicInformation flag stays as it was and must be
     * set through setSetBasicInformation.
     */
    public static void saveBasicInformationResult(Context context, UserSetBasicInformationResult result) {
        SharedPreferences.Editor editor = context.getSharedPreferences(userInformationPrefsName, Context.MODE_PRIVATE).edit();
        editor.putString(nicknameKey, result.getNickname());
        editor.putString(avatarKey, result.getAvatar_picture());
        editor.apply();
    }

    /**
     * Writes through its own editor rather than putIntPref; the stored result is the same.
     */
    public static void setSelectedThemeId(Context context, int themeId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(userInformationPrefsName, Context.MODE_PRIVATE).edit();
        editor.putInt(selectedThemeIdKey, themeId);
        editor.apply();
    }

    /**
     * Returns 0 when no theme has been chosen.
     */
    public static int getSelectedThemeId(Context context) {
        return getIntPref(context, userInformationPrefsName, selectedThemeIdKey);
    }

    /**
     * Both keys must exist. In this class only saveRegisterResult writes them, so users who only
     * logged in or used Facebook get false.
     */
    public static boolean hasLoginCredentials(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(userInformationPrefsName, Context.MODE_PRIVATE);
        return prefs.contains(usernameKey) && prefs.contains(passwordKey);
    }

    /**
     * Returns 0 until saveRegisterResult or setRegisterTime has stored a time.
     */
    public static long getRegisterTime(Context context) {
        return getLongPrefOrDefault(context, userInformationPrefsName, registerTimeKey, 0L);
    }

    public static void setRegisterTime(Context context, long time){
        putLongPref(context, userInformationPrefsName, registerTimeKey, time);
    }

    /**
     * Returns 0 when no user is stored. The modulo bucketing below then gives every such device
     * seed 0: A/B group 0, and ccr index 0 whenever the first weight is positive.
     */
    public static int getUserId(Context context) {
        return getIntPref(context, userInformationPrefsName, idKey);
    }

    public static String getUsername(Context context) {
        return getStringPref(context, userInformationPrefsName, usernameKey);
    }

    /**
     * Returns null when absent, as do the other string getters here that use getStringPref.
     */
    public static String getPassword(Context context) {
        return getStringPref(context, userInformationPrefsName, passwordKey);
    }

    /**
     * Both keys must exist; in this class only saveFacebookConnectResult writes them.
     */
    public static boolean hasFacebookCredentials(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(userInformationPrefsName, Context.MODE_PRIVATE);
        return prefs.contains(facebookIdKey) && prefs.contains(facebookTokenKey);
    }

    public static String getFacebookId(Context context) {
        return getStringPref(context, userInformationPrefsName, facebookIdKey);
    }

    public static String getFacebookToken(Context context) {
        return getStringPref(context, userInformationPrefsName, facebookTokenKey);
    }

    public static String getNickname(Context context) {
        return getStringPref(context, userInformationPrefsName, nicknameKey);
    }

    public static String getAvatar(Context context) {
        return getStringPref(context, userInformationPrefsName, avatarKey);
    }

    /**
     * Defaults to true, unlike the other flags in this file, so a device with nothing stored is
     * treated as having set its basic information.
     */
    public static boolean isSetBasicInformation(Context context) {
        return getBoolPrefOrDefault(context, userInformationPrefsName, isSetBasicInformationKey, true);
    }

    public static void setSetBasicInformation(Context context, boolean value) {
        putBoolPref(context, userInformationPrefsName, isSetBasicInformationKey, value);
    }

    public static boolean hasShownOnboarding(Context context) {
        return getBoolPrefOrDefault(context, userInformationPrefsName, hasShownOnboardingKey, false);
    }

    public static void setHasShownOnboarding(Context context, boolean value) {
        putBoolPref(context, userInformationPrefsName, hasShownOnboardingKey, value);
    }

    public static void setIsWinner(Context context, boolean value) {
        putBoolPref(context, userInformationPrefsName, isWinnerKey, value);
    }

    /**
     * Refreshed by saveLoginResult and saveFacebookLoginResult; false until one of them stores
     * true.
     */
    public static boolean isWinner(Context context) {
        return getBoolPref(context, userInformationPrefsName, isWinnerKey);
    }

    public static boolean hasShownRating(Context context) {
        return getBoolPrefOrDefault(context, userInformationPrefsName, hasShownRatingKey, false);
    }

    public static void setHasShownRating(Context context, boolean value) {
        putBoolPref(context, userInformationPrefsName, hasShownRatingKey, value);
    }

    /**
     * Overwritten with the server's count on every sign-in result; 0 before the first.
     */
    public static int getContinuousLoginDays(Context context) {
        return getIntPrefOrDefault(context, userInformationPrefsName, continuousLoginDaysKey, 0);
    }

    public static void setContinuousLoginDays(Context context, int value) {
        putIntPref(context, userInformationPrefsName, continuousLoginDaysKey, value);
    }

    public static void setHasShowGermanyRule(Context context, boolean value) {
        putBoolPref(context, userInformationPrefsName, hasShowGermanyRuleKey, value);
    }

    /**
     * False until setHasShowGermanyRule(true) is stored.
     */
    public static boolean hasShowGermanyRule(Context context) {
        return getBoolPrefOrDefault(context, userInformationPrefsName, hasShowGermanyRuleKey, false);
    }

    /**
     * The two CTR values are cast to float before storing, so digits beyond float precision are
     * lost; reportUserToOneSignal reads them back as floats. Impressions and clicks are stored as
     * ints.
     */
    private static void saveAdInfo(Context context, UserRegisterV4Result.AdInfoBean adInfo) {
        SharedPreferences.Editor adInfoEditor = context.getSharedPreferences(adInformationPrefsName, Context.MODE_PRIVATE).edit();
        adInfoEditor.putInt(impressionsKey, adInfo.getImpressions());
        adInfoEditor.putInt(clicksKey, adInfo.getClicks());
        adInfoEditor.putFloat(ctrKey, (float)adInfo.getCtr());
        adInfoEditor.putFloat(last500CtrKey, (float)adInfo.getLast_500_ctr());
        adInfoEditor.apply();
    }

    /**
     * Replaces the whole string set instead of merging it. Every existing key is queued for
     * removal, then the new names are put in the same editor. A name present in both ends with its
     * new value because the put comes after its remove, and names the server dropped stop
     * resolving, so getRemoteString falls back to the caller's default for them.
     */
    private static void saveRemoteStrings(Context context, List<UserRegisterV4Result.StringsBean> strings) {
        SharedPreferences prefs = context.getSharedPreferences(remoteStringsPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor stringsEditor = prefs.edit();

        // remove existing strings
        Map<String,?> strs = prefs.getAll();
        for (Map.Entry<String, ?> entry : strs.entrySet()) {
            stringsEditor.remove(entry.getKey());
        }

        for(UserRegisterV4Result.StringsBean stringsBean: strings){
            stringsEditor.putString(stringsBean.getName(),stringsBean.getValue());
        }
        stringsEditor.apply();
    }

    /**
     * The caller supplies the fallback used when the server sent no string by that name.
     */
    public static String getRemoteString(Context context, String key, String defaultValue) {
        return getStringPrefOrDefault(context, remoteStringsPrefsName, key, defaultValue);
    }

    /**
     * Merges rather than replaces: drawables missing from the new list keep their previously
     * stored value, unlike saveRemoteStrings.
     */
    private static void saveRemoteDrawables(Context context, List<UserRegisterV4Result.DrawablesBean> drawables){
        SharedPreferences.Editor drawableEditor = context.getSharedPreferences(remoteDrawablesPrefsName, Context.MODE_PRIVATE).edit();
        for(UserRegisterV4Result.DrawablesBean drawablesBean: drawables){
            drawableEditor.putString(drawablesBean.getName(), drawablesBean.getImage());
        }
        drawableEditor.apply();
    }

    /**
     * Lets callers tell an absent drawable from a stored one, since getRemoteDrawable returns null
     * for absent names.
     */
    public static boolean hasRemoteDrawable(Context context, String key) {
        return context.getSharedPreferences(remoteDrawablesPrefsName, Context.MODE_PRIVATE).contains(key);
    }

    public static String getRemoteDrawable(Context context, String key) {
        return getStringPref(context, remoteDrawablesPrefsName, key);
    }

    /**
     * Merges like the drawables; stored forms are keyed by form name.
     */
    private static void saveRemoteForms(Context context, List<UserRegisterV4Result.FormsBean> forms) {
        SharedPreferences.Editor formsEditor = context.getSharedPreferences(remoteFormsPrefsName, Context.MODE_PRIVATE).edit();
        for(UserRegisterV4Result.FormsBean formsBean: forms){
            formsEditor.putString(formsBean.getName(), formsBean.getValue());
        }
        formsEditor.apply();
    }

    /**
     * Values are stored as ints. The merge keeps older names, and setRemoteConfig overrides a
     * value locally until the next full sign-in stores a value under the same name.
     */
    private static void saveRemoteConfigs(Context context, List<UserRegisterV4Result.ConfigsBean> configs) {
        SharedPreferences.Editor configsEditor = context.getSharedPreferences(remoteConfigsPrefsName, Context.MODE_PRIVATE).edit();
        for (UserRegisterV4Result.ConfigsBean configsEntry: configs) {
            configsEditor.putInt(configsEntry.getName(), configsEntry.getValue());
        }
        configsEditor.apply();
    }

    public static void setRemoteConfig(Context context, String key, int value) {
        putIntPref(context, remoteConfigsPrefsName, key, value);
    }

    public static int getRemoteConfig(Context context, String key) {
        // Returns 0 for an absent name. isChangeInterstitial4thToNimbus relies on this: with no
        // config stored, its percent is 0 and it always returns false.
        return getIntPref(context, remoteConfigsPrefsName, key);
    }

    public static int getRemoteConfigOrDefault(Context context, String key, int defaultValue) {
        return getIntPrefOrDefault(context, remoteConfigsPrefsName, key, defaultValue);
    }

    /**
     * Merges document URLs by name. getInAppDocsUrl returns the caller's default for names never
     * stored.
     */
    private static void saveInAppDocsUrls(Context context, List<UserRegisterV4Result.InAppDocsUrlsBean> urls) {
        SharedPreferences.Editor inAppDocsUrlsEditor = context.getSharedPreferences(inAppDocsUrlsPrefsName, Context.MODE_PRIVATE).edit();
        for (UserRegisterV4Result.InAppDocsUrlsBean inAppDocsUrlsEntry: urls) {
            inAppDocsUrlsEditor.putString(inAppDocsUrlsEntry.getName(), inAppDocsUrlsEntry.getValue());
        }
        inAppDocsUrlsEditor.apply();
    }

    public static String getInAppDocsUrl(Context context, String key, String defaultValue) {
        return getStringPrefOrDefault(context, inAppDocsUrlsPrefsName, key, defaultValue);
    }

    /**
     * Promotion values live in the Promote file. Getters return null for the code, 0 for the
     * invitation number, and false for both flags when nothing is stored.
     */
    public static void setPromoCode(Context context, String value) {
        putStringPref(context, promotePrefsName, promoCodeStoreKey, value);
    }

    public static void setInvitationNumber(Context context, int value) {
        putIntPref(context, promotePrefsName, invitationNumberKey, value);
    }

    public static void setHasEnterPromo(Context context, boolean value) {
        putBoolPref(context, promotePrefsName, hasEnterPromoKey, value);
    }

    public static void setIsEventRunning(Context context, boolean value) {
        putBoolPref(context, promotePrefsName, isEventRunningKey, value);
    }

    public static String getPromoCode(Context context) {
        return getStringPref(context, promotePrefsName, promoCodeStoreKey);
    }

    public static int getInvitationNumber(Context context) {
        return getIntPref(context, promotePrefsName, invitationNumberKey);
    }

    public static boolean hasEnterPromo(Context context) {
        return getBoolPrefOrDefault(context, promotePrefsName, hasEnterPromoKey, false);
    }

    public static boolean isEventRunning(Context context) {
        return getBoolPrefOrDefault(context, promotePrefsName, isEventRunningKey, false);
    }

    /**
     * Scratch state lives in its own file; getScratchEntriesToReceive returns 0 when it was never
     * stored.
     */
    public static void setScratchRunning(Context context, boolean value) {
        putBoolPref(context, scratchPrefsName, scratchRunningKey, value);
    }

    public static boolean isScratchRunning(Context context) {
        return getBoolPrefOrDefault(context, scratchPrefsName, scratchRunningKey, false);
    }

    public static void setScratchNumber(Context context, int value) {
        putIntPref(context, scratchPrefsName, scratchNumberKey, value);
    }

    public static void setScratchMultipleEntry(Context context, String value) {
        putStringPref(context, scratchPrefsName, scratchMultipleEntryKey, value);
    }

    public static void setScratchEntriesToReceive(Context context, int value) {
        putIntPref(context, scratchPrefsName, scratchEntriesToReceiveKey, value);
    }

    public static int getScratchEntriesToReceive(Context context) {
        return getIntPref(context, scratchPrefsName, scratchEntriesToReceiveKey);
    }

    public static void setProbabilityFindEgg(Context context, int value) {
        putIntPref(context, easterEggPrefsName, probabilityFindEggKey, value);
    }

    public static int getProbabilityFindEgg(Context context) {
        // Returns 0 when no probability has been stored.
        return getIntPrefOrDefault(context, easterEggPrefsName, probabilityFindEggKey, 0);
    }

    /**
     * Each ad unit's list of weights becomes one space-separated string. For example,
     * probabilities [100, 300, 600] for unit "u" store "100 300 600" under key "u", the format
     * pickCcrIndex splits on spaces. Units not in the list keep their old entries.
     */
    private static void saveCcrConfigs(Context context, List<UserRegisterV4Result.CcrConfigsBean> configs) {
        SharedPreferences.Editor editor = context.getSharedPreferences(ccrConfigsPrefsName, Context.MODE_PRIVATE).edit();
        // set config in sp for each ad unit
        for (UserRegisterV4Result.CcrConfigsBean config: configs) {
            // convert to string list
            List<String> strs = new ArrayList<>();
            for (Integer p: config.getProbabilities()) {
                // Locale.ENGLISH keeps the digits ASCII in any device locale, so Integer.parseInt
                // in pickCcrIndex can read them back.
                strs.add(String.format(Locale.ENGLISH, "%d", p));
            }
            // combine into string
            String s = TextUtils.join(" ", strs);
            // The ad unit id itself is the key. If a unit appears twice in the list, the later put
            // replaces the earlier one, so the last list wins.
            editor.putString(config.getAdunitid(), s);
        }
        editor.apply();
    }

    private static boolean hasCcrConfig(Context context, String adUnitId) {
        return context.getSharedPreferences(ccrConfigsPrefsName, Context.MODE_PRIVATE).contains(adUnitId);
    }

    /**
     * Deterministically maps a user to an option index 0..4 by walking cumulative weights with the
     * seed userId % 1000. The same user always gets the same index for a given config.
     */
    public static int pickCcrIndex(Context context, String adUnitId) {
        try {
            // arbitrary random thousand index
            int userSeed = getUserId(context) % 1000;

            // get config for ad unit, return default if not exists
            String adUnitIdOrDefault = hasCcrConfig(context, adUnitId)? adUnitId: "*";
            // The unit's own entry is preferred; otherwise the "*" entry is used. If "*" is also
            // absent, five equal weights of 200 apply, which cover seeds 0..999 in five equal
            // bands.
            String config = getStringPrefOrDefault(context, ccrConfigsPrefsName, adUnitIdOrDefault, "200 200 200 200 200");

            // parse probabilities
            String[] strArr = config.split(" ");
            List<Integer> intArr = new ArrayList<>();
            for (int i = 0; i < strArr.length; i++) {
                // A non-numeric token throws NumberFormatException, which the catch below turns
                // into index 0.
                intArr.add(Integer.parseInt(strArr[i]));
            }

            // pick one option to show based on selected seed
            int currentTotal = 0;
            // Example with the default weights and user id 1234: seed 234; running totals 200 (234
            // is not below it), then 400 (it is), so index 1 is returned. When the weights sum to
            // at most the seed, the loop ends without a match and 0 is returned.
            for (int i = 0; i < intArr.size(); i++) {
                currentTotal += intArr.get(i);
                if (userSeed < currentTotal) {
                    // Configs with more than five weights are clamped, so any weight past the
                    // fifth still yields index 4.
                    if (i > 4) return 4;
                    return i;
                }
            }

            // default to zero
            return 0;
        } catch (Exception e) {
            // A negative or zero seed, from a user id of 0 or below, lands in the first band with
            // a positive total. Any parse failure returns 0.
            return 0;
        }
    }

    /**
     * Splits users by userId % 1000: seeds 0..499 give group 0 and 500..999 give group 1. For
     * example, id 1234 has seed 234 and gets group 0, while id 1750 has seed 750 and gets group 1.
     * A negative id gives a negative seed and therefore group 0.
     */
    public static int getAbTestGroup(Context context) {
        // arbitrary random thousand index
        int userSeed = getUserId(context) % 1000;

        if (userSeed < 500) {
            // A group
            return 0;
        } else {
            // B group
            return  1;
        }
    }

    /**
     * Percent rollout driven by a remote config. For example, id 1234 has seed 34, so the result
     * is true only when the stored percent is above 34. A percent of 100 or more selects every
     * non-negative seed.
     */
    public static boolean isChangeInterstitial4thToNimbus(Context context) {
        // arbitrary random percent index
        int userSeed = getUserId(context) % 100;
        int percent = getRemoteConfig(context, "change_interstitial_4th_to_Nimbus");
        return (userSeed < percent);
    }

    /**
     * Each screen number is written under String.valueOf(no) in two files, fail retries in one and
     * dismiss retries in the other. For example, no 3 becomes key "3" in both. Screens not in the
     * list keep their old values.
     */
    public static void saveStinkyTannerConfigs(Context context, List<UserRegisterV4Result.StinkyTannerConfigsBean> configs) {
        // set config in sp for each screen
        SharedPreferences failSharedPreferences = context.getSharedPreferences(stinkyTannerFailPrefsName, Context.MODE_PRIVATE);
        SharedPreferences dismissSharedPreferences = context.getSharedPreferences(stinkyTannerDismissPrefsName, Context.MODE_PRIVATE);

        SharedPreferences.Editor failEditor = failSharedPreferences.edit();
        SharedPreferences.Editor dismissEditor = dismissSharedPreferences.edit();

        for(UserRegisterV4Result.StinkyTannerConfigsBean stinkyTannerConfigsBean: configs) {
            failEditor.putInt(String.valueOf(stinkyTannerConfigsBean.getNo()), stinkyTannerConfigsBean.getFail_retry());
            dismissEditor.putInt(String.valueOf(stinkyTannerConfigsBean.getNo()), stinkyTannerConfigsBean.getDismiss_retry());
        }

        // The two editors apply separately, so the fail and dismiss files are updated as two
        // independent writes.
        failEditor.apply();
        dismissEditor.apply();
    }

    /**
     * Logs the value and then returns it. For example, for no 3 with nothing stored it returns
     * default_fail_retry.
     */
    public static int getStinkyTannerFailRetry(Context context, int no, int default_fail_retry) {
        Log.d("StinkyTanner", String.format("no: %d, failRetry: %d", no, getIntPrefOrDefault(context, stinkyTannerFailPrefsName, String.valueOf(no), default_fail_retry)));
        return getIntPrefOrDefault(context, stinkyTannerFailPrefsName, String.valueOf(no), default_fail_retry);
    }

    /**
     * Same lookup as the fail retry, on the dismiss file.
     */
    public static int getStinkyTannerDismissRetry(Context context, int no, int default_dismiss_retry) {
        Log.d("StinkyTanner", String.format("no: %d, dismissRetry: %d", no, getIntPrefOrDefault(context, stinkyTannerDismissPrefsName, String.valueOf(no), default_dismiss_retry)));
        return getIntPrefOrDefault(context, stinkyTannerDismissPrefsName, String.valueOf(no), default_dismiss_retry);
    }

    /**
     * Sends the stored user summary as OneSignal tags and, for the US app, sets the Crashlytics
     * user id. The steps are guarded separately, so a failure in the first does not skip the
     * second.
     */
    private static void reportUserToOneSignal(final Context context) {
        try {
            // The handler runs whenever OneSignal delivers ids, so the tag values are read from
            // preferences at that moment, not when this method is called.
            OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {

                @Override
                public void idsAvailable(String playerId, String registrationId) {

                    JSONObject tags = new JSONObject();

                    try {
                        // The US app sends unprefixed tag names and every other app prefixes them
                        // with "FenneTia_". Code that reads these tags depends on the exact
                        // names.
                        if (isUsApp(context)) {
                            // Raw preference values go in as tag values: ints for id, impressions
                            // and clicks, floats for the CTRs, and possibly null strings for
                            // nickname, country and username.
                            tags.put("UserId", getUserId(context));
                            tags.put("Nickname", getNickname(context));
                            tags.put("AndroidId", AppUtils.getAndroidId(context));
                            tags.put("Impressions", getIntPref(context, adInformationPrefsName, getImpressionsKey()));
                            tags.put("Clicks", getIntPref(context, adInformationPrefsName, clicksKey));
                            tags.put("CTR", getFloatPref(context, adInformationPrefsName, ctrKey));
                            tags.put("Last500CTR", getFloatPref(context, adInformationPrefsName, last500CtrKey));
                            tags.put("Country", getCountryCode(context));
                            tags.put("PackageName", context.getPackageName());
                            tags.put("Username", getUsername(context));
                            tags.put("EnableEventTab", AdGate.isAlwaysEnabled(context));
                        } else {
                            // The same eleven values as the US branch under prefixed names, so
                            // both branches must be edited together.
                            tags.put("FenneTia_UserId", getUserId(context));
                            tags.put("FenneTia_Nickname", getNickname(context));
                            tags.put("FenneTia_AndroidId", AppUtils.getAndroidId(context));
                            tags.put("FenneTia_Impressions", getIntPref(context, adInformationPrefsName, getImpressionsKey()));
                            tags.put("FenneTia_Clicks", getIntPref(context, adInformationPrefsName, clicksKey));
                            tags.put("FenneTia_CTR", getFloatPref(context, adInformationPrefsName, ctrKey));
                            tags.put("FenneTia_Last500CTR", getFloatPref(context, adInformationPrefsName, last500CtrKey));
                            tags.put("FenneTia_Country", getCountryCode(context));
                            tags.put("FenneTia_PackageName", context.getPackageName());
                            tags.put("FenneTia_Username", getUsername(context));
                            tags.put("FenneTia_EnableEventTab", AdGate.isAlwaysEnabled(context));
                        }
                    }
                    catch (JSONException e) {
                        // ignore errors
                    }

                    // Runs even after a JSONException; any tags put before the failing call are
                    // still sent.
                    OneSignal.sendTags(tags);
                }
            });
        }
        catch (Exception e) {
            // ignore errors
        }

        try {
            // isUsApp depends on the stored application id, so before setCurrentApplicationId has
            // run no Crashlytics id is set.
            if (isUsApp(context)) {
                Crashlytics.setUserIdentifier(String.valueOf(getUserId(context)));
            }
        }
        catch (Exception e) {
            // ignore errors
        }
    }

    /**
     * The count and the time stamp are stored separately; both read 0 until written.
     */
    public static int getOnBackShownTimes(Context context) {
        return getIntPref(context, onBackDialogPrefsName, onBackShownTimesKey);
    }

    public static void setOnBackShownTimes(Context context, int value) {
        putIntPref(context, onBackDialogPrefsName, onBackShownTimesKey, value);
    }

    public static void setOnBackShownTimeStamp(Context context, long value) {
        putLongPref(context, onBackDialogPrefsName, onBackShownTimeStampKey, value);
    }

    public static long getOnBackShownTimeStamp(Context context) {
        return getLongPrefOrDefault(context, onBackDialogPrefsName, onBackShownTimeStampKey, 0);
    }

    public static void setInstantShouldInviteComment(Context context, boolean value) {
        putBoolPref(context, instantGiftPrefsName, instantShouldInviteCommentKey, value);
    }

    /**
     * False until setInstantShouldInviteComment(true) has been stored in the InstantGift file.
     */
    public static boolean shouldInviteComment(Context context) {
        return getBoolPrefOrDefault(context, instantGiftPrefsName, instantShouldInviteCommentKey, false);
    }

    public static void setInstantShowTimeStamp(Context context, long value) {
        putLongPref(context, instantGiftPrefsName, instantShowTimeStampKey, value);
    }

    public static long getInstantShowTimeStamp(Context context) {
        // Returns 0 when no show time has been stored.
        return getLongPrefOrDefault(context, instantGiftPrefsName, instantShowTimeStampKey, 0);
    }

    /**
     * One flag per gift, keyed by the decimal gift id; for example, gift 42 uses key "42".
     */
    public static void setShippingAddressSubmitted(Context context, int giftId, boolean value) {
        putBoolPref(context, submittedDeadlinePrefsName, String.valueOf(giftId), value);
    }

    public static boolean wasShippingAddressSubmitted(Context context, int giftId) {
        return getBoolPref(context, submittedDeadlinePrefsName, String.valueOf(giftId));
    }

    /**
     * Storing the referrer also sets the should-send flag in the same editor, so both land
     * together. setShouldSendReferrer(false) is the way to clear the flag afterwards.
     */
    public static void saveReferrer(Context context, String referrer) {
        SharedPreferences.Editor prefEditor = context.getSharedPreferences(installReferrerPrefsName, Context.MODE_PRIVATE).edit();
        prefEditor.putString(referrerKey, referrer);
        prefEditor.putBoolean(shouldSendKey, true);
        prefEditor.apply();
    }

    public static void setInstallPromoCode(Context context, String code) {
        putStringPref(context, installReferrerPrefsName, promoCodeKey, code);
    }

    /**
     * Tests only whether the referrer key exists, so a stored empty referrer still counts as
     * present.
     */
    public static boolean hasInstallReferrer(Context context) {
        return context.getSharedPreferences(installReferrerPrefsName, Context.MODE_PRIVATE).contains(referrerKey);
    }

    public static String getReferrer(Context context) {
        return getStringPref(context, installReferrerPrefsName, referrerKey);
    }

    /**
     * False until saveReferrer or setShouldSendReferrer(true) has run.
     */
    public static boolean shouldSendReferrer(Context context) {
        return getBoolPref(context, installReferrerPrefsName, shouldSendKey);
    }

    public static void setShouldSendReferrer(Context context, boolean value) {
        putBoolPref(context, installReferrerPrefsName, shouldSendKey, value);
    }

    public static void setCampaignName(Context context, String value) {
        putStringPref(context, installReferrerPrefsName, campaignNameKey, value);
    }

    public static String getCampaignName(Context context) {
        // The campaign, source and medium getters return "" instead of null when nothing has been
        // stored.
        return getStringPrefOrDefault(context, installReferrerPrefsName, campaignNameKey, "");
    }

    public static void setSourceName(Context context, String value) {
        putStringPref(context, installReferrerPrefsName, sourceNameKey, value);
    }

    public static String getSourceName(Context context) {
        return getStringPrefOrDefault(context, installReferrerPrefsName, sourceNameKey, "");
    }

    public static void setMediumName(Context context, String value) {
        putStringPref(context, installReferrerPrefsName, mediumNameKey, value);
    }

    public static String getMediumName(Context context) {
        return getStringPrefOrDefault(context, installReferrerPrefsName, mediumNameKey, "");
    }

    public static int getGiftPosition(Context context) {
        // The -1 default means no position has been saved yet, since list positions start at 0.
        return getIntPrefOrDefault(context, giftFragmentPrefsName, giftPositionKey, -1);
    }

    public static void setGiftPosition(Context context, int pos) {
        putIntPref(context, giftFragmentPrefsName, giftPositionKey, pos);
    }

    /**
     * The latest gift start time seen on the gift list, as stored by setLatestStartTime; "" when
     * none. Gifts starting after it count as new.
     */
    public static String getLatestStartTime(Context context) {
        return getStringPrefOrDefault(context, giftFragmentPrefsName, "LatestStartTime", "");
    }

    public static void setLatestStartTime(Context context, String startTime) {
        putStringPref(context, giftFragmentPrefsName, "LatestStartTime", startTime);
    }

    /**
     * One "new" mark flag per gift id; absent reads as false.
     */
    public static boolean isGiftViewed(Context context, int giftId) {
        return getBoolPref(context, giftFragmentPrefsName, "Viewed_" + giftId);
    }

    public static void setGiftViewed(Context context, int giftId, boolean value) {
        putBoolPref(context, giftFragmentPrefsName, "Viewed_" + giftId, value);
    }

    /**
     * Point gift page (GiftV4Fragment): coins the user can spend on entries; 0 when none.
     */
    public static int getCoins(Context context) {
        // The "Coins" key is an inline literal shared with setCoins; both must change together.
        return getIntPrefOrDefault(context, giftFragmentPrefsName, "Coins", 0);
    }

    public static void setCoins(Context context, int coins) {
        putIntPref(context, giftFragmentPrefsName, "Coins", coins);
    }

    /**
     * Point gift page: whether the winner dialog has been shown for this gift id.
     */
    public static boolean hasShownWinnerDialog(Context context, int giftId) {
        // Keyed "WinnerDialog_" plus the gift id, for example "WinnerDialog_42". The setter can
        // only store true.
        return getBoolPref(context, giftFragmentPrefsName, "WinnerDialog_" + giftId);
    }

    public static void setShownWinnerDialog(Context context, int giftId) {
        putBoolPref(context, giftFragmentPrefsName, "WinnerDialog_" + giftId, true);
    }

    public static int getEnteredTimes(Context context) {
        // Overwritten with the server value by every sign-in result; 0 before the first.
        return getIntPref(context, giftFragmentPrefsName, enteredTimesKey);
    }

    public static void setEnteredTimes(Context context, int times) {
        putIntPref(context, giftFragmentPrefsName, enteredTimesKey, times);
    }

    public static int getFreeEntryLimit(Context context) {
        // Also written by every sign-in result; 0 when absent.
        return getIntPref(context, giftFragmentPrefsName, freeEntryLimitKey);
    }

    public static void setFreeEntryLimit(Context context, int limit) {
        putIntPref(context, giftFragmentPrefsName, freeEntryLimitKey, limit);
    }

    public static void setGiftAdUnitId(Context context, String adUnitId) {
        putStringPref(context, giftFragmentPrefsName, adUnitIdKey, adUnitId);
    }

    public static String getGiftAdUnitId(Context context) {
        // Returns "" when no unit id is stored, while setGiftNativeAdUnitId writes a separate key.
        return getStringPrefOrDefault(context, giftFragmentPrefsName, adUnitIdKey, "");
    }

    public static void setGiftNativeAdUnitId(Context context, String adUnitId) {
        putStringPref(context, giftFragmentPrefsName, giftNativeAdUnitIdKey, adUnitId);
    }

    /**
     * Defaults to false when the flag has never been written. The setter below can only store true.
     */
    public static Boolean isEnteredBefore(Context context) {
        return getBoolPrefOrDefault(context, tutorialPrefsName, enteredBeforeKey, false);
    }

    public static void setEnteredBefore(Context context) {
        putBoolPref(context, tutorialPrefsName, enteredBeforeKey, true);
    }

    public static void setFirstEnterTime(Context context, long value) {
        // Stored in its own file; getFirstEnterTime returns -1 until a time has been saved.
        putLongPref(context, newUserUtilsPrefsName, firstEnterTimeKey, value);
    }

    public static long getFirstEnterTime(Context context) {
        return getLongPrefOrDefault(context, newUserUtilsPrefsName, firstEnterTimeKey, -1);
    }

    /**
     * Each date flag reads false unless a true value has been stored under its key in the
     * NewYear2019 file.
     */
    public static boolean hasNewYear1227Flag(Context context) {
        return getBoolPrefOrDefault(context, newYear2019PrefsName, newYear1227Key, false);
    }

    public static boolean hasNewYear1228Flag(Context context) {
        return getBoolPrefOrDefault(context, newYear2019PrefsName, newYear1228Key, false);
    }

    public static boolean hasNewYear1229Flag(Context context) {
        return getBoolPrefOrDefault(context, newYear2019PrefsName, newYear1229Key, false);
    }

    public static boolean hasNewYear1230Flag(Context context) {
        return getBoolPrefOrDefault(context, newYear2019PrefsName, newYear1230Key, false);
    }

    public static boolean hasNewYear1231Flag(Context context) {
        return getBoolPrefOrDefault(context, newYear2019PrefsName, newYear1231Key, false);
    }

    public static boolean hasNewYear0101Flag(Context context) {
        return getBoolPrefOrDefault(context, newYear2019PrefsName, newYear0101Key, false);
    }

    public static void setHelpersLetterUrl(Context context, String value){
        putStringPref(context, helpersLetterPrefsName, helpersLetterUrlKey, value);
    }

    public static String getHelpersLetterUrl(Context context){
        // The letter URL and word read as "", the time stamp as 0 and the shown flag as false
        // until stored.
        return getStringPrefOrDefault(context, helpersLetterPrefsName, helpersLetterUrlKey, "");
    }

    public static void setHelpersLetterWord(Context context, String value){
        putStringPref(context, helpersLetterPrefsName, helpersLetterWordKey, value);
    }

    public static String getHelpersLetterWord(Context context){
        return getStringPrefOrDefault(context, helpersLetterPrefsName, helpersLetterWordKey, "");
    }

    public static void setHelpersLetterTimeStamp(Context context, long value){
        putLongPref(context, helpersLetterPrefsName, helpersLetterTimeStampKey, value);
    }

    public static long getHelpersLetterTimeStamp(Context context){
        return getLongPrefOrDefault(context, helpersLetterPrefsName, helpersLetterTimeStampKey, 0);
    }

    public static void setHelpersLetterHasShown(Context context, Boolean value){
        putBoolPref(context, helpersLetterPrefsName, helpersLetterHasShownKey, value);
    }

    public static Boolean hasShownHelpersLetter(Context context){
        return getBoolPrefOrDefault(context, helpersLetterPrefsName, helpersLetterHasShownKey, false);
    }

    /**
     * The running sum is a float, so adding many small prices accumulates rounding error.
     */
    public static void setUserPriceSum(Context context, float value){
        putFloatPref(context, adStreamPrefsName, userPriceSumKey, value);
    }

    public static float getUserPriceSum(Context context){
        return getFloatPrefOrDefault(context, adStreamPrefsName, userPriceSumKey, 0.0F);
    }

    public static void setUserImpression(Context context, int value){
        putIntPref(context, adStreamPrefsName, userImpressionKey, value);
    }

    public static int getUserImpression(Context context){
        // Returns 0 when no impression count has been stored.
        return getIntPrefOrDefault(context, adStreamPrefsName, userImpressionKey, 0);
    }

    /**
     * One flag per threshold, keyed by appending the number; for example, 5 gives
     * "UserPriceSumAbove5".
     */
    public static void setUserPriceSumAbove(Context context, int aboveValue, boolean value){
        putBoolPref(context, adStreamPrefsName, userPriceSumAboveKey+String.valueOf(aboveValue), value);
    }

    public static boolean isUserPriceSumAbove(Context context, int aboveValue){
        return getBoolPrefOrDefault(context, adStreamPrefsName, userPriceSumAboveKey+String.valueOf(aboveValue), false);
    }

    /**
     * Per-threshold, per-day key, for example "UserPriceSumAbove5ByDay2" for threshold 5 on day 2.
     */
    public static void setUserPriceSumAboveByDay(Context context, int aboveValue, int dayIndex, boolean value){
        putBoolPref(context, adStreamPrefsName, userPriceSumAboveKey+String.valueOf(aboveValue)+"ByDay"+String.valueOf(dayIndex), value);
    }

    public static boolean isUserPriceSumAboveByDay(Context context, int aboveValue, int dayIndex){
        return getBoolPrefOrDefault(context, adStreamPrefsName, userPriceSumAboveKey+String.valueOf(aboveValue)+"ByDay"+String.valueOf(dayIndex),
                false);
    }

    /**
     * Same idea with an underscore, for example "UserPriceSumAbove5_ByDay2". This key family is
     * separate from the one without the underscore, and a value written through one is not seen
     * through the other.
     */
    public static void setUserPriceSumAboveByDayUnderscore(Context context, int aboveValue, int dayIndex, boolean value){
        putBoolPref(context, adStreamPrefsName, userPriceSumAboveKey+String.valueOf(aboveValue)+"_ByDay"+String.valueOf(dayIndex), value);
    }

    public static boolean isUserPriceSumAboveByDayUnderscore(Context context, int aboveValue, int dayIndex){
        return getBoolPrefOrDefault(context, adStreamPrefsName, userPriceSumAboveKey+String.valueOf(aboveValue)+"_ByDay"+String.valueOf(dayIndex),
                false);
    }

    /**
     * Shifts the history left by one bit and puts the newest result in bit 0. For example, stored
     * 5 (binary 101) with hasBackfill true becomes 11 (binary 1011). The stored value stays below
     * 2^20, so doubling it cannot overflow an int.
     */
    public static void recordUserRecentBackfill(Context context, boolean hasBackfill){
        int record = FenneTiaPrefs.getIntPrefOrDefault(context, adStreamPrefsName, userRecentBackfillKey, 0);
        record *= 2;
        if (hasBackfill) {
            record += 1;
        }
        // keep only the last 20 records
        record %= (1 << maxBackfillBits);
        // The modulo above drops bits beyond maxBackfillBits, so only the latest 20 results
        // survive.
        FenneTiaPrefs.putIntPref(context, adStreamPrefsName, FenneTiaPrefs.userRecentBackfillKey, record );
    }

    /**
     * Counts set bits among the newest backtrackLength results, starting at bit 0. For example,
     * record 11 (binary 1011) with length 3 checks bits 1, 1 and 0 and returns 2. A length of 0 or
     * below returns 0.
     */
    public static int countRecentBackfills(Context context, int backtrackLength) {
        int record = FenneTiaPrefs.getIntPrefOrDefault(context, adStreamPrefsName, userRecentBackfillKey, 0);
        // force limit the number of digits
        backtrackLength = Math.min(backtrackLength, maxBackfillBits);
        // backtrack and count
        int backfillCount = 0;
        for (int d = 0; d < backtrackLength; ++d){
            if (record % 2 == 1){
                backfillCount++;
            }
            // The shift moves the next older result into bit 0; the record is never negative, so
            // the remainder test is reliable.
            record >>= 1;
        }
        return backfillCount;
    }

    public static long getAutoCoverTimeStamp(Context context){
        // Returns 0 until a sign-in result or a caller has stored a stamp.
        return getLongPrefOrDefault(context, autoCoverPrefsName, timeStampKey, 0);
    }

    /**
     * The boxed Long is unboxed in putLongPref, so passing null throws NullPointerException; the
     * same holds for the other two auto-cover setters that take Long.
     */
    public static void setAutoCoverTimeStamp(Context context, Long value){
        putLongPref(context, autoCoverPrefsName, timeStampKey, value);
    }

    public static long getAutoCoverTimePeriod(Context context){
        // Returns 120 until a sign-in result stores the refill period; saveFacebookConnectResult
        // does not update it.
        return getLongPrefOrDefault(context, autoCoverPrefsName, timePeriodKey, 120);
    }

    public static void setAutoCoverTimePeriod(Context context, Long value){
        putLongPref(context, autoCoverPrefsName, timePeriodKey, value);
    }

    public static long getAutoCoverRemainTime(Context context){
        // Returns 99999999 until a remain time has been stored.
        return getLongPrefOrDefault(context, autoCoverPrefsName, remainTimeKey, 99999999);
    }

    public static void setAutoCoverRemainTime(Context context, Long value){
        putLongPref(context, autoCoverPrefsName, remainTimeKey, value);
    }

    public static int getEntryUpperBound(Context context){
        // Returns 0 until a sign-in result other than the Facebook connect stores the limited
        // entry count.
        return getIntPrefOrDefault(context, autoCoverPrefsName, entryUpperBoundKey, 0);
    }

    public static void setEntryUpperBound(Context context, int upper){
        putIntPref(context, autoCoverPrefsName, entryUpperBoundKey, upper);
    }

    public static int getShareParticipateCount(Context context){
        // The share count and the shared-before flag live in the ShareGift file; they read 0 and
        // false until stored.
        return getIntPrefOrDefault(context, shareGiftPrefsName, shareParticipateCountKey, 0);
    }

    public static void setShareParticipateCount(Context context, int count){
        putIntPref(context, shareGiftPrefsName, shareParticipateCountKey, count);
    }

    public static boolean isSharedBefore(Context context){
        return getBoolPrefOrDefault(context, shareGiftPrefsName, sharedBeforeKey, false);
    }

    public static void setSharedBefore(Context context, boolean before){
        putBoolPref(context, shareGiftPrefsName, sharedBeforeKey, before);
    }

    /**
     * Absent keys return null, so callers of the getters built on it must handle null.
     */
    private static String getStringPref(Context context, String prefsName, String key) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, null);
    }

    private static String getStringPrefOrDefault(Context context, String prefsName, String key, String defaultValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    /**
     * Absent keys read as 0. A key stored with another type throws ClassCastException here, as it
     * does in the other typed getters.
     */
    private static int getIntPref(Context context, String prefsName, String key) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(key, 0);
    }

    private static int getIntPrefOrDefault(Context context, String prefsName, String key, int defaultValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    private static long getLongPrefOrDefault(Context context, String prefsName, String key, long defaultValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    /**
     * Returns a boxed Float, which is unboxed by callers that need a primitive and goes into the
     * tags as a number.
     */
    private static Float getFloatPref(Context context, String prefsName, String key) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getFloat(key, 0.0f);
    }

    private static Float getFloatPrefOrDefault(Context context, String prefsName, String key, float defaultValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getFloat(key, defaultValue);
    }

    /**
     * Returns a boxed Boolean that public methods with a boolean return type unbox.
     */
    private static Boolean getBoolPref(Context context, String prefsName, String key) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    private static Boolean getBoolPrefOrDefault(Context context, String prefsName, String key, boolean defaultValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    /**
     * apply() updates the in-memory copy before returning and writes to disk in the background, so
     * a read right after sees the new value.
     */
    private static void putStringPref(Context context, String prefsName, String key, String value) {
        SharedPreferences p = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = p.edit();
        prefEditor.putString(key, value);
        prefEditor.apply();
    }

    private static void putIntPref(Context context, String prefsName, String key, int value) {
        SharedPreferences p = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = p.edit();
        prefEditor.putInt(key, value);
        prefEditor.apply();
    }

    private static void putLongPref(Context context, String prefsName, String key, long value) {
        SharedPreferences p = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = p.edit();
        prefEditor.putLong(key, value);
        prefEditor.apply();
    }

    private static void putBoolPref(Context context, String prefsName, String key, boolean value) {
        SharedPreferences p = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = p.edit();
        prefEditor.putBoolean(key, value);
        prefEditor.apply();
    }

    private static void putFloatPref(Context context, String prefsName, String key, float value) {
        SharedPreferences p = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = p.edit();
        prefEditor.putFloat(key, value);
        prefEditor.apply();
    }

    /**
     * Reports presence only; a stored value of any type counts.
     */
    private static boolean hasPref(Context context, String prefsName, String key){
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).contains(key);
    }

    /**
     * Removes just this key and leaves the rest of the file as it was; removing an absent key
     * changes nothing.
     */
    private static void removePref(Context context, String prefsName, String key){
        SharedPreferences p = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = p.edit();
        prefEditor.remove(key);
        prefEditor.apply();
    }

}
