/*
 * Builds AlertDialogs that show a web page in a WebView with a single OK button. createWebDialog
 * does the work, and the other methods only choose the URL, either by app region flags checked in
 * a fixed order or from FenneTiaPrefs.getInAppDocsUrl with a key and a default URL. The page
 * starts loading when the dialog is built, before it is shown, and callers must show the returned
 * dialog themselves.
 */
package app.fennetia.sdk.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import app.fennetia.sdk.R;
import app.fennetia.sdk.FenneTiaPrefs;

public class WebDialogs {
    public static AlertDialog createWebDialog(Context c, String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        View view = LayoutInflater.from(c).inflate(R.layout.fennetia_dialog_webview, null);
        builder.setView(view);
        // A null listener means the button only closes the dialog.
        builder.setPositiveButton(c.getString(R.string.fennetia_button_ok), null);
        WebView wv = (WebView) view.findViewById(R.id.dialog_webview_wv);
        // App cache off and LOAD_NO_CACHE make each dialog load the page from the network rather
        // than from a cache.
        wv.getSettings().setAppCacheEnabled(false);
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.loadUrl(url);
        return builder.create();
    }

    public static AlertDialog createTermsDialog(Context c) {
        String termsUrl = "https://docs.example/in-app-docs/terms_of_use.html";
        // Region checks run in the order Tw, Jp, De and the first match wins, so an app flagged as
        // both Tw and De gets the Tw page; with no match the default stays.
        if (FenneTiaPrefs.isTwApp(c.getApplicationContext())) {
            termsUrl = "https://docs-tw.example/in-app-docs/terms_of_use.html";
        } else if (FenneTiaPrefs.isJpApp(c.getApplicationContext())) {
            termsUrl = "https://docs-jp.example/in-app-docs/terms_of_use.html";
        } else if (FenneTiaPrefs.isDeApp(c)) {
            termsUrl = "https://docs-de.example/in-app-docs/EULA.html";
        }
        return createWebDialog(c, termsUrl);
    }

    public static AlertDialog createDisclaimerDialog(Context c) {
        String url = FenneTiaPrefs.getInAppDocsUrl(c, "giveaway_disclaimer", "https://docs.example/in-app-docs/giveaway-disclaimer.html");
        // A De app always gets this fixed page, overriding any URL returned from prefs.
        if (FenneTiaPrefs.isDeApp(c)) {
            url = "https://docs-de.example/in-app-docs/Disclaimer.html";
        }
        return createWebDialog(c, url);
    }

    public static AlertDialog createRulesDialog(Context c) {
        String rulesUrl = "https://docs.example/in-app-docs/giveaway-rules.html";
        // Same region order as the terms dialog, with the De page under its own file name.
        if (FenneTiaPrefs.isTwApp(c.getApplicationContext())) {
            rulesUrl = "https://docs-tw.example/in-app-docs/giveaway-rules.html";
        } else if (FenneTiaPrefs.isJpApp(c.getApplicationContext())) {
            rulesUrl = "https://docs-jp.example/in-app-docs/giveaway-rules.html";
        } else if (FenneTiaPrefs.isDeApp(c)) {
            rulesUrl = "https://docs-de.example/in-app-docs/Gewinnspiele.html";
        }
        return createWebDialog(c, rulesUrl);
    }

    public static AlertDialog createProductDialog(Context c) {
        return createWebDialog(c, FenneTiaPrefs.getInAppDocsUrl(c, "product_disclaimer", "https://docs.example/in-app-docs/product-disclaimer.html"));
    }
}
