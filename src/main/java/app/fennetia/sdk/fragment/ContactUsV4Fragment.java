package app.fennetia.sdk.fragment;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.fennetia.sdk.AppResources.ColorRes;
import app.fennetia.sdk.AppResources.DrawableRes;
import app.fennetia.sdk.AppResources.IdRes;
import app.fennetia.sdk.AppResources.LayoutRes;
import app.fennetia.sdk.AppResources.StringRes;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.Preferences;
import app.fennetia.sdk.Utils;
import app.fennetia.sdk.request.ActionListener;
import app.fennetia.sdk.request.ContactListLoader;
import app.fennetia.sdk.request.ContactSender;
import app.fennetia.sdk.request.GiftRequestBuilder;
import app.fennetia.sdk.dialog.ContactDetailDialog;
import app.fennetia.sdk.dialog.DialogFactory;
import app.fennetia.sdk.dialog.ProgressDialogFactory;
import app.fennetia.sdk.result.ContactGetListResult;
import app.fennetia.sdk.result.ContactSendResult;

import butterknife.BindView;
import butterknife.ButterKnife;

import retrofit2.Retrofit;

/**
 * Contact Us Fragment
 */
@Deprecated
public class ContactUsV4Fragment extends Fragment {

    @BindView(IdRes.fragment_contactus_mail_et) EditText mMail;
    @BindView(IdRes.fragment_contactus_question_et) EditText mQuestion;
    @BindView(IdRes.fragment_contactus_save_button_tv) TextView mSaveButton;
    @BindView(IdRes.fragment_contactus_warning_tv) TextView mWarningText;
    @BindView(IdRes.fragment_contactus_progressbar_pb) ProgressBar mProgressBar;
    @BindView(IdRes.fragment_contactus_list_container_ll) LinearLayout mListContainer;
    @BindView(IdRes.fragment_contactus_list_sub_container_ll) LinearLayout mListSubContainer;
    @BindView(IdRes.fragment_contactus_list_description_tv) TextView mListDescriptionText;

    /**
     * Both are set in onActivityCreated. The click listener, loaders and result callbacks below
     * all use them, so nothing should reach this fragment before then.
     */
    private MainPageV4Activity activity;
    private Retrofit subscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutRes.fennetia_fragment_contactus, container, false);

        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // The host must be a MainPageV4Activity. Any other activity makes this cast throw
        // ClassCastException.
        activity = (MainPageV4Activity)getActivity();
        subscription = new GiftRequestBuilder(activity, MainPageV4Activity.SERVER_URL).build();

        // A stored address prefills the mail field. With none stored, the field is left as
        // inflated.
        String email = Preferences.getEmail(activity);

        if(email != null) {

            mMail.setText(email, TextView.BufferType.EDITABLE);
        }

        mSaveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                String mail = mMail.getText().toString();
                String question = mQuestion.getText().toString();

                // Only an exactly empty question is refused. The mail field is not checked, and a
                // question of only spaces is still sent.
                if (question.equals("")) {

                    mWarningText.setVisibility(View.VISIBLE);

                } else {

                    sendContact(mail, question);
                }
            }
        });

        mProgressBar.setIndeterminate(true);
        // Tints the indeterminate spinner with this fixed opaque colour, using MULTIPLY blending
        // over the drawable.
        mProgressBar.getIndeterminateDrawable().setColorFilter(0xFFFFBF00, PorterDuff.Mode.MULTIPLY);

        loadContacts();
    }

    private void sendContact(final String mail, final String question) {

        final ProgressDialog progressDialog = ProgressDialogFactory.create(activity);

        ActionListener showProgressAction = new ActionListener() {

            @Override
            public void onAction() {

                progressDialog.show();
            }
        };

        // Runs when the send finishes. Reloading here makes the new question appear in the history
        // list.
        ActionListener dismissProgressAction = new ActionListener() {

            @Override
            public void onAction() {

                progressDialog.dismiss();

                Utils.hideKeyboard(activity);

                loadContacts();
            }
        };

        ContactSender.send(activity, this, subscription, showProgressAction, dismissProgressAction, mail, question);
    }

    private void loadContacts() {

        ActionListener hideProgress = new ActionListener() {

            @Override
            public void onAction() {

                mProgressBar.setVisibility(View.GONE);

                Utils.hideKeyboard(activity);
            }
        };

        // No show action is passed. The progress bar set up in onActivityCreated is the indicator,
        // and hideProgress hides it.
        ContactListLoader.load(activity, this, subscription, null, hideProgress);
    }

    /**
     * Called with the send response. Only SUCCESS clears the question, hides the warning and
     * stores the mail for the next prefill. Any other status changes nothing here.
     */
    public void showSendResult(final ContactSendResult result) {

        if (result.getStatus().equals("SUCCESS")) {

            mQuestion.setText("");
            mWarningText.setVisibility(View.GONE);

            Preferences.saveEmail(activity, mMail.getText().toString());

            DialogFactory.createSendSuccessDialog(activity)
                    .show();
        }
    }

    public void showContactList(ContactGetListResult result) {

        if (result.getStatus().equals("SUCCESS")) {

            // Cleared first because loadContacts runs again after every send. Without this,
            // earlier rows would be appended a second time.
            mListSubContainer.removeAllViews();

            for (int i = 0; i < result.getList().size(); i++) {

                final ContactGetListResult.ListBean listBean = result.getList().get(i);

                View historyView = LayoutInflater
                        .from(activity)
                        .inflate(LayoutRes.fennetia_listitem_contact_history, mListSubContainer, false);

                TextView questionTextView = (TextView)historyView.findViewById(IdRes.listitem_contact_history_question_tv);
                TextView timeTextView = (TextView)historyView.findViewById(IdRes.listitem_contact_history_time_tv);
                TextView buttonTextView = (TextView)historyView.findViewById(IdRes.listitem_contact_history_button_tv);

                questionTextView.setText(listBean.getQuestion());
                timeTextView.setText(Utils.formatTime(listBean.getTime()));

                // Rows with a non-empty reply get the filled button background.
                if (!listBean.getReply().equals("")) {
                    //noinspection deprecation
                    buttonTextView.setBackground(getResources().getDrawable(DrawableRes.fennetia_filled_button));
                }

                // The index is zero-based, so rows at i = 0, 2, 4 (the first, third and fifth
                // shown) get the background named odd.
                if (i % 2 == 0) {

                    historyView.setBackgroundColor(getResources().getColor(ColorRes.fennetia_listitem_gift_hunthistory_odd_background));
                }

                historyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContactDetailDialog.create(activity,listBean)
                                .show();
                    }
                });

                mListSubContainer.addView(historyView);
            }

            // With an empty list only the description text changes. mListContainer keeps whatever
            // visibility it already had.
            if(result.getList().size() == 0) {
                mListDescriptionText.setText(getString(StringRes.fennetia_fragment_contactus_list_description_empty));
            }
            else {

                mListDescriptionText.setText(getString(StringRes.fennetia_fragment_contactus_list_description));
                mListContainer.setVisibility(View.VISIBLE);
            }

            mProgressBar.setVisibility(View.GONE);
        }
    }
}
