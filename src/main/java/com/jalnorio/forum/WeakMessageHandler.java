/*
 * Applies the results of question and reply requests to a QuestionFragment on the thread that
 * created the handler, choosing the action by message.what. It holds the fragment only weakly and
 * drops messages once the fragment is gone. Every message first hides the progress bar. List
 * results then clear the list or append to it depending on the page number. Post and delete
 * results refresh, remove an item or show the text in message.obj, and codes 20 and 21 start the
 * next page after a pull. Exceptions are logged and swallowed.
 */
package com.jalnorio.forum;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.jalnorio.fzxxnew.adapter.QuestionListAdapter;
import com.jalnorio.ims.adapter.ReplyListAdapter;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

class WeakMessageHandler extends Handler {
    // 以弱引用持有 Fragment
    private final WeakReference fragmentRef;

    WeakMessageHandler(QuestionFragment outer) {
        fragmentRef = new WeakReference(outer);
    }

    @Override
    public void handleMessage(Message message) {
        QuestionFragment owner = (QuestionFragment)fragmentRef.get();
        // The fragment has been collected, so there is nothing to update.
        if(owner == null) return;
        super.handleMessage(message);
        try {
            // Any message ends the busy state, including codes 20 and 21, which only start another
            // load.
            owner.progressBar.setVisibility(View.GONE);
            if (message.what == 0) {
                // Closes the pull indicator if this load came from a pull.
                if (owner.isQuestionRefreshing) {
                    owner.isQuestionRefreshing = false;
                    owner.questionList.onRefreshComplete();
                }
                // Page 1 means a fresh load, so old rows are dropped; later pages append. Example:
                // page 1 gives 20 rows, then a pull loads page 2 and the list grows to 40.
                if (owner.questionPage == 1) {
                    owner.questions.clear();
                }
                // obj must be a LinkedList; any other type throws and is caught below.
                LinkedList tmpQuestions = (LinkedList) message.obj;
                int size = tmpQuestions.size();
                for (int i = 0; i < size; i++) {
                    owner.questions.add(tmpQuestions.get(i));
                }
                if (owner.questions.isEmpty()) {
                    owner.emptyTipView.setVisibility(View.VISIBLE);
                } else {
                    owner.emptyTipView.setVisibility(View.GONE);
                }
                // The first result creates the adapter over questions and later results only
                // notify it; an existing adapter also makes loadQuestions(false) skip loading.
                if (owner.questionAdapter == null) {
                    owner.questionAdapter = new QuestionListAdapter(owner.getActivity(),
                            owner.questions, owner.isPad);
                    owner.questionListView.setAdapter(owner.questionAdapter);
                } else {
                    owner.questionAdapter.notifyDataSetChanged();
                }
            } else if (message.what == 1) {
                if (owner.isQuestionRefreshing) {
                    owner.isQuestionRefreshing = false;
                    owner.questionList.onRefreshComplete();
                }
                // Undoes the increment made by the pull so the same page is requested next time;
                // page 1 is never lowered. Example: a pull moved the page from 2 to 3, and this
                // puts it back to 2.
                if (owner.questionPage > 1) {
                    owner.questionPage--;
                }
                Toast.makeText(owner.getActivity(),
                        "\u83b7\u53d6\u95ee\u9898\u5217\u8868\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
            } else if (message.what == 4) {
                // 添加新问题
                if (message.arg1 == 1) {
                    // arg1 equal to 1 reloads the question list from page 1; any other value shows
                    // the text of obj.
                    Toast.makeText(owner.getActivity(), "\u63d0\u95ee\u6210\u529f", Toast.LENGTH_SHORT)
                            .show();
                    owner.refreshQuestions();
                } else {
                    Toast.makeText(owner.getActivity(), message.obj.toString(),
                            Toast.LENGTH_SHORT).show();
                }
            } else if (message.what == 5) {
                Toast.makeText(owner.getActivity(), "\u63d0\u95ee\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5",
                        Toast.LENGTH_SHORT).show();
            } else if (message.what == 6) {
                // 删除问题
                if (message.arg1 == 1) {
                    Toast.makeText(owner.getActivity(), "\u5220\u9664\u95ee\u9898\u6210\u529f", Toast.LENGTH_SHORT)
                            .show();
                    // arg2 is used as the questions index to remove.
                    owner.removeQuestion(message.arg2);
                } else {
                    Toast.makeText(owner.getActivity(), message.obj.toString(),
                            Toast.LENGTH_SHORT).show();
                }
            } else if (message.what == 7) {
                Toast.makeText(owner.getActivity(), "\u5220\u9664\u95ee\u9898\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5",
                        Toast.LENGTH_SHORT).show();
            } else if (message.what == 10) {
                // Same rollback as for questions, applied to replyPage.
                if (owner.isReplyRefreshing) {
                    owner.isReplyRefreshing = false;
                    owner.replyList.onRefreshComplete();
                }
                if (owner.replyPage > 1) {
                    owner.replyPage--;
                }
                Toast.makeText(owner.getActivity(), "\u56de\u590d\u52a0\u8f7d\u51fa\u9519\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5",
                        Toast.LENGTH_SHORT).show();
            } else if (message.what == 11) {
                if (owner.isReplyRefreshing) {
                    owner.isReplyRefreshing = false;
                    owner.replyList.onRefreshComplete();
                }
                // Page 1 replaces the replies; later pages append.
                if (owner.replyPage == 1) {
                    owner.replies.clear();
                }
                LinkedList tmpReplies = (LinkedList) message.obj;
                int size = tmpReplies.size();
                for (int i = 0; i < size; i++) {
                    owner.replies.add(tmpReplies.get(i));
                }
                // An empty result only shows a toast and leaves the top icon as it was.
                if (owner.replies.isEmpty()) {
                    Toast.makeText(owner.getActivity(), "\u56de\u590d\u5217\u8868\u4e3a\u7a7a",
                            Toast.LENGTH_SHORT).show();
                } else {
                    owner.listTopIcon.setVisibility(View.VISIBLE);
                }
                // Created on the first reply result and reused for later questions, since fback
                // only clears the list.
                if (owner.replyAdapter == null) {
                    owner.replyAdapter = new ReplyListAdapter(
                            owner.getActivity(), null, owner.replies,
                            owner.isPad);
                    owner.replyListView.setAdapter(owner.replyAdapter);
                } else {
                    owner.replyAdapter.notifyDataSetChanged();
                }
            } else if (message.what == 12) {
                // 添加回复
                if (message.arg1 == 1) {
                    // 发送区域消失
                    owner.sendLayout.setVisibility(View.GONE);
                    Toast.makeText(owner.getActivity(), "\u56de\u590d\u6210\u529f", Toast.LENGTH_SHORT).show();
                    // Reloads replies from page 1 so the new reply appears.
                    owner.refreshReplies();
                } else {
                    Toast.makeText(owner.getActivity(), message.obj.toString(),
                            Toast.LENGTH_SHORT).show();
                }
            } else if (message.what == 13) {
                Toast.makeText(owner.getActivity(), "\u56de\u590d\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5",
                        Toast.LENGTH_SHORT).show();
            } else if (message.what == 14) {
                // 删除回复
                if (message.arg1 == 1) {
                    Toast.makeText(owner.getActivity(), "\u5220\u9664\u56de\u590d\u6210\u529f", Toast.LENGTH_SHORT)
                            .show();
                    // arg2 is used as the replies index to remove.
                    owner.removeReply(message.arg2);
                } else {
                    Toast.makeText(owner.getActivity(), message.obj.toString(),
                            Toast.LENGTH_SHORT).show();
                }
            } else if (message.what == 15) {
                Toast.makeText(owner.getActivity(), "\u5220\u9664\u56de\u590d\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5",
                        Toast.LENGTH_SHORT).show();
            } else if (message.what == 20) {
                // Sent by QuestionRefreshListener2 after it raises questionPage; force makes the
                // load happen even though the adapter already exists.
                owner.loadQuestions(true);
            } else if (message.what == 21) {
                // Sent by DetailRefreshListener after it raises replyPage.
                owner.loadReplies();
            }
        } catch (Exception e) {
            // Any failure, for example a null obj or one of the wrong type, only reaches the log.
            Log.e("QuestionFragment", e.toString());
        }
    }
}
