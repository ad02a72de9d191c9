/*
 * Forum screen that lists a forum's topics and, on tablets, shows a chosen topic with its replies
 * in place. Data requests go through a Forum object built with a ForumHandler, whose messages
 * write results back into this fragment's package-visible lists, adapters, page counter and
 * loading bar. The topics and replies lists are shared with their adapters, so they are changed in
 * place and followed by notifyDataSetChanged rather than replaced. The new-topic form is a
 * separate fragment placed in R.id.frame. It reports back through onTopicDialogClosed, which
 * reloads the list after a successful post.
 */
package com.jalnorio.forum;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.domain.Forum;
import com.jalnorio.ims.adapter.ForumAdapter;
import com.jalnorio.ims.adapter.ForumPost;
import com.jalnorio.ims.adapter.ReplyListAdapter;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class ForumFragment extends Fragment implements View.OnClickListener,
        TopicDialogListener {

    PullToRefreshListView refreshList;

    ListView topicList;

    /**
     * Backing list for ForumAdapter; ItemClickListener reads it by clicked row position, so its
     * order must match what the adapter shows.
     */
    List topics = new LinkedList();

    ForumAdapter topicAdapter = null;

    private TextView titleView, authorView, timeView, bodyView;

    private TextView replyCountView, lastReplyView, lastReplyTimeView;

    private View rootView;

    private View detailLayout;

    private View listLayout;

    String forumId;

    private View replyLayout;

    ListView replyList;

    /**
     * Backing list for ReplyListAdapter; ForumHandler appends each loaded page here and addReply
     * appends replies posted locally.
     */
    List replies = new LinkedList();

    private Handler handler;

    private Forum forum;

    /**
     * Reply page to request, starting at 1; ForumHandler steps it back after a failed load and, on
     * page 1, drops the first item of the list.
     */
    int page = 1;

    private int pageSize = 20;

    private int replyCount = 0;

    ProgressBar loadingBar;

    TextView tipView;

    /**
     * Index in replies of a reply posted from this screen, or -1 when there is none; ForumHandler
     * uses it to keep that reply last as later pages arrive.
     */
    int replyPosition = -1;

    /**
     * 是否正在刷新
     */
    boolean refreshing = false;

    /**
     * 主题ID
     */
    private String topicFid = "";

    ImageView replyIcon;

    public static ForumFragment newInstance(boolean isPad, String id) {
        ForumFragment f = new ForumFragment();
        Bundle b = new Bundle();
        b.putBoolean("isPad", isPad);
        b.putString("id", id);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the argument is missing, the tablet behaviour (true) is the default.
        isPad = getArguments().getBoolean("isPad", true);
        forumId = getArguments().getString("id");
    }

    boolean isPad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        // The inflated view is kept when the view is re-created, so the lists and adapters
        // survive; the listeners, the handler and the Forum are set up only the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.forum_phone,
                    container, false);

            rootView.findViewById(R.id.back).setOnClickListener(
                    new BackClickListener(this));
            handler = new ForumHandler(this);

            rootView.findViewById(R.id.new_topic).setOnClickListener(this);

            tipView = (TextView) rootView.findViewById(R.id.tip);


            loadingBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);

            topicList = (ListView) rootView.findViewById(R.id.list);
            topicList.setOnItemClickListener(new ItemClickListener(this));

            forum = new Forum(handler, getActivity());

        } else {
            // A reused root may still be attached to its old parent, and adding a view that
            // already has a parent throws; clearing the old parent's children detaches it.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeAllViewsInLayout();
            }
        }

        // This fetches only while topicAdapter is still null, so returning to an already created
        // view does not refetch the list.
        loadTopics(false);
        return rootView;
    }

    /**
     * 加载主题列表
     */
    private void loadTopics(boolean refresh) {
        // With refresh true, a new fetch starts even when the adapter exists; the result arrives
        // later as a handler message, and handling it hides the loading bar.
        if (topicAdapter == null || refresh) {
            loadingBar.setVisibility(View.VISIBLE);

            forum.getTopics(topics, forumId);
        }
    }

    /**
     * 加载回复数据
     */
    final void loadReplies() {
        // The loading bar shows only while no replies are listed, so later pages load without
        // covering the list.
        if (replies.isEmpty()) {
            loadingBar.setVisibility(View.VISIBLE);
        }
        // topicFid must already be set, as showTopic does, because it selects the topic whose
        // replies are fetched.
        forum.getReplys(forumId, topicFid, page, pageSize);
    }

    /**
     * 显示主题详细内容
     */
    void showTopic(ForumPost fp) {
        listLayout.setVisibility(View.GONE);

        detailLayout.setVisibility(View.VISIBLE);

        titleView.setText("  " + fp.title);

        authorView.setText("作者：" + fp.creator);
        timeView.setText("发表于：" + fp.createTime);
        bodyView.setText(fp.content);

        replyCountView.setText(" " + fp.replyCount);
        // The counter is reset first, so a count that does not parse, such as an empty string,
        // leaves 0 after the failure is logged; "12" gives 12.
        replyCount = 0;
        try {
            replyCount = Integer.parseInt(fp.replyCount);
        } catch (Exception e) {
            Log.e("ForumFragment", e.toString());
        }

        lastReplyView.setText("最后回复：" + fp.lastReplier);
        lastReplyTimeView.setText(fp.lastReplyTime);
        // This is set before loadReplies, which reads it.
        topicFid = fp.fid;

        loadReplies();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ForumFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ForumFragment");
    }

    /**
     * 添加新帖
     */
    void addTopic(String data) {
        // The data must hold the content and the topic id joined by #@S; without a separator ds[1]
        // throws, and ForumHandler's catch logs the exception.
        String[] ds = data.split("#@S");
        ForumPost topic = new ForumPost();
        topic.content = ds[0];
        topic.creator = AppSession.accountName;
        String createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.CHINA).format(new Date());
        topic.createTime = createTime;
        topic.fid = ds[1];
        topic.lastReplier = AppSession.accountName;
        topic.lastReplyTime = createTime;

        topic.replyCount = "0";
        // The title is the content's first 20 characters: a 25-character text is cut to its first
        // 20, and a 12-character text is used whole.
        topic.title = ds[0].length() > 20 ? ds[0].substring(0, 20) : ds[0];

        topics.add(topic);
        // Message 400 makes ForumHandler redraw the topic list and update the empty-list tip.
        handler.sendEmptyMessage(400);
    }

    ReplyListAdapter replyAdapter = null;

    /**
     * 添加新回复
     */
    final void addReply(String data) {
        replyLayout.setVisibility(View.GONE);

        // The counter starts from the value showTopic parsed, so it shows that count plus the
        // replies posted since.
        replyCount++;
        replyCountView.setText("  " + replyCount);

        ForumPost topic = new ForumPost();
        topic.creator = AppSession.accountName;
        String createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.CHINA).format(new Date());
        topic.createTime = createTime;
        // Only the part before #@S is kept as the reply text.
        topic.content = data.split("#@S")[0];
        replies.add(topic);

        // The first reply on a topic with no loaded replies creates the adapter here; ForumHandler
        // does the same when a loaded page is the first.
        if (replyAdapter == null) {
            replyAdapter = new ReplyListAdapter(getActivity(), replies, null, isPad);
            replyList.setAdapter(replyAdapter);
        } else {
            replyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTopicDialogClosed(NewTopicFragment fragment, boolean result) {

        // The new-topic dialog lives in this fragment's own manager (support-v4 r7 has no child
        // manager), inside R.id.frame.
        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();

        transaction.remove(fragment).commit();

        if (result) {
            // After a successful post the list is emptied and shown empty at once, then fetched
            // again from the first page.
            topics.clear();
            if (topicAdapter != null) {
                topicAdapter.notifyDataSetChanged();
            }
            page = 1;
            loadTopics(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.new_topic:
                // Taps are ignored while the loading bar shows, so the form does not open during a
                // fetch.
                if (loadingBar.getVisibility() != View.VISIBLE) {
                    NewTopicFragment fragment = NewTopicFragment.newInstance(
                            isPad, forumId);
                    fragment.setListener(this);

                    FragmentTransaction transaction = getFragmentManager()
                            .beginTransaction();

                    // replace swaps out whatever fragment sits in R.id.frame, so only one form is
                    // there at a time.
                    transaction.replace(R.id.frame, fragment).commit();
                }
                break;

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // This clears the support Fragment's private child manager on detach, so a later
            // attach builds a new one instead of keeping one bound to the old activity. support-v4
            // r7 has no child manager, so a missing field leaves nothing to clear; an inaccessible
            // one throws a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");

            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

}
