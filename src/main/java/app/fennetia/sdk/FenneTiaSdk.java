/*
 * Static entry point that a host app uses to set up the SDK, open its main screen and hand push
 * notifications to it. initialize or initializeWithServerUrl must run first: they keep the
 * activity, listener and Retrofit client in static fields, write ad unit and mode settings to
 * FenneTiaPrefs, and set the in-memory initialized flag that openMainPage checks. The notification
 * handlers instead read the initialized flag persisted in prefs, so they depend on an earlier
 * initialize having stored it rather than on this process's static state. The server-list helpers
 * map country codes to base URLs and settle on one country code for the device.
 */
package app.fennetia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.fennetia.sdk.control.RetrofitClientHolder;
import app.fennetia.sdk.result.GetServerListResult;
import app.fennetia.sdk.style.AccentColor;

import com.synelix.commonlib.CommonLib;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationReceivedResult;
import com.onesignal.OneSignal;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class FenneTiaSdk {
    public static String packagePrefix = "app.fennetia";
    public static String serverListUrl = "https://s3.amazonaws.com/sample-bucket/server_list.json";
    /**
     * Passed to startActivityForResult in US-app mode, so the caller's onActivityResult sees the
     * main page's result under this code.
     */
    public static int requestCode = 4678;
    public static int unsetValue = -1;
    private static retrofit2.Retrofit apiClient;
    private static Activity activity;
    /**
     * In-memory gate for openMainPage; each initialize replaces it with a new false instance and
     * sets it true only at the end.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    private static InitListener callback;
    private static JSONObject pendingData;

    /**
     * Delegates with the default serverListUrl as the server URL.
     */
    public static void initialize(Activity activity, boolean isUsApp, boolean markedAsTester, String moPubInterstitialAdUnitId, InitListener listener, JSONObject data, String suffix, int accentColorId) {
        initializeWithServerUrl(activity, isUsApp, markedAsTester, moPubInterstitialAdUnitId, listener, data, suffix, accentColorId, serverListUrl);
    }

    public static void initializeWithServerUrl(Activity activity, boolean isUsApp, boolean markedAsTester, String moPubInterstitialAdUnitId, InitListener listener,
                                               JSONObject data, String suffix, int accentColorId, String serverUrl) {
        // From here until the flag is set below, openMainPage returns without doing anything.
        initialized = new AtomicBoolean(false);
        callback = listener;
        pendingData = data;
        apiClient = new RetrofitClientHolder(activity, MainPageV4Activity.serverUrl).getRetrofit();
        FenneTiaSdk.activity = activity;
        AppUtils.setSuffix(suffix);
        AccentColor.setAccentColor(accentColorId);
        // The US app always records the fixed packagePrefix as its application id; any other host
        // records its own package name.
        if (isUsApp) {
            FenneTiaPrefs.setCurrentApplicationId(activity, packagePrefix);
        } else {
            FenneTiaPrefs.setCurrentApplicationId(activity, activity.getPackageName());
        }

        // Stores the primary interstitial unit, then clears every optional ad unit id so none
        // survives from an earlier initialize. Optional ids set through the setters below before
        // this call are wiped, so hosts must set them after initialize.
        FenneTiaPrefs.setMoPubInterstitialAdUnitId(activity, moPubInterstitialAdUnitId);
        FenneTiaPrefs.clearMoPubInterstitial11thAdUnitId(activity);
        FenneTiaPrefs.clearMoPubInterstitial10thAdUnitId(activity);
        FenneTiaPrefs.clearMoPubInterstitial9thAdUnitId(activity);
        FenneTiaPrefs.clearMoPubInterstitial8thAdUnitId(activity);
        FenneTiaPrefs.clearMoPubInterstitial7thAdUnitId(activity);
        FenneTiaPrefs.clearMoPubInterstitial6thAdUnitId(activity);
        FenneTiaPrefs.clearMoPubInterstitial5thAdUnitId(activity);
        FenneTiaPrefs.clearMoPubInterstitial4thNimbusAdUnitId(activity);
        FenneTiaPrefs.clearMoPubInterstitial4thAdUnitId(activity);
        FenneTiaPrefs.clearMoPubHasInMobiInterstitialAdUnitId(activity);
        FenneTiaPrefs.clearMoPubChristmasInterstitialAdUnitId(activity);
        FenneTiaPrefs.clearMoPubGiftFragmentNativeAdUnitId(activity);
        FenneTiaPrefs.clearMoPubGiftListFullSpanNativeAdUnitId(activity);
        FenneTiaPrefs.clearMoPubEntryCompletedMediumGroupAAdUnitId(activity);
        FenneTiaPrefs.clearMoPubEntryCompletedMediumGroupBAdUnitId(activity);
        FenneTiaPrefs.setMarkAsTester(activity, markedAsTester);
        FenneTiaPrefs.setServerListUrl(activity, serverUrl);
        // Persisted flag that handleNotificationOpened and handleNotificationReceived check,
        // separate from the in-memory flag set next.
        FenneTiaPrefs.setInitialized(activity, true);
        initialized.set(true);
        FenneTiaPrefs.setInitMode(FenneTiaSdk.activity, "APP");
        // The listener runs synchronously on the calling thread, before initialize returns.
        if (FenneTiaSdk.callback != null)
            FenneTiaSdk.callback.onInitialized();
    }

    /**
     * Does nothing before initialize. In US-app mode the page starts for a result with requestCode
     * 4678; otherwise, on API 21 and up, FLAG_ACTIVITY_NEW_DOCUMENT makes it open as its own entry
     * in recents.
     */
    public static void openMainPage(Activity caller) {
        if (!initialized.get())
            return;
        Intent intent = new Intent(caller, MainPageV4Activity.class);
        if (FenneTiaPrefs.isUsApp(activity)) {
            caller.startActivityForResult(intent, requestCode);
        } else {
            if (Build.VERSION.SDK_INT >= 21) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            }
            caller.startActivity(intent);
        }
    }

    public interface InitListener {
        void onInitialized();
    }

    /**
     * Each of these setters persists one optional ad unit id; it only takes effect when called
     * after initialize, which clears all of them.
     */
    public static void setMoPubInterstitial11thAdUnitId(Context context, String param) {
        FenneTiaPrefs.setMoPubInterstitial11thAdUnitId(context, param);
    }

    public static void setMoPubInterstitial10thAdUnitId(Context context, String param) {
        FenneTiaPrefs.setMoPubInterstitial10thAdUnitId(context, param);
    }

    public static void setMoPubInterstitial9thAdUnitId(Context context, String param) {
        FenneTiaPrefs.setMoPubInterstitial9thAdUnitId(context, param);
    }

    public static void setMoPubInterstitial8thAdUnitId(Context context, String param) {
        FenneTiaPrefs.setMoPubInterstitial8thAdUnitId(context, param);
    }

    public static void setMoPubInterstitial7thAdUnitId(Context context, String param) {
        FenneTiaPrefs.setMoPubInterstitial7thAdUnitId(context, param);
    }

    public static void setMoPubInterstitial6thAdUnitId(Context context, String param) {
        FenneTiaPrefs.setMoPubInterstitial6thAdUnitId(context, param);
    }

    public static void setMoPubInterstitial5thAdUnitId(Context context, String param) {
        FenneTiaPrefs.setMoPubInterstitial5thAdUnitId(context, param);
    }

    public static void setMoPubInterstitial4thNimbusAdUnitId(Context context, String param) {
        FenneTiaPrefs.setMoPubInterstitial4thNimbusAdUnitId(context, param);
    }

    public static void setMoPubInterstitial4thAdUnitId(Context context, String param) {
        FenneTiaPrefs.setMoPubInterstitial4thAdUnitId(context, param);
    }

    public static void setMoPubHasInMobiInterstitialAdUnitId(Context context, String param) {
        FenneTiaPrefs.setMoPubHasInMobiInterstitialAdUnitId(context, param);
    }

    public static void setMoPubChristmasInterstitialAdUnitId(Context context, String param) {
        FenneTiaPrefs.setMoPubChristmasInterstitialAdUnitId(context, param);
    }

    public static void setMoPubGiftFragmentNativeAdUnitId(Context context, String param) {
        FenneTiaPrefs.setMoPubGiftFragmentNativeAdUnitId(context, param);
    }

    public static void setMoPubGiftListFullSpanNativeAdUnitId(Context context, String param) {
        FenneTiaPrefs.setMoPubGiftListFullSpanNativeAdUnitId(context, param);
    }

    public static void setMoPubEntryCompletedMediumGroupAAdUnitId(Context context, String param) {
        FenneTiaPrefs.setMoPubEntryCompletedMediumGroupAAdUnitId(context, param);
    }

    public static void setMoPubEntryCompletedMediumGroupBAdUnitId(Context context, String param) {
        FenneTiaPrefs.setMoPubEntryCompletedMediumGroupBAdUnitId(context, param);
    }

    /**
     * Later entries overwrite earlier ones with the same country code, so if two beans both carry
     * "US", the last one's base_url wins. An empty list gives an empty map.
     */
    public static HashMap<String, String> buildBaseUrlMap(GetServerListResult result) {
        HashMap<String, String> map = new HashMap<>();

        for (GetServerListResult.ListBean bean : result.getList()) {
            map.put(bean.getCountry_code(), bean.getBase_url());
        }

        return map;
    }

    /**
     * Returns a country code, not a URL. A stored code is returned as is; otherwise the device
     * country is upper-cased and kept if the server list has it, else the list's default is used.
     * For example, device "jp" with list codes US and GB gives the default. The choice is stored,
     * so later calls skip detection and never recheck it against a newer list.
     */
    public static String resolveBaseUrl(Context context, GetServerListResult result) {
        HashMap<String, String> map = buildBaseUrlMap(result);
        String cc = FenneTiaPrefs.getCountryCode(context);
        if (cc == null) {
            cc = CommonLib.getCountry2(context).toUpperCase(Locale.ENGLISH);
            if (!map.containsKey(cc))
                cc = result.getDefaultX();
            FenneTiaPrefs.setCountryCode(context, cc);
        }
        return cc;
    }

    public static boolean handleNotificationOpened(Context context, OSNotificationOpenResult result) {
        JSONObject data = result.notification.payload.additionalData;
        // && binds tighter than ||. The US app claims every notification; other hosts claim only
        // those whose data has "FenneTia". The return value reports the claim even when not
        // initialized.
        boolean mark = FenneTiaPrefs.isUsApp(context) || data != null && data.has("FenneTia");
        if (mark) {
            // When the notification is claimed but the SDK never initialized, it is only logged
            // and no activity starts, yet true is still returned.
            if (!FenneTiaPrefs.isInitialized(context)) {
                AppUtils.logException(new Exception("FenneTia SDK not initialized before notificationOpened"));
            } else {
                Intent newIntent = new Intent(context, MainPageV4Activity.class);
                // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TOP
                // with SINGLE_TOP reuses a running MainPageV4Activity instead of stacking a new
                // one.
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (data != null) {
                    // -1 is the sentinel for a missing value, so the extra is added only when the
                    // key yields a number; the same holds for deadlineGiftId.
                    int giftId = data.optInt("giftId", -1);
                    if (giftId != -1) {
                        newIntent.putExtra("giftId", giftId);
                    }
                    int deadlineGiftId = data.optInt("deadlineGiftId", -1);
                    if (deadlineGiftId != -1) {
                        newIntent.putExtra("deadlineGiftId", deadlineGiftId);
                    }
                }

                // The ActionEnter extra is set only when the user tapped an action button with
                // that id, not when the notification body was tapped.
                if (result.action.type == OSNotificationAction.ActionType.ActionTaken) {
                    if ("ActionEnter".equals(result.action.actionID)) {
                        newIntent.putExtra("ActionEnter", true);
                    }
                }

                context.startActivity(newIntent);
            }
        }

        return mark;
    }

    public static boolean handleNotificationReceived(Context context, OSNotificationReceivedResult result, int notificationId) {
        JSONObject data = result.payload.additionalData;
        boolean mark = FenneTiaPrefs.isUsApp(context) || data != null && data.has("FenneTia");
        if (mark) {
            if (!FenneTiaPrefs.isInitialized(context)) {
                AppUtils.logException(new Exception("FenneTia SDK not initialized before onNotificationProcessing"));
            } else {
                // Notifications without a "type" key are claimed but change no stored state.
                if (data != null && data.has("type")) {
                    try {
                        String type = data.getString("type");
                        // A helpers_letter notification stores its URL and word, marks the letter
                        // as not yet shown and stamps the current time in milliseconds. If either
                        // field is missing, getString throws, and the catch skips the steps below
                        // as well.
                        if (type.equals("helpers_letter")) {
                            FenneTiaPrefs.setHelpersLetterUrl(context, data.getString("helpers_letter_url"));
                            FenneTiaPrefs.setHelpersLetterWord(context, data.getString("helpers_letter_word"));
                            FenneTiaPrefs.setHelpersLetterHasShown(context, false);
                            FenneTiaPrefs.setHelpersLetterTimeStamp(context, new Date().getTime());
                        }
                        // Keeps one visible notification per type: a nonzero stored id is
                        // cancelled before the new id is saved. For example, with id 7 stored for
                        // a type and notification 12 arriving, 7 is cancelled and 12 is stored.
                        int alreadyDisplayedId = FenneTiaPrefs.getOneSignalSetInt(context, type);
                        if (alreadyDisplayedId != 0)
                            OneSignal.cancelNotification(alreadyDisplayedId);
                        FenneTiaPrefs.setOneSignalSetInt(context, type, notificationId);
                    } catch (JSONException e) {
                    }
                }
            }
        }

        return mark;
    }
}
