/*
 * Host activity: initialization has to come before openMainPage on the same activity, and the
 * usApp extra is false when absent.
 */
package app.fennetia.example;

import android.app.Activity;
import android.os.Bundle;

import app.fennetia.sdk.FenneTiaSdk;

/** The README's example host: initializes the SDK against the server named by the "serverUrl" extra, then opens it. */
public class ExampleHostActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FenneTiaSdk.initializeWithServerUrl(this, getIntent().getBooleanExtra("usApp", false), false, "example-interstitial-unit", () -> { }, null, "A",
                0xffff7043, getIntent().getStringExtra("serverUrl"));
        FenneTiaSdk.openMainPage(this);
    }
}
