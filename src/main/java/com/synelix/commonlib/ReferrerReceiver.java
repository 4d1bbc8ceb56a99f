/*
 * Handles a broadcast carrying a "referrer" extra. It saves the raw string to the library's
 * private preferences, hands the string and its campaign, source and medium values to the SDK's
 * preference store, and then reports the install as "service". Broadcasts with no extras, or with
 * no "referrer" key, are ignored.
 */
package com.synelix.commonlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import app.fennetia.sdk.FenneTiaPrefs;

/**
 * Stores the "referrer" extra as the UTM string and reports the install.
 */
public class ReferrerReceiver extends BroadcastReceiver {

    /**
     * All five keys are looked up, but the branch below stores only campaign, source and medium;
     * term and content are read and skipped.
     */
    private final String[] utmKeys = {
            "utm_campaign",
            "utm_source",
            "utm_medium",
            "utm_term",
            "utm_content"
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("ReferrerReceiver", "onReceive");

        Bundle extras = intent.getExtras();
        if(extras != null) {
            String utmString = extras.getString("referrer");
            if(utmString != null){
                Log.v("ReferrerReceiver", "onReceive utmString = " + utmString);

                SharedPreferences sharedPref = context.getSharedPreferences(
                        context.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                // commit() writes synchronously, so the value is saved before the install report
                // starts.
                editor.putString(context.getString(R.string.pref_key_UTM_String), utmString).commit();

                // The SDK keeps the referrer and its UTM fields too: the main page's poll sends it (log 103)
                // and the log pings carry the campaign, source and medium.
                FenneTiaPrefs.saveReferrer(context, utmString);
                // The referrer is a bare query string, so a leading "?" turns it into a parseable
                // URI. For example, "utm_source=a&utm_medium=b" gives source "a" and medium "b",
                // and the missing campaign returns null and is skipped.
                Uri utm = Uri.parse("?" + utmString);
                for (String key : utmKeys) {
                    String value = utm.getQueryParameter(key);
                    if (value == null) continue;
                    if (key.equals("utm_campaign")) FenneTiaPrefs.setCampaignName(context, value);
                    else if (key.equals("utm_source")) FenneTiaPrefs.setSourceName(context, value);
                    else if (key.equals("utm_medium")) FenneTiaPrefs.setMediumName(context, value);
                }

                CommonLib.reportInstall(context, "service");
            }
        }
    }

}
