/*
 * Shows a non-cancelable dialog holding a progress bar and a numeric label, built on
 * StyledAlertDialog. The constructor hides the title and confirm button and passes the inflated
 * layout to setContentView, which StyledAlertDialog only stores and inserts during show.
 * setProgress updates the bar and the label together.
 */
package app.fennetia.sdk.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.fennetia.sdk.R;

public class ProgressAlertDialog extends StyledAlertDialog {
    private Context context;
    private View progressView;
    private ProgressBar progressBar;
    private TextView progressText;
    private int progress = 0;

    public ProgressAlertDialog(Context c) {
        super(c, 0);
        this.context = c;
        progress = 0;

        hideTitle();
        hideConfirmButton();
        // Back and outside touches do not cancel it, so only a dismiss call from code closes it.
        setCancelable(false);

        progressView = LayoutInflater.from(c).inflate(R.layout.fennetia_dialog_progress, null);
        progressBar = progressView.findViewById(R.id.dialog_progress_progress_pb);
        progressText = progressView.findViewById(R.id.dialog_progress_progress_tv);

        setContentView(progressView);
    }

    // Progress only moves forward
    public void setProgress(int percent) {
        // Strictly greater: after 40, calls with 30 or 40 change nothing and 41 updates both
        // views; the label shows the bare number with no percent sign.
        if(percent > progress) {
            progress = percent;
            progressBar.setProgress(percent);
            progressText.setText(String.valueOf(percent));
        }
    }
}
