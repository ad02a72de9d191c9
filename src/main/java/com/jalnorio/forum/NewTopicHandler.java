/*
 * Main-thread receiver for the outcome of a topic post; it holds its NewTopicFragment weakly and
 * drops messages once the fragment is gone. Each message hides the progress bar, which lets the
 * form's buttons respond again. Code 0 confirms and tells the listener to close with success; code
 * 1 (the server refused) and code 2 (an exception while posting) only show the failure toast.
 */
package com.jalnorio.forum;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.WeakReference;

class NewTopicHandler extends Handler {

    private final WeakReference fragmentRef;

    NewTopicHandler(NewTopicFragment t) {
        fragmentRef = new WeakReference(t);
    }

    @Override
    public void handleMessage(Message msg) {
        NewTopicFragment fragment = (NewTopicFragment) fragmentRef.get();
        if (fragment != null) {
            super.handleMessage(msg);
            try {
                fragment.loadingBar.setVisibility(View.GONE);
                switch (msg.what) {
                    case 0:// 提交成功

                        Toast.makeText(fragment.getActivity(), "提交成功",
                                Toast.LENGTH_SHORT).show();
                        if (fragment.listener != null) {
                            // Passing true makes ForumFragment remove the form and reload the
                            // topics from page 1.
                            fragment.listener.onTopicDialogClosed(fragment, true);
                        }
                        break;
                    case 1:// 提交失败
                        Toast.makeText(fragment.getActivity(), "提交失败",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 2:// 提交失败
                        Toast.makeText(fragment.getActivity(), "提交失败",
                                Toast.LENGTH_SHORT).show();
                        break;

                }
            } catch (Exception e) {}
        }
    }
}
