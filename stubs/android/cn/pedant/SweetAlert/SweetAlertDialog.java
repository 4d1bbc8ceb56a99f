// Stand-in for SweetAlertDialog (cn.pedant.SweetAlert, F0RIS fork; not served here): a small working
// dialog written from its callers. It shows an icon for the alert type, a title, a content text and
// cancel/neutral/confirm buttons; dismissWithAnimation closes it without an animation.
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.fennetia.sdk.R;

public class SweetAlertDialog extends Dialog implements View.OnClickListener {
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int CUSTOM_IMAGE_TYPE = 4;
    public static final int PROGRESS_TYPE = 5;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private int alertType;
    private String titleText;
    private String contentText;
    private String confirmText;
    private String cancelText;
    private boolean showCancel;
    private int customImageRes;
    private OnSweetClickListener confirmClickListener;
    private OnSweetClickListener cancelClickListener;

    private ImageView customImage;
    private ProgressBar progress;
    private TextView titleTextView;
    private TextView contentTextView;
    private Button confirmButton;
    private Button cancelButton;

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        this.alertType = alertType;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_dialog);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        customImage = findViewById(R.id.custom_image);
        progress = findViewById(R.id.progressWheel);
        titleTextView = findViewById(R.id.title_text);
        contentTextView = findViewById(R.id.content_text);
        confirmButton = findViewById(R.id.confirm_button);
        cancelButton = findViewById(R.id.cancel_button);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        setTitleText(titleText);
        setContentText(contentText);
        setConfirmText(confirmText);
        setCancelText(cancelText);
        showCancelButton(showCancel);
        changeAlertType(alertType);
    }

    public int getAlertType() {
        return alertType;
    }

    public void changeAlertType(int alertType) {
        this.alertType = alertType;
        if (customImage == null) return;
        progress.setVisibility(alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        // The progress dialog has no buttons to press.
        confirmButton.setVisibility(alertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
        // Error, success and warning get only a plain filled circle, 53 dp across, in this stub,
        // unlike SweetAlertDialog, which shows a cross, a tick or a warning mark inside its icon
        // frame.
        int circleColor = 0;
        if (alertType == ERROR_TYPE) circleColor = 0xFFF27474;
        else if (alertType == SUCCESS_TYPE) circleColor = 0xFFA5DC86;
        else if (alertType == WARNING_TYPE) circleColor = 0xFFF8BB86;
        if (alertType == CUSTOM_IMAGE_TYPE && customImageRes != 0) {
            customImage.setImageResource(customImageRes);
            customImage.setVisibility(View.VISIBLE);
        } else if (circleColor != 0) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(circleColor);
            int size = (int) (53 * getContext().getResources().getDisplayMetrics().density);
            circle.setSize(size, size);
            customImage.setImageDrawable(circle);
            customImage.setVisibility(View.VISIBLE);
        } else {
            customImage.setVisibility(View.GONE);
        }
    }

    public String getTitleText() {
        return titleText;
    }

    public SweetAlertDialog setTitleText(String text) {
        titleText = text;
        if (titleTextView != null) {
            titleTextView.setText(text);
            titleTextView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public String getContentText() {
        return contentText;
    }

    public SweetAlertDialog setContentText(String text) {
        contentText = text;
        if (contentTextView != null) {
            contentTextView.setText(text);
            contentTextView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public SweetAlertDialog setCustomImage(int resourceId) {
        customImageRes = resourceId;
        if (customImage != null) changeAlertType(alertType);
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean isShow) {
        showCancel = isShow;
        if (cancelButton != null) {
            cancelButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmText = text;
        if (confirmButton != null && text != null) {
            confirmButton.setText(text);
        }
        return this;
    }

    /** Setting a cancel text also shows the cancel button, as the fork does. */
    public SweetAlertDialog setCancelText(String text) {
        cancelText = text;
        if (text != null) {
            showCancel = true;
            if (cancelButton != null) {
                cancelButton.setText(text);
                showCancelButton(true);
            }
        }
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelClickListener = listener;
        return this;
    }

    public void dismissWithAnimation() {
        dismiss();
    }

    /** Without a listener a button just closes the dialog. */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_button) {
            if (confirmClickListener != null) {
                confirmClickListener.onClick(this);
            } else {
                dismissWithAnimation();
            }
        } else if (v.getId() == R.id.cancel_button) {
            if (cancelClickListener != null) {
                cancelClickListener.onClick(this);
            } else {
                dismissWithAnimation();
            }
        }
    }
}
