/*
 * Lists the deadline gifts the user won and routes taps on them. onCreateView inflates the layout
 * and finds the list, hint and progress bar. onActivityCreated then sets up the activity, the
 * Retrofit client and an empty adapter, and starts DeadlineGiftGetLuckyHistoryControl with this
 * fragment and two hooks that show and hide the progress bar. showLuckyHistory takes a
 * DeadlineGiftGetLuckyHistoryResult and fills the adapter. The returned Job is kept so that
 * onDestroyView can cancel a load that is still running when the view goes away.
 */
package app.fennetia.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.R;
import app.fennetia.sdk.adapter.LuckyHistoryAdapter;
import app.fennetia.sdk.control.DeadlineGiftGetLuckyHistoryControl;
import app.fennetia.sdk.control.RequestCallback;
import app.fennetia.sdk.control.RetrofitClientHolder;
import app.fennetia.sdk.redeem.RedeemPrizeDialog;
import app.fennetia.sdk.result.DeadlineGiftGetLuckyHistoryResult;

import java.util.ArrayList;

import kotlinx.coroutines.experimental.Job;

import retrofit2.Retrofit;

/**
 * The gifts the user won. Tapping a row opens the shipping form, or, for an instant gift, the
 * gift's page where it is claimed.
 */
public class LuckyHistoryFragment extends Fragment {

    private ListView listView;
    private TextView hint;
    private ProgressBar progressBar;
    private MainPageV4Activity activity;
    private Retrofit retrofit;
    private LuckyHistoryAdapter adapter;
    /**
     * Handle of the running load; it stays null until onActivityCreated starts one, which is why
     * onDestroyView checks it before cancelling.
     */
    private Job loadJob;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fennetia_fragment_luckyhistory, container, false);
        listView = view.findViewById(R.id.fragment_luckyhistory_list_lv);
        hint = view.findViewById(R.id.fragment_luckyhistory_hint_tv);
        progressBar = view.findViewById(R.id.fragment_luckyhistory_progressbar_pb);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be MainPageV4Activity; any other host throws
        // ClassCastException here.
        activity = (MainPageV4Activity) getActivity();
        retrofit = new RetrofitClientHolder(activity, MainPageV4Activity.serverUrl).getRetrofit();
        // Starts empty; showLuckyHistory fills it once the load answers.
        adapter = new LuckyHistoryAdapter(activity, new ArrayList<DeadlineGiftGetLuckyHistoryResult.LuckyHistoriesBean>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeadlineGiftGetLuckyHistoryResult.LuckyHistoriesBean history = adapter.getHistoryAt(position);
                // Instant gifts open their own gift page by id; every other gift opens the
                // shipping form dialog for that gift's name and id.
                if (history.getIs_instant_gift()) {
                    activity.pushFragment(DeadlineGiftFragment.newInstance(history.getId()));
                } else {
                    // Each tap builds a fresh dialog bound to the shared Retrofit client; showForm
                    // fills it before show puts it on screen.
                    RedeemPrizeDialog dialog = new RedeemPrizeDialog(activity, retrofit);
                    dialog.showForm(history.getName(), history.getId());
                    dialog.show();
                }
            }
        });

        // Both hooks use RequestCallback.onComplete as a plain callback: this one is the start
        // hook and shows the spinner, and the next one hides it.
        RequestCallback onStart = new RequestCallback() {
            @Override
            public void onComplete() {
                progressBar.setVisibility(View.VISIBLE);
            }
        };
        RequestCallback onComplete = new RequestCallback() {
            @Override
            public void onComplete() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        };
        // The control receives this fragment, the client and both hooks; the returned Job is the
        // only handle for stopping it.
        loadJob = DeadlineGiftGetLuckyHistoryControl.INSTANCE.start(this, retrofit, onStart, onComplete);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops a load whose result would otherwise arrive after the view is destroyed.
        if (loadJob != null) {
            loadJob.cancel();
        }
    }

    /**
     * An empty list shows the hint. Any status other than "SUCCESS" leaves the page as it was.
     */
    public void showLuckyHistory(DeadlineGiftGetLuckyHistoryResult result) {
        // The listView check skips results that arrive before onCreateView has run.
        if (!result.getStatus().equals("SUCCESS") || listView == null) return;
        // The list is copied, so the adapter holds its own ArrayList, separate from the result's.
        adapter.updateList(new ArrayList<>(result.getLucky_histories()));
        // The hint is also hidden on a non-empty result, so a later list with rows clears the hint
        // left by an earlier empty one.
        hint.setVisibility(result.getLucky_histories().size() == 0 ? View.VISIBLE : View.GONE);
    }
}
