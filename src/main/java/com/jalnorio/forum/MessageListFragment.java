package com.jalnorio.forum;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.account.DirectoryListing;
import com.jalnorio.account.InsideServerUrls;
import com.jalnorio.account.MessageInfo;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.LeftAndRightActivity;
import com.jalnorio.fzxxnew.MainFragmentActivity;
import com.jalnorio.fzxxnew.cache.MessageDao;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.DateUtils2;
import com.jalnorio.fzxxnew.course.HttpUtil;
import com.jalnorio.fzxxnew.course.MessageDetailApi;
import com.jalnorio.fzxxnew.course.MessageFetcher;
import com.jalnorio.fzxxnew.domain.MessageDetail;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Message hub whose entries open overlays in R.id.content: notices as tab 1, system messages as 2,
 * course messages as 3 and dynamics as 4. handler and currentTab are static, so all instances
 * share them.
 */
public class MessageListFragment extends Fragment implements View.OnClickListener {
    private TextView contentText;
    private MessageFetcher noticeLoader;
    /**
     * This is null until onCreateView first builds the view.
     */
    public static Handler handler;
    private View rootView;
    ProgressBar progressBar;
    MessageDao messageStore;
    DirectoryListing noticeData;
    private String type;
    private String title;
    // 通知
    LinearLayout noticeLayout;
    private NoticeListFragment noticeFragment;
    // 消息
    DirectoryListing unreadData;
    private SysMsgFragment sysMsgFragment;
    private SysMsgFragment lessonMsgFragment;
    private DynamicFragment dynamicMsgFragment;
    ImageView sysNewIcon;
    ImageView lessonNewIcon;
    ImageView noticeNewIcon;
    ImageView dynamicNewIcon;
    public static int currentTab = 0;

    private PushMessageReceiver receiver;

    /**
     * Both values are read back in onCreate.
     */
    public static MessageListFragment newInstance(String title, String type) {
        MessageListFragment fragment = new MessageListFragment();

        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("type", type);
        fragment.setArguments(b);

        return fragment;
    }

    /**
     * Posts the fetched detail as what 11, with arg1 set to typeId as an int. A blank date is
     * replaced with the current time.
     */
    final void loadMessageDetail(MessageInfo messageInfo) {

        MessageDetail messageDetail = MessageDetailApi.fetchMessageDetail(messageInfo.id, type, messageInfo.typeId,
                InsideServerUrls.getBulletinContentUrl, getActivity(), handler);
        if (messageDetail == null) {
            return;
        }
        if (StringUtils.isBlank(messageDetail.getMsgDate())) {
            messageDetail.setMsgDate(DateUtils2.formatDateWithPattern(new Date(), DateUtils2.shortDateTimePattern));
        }
        Log.i("MessageListFragment", "messageDetail:" + messageDetail.toString());
        Message message = Message.obtain();
        message.what = 11;
        message.obj = messageDetail;
        // typeId must be a decimal integer string. A null or non-numeric value makes parseInt
        // throw NumberFormatException.
        message.arg1 = Integer.parseInt(messageInfo.typeId);
        handler.sendMessage(message);
    }

    /**
     * The fetcher is created once and bound to the handler that is current at that moment.
     */
    final void loadNotices() {
        if (noticeLoader == null) {
            noticeLoader = new MessageFetcher(getActivity(), type, handler);
        }
        noticeLoader.startFetchMessages();
    }

    /**
     * Called from the mark-read threads. On failure it posts what 17 with the error text appended,
     * unless handler is null.
     */
    public void markAsRead(String msgId, Context context) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("msgId", msgId));
        params.add(new BasicNameValuePair("loginType", type));

        try {
            HttpUtil.sendFormRequest(InsideServerUrls.markReadedUrl, params, context, true);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = Message.obtain();
            msg.what = 17;
            msg.obj = "\u6807\u8BB0\u5DF2\u8BFB\u672A\u8BFB\u72B6\u6001\u5931\u8D25,"+e.toString();
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Always sends what 8 to MainFragmentActivity, even when no overlay is open. It then removes
     * the open overlay, if any, and returns true only in that case.
     */
    public boolean closeSubFragment() {
        boolean res = false;
        MainFragmentActivity.handler.sendEmptyMessage(8);
        if (currentTab == 1 || currentTab == 2 || currentTab == 3 || currentTab == 4) {
            if (currentTab == 1) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(noticeFragment).commit();
            } else if (currentTab == 2) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(sysMsgFragment).commit();
            } else if (currentTab == 3) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(lessonMsgFragment).commit();
            } else if (currentTab == 4) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(dynamicMsgFragment).commit();
            }
            currentTab = 0;
            res = true;
        }
        return res;
    }

    public void markReadAsync(String msgId, Context context) {
        new MarkReadThread(this, msgId, context).start();
    }

    /**
     * Registers the push receiver, which onDestroy unregisters, and refreshes the unread badges.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            IntentFilter filter = new IntentFilter("cn.jpush.android.intent.MESSAGE_RECEIVED");
            filter.addCategory("com.jalnorio.jpushdemo");
            receiver = new PushMessageReceiver(this);
            getActivity().registerReceiver(receiver, filter);
            if (StringUtils.isNotBlank(AppSession.accountName)) {
                if (messageStore == null || !AppSession.accountName.equals(messageStore.getDbName())) {
                    messageStore = new MessageDao(getActivity(), AppSession.accountName);
                }
            }
        }
        // Counts unread system ("1") and course ("2") messages. A badge is turned on only when its
        // count is positive. If a list is non-empty but fully read, that badge keeps its previous
        // visibility.
        int sysUnread = 0;
        int lessUnread = 0;
        if (messageStore != null) {
            // unreadData is set in onCreateView, which runs before this callback.
            unreadData.subdirectories = messageStore.listMessages("1");
            unreadData.sharedItems = messageStore.listMessages("2");
            if (unreadData.subdirectories.size() > 0) {
                for (MessageInfo messageInfo : (ArrayList<MessageInfo>) unreadData.subdirectories) {
                    if (!messageInfo.isRead) {
                        sysUnread++;
                    }
                }
                if (sysUnread > 0) {

                    sysNewIcon.setVisibility(View.VISIBLE);
                }

            } else {
                sysNewIcon.setVisibility(View.INVISIBLE);
            }

            if (unreadData.sharedItems.size() > 0) {
                for (MessageInfo messageInfo : (ArrayList<MessageInfo>) unreadData.sharedItems) {
                    if (!messageInfo.isRead) {
                        lessUnread++;
                    }
                }
                if (lessUnread > 0) {
                    lessonNewIcon.setVisibility(View.VISIBLE);
                }
            } else {
                lessonNewIcon.setVisibility(View.INVISIBLE);
            }
            // Dynamics ("3") use the store's count instead of a list.
            int allUnread = messageStore.countUnreadByType("3");
            if (allUnread > 0) {
                dynamicNewIcon.setVisibility(View.VISIBLE);
            } else {
                dynamicNewIcon.setVisibility(View.INVISIBLE);
            }
            // Only system and course unread messages are summed; for example, 2 + 3 posts arg1 = 5
            // as what 1.
            int unread = sysUnread + lessUnread;
            
            Message msg = Message.obtain();
            msg.what = 1;
            msg.arg1 = unread;
            MainFragmentActivity.handler.sendMessage(msg);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_schoolmain:
                startActivity(new Intent(getActivity(), LeftAndRightActivity.class));
                break;
            case R.id.ll_notice:
                // Without loaded notices, an empty listing is created so the notice overlay can
                // still open with no items.
                if (noticeData != null) {
                    currentTab = 1;
                    if (noticeFragment == null) {
                        noticeFragment = NoticeListFragment.newInstance(type, noticeData.files);
                        noticeFragment.setCallback(new NoticeDetachListener(this));
                    }
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.content, noticeFragment).commit();
                } else {
                    noticeData = new DirectoryListing();
                    noticeData.files = new ArrayList<>();

                    currentTab = 1;
                    if (noticeFragment == null) {
                        noticeFragment = NoticeListFragment.newInstance(type, noticeData.files);
                        noticeFragment.setCallback(new NoticeCreateListener(this));
                    }
                    // Exceptions from the transaction are logged and swallowed.
                    try {
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.content, noticeFragment).commit();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        AppLog.error("MessageListFragment", ex.toString());
                    }
                }

                break;

            case R.id.ll_sysmsg:
                // Opening system messages clears the badge and starts one mark-read thread per
                // cached system message, whether or not it is already read.
                sysNewIcon.setVisibility(View.INVISIBLE);
                if (messageStore != null) {
                    unreadData.subdirectories = messageStore.listMessages("1");
                    for (MessageInfo messageInfo : (ArrayList<MessageInfo>) unreadData.subdirectories) {

                        String msgId = messageInfo.id;
                        new SysMarkReadThread(this, msgId).start();
                    }
                }
                currentTab = 2;
                if (sysMsgFragment == null) {
                    sysMsgFragment = SysMsgFragment.newInstance(type, "系统消息", null);
                    sysMsgFragment.setListener(new SysMessageListener(this));
                }
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.content, sysMsgFragment).commit();
                break;
            case R.id.ll_lessonmsg:
                // Course messages follow the same pattern with type "2".
                lessonNewIcon.setVisibility(View.INVISIBLE);
                if (messageStore != null) {
                    unreadData.sharedItems = messageStore.listMessages("2");
                    for (MessageInfo messageInfo : (ArrayList<MessageInfo>) unreadData.sharedItems) {
                        String msgId = messageInfo.id;
                        new LessonMarkReadThread(this, msgId).start();
                    }
                }
                currentTab = 3;
                if (lessonMsgFragment == null) {
                    lessonMsgFragment = SysMsgFragment.newInstance(type, "课程消息", null);
                    lessonMsgFragment.setListener(new LessonMessageListener(this));
                }
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.content, lessonMsgFragment).commit();
                break;
            case R.id.ll_dynamics:
                currentTab = 4;
                if (dynamicMsgFragment == null) {
                    dynamicMsgFragment = DynamicFragment.newInstance(type, "动态消息", null);
                    dynamicMsgFragment.setListener(new DynamicMessageListener(this));
                }
                try {
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.content, dynamicMsgFragment).commit();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    AppLog.error("MessageListFragment", ex.toString());
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title = getArguments().getString("title");
        type = getArguments().getString("type");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // unreadData is recreated on every view creation.
        unreadData = new DirectoryListing();
        if (getActivity() != null && StringUtils.isNotBlank(AppSession.accountName)) {
            if (messageStore == null || !AppSession.accountName.equals(messageStore.getDbName())) {
                messageStore = new MessageDao(getActivity(), AppSession.accountName);
            }
        }
        // rootView is reused across view recreations and detached from its old parent first. The
        // handler and the notice load are set up only on the first build.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.message_list_fragment, container, false);
            TextView titleText = (TextView) rootView.findViewById(R.id.title);
            titleText.setText(title);
            contentText = (TextView) rootView.findViewById(R.id.text);
            progressBar = (ProgressBar) rootView.findViewById(R.id.bar);
            progressBar.setVisibility(View.GONE);
            LinearLayout llSchoolmain = (LinearLayout) rootView.findViewById(R.id.ll_schoolmain);
            llSchoolmain.setOnClickListener(this);
            noticeLayout = (LinearLayout) rootView.findViewById(R.id.ll_notice);
            noticeLayout.setOnClickListener(this);
            LinearLayout llSysmsg = (LinearLayout) rootView.findViewById(R.id.ll_sysmsg);
            llSysmsg.setOnClickListener(this);
            LinearLayout llLessonmsg = (LinearLayout) rootView.findViewById(R.id.ll_lessonmsg);
            llLessonmsg.setOnClickListener(this);
            LinearLayout llDynamics = (LinearLayout) rootView.findViewById(R.id.ll_dynamics);
            llDynamics.setOnClickListener(this);
            lessonNewIcon = (ImageView) rootView.findViewById(R.id.iv_lesson_new);
            sysNewIcon = (ImageView) rootView.findViewById(R.id.iv_sys_new);
            noticeNewIcon = (ImageView) rootView.findViewById(R.id.iv_notice_new);
            dynamicNewIcon = (ImageView) rootView.findViewById(R.id.iv_dynamic_new);
            if (messageStore != null) {
                // Type "0" unread messages drive the notice badge. When the count is positive, the
                // total unread count is broadcast with the extra "unReadNum".
                int count = messageStore.countUnreadByType("0");
                if (count > 0) {

                    int allUnread = messageStore.countUnread();
                    noticeNewIcon.setVisibility(View.VISIBLE);
                    Intent intent = new Intent("com.jalnorio.whatyschool.news");
                    intent.putExtra("unReadNum", allUnread);
                    getActivity().sendBroadcast(intent);
                }

            }

            // handler must be assigned before loadNotices, which hands it to the fetcher.
            handler = new MessageListHandler(this);
            loadNotices();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeAllViewsInLayout();
            }
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with registerReceiver in onActivityCreated.
        getActivity().unregisterReceiver(receiver);
        receiver = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MessageListFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MessageListFragment");
        // The dynamics badge is refreshed on every resume.
        if (messageStore != null) {
            int count = messageStore.countUnreadByType("3");
            if (count > 0) {
                dynamicNewIcon.setVisibility(View.VISIBLE);
            } else {
                dynamicNewIcon.setVisibility(View.INVISIBLE);
            }

        }
    }
}
