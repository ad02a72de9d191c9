/*
 * Handles NewQuestionFragment's messages on the main thread, reaching the fragment only through a
 * weak reference, so queued messages don't keep it alive and are dropped once it is gone. what 3
 * parses a JSON page into questions, 2 just redraws, and 4 handles a failed load. what 10 scrolls
 * to the top and shows the pull-down refreshing state. Each branch that ends a load hides the
 * progress bar and completes the refresh, and the catch does the same, so a thrown exception still
 * clears the spinner.
 */
package com.jalnorio.forum;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalnorio.fzxxnew.course.QuestionService;

class QuestionMessageHandler extends Handler {

    /**
     * Weak, so a message still queued does not keep a discarded fragment alive.
     */
    private WeakReference fragmentRef;

    QuestionMessageHandler(NewQuestionFragment fragment) {
        fragmentRef = new WeakReference(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        NewQuestionFragment fragment = (NewQuestionFragment) fragmentRef.get();
        if (fragment != null) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 2:
                        fragment.progressBar.setVisibility(View.GONE);
                        fragment.refreshListView.onRefreshComplete();
                        fragment.updateList();
                        break;

                    case 4:
                        // Undoes the increment that QuestionRefreshListener makes on pull-up; e.g.
                        // a failed fetch of page 3 returns pageIndex to 2. It never drops below 1.
                        if (fragment.pageIndex > 1)
                            fragment.pageIndex--;

                        if (fragment.questionCache != null) {
                            // Falls back to the cached "new" questions, replacing the list object
                            // itself.
                            fragment.questions = fragment.questionCache.listQuestionsByType("new");
                            fragment.updateList();
                        }

                        fragment.progressBar.setVisibility(View.GONE);
                        fragment.refreshListView.onRefreshComplete();
                        break;
                    case 10:
                        if ((fragment.refreshListView != null) && (fragment.listView != null)) {
                            fragment.listView.setSelection(0);
                            fragment.refreshListView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            fragment.refreshListView.setRefreshing(true);
                        }
                        break;

                    case 3:
                        String resposeText = (String) msg.obj;
                        JSONObject json = new JSONObject(resposeText);

                        // Items sit under page.items, and the page object is reparsed from its own
                        // text.
                        JSONArray jsonArray = new JSONObject(((JSONObject) json.get("page")).toString()).getJSONArray("items");

                        if (fragment.questionLoader == null) {
                            // Created lazily and bound to this handler.
                            fragment.questionLoader = new QuestionService(fragment.getActivity(), this);
                        }

                        // arg1 1 clears the list and redraws it empty before the new items are
                        // parsed in; any other value appends.
                        if (msg.arg1 == 1) {
                            fragment.questions.clear();
                            fragment.updateList();
                        }
                        fragment.questionLoader.parseQuestions(jsonArray, fragment.questions, "new");

                        fragment.progressBar.setVisibility(View.GONE);
                        fragment.refreshListView.onRefreshComplete();
                        fragment.updateList();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Log.e("FragmentNewQuestion", e.toString());
                if (fragment.progressBar != null)
                    fragment.progressBar.setVisibility(View.GONE);
                if (fragment.refreshListView != null)
                    fragment.refreshListView.onRefreshComplete();
            }
        }
    }
}
