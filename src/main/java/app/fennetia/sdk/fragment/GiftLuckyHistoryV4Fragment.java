/*
 * Shows the draw details for one gift: the required points, a number built from the draw's
 * timestamps and the winning number. newInstance stores the gift id in the arguments and onCreate
 * reads it back. onActivityCreated then either starts LuckyHistoryLoader with a new Retrofit
 * client or, for gift id -1, hides the data container without any request. showLuckyHistory fills
 * and reveals the three values when the result status is SUCCESS.
 */
package app.fennetia.sdk.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.fennetia.sdk.R;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.control.RetrofitClientHolder;
import app.fennetia.sdk.request.LuckyHistoryLoader;
import app.fennetia.sdk.result.GiftGetLuckyHistoryResult;

import butterknife.BindView;
import butterknife.ButterKnife;

import retrofit2.Retrofit;

/**
 * Gift Lucky History Fragment
 */
public class GiftLuckyHistoryV4Fragment extends Fragment {

    @BindView(R.id.fragment_giftluckyhistory_data_container_ll) LinearLayout mDataContainer;
    @BindView(R.id.fragment_giftluckyhistory_required_point_tv) TextView mRequiredPoint;
    @BindView(R.id.fragment_giftluckyhistory_number_a_tv) TextView mNumberA;
    @BindView(R.id.fragment_giftluckyhistory_winning_number_tv) TextView mWinningNumber;

    private MainPageV4Activity activity;
    private Retrofit subscription;
    private int giftId;

    public static final GiftLuckyHistoryV4Fragment newInstance(int giftId) {

        GiftLuckyHistoryV4Fragment f = new GiftLuckyHistoryV4Fragment();
        Bundle args = new Bundle();
        args.putInt("GiftId", giftId);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        giftId = getArguments().getInt("GiftId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fennetia_fragment_giftluckyhistory, container, false);

        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        activity = (MainPageV4Activity)getActivity();
        subscription = new RetrofitClientHolder(activity, MainPageV4Activity.serverUrl).getRetrofit();

        // For -1 no request is made and only the data container is hidden.
        if(giftId != -1) {

            loadLuckyHistory();
        }
        else {

            mDataContainer.setVisibility(View.GONE);
        }
    }


    private void loadLuckyHistory() {

        // Both callback slots are null, so no progress UI is shown or hidden around this request.
        LuckyHistoryLoader.load(activity, this, subscription, null, null, giftId);
    }

    public void showLuckyHistory(GiftGetLuckyHistoryResult result) {

        if (result.getStatus().equals("SUCCESS")) {

            // Sums every timestamp into a boxed Long; for timestamps 10 and 25 mNumberA shows 35,
            // and an empty list shows 0.
            Long seconds = 0L;

            for (Long timestamp : result.getTimestamps()) {

                seconds += timestamp;
            }

            mRequiredPoint.setText(String.valueOf(result.getRequired_point()));
            mNumberA.setText(String.valueOf(seconds));
            // %08d left-pads with zeros to eight digits, so 4217 becomes 00004217; longer numbers
            // are printed in full.
            mWinningNumber.setText(String.format("%08d", result.getNumber()));

            mRequiredPoint.setVisibility(View.VISIBLE);
            mNumberA.setVisibility(View.VISIBLE);
            mWinningNumber.setVisibility(View.VISIBLE);
        }
    }
}
