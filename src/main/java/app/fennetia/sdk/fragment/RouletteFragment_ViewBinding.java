/*
 * Binds the roulette screen's views onto a RouletteFragment. The constructor looks up each
 * required child of the given root view by its resource id and stores it in the matching fragment
 * field, so all fourteen fields are set before the fragment uses them. unbind only releases this
 * binding's own reference to the fragment.
 */
package app.fennetia.sdk.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fennetia.sdk.AdStreamView;
import app.fennetia.sdk.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RouletteFragment_ViewBinding implements Unbinder {

    private RouletteFragment target;

    /**
     * source must be the inflated root that contains every listed id. findRequiredViewAsType
     * throws IllegalStateException, with the quoted field description in its message, if an id is
     * absent or the view is not of the stated class, so one mismatched id fails the whole binding.
     */
    public RouletteFragment_ViewBinding (RouletteFragment target, View source) {
        this.target = target;
        target.mBackground = Utils.findRequiredViewAsType(source, R.id.fragment_roulette_background_iv, "field 'mBackground'", ImageView.class);
        target.mRouletteBackgroundContainer = Utils.findRequiredViewAsType(source, R.id.fragment_roulette_background_container_ll, "field 'mRouletteBackgroundContainer'", LinearLayout.class);
        target.mRouletteContainer = Utils.findRequiredViewAsType(source, R.id.fragment_roulette_container_ll, "field 'mRouletteContainer'", LinearLayout.class);
        target.mEnergyText = Utils.findRequiredViewAsType(source, R.id.fragment_roulette_energy_tv, "field 'mEnergyText'", TextView.class);
        target.mEnergyCountDownText = Utils.findRequiredViewAsType(source, R.id.fragment_roulette_energy_countdown_tv, "field 'mEnergyCountDownText'", TextView.class);
        target.mRouletteButton = Utils.findRequiredViewAsType(source, R.id.fragment_roulette_button_b, "field 'mRouletteButton'", Button.class);
        target.mSanta = Utils.findRequiredViewAsType(source, R.id.fragment_roulette_santa_iv, "field 'mSanta'", ImageView.class);
        target.mAdStreamView = Utils.findRequiredViewAsType(source, R.id.fragment_roulette_adstreamview, "field 'mAdStreamView'", AdStreamView.class);
        target.mMainContainer = Utils.findRequiredViewAsType(source, R.id.fragment_roulette_main_container_rl, "field 'mMainContainer'", RelativeLayout.class);
        target.mDescriptionContainer = Utils.findRequiredViewAsType(source, R.id.fragment_roulette_description_container_rl, "field 'mDescriptionContainer'", RelativeLayout.class);
        // The close control is bound as a FrameLayout, so the layout must declare it as a
        // FrameLayout or a subclass of it for the cast to pass.
        target.mDescriptionCloseButton = Utils.findRequiredViewAsType(source, R.id.fragment_roulette_description_close_b, "field 'mDescriptionCloseButton'", FrameLayout.class);
        target.mDescriptionExpandButton = Utils.findRequiredViewAsType(source, R.id.fragment_roulette_description_expand_fl, "field 'mDescriptionExpandButton'", FrameLayout.class);
        target.mSnowfallContainer = Utils.findRequiredViewAsType(source, R.id.fragment_roulette_snowfall_container_fl, "field 'mSnowfallContainer'", FrameLayout.class);
        target.mNotificationCheckBox = Utils.findRequiredViewAsType(source, R.id.fragment_roulette_notification_checkbox, "field 'mNotificationCheckBox'", CheckBox.class);
    }

    @Override
    public void unbind() {
        // The fragment's view fields keep the values set above; only this object's link to the
        // fragment is dropped, and a second call changes nothing further.
        this.target = null;
    }

}
