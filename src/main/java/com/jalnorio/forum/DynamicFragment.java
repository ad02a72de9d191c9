/*
 * Phone screen listing dynamic messages of type "3" read from a per-account MessageDao, with a
 * back button and a clear-all button. onCreateView builds the view once and caches it, opens the
 * store for the current account, loads the list and posts code 5 to the static handler for each
 * message whose content is still "notify". DynamicHandler then starts a UserInfoThread per
 * message, and its results update the list through refreshList. The static handler and the
 * package-visible fields (messages, store, adapter, progressBar, fetcher) are shared with that
 * handler, the click listeners and the background thread.
 */
package com.jalnorio.forum;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.account.MessageInfo;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.cache.MessageDao;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.UserInfoService;
import com.jalnorio.fzxxnew.view.PromptDialog;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

/**
 * 手机端系统消息
 */
public class DynamicFragment extends Fragment implements View.OnClickListener {

    /**
     * Read from the arguments in onCreate; when the screen was opened from a notification, it
     * becomes the second argument for the MessageListFragment that back returns to.
     */
    private String type;
    private String title;
    MessageDao store;

    /**
     * Stays null until a store exists and has been read; refreshList and the click handlers
     * tolerate null, but deleteAll expects a list.
     */
    ArrayList messages;

    /**
     * Stores only type and title; fromNoti is never set, so onCreate reads it as false.
     */
    public static DynamicFragment newInstance(String type, String title,
                                              ArrayList messages) {
        DynamicFragment f = new DynamicFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("title", title);
        f.setArguments(args);
        return f;
    }

    public static DynamicFragment newInstance(String type, String title,
                                              boolean fromNotification) {
        DynamicFragment f = new DynamicFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("title", title);
        args.putBoolean("fromNoti", fromNotification);
        f.setArguments(args);
        return f;
    }

    private boolean fromNotification = false;


    private ListView listView;
    ProgressBar progressBar;
    MessageListAdapter adapter;

    private View rootView;
    private TextView emptyText;
    private TextView deleteButton;

    private BackListener3 listener;
    UserInfoService fetcher;

    /**
     * Reassigned on every onCreateView, so it always targets the most recently created view; other
     * code posts codes 5, 7, 0 and 8 to it.
     */
    public static Handler handler;

    /**
     * The dialog is asynchronous: only the positive button reaches deleteAll through
     * ClearAllListener, and the negative button just dismisses.
     */
    private void showDeleteConfirm() {
        final PromptDialog ad = new PromptDialog(getActivity(), R.style.dialog);
        ad.setTitle("提示");
        ad.setMessage("您确定要删除所有的动态消息吗？");

        ad.setPositiveButton("确定", new ClearAllListener(this));
        ad.setNegativeButton("取消", null);
        ad.show();

    }

    /**
     * Every id is removed from the store when one exists, then the in-memory list is cleared and
     * the empty text is shown by refreshList.
     */
    final void deleteAll() {
        Iterator iterator = messages.iterator();
        while (iterator.hasNext()) {
            MessageInfo message = (MessageInfo) iterator.next();
            if (store != null) {
                store.deleteMessage(message.id);
            }
        }
        messages.clear();
        progressBar.setVisibility(View.GONE);
        refreshList();
    }

    public void refreshList() {
        // A null list hides the empty text, and only a loaded but empty list shows it.
        if (messages != null && messages.size() <= 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }

        // The adapter is created lazily when onCreateView skipped it because messages was null.
        if (adapter == null) {
            adapter = new MessageListAdapter(this, getActivity());
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The service is created once, with the handler current at that moment, and each message then
     * gets its own thread that uses it.
     */
    public void fetchUserInfo(MessageInfo message) {
        if (fetcher == null) {
            fetcher = new UserInfoService(this.getActivity(), handler);
        }
        new UserInfoThread(this, message).start();
    }

    public void setListener(BackListener3 listener) {
        this.listener = listener;
    }

    /**
     * Re-reads the list from the store, pings MessageListFragment with code 20, and redraws.
     */
    public void reload() {
        if (store != null) {
            messages = store.listMessages("3");
        }
        if (MessageListFragment.handler != null) {
            MessageListFragment.handler.sendEmptyMessage(20);
        }
        refreshList();
    }

    @Override
    public void onClick(View v) {
        FragmentTransaction ft;
        switch (v.getId()) {
            case R.id.back:
                // Opened from a notification, the screen has no parent listener, so back swaps in
                // a fresh MessageListFragment; otherwise the owner's listener decides.
                if (fromNotification) {
                    ft = getActivity().getSupportFragmentManager()
                            .beginTransaction();
                    Fragment fragment = MessageListFragment.newInstance("消息公告",
                            type);

                    ft.replace(R.id.content, fragment).commit();
                } else {
                    if (listener != null) {
                        listener.onBack();
                    }
                }
                break;
            case R.id.ib_delete:
                // The list is refreshed at once, before the user answers, while the actual
                // deletion happens later in deleteAll.
                if (messages != null && messages.size() > 0) {
                    showDeleteConfirm();
                    refreshList();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments from one of the newInstance factories; without them getArguments
        // returns null and this line throws.
        type = getArguments().getString("type");
        title = getArguments().getString("title");
        fromNotification = getArguments().getBoolean("fromNoti");
        // A notification entry forces the message list tab back to 0.
        if (fromNotification) {
            MessageListFragment.currentTab = 0;
        }
        AppLog.info("DynamicFragment", "current:"
                + MessageListFragment.currentTab);
        AppLog.info("DynamicFragment", "fromNoti:" + fromNotification);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Created here on the main thread, so posts are handled on the UI looper after this method
        // returns, by which time progressBar has been assigned.
        handler = new DynamicHandler(this);

        if (AppSession.currentUser == null) {
            AppSession.loadAccount(getActivity());
        }
        // The store is reopened only when the account name is non-blank and differs from the open
        // database; a blank name keeps the previous store, possibly null.
        if (StringUtils.isNotBlank(AppSession.accountName)
                && (store == null
                || !AppSession.accountName.equals(store.getDbName()))) {
            store = new MessageDao(getActivity(), AppSession.accountName);
        }

        // The view is inflated once and reused; later calls only detach it from its old parent, so
        // that it can be attached again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dynamics, null);
            TextView tv = (TextView) rootView.findViewById(R.id.tv_title);
            tv.setText(title);
            emptyText = (TextView) rootView.findViewById(R.id.text);

            if (store != null) {
                messages = store.listMessages("3");
            }
            if (MessageListFragment.handler != null) {
                MessageListFragment.handler.sendEmptyMessage(20);
            }
            if (messages != null && messages.size() > 0) {
                emptyText.setVisibility(View.GONE);

                Iterator it = messages.iterator();
                while (it.hasNext()) {
                    MessageInfo info = (MessageInfo) it.next();
                    // Only messages still marked "notify" need author info; each is queued as code
                    // 5, which shows the progress bar and starts a fetch.
                    if (store != null && info.content.equals("notify")) {// 只有消息和未拉取个人信息
                        Message mesg = Message.obtain();
                        mesg.what = 5;
                        mesg.obj = info;
                        DynamicFragment.handler.sendMessage(mesg);
                    }
                }
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }

            ImageButton back = (ImageButton) rootView.findViewById(R.id.back);
            back.setOnClickListener(this);
            deleteButton = (TextView) rootView.findViewById(R.id.ib_delete);
            deleteButton.setOnClickListener(this);
            progressBar = (ProgressBar) rootView.findViewById(R.id.bar);
            listView = (ListView) rootView.findViewById(R.id.lv_sysmsg);
            // With no messages loaded, the adapter is left for refreshList to create.
            if (messages != null) {
                adapter = new MessageListAdapter(this, getActivity());
                listView.setAdapter(adapter);
            }
            listView.setOnItemClickListener(new ItemClickListener2(this));
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                // Clears the previous container so that the cached view can be returned without an
                // already-has-parent error.
                parent.removeAllViewsInLayout();
            }
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page session that onResume started.
        MobclickAgent.onPageEnd("DynamicFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.error("DynamicFragment", "ONRESUME");
        MobclickAgent.onPageStart("DynamicFragment");
    }
}
