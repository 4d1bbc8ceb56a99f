/*
 * Loads the FAQ from the server and shows it as an expandable list of questions. onActivityCreated
 * gives the list an empty adapter, then starts the list request with the fragment, a new Retrofit
 * client and callbacks that show and hide the progress bar. showList, which takes the list result,
 * swaps the questions and answers into the adapter. Destroying the view cancels the pending
 * request.
 */
package app.fennetia.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.R;
import app.fennetia.sdk.adapter.QaExpandableListAdapter;
import app.fennetia.sdk.control.QAGetListControl;
import app.fennetia.sdk.control.RequestCallback;
import app.fennetia.sdk.control.RetrofitClientHolder;
import app.fennetia.sdk.result.QAGetListResult;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.experimental.Job;

/**
 * The FAQ page: questions that expand to their HTML answers, loaded from the server.
 */
public class FaqFragment extends Fragment {

    private ExpandableListView listView;
    private ProgressBar progressBar;
    private QaExpandableListAdapter adapter;
    private Job loadJob;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fennetia_fragment_faq, container, false);
        listView = view.findViewById(R.id.fragment_faq_list_elv);
        progressBar = view.findViewById(R.id.fragment_faq_progressbar_pb);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainPageV4Activity activity = (MainPageV4Activity) getActivity();
        // Starts with empty lists, so the list view has an adapter before the request returns;
        // showList later replaces the data.
        adapter = new QaExpandableListAdapter(activity, new ArrayList<String>(), new ArrayList<List<String>>());
        listView.setAdapter(adapter);

        RequestCallback onStart = new RequestCallback() {
            @Override
            public void onComplete() {
                progressBar.setVisibility(View.VISIBLE);
            }
        };
        RequestCallback onFinish = new RequestCallback() {
            @Override
            public void onComplete() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        };
        // The job is kept so onDestroyView can cancel the request if the page closes first.
        loadJob = QAGetListControl.INSTANCE.start(activity,
                this, new RetrofitClientHolder(activity, MainPageV4Activity.serverUrl).getRetrofit(), onStart, onFinish);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadJob != null) {
            loadJob.cancel();
        }
    }

    /**
     * Each question becomes a group whose only child is its answer. Any status other than
     * "SUCCESS" leaves the list as it was.
     */
    public void showList(QAGetListResult result) {
        // listView stays null only until onCreateView runs, so this check drops a result that
        // arrives before the view exists.
        if (!result.getStatus().equals("SUCCESS") || listView == null) return;
        List<String> groups = new ArrayList<>();
        List<List<String>> children = new ArrayList<>();
        // Groups and children grow in step, so question i's answer is at children index i; two
        // entries give groups [q1, q2] and children [[a1], [a2]].
        for (QAGetListResult.ListBean qa : result.getList()) {
            groups.add(qa.getQuestion());
            List<String> answer = new ArrayList<>();
            answer.add(qa.getAnswer());
            children.add(answer);
        }
        adapter.setData(groups, children);
    }
}
