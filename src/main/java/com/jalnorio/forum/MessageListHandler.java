/*
 * Reacts to messages for MessageListFragment, keyed on msg.what: it refreshes notice data and the
 * new-item icons, starts background detail loads, marks messages read and keeps messageStore in
 * step with loaded details. The fragment is held through a WeakReference, so a queued message
 * cannot keep it alive, and once it is collected every message is dropped unhandled. Each handled
 * message first hides the progress bar. Any exception from a case is caught and printed, which
 * leaves the rest of that case undone.
 */
package com.jalnorio.forum;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.jalnorio.account.DirectoryListing;
import com.jalnorio.account.MessageInfo;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.domain.MessageDetail;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

class MessageListHandler extends Handler {
    private final WeakReference fragmentRef;

    MessageListHandler(MessageListFragment fragment) {
        fragmentRef = new WeakReference(fragment);
    }

    public void handleMessage(Message msg) {
        AppLog.debug("MessageListFragment", msg.what + "...");
        MessageListFragment fragment = (MessageListFragment) fragmentRef.get();
        if (fragment != null) {
            super.handleMessage(msg);
            try {
                fragment.progressBar.setVisibility(View.GONE);
                switch (msg.what) {
                    case 0:
                        // Counts unread entries so the icon shows whenever at least one exists:
                        // isRead values false, true, false give 2 and show it, while an empty list
                        // gives 0 and hides it. A null listing or files list throws and is caught
                        // below.
                        int count = 0;
                        fragment.noticeData = (DirectoryListing) msg.obj;
                        for (MessageInfo file : (ArrayList<MessageInfo>) fragment.noticeData.files) {
                            if (!file.isRead) {
                                count++;
                            }
                        }
                        if (count > 0) {
                            Log.d("MessageListFragment", "DISPLAY RED  !");
                            fragment.noticeNewIcon.setVisibility(View.VISIBLE);
                        } else {
                            fragment.noticeNewIcon.setVisibility(View.INVISIBLE);
                        }
                        break;
                    // Same handling as code 0, without the debug log.
                    case 13:
                        count = 0;
                        fragment.noticeData = (DirectoryListing) msg.obj;
                        for (MessageInfo file : (ArrayList<MessageInfo>) fragment.noticeData.files) {
                            if (!file.isRead) {
                                count++;
                            }
                        }
                        if (count > 0) {
                            fragment.noticeNewIcon.setVisibility(View.VISIBLE);
                        } else {
                            fragment.noticeNewIcon.setVisibility(View.INVISIBLE);
                        }
                        break;
                    // The detail load goes to its own thread so the work in loadMessageDetail runs
                    // off this handler's thread.
                    case 5:
                        MessageInfo info = (MessageInfo) msg.obj;
                        MessageDispatchThread handle2 = new MessageDispatchThread(this, fragment, info);
                        handle2.start();
                        break;
                    case 14:
                        // Opens the notice tab only while NoticeListFragment is not active.
                        if (!NoticeListFragment.active) {
                            fragment.noticeLayout.performClick();
                        }
                        break;
                    // Codes 19, 18 and 20 each hide one icon (sysNewIcon, lessonNewIcon,
                    // dynamicNewIcon) and touch no data.
                    case 19:
                        fragment.sysNewIcon.setVisibility(View.INVISIBLE);
                        break;
                    case 18:
                        fragment.lessonNewIcon.setVisibility(View.INVISIBLE);
                        break;
                    case 20:
                        fragment.dynamicNewIcon.setVisibility(View.INVISIBLE);
                        break;
                    // Marks only the first cached entry whose id equals the string in obj. An
                    // unknown id changes nothing, and the notice icon is not updated here.
                    case 7:
                        String messageId = (String) msg.obj;
                        for (MessageInfo file : (ArrayList<MessageInfo>) fragment.noticeData.files) {
                            if (file.id.equals(messageId)) {
                                file.isRead = true;
                                break;
                            }
                        }
                        break;
                    case 8:
                        fragment.noticeNewIcon.setVisibility(View.INVISIBLE);
                        break;
                    // obj is a string split on '&': the part before it decides, and the part after
                    // it is the id passed to markReadAsync. The call is made when the first part
                    // is blank or contains "false", so "false&42" and "&42" both pass "42", while
                    // "true&42" makes no call. A string without '&' throws on arr[1] and is caught
                    // below.
                    case 6:
                        String str = (String) msg.obj;
                        AppLog.info("MessageListFragment", "MarkRead:" + str);
                        String[] arr = str.split("&");
                        for (int i = 0; i < arr.length; i++) {
                            if (StringUtils.isBlank(arr[0])) {
                                fragment.markReadAsync(arr[1], fragment.getActivity());
                            } else {
                                if (arr[0].contains("false")) {
                                    fragment.markReadAsync(arr[1], fragment.getActivity());
                                }
                            }
                        }
                        break;
                    case 4://从本地缓存加载通知并广播未读数
                        // Without a store nothing is reloaded and no broadcast is sent.
                        if (fragment.messageStore != null) {
                            fragment.noticeData = new DirectoryListing();
                            fragment.noticeData.files = fragment.messageStore.listMessages("0");
                            if (fragment.messageStore.countUnreadByType("0") > 0) {
                                fragment.noticeNewIcon.setVisibility(View.VISIBLE);
                            } else {
                                fragment.noticeNewIcon.setVisibility(View.INVISIBLE);
                            }
                            // The broadcast carries countUnread() in the "unReadNum" extra,
                            // separate from the type "0" count used for the icon just above.
                            int unReadCount = fragment.messageStore.countUnread();
                            Intent unReadIntent = new Intent("com.jalnorio.whatyschool.news");
                            unReadIntent.putExtra("unReadNum", unReadCount);
                            fragment.getActivity().sendBroadcast(unReadIntent);
                        }
                        break;
                    case 11://保存消息详情到本地缓存
                        MessageDetail msgDetail = (MessageDetail) msg.obj;
                        // arg1 carries the type id as an int and is compared as a string below, so
                        // arg1 = 2 becomes "2".
                        String typeId = String.valueOf(msg.arg1);
                        if (msgDetail != null) {
                            if (fragment.messageStore != null) {
                                // A known id is updated in place. An unknown one is inserted as a
                                // new unread MessageInfo built from the detail, with the type
                                // taken from arg1.
                                if (fragment.messageStore.existsMessage(msgDetail.getMsgId())) {
                                    fragment.messageStore.updateMessage(msgDetail, false);
                                } else {
                                    MessageInfo msgInfo = new MessageInfo();
                                    msgInfo.id = msgDetail.getMsgId();
                                    msgInfo.date = msgDetail.getMsgDate();
                                    msgInfo.author = msgDetail.getMsgAuthor();
                                    msgInfo.content = msgDetail.getMsgContent();
                                    msgInfo.isRead = false;
                                    msgInfo.title = msgDetail.getMsgTitle();
                                    msgInfo.typeId = typeId;
                                    fragment.messageStore.insertMessage(msgInfo);
                                }
                            }
                            // After saving, type "1" reloads unreadData.subdirectories and type
                            // "2" reloads unreadData.sharedItems from the store; other types are
                            // only stored.
                            if (typeId.equals("1")) {
                                fragment.unreadData.subdirectories = fragment.messageStore.listMessages("1");
                            } else if (typeId.equals("2")) {
                                fragment.unreadData.sharedItems = fragment.messageStore.listMessages("2");
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
