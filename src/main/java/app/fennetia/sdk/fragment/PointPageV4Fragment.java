/*
 * Shows the stored point balance, a cover image and a two-row list; one row opens the gift tab and
 * the other opens a redeem dialog. Setup in onActivityCreated reads the host activity, builds a
 * Retrofit client, loads the balance from FenneTiaPrefs and reads the remote flag mIsProvided. The
 * row builder, the click listener and handleGetPointResult all share that flag. A successful
 * result sets it and rebuilds the rows. While started, the fragment receives Facebook connection
 * events that update the open redeem dialog.
 */
package app.fennetia.sdk.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.fennetia.sdk.R;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.FenneTiaPrefs;
import app.fennetia.sdk.model.PointPageItem;
import app.fennetia.sdk.adapter.PointItemAdapter;
import app.fennetia.sdk.control.RetrofitClientHolder;
import app.fennetia.sdk.dialog.AppDialogs;
import app.fennetia.sdk.event.FacebookConnectedEvent;
import app.fennetia.sdk.result.InvitesGetPointResult;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.login.widget.LoginButton;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Retrofit;

public class PointPageV4Fragment extends Fragment {
  /**
   * Type codes double as list positions, because populateItems gives each item its loop index as
   * type: index 0 is the gift row and 1 the redeem row.
   */
  private static int ITEM_GIFT = 0;
  private static int ITEM_REDEEM = 1;
  private static int ITEM_COUNT = 2;

  private Retrofit mRequest;

  private MainPageV4Activity mActivity;
  @BindView(R.id.fragment_pointpage_list_lv) ListView mListView;
  @BindView(R.id.fragment_pointpage_cover_iv) ImageView mCoverImageView;
  @BindView(R.id.fragment_pointpage_point_tv) TextView mPointText;

  private ArrayList<PointPageItem> mItems;
  private PointItemAdapter mAdapter;
  private SweetAlertDialog mRedeemDialog;

  /**
   * Read from remote config at start and set by a successful result. It is checked both when the
   * redeem row is drawn and when it is clicked.
   */
  private boolean mIsProvided;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root =
        inflater.inflate(R.layout.fennetia_fragment_pointpage, container, false);
    ButterKnife.bind(this, root);
    return root;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The cast throws ClassCastException under any other host activity.
    mActivity = (MainPageV4Activity) getActivity();
    mRequest = new RetrofitClientHolder(mActivity, MainPageV4Activity.serverUrl).getRetrofit();

    loadCoverImage();
    updatePointText();

    // Must be read before populateItems so the redeem row gets its correct look. Any config value
    // other than 1 counts as not provided.
    mIsProvided = FenneTiaPrefs.getRemoteConfig(mActivity, "is_provided") == 1;

    // setupListView creates the adapter that populateItems fills, so this order is required.
    setupListView();
    populateItems();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Registered only between onStart and onStop, so events arriving while the fragment is stopped
    // are not delivered here.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  // Refreshes the displayed point balance when the flag is false.
  @Override
  public void onHiddenChanged(boolean hidden) {
    if (!hidden) {
      updatePointText();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFacebookConnectSuccessfullyEvent(FacebookConnectedEvent event) {
    // Acts only once a redeem dialog has been built, swapping its login button for the message
    // area.
    if (mRedeemDialog != null) {
      LoginButton loginButton =
          (LoginButton) mRedeemDialog.findViewById(R.id.dialog_redeem_referral_facebook_login_button_lb);
      LinearLayout messageContainer = (LinearLayout) mRedeemDialog.findViewById(R.id.dialog_redeem_referral_facebook_message_ll);

      loginButton.setVisibility(View.GONE);
      messageContainer.setVisibility(View.VISIBLE);
    }
  }

  private void setupListView() {
    mItems = new ArrayList<>();
    mAdapter = new PointItemAdapter(mActivity, mItems);
    mListView.setAdapter(mAdapter);
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads mItems at click time, so it indexes the list most recently built by populateItems.
        PointPageItem item = mItems.get(position);
        if (item.getType() == ITEM_GIFT) {
          mActivity.showGiftTab();
        } else if (item.getType() == ITEM_REDEEM && !mIsProvided) {
          mRedeemDialog = AppDialogs.buildRedeemDialog(mActivity, PointPageV4Fragment.this, mRequest);
          mRedeemDialog.show();
        }
      }
    });
  }

  private void populateItems() {
    mItems = new ArrayList<>();
    // With ITEM_COUNT at 2, i takes 0 then 1, and both values are replaced below, so the
    // placeholder item is never added.
    for (int i = 0; i < ITEM_COUNT; i++) {
      PointPageItem item =
          new PointPageItem(i, R.drawable.fennetia_loading, "Template", R.drawable.fennetia_gray_filled_button, "Template", false);
      if (i == ITEM_GIFT) {
        item = new PointPageItem(i, R.drawable.fennetia_individualpage_luckyhistory,
            getString(R.string.fennetia_fragment_pointpage_giftpage), R.drawable.fennetia_green_filled_button,
            getString(R.string.fennetia_fragment_pointpage_go_to), true,
            getString(R.string.fennetia_fragment_pointpage_giftpage_hint));
      } else if (i == ITEM_REDEEM) {
        // For example, after a successful redeem, row 1 gets the inactive icon and a grey button
        // but keeps the same texts.
        if (mIsProvided) {
          item = new PointPageItem(i, R.drawable.fennetia_pointpage_redeem_inactive,
              getString(R.string.fennetia_fragment_pointpage_invites_reward),
              R.drawable.fennetia_gray_filled_button, getString(R.string.fennetia_fragment_pointpage_get), false);
        } else {
          item = new PointPageItem(i, R.drawable.fennetia_pointpage_redeem,
              getString(R.string.fennetia_fragment_pointpage_invites_reward),
              R.drawable.fennetia_green_filled_button, getString(R.string.fennetia_fragment_pointpage_get), false);
        }
      }
      mItems.add(item);
    }
    // Passes the new list to the adapter, which was built with the earlier one.
    mAdapter.setItems(mItems);
  }

  private void loadCoverImage() {
    Picasso.get().load("https://cdn.example/media/cover/cover_circle.jpg").into(mCoverImageView);
  }

  private void updatePointText() {
    mPointText.setText(String.valueOf(FenneTiaPrefs.getPoint(mActivity)));
  }

  public void handleGetPointResult(InvitesGetPointResult result) {
    // Matched exactly: only "SUCCESS" counts as success, and among failures only "self" gets its
    // own message.
    if (result.getStatus().equals("SUCCESS")) {
      if (mRedeemDialog != null) {
        mRedeemDialog.dismissWithAnimation();
      }
      AppDialogs.buildPointsEarnedDialog(mActivity, result.getPoint()).show();
      // Stores the server's current total rather than adding result.getPoint(), which only appears
      // in the dialog.
      FenneTiaPrefs.setPoint(mActivity, result.getCurrent_point());
      mIsProvided = true;
      updatePointText();
      // Rebuilding after mIsProvided changes is what turns the redeem row inactive.
      populateItems();
    } else {
      // Errors appear only inside the redeem dialog. Without one, a failure changes nothing on
      // screen.
      if (mRedeemDialog != null) {
        TextView result_text = (TextView) mRedeemDialog.findViewById(R.id.dialog_redeem_referral_message_tv);
        if (result.getStatus().equals("self")) {
          result_text.setText(getString(R.string.fennetia_message_redeem_error_content_self));
        } else {
          result_text.setText(getString(R.string.fennetia_message_redeem_error_content));
        }
        result_text.setVisibility(View.VISIBLE);
      }
    }
  }
}
