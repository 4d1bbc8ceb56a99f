/*
 * ButterKnife binding for ContactUsV4Fragment: the constructor looks up each of the eight
 * annotated views in the inflated layout and assigns it to the fragment's field, and unbind clears
 * them. Utils.findRequiredViewAsType throws an exception naming the field when an id is missing or
 * the view has another type, so the layout and the @BindView ids must stay in step.
 */
package app.fennetia.sdk.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.fennetia.sdk.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ContactUsV4Fragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields this binding fills; unbind sets it to null, which marks the binding as
     * cleared.
     */
    private ContactUsV4Fragment target;

    public ContactUsV4Fragment_ViewBinding(ContactUsV4Fragment target, View source) {
        this.target = target;

        target.mMail = Utils.findRequiredViewAsType(source, R.id.fragment_contactus_mail_et, "field 'mMail'", EditText.class);
        target.mQuestion = Utils.findRequiredViewAsType(source, R.id.fragment_contactus_question_et, "field 'mQuestion'", EditText.class);
        target.mSaveButton = Utils.findRequiredViewAsType(source, R.id.fragment_contactus_save_button_tv, "field 'mSaveButton'", TextView.class);
        target.mWarningText = Utils.findRequiredViewAsType(source, R.id.fragment_contactus_warning_tv, "field 'mWarningText'", TextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.fragment_contactus_progressbar_pb, "field 'mProgressBar'", ProgressBar.class);
        target.mListContainer = Utils.findRequiredViewAsType(source, R.id.fragment_contactus_list_container_ll, "field 'mListContainer'", LinearLayout.class);
        target.mListSubContainer = Utils.findRequiredViewAsType(source, R.id.fragment_contactus_list_sub_container_ll, "field 'mListSubContainer'", LinearLayout.class);
        target.mListDescriptionText = Utils.findRequiredViewAsType(source, R.id.fragment_contactus_list_description_tv, "field 'mListDescriptionText'", TextView.class);
    }

    @Override
    public void unbind() {
        ContactUsV4Fragment target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMail = null;
        target.mQuestion = null;
        target.mSaveButton = null;
        target.mWarningText = null;
        target.mProgressBar = null;
        target.mListContainer = null;
        target.mListSubContainer = null;
        target.mListDescriptionText = null;
    }
}
