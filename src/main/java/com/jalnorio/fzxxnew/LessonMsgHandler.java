/*
 * Runs on the main thread and carries out the lesson-notice screen's updates. Message 0 adds a
 * notice to the list, message 5 shows the progress bar and starts syncing a notice whose detail is
 * missing, message 11 stores a fetched detail and refreshes the list, and message 12 shows an
 * error toast. Messages 5, 11 and 12 come from MessageListAdapter and NoticeDetailLoader. A
 * message that arrives after the activity has been collected is dropped.
 */
package com.jalnorio.fzxxnew;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jalnorio.account.MessageInfo;
import com.jalnorio.fzxxnew.domain.MessageDetail;

import java.lang.ref.WeakReference;

class LessonMsgHandler extends Handler {

    final LessonMsgActivity activity;

    /**
     * This weak reference is checked on each message, while the strongly held activity field is
     * still used in case 11 for the DAO check and for building the adapter.
     */
    private final WeakReference activityRef;

    LessonMsgHandler(LessonMsgActivity activity, LessonMsgActivity lessonMsgActivity) {

        this.activity = activity;
        this.activityRef = new WeakReference(lessonMsgActivity);
    }

    @Override
    public void handleMessage(Message message) {

        LessonMsgActivity activity = (LessonMsgActivity) activityRef.get();

        if (activity != null) {

            super.handleMessage(message);

            // Any exception here, such as a wrong obj type, is printed and the message is dropped,
            // so the handler keeps running.
            try {

                MessageInfo info;

                switch (message.what) {

                    case 0:
                        info = (MessageInfo) message.obj;

                        // The notice is skipped when no list exists yet or when an equal notice is
                        // already in it, so repeated messages do not add duplicate rows.
                        if (activity.lessons != null) {

                            if (!activity.lessons.contains(info)) {

                                activity.lessons.add(info);
                                activity.lessonAdapter.notifyDataSetChanged();
                            }
                        }

                        break;

                    case 5:

                        // MessageListAdapter sends this for rows whose content is still "notify",
                        // which can happen on every rebind of that row.
                        MessageInfo notice = (MessageInfo) message.obj;

                        activity.progressBar.setVisibility(View.VISIBLE);

                        activity.syncLesson(notice);

                        break;

                    case 11:
                        activity.progressBar.setVisibility(View.GONE);
                        MessageDetail detail = (MessageDetail) message.obj;
                        // The type id comes in arg1 as an int, so NoticeDetailLoader's parsed "3"
                        // comes back here as "3".
                        String typeId = String.valueOf(message.arg1);

                        if (detail != null) {

                            if (activity.lessonDao != null) {
                                // A detail already stored is updated in place, and a new one is
                                // inserted as a read notice built from the detail's fields and
                                // this type id.
                                if (LessonMsgHandler.this.activity.lessonDao.existsMessage(detail.getMsgId())) {
                                    activity.lessonDao.updateMessage(detail, false);
                                } else {
                                    info = new MessageInfo();

                                    info.id = detail.getMsgId();
                                    info.date = detail.getMsgDate();
                                    info.author = detail.getMsgAuthor();
                                    info.content = detail.getMsgContent();
                                    info.isRead = true;
                                    info.title = detail.getMsgTitle();
                                    info.typeId = typeId;

                                    activity.lessonDao.insertMessage(info);
                                }
                            }

                            // The first successful detail creates and attaches the adapter. Later
                            // ones replace the lessons list with a fresh DAO query for "1", which
                            // the adapter sees because it reads activity.lessons on every call.
                            if (activity.lessonAdapter == null) {

                                activity.lessonAdapter = new MessageListAdapter(LessonMsgHandler.this.activity, activity);
                                activity.listView.setAdapter(LessonMsgHandler.this.activity.lessonAdapter);

                            } else {

                                activity.lessons = LessonMsgHandler.this.activity.lessonDao.listMessages("1");
                                activity.lessonAdapter.notifyDataSetChanged();
                            }
                        }

                        break;

                    case 12:
                        // obj must be non-null here, because its toString text becomes the toast.
                        Toast.makeText(activity, message.obj.toString(), Toast.LENGTH_SHORT).show();
                        activity.progressBar.setVisibility(View.GONE);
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
