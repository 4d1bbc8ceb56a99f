/*
 * Shipping-address form for a gift, identified by the gift id and type given to newInstance. Once
 * the host activity is ready, the fragment builds a Retrofit client, wires the save button and
 * requests the stored address. showExpressSheet then fills the fields and decides what is editable
 * or visible from the address status, the gift type and the saved country code. The save button's
 * label doubles as its mode: while it shows the edit text a tap unlocks the fields, otherwise a
 * tap submits them through DeadlineGiftShippingRequest, and showUpdateResult marks the gift as
 * submitted and leaves the screen.
 */
package app.fennetia.sdk.fragment;

import android.app.ProgressDialog;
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
import app.fennetia.sdk.control.DeadlineGiftGetShippingAddressControl;
import app.fennetia.sdk.control.DeadlineGiftShippingRequest;
import app.fennetia.sdk.control.RetrofitClientHolder;
import app.fennetia.sdk.dialog.AppDialogs;
import app.fennetia.sdk.dialog.ProgressDialogs;
import app.fennetia.sdk.result.DeadlineGiftGetShippingAddressResult;
import app.fennetia.sdk.result.DeadlineGiftUpdateShippingAddressResult;

import butterknife.BindView;
import butterknife.ButterKnife;

import retrofit2.Retrofit;

/**
 * Express Sheet Fragment
 */
public class ExpressSheetV4Fragment extends Fragment {

    @BindView(R.id.fragment_expresssheet_full_name_et) EditText mFullName;
    @BindView(R.id.fragment_expresssheet_phone_et) EditText mPhone;
    @BindView(R.id.fragment_expresssheet_cellphone_et) EditText mCellphone;
    @BindView(R.id.fragment_expresssheet_region_et) EditText mRegion;
    @BindView(R.id.fragment_expresssheet_city_et) EditText mCity;
    @BindView(R.id.fragment_expresssheet_zip_et) EditText mZip;
    @BindView(R.id.fragment_expresssheet_street_address_et) EditText mStreetAddress;
    @BindView(R.id.fragment_expresssheet_street_address_2_et) EditText mStreetAddress2;
    @BindView(R.id.fragment_expresssheet_entity_container_ll) LinearLayout mEntityContainer;
    @BindView(R.id.fragment_expresssheet_mail_et) EditText mMail;
    @BindView(R.id.fragment_expresssheet_virtual_container_ll) LinearLayout mVirtualContainer;
    @BindView(R.id.fragment_expresssheet_save_button_tv) TextView mSaveButton;
    @BindView(R.id.fragment_expresssheet_progress_pb) ProgressBar mProgress;

    @BindView(R.id.fragment_expresssheet_full_name_container_ll) LinearLayout mFullNameContainer;
    @BindView(R.id.fragment_expresssheet_cellphone_container_ll) LinearLayout mCellphoneContainer;
    @BindView(R.id.fragment_expresssheet_region_container_ll) LinearLayout mRegionContainer;
    @BindView(R.id.fragment_expresssheet_city_container_ll) LinearLayout mCityContainer;
    @BindView(R.id.fragment_expresssheet_street_address_2_container_ll) LinearLayout mStreetAddress2Container;
    @BindView(R.id.fragment_expresssheet_hint_tv) TextView mHint;

    private MainPageV4Activity activity;
    private Retrofit subscription;
    /**
     * Read from the arguments in onCreate; sent with both the load and the update request and used
     * as the key for the submitted flag.
     */
    private int giftId;
    /**
     * A value of 0 makes the entity container visible in showExpressSheet; other values leave it
     * as the layout sets it.
     */
    private int giftType;

    /**
     * The values go into the argument Bundle, which the framework keeps when it recreates the
     * fragment, so onCreate can read them back.
     */
    public static final ExpressSheetV4Fragment newInstance(int giftId, int giftType) {

        ExpressSheetV4Fragment f = new ExpressSheetV4Fragment();
        Bundle args = new Bundle();
        args.putInt("GiftId", giftId);
        args.putInt("GiftType", giftType);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Requires the fragment to be created through newInstance; without arguments
        // getArguments() returns null and these reads throw.
        giftId = getArguments().getInt("GiftId");
        giftType = getArguments().getInt("GiftType");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fennetia_fragment_expresssheet, container, false);

        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        activity = (MainPageV4Activity)getActivity();
        subscription = new RetrofitClientHolder(activity, MainPageV4Activity.serverUrl).getRetrofit();

        mSaveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The label is the only mode state: after a status-1 load it reads edit, so the
                // first tap re-enables all nine fields and switches to the save label, and the
                // next tap submits.
                if (mSaveButton.getText().equals(getString(R.string.fennetia_fragment_expresssheet_edit))) {

                    mMail.setEnabled(true);
                    mFullName.setEnabled(true);
                    mStreetAddress.setEnabled(true);
                    mStreetAddress2.setEnabled(true);
                    mCity.setEnabled(true);
                    mRegion.setEnabled(true);
                    mZip.setEnabled(true);
                    mPhone.setEnabled(true);
                    mCellphone.setEnabled(true);
                    mSaveButton.setText(getString(R.string.fennetia_fragment_expresssheet_save));
                }
                else {

                    submitExpressSheet();
                }
            }
        });

        loadExpressSheet();
    }

    // Hides the keyboard before handing over to the superclass
    @Override
    public void onDestroyView() {

        AppUtils.hideKeyboard(activity);

        super.onDestroyView();
    }

    private void loadExpressSheet() {

        RequestCallback hideProgress = new RequestCallback() {

            @Override
            public void onComplete() {

                mProgress.setVisibility(View.GONE);
            }
        };

        // Singleton control; the null slot is the start callback, so only the completion step
        // acts, by hiding the progress bar.
        DeadlineGiftGetShippingAddressControl.INSTANCE.start(this, subscription, null, hideProgress, giftId);
    }

    private void submitExpressSheet() {

        // Created per submit and captured by both callbacks so the dialog that was shown is the
        // one dismissed.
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
            }
        };

        // Every field's current text is sent, including fields whose containers the country rules
        // hid.
        DeadlineGiftShippingRequest.updateShippingAddress(activity, this, subscription, showProgressAction, dismissProgressAction,
                giftId, mMail.getText().toString(), mFullName.getText().toString(), mStreetAddress.getText().toString(),
                mStreetAddress2.getText().toString(), mCity.getText().toString(), mRegion.getText().toString(),
                mZip.getText().toString(), mPhone.getText().toString(), 0, mCellphone.getText().toString());
    }

    public void showExpressSheet(DeadlineGiftGetShippingAddressResult result) {

        if (result.getStatus().equals("SUCCESS")) {

            DeadlineGiftGetShippingAddressResult.ShippingAddressBean express_sheet = result.getShipping_address();

            mMail.setText(express_sheet.getMail());
            mFullName.setText(express_sheet.getFull_name());
            mStreetAddress.setText(express_sheet.getStreet_address());
            mStreetAddress2.setText(express_sheet.getStreet_address_2());
            mCity.setText(express_sheet.getCity());
            mRegion.setText(express_sheet.getRegion());
            mZip.setText(express_sheet.getZip());
            mPhone.setText(express_sheet.getPhone());
            mCellphone.setText(express_sheet.getCellphone());

            // Status 0 keeps the form editable with the layout's label. Any positive status locks
            // all nine fields; status 1 then offers the edit label, and status 2 (below) swaps the
            // hint and hides the button, so the form stays locked.
            if(express_sheet.getStatus() > 0) {

                mMail.setEnabled(false);
                mFullName.setEnabled(false);
                mStreetAddress.setEnabled(false);
                mStreetAddress2.setEnabled(false);
                mCity.setEnabled(false);
                mRegion.setEnabled(false);
                mZip.setEnabled(false);
                mPhone.setEnabled(false);
                mCellphone.setEnabled(false);

                if(express_sheet.getStatus() == 1) {

                    mSaveButton.setText(getString(R.string.fennetia_fragment_expresssheet_edit));
                }
            }

            // These containers are made visible only here, after a successful load.
            mFullNameContainer.setVisibility(View.VISIBLE);

            mVirtualContainer.setVisibility(View.VISIBLE);

            if (giftType == 0) {

                mEntityContainer.setVisibility(View.VISIBLE);
            }

            // Shown here before the status-2 check below, which may hide it again.
            mSaveButton.setVisibility(View.VISIBLE);

            // Country rules: TW shows cellphone and hides region. JP hides city and
            // shows the second street line. Any other country hides both cellphone and the second
            // street line.
            String country = FenneTiaPrefs.getCountryCode(activity);

            if (!country.equals(FenneTiaPrefs.twCountryCode)) {

                mCellphoneContainer.setVisibility(View.GONE);
            }

            if (country.equals(FenneTiaPrefs.twCountryCode)) {

                mRegionContainer.setVisibility(View.GONE);
            }

            if (country.equals(FenneTiaPrefs.jpCountryCode)) {

                mCityContainer.setVisibility(View.GONE);
            }

            if (!country.equals(FenneTiaPrefs.jpCountryCode)) {

                mStreetAddress2Container.setVisibility(View.GONE);
            }

            if(express_sheet.getStatus() == 2) {

                mHint.setText(getString(R.string.fennetia_fragment_expresssheet_hint_2));
                mSaveButton.setVisibility(View.GONE);
            }

            // The hint is shown on every successful load; for status 2 it carries the second hint
            // text, otherwise the text it already holds.
            mHint.setVisibility(View.VISIBLE);
        }
    }

    public void showUpdateResult(DeadlineGiftUpdateShippingAddressResult result) {

        // A non-SUCCESS result does nothing here, so the form stays open as it was.
        if (result.getStatus().equals("SUCCESS")) {

            AppUtils.showToast(activity, getString(R.string.fennetia_fragment_expresssheet_update_successfully));

            // Records, per gift id, that the address was submitted.
            FenneTiaPrefs.setShippingAddressSubmitted(activity, giftId, true);

            // The fragment is popped first, and the claim dialog is then built on the activity
            // rather than on this fragment's views.
            activity.popFragment();

            AppDialogs.buildInstantGiftClaimDialog(activity)
                    .show();
        }
    }
}
