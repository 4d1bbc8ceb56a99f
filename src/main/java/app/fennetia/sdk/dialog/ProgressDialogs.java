/*
 * Creates a platform ProgressDialog with a transparent theme that the user cannot cancel, leaving
 * showing and dismissing it to the caller.
 */
package app.fennetia.sdk.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import app.fennetia.sdk.R;

public class ProgressDialogs {
    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context, R.style.TransparentTheme);
        dialog.setCancelable(false);
        dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        return dialog;
    }
}
