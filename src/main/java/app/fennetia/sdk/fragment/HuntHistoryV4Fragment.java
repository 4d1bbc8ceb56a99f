/*
 * Shows the user's deadline gift entry records in a pull-to-refresh list and opens a
 * DeadlineGiftFragment for a tapped record. After ButterKnife binds the views, onActivityCreated
 * builds the request client and adapter and calls loadRecords. loadRecords hands this fragment,
 * plus a start and a finish callback, to DeadlineGiftEntryRecordsRequest, and handleRecords
 * replaces the records list when a successful result arrives. The records field is shared by the
 * adapter updates and the item click listener, which reads it at tap time.
 */
package app.fennetia.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.fennetia.sdk.R;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.adapter.DeadlineGiftRecordsAdapter;
import app.fennetia.sdk.control.DeadlineGiftEntryRecordsRequest;
import app.fennetia.sdk.control.RequestCallback;
import app.fennetia.sdk.control.RetrofitClientHolder;
import app.fennetia.sdk.result.DeadlineGiftGetEntryRecordsResult;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import retrofit2.Retrofit;

public class HuntHistoryV4Fragment extends Fragment {

    @BindView(R.id.fragment_hunthistory_refresh_layout_srl)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.fragment_hunthistory_list_lv)
    ListView mListView;
    @BindView(R.id.fragment_hunthistory_hint_tv)
    TextView mHint;

    private Retrofit client;
    private MainPageV4Activity activity;

    private DeadlineGiftRecordsAdapter adapter;
    /**
     * Replaced with a new list by each successful handleRecords, so code that needs the current
     * entries must read this field and not keep an older reference.
     */
    private ArrayList<DeadlineGiftGetEntryRecordsResult.RecordsBean> records;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fennetia_fragment_hunthistory, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    // Sets up the request client, the list adapter and pull-to-refresh, then loads the records.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must be a MainPageV4Activity; any other host makes this cast throw
        // ClassCastException.
        activity = (MainPageV4Activity) HuntHistoryV4Fragment.this.getActivity();
        client = new RetrofitClientHolder(activity, MainPageV4Activity.serverUrl).getRetrofit();
        records = new ArrayList<>();
        adapter = new DeadlineGiftRecordsAdapter(activity, records);

        // The first load runs here once; later loads run only from the pull-to-refresh listener.
        loadRecords();
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRecords();
            }
        });
    }

    private void loadRecords() {
        RequestCallback start = new RequestCallback() {
            @Override
            public void onComplete() {
                // The start callback reattaches the adapter and hands it the current list on every
                // load, before showing the spinner.
                mListView.setAdapter(adapter);
                adapter.setRecords(records);
                mRefreshLayout.setRefreshing(true);
            }
        };
        RequestCallback finish = new RequestCallback() {
            @Override
            public void onComplete() {
                mRefreshLayout.setRefreshing(false);
                // The listener is set again after each load and maps the tapped position into the
                // records field as it is at tap time, e.g. tapping row 2 opens the gift with
                // records.get(2).getId().
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        DeadlineGiftGetEntryRecordsResult.RecordsBean r = records.get(position);
                        activity.pushFragment(DeadlineGiftFragment.newInstance(r.getId()));
                    }
                });
            }
        };
        DeadlineGiftEntryRecordsRequest
                .requestEntryRecords(activity, this, client, start, finish);
    }

    public void handleRecords(DeadlineGiftGetEntryRecordsResult result) {
        // Only a SUCCESS status changes anything; any other status leaves the list, hint and
        // adapter as they were.
        if (result.getStatus().equals("SUCCESS")) {
            records = new ArrayList<>();
            for (int i=0; i<result.getRecords().size(); i++) {
               records.add(result.getRecords().get(i));
            }
            // An empty result shows the hint and still passes the empty list to the adapter, which
            // clears the old rows.
            if (result.getRecords().size() == 0) {
                mHint.setVisibility(View.VISIBLE);
            } else {
                mHint.setVisibility(View.GONE);
            }
            adapter.setRecords(records);
        }
    }
}
