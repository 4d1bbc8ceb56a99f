/*
 * Bootstraps a host app's install tracking, remote config, in-app promotion dialogs, rate-app
 * prompts and analytics, all through static methods and static fields on one class. initialize
 * records the install time, may report the install through RegisterTask, then fetches remote
 * config whose response can show an update dialog and stores rate-prompt thresholds in shared
 * preferences. fetchIaaConfig and fetchIaa fetch promotion data, and applyIaaConfig copies it into
 * the static fields. showIaa then reads those fields to build either an image dialog or a
 * full-screen web dialog in the single shared iaaDialog. tryRateApp and onActivityPaused share a
 * throttle and a run counter that decide when checkRateApp shows a rate dialog. Every request
 * carries device, locale, version and country fields, and every event is sent to up to three
 * analytics sinks.
 */
package com.synelix.commonlib;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.synelix.commonlib.ApiTasks.ActionLogger;
import com.synelix.commonlib.ApiTasks.GetConfigTask;
import com.synelix.commonlib.ApiTasks.GetIaaInfoTask;
import com.synelix.commonlib.ApiTasks.GetIaaWithIdTask;
import com.synelix.commonlib.ApiTasks.RegisterTask;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the promotion fields, the shared dialog and the logger hold one value
 * per process for all activities. A later fetch overwrites what an earlier one stored. showIaa
 * shows whatever applyIaaConfig last wrote.
 */
public class CommonLib {
    /**
     * Set to true by tryRateApp and never cleared. Until it is set, the dialog show listeners
     * leave out the isActivityRunning parameter, because activityRunning would not yet mean
     * anything.
     */
    private static boolean lifecycleTracked = false;
    /**
     * Set to true by tryRateApp and to false by onActivityPaused. The show listeners report it as
     * the string "true" or "false", which records whether a promotion dialog appeared while the
     * activity was paused.
     */
    private static boolean activityRunning = false;
    /**
     * These three codes are the values stored under the RateAppStatus preference. checkRateApp
     * uses the prompt value as the default when nothing is stored yet, so a fresh install starts
     * in the prompt state.
     */
    private static int rateStatusPrompt = 1;
    private static int rateStatusNotNow = 2;
    private static int rateStatusRated = 3;

    /**
     * Guards reportInstall within one process. It becomes true before the request is sent, so a
     * failed request is not retried until the process restarts and initialize runs again.
     */
    private static Boolean installReported = false;

    /**
     * Set only by applyIaaConfig, and only for a web promotion with a non-empty URL. showIaa
     * treats null or blank as nothing to show.
     */
    public static String iaaUrl;
    public static String iaaTitle;
    /**
     * Start time of the web promotion load in the non-dismissable path. The show listener
     * subtracts it to report "loading time".
     */
    private static long iaaWebLoadStart;
    /**
     * Set to true when a web promotion URL is accepted. Nothing in this class sets it back to
     * false. The web dialog uses it to decide whether to attach its logging show and dismiss
     * listeners.
     */
    public static boolean iaaReady = false;
    /**
     * Set just before the promotion info request in fetchIaaConfig. applyIaaConfig subtracts it to
     * log how long the fetch took.
     */
    private static long iaaFetchStart;
    /**
     * The one promotion dialog shared by the image and web paths. Each show method dismisses the
     * previous dialog before replacing this reference, so at most one is showing.
     */
    static Dialog iaaDialog;
    /**
     * True only when the last applied promotion had all seven image fields non-blank. showIaa
     * branches on it.
     */
    private static boolean imageIaaEnabled = false;
    /**
     * The image promotion fields below are written together by applyIaaConfig from optString, so
     * they are empty strings rather than null when the server leaves them out.
     */
    private static String iaaImageUrl;
    private static String iaaAcceptText;
    private static String iaaAcceptTextColor;
    private static String iaaAcceptBgColor;
    private static String iaaCancelTextColor;
    private static String iaaCancelBgColor;
    private static String iaaMarketUrl;
    private static String iaaName;
    private static String iaaAppFrom;
    private static String iaaAppTo;
    private static String iaaVariantName;

    private static int maxRetryTimes = 6;
    private static int maxRetryCountDefault = 6;
    /**
     * Created in initialize. If it is still null, or creation failed, the logging methods call it
     * inside try blocks, so the failure is swallowed and only the other sinks receive events.
     */
    private static AppEventsLogger analyticsLogger;

    /**
     * Called by the config response handler right after it shows a forced or an optional update
     * dialog, not when the user presses a button.
     */
    public interface IaaCallback {
        void onForcedUpdate();

        void onOptionalUpdate();
    }

    /**
     * Called by showRateDialog right after the rate dialog is shown, whatever the user later
     * picks.
     */
    public interface RateCallback {
        void onRateShown();
    }

    /**
     * A WebViewClient whose handleUrl sends special links to outside apps. It is used both by the
     * web promotion dialog and, with a null WebView, by the image dialog buttons. The three hook
     * methods do nothing here, so subclasses override them to learn when promotion data is loaded
     * or accepted and when a dialog is about to show.
     */
    public static class UrlHandler2 extends WebViewClient {
        /**
         * Returns true when it started an external activity for the URL. Otherwise it returns the
         * default WebViewClient answer, false, so the WebView loads the page itself. startActivity
         * can throw ActivityNotFoundException out of the social-app and mail branches; the image
         * dialog's click handlers catch it.
         */
        public boolean handleUrl(final Activity activity, WebView view, String url) {
            // Social app deep links are opened directly when the installed app is new enough. An
            // older app, or no app at all, gets the link rewritten to a web URL so that a browser
            // can open it.
            if (url.contains("fb://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                PackageManager pm = activity.getPackageManager();
                try {
                    PackageInfo info = pm.getPackageInfo("com.facebook.katana", 0);
                    // The version code is compared against a fixed threshold. Below it, the app is
                    // treated as unable to open the deep link, and the URL is rewritten the same
                    // way as when the app is missing.
                    if (info.versionCode < 3002850) {
                        if (url.contains("fb://page")) {
                            url = "https://www.facebook.com/" + url.substring("fb://page".length() + 1);
                        } else if (url.contains("fb://facewebmodal")) {
                            url = url.substring("fb://facewebmodal/f?href=".length());
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // The app is not installed, so the same rewrite lets the intent resolve to a
                    // browser.
                    if (url.contains("fb://page")) {
                        url = "https://www.facebook.com/" + url.substring("fb://page".length() + 1);
                    } else if (url.contains("fb://facewebmodal")) {
                        url = url.substring("fb://facewebmodal/f?href=".length());
                    }
                }

                // The intent carries the rewritten URL when a rewrite happened, and the original
                // deep link otherwise.
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
                return true;
            } else if (url.contains("://play.google.com/store/apps/details?id=")) {
                try {
                    String app_id = url.split("id=")[1];
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse("market://details?id=" + app_id));
                    activity.startActivity(marketIntent);
                } catch (Exception e) {
                    Intent playIntent = new Intent(Intent.ACTION_VIEW);
                    playIntent.setData(Uri.parse(url));
                    activity.startActivity(playIntent);
                }
                return true;
            } else if (url.contains("market://")) {
                try {
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse(url));
                    activity.startActivity(marketIntent);
                } catch (Exception e) {
                    String app_id = url.split("id=")[1];
                    Intent playIntent = new Intent(Intent.ACTION_VIEW);
                    playIntent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + app_id));
                    activity.startActivity(playIntent);
                }
                return true;
            } else if (url.contains("http://line.naver.jp")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
                return true;
            } else if (url.startsWith("mailto:")) {
                MailTo mt = MailTo.parse(url);
                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
                i.setType("message/rfc822");
                activity.startActivity(i);
                return true;
            }
            // All other URLs get the base class decision, so normal pages stay inside the WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * fetchIaaConfig calls this with the settings promotion. An image promotion passes a null
         * URL, and the absence of a settings promotion passes nulls for both.
         */
        public void onIaaLoaded(String url, String title) {

        }

        /**
         * applyIaaConfig calls this with the accepted URL and title for a web promotion. An image
         * promotion, an empty URL or a null response passes nulls for both.
         */
        public void onIaaAccepted(String url, String title) {

        }

        /**
         * showIaa calls this with the image URL or the web URL just before it builds the dialog.
         */
        public void onIaaClicked(String url) {

        }

    }

    /**
     * Call order matters: the install time must be stored before reportInstall reads it, and the
     * config fetch runs last on every call, whatever the registration state. callback must be
     * non-null when checkUpdate can lead to an update dialog.
     */
    public static void initialize(Activity activity, boolean checkUpdate, boolean saveRateConfig, IaaCallback callback) {
        try {
            // If logger creation throws, analyticsLogger stays as it was, possibly null. Later
            // logging calls then fail silently inside their own try blocks.
            analyticsLogger = AppEventsLogger.newLogger(activity);
        } catch (Exception e) {
        }

        SharedPreferences prefs = activity.getSharedPreferences(
                activity.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);

        // -1 marks the first run, because no install time has been saved yet.
        long installedTime = prefs.getLong(activity.getString(R.string.pref_key_Installed_Time), -1);
        long currentTime = System.currentTimeMillis();

        // On the first run the time is written with commit, synchronously, so a later read in the
        // same launch sees it. A "New User" event tagged with the country is then logged.
        if (installedTime == -1) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(activity.getResources().getString(R.string.pref_key_Installed_Time), currentTime);
            editor.commit();
            Map<String, Object> params = new HashMap<>();
            params.put("country", getCountry2(activity));
            logEventWithParams("CommonLib New User", params);
        }

        // Registration is retried on each initialize until a server response marks it successful.
        Boolean isSuccessRegister = prefs.getBoolean(activity.getString(R.string.pref_key_IsSuccessRegister), false);
        if (!isSuccessRegister) {
            String utmString = prefs.getString(activity.getString(R.string.pref_key_UTM_String), null);
            // With a stored UTM string the install is reported at once. Without one, it waits
            // until more than 24 hours have passed since install. Example: installed at T and
            // launched at T plus 25 hours gives 90,000,000 ms, which is more than 86,400,000, so
            // it reports. On the first run the local installedTime is still -1, so only the UTM
            // case reports.
            if (utmString != null) {
                reportInstall(activity, "app");
            } else if (installedTime != -1 && currentTime - installedTime > 24 * 3600 * 1000) {
                reportInstall(activity, "app");
            }
        }

        fetchAppConfig(activity, checkUpdate, saveRateConfig, callback);
    }

    /**
     * Sends one registration per process lifetime with install time, UTM data, the source tag and
     * the attempt count. It is marked successful only when the server replies with success true.
     */
    public static void reportInstall(final Context context, String utmFrom) {
        if (!installReported) {
            installReported = true;
            RegisterTask.RegisterCallback registerCallback = new RegisterTask.RegisterCallback() {
                @Override
                public void onResponse(JSONObject json) {
                    // optBoolean returns false for a missing key, so only an explicit success
                    // stops the retries on later launches.
                    if (json.optBoolean("success")) {
                        SharedPreferences prefs = context.getSharedPreferences(
                                context.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);
                        prefs.edit().putBoolean(context.getString(R.string.pref_key_IsSuccessRegister), true).apply();
                    }
                }
            };

            // Starts from the common config request fields, such as platform, app id, uuid, locale
            // and version, and adds the install fields to that object.
            JSONObject params = buildConfigRequest(context);

            SharedPreferences prefs = context.getSharedPreferences(
                    context.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);

            long installedTime = prefs.getLong(context.getString(R.string.pref_key_Installed_Time), -1);
            // Falls back to the current time when called before initialize has stored an install
            // time.
            if (installedTime == -1) {
                installedTime = System.currentTimeMillis();
            }
            // Counts earlier attempts. It is read before the increment, so the first request sends
            // 0, the second sends 1, and so on across launches.
            int retryCount = prefs.getInt(context.getString(R.string.pref_key_retryTime), 0);
            String utmString = prefs.getString(context.getString(R.string.pref_key_UTM_String), null);

            try {
                params.put("installedTime", installedTime);
                if (utmString != null) {
                    params.put("utmString", utmString);
                }
                params.put("utmFrom", utmFrom);
                params.put("retryTime", retryCount);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Incremented with apply before the request is started, so an attempt is counted even
            // if the request never completes.
            prefs.edit().putInt(context.getString(R.string.pref_key_retryTime), retryCount + 1).apply();

            // The callback keeps the context so the success flag can be written to the same
            // preferences when the response arrives.
            new RegisterTask(registerCallback).register(context, params);
        }
    }

    /**
     * Shows the promotion last applied by applyIaaConfig, using the image dialog or the web dialog
     * depending on imageIaaEnabled. canDismiss only affects the web dialog.
     */
    public static void showIaa(final Context context, final UrlHandler2 urlHandler, boolean canDismiss) {
        if (imageIaaEnabled) {
            // A blank image URL shows nothing and does not fire onIaaClicked.
            if (!iaaImageUrl.trim().isEmpty()) {
                // The hook fires before the dialog is built. For the image dialog that is also
                // before the image has loaded.
                if (urlHandler != null) {
                    urlHandler.onIaaClicked(iaaImageUrl);
                }
                showImageIaa(context, iaaImageUrl, iaaAcceptText, iaaAcceptTextColor, iaaAcceptBgColor,
                        iaaCancelTextColor, iaaCancelBgColor, iaaMarketUrl, iaaName, iaaAppFrom, iaaAppTo, iaaVariantName, urlHandler);
            }
        } else {
            if (iaaUrl != null && !iaaUrl.trim().isEmpty()) {
                if (urlHandler != null) {
                    urlHandler.onIaaClicked(iaaUrl);
                }
                // The web path casts context to Activity, so the caller must pass an Activity
                // there.
                showWebIaa((Activity) context, iaaUrl, iaaTitle, urlHandler, canDismiss);
            }
        }
    }

    /**
     * Copies one promotion JSON object into the static fields and preferences, then reports the
     * result through urlHandler.onIaaAccepted. urlHandler is called without a null check, so
     * callers must pass one. optString returns "" for missing keys, so every check below tests for
     * blank strings.
     */
    private static void applyIaaConfig(Activity activity, JSONObject iaaJson, UrlHandler2 urlHandler) {
        int iaaId = iaaJson.optInt(activity.getString(R.string.iaa_id), -1);
        String iaaTitle = iaaJson.optString(activity.getString(R.string.iaa_title));
        // Only the URL is trimmed. The other fields are trimmed only inside the emptiness checks,
        // and their stored values keep any whitespace.
        String iaaUrl = iaaJson.optString(activity.getString(R.string.iaa_url)).trim();
        String iaaType = iaaJson.optString(activity.getString(R.string.iaa_type));
        iaaImageUrl = iaaJson.optString(activity.getString(R.string.iaa_image_url));
        iaaAcceptText = iaaJson.optString(activity.getString(R.string.iaa_acceptBtnText));
        iaaAcceptTextColor = iaaJson.optString(activity.getString(R.string.iaa_acceptBtnTextColor));
        iaaAcceptBgColor = iaaJson.optString(activity.getString(R.string.iaa_acceptBtnBgColor));
        iaaCancelTextColor = iaaJson.optString(activity.getString(R.string.iaa_cancelBtnTextColor));
        iaaCancelBgColor = iaaJson.optString(activity.getString(R.string.iaa_cancelBtnBgColor));
        iaaMarketUrl = iaaJson.optString(activity.getString(R.string.iaa_marketUrl));
        iaaName = iaaJson.optString(activity.getString(R.string.iaa_name));
        iaaAppFrom = iaaJson.optString(activity.getString(R.string.iaa_appFrom));
        iaaAppTo = iaaJson.optString(activity.getString(R.string.iaa_appTo));
        iaaVariantName = iaaJson.optString(activity.getString(R.string.iaa_variantName));

        // The image variant needs all seven fields. If any one is blank, such as a missing cancel
        // background color, the promotion is treated as a web promotion and iaaUrl decides the
        // outcome.
        if (iaaImageUrl.trim().isEmpty() ||
                iaaAcceptText.trim().isEmpty() ||
                iaaAcceptTextColor.trim().isEmpty() ||
                iaaAcceptBgColor.trim().isEmpty() ||
                iaaCancelTextColor.trim().isEmpty() ||
                iaaCancelBgColor.trim().isEmpty() ||
                iaaMarketUrl.trim().isEmpty()) {
            imageIaaEnabled = false;
        } else {
            imageIaaEnabled = true;
        }

        SharedPreferences prefs = activity.getSharedPreferences(
                activity.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        long currentTime = System.currentTimeMillis();

        // The id is saved whatever the type, as -1 when the key is missing.
        editor.putInt(activity.getString(R.string.pref_key_IAA_id), iaaId);

        // Only promotion-type entries record the current run count and time. buildIaaRequest sends
        // these back as lastIAARunCount and lastIAATime, so other types leave the previous values
        // in place.
        if (activity.getString(R.string.iaa_type_promotion).equals(iaaType)) {
            editor.putInt(activity.getString(R.string.pref_key_Last_IAA_Run_Count), prefs.getInt(activity.getString(R.string.pref_key_Run_Count), 0));
            editor.putLong(activity.getString(R.string.pref_key_Last_IAA_Time), currentTime);
        }

        editor.apply();

        // There are three outcomes. An image promotion reports nulls, and showIaa will use the
        // image fields. A web promotion with an empty URL logs and reports nulls, leaving the
        // previous iaaUrl and iaaReady unchanged. A valid URL updates the static fields and
        // reports them.
        if (imageIaaEnabled) {
            urlHandler.onIaaAccepted(null, null);
        } else if (iaaUrl.isEmpty()) {
            Log.e("CommonLib", "IAA url is empty.");
            urlHandler.onIaaAccepted(null, null);
        } else {
            CommonLib.iaaTitle = iaaTitle;
            CommonLib.iaaUrl = iaaUrl;
            iaaReady = true;
            HashMap<String, Object> params = new HashMap<>();
            params.put("url", iaaUrl);
            // Elapsed milliseconds since fetchIaaConfig started its request. The value is a Long,
            // so logEventWithParams passes it to the Answers sink only.
            params.put("fetchIaaTime", System.currentTimeMillis() - iaaFetchStart);
            logEventWithParams("CommonLib gotIaa", params);
            urlHandler.onIaaAccepted(iaaUrl, iaaTitle);
        }
    }

    /**
     * Dismisses only when the dialog is showing. Exceptions from dismiss, for example after the
     * window has gone, are swallowed.
     */
    public static void dismissIaaDialog() {
        if (iaaDialog != null && iaaDialog.isShowing()) {
            try {
                iaaDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds the event JSON and sends it through ActionLogger. The image dialog sends "loadIAA",
     * "showIAA" and "pressButton" through here.
     */
    private static void sendIaaEvent(final Context context, final String action, final String iaaName,
                                     final String appFrom, final String appTo, final String variantName) {
        JSONObject json = buildIaaEventJson(context, action, iaaName, appFrom, appTo, variantName);
        new ActionLogger().sendActionLog(context, json);
    }

    /**
     * Multiplies by the display density. Example: 50 dp at density 2.0 gives 100.0 px.
     */
    public static float dpToPx(float dp, Context context) {
        return dp * getDensity(context);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Builds the image promotion dialog and shows it only after Picasso loads the image. Tapping
     * the image or the accept button opens marketUrl through the handler. The cancel area only
     * dismisses. context must be an Activity, because the Picasso callback and the click handlers
     * cast it.
     */
    private static void showImageIaa(final Context context,
                                     final String imageUrl,
                                     String acceptText,
                                     String acceptTextColor,
                                     String acceptBgColor,
                                     String cancelTextColor,
                                     String cancelBgColor,
                                     String marketUrl,
                                     final String iaaName,
                                     final String appFrom,
                                     final String appTo,
                                     final String variantName,
                                     final UrlHandler2 urlHandler) {

        // Any dialog already showing is closed before the shared reference is replaced, so the old
        // one is not left on screen.
        dismissIaaDialog();
        iaaDialog = new Dialog(context);
        iaaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        iaaDialog.setContentView(R.layout.custom_iaa_dialog);
        iaaDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        iaaDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Not cancelable, so the back key does not close it. Only the image, the accept button or
        // the cancel area dismiss it.
        iaaDialog.setCancelable(false);
        iaaDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final ImageView iv = (ImageView) iaaDialog.findViewById(R.id.image);
        final TextView ok_btn = (TextView) iaaDialog.findViewById(R.id.ok_button);
        final TextView cancel_btn = (TextView) iaaDialog.findViewById(R.id.cancel_button);
        final LinearLayout ll = (LinearLayout) iaaDialog.findViewById(R.id.ll);
        final FrameLayout cancel_btn_fl = (FrameLayout) iaaDialog.findViewById(R.id.cancel_button_fl);

        // "loadIAA" is sent as soon as the dialog is built, even if the image later fails to load
        // and the dialog never shows.
        sendIaaEvent(context, "loadIAA", iaaName, appFrom, appTo, variantName);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // The width is 90 percent of the screen width and the height is 50 dp. Example: a 1080 px
        // wide screen at density 3.0 gives 972 by 150.
        int width = size.x * 90 / 100;
        int height = (int) (dpToPx(50, context));

        // These layout params go on the button row, so its width matches the image width set
        // below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        ll.setLayoutParams(params);

        // Rounds only the top corners with a 6 dp radius. resize(width, 0) lets Picasso pick the
        // height that keeps the image's aspect ratio at that width.
        RoundTransform roundTransform = new RoundTransform((int) dpToPx(6, context), 0, RoundTransform.CornerPosition.TOP);
        Picasso.get()
                .load(imageUrl)
                .transform(roundTransform)
                .resize(width, 0)
                .into(iv, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The dialog is shown only after a successful load and only if the
                        // activity is not finishing. A load error does nothing, so the dialog
                        // stays built but hidden.
                        if (!((Activity) context).isFinishing()) {
                            iaaDialog.show();
                            sendIaaEvent(context, "showIAA", iaaName, appFrom, appTo, variantName);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });


        // A tap on the image does the same as the accept button, but logs a different analytics
        // event name.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logEvent("CommonLib New Style Iaa Image");
                // The click is sent before the URL is handled. A missing handler activity is
                // ignored, and the dialog is dismissed either way.
                try {
                    sendIaaEvent(context, "pressButton", iaaName, appFrom, appTo, variantName);
                    if (urlHandler != null) {
                        urlHandler.handleUrl((Activity) context, null, marketUrl);
                    } else {
                        // Without a caller handler, a plain UrlHandler2 does the routing, so its
                        // hooks do nothing.
                        new UrlHandler2().handleUrl((Activity) context, null, marketUrl);
                    }
                } catch (ActivityNotFoundException e) {
                }
                dismissIaaDialog();
            }
        });

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and it is
        // not caught here. The color strings come straight from the promotion data.
        ok_btn.setText(acceptText);
        ok_btn.setTextColor(Color.parseColor(acceptTextColor));
        // The cast assumes the layout gives the button a GradientDrawable background. Recoloring
        // it keeps the drawable's shape and changes only the fill.
        GradientDrawable drawable_ok = (GradientDrawable) ok_btn.getBackground();
        drawable_ok.setColor(Color.parseColor(acceptBgColor));

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logEvent("CommonLib New Style Iaa OK");
                try {
                    sendIaaEvent(context, "pressButton", iaaName, appFrom, appTo, variantName);
                    if (urlHandler != null) {
                        urlHandler.handleUrl((Activity) context, null, marketUrl);
                    } else {
                        new UrlHandler2().handleUrl((Activity) context, null, marketUrl);
                    }
                } catch (ActivityNotFoundException e) {
                }
                dismissIaaDialog();
            }
        });

        cancel_btn.setTextColor(Color.parseColor(cancelTextColor));
        // The cancel background color goes on the frame around the cancel text, and the click
        // listener is on that frame too, so the whole frame area is tappable.
        GradientDrawable drawable_cancel = (GradientDrawable) cancel_btn_fl.getBackground();
        drawable_cancel.setColor(Color.parseColor(cancelBgColor));

        cancel_btn_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logEvent("CommonLib New Style Iaa Cancel");
                dismissIaaDialog();
            }
        });

        // Logs the show. isActivityRunning is added only after tryRateApp has set
        // lifecycleTracked, so apps that never call it send an empty parameter map.
        iaaDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                HashMap<String, Object> params = new HashMap<>();
                if (lifecycleTracked) {
                    if (activityRunning) {
                        params.put("isActivityRunning", "true");
                    } else {
                        params.put("isActivityRunning", "false");
                    }
                }
                logEventWithParams("CommonLib New Style Iaa Show", params);
            }
        });
    }

    /**
     * Builds the full-screen web promotion dialog. With canDismiss the page loads and the dialog
     * shows at once. Otherwise the dialog shows only when the first page finishes loading. Links
     * are routed through urlHandler, or through a plain UrlHandler2 when urlHandler is null.
     */
    private static void showWebIaa(final Activity activity, final String url, final String title,
                                   final UrlHandler2 urlHandler, boolean canDismiss) {
        dismissIaaDialog();
        iaaDialog = new Dialog(activity);
        iaaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        iaaDialog.setContentView(R.layout.iaa_webview_dialog);
        // Set after setContentView so the window fills the screen whatever size the layout asks
        // for.
        iaaDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        iaaDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        iaaDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        iaaDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final FocusableWebView webView = (FocusableWebView) iaaDialog.findViewById(R.id.iaaWebView);
        TextView closeButton = (TextView) iaaDialog.findViewById(R.id.closeIaaDialogTextView);
        TextView headerText = (TextView) iaaDialog.findViewById(R.id.iaaDialogHeaderTextView);
        headerText.setText(title);
        // JavaScript is enabled and caching is disabled, so each show fetches the page fresh.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebChromeClient(new WebChromeClient());
        // WebView remote debugging is turned on only for debuggable builds on KitKat or later,
        // where the static method exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Canceling or tapping close loads a blank page so the content stops running after the
        // dialog is gone.
        iaaDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                webView.loadBlankPage();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadBlankPage();
                iaaDialog.dismiss();
            }
        });

        // The dismissable path attaches empty listeners when iaaReady is set, so it logs no show
        // or dismiss events.
        if (canDismiss) {
            if (iaaReady) {
                iaaDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                    }
                });
                iaaDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {

                    }
                });
            }
            // If the activity is finishing, nothing is loaded and the dialog is built but never
            // shown.
            if (!activity.isFinishing()) {
                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url2) {
                        // Finishing the blank page loaded on close does nothing further here.
                        if (url2.equals("about:blank")) {
                            return;
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url2) {
                        boolean b = false;
                        if (urlHandler != null) {
                            b = urlHandler.handleUrl(activity, view, url2);
                        } else {
                            // Without a caller handler, store links close the dialog before the
                            // default routing opens the store.
                            if (url2.contains("market://")) {
                                iaaDialog.dismiss();
                            }
                            b = new UrlHandler2().handleUrl(activity, view, url2);
                        }
                        return b;
                    }

                });
                // The WebView is given the dialog, and the URL load starts before the show.
                webView.dialog = iaaDialog;
                webView.loadUrl(url);
                iaaDialog.show();
            }
        } else {
            // In the non-dismissable path, listeners are attached only when iaaReady is set. They
            // log the URL, the load time measured from iaaWebLoadStart, and the dismissal.
            if (iaaReady) {
                iaaDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("url", url);
                        params.put("loading time", System.currentTimeMillis() - iaaWebLoadStart);
                        if (lifecycleTracked) {
                            if (activityRunning) {
                                params.put("isActivityRunning", "true");
                            } else {
                                params.put("isActivityRunning", "false");
                            }
                        }
                        logEventWithParams("CommonLib showIaa", params);
                    }
                });
                iaaDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("url", url);
                        logEventWithParams("CommonLib dismissIaa", params);
                    }
                });
            }
            webView.dialog = iaaDialog;
            // Taken just before loadUrl so the show listener's "loading time" covers the page
            // load.
            iaaWebLoadStart = System.currentTimeMillis();
            webView.loadUrl(url);
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url2) {
                    // A one-shot flag: it is cleared before show, so later finished pages,
                    // including about:blank, do not show the dialog again. Errors from show are
                    // swallowed.
                    if (!activity.isFinishing() && webView.showDialogOnPageFinished) {
                        webView.showDialogOnPageFinished = false;
                        try {
                            iaaDialog.show();
                        } catch (Exception e) {
                        }
                    } else if (activity.isFinishing() && iaaReady) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("url", url2);
                        logEventWithParams("CommonLib showIaaFailed", params);
                    }
                    if (url2.equals("about:blank")) {
                        return;
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url2) {
                    // The routing here is the same as in the dismissable path: the caller handler
                    // if there is one, otherwise a store-aware default that dismisses on market
                    // links.
                    boolean b = false;
                    if (urlHandler != null) {
                        b = urlHandler.handleUrl(activity, view, url2);
                    } else {
                        if (url2.contains("market://")) {
                            iaaDialog.dismiss();
                        }
                        b = new UrlHandler2().handleUrl(activity, view, url2);
                    }
                    return b;
                }

            });
        }
    }

    /**
     * Decides whether to show the rate dialog from the stored status, the check counter and the
     * thresholds saved by the config fetch. The counter then goes up by one on every call. A
     * threshold of -1 turns off its case.
     */
    private static void checkRateApp(final Activity activity, RateCallback rateCallback) {
        SharedPreferences prefs = activity.getSharedPreferences(
                activity.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);
        int status = prefs.getInt(activity.getString(R.string.pref_key_RateAppStatus), rateStatusPrompt);
        int retryNumber = prefs.getInt(activity.getString(R.string.pref_key_RetryRateAppNumber), 0);
        int rateAppYesVersion = prefs.getInt(activity.getString(R.string.pref_key_RateAppYesVersion), 0);

        if (status == rateStatusPrompt) {
            int firstRateAppCounter = prefs.getInt(activity.getString(R.string.pref_key_FirstRateAppCounter), -1);
            // Example: a first-prompt threshold of 3. Checks with counters 0, 1 and 2 do nothing,
            // and the fourth check, with counter 3, shows the dialog.
            if (firstRateAppCounter != -1 && retryNumber >= firstRateAppCounter) {
                showRateDialog(activity, rateCallback);
            }
        } else if (status == rateStatusNotNow) {
            int clickNoRateAppCount = prefs.getInt(activity.getString(R.string.pref_key_RetryRateAppCounterClickNo), -1);
            // After "not now" the counter was reset to 0, so this threshold counts checks since
            // that choice.
            if (clickNoRateAppCount != -1 && retryNumber >= clickNoRateAppCount) {
                showRateDialog(activity, rateCallback);
            }
        } else if (status == rateStatusRated) {
            // After rating, the dialog returns only once the counter reaches its threshold and the
            // installed version code is higher than the one stored when the user rated. Example:
            // rated at version 40, so version 41 or later qualifies.
            int clickYesRateAppCount = prefs.getInt(activity.getString(R.string.pref_key_RetryRateAppCounterClickYes), -1);
            if (clickYesRateAppCount != -1) {
                int versionCode = 0;
                try {
                    // If the lookup fails, versionCode stays 0, which can never exceed a stored
                    // version, so no prompt is shown.
                    versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (retryNumber >= clickYesRateAppCount && versionCode > rateAppYesVersion) {
                    showRateDialog(activity, rateCallback);
                }
            }
        }

        // Written with commit right after any show. A button press later sets the counter back to
        // 0 with apply.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(activity.getString(R.string.pref_key_RetryRateAppNumber), retryNumber + 1);
        editor.commit();
    }

    /**
     * Marks the activity running and enables the isActivityRunning reporting. It runs the rate
     * check only when rating is not marked finished and RequestThrottle reports that the 180,000
     * ms window has passed since the last mark.
     */
    public static void tryRateApp(final Activity activity, RateCallback rateCallback) {
        lifecycleTracked = true;
        activityRunning = true;
        SharedPreferences prefs = activity.getSharedPreferences(
                activity.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);
        if (!prefs.getBoolean(activity.getString((R.string.pref_key_RateFinished)), false)
            && RequestThrottle.getInstance().hasElapsed(new Date(), 3 * 60 * 1000)) {//3 min
            Log.d("last time", "is later");
            checkRateApp(activity, rateCallback);
        }
    }

    /**
     * Call from the activity's pause. It clears activityRunning and, unless rating is finished,
     * records the time that tryRateApp later measures against.
     */
    public static void onActivityPaused(Context context) {
        activityRunning = false;
        SharedPreferences prefs = context.getSharedPreferences(
                context.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);
        if (!prefs.getBoolean(context.getString((R.string.pref_key_RateFinished)), false)) {
            RequestThrottle.getInstance().markNow();
        }
    }

    /**
     * Shows nothing when the activity is finishing. rateCallback must be non-null, because it is
     * called right after show, before the user chooses.
     */
    private static void showRateDialog(final Activity activity, RateCallback rateCallback) {
        if (!activity.isFinishing()) {
            final SharedPreferences prefs = activity.getSharedPreferences(
                    activity.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);
            new androidx.appcompat.app.AlertDialog.Builder(activity)
                    .setMessage(R.string.commonlib_rate_app_text)
                    .setPositiveButton("   " + activity.getString(R.string.commonlib_ok) + "   ", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int versionCode = 0;
                            try {
                                versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            SharedPreferences.Editor editor = prefs.edit();
                            // OK moves to the rated state, resets the counter, records the current
                            // version code for the later version comparison, and opens the store
                            // listing.
                            editor.putInt(activity.getString(R.string.pref_key_RateAppStatus), rateStatusRated);
                            editor.putInt(activity.getString(R.string.pref_key_RetryRateAppNumber), 0);
                            editor.putInt(activity.getString(R.string.pref_key_RateAppYesVersion), versionCode);
                            editor.apply();
                            rateApp(activity);
                        }
                    })
                    .setNegativeButton(R.string.commonlib_not_now, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    // Not now moves to the not-now state and resets the counter,
                                    // so the not-now threshold counts from this point.
                                    editor.putInt(activity.getString(R.string.pref_key_RateAppStatus), rateStatusNotNow);
                                    editor.putInt(activity.getString(R.string.pref_key_RetryRateAppNumber), 0);
                                    editor.apply();
                                }
                            }
                    ).show();
            rateCallback.onRateShown();
        }
    }

    /**
     * Opens this app's own store listing.
     */
    public static void rateApp(Context context) {
        openStoreListing(context, context.getPackageName());
    }

    /**
     * A null or empty appId falls back to the own package. market: is tried first, then the https
     * Play Store URL. An ActivityNotFoundException from the second attempt is not caught and
     * reaches the caller.
     */
    public static void openStoreListing(Context context, String appId) {
        if (appId == null || appId.isEmpty()) {
            appId = context.getPackageName();
        }
        String url = String.format("market://details?id=%s", appId);
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            url = String.format("https://play.google.com/store/apps/details?id=%s", appId);
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Sends the config request. The response can show an update dialog and always rewrites the
     * three rate thresholds. Update handling needs checkUpdate, and the thresholds are either
     * taken from the response or set to -1 when saveRateConfig is false.
     */
    private static void fetchAppConfig(final Activity activity, final boolean checkUpdate, final boolean saveRateConfig, final IaaCallback callback) {
        GetConfigTask.GetConfigCallback getConfigCallback = new GetConfigTask.GetConfigCallback() {
            @Override
            public void onResponse(JSONObject json) {
                // A null response leaves the stored rate thresholds untouched and shows no dialog.
                if (json == null) {
                    Log.e("processConfig", "Returned JSON is null, process error.");
                    return;
                }
                Log.v("processConfig", "response = " + json.toString());

                if (checkUpdate) {
                    int forcedVersionCode = 0;
                    int optionalVersionCode = 0;
                    String forcedUpdateAppId = null;
                    String optionalUpdateAppId = null;

                    if (json != null) {
                        forcedVersionCode = json.optInt(activity.getString(R.string.sys_info_forcedUpdateVersion), 0);
                        optionalVersionCode = json.optInt(activity.getString(R.string.sys_info_optionalUpdateVersion), 0);
                        forcedUpdateAppId = json.optString(activity.getString(R.string.sys_info_forcedUpdateAppId), null);
                        optionalUpdateAppId = json.optString(activity.getString(R.string.sys_info_optionalUpdateAppId), null);
                    }

                    // Starts at Integer.MAX_VALUE, so a failed lookup of the own version never
                    // satisfies either comparison and no update dialog appears.
                    int versionCode = Integer.MAX_VALUE;
                    try {
                        versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // The forced check wins over the optional one. Example: version 40 with forced
                    // 40 gets the forced dialog. Forced 39 and optional 45 get the optional one.
                    // Missing keys default to 0, which is below any real version code, so nothing
                    // shows.
                    if (versionCode <= forcedVersionCode) {
                        if (!activity.isFinishing()) {
                            // optString with a null fallback gives null for a missing id.
                            // openStoreListing then opens this app's own listing.
                            final String storeAppId = forcedUpdateAppId;
                            // Not cancelable, so the back key cannot skip it. The OK button opens
                            // the store.
                            new androidx.appcompat.app.AlertDialog.Builder(activity)
                                    .setCancelable(false)
                                    .setMessage(R.string.commonlib_forced_update_text)
                                    .setPositiveButton(R.string.commonlib_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            openStoreListing(activity, storeAppId);
                                        }
                                    })
                                    .show();

                            callback.onForcedUpdate();
                        } else {
                            Log.e("CommonLib", "Show upgrade dialog failed, because activity is finished.");
                        }
                    } else if (versionCode <= optionalVersionCode) {
                        if (!activity.isFinishing()) {
                            final String storeAppId = optionalUpdateAppId;
                            // Also not cancelable, but "not now" closes it without action.
                            new androidx.appcompat.app.AlertDialog.Builder(activity)
                                    .setCancelable(false)
                                    .setMessage(R.string.commonlib_optional_update_text)
                                    .setPositiveButton(R.string.commonlib_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            openStoreListing(activity, storeAppId);
                                        }
                                    })
                                    .setNegativeButton(R.string.commonlib_not_now, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .show();

                            callback.onOptionalUpdate();
                        } else {
                            Log.e("CommonLib", "Show upgrade dialog failed, because activity is finished.");
                        }
                    }
                }

                if (saveRateConfig) {
                    // A missing key stores -1, which turns off that case in checkRateApp.
                    int firstRateAppCount = json.optInt(activity.getString(R.string.sys_info_firstRateAppCount), -1);
                    int clickNoRateAppCount = json.optInt(activity.getString(R.string.sys_info_clickNoRateAppCount), -1);
                    int clickYesRateAppCount = json.optInt(activity.getString(R.string.sys_info_clickYesRateAppCount), -1);

                    SharedPreferences prefs = activity.getSharedPreferences(
                            activity.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(activity.getString(R.string.pref_key_FirstRateAppCounter), firstRateAppCount);
                    editor.putInt(activity.getString(R.string.pref_key_RetryRateAppCounterClickNo), clickNoRateAppCount);
                    editor.putInt(activity.getString(R.string.pref_key_RetryRateAppCounterClickYes), clickYesRateAppCount);
                    editor.apply();
                } else {
                    SharedPreferences prefs = activity.getSharedPreferences(
                            activity.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    // Without saveRateConfig, all three thresholds are set to -1, so checkRateApp
                    // never shows the dialog.
                    editor.putInt(activity.getString(R.string.pref_key_FirstRateAppCounter), -1);
                    editor.putInt(activity.getString(R.string.pref_key_RetryRateAppCounterClickNo), -1);
                    editor.putInt(activity.getString(R.string.pref_key_RetryRateAppCounterClickYes), -1);
                    editor.apply();
                }
            }
        };

        JSONObject params = buildConfigRequest(activity);
        new GetConfigTask(getConfigCallback).fetchConfig(activity, params);
    }

    /**
     * Increments the run count, seeds the stored list of app ids to check on first use, then
     * requests promotion info. The response is split into the main promotion, passed to
     * applyIaaConfig, and the settings promotion, persisted and reported through onIaaLoaded.
     * urlHandler must be non-null, since every response path calls it.
     */
    public static void fetchIaaConfig(final Activity activity, boolean checkFewIaa, JSONObject extraInfo, final UrlHandler2 urlHandler) {
        int runCount;
        SharedPreferences prefs = activity.getSharedPreferences(
                activity.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);
        runCount = prefs.getInt(activity.getResources().getString(R.string.pref_key_Run_Count), 0);
        // Read before the increment. buildIaaRequest reads the stored value, so the request sends
        // the count that includes this run.
        prefs.edit().putInt(activity.getResources().getString(R.string.pref_key_Run_Count), runCount + 1).apply();

        //need check install apps
        if (!prefs.getBoolean(activity.getResources().getString(R.string.pref_key_IsProcessInstallApps), false)) {
            // On the first call only, the resource list of app ids is stored as a JSON array
            // string. A later response can replace it with a server list.
            String[] needCheckIds = activity.getResources().getStringArray(R.array.need_check_app_ids);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < needCheckIds.length; i++) {
                jsonArray.put(needCheckIds[i]);
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(activity.getResources().getString(R.string.pref_key_IsProcessInstallApps), true);
            editor.putString(activity.getResources().getString(R.string.iaa_app_ids), jsonArray.toString());
            editor.apply();
        }

        GetIaaInfoTask.GetIaaInfoCallback callback = new GetIaaInfoTask.GetIaaInfoCallback() {
            @Override
            public void onResponse(JSONObject json) {
                if (json == null) {
                    // A null response reports nulls through onIaaAccepted only. onIaaLoaded is not
                    // called in that case.
                    urlHandler.onIaaAccepted(null, null);
                    Log.e("processIaaInfo", "Returned JSON is null, process error.");
                    return;
                }
                Log.v("processIaaInfo", "response = " + json.toString());

                JSONObject iaaJson = json.optJSONObject(activity.getString(R.string.iaa_json_name));
                if (iaaJson != null) {
                    // The history string from the response is stored under the same key
                    // buildIaaRequest sends back, so each request returns the server's latest
                    // history.
                    String iaaHistory = iaaJson.optString(activity.getString(R.string.iaa_history_json_name));
                    SharedPreferences prefs = activity.getSharedPreferences(
                            activity.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(activity.getString(R.string.iaa_history_json_name), iaaHistory);
                    editor.apply();

                    applyIaaConfig(activity, iaaJson, urlHandler);
                }

                JSONObject manualIaaJson = json.optJSONObject(activity.getString(R.string.setting_iaa_json_name));
                // The settings promotion is stored in preferences instead of the static fields.
                // The image form needs the same seven non-blank fields as applyIaaConfig.
                // Otherwise only the URL and title are kept, with the image flag false.
                if (manualIaaJson != null) {
                    int iaaId = manualIaaJson.optInt(activity.getString(R.string.iaa_id), -1);
                    String iaaTitle = manualIaaJson.optString(activity.getString(R.string.iaa_title));
                    String imgUrl = manualIaaJson.optString(activity.getString(R.string.iaa_image_url));
                    String acceptText = manualIaaJson.optString(activity.getString(R.string.iaa_acceptBtnText));
                    String acceptTextColor = manualIaaJson.optString(activity.getString(R.string.iaa_acceptBtnTextColor));
                    String acceptBgColor = manualIaaJson.optString(activity.getString(R.string.iaa_acceptBtnBgColor));
                    String cancelTextColor = manualIaaJson.optString(activity.getString(R.string.iaa_cancelBtnTextColor));
                    String cancelBgColor = manualIaaJson.optString(activity.getString(R.string.iaa_cancelBtnBgColor));
                    String marketUrl = manualIaaJson.optString(activity.getString(R.string.iaa_marketUrl));
                    String iaaName = manualIaaJson.optString(activity.getString(R.string.iaa_name));
                    String appFrom = manualIaaJson.optString(activity.getString(R.string.iaa_appFrom));
                    String appTo = manualIaaJson.optString(activity.getString(R.string.iaa_appTo));
                    String variantName = manualIaaJson.optString(activity.getString(R.string.iaa_variantName));
                    if (!imgUrl.trim().isEmpty() &&
                            !acceptText.trim().isEmpty() &&
                            !acceptTextColor.trim().isEmpty() &&
                            !acceptBgColor.trim().isEmpty() &&
                            !cancelTextColor.trim().isEmpty() &&
                            !cancelBgColor.trim().isEmpty() &&
                            !marketUrl.trim().isEmpty()) {
                        prefs.edit()
                                .putInt(activity.getString(R.string.pref_key_setting_iaa_id), iaaId)
                                .putBoolean(activity.getString(R.string.pref_key_IsImageIaa), true)
                                .putString(activity.getString(R.string.pref_key_imageUrl), imgUrl)
                                .putString(activity.getString(R.string.pref_key_acceptBtnText), acceptText)
                                .putString(activity.getString(R.string.pref_key_acceptBtnBgColor), acceptBgColor)
                                .putString(activity.getString(R.string.pref_key_acceptBtnTextColor), acceptTextColor)
                                .putString(activity.getString(R.string.pref_key_cancelBtnTextColor), cancelTextColor)
                                .putString(activity.getString(R.string.pref_key_cancelBtnBgColor), cancelBgColor)
                                .putString(activity.getString(R.string.pref_key_marketUrl), marketUrl)
                                .putString(activity.getString(R.string.pref_key_setting_iaa_title), iaaTitle)
                                .putString(activity.getString(R.string.pref_key_iaaName), iaaName)
                                .putString(activity.getString(R.string.pref_key_appFrom), appFrom)
                                .putString(activity.getString(R.string.pref_key_appTo), appTo)
                                .putString(activity.getString(R.string.pref_key_variantName), variantName)
                                .apply();

                        // The image form reports a null URL with the title. The caller reads the
                        // image details from preferences.
                        urlHandler.onIaaLoaded(null, iaaTitle);
                    } else {
                        String iaaUrl = manualIaaJson.optString(activity.getString(R.string.iaa_url)).trim();
                        SharedPreferences.Editor editor = activity.getSharedPreferences(
                                activity.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE).edit();
                        editor.putInt(activity.getString(R.string.pref_key_setting_iaa_id), iaaId)
                                .putBoolean(activity.getString(R.string.pref_key_IsImageIaa), false)
                                .putString(activity.getString(R.string.pref_key_setting_iaa_url), iaaUrl)
                                .putString(activity.getString(R.string.pref_key_setting_iaa_title), iaaTitle)
                                .apply();

                        // The URL is trimmed before it is stored and reported. An empty URL is
                        // still stored and passed on.
                        urlHandler.onIaaLoaded(iaaUrl, iaaTitle);
                    }
                } else {
                    // Without a settings promotion, the id is reset to -1, so buildIaaRequest
                    // leaves out settingIaaId. putString with null removes the URL and title keys.
                    prefs.edit()
                            .putInt(activity.getString(R.string.pref_key_setting_iaa_id), -1)
                            .putString(activity.getString(R.string.pref_key_setting_iaa_url), null)
                            .putString(activity.getString(R.string.pref_key_setting_iaa_title), null)
                            .apply();

                    urlHandler.onIaaLoaded(null, null);
                }

                SharedPreferences prefs = activity.getSharedPreferences(
                        activity.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);
                // When present, the server's list of app ids replaces the stored list used for the
                // next request's installed-app check.
                String appsJsonStr = json.optString(activity.getString(R.string.need_check_install_apps), null);
                if (appsJsonStr != null) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(activity.getResources().getString(R.string.iaa_app_ids), appsJsonStr);
                    editor.apply();
                }
            }
        };

        // Set just before the request so applyIaaConfig can measure the response time.
        iaaFetchStart = System.currentTimeMillis();
        JSONObject params = buildIaaRequest(activity, checkFewIaa, extraInfo);
        new GetIaaInfoTask(callback).fetchIaaInfo(activity, params);
    }

    /**
     * Fetches a single promotion by id and applies it like the main promotion in fetchIaaConfig. A
     * null response reports nulls. urlHandler must be non-null.
     */
    public static void fetchIaa(final Activity activity, int iaaId, final UrlHandler2 urlHandler) {
        GetIaaWithIdTask.GetIaaWithIdCallback callback = new GetIaaWithIdTask.GetIaaWithIdCallback() {
            @Override
            public void onResponse(JSONObject json) {
                if (json == null) {
                    urlHandler.onIaaAccepted(null, null);
                    Log.e("processIaa", "Returned JSON is null, process error.");
                    return;
                }
                applyIaaConfig(activity, json, urlHandler);
            }
        };
        new GetIaaWithIdTask(callback).fetchIaaById(activity, iaaId);
    }

    /**
     * Builds the event body from the device ANDROID_ID, the country, the action and the promotion
     * names. variantName is left out when null or empty, and any exception while filling the map
     * is swallowed.
     */
    private static JSONObject buildIaaEventJson(final Context context, final String action,
                                                final String iaaName, final String appFrom,
                                                final String appTo, final String variantName) {
        Map<String, Object> params = new HashMap<>();
        try {
            params.put("uuid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            params.put("country", CommonLib.getCountry2(context));
            params.put("action", action);
            params.put("iaaName", iaaName);
            params.put("appFrom", appFrom);
            params.put("appTo", appTo);
            if (variantName != null && !variantName.isEmpty()) {
                params.put("variantName", variantName);
            }
        } catch (Exception e) {
        }
        Log.d("CommonLib", params.toString());
        return new JSONObject(params);
    }

    /**
     * Builds the promotion request from package and locale data, stored history and counters, the
     * installed subset of the stored app ids, and optional extras. Failed lookups fall back to an
     * empty version name and "-1" for the version code.
     */
    private static JSONObject buildIaaRequest(Context context, boolean checkFewIaa, JSONObject extraInfo) {
        final String appId = context.getPackageName();
        final String language = Locale.getDefault().getLanguage();
        // Joins language and country with a hyphen. Example: English in the United States gives
        // "en-US".
        final String locale = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        String versionName = new String();
        int versionCode = -1;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        SharedPreferences prefs = context.getSharedPreferences(
                context.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);
        String iaaHistoryJsonStr = prefs.getString(context.getString(R.string.iaa_history_json_name), "");

        long lastIaaTime = prefs.getLong(context.getString(R.string.pref_key_Last_IAA_Time), 0);
        int pre_iaaId = prefs.getInt(context.getString(R.string.pref_key_setting_iaa_id), -1);

        // Keeps each stored id that matches the process name of some launcher activity. The break
        // adds it at most once. Example: stored ["a","b"] with only "b" installed gives ["b"].
        // Unparsable JSON is swallowed, leaving the list empty and appsJsonArray null.
        JSONArray installAppsJsonArray = new JSONArray();
        String appsJsonStr = prefs.getString(context.getString(R.string.iaa_app_ids), "[]");
        long installedTime = prefs.getLong(context.getString(R.string.pref_key_Installed_Time), -1);

        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        JSONArray appsJsonArray = null;
        try {
            appsJsonArray = new JSONArray(appsJsonStr);

            List<ResolveInfo> otherAppsList = context.getPackageManager().queryIntentActivities(i, 0);
            for (int j = 0; j < appsJsonArray.length(); j++) {
                for (ResolveInfo activityInfo : otherAppsList) {
                    String packageName = activityInfo.activityInfo.processName;
                    if (appsJsonArray.getString(j).equals(packageName)) {
                        installAppsJsonArray.put(packageName);
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }

        int runCount = prefs.getInt(context.getString(R.string.pref_key_Run_Count), 0);
        int lastIaaRunCount = prefs.getInt(context.getString(R.string.pref_key_Last_IAA_Run_Count), 0);

        Map<String, Object> params = new HashMap<>();
        params.put("platform", "android");
        params.put("platformVersion", Build.VERSION.SDK_INT);
        params.put("appId", appId);
        params.put("country", CommonLib.getCountry2(context));
        params.put("language", language);
        params.put("locale", locale);
        params.put("versionName", versionName);
        params.put("versionCode", Integer.toString(versionCode));
        params.put("lastIAATime", lastIaaTime);
        params.put("fewIAA", checkFewIaa);
        params.put("installedApps", installAppsJsonArray);
        params.put("installedTime", installedTime);
        // The list size is sent only when the stored JSON parsed, so a parse failure leaves out
        // this key.
        if (appsJsonArray != null) {
            params.put("needCheckInstallAppsSize", appsJsonArray.length());
        }
        // The history is sent under the same key name used to store it.
        params.put(context.getString(R.string.iaa_history_json_name), iaaHistoryJsonStr);
        params.put("uuid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("runCount", runCount);
        params.put("lastIAARunCount", lastIaaRunCount);
        // extraInfo is sent as a JSON string, not as a nested object.
        if (extraInfo != null) {
            params.put("extra", extraInfo.toString());
        }
        // Sent only when a settings promotion id of 0 or more is stored. -1 means none.
        if (pre_iaaId >= 0) {
            params.put("settingIaaId", pre_iaaId);
        }
        params.put("commonLibVersion", 7);

        Log.d("CommonLib", params.toString());
        return new JSONObject(params);
    }

    /**
     * Builds the smaller request used by the config fetch and the install report. It has the same
     * platform, id, uuid, locale, country and version fields as the promotion request, without
     * history or counters.
     */
    private static JSONObject buildConfigRequest(Context context) {
        final String appId = context.getPackageName();
        final String language = Locale.getDefault().getLanguage();
        final String locale = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        String versionName = new String();
        int versionCode = -1;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Map<String, Object> params = new HashMap<>();
        params.put("platform", "android");
        params.put("platformVersion", Build.VERSION.SDK_INT);
        params.put("appId", appId);
        params.put("uuid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("language", language);
        params.put("locale", locale);
        params.put("country", CommonLib.getCountry2(context));
        params.put("versionName", versionName);
        params.put("versionCode", Integer.toString(versionCode));
        params.put("commonLibVersion", 7);

        Log.d("CommonLib", params.toString());
        return new JSONObject(params);
    }

    /**
     * Sends the event name to each sink independently. Flurry gets it only while its session is
     * active. Answers and the app events logger are wrapped so that their failures, including a
     * null logger, are swallowed.
     */
    public static void logEvent(String str) {
        if (FlurryAgent.isSessionActive()) {
            FlurryAgent.logEvent(str);
        }
        try {
            if (Answers.getInstance() != null) {
                Answers.getInstance().logCustom(new CustomEvent(str));
            }
        } catch (Exception e) {
        }
        try {
            analyticsLogger.logEvent(str);
        } catch (Exception e) {
        }
    }

    /**
     * params must be non-null, since the Flurry loop reads it before any null check. Each sink
     * gets different value types. Flurry gets Strings. Answers gets Strings and Numbers. The
     * Bundle gets Strings, Integers, Booleans as strings, and Doubles. Example: a Long such as
     * fetchIaaTime reaches only Answers.
     */
    public static void logEventWithParams(String str, Map<String, Object> params) {
        HashMap<String, String> params2 = new HashMap();
        for (String key : params.keySet()) {
            if (params.get(key) instanceof String) {
                params2.put(key, (String) params.get(key));
            }
        }
        if (FlurryAgent.isSessionActive()) {
            FlurryAgent.logEvent(str, params2);
        }

        try {
            if (Answers.getInstance() != null) {
                CustomEvent event = new CustomEvent(str);
                if (params != null) {
                    for (String key : params.keySet()) {
                        if (params.get(key) instanceof String) {
                            event.putCustomAttribute(key, (String) params.get(key));
                        } else if (params.get(key) instanceof Number) {
                            event.putCustomAttribute(key, (Number) params.get(key));
                        }
                    }
                }
                Answers.getInstance().logCustom(event);
            }
        } catch (Exception e) {
        }

        try {
            Bundle fb_params = new Bundle();
            if (params != null) {
                for (String key : params.keySet()) {
                    if (params.get(key) instanceof String) {
                        fb_params.putString(key, (String) params.get(key));
                    } else if (params.get(key) instanceof Integer) {
                        fb_params.putInt(key, (Integer) params.get(key));
                    } else if (params.get(key) instanceof Boolean) {
                        fb_params.putString(key, ((Boolean) params.get(key)).toString());
                    } else if (params.get(key) instanceof Double) {
                        fb_params.putDouble(key, ((Double) params.get(key)).doubleValue());
                    }
                }
            }

            analyticsLogger.logEvent(str, fb_params);
        } catch (Exception e) {
        }
    }

    /**
     * Works out a lowercase two-letter country. It tries the network country first, except on CDMA
     * phones, then the SIM country, then the default time zone's entry in the map, then the
     * default locale's country. Example: no telephony data and zone "Europe/Paris" give "fr".
     */
    public static String getCountry2(Context context) {
        String network_country_codes = null;
        String sim_country_codes = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            int type = telephonyManager.getPhoneType();
            if (type != TelephonyManager.PHONE_TYPE_CDMA) {
                network_country_codes = telephonyManager.getNetworkCountryIso();
                if (network_country_codes != null && !network_country_codes.isEmpty()) {
                    return network_country_codes.toLowerCase();
                }
            }
            sim_country_codes = telephonyManager.getSimCountryIso();
            if (sim_country_codes != null && !sim_country_codes.isEmpty()) {
                return sim_country_codes.toLowerCase();
            }
        }
        String timezone_id = TimeZone.getDefault().getID();
        if (timezone_id != null) {
            String country_code = getTimezoneCountryMap().get(timezone_id);
            if (country_code != null) {
                return country_code.toLowerCase();
            }
        }
        // The last fallback can return an empty string when the default locale has no country.
        return Locale.getDefault().getCountry().toLowerCase();
    }

    /**
     * Builds a new map on every call from a time zone ID to an uppercase two-letter country code,
     * and getCountry2 lowercases the result. Several zones can share a code, and a zone not listed
     * here falls through to the locale fallback.
     */
    private static HashMap<String, String> getTimezoneCountryMap() {
        HashMap<String, String> timezoneCountryMap = new HashMap<>();
        timezoneCountryMap.put("Europe/Andorra", "AD");
        timezoneCountryMap.put("Asia/Dubai", "AE");
        timezoneCountryMap.put("Asia/Kabul", "AF");
        timezoneCountryMap.put("America/Antigua", "AG");
        timezoneCountryMap.put("America/Anguilla", "AI");
        timezoneCountryMap.put("Europe/Tirane", "AL");
        timezoneCountryMap.put("Asia/Yerevan", "AM");
        timezoneCountryMap.put("Africa/Luanda", "AO");
        // All the research station zones share one code.
        timezoneCountryMap.put("Antarctica/McMurdo", "AQ");
        timezoneCountryMap.put("Antarctica/Rothera", "AQ");
        timezoneCountryMap.put("Antarctica/Palmer", "AQ");
        timezoneCountryMap.put("Antarctica/Mawson", "AQ");
        timezoneCountryMap.put("Antarctica/Davis", "AQ");
        timezoneCountryMap.put("Antarctica/Casey", "AQ");
        timezoneCountryMap.put("Antarctica/Vostok", "AQ");
        timezoneCountryMap.put("Antarctica/DumontDUrville", "AQ");
        timezoneCountryMap.put("Antarctica/Syowa", "AQ");
        timezoneCountryMap.put("Antarctica/Troll", "AQ");
        // The Argentine zones use the three-part America/Argentina/... IDs.
        timezoneCountryMap.put("America/Argentina/Buenos_Aires", "AR");
        timezoneCountryMap.put("America/Argentina/Cordoba", "AR");
        timezoneCountryMap.put("America/Argentina/Salta", "AR");
        timezoneCountryMap.put("America/Argentina/Jujuy", "AR");
        timezoneCountryMap.put("America/Argentina/Tucuman", "AR");
        timezoneCountryMap.put("America/Argentina/Catamarca", "AR");
        timezoneCountryMap.put("America/Argentina/La_Rioja", "AR");
        timezoneCountryMap.put("America/Argentina/San_Juan", "AR");
        timezoneCountryMap.put("America/Argentina/Mendoza", "AR");
        timezoneCountryMap.put("America/Argentina/San_Luis", "AR");
        timezoneCountryMap.put("America/Argentina/Rio_Gallegos", "AR");
        timezoneCountryMap.put("America/Argentina/Ushuaia", "AR");
        timezoneCountryMap.put("Pacific/Pago_Pago", "AS");
        timezoneCountryMap.put("Europe/Vienna", "AT");
        // Antarctica/Macquarie is grouped with the Australian zones, not with the other Antarctic
        // entries above.
        timezoneCountryMap.put("Australia/Lord_Howe", "AU");
        timezoneCountryMap.put("Antarctica/Macquarie", "AU");
        timezoneCountryMap.put("Australia/Hobart", "AU");
        timezoneCountryMap.put("Australia/Currie", "AU");
        timezoneCountryMap.put("Australia/Melbourne", "AU");
        timezoneCountryMap.put("Australia/Sydney", "AU");
        timezoneCountryMap.put("Australia/Broken_Hill", "AU");
        timezoneCountryMap.put("Australia/Brisbane", "AU");
        timezoneCountryMap.put("Australia/Lindeman", "AU");
        timezoneCountryMap.put("Australia/Adelaide", "AU");
        timezoneCountryMap.put("Australia/Darwin", "AU");
        timezoneCountryMap.put("Australia/Perth", "AU");
        timezoneCountryMap.put("Australia/Eucla", "AU");
        timezoneCountryMap.put("America/Aruba", "AW");
        timezoneCountryMap.put("Europe/Mariehamn", "AX");
        timezoneCountryMap.put("Asia/Baku", "AZ");
        timezoneCountryMap.put("Europe/Sarajevo", "BA");
        timezoneCountryMap.put("America/Barbados", "BB");
        timezoneCountryMap.put("Asia/Dhaka", "BD");
        timezoneCountryMap.put("Europe/Brussels", "BE");
        timezoneCountryMap.put("Africa/Ouagadougou", "BF");
        timezoneCountryMap.put("Europe/Sofia", "BG");
        timezoneCountryMap.put("Asia/Bahrain", "BH");
        timezoneCountryMap.put("Africa/Bujumbura", "BI");
        timezoneCountryMap.put("Africa/Porto-Novo", "BJ");
        timezoneCountryMap.put("America/St_Barthelemy", "BL");
        timezoneCountryMap.put("Atlantic/Bermuda", "BM");
        timezoneCountryMap.put("Asia/Brunei", "BN");
        timezoneCountryMap.put("America/La_Paz", "BO");
        timezoneCountryMap.put("America/Kralendijk", "BQ");
        // The Brazilian zones are all listed under the America/ prefix.
        timezoneCountryMap.put("America/Noronha", "BR");
        timezoneCountryMap.put("America/Belem", "BR");
        timezoneCountryMap.put("America/Fortaleza", "BR");
        timezoneCountryMap.put("America/Recife", "BR");
        timezoneCountryMap.put("America/Araguaina", "BR");
        timezoneCountryMap.put("America/Maceio", "BR");
        timezoneCountryMap.put("America/Bahia", "BR");
        timezoneCountryMap.put("America/Sao_Paulo", "BR");
        timezoneCountryMap.put("America/Campo_Grande", "BR");
        timezoneCountryMap.put("America/Cuiaba", "BR");
        timezoneCountryMap.put("America/Santarem", "BR");
        timezoneCountryMap.put("America/Porto_Velho", "BR");
        timezoneCountryMap.put("America/Boa_Vista", "BR");
        timezoneCountryMap.put("America/Manaus", "BR");
        timezoneCountryMap.put("America/Eirunepe", "BR");
        timezoneCountryMap.put("America/Rio_Branco", "BR");
        timezoneCountryMap.put("America/Nassau", "BS");
        timezoneCountryMap.put("Asia/Thimphu", "BT");
        timezoneCountryMap.put("Africa/Gaborone", "BW");
        timezoneCountryMap.put("Europe/Minsk", "BY");
        timezoneCountryMap.put("America/Belize", "BZ");
        // The Canadian zones run from the Atlantic to the Pacific coast.
        timezoneCountryMap.put("America/St_Johns", "CA");
        timezoneCountryMap.put("America/Halifax", "CA");
        timezoneCountryMap.put("America/Glace_Bay", "CA");
        timezoneCountryMap.put("America/Moncton", "CA");
        timezoneCountryMap.put("America/Goose_Bay", "CA");
        timezoneCountryMap.put("America/Blanc-Sablon", "CA");
        timezoneCountryMap.put("America/Toronto", "CA");
        timezoneCountryMap.put("America/Nipigon", "CA");
        timezoneCountryMap.put("America/Thunder_Bay", "CA");
        timezoneCountryMap.put("America/Iqaluit", "CA");
        timezoneCountryMap.put("America/Pangnirtung", "CA");
        timezoneCountryMap.put("America/Resolute", "CA");
        timezoneCountryMap.put("America/Atikokan", "CA");
        timezoneCountryMap.put("America/Rankin_Inlet", "CA");
        timezoneCountryMap.put("America/Winnipeg", "CA");
        timezoneCountryMap.put("America/Rainy_River", "CA");
        timezoneCountryMap.put("America/Regina", "CA");
        timezoneCountryMap.put("America/Swift_Current", "CA");
        timezoneCountryMap.put("America/Edmonton", "CA");
        timezoneCountryMap.put("America/Cambridge_Bay", "CA");
        timezoneCountryMap.put("America/Yellowknife", "CA");
        timezoneCountryMap.put("America/Inuvik", "CA");
        timezoneCountryMap.put("America/Creston", "CA");
        timezoneCountryMap.put("America/Dawson_Creek", "CA");
        timezoneCountryMap.put("America/Vancouver", "CA");
        timezoneCountryMap.put("America/Whitehorse", "CA");
        timezoneCountryMap.put("America/Dawson", "CA");
        timezoneCountryMap.put("Indian/Cocos", "CC");
        timezoneCountryMap.put("Africa/Kinshasa", "CD");
        timezoneCountryMap.put("Africa/Lubumbashi", "CD");
        timezoneCountryMap.put("Africa/Bangui", "CF");
        timezoneCountryMap.put("Africa/Brazzaville", "CG");
        timezoneCountryMap.put("Europe/Zurich", "CH");
        timezoneCountryMap.put("Africa/Abidjan", "CI");
        timezoneCountryMap.put("Pacific/Rarotonga", "CK");
        timezoneCountryMap.put("America/Santiago", "CL");
        timezoneCountryMap.put("Pacific/Easter", "CL");
        timezoneCountryMap.put("Africa/Douala", "CM");
        // Five Chinese zone IDs all map to the same code.
        timezoneCountryMap.put("Asia/Shanghai", "CN");
        timezoneCountryMap.put("Asia/Harbin", "CN");
        timezoneCountryMap.put("Asia/Chongqing", "CN");
        timezoneCountryMap.put("Asia/Urumqi", "CN");
        timezoneCountryMap.put("Asia/Kashgar", "CN");
        timezoneCountryMap.put("America/Bogota", "CO");
        timezoneCountryMap.put("America/Costa_Rica", "CR");
        timezoneCountryMap.put("America/Havana", "CU");
        timezoneCountryMap.put("Atlantic/Cape_Verde", "CV");
        timezoneCountryMap.put("America/Curacao", "CW");
        timezoneCountryMap.put("Indian/Christmas", "CX");
        timezoneCountryMap.put("Asia/Nicosia", "CY");
        timezoneCountryMap.put("Europe/Prague", "CZ");
        timezoneCountryMap.put("Europe/Berlin", "DE");
        timezoneCountryMap.put("Europe/Busingen", "DE");
        timezoneCountryMap.put("Africa/Djibouti", "DJ");
        timezoneCountryMap.put("Europe/Copenhagen", "DK");
        timezoneCountryMap.put("America/Dominica", "DM");
        timezoneCountryMap.put("America/Santo_Domingo", "DO");
        timezoneCountryMap.put("Africa/Algiers", "DZ");
        timezoneCountryMap.put("America/Guayaquil", "EC");
        timezoneCountryMap.put("Pacific/Galapagos", "EC");
        timezoneCountryMap.put("Europe/Tallinn", "EE");
        timezoneCountryMap.put("Africa/Cairo", "EG");
        timezoneCountryMap.put("Africa/El_Aaiun", "EH");
        timezoneCountryMap.put("Africa/Asmara", "ER");
        timezoneCountryMap.put("Europe/Madrid", "ES");
        timezoneCountryMap.put("Africa/Ceuta", "ES");
        timezoneCountryMap.put("Atlantic/Canary", "ES");
        timezoneCountryMap.put("Africa/Addis_Ababa", "ET");
        timezoneCountryMap.put("Europe/Helsinki", "FI");
        timezoneCountryMap.put("Pacific/Fiji", "FJ");
        timezoneCountryMap.put("Atlantic/Stanley", "FK");
        timezoneCountryMap.put("Pacific/Chuuk", "FM");
        timezoneCountryMap.put("Pacific/Pohnpei", "FM");
        timezoneCountryMap.put("Pacific/Kosrae", "FM");
        timezoneCountryMap.put("Atlantic/Faroe", "FO");
        timezoneCountryMap.put("Europe/Paris", "FR");
        timezoneCountryMap.put("Africa/Libreville", "GA");
        timezoneCountryMap.put("Europe/London", "GB");
        timezoneCountryMap.put("America/Grenada", "GD");
        timezoneCountryMap.put("Asia/Tbilisi", "GE");
        timezoneCountryMap.put("America/Cayenne", "GF");
        timezoneCountryMap.put("Europe/Guernsey", "GG");
        timezoneCountryMap.put("Africa/Accra", "GH");
        timezoneCountryMap.put("Europe/Gibraltar", "GI");
        timezoneCountryMap.put("America/Godthab", "GL");
        timezoneCountryMap.put("America/Danmarkshavn", "GL");
        timezoneCountryMap.put("America/Scoresbysund", "GL");
        timezoneCountryMap.put("America/Thule", "GL");
        timezoneCountryMap.put("Africa/Banjul", "GM");
        timezoneCountryMap.put("Africa/Conakry", "GN");
        timezoneCountryMap.put("America/Guadeloupe", "GP");
        timezoneCountryMap.put("Africa/Malabo", "GQ");
        timezoneCountryMap.put("Europe/Athens", "GR");
        timezoneCountryMap.put("Atlantic/South_Georgia", "GS");
        timezoneCountryMap.put("America/Guatemala", "GT");
        timezoneCountryMap.put("Pacific/Guam", "GU");
        timezoneCountryMap.put("Africa/Bissau", "GW");
        timezoneCountryMap.put("America/Guyana", "GY");
        timezoneCountryMap.put("Asia/Hong_Kong", "HK");
        timezoneCountryMap.put("America/Tegucigalpa", "HN");
        timezoneCountryMap.put("Europe/Zagreb", "HR");
        timezoneCountryMap.put("America/Port-au-Prince", "HT");
        timezoneCountryMap.put("Europe/Budapest", "HU");
        // Indonesia's four zones share one code.
        timezoneCountryMap.put("Asia/Jakarta", "ID");
        timezoneCountryMap.put("Asia/Pontianak", "ID");
        timezoneCountryMap.put("Asia/Makassar", "ID");
        timezoneCountryMap.put("Asia/Jayapura", "ID");
        timezoneCountryMap.put("Europe/Dublin", "IE");
        timezoneCountryMap.put("Asia/Jerusalem", "IL");
        timezoneCountryMap.put("Europe/Isle_of_Man", "IM");
        timezoneCountryMap.put("Asia/Kolkata", "IN");
        timezoneCountryMap.put("Indian/Chagos", "IO");
        timezoneCountryMap.put("Asia/Baghdad", "IQ");
        timezoneCountryMap.put("Asia/Tehran", "IR");
        timezoneCountryMap.put("Atlantic/Reykjavik", "IS");
        timezoneCountryMap.put("Europe/Rome", "IT");
        timezoneCountryMap.put("Europe/Jersey", "JE");
        timezoneCountryMap.put("America/Jamaica", "JM");
        timezoneCountryMap.put("Asia/Amman", "JO");
        timezoneCountryMap.put("Asia/Tokyo", "JP");
        timezoneCountryMap.put("Africa/Nairobi", "KE");
        timezoneCountryMap.put("Asia/Bishkek", "KG");
        timezoneCountryMap.put("Asia/Phnom_Penh", "KH");
        timezoneCountryMap.put("Pacific/Tarawa", "KI");
        timezoneCountryMap.put("Pacific/Enderbury", "KI");
        timezoneCountryMap.put("Pacific/Kiritimati", "KI");
        timezoneCountryMap.put("Indian/Comoro", "KM");
        timezoneCountryMap.put("America/St_Kitts", "KN");
        timezoneCountryMap.put("Asia/Pyongyang", "KP");
        timezoneCountryMap.put("Asia/Seoul", "KR");
        timezoneCountryMap.put("Asia/Kuwait", "KW");
        timezoneCountryMap.put("America/Cayman", "KY");
        timezoneCountryMap.put("Asia/Almaty", "KZ");
        timezoneCountryMap.put("Asia/Qyzylorda", "KZ");
        timezoneCountryMap.put("Asia/Aqtobe", "KZ");
        timezoneCountryMap.put("Asia/Aqtau", "KZ");
        timezoneCountryMap.put("Asia/Oral", "KZ");
        timezoneCountryMap.put("Asia/Vientiane", "LA");
        timezoneCountryMap.put("Asia/Beirut", "LB");
        timezoneCountryMap.put("America/St_Lucia", "LC");
        timezoneCountryMap.put("Europe/Vaduz", "LI");
        timezoneCountryMap.put("Asia/Colombo", "LK");
        timezoneCountryMap.put("Africa/Monrovia", "LR");
        timezoneCountryMap.put("Africa/Maseru", "LS");
        timezoneCountryMap.put("Europe/Vilnius", "LT");
        timezoneCountryMap.put("Europe/Luxembourg", "LU");
        timezoneCountryMap.put("Europe/Riga", "LV");
        timezoneCountryMap.put("Africa/Tripoli", "LY");
        timezoneCountryMap.put("Africa/Casablanca", "MA");
        timezoneCountryMap.put("Europe/Monaco", "MC");
        timezoneCountryMap.put("Europe/Chisinau", "MD");
        timezoneCountryMap.put("Europe/Podgorica", "ME");
        timezoneCountryMap.put("America/Marigot", "MF");
        timezoneCountryMap.put("Indian/Antananarivo", "MG");
        timezoneCountryMap.put("Pacific/Majuro", "MH");
        timezoneCountryMap.put("Pacific/Kwajalein", "MH");
        timezoneCountryMap.put("Europe/Skopje", "MK");
        timezoneCountryMap.put("Africa/Bamako", "ML");
        timezoneCountryMap.put("Asia/Rangoon", "MM");
        timezoneCountryMap.put("Asia/Ulaanbaatar", "MN");
        timezoneCountryMap.put("Asia/Hovd", "MN");
        timezoneCountryMap.put("Asia/Choibalsan", "MN");
        timezoneCountryMap.put("Asia/Macau", "MO");
        timezoneCountryMap.put("Pacific/Saipan", "MP");
        timezoneCountryMap.put("America/Martinique", "MQ");
        timezoneCountryMap.put("Africa/Nouakchott", "MR");
        timezoneCountryMap.put("America/Montserrat", "MS");
        timezoneCountryMap.put("Europe/Malta", "MT");
        timezoneCountryMap.put("Indian/Mauritius", "MU");
        timezoneCountryMap.put("Indian/Maldives", "MV");
        timezoneCountryMap.put("Africa/Blantyre", "MW");
        // The Mexican zones include both border cities and resort cities.
        timezoneCountryMap.put("America/Mexico_City", "MX");
        timezoneCountryMap.put("America/Cancun", "MX");
        timezoneCountryMap.put("America/Merida", "MX");
        timezoneCountryMap.put("America/Monterrey", "MX");
        timezoneCountryMap.put("America/Matamoros", "MX");
        timezoneCountryMap.put("America/Mazatlan", "MX");
        timezoneCountryMap.put("America/Chihuahua", "MX");
        timezoneCountryMap.put("America/Ojinaga", "MX");
        timezoneCountryMap.put("America/Hermosillo", "MX");
        timezoneCountryMap.put("America/Tijuana", "MX");
        timezoneCountryMap.put("America/Santa_Isabel", "MX");
        timezoneCountryMap.put("America/Bahia_Banderas", "MX");
        timezoneCountryMap.put("Asia/Kuala_Lumpur", "MY");
        timezoneCountryMap.put("Asia/Kuching", "MY");
        timezoneCountryMap.put("Africa/Maputo", "MZ");
        timezoneCountryMap.put("Africa/Windhoek", "NA");
        timezoneCountryMap.put("Pacific/Noumea", "NC");
        timezoneCountryMap.put("Africa/Niamey", "NE");
        timezoneCountryMap.put("Pacific/Norfolk", "NF");
        timezoneCountryMap.put("Africa/Lagos", "NG");
        timezoneCountryMap.put("America/Managua", "NI");
        timezoneCountryMap.put("Europe/Amsterdam", "NL");
        timezoneCountryMap.put("Europe/Oslo", "NO");
        timezoneCountryMap.put("Asia/Kathmandu", "NP");
        timezoneCountryMap.put("Pacific/Nauru", "NR");
        timezoneCountryMap.put("Pacific/Niue", "NU");
        timezoneCountryMap.put("Pacific/Auckland", "NZ");
        timezoneCountryMap.put("Pacific/Chatham", "NZ");
        timezoneCountryMap.put("Asia/Muscat", "OM");
        timezoneCountryMap.put("America/Panama", "PA");
        timezoneCountryMap.put("America/Lima", "PE");
        timezoneCountryMap.put("Pacific/Tahiti", "PF");
        timezoneCountryMap.put("Pacific/Marquesas", "PF");
        timezoneCountryMap.put("Pacific/Gambier", "PF");
        timezoneCountryMap.put("Pacific/Port_Moresby", "PG");
        timezoneCountryMap.put("Asia/Manila", "PH");
        timezoneCountryMap.put("Asia/Karachi", "PK");
        timezoneCountryMap.put("Europe/Warsaw", "PL");
        timezoneCountryMap.put("America/Miquelon", "PM");
        timezoneCountryMap.put("Pacific/Pitcairn", "PN");
        timezoneCountryMap.put("America/Puerto_Rico", "PR");
        timezoneCountryMap.put("Asia/Gaza", "PS");
        timezoneCountryMap.put("Asia/Hebron", "PS");
        timezoneCountryMap.put("Europe/Lisbon", "PT");
        timezoneCountryMap.put("Atlantic/Madeira", "PT");
        timezoneCountryMap.put("Atlantic/Azores", "PT");
        timezoneCountryMap.put("Pacific/Palau", "PW");
        timezoneCountryMap.put("America/Asuncion", "PY");
        timezoneCountryMap.put("Asia/Qatar", "QA");
        timezoneCountryMap.put("Indian/Reunion", "RE");
        timezoneCountryMap.put("Europe/Bucharest", "RO");
        timezoneCountryMap.put("Europe/Belgrade", "RS");
        // The Russian block has both Europe/ and Asia/ prefixed zones.
        timezoneCountryMap.put("Europe/Kaliningrad", "RU");
        timezoneCountryMap.put("Europe/Moscow", "RU");
        timezoneCountryMap.put("Europe/Volgograd", "RU");
        timezoneCountryMap.put("Europe/Samara", "RU");
        timezoneCountryMap.put("Europe/Simferopol", "RU");
        timezoneCountryMap.put("Asia/Yekaterinburg", "RU");
        timezoneCountryMap.put("Asia/Omsk", "RU");
        timezoneCountryMap.put("Asia/Novosibirsk", "RU");
        timezoneCountryMap.put("Asia/Novokuznetsk", "RU");
        timezoneCountryMap.put("Asia/Krasnoyarsk", "RU");
        timezoneCountryMap.put("Asia/Irkutsk", "RU");
        timezoneCountryMap.put("Asia/Yakutsk", "RU");
        timezoneCountryMap.put("Asia/Khandyga", "RU");
        timezoneCountryMap.put("Asia/Vladivostok", "RU");
        timezoneCountryMap.put("Asia/Sakhalin", "RU");
        timezoneCountryMap.put("Asia/Ust-Nera", "RU");
        timezoneCountryMap.put("Asia/Magadan", "RU");
        timezoneCountryMap.put("Asia/Kamchatka", "RU");
        timezoneCountryMap.put("Asia/Anadyr", "RU");
        timezoneCountryMap.put("Africa/Kigali", "RW");
        timezoneCountryMap.put("Asia/Riyadh", "SA");
        timezoneCountryMap.put("Pacific/Guadalcanal", "SB");
        timezoneCountryMap.put("Indian/Mahe", "SC");
        timezoneCountryMap.put("Africa/Khartoum", "SD");
        timezoneCountryMap.put("Europe/Stockholm", "SE");
        timezoneCountryMap.put("Asia/Singapore", "SG");
        timezoneCountryMap.put("Atlantic/St_Helena", "SH");
        timezoneCountryMap.put("Europe/Ljubljana", "SI");
        timezoneCountryMap.put("Arctic/Longyearbyen", "SJ");
        timezoneCountryMap.put("Europe/Bratislava", "SK");
        timezoneCountryMap.put("Africa/Freetown", "SL");
        timezoneCountryMap.put("Europe/San_Marino", "SM");
        timezoneCountryMap.put("Africa/Dakar", "SN");
        timezoneCountryMap.put("Africa/Mogadishu", "SO");
        timezoneCountryMap.put("America/Paramaribo", "SR");
        timezoneCountryMap.put("Africa/Juba", "SS");
        timezoneCountryMap.put("Africa/Sao_Tome", "ST");
        timezoneCountryMap.put("America/El_Salvador", "SV");
        timezoneCountryMap.put("America/Lower_Princes", "SX");
        timezoneCountryMap.put("Asia/Damascus", "SY");
        timezoneCountryMap.put("Africa/Mbabane", "SZ");
        timezoneCountryMap.put("America/Grand_Turk", "TC");
        timezoneCountryMap.put("Africa/Ndjamena", "TD");
        timezoneCountryMap.put("Indian/Kerguelen", "TF");
        timezoneCountryMap.put("Africa/Lome", "TG");
        timezoneCountryMap.put("Asia/Bangkok", "TH");
        timezoneCountryMap.put("Asia/Dushanbe", "TJ");
        timezoneCountryMap.put("Pacific/Fakaofo", "TK");
        timezoneCountryMap.put("Asia/Dili", "TL");
        timezoneCountryMap.put("Asia/Ashgabat", "TM");
        timezoneCountryMap.put("Africa/Tunis", "TN");
        timezoneCountryMap.put("Pacific/Tongatapu", "TO");
        timezoneCountryMap.put("Europe/Istanbul", "TR");
        timezoneCountryMap.put("America/Port_of_Spain", "TT");
        timezoneCountryMap.put("Pacific/Funafuti", "TV");
        timezoneCountryMap.put("Asia/Taipei", "TW");
        timezoneCountryMap.put("Africa/Dar_es_Salaam", "TZ");
        // Three European zone IDs map to this code.
        timezoneCountryMap.put("Europe/Kiev", "UA");
        timezoneCountryMap.put("Europe/Uzhgorod", "UA");
        timezoneCountryMap.put("Europe/Zaporozhye", "UA");
        timezoneCountryMap.put("Africa/Kampala", "UG");
        timezoneCountryMap.put("Pacific/Johnston", "UM");
        timezoneCountryMap.put("Pacific/Midway", "UM");
        timezoneCountryMap.put("Pacific/Wake", "UM");
        // The United States block includes the multi-part Kentucky, Indiana and North Dakota IDs
        // along with Pacific/Honolulu.
        timezoneCountryMap.put("America/New_York", "US");
        timezoneCountryMap.put("America/Detroit", "US");
        timezoneCountryMap.put("America/Kentucky/Louisville", "US");
        timezoneCountryMap.put("America/Kentucky/Monticello", "US");
        timezoneCountryMap.put("America/Indiana/Indianapolis", "US");
        timezoneCountryMap.put("America/Indiana/Vincennes", "US");
        timezoneCountryMap.put("America/Indiana/Winamac", "US");
        timezoneCountryMap.put("America/Indiana/Marengo", "US");
        timezoneCountryMap.put("America/Indiana/Petersburg", "US");
        timezoneCountryMap.put("America/Indiana/Vevay", "US");
        timezoneCountryMap.put("America/Chicago", "US");
        timezoneCountryMap.put("America/Indiana/Tell_City", "US");
        timezoneCountryMap.put("America/Indiana/Knox", "US");
        timezoneCountryMap.put("America/Menominee", "US");
        timezoneCountryMap.put("America/North_Dakota/Center", "US");
        timezoneCountryMap.put("America/North_Dakota/New_Salem", "US");
        timezoneCountryMap.put("America/North_Dakota/Beulah", "US");
        timezoneCountryMap.put("America/Denver", "US");
        timezoneCountryMap.put("America/Boise", "US");
        timezoneCountryMap.put("America/Phoenix", "US");
        timezoneCountryMap.put("America/Los_Angeles", "US");
        timezoneCountryMap.put("America/Anchorage", "US");
        timezoneCountryMap.put("America/Juneau", "US");
        timezoneCountryMap.put("America/Sitka", "US");
        timezoneCountryMap.put("America/Yakutat", "US");
        timezoneCountryMap.put("America/Nome", "US");
        timezoneCountryMap.put("America/Adak", "US");
        timezoneCountryMap.put("America/Metlakatla", "US");
        timezoneCountryMap.put("Pacific/Honolulu", "US");
        timezoneCountryMap.put("America/Montevideo", "UY");
        timezoneCountryMap.put("Asia/Samarkand", "UZ");
        timezoneCountryMap.put("Asia/Tashkent", "UZ");
        timezoneCountryMap.put("Europe/Vatican", "VA");
        timezoneCountryMap.put("America/St_Vincent", "VC");
        timezoneCountryMap.put("America/Caracas", "VE");
        timezoneCountryMap.put("America/Tortola", "VG");
        timezoneCountryMap.put("America/St_Thomas", "VI");
        timezoneCountryMap.put("Asia/Ho_Chi_Minh", "VN");
        timezoneCountryMap.put("Pacific/Efate", "VU");
        timezoneCountryMap.put("Pacific/Wallis", "WF");
        timezoneCountryMap.put("Pacific/Apia", "WS");
        timezoneCountryMap.put("Asia/Aden", "YE");
        timezoneCountryMap.put("Indian/Mayotte", "YT");
        timezoneCountryMap.put("Africa/Johannesburg", "ZA");
        timezoneCountryMap.put("Africa/Lusaka", "ZM");
        timezoneCountryMap.put("Africa/Harare", "ZW");
        // The map holds only the entries above. Any other zone ID returns null from get, and
        // getCountry2 falls back to the default locale.
        return timezoneCountryMap;
    }
}
