/*
 * Extends SweetAlertDialog with options that setters record and show applies, after super.show has
 * created the dialog's views. show pads the main layout, restyles the buttons, then hides, resizes
 * or restyles parts according to the stored flags, and inserts any custom content view before the
 * layout's last child. Flags set after show take effect on the next show call. The guards on
 * lastChildRemoved and on the content view's parent keep repeated show calls from removing or
 * adding views twice.
 */
package app.fennetia.sdk.dialog;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.R;
import cn.pedant.SweetAlert.SweetAlertDialog;

public class StyledAlertDialog extends SweetAlertDialog {
    private boolean showTitle = true;
    private boolean customBackground = false;
    private boolean hideConfirm = false;
    /**
     * -1 means unset, and show then leaves the default size.
     */
    private int contentTextSize = -1;
    private View customContent = null;
    private boolean wideButtons = false;
    private boolean customWidth = false;
    private int confirmBackgroundRes;
    /**
     * Pixels, assigned directly to the layout's width in show.
     */
    private int dialogWidth;
    /**
     * Set once the layout's last child has been removed, so later shows do not remove another one.
     */
    private boolean lastChildRemoved = false;

    public StyledAlertDialog(Context context, int alertType) {
        super(context, alertType);
    }

    public void hideTitle() { showTitle = false; }

    // The view is only stored here and inserted into the layout in show()
    @Override
    public void setContentView(View v) {
        customContent = v;
    }

    /**
     * A drawable resource for the confirm button, applied in show.
     */
    public void setConfirmBackground(int res) {
        customBackground = true;
        confirmBackgroundRes = res;
    }

    public void hideConfirmButton() {
        hideConfirm = true;
    }

    // In sp, applied to the content text in show()
    public void setContentTextSize(int size) {
        contentTextSize = size;
    }

    // Gives the confirm button 64 dp of padding on each side in show()
    public void setWideButtons() {
        wideButtons = true;
    }

    public void setDialogWidth(int width) {
        customWidth = true;
        dialogWidth = width;
    }

    @Override
    public SweetAlertDialog setCancelText(String text) {
        return super.setCancelText(text);
    }

    @Override
    public void show() {
        super.show();
        LinearLayout loading = findViewById(R.id.loading);
        // Raw pixels, not dp.
        loading.setPadding(20, 20, 20, 20);

        // Runs on every show, resetting text size, height and margins of all three buttons.
        setupButtons();

        if(!showTitle) {
            ((TextView) findViewById(R.id.title_text)).setVisibility(View.GONE);
        }

        if(contentTextSize != -1) {
            ((TextView) findViewById(R.id.content_text)).setTextSize(contentTextSize);
        }

        if(customBackground) {
            ((Button) findViewById(R.id.confirm_button)).setBackgroundResource(confirmBackgroundRes);
        }

        if(hideConfirm) {
            ((Button) findViewById(R.id.confirm_button)).setVisibility(View.GONE);
            if(!lastChildRemoved) {
                // Runs before the custom content is inserted further down, so on the first show
                // the removed child is one of the layout's own views and never customContent.
                loading.removeViewAt(loading.getChildCount() - 1);
                lastChildRemoved = true;
            }
        }

        if(wideButtons) {
            Button button = (Button) findViewById(R.id.confirm_button);
            // 64 dp converted to pixels for left and right; top and bottom padding become 0.
            button.setPadding((int) AppUtils.dpToPx(getContext(), 64f), 0, (int) AppUtils.dpToPx(getContext(), 64f), 0);
        }

        LinearLayout wrapper = (LinearLayout) findViewById(R.id.loading);
        Log.d("MySweetAlertDialog", String.valueOf(wrapper.getChildCount()));
        if(customContent != null) {
            // A view can have only one parent, so it is added on the first show only; adding it
            // again would throw because it already has one.
            if(customContent.getParent() != wrapper) {
                // Index childCount - 1 puts it just before the current last child; with 5 children
                // it goes in at index 4.
                wrapper.addView(customContent, wrapper.getChildCount() - 1);
            }
            ((TextView) findViewById(R.id.content_text)).setVisibility(View.GONE);
        }

        if(customWidth) {
            ViewGroup.LayoutParams params = wrapper.getLayoutParams();
            params.width = dialogWidth;
            // Height is forced to wrap content whenever a width is set.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            wrapper.setLayoutParams(params);
        }
    }

    private void setupButtons() {
        Button confirm = findViewById(R.id.confirm_button);
        Button cancel = findViewById(R.id.cancel_button);
        Button normal = findViewById(R.id.neutral_button);

        confirm.setTextSize(14);
        cancel.setTextSize(14);
        normal.setTextSize(14);

        // Cancel gets its own params object because it carries a margin; confirm and neutral share
        // one with a height of 32 dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) AppUtils.dpToPx(getContext(), 32f));
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) AppUtils.dpToPx(getContext(), 32f));
        cancelParams.setMargins(0, 0, (int) AppUtils.dpToPx(getContext(), 20f), 0);
        confirm.setLayoutParams(params);
        cancel.setLayoutParams(cancelParams);
        normal.setLayoutParams(params);
        // Only cancel gets the gray drawable background.
        cancel.setBackground(getContext().getResources().getDrawable(R.drawable.gray_button_background));
    }
}
