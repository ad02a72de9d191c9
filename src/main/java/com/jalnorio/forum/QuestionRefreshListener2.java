/*
 * Handles a pull on the question list by stamping the current date and time as the last-updated
 * label and marking a question refresh as running. Once a question list has been shown, it also
 * moves to the next page and has the fragment's handler load that page through message 20.
 */
package com.jalnorio.forum;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class QuestionRefreshListener2 implements PullToRefreshBase.OnRefreshListener<ListView> {
    final QuestionFragment owner;

    QuestionRefreshListener2(QuestionFragment outer) {
        owner = outer;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(owner.getActivity().getApplicationContext(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_ABBREV_ALL);
        // 显示最后更新的时间
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        owner.isQuestionRefreshing = true;
        if(owner.questionAdapter != null) {
            // Example: questionPage goes from 1 to 2 and page 2 is appended; if the load fails,
            // the handler's code 1 case puts it back to 1.
            owner.questionPage ++;
            // 发送加载数据的消息
            owner.messageHandler.sendEmptyMessage(20);
        }
    }
}
