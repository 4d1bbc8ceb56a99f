package app.fennetia.sdk.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import app.fennetia.sdk.AppResources;

public class ProgressDialogs {
    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context, AppResources.StyleIds.TransparentTheme);
        // Back presses and outside touches cannot close it, so the caller must dismiss it.
        dialog.setCancelable(false);
        dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        return dialog;
    }
}
