/*
 * Shows a SweetAlertDialog with its title hidden and its content text at 17 sp.
 */
package app.fennetia.sdk;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class CompactSweetAlert extends SweetAlertDialog {
    public CompactSweetAlert(Context context, int styleId) {
        super(context, styleId);
    }

    @Override
    public void show() {
        // The views are looked up only after super.show(), because the dialog's content is created
        // on its first show.
        super.show();
        TextView contentTxt = findViewById(R.id.content_text);
        contentTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        TextView title = findViewById(R.id.title_text);
        title.setVisibility(View.GONE);
    }
}
