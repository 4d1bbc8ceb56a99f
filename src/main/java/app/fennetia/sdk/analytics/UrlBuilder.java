/*
 * Builds logging URLs by joining a fixed base address, a caller-supplied path and a shared query
 * string, then hands the finished string to UrlPinger for sending. buildCommonParams gathers app,
 * device, user and campaign values from the Context and prefs into the static commonParams, which
 * each later constructor call copies into its URL. It must run before any UrlBuilder is created;
 * until then commonParams is empty and a URL reads "?&key=value" after its first addParam.
 * addParam appends further pairs and returns this so calls chain, and build takes the text as it
 * stands at that moment.
 */
package app.fennetia.sdk.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.FenneTiaPrefs;
import com.synelix.commonlib.CommonLib;

public class UrlBuilder {
    /**
     * Holds the URL text; addParam appends to it and build reads it, so pairs added after build
     * are not in that pinger's URL.
     */
    private StringBuilder builder;
    private static String baseUrl = "http://log.example/sdk/";
    /**
     * Shared by all instances and replaced as a whole on each buildCommonParams call; a builder
     * created earlier keeps the text it already copied.
     */
    private static String commonParams = "";
    private static boolean debug;

    public UrlBuilder(String path) {
        String url = baseUrl + path + "?" + commonParams;
        builder = new StringBuilder(url);
    }

    // Collects the query parameters that are appended to every URL
    public static void buildCommonParams(Context c) {
        StringBuilder builder = new StringBuilder();
        PackageManager pm = null;
        PackageInfo pi = null;
        String packageName = c.getPackageName();
        // Sent as the app version when the package lookup below fails.
        String appVersion = "NULL";

        builder.append("app_package_name=" + packageName);

        pm = c.getPackageManager();
        try {
            pi = pm.getPackageInfo(packageName, 0);
            appVersion = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        builder.append("&app_version=" + appVersion);
        builder.append("&sdk_version=" + AppUtils.getVersionName());

        String server = FenneTiaPrefs.getCountryCode(c);
        // A stored country code takes priority; the device country, upper-cased, is used only when
        // none is saved.
        if (server == null) {
            server = CommonLib.getCountry2(c).toUpperCase();
        }
        builder.append("&server=" + server);
        builder.append("&group=" + AppUtils.getLastSuffixChar());
        builder.append("&fennetia_id=" + FenneTiaPrefs.getUserId(c));
        // install_time and on_day are left out when the lookup failed, since both need
        // firstInstallTime.
        if (pi != null) {
            builder.append("&install_time=" + Long.toString(pi.firstInstallTime));
            // Whole days since first install, by integer division of elapsed milliseconds by one
            // day: 36 hours elapsed (129600000 ms) gives on_day=1.
            builder.append("&on_day=" + (System.currentTimeMillis() - pi.firstInstallTime) / 86400000l);
        }
        builder.append("&init_mode=" + FenneTiaPrefs.getInitMode(c));
        builder.append("&android_id=" + AppUtils.getAndroidId(c));

        builder.append("&model=" + getDeviceModel());

        builder.append("&utm_campaign=" + FenneTiaPrefs.getCampaignName(c));
        builder.append("&utm_source=" + FenneTiaPrefs.getSourceName(c));
        builder.append("&utm_medium=" + FenneTiaPrefs.getMediumName(c));

        commonParams = builder.toString();
    }

    public UrlBuilder addParam(String key, String value) {
        builder.append("&" + key + "=" + value);
        return this;
    }

    public UrlBuilder addParam(String key, int value) {
        return addParam(key, Integer.toString(value));
    }

    public UrlBuilder addParam(String key, float value) {
        // Float.toString sends 2.5f as 2.5 and 3f as 3.0.
        return addParam(key, Float.toString(value));
    }

    public UrlPinger build() {
        return new UrlPinger(builder.toString());
    }

    /**
     * Avoids repeating the maker: when the model already begins with the manufacturer string it is
     * used alone, otherwise the two are joined by a space, so maker Acme with model X1 gives "Acme
     * X1". The check is case-sensitive.
     */
    private static String getDeviceModel() {
        final String m = Build.MANUFACTURER;
        final String n = Build.MODEL;

        if (n.startsWith(m)) {
            return n;
        } else {
            return m + " " + n;
        }
    }
}
