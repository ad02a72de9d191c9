/*
 * Receives QuestionService results for MyQuestionFragment2 through a weak reference and drops them
 * once the fragment is gone. Code 1 ends the loading state and redraws the list. Code 4 ends it
 * without redrawing and also steps pageIndex back.
 */
package com.jalnorio.forum;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

class QuestionLoadHandler extends Handler {
    private WeakReference fragmentRef;

    QuestionLoadHandler(MyQuestionFragment2 fragment) {
        fragmentRef = new WeakReference(fragment);
    }

    public void handleMessage(Message msg) {
        MyQuestionFragment2 fragment = (MyQuestionFragment2)fragmentRef.get();
        if(fragment != null){
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 1:
                        fragment.progressBar.setVisibility(View.GONE);
                        fragment.refreshListView.onRefreshComplete();
                        // pageIndex already names this page: the pull-up advanced it.
                        fragment.refreshAdapter();
                        break;
                    case 4:
                        // Undoing the failed pull-up makes the next one retry that page: pageIndex
                        // 3 fails and drops to 2, so the next pull-up asks for 3 again. It never
                        // goes below 1.
                        if (fragment.pageIndex > 1) {
                            fragment.pageIndex--;
                        }
                        fragment.progressBar.setVisibility(View.GONE);
                        fragment.refreshListView.onRefreshComplete();
                        break;
                    default:
                        break;
                }
            } catch (Exception exception) {
                Log.e("FragmentMyQuestion", exception.toString());
            }
        }
    }
}
