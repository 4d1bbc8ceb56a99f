/*
 * Builds a prize shipping-address form, fills it from the server and submits it. showForm must run
 * first: it inflates and binds every view, hides fields for the app variant while setting matching
 * skip flags, installs the save handler and starts the address fetch. showShippingAddress takes a
 * fetch result, fills the fields and may lock the form or relax requirements. The save handler
 * validates against the skip flags and sends the update request, and onAddressUpdated handles its
 * result. The progress and sheet containers are swapped to show either loading or the form.
 */
package app.fennetia.sdk.redeem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import app.fennetia.sdk.R;
import app.fennetia.sdk.FenneTiaPrefs;
import app.fennetia.sdk.control.DeadlineGiftGetShippingAddressControl;
import app.fennetia.sdk.control.DeadlineGiftShippingRequest;
import app.fennetia.sdk.dialog.AppDialogs;
import app.fennetia.sdk.result.DeadlineGiftGetShippingAddressResult;
import app.fennetia.sdk.result.DeadlineGiftUpdateShippingAddressResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Retrofit;

/**
 * Dialog for entering or viewing the shipping address of a won prize. Which fields are shown and
 * required depends on the app variant flags in FenneTiaPrefs and on the fetched address.
 */
public class RedeemPrizeDialog extends AlertDialog {
    private static String TAG = "RedeemPrizeDialog";
    private Context context;
    private View dialogView;
    private LinearLayout progressContainer;
    private ScrollView sheetContainer;

    private EditText fullNameField;
    private EditText mailField;
    private EditText cellphoneField;
    private EditText regionField;
    private EditText cityField;
    private EditText zipField;
    private EditText streetAddressField;
    private EditText streetAddress2Field;
    private EditText phoneField;

    private LinearLayout zipContainer;
    private LinearLayout telephoneContainer;
    private LinearLayout cellphoneContainer;
    private LinearLayout regionContainer;
    private LinearLayout cityContainer;
    private LinearLayout streetAddress1Container;
    private LinearLayout streetAddress2Container;

    private TextView confirmedInfoView;
    private TextView missInfoView;
    private TextView saveButton;
    private TextView replyView;

    private TextView cellphoneLabel;
    private TextView zipLabel;
    private TextView streetAddressLabel;

    private Spinner birthSpinner;
    private LinearLayout birthContainer;

    /**
     * Set in showForm; used in the submit request and, on success, as the key recorded in
     * FenneTiaPrefs.
     */
    private int prizeId;
    private Retrofit apiService;
    /**
     * Becomes true once a fetched address has status 2; from then on the save button only
     * dismisses the dialog.
     */
    private boolean readOnly;

    /**
     * A set flag makes its field optional in the save check. showForm sets flags alongside hiding
     * fields, and showShippingAddress can set more without hiding anything; nothing resets a flag
     * to false.
     */
    private boolean skipCellphone;	// No 携帯電話番号
    private boolean skipRegion;	// No 県/地域
    private boolean skipCity;	// No 市区町村
    private boolean skipStreetAddress2;	// No 住所2
    private boolean skipStreetAddress;	// No 住所
    private boolean skipZip;	// No 郵便番号
    private boolean skipBirthYear;	// No 誕生年
    private boolean skipTelephone;	// No 電話番号

    /**
     * Newest selectable birth year, the current year minus 18, fixed when the dialog object is
     * created.
     */
    final int maxBirthYear = Calendar.getInstance().get( Calendar.YEAR ) - 18;
    /**
     * The placeholder must stay at index 0 because validation treats spinner position 0 as no
     * choice. The array is public, static and mutable, so a change affects every dialog built
     * afterwards.
     */
    public static String[] yearChoices = { "Please select", "before 1952" };

    /**
     * Only stores the dependencies; no view exists until showForm runs, so the other methods must
     * not be called before it.
     */
    public RedeemPrizeDialog(Context context, Retrofit apiService) {
        super(context);
        this.context = context;
        this.apiService = apiService;
        readOnly = false;
        skipCellphone = false;
        skipRegion = false;
        skipCity = false;
        skipStreetAddress2 = false;
        skipStreetAddress = false;
        skipZip = false;
        skipBirthYear = false;
        skipTelephone = false;
    }

    public void showForm(String title, int prizeId) {
        this.dialogView = LayoutInflater.from(this.context).inflate(R.layout.fennetia_sdklite_redeem_prize, null, false);
        this.setView(dialogView);

        ((TextView)this.dialogView.findViewById(R.id.sdklite_prize_title)).setText(title);

        progressContainer = this.dialogView.findViewById(R.id.sdklite_redeem_progressbar_container);
        sheetContainer = this.dialogView.findViewById(R.id.sdklite_redeem_sheet_container);
        fullNameField = this.dialogView.findViewById(R.id.sdklite_redeem_fullname);
        mailField = this.dialogView.findViewById(R.id.sdklite_redeem_mail);
        phoneField = this.dialogView.findViewById(R.id.sdklite_redeem_phone);
        cellphoneField = this.dialogView.findViewById(R.id.sdklite_redeem_cellphone);
        regionField = this.dialogView.findViewById(R.id.sdklite_redeem_region);
        cityField = this.dialogView.findViewById(R.id.sdklite_redeem_city);
        zipField = this.dialogView.findViewById(R.id.sdklite_redeem_zip);
        streetAddressField = this.dialogView.findViewById(R.id.sdklite_redeem_street_address);
        streetAddress2Field = this.dialogView.findViewById(R.id.sdklite_redeem_street_address_2);

        confirmedInfoView = this.dialogView.findViewById(R.id.sdklite_redeem_confirmed_info);
        missInfoView = this.dialogView.findViewById(R.id.sdklite_redeem_miss_info);

        saveButton = this.dialogView.findViewById(R.id.sdklite_redeem_save_button);

        replyView = this.dialogView.findViewById(R.id.sdklite_redeem_reply);

        cellphoneLabel = this.dialogView.findViewById(R.id.uiCellPhone);
        zipLabel = this.dialogView.findViewById(R.id.uiZIP);
        streetAddressLabel = this.dialogView.findViewById(R.id.uiStreetAddress);

        zipContainer = this.dialogView.findViewById(R.id.sdklite_zip_container);
        telephoneContainer = this.dialogView.findViewById(R.id.sdklite_redeem_telephone_container);
        cellphoneContainer = this.dialogView.findViewById(R.id.sdklite_redeem_cellphone_container);
        regionContainer = this.dialogView.findViewById(R.id.sdklite_redeem_region_container);
        cityContainer = this.dialogView.findViewById(R.id.sdklite_redeem_city_container);
        streetAddress1Container = this.dialogView.findViewById(R.id.sdklite_redeem_street_address_1_container);
        streetAddress2Container = this.dialogView.findViewById(R.id.sdklite_redeem_street_address_2_container);
        birthContainer = this.dialogView.findViewById(R.id.uiBirthContainer);
        birthSpinner = this.dialogView.findViewById(R.id.dialog_set_basic_information_spinner_s);

        // Layout of the positions: 0 is the placeholder, 1 is maxBirthYear, years descend to 1952,
        // and the "before 1952" entry comes last. Position p from 1 onward stands for year
        // maxBirthYear - p + 1.
        List<String> options = new ArrayList<>();
        options.add(yearChoices[0]);
        // With maxBirthYear M, 1952 lands at position M - 1951 and the final entry at M - 1950.
        for( int i = maxBirthYear; i >= 1952; i-- ) {
            options.add(String.valueOf( i ));
        }
        options.add(yearChoices[1]);
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, options);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        birthSpinner.setAdapter(yearAdapter);

        // Main app hides cellphone; every other variant hides region. The blocks below only hide
        // fields and never show one again, so DE can hide region too.
        if( FenneTiaPrefs.isMainApp(this.context)) {
            cellphoneContainer.setVisibility(View.GONE);
            skipCellphone = true;
        } else {
            regionContainer.setVisibility(View.GONE);
            skipRegion = true;
        }

        // JP hides city.
        if( FenneTiaPrefs.isJpApp(this.context)) {
            cityContainer.setVisibility(View.GONE);
            skipCity = true;
        }

		// DE hides telephone, city, zip, region and street address, leaving name, mail, birth year
		// and, outside the main app, cellphone. Every other variant hides the birth year instead.
		if( FenneTiaPrefs.isDeApp(context)) {
			telephoneContainer.setVisibility(View.GONE);
			skipTelephone = true;
			cityContainer.setVisibility(View.GONE);
			skipCity = true;
			zipContainer.setVisibility(View.GONE);
			skipZip = true;
			regionContainer.setVisibility(View.GONE);
			skipRegion = true;
			streetAddress1Container.setVisibility(View.GONE);
			skipStreetAddress = true;
		} else {
			birthContainer.setVisibility(View.GONE);
			skipBirthYear = true;
		}

        // Street address 2 is hidden for every variant. It is never validated, but its text,
        // possibly filled from the fetched address, is still submitted.
        streetAddress2Container.setVisibility(View.GONE);
        skipStreetAddress2 = true;

        this.prizeId = prizeId;

        this.saveButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                // Once the fetched address is confirmed, the button acts only as a close button
                // and never reaches the submit path.
                if( readOnly ) {
                    RedeemPrizeDialog.this.dismiss();
                    return;
                }

				// Name and mail are always required, and each other check passes when its skip
				// flag is set. Telephone and street address 2 are never checked, whatever their
				// flags.
				if( fullNameField.getText().length() != 0 &&
					mailField.getText().length() != 0 &&
                        ( skipCellphone || cellphoneField.getText().length() != 0 ) &&
						( skipRegion || regionField.getText().length() != 0 ) &&
						( skipCity || cityField.getText().length() != 0 ) &&
						( skipZip || zipField.getText().length() != 0 ) &&
                        ( skipBirthYear || birthSpinner.getSelectedItemPosition() != 0 ) &&
						( skipStreetAddress || streetAddressField.getText().length() != 0 )) {
                    // Shows progress while the request runs; onAddressUpdated brings the sheet
                    // back on failure.
                    progressContainer.setVisibility(View.VISIBLE);
                    sheetContainer.setVisibility(View.GONE);
                    // Inverts the spinner layout: position 1 gives maxBirthYear and the last entry
                    // gives M - (M - 1950) + 1 = 1951. With the birth field hidden, the spinner
                    // stays at 0 and the value sent is maxBirthYear + 1.
                    int year = maxBirthYear - birthSpinner.getSelectedItemPosition() + 1;
                    // Hidden fields are sent as well, holding whatever text they have: empty, or
                    // whatever was loaded from the fetched address. The context is cast to
                    // Activity, so the dialog must be built with an Activity context.
                    DeadlineGiftShippingRequest.updateShippingAddress(
                            (Activity) context,
                            RedeemPrizeDialog.this,
                            apiService,
                            null, null, prizeId,
                            mailField.getText().toString(),
                            fullNameField.getText().toString(),
                            streetAddressField.getText().toString(),
                            streetAddress2Field.getText().toString(),
                            cityField.getText().toString(),
                            regionField.getText().toString(),
                            zipField.getText().toString(),
                            phoneField.getText().toString(),
                            year,
                            cellphoneField.getText().toString() );

                } else {
                    // Nothing else changes this view's visibility, so after one failed check the
                    // message stays shown, even after a later valid submit.
                    missInfoView.setVisibility( View.VISIBLE );
                }
            }
        });

        // Started only after every view and the listener exist. The sheet becomes visible only in
        // showShippingAddress on a SUCCESS result; until then the layout's initial visibility
        // applies.
        DeadlineGiftGetShippingAddressControl.INSTANCE.start(this, apiService, null, null, prizeId);
    }

    public void showShippingAddress( DeadlineGiftGetShippingAddressResult result ) {
        // Any status other than SUCCESS leaves the dialog exactly as it is.
        if( result.getStatus().equals("SUCCESS")) {
            this.progressContainer.setVisibility(View.GONE);
            this.sheetContainer.setVisibility(View.VISIBLE);
            DeadlineGiftGetShippingAddressResult.ShippingAddressBean address = result.getShipping_address();

            Log.d(TAG, String.format(Locale.ENGLISH, "Id: %d", address.getId()));
            Log.d(TAG, String.format(Locale.ENGLISH, "Status: %d", address.getStatus()));
            Log.d(TAG, String.format(Locale.ENGLISH, "City: %s", address.getCity()));
            Log.d(TAG, String.format(Locale.ENGLISH, "Zip: %s", address.getZip()));
            Log.d(TAG, String.format(Locale.ENGLISH, "Cellphone: %s", address.getCellphone()));
            Log.d(TAG, String.format(Locale.ENGLISH, "Region: %s", address.getRegion()));
            Log.d(TAG, String.format(Locale.ENGLISH, "Full name: %s", address.getFull_name()));
            Log.d(TAG, String.format(Locale.ENGLISH, "Reply: %s", address.getReply()));
            Log.d(TAG, String.format(Locale.ENGLISH, "Mail: %s", address.getMail()));
            Log.d(TAG, String.format(Locale.ENGLISH, "Street Address: %s", address.getStreet_address()));
            Log.d(TAG, String.format(Locale.ENGLISH, "Street Address 2: %s", address.getStreet_address_2()));

            try {
                // Zero means no stored year, so the placeholder stays. Otherwise the position is M
                // - year + 1, so 1951 selects the final entry. The range is not checked here, and
                // any exception from setSelection is swallowed so the text fields below are still
                // filled.
                if( address.getBirth_year() != 0 ) {
                    birthSpinner.setSelection(maxBirthYear - address.getBirth_year() + 1);
                }
            } catch(Exception e) {}

            fullNameField.setText(address.getFull_name());
            mailField.setText(address.getMail());
            streetAddressField.setText(address.getStreet_address());
            streetAddress2Field.setText(address.getStreet_address_2());
            cityField.setText(address.getCity());
            regionField.setText(address.getRegion());
            zipField.setText(address.getZip());
            phoneField.setText(address.getPhone());
            cellphoneField.setText(address.getCellphone());

            // length() is called directly, so a null reply would throw here; an empty reply leaves
            // the reply view hidden.
            if( address.getReply().length() > 0 ) {
                this.replyView.setVisibility(View.VISIBLE);
                this.replyView.setText(address.getReply());
            }

            // Status 2 disables every input including the spinner, shows the confirmation text and
            // turns the save button into close.
            if( address.getStatus() == 2 ) {
                fullNameField.setEnabled(false);
                mailField.setEnabled(false);
                streetAddressField.setEnabled(false);
                streetAddress2Field.setEnabled(false);
                cityField.setEnabled(false);
                regionField.setEnabled(false);
                zipField.setEnabled(false);
                phoneField.setEnabled(false);
                cellphoneField.setEnabled(false);
                birthSpinner.setEnabled(false);
                readOnly = true;
                this.confirmedInfoView.setVisibility(View.VISIBLE);
                this.saveButton.setText(this.context.getResources().getString(R.string.fennetia_sdklite_redeem_dialog_close));
            }

            // Cellphone, zip and street address become optional in the save check but stay
            // visible. Only the JP variant also relabels them as optional. Because the flags are
            // only ever set to true, the relaxation lasts for the dialog's lifetime.
            if( !result.getAddress_needed() ) {
                skipCellphone = true;
                skipZip = true;
                skipStreetAddress = true;

                if( FenneTiaPrefs.isJpApp(getContext())) {
                    cellphoneLabel.setText("携帯番号（任意）");
                    zipLabel.setText("郵便番号（任意）");
                    streetAddressLabel.setText("住所（任意）");
                }
            }


        }
    }

    /**
     * On SUCCESS, records the address as submitted for this prize, closes, and opens a follow-up
     * dialog for the JP or TW variant only. Other statuses bring the form back so it can be
     * retried.
     */
    public void onAddressUpdated(DeadlineGiftUpdateShippingAddressResult result) {
        if( result.getStatus().equals("SUCCESS")) {
            // Recorded before dismissing, keyed by the prizeId stored in showForm.
            FenneTiaPrefs.setShippingAddressSubmitted(context, prizeId, true);
            this.dismiss();
            Log.d(TAG, "Updated Shipping Address");

            // JP is checked first, so a context flagged as both JP and TW gets only the JP dialog.
            if( FenneTiaPrefs.isJpApp(context)) {
                AppDialogs.buildInstantGiftDialog(context).show();
            } else if( FenneTiaPrefs.isTwApp(context)) {
                AppDialogs.buildInstantGiftClaimDialog(context).show();
            }
        } else {
            // Restores the form with the entered text intact; no error message is shown, so the
            // user can simply press save again.
            progressContainer.setVisibility(View.GONE);
            sheetContainer.setVisibility(View.VISIBLE);
        }
    }

}
