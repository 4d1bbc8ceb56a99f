/*
 * Shows a swipe-to-refresh list of winner comments and logs how long the list stayed visible and
 * how the user scrolled it. Once the views are bound, onActivityCreated wires the adapter, the
 * scroll listener and the refresh listener, then starts the first load through CommentsApi, whose
 * callbacks turn the refresh spinner on and off. showComments rebuilds the list from a result.
 * onHiddenChanged and the scroll listener share visibleSince, scrolled and sawBottom: showing the
 * fragment resets them, scrolling sets them, and hiding it sends them as one log entry.
 */
package app.fennetia.sdk.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.R;
import app.fennetia.sdk.adapter.WinnerGetCommentsResultAdapter;
import app.fennetia.sdk.control.CommentsApi;
import app.fennetia.sdk.control.LogSendRequest;
import app.fennetia.sdk.control.RequestCallback;
import app.fennetia.sdk.control.RetrofitClientHolder;
import app.fennetia.sdk.result.WinnerGetCommentsResult;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Retrofit;

public class WinnerV4Fragment extends Fragment {
    private MainPageV4Activity activity;
    private Retrofit retrofit;

    /**
     * Null until onHiddenChanged first runs with hidden false; while null, no visit is reported and
     * reaching the bottom is not recorded.
     */
    private Date visibleSince;
    /**
     * Any scroll state change sets this, even before the fragment is first shown, and each time
     * the fragment becomes visible it is cleared.
     */
    private boolean scrolled;
    /**
     * Set when the list cannot scroll further down while visibleSince is set, and cleared each
     * time the fragment becomes visible.
     */
    private boolean sawBottom;

    @BindView(R.id.fragment_winner_refresh_layout_srl)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.fragment_winner_list_lv)
    RecyclerView mListView;
    @BindView(R.id.fragment_winner_hint_tv)
    TextView mHint;

    private WinnerGetCommentsResultAdapter adapter;
    private ArrayList<WinnerGetCommentsResult.CommentListBean> comments;
    private static final String TAG = WinnerV4Fragment.class.getName();

    /**
     * A static accessor so that the anonymous scroll listener can log under this class's name.
     */
    static String logTag() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fennetia_fragment_winner, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast throws ClassCastException if the host activity is of another type. The activity
        // and retrofit must be set before setupAdapter and loadComments run, because both read
        // them.
        this.activity = (MainPageV4Activity) this.getActivity();
        this.retrofit = new RetrofitClientHolder(activity, MainPageV4Activity.serverUrl).getRetrofit();

        setupAdapter();
        setupScrollListener();

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadComments();
            }
        });
        // This is the first load; after it, only the pull-to-refresh gesture calls loadComments.
        loadComments();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // Showing the fragment restarts the measurement, so each visible period is reported on
            // its own.
            this.visibleSince = Calendar.getInstance().getTime();
            this.scrolled = false;
            this.sawBottom = false;
        } else {
            if (this.visibleSince != null) {
                // Report leaving the fragment and how the user interacted with it.
                long elapsedTime = Calendar.getInstance().getTime().getTime() - this.visibleSince.getTime();
                String s = this.scrolled ? "true" : "false";
                String t = this.sawBottom ? "true" : "false";
                // 1300 is passed through as the log code. Locale.ENGLISH keeps the duration in
                // ASCII digits.
                LogSendRequest.sendLog(
                        this.activity,
                        this.retrofit,
                        1300,
                        String.format(Locale.ENGLISH, "duration=%d&scrolled=%s&saw_bottom=%s", elapsedTime, s, t));
            }
        }
    }

    private void setupAdapter() {
        // The list starts empty, and showComments later gives the adapter a new list instead of
        // filling this one.
        this.comments = new ArrayList<>();
        this.adapter = new WinnerGetCommentsResultAdapter(this.activity, this.comments);
        mListView.setLayoutManager(new LinearLayoutManager(this.activity));
        mListView.setAdapter(adapter);
        this.adapter.setComments(this.comments);
    }

    private void setupScrollListener() {
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                Log.d(WinnerV4Fragment.logTag(), "onScrollStateChanged");
                // Any state change, whether dragging, settling or idle, counts as having scrolled.
                scrolled = true;
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (visibleSince != null) {
                    // True when the list cannot scroll further down, i.e. the last item is on screen.
                    if (!view.canScrollVertically(1)) {
                        Log.d(WinnerV4Fragment.logTag(), "saw last item");
                        sawBottom = true;
                    }
                }
            }
        });
    }

    private void loadComments() {
        RequestCallback onAdShown = new RequestCallback() {
            @Override
            public void onComplete() {
                mRefreshLayout.setRefreshing(true);
            }
        };
        RequestCallback afterReward = new RequestCallback() {
            @Override
            public void onComplete() {
                mRefreshLayout.setRefreshing(false);
            }
        };
        // CommentsApi receives this fragment and both callbacks, and it decides when each callback
        // runs.
        CommentsApi.getComments(this.activity, this, this.retrofit, onAdShown, afterReward);
    }

    /**
     * Shows the loaded winner comments, preceded by an empty placeholder entry.
     */
    public void showComments(WinnerGetCommentsResult result) {
        // Any status other than SUCCESS leaves the list, the adapter and the hint unchanged.
        if (result.getStatus().equals("SUCCESS")) {
            this.comments = new ArrayList<>();
            // The blank bean at index 0 is the placeholder, so real comments start at index 1.
            // Three comments give a list of four entries.
            this.comments.add(new WinnerGetCommentsResult.CommentListBean());
            for (int i = 0; i < result.getComment_list().size(); i++) {
                this.comments.add(result.getComment_list().get(i));
            }
            // The hint depends only on the server list. With an empty list, the adapter still gets
            // the single placeholder entry.
            if (result.getComment_list().size() == 0) {
                mHint.setVisibility(View.VISIBLE);
            } else {
                mHint.setVisibility(View.GONE);
            }
            this.adapter.setComments(this.comments);
        }
    }

}
