/*
 * Background service that takes a "utmString" extra, saves it under the same preference key the
 * referrer receiver uses, and reports the install as "service". IntentService runs onHandleIntent
 * on a worker thread, so the synchronous commit() doesn't block the main thread.
 */
package com.synelix.commonlib;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class UtmIntentService extends IntentService {
    private final String endpointUrl = "https://gateway.example/prod/client/fillutminfo";

    public UtmIntentService() {
        super("UtmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.v("UtmIntentService", "onHandleIntent");

        // An IntentService can receive a null intent when the system restarts it; that case, and a
        // missing extra, do nothing.
        if (intent != null) {
            String utmString = intent.getStringExtra("utmString");
            if(utmString != null){
                Log.v("UtmIntentService", "onHandleIntent utmString = " + utmString);
                Context context = getApplicationContext();

                SharedPreferences sharedPref = context.getSharedPreferences(
                        context.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString(context.getString(R.string.pref_key_UTM_String), utmString).commit();

                CommonLib.reportInstall(this, "service");
            }
        }
    }
}
