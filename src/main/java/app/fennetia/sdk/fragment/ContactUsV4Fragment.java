/*
 * Contact screen that lets the user send a question with an email address and shows their earlier
 * questions as a list. Once the host activity is ready, the fragment builds a Retrofit client from
 * the activity's server URL, pre-fills the email from preferences, wires the send button and
 * starts loading the history. ContactSender and ContactListLoader receive this fragment together
 * with progress callbacks, and the public showSendResult and showContactList take their result
 * objects. The bound view fields exist only after ButterKnife.bind in onCreateView, and activity
 * and subscription are set in onActivityCreated, so the private request methods depend on that
 * order.
 */
package app.fennetia.sdk.fragment;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.fennetia.sdk.R;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.FenneTiaPrefs;
import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.control.RequestCallback;
import app.fennetia.sdk.request.ContactListLoader;
import app.fennetia.sdk.request.ContactSender;
import app.fennetia.sdk.control.RetrofitClientHolder;
import app.fennetia.sdk.dialog.AppDialogs;
import app.fennetia.sdk.dialog.ProgressDialogs;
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

    @BindView(R.id.fragment_contactus_mail_et) EditText mMail;
    @BindView(R.id.fragment_contactus_question_et) EditText mQuestion;
    @BindView(R.id.fragment_contactus_save_button_tv) TextView mSaveButton;
    @BindView(R.id.fragment_contactus_warning_tv) TextView mWarningText;
    @BindView(R.id.fragment_contactus_progressbar_pb) ProgressBar mProgressBar;
    @BindView(R.id.fragment_contactus_list_container_ll) LinearLayout mListContainer;
    @BindView(R.id.fragment_contactus_list_sub_container_ll) LinearLayout mListSubContainer;
    @BindView(R.id.fragment_contactus_list_description_tv) TextView mListDescriptionText;

    /**
     * Host activity, cast once in onActivityCreated; a host that is not a MainPageV4Activity fails
     * there with ClassCastException.
     */
    private MainPageV4Activity activity;
    /**
     * Retrofit instance shared by every request this fragment makes; null until onActivityCreated
     * runs.
     */
    private Retrofit subscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fennetia_fragment_contactus, container, false);

        // Fills the @BindView fields from the inflated view; before this call they are all null.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        activity = (MainPageV4Activity)getActivity();
        subscription = new RetrofitClientHolder(activity, MainPageV4Activity.serverUrl).getRetrofit();

        String email = FenneTiaPrefs.getEmail(activity);

        // Prefills only when an address was saved earlier, which showSendResult does after a
        // successful send.
        if(email != null) {

            mMail.setText(email, TextView.BufferType.EDITABLE);
        }

        mSaveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                String mail = mMail.getText().toString();
                String question = mQuestion.getText().toString();

                // Only an exactly empty question is rejected; whitespace-only text and an empty
                // email still go to sendContact. The warning is hidden again only by a successful
                // send.
                if (question.equals("")) {

                    mWarningText.setVisibility(View.VISIBLE);

                } else {

                    sendContact(mail, question);
                }
            }
        });

        mProgressBar.setIndeterminate(true);
        // Tints the spinner's drawable with a fixed colour in MULTIPLY mode, which multiplies the
        // colour with the drawable's own pixels.
        mProgressBar.getIndeterminateDrawable().setColorFilter(0xFFFFBF00, PorterDuff.Mode.MULTIPLY);

        // The history loads right away, independent of any send.
        loadContacts();
    }

    private void sendContact(final String mail, final String question) {

        // One dialog per send, captured by both callbacks so the dialog that was shown is the one
        // that gets dismissed.
        final ProgressDialog progressDialog = ProgressDialogs.createProgressDialog(activity);

        RequestCallback showProgressAction = new RequestCallback() {

            @Override
            public void onComplete() {

                progressDialog.show();
            }
        };

        RequestCallback dismissProgressAction = new RequestCallback() {

            @Override
            public void onComplete() {

                progressDialog.dismiss();

                AppUtils.hideKeyboard(activity);

                // Reloading after a send lets the new question appear in the history;
                // showContactList clears the old rows first.
                loadContacts();
            }
        };

        ContactSender.send(activity, this, subscription, showProgressAction, dismissProgressAction, mail, question);
    }

    private void loadContacts() {

        RequestCallback hideProgress = new RequestCallback() {

            @Override
            public void onComplete() {

                mProgressBar.setVisibility(View.GONE);

                AppUtils.hideKeyboard(activity);
            }
        };

        // Passes null for the show step and hideProgress for the completion step, in the same
        // argument order that ContactSender.send uses.
        ContactListLoader.load(activity, this, subscription, null, hideProgress);
    }

    public void showSendResult(final ContactSendResult result) {

        // Any status other than SUCCESS leaves the form and the warning unchanged and saves
        // nothing.
        if (result.getStatus().equals("SUCCESS")) {

            mQuestion.setText("");
            mWarningText.setVisibility(View.GONE);

            // Stores the email so the next onActivityCreated prefills it.
            FenneTiaPrefs.saveEmail(activity, mMail.getText().toString());

            AppDialogs.buildContactSentDialog(activity)
                    .show();
        }
    }

    public void showContactList(ContactGetListResult result) {

        if (result.getStatus().equals("SUCCESS")) {

            // Clearing first keeps rows from doubling when the list is reloaded after a send.
            mListSubContainer.removeAllViews();

            for (int i = 0; i < result.getList().size(); i++) {

                final ContactGetListResult.ListBean listBean = result.getList().get(i);

                View historyView = LayoutInflater
                        .from(activity)
                        .inflate(R.layout.fennetia_listitem_contact_history, mListSubContainer, false);

                TextView questionTextView = (TextView)historyView.findViewById(R.id.listitem_contact_history_question_tv);
                TextView timeTextView = (TextView)historyView.findViewById(R.id.listitem_contact_history_time_tv);
                TextView buttonTextView = (TextView)historyView.findViewById(R.id.listitem_contact_history_button_tv);

                questionTextView.setText(listBean.getQuestion());
                timeTextView.setText(AppUtils.formatDateTime(listBean.getTime()));

                // A non-empty reply switches that row's button to the filled background.
                if (!listBean.getReply().equals("")) {
                    //noinspection deprecation
                    buttonTextView.setBackground(getResources().getDrawable(R.drawable.fennetia_filled_button));
                }

                // Indices 0, 2 and 4 (the first, third and fifth rows) get the alternate colour;
                // odd indices keep the layout's default.
                if (i % 2 == 0) {

                    historyView.setBackgroundColor(getResources().getColor(R.color.fennetia_listitem_gift_hunthistory_odd_background));
                }

                // listBean is final and local to each pass, so each row's listener opens the
                // detail dialog for its own entry.
                historyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppDialogs.buildContactDetailDialog(activity,listBean)
                                .show();
                    }
                });

                mListSubContainer.addView(historyView);
            }

            // With zero entries only the description text changes and the container's visibility
            // is left as it is; a non-empty list also makes the container visible.
            if(result.getList().size() == 0) {
                mListDescriptionText.setText(getString(R.string.fennetia_fragment_contactus_list_description_empty));
            }
            else {

                mListDescriptionText.setText(getString(R.string.fennetia_fragment_contactus_list_description));
                mListContainer.setVisibility(View.VISIBLE);
            }

            mProgressBar.setVisibility(View.GONE);
        }
    }
}
