/*
 * Shows a course's questions in a pull-to-refresh list with an empty-state layout, built from the
 * same layout file as the my-questions screen. Loading starts through FirstPageLoadThread and
 * NextPageLoadThread. Each is given the fragment itself, so it can reach the package-private
 * questionLoader, questions list, pageIndex, pageSize and courseId. Each onCreateView creates a
 * QuestionMessageHandler and stores it in the static messageHandler. A QuestionService built
 * afterwards is given that handler, so onCreateView must run before the first load.
 */
package com.jalnorio.forum;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.adapter.QuestionAdapter;
import com.jalnorio.fzxxnew.cache.QuestionDao;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.QuestionService;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class NewQuestionFragment extends Fragment {

    private View rootView;

    PullToRefreshListView refreshListView;
    ListView listView;
    String courseId;

    ProgressBar progressBar;
    private QuestionAdapter adapter;
    /**
     * Starts at 1. This class only reads it, logging it before each next-page load.
     */
    int pageIndex = 1;
    int pageSize = 10;
    ArrayList questions = new ArrayList();

    private LinearLayout emptyLayout;

    /**
     * Static so that objects built for this fragment can reach it. Each onCreateView replaces it,
     * so the newest fragment's handler wins.
     */
    public static Handler messageHandler;

    QuestionService questionLoader;
    QuestionDao questionCache;

    private int questionType;

    public static NewQuestionFragment newInstance(int dataType, String courseId) {

        NewQuestionFragment f = new NewQuestionFragment();

        Bundle args = new Bundle();

        args.putInt("type", dataType);
        args.putString("courseId", courseId);
        f.setArguments(args);
        return f;
    }

    final void loadFirstPage() {

        // Built lazily on the UI thread, so the loader exists before the thread starts. It keeps
        // whichever handler was current when it was created.
        if (questionLoader == null) {
            questionLoader = new QuestionService(getActivity(), messageHandler);
        }
        new FirstPageLoadThread(this).start();
    }

    final void loadNextPage() {

        if (questionLoader == null) {
            questionLoader = new QuestionService(getActivity(), messageHandler);
        }
        AppLog.info("FragmentNewQuestion", "CurPage=" + pageIndex);
        new NextPageLoadThread(this).start();

    }

    public void updateList() {

        // The empty layout shows whenever questions is null or has no items. A list with one item
        // hides it.
        if (questions != null && questions.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }

        // The first call binds a new adapter over the current questions list to the list view.
        // Later calls only notify it of changes.
        if (adapter == null) {
            adapter = new QuestionAdapter(getActivity(), questions);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        questionType = getArguments().getInt("type");
        courseId = getArguments().getString("courseId");
        AppLog.info("FragmentNewQuestion", "CourseID=" + courseId);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        messageHandler = new QuestionMessageHandler(this);

        // The question cache is opened per account. It is rebuilt when the stored account name
        // differs from the open database's name, and it is left as is when no account name is set.
        if (StringUtils.isNotBlank(AppSession.accountName)) {
            if (questionCache == null
                    || !AppSession.accountName.equals(questionCache.getDbName())) {
                questionCache = new QuestionDao(getActivity(),
                        AppSession.accountName);
            }
        }

        // Views are inflated and wired once, and page 1 is loaded only then. A recreated view just
        // detaches the cached root from its old parent, since a view can have a single parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_myquesiton, container,
                    false);
            refreshListView = (PullToRefreshListView) rootView
                    .findViewById(R.id.list);
            emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_none);
            progressBar = (ProgressBar) rootView.findViewById(R.id.bar);

            TextView writeQuestion = (TextView) rootView
                    .findViewById(R.id.tv_write);
            writeQuestion.setOnClickListener(new QuestionSendClickListener(this));

            refreshListView.setOnRefreshListener(new QuestionRefreshListener(this));

            listView = refreshListView.getRefreshableView();

            listView.setOnItemClickListener(new QuestionItemClickListener(this));

            progressBar.setVisibility(View.VISIBLE);

            loadFirstPage();

        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeAllViewsInLayout();
            }
        }

        return rootView;

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FragmentNewQuestion");// statistics
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppSession.currentUser == null) {
            AppSession.loadAccount(getActivity());
        }
        MobclickAgent.onPageStart("FragmentNewQuestion"); // 统计页面
    }

}
