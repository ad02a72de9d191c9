/*
 * Handles a push notification broadcast for MessageListFragment. It announces the arrival with its
 * own broadcast, then parses the JSON extra into a PushMessage and, if that works, reloads the
 * notices, turns the push into an unread MessageInfo, stores it and shows the icon for its type.
 * Type "2" is also appended to unreadData.sharedItems. Types "1" and "2" are sent as code 5 to the
 * fragment's static handler and, when set, to the matching activity's handler.
 */
package com.jalnorio.forum;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.jalnorio.account.MessageInfo;
import com.jalnorio.fzxxnew.LessonMsgActivity;
import com.jalnorio.fzxxnew.SysMsgActivity;
import com.jalnorio.fzxxnew.course.DateUtils2;
import com.jalnorio.fzxxnew.domain.PushMessage;
import com.jalnorio.fzxxnew.json.JsonParser;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

class PushMessageReceiver extends BroadcastReceiver {

    final MessageListFragment fragment;

    PushMessageReceiver(MessageListFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intents=new Intent("com.jalnorio.whatyschool.news");
        //消息提示标志
        intents.putExtra("add", true);
        fragment.getActivity().sendBroadcast(intents);
        Bundle bundle = intent.getExtras();
        String title = bundle.getString(JPushInterface.EXTRA_TITLE);
        MessageInfo messageInfo = null;
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        PushMessage pushMessage = (PushMessage)JsonParser.parseObject(extra, PushMessage.class);
        // A null parse stops here, after the broadcast, so nothing is stored or shown.
        if(pushMessage==null)return;
        //刷新一次消息列表
        fragment.loadNotices();
        messageInfo = new MessageInfo();
        messageInfo.id = pushMessage.getMsgPush();
        //日期格式化
        String d = pushMessage.getMsgDate();
        Log.i("MyNewsReceiver", "date1:" + d);
        if(StringUtils.isBlank(d)){
            Log.i("MyNewsReceiver", "date2:" + DateUtils2.formatDateWithPattern(new Date(),DateUtils2.dateTimePattern));
        }else{
            if(d.length()>11){
                String minutes = DateUtils2.formatDateWithPattern(
                        DateUtils2.parseDate(d, DateUtils2.dateTimePattern), "yyyy-MM-dd HH:mm");
                //当年的消息省略年份
                if(d.contains(DateUtils2.formatYear(new Date()))){
                    d = DateUtils2.formatDateWithPattern(
                            DateUtils2.parseDate(minutes, "yyyy-MM-dd HH:mm"), "MM-dd HH:mm");
                }else{
                    d = minutes;
                }
            }
        }
        messageInfo.date = d;
        messageInfo.author = pushMessage.getMsgAuthor();
        messageInfo.content = "notify";
        messageInfo.isRead = false;
        messageInfo.title = title;
        messageInfo.typeId = pushMessage.getMsgTypeId();
        // Stores only a push with a non-blank id that the store does not hold yet, and never type
        // "3", so a repeated push is not inserted twice.
        if(StringUtils.isNotBlank(messageInfo.id) && fragment.messageStore != null
                && !fragment.messageStore.existsMessage(messageInfo.id) && !"3".equals(messageInfo.typeId)){
            fragment.messageStore.insertMessage(messageInfo);
        }
        // Only a typeId of "1", "2" or "3" updates an icon; any other value shows nothing.
        if(StringUtils.isNotBlank(messageInfo.typeId)){
            if(messageInfo.typeId.equals("1")){
                //系统消息
                fragment.sysNewIcon.setVisibility(View.VISIBLE);
                Log.i("MyNewsReceiver", "messageInfo:" + messageInfo.toString());
                Message msgs = Message.obtain(null, 5, messageInfo);
                MessageListFragment.handler.sendMessage(msgs);
                if(SysMsgActivity.handler != null){//发送到展示系统消息页面
                    // A fresh Message is obtained because one already sent to a handler cannot be
                    // queued again.
                    msgs = Message.obtain(null, 5, messageInfo);
                    SysMsgActivity.handler.sendMessage(msgs);
                }
            }else if(messageInfo.typeId.equals("2")){
                //教学消息
                fragment.unreadData.sharedItems.add(messageInfo);
                fragment.lessonNewIcon.setVisibility(View.VISIBLE);
                Log.i("MyNewsReceiver", "messageInfo:" + messageInfo.toString());
                Message msgs = Message.obtain(null, 5, messageInfo);
                MessageListFragment.handler.sendMessage(msgs);
                if(LessonMsgActivity.handler != null){//发送到展示课程消息页面
                    msgs = Message.obtain(null, 5, messageInfo);
                    LessonMsgActivity.handler.sendMessage(msgs);
                }
            }else if(messageInfo.typeId.equals("3")){
                //学习动态
                fragment.dynamicNewIcon.setVisibility(View.VISIBLE);
            }
        }
    }

}
