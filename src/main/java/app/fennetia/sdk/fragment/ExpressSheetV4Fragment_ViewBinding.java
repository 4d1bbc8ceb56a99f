/*
 * Binds the nineteen annotated views of ExpressSheetV4Fragment to their ids in the inflated layout
 * and releases them again. The constructor assigns the fields one by one through
 * Utils.findRequiredViewAsType, so a missing id or a view of another class stops binding with an
 * exception that names the field, and fields assigned before the failing one stay set. unbind
 * nulls the same nineteen fields and may run only once.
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

public class ExpressSheetV4Fragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value is how unbind knows the bindings
     * are already gone.
     */
    private ExpressSheetV4Fragment target;

    /**
     * source must be the view inflated from the express sheet layout, because every lookup here is
     * required rather than optional.
     */
    public ExpressSheetV4Fragment_ViewBinding(ExpressSheetV4Fragment target, View source) {
        this.target = target;

        // The order of assignments does not matter to the fragment, which reads none of these
        // fields before onActivityCreated; each call only has to find a view of the stated class.
        target.mSaveButton = Utils.findRequiredViewAsType(source, R.id.fragment_expresssheet_save_button_tv, "field 'mSaveButton'", TextView.class);
        target.mFullName = Utils.findRequiredViewAsType(source, R.id.fragment_expresssheet_full_name_et, "field 'mFullName'", EditText.class);
        target.mPhone = Utils.findRequiredViewAsType(source, R.id.fragment_expresssheet_phone_et, "field 'mPhone'", EditText.class);
        target.mCellphone = Utils.findRequiredViewAsType(source, R.id.fragment_expresssheet_cellphone_et, "field 'mCellphone'", EditText.class);
        target.mRegion = Utils.findRequiredViewAsType(source, R.id.fragment_expresssheet_region_et, "field 'mRegion'", EditText.class);
        target.mCity = Utils.findRequiredViewAsType(source, R.id.fragment_expresssheet_city_et, "field 'mCity'", EditText.class);
        target.mZip = Utils.findRequiredViewAsType(source, R.id.fragment_expresssheet_zip_et, "field 'mZip'", EditText.class);
        target.mStreetAddress = Utils.findRequiredViewAsType(source, R.id.fragment_expresssheet_street_address_et, "field 'mStreetAddress'", EditText.class);
        target.mStreetAddress2 = Utils.findRequiredViewAsType(source, R.id.fragment_expresssheet_street_address_2_et, "field 'mStreetAddress2'", EditText.class);
        target.mEntityContainer = Utils.findRequiredViewAsType(source, R.id.fragment_expresssheet_entity_container_ll, "field 'mEntityContainer'", LinearLayout.class);
        target.mMail = Utils.findRequiredViewAsType(source, R.id.fragment_expresssheet_mail_et, "field 'mMail'", EditText.class);
        target.mVirtualContainer = Utils.findRequiredViewAsType(source, R.id.fragment_expresssheet_virtual_container_ll, "field 'mVirtualContainer'", LinearLayout.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.fragment_expresssheet_progress_pb, "field 'mProgress'", ProgressBar.class);
        // The containers are bound separately from their input fields so showExpressSheet can hide
        // a whole container instead of just the field.
        target.mFullNameContainer = Utils.findRequiredViewAsType(source, R.id.fragment_expresssheet_full_name_container_ll, "field 'mFullNameContainer'", LinearLayout.class);
        target.mCellphoneContainer = Utils.findRequiredViewAsType(source, R.id.fragment_expresssheet_cellphone_container_ll, "field 'mCellphoneContainer'", LinearLayout.class);
        target.mRegionContainer = Utils.findRequiredViewAsType(source, R.id.fragment_expresssheet_region_container_ll, "field 'mRegionContainer'", LinearLayout.class);
        target.mCityContainer = Utils.findRequiredViewAsType(source, R.id.fragment_expresssheet_city_container_ll, "field 'mCityContainer'", LinearLayout.class);
        target.mStreetAddress2Container = Utils.findRequiredViewAsType(source, R.id.fragment_expresssheet_street_address_2_container_ll, "field 'mStreetAddress2Container'", LinearLayout.class);
        target.mHint = Utils.findRequiredViewAsType(source, R.id.fragment_expresssheet_hint_tv, "field 'mHint'", TextView.class);
    }

    @Override
    public void unbind() {
        ExpressSheetV4Fragment target = this.target;
        // Calling unbind twice throws IllegalStateException instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The local copy keeps the fragment reachable while the field is cleared first, which
        // marks the binding as released.
        this.target = null;

        // After this the fragment's view fields are null, so no fragment code may touch these
        // views once unbinding has run.
        target.mSaveButton = null;
        target.mFullName = null;
        target.mPhone = null;
        target.mCellphone = null;
        target.mRegion = null;
        target.mCity = null;
        target.mZip = null;
        target.mStreetAddress = null;
        target.mStreetAddress2 = null;
        target.mEntityContainer = null;
        target.mMail = null;
        target.mVirtualContainer = null;
        target.mProgress = null;
        target.mFullNameContainer = null;
        target.mCellphoneContainer = null;
        target.mRegionContainer = null;
        target.mCityContainer = null;
        target.mStreetAddress2Container = null;
        target.mHint = null;
    }
}
