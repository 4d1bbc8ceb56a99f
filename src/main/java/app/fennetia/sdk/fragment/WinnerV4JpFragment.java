/*
 * Loads winner comments into a single-column RecyclerView, refreshing on pull and once when the
 * activity is created, and sends a visit log each time the page is hidden. CommentsApi.getComments
 * receives this fragment together with start and finish callbacks that drive the refresh spinner,
 * and handleComments rebuilds the comment list from a successful result. The scroll listener and
 * onHiddenChanged share scrolled, sawBottom and lastRefreshTime: showing the page resets them,
 * scrolling sets the flags, and hiding reads all three into the log. The host must be a
 * MainPageV4Activity, which also receives every scroll delta and a resetScroll on each visibility
 * change.
 */
package app.fennetia.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.fennetia.sdk.R;
import app.fennetia.sdk.MainPageV4Activity;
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

/**
 * Lists winner comments with pull-to-refresh and logs how long the page stayed shown before it
 * was hidden again.
 */
public class WinnerV4JpFragment extends Fragment {

    private static final String TAG = WinnerV4JpFragment.class.getName();

    @BindView(R.id.fragment_winner_refresh_layout_srl)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.fragment_winner_rv)
    RecyclerView mCommentsRecyclerView;
    @BindView(R.id.fragment_winner_hint_tv)
    TextView mHint;

    private MainPageV4Activity activity;
    private Retrofit client;
    private WinnerGetCommentsResultAdapter adapter;
    /**
     * After a successful handleComments this holds a new list whose first element is an empty
     * CommentListBean, not a server comment.
     */
    private ArrayList<WinnerGetCommentsResult.CommentListBean> comments;

    /**
     * scrolled and sawBottom are reset whenever the page is shown and sent as strings in the
     * visit log.
     */
    private boolean scrolled;
    private boolean sawBottom;
    /**
     * Set only when the page becomes visible, not on refresh; null means the page has not been
     * shown yet, and the hide branch then skips the log.
     */
    private Date lastRefreshTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fennetia_fragment_winner_jp, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    // Sets up the request client, the comment list and pull-to-refresh, then loads the comments.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (MainPageV4Activity) WinnerV4JpFragment.this.getActivity();
        client = new RetrofitClientHolder(activity, MainPageV4Activity.serverUrl).getRetrofit();

        // setupRecyclerView must run before refreshComments, because handleComments calls
        // setComments on the adapter it creates.
        setupRecyclerView();
        addScrollListener();
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshComments();
            }
        });
        refreshComments();
    }

    // Remembers when the page was shown and, once hidden again, logs the time elapsed since then.
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Before the first show, lastRefreshTime is still null, so no log is sent.
        if (! hidden) {
            lastRefreshTime = Calendar.getInstance().getTime();
            scrolled = false;
            sawBottom = false;
        } else {
            if (lastRefreshTime != null) {
                // The value is in milliseconds. If the page was shown for five seconds, the log
                // reads "duration=5000&scrolled=false&saw_bottom=false".
                long duration = Calendar.getInstance().getTime().getTime() - lastRefreshTime.getTime();
                String scr = scrolled ? "true" : "false";
                String saw = sawBottom ? "true" : "false";
                // The log goes out with the same client as the comment requests, and
                // Locale.ENGLISH keeps the %d digits ASCII whatever the device locale.
                LogSendRequest.sendLog(activity, client,
                        1300,
                        String.format(Locale.ENGLISH,
                                "duration=%d&scrolled=%s&saw_bottom=%s",
                                duration,
                                scr,
                                saw));
            }
        }
        // Runs on both show and hide, so the activity's scroll state is reset whenever this page's
        // visibility changes.
        activity.resetScroll();
    }

    //---------------------------------------------------------------------
    // Private methods
    //---------------------------------------------------------------------

    private void setupRecyclerView() {
        comments = new ArrayList<>();
        adapter = new WinnerGetCommentsResultAdapter(activity, comments);
        mCommentsRecyclerView.setAdapter(adapter);
        // A GridLayoutManager with a span count of 1 lays the items out as a plain vertical list.
        mCommentsRecyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
        adapter.setComments(comments);
    }

    private void addScrollListener() {
        mCommentsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every vertical delta goes to the activity's header, including negative ones when
                // scrolling up.
                activity.scrollHeader(dy);
                // Recorded for the visit log, like the list version in WinnerV4Fragment.
                scrolled = true;
                // canScrollVertically(1) is false once no content remains below, so reaching the
                // end at any point in a visit sets sawBottom, and it stays true until the page is
                // shown again.
                if (!recyclerView.canScrollVertically(1)) sawBottom = true;
            }
        });
    }

    private void refreshComments() {
        RequestCallback start = new RequestCallback() {
            @Override
            public void onComplete() {
                mRefreshLayout.setRefreshing(true);
            }
        };
        RequestCallback finish = new RequestCallback() {
            @Override
            public void onComplete() {
                mRefreshLayout.setRefreshing(false);
            }
        };
        // Returns without waiting; the spinner stops only when the finish callback runs.
        CommentsApi.getComments(activity, this, client, start, finish);
    }

    //---------------------------------------------------------------------
    // Public methods
    //---------------------------------------------------------------------

    public void handleComments(WinnerGetCommentsResult result) {
        // Only a SUCCESS status changes anything; any other status keeps the previous comments and
        // hint.
        if (result.getStatus().equals("SUCCESS")) {
            comments = new ArrayList<>();

            // The empty bean is placed first, so the adapter receives one more item than the
            // server sent: 3 comments give a list of 4.
            WinnerGetCommentsResult.CommentListBean c = new WinnerGetCommentsResult.CommentListBean();
            comments.add(c);

            for (int i=0; i<result.getComment_list().size(); i++) {
                comments.add(result.getComment_list().get(i));
            }
            // The hint checks the server list rather than comments, which is never empty here;
            // with 0 comments the hint shows while the adapter still gets the lone empty bean.
            if (result.getComment_list().size() == 0) {
                mHint.setVisibility(View.VISIBLE);
            } else {
                mHint.setVisibility(View.GONE);
            }
            adapter.setComments(comments);
        }
    }

}
