package com.synelix.commonlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

/**
 * Stores the "referrer" extra as the UTM string and reports the install.
 */
public class ReferrerReceiver extends BroadcastReceiver {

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
                editor.putString(context.getString(R.string.pref_key_UTM_String), utmString).commit();

                CommonLib.reportInstall(context, "service");
            }
        }
    }

}
