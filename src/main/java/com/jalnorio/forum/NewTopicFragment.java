/*
 * Form for writing a new forum topic; it posts the topic in the background and reports the outcome
 * to a TopicDialogListener. submit checks that the title and content are not blank, shows the
 * progress bar and starts a PostTopicThread, which calls postTopic off the main thread. postTopic
 * sends message 0 or 1 to the NewTopicHandler, and any exception thrown becomes message 2. The
 * progress bar also serves as a busy flag: while it shows, onClick ignores both buttons, so a
 * second submit or a back press cannot overlap a post in progress. With no listener set, back and
 * success close nothing.
 */
package com.jalnorio.forum;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.AppSession;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 新帖对话框
 */
public class NewTopicFragment extends Fragment implements View.OnClickListener {

    private View rootView;

    EditText contentInput;

    private EditText titleInput;

    ProgressBar loadingBar;

    Handler handler;

    private boolean isPad;

    private String forumId;

    TextView countView;

    /**
     * This watcher is built with this fragment and attached to the content field in onCreateView.
     */
    private TextWatcher tw = new TopicCountWatcher(this);

    TopicDialogListener listener;

    /**
     * 获取实例
     */
    public static NewTopicFragment newInstance(boolean isPad, String forumId) {
        NewTopicFragment f = new NewTopicFragment();
        Bundle b = new Bundle();
        b.putBoolean("isPad", isPad);
        b.putString("id", forumId);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the argument is missing, isPad defaults to true.
        isPad = getArguments().getBoolean("isPad", true);
        forumId = getArguments().getString("id");
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Any failure here, such as no view having focus, is swallowed, so a failed hide does
            // not stop the submit.
            if (inputMethodManager.isActive()) {
                inputMethodManager
                        .hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                .getWindowToken(), 2);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 发表帖子
     */
    void postTopic(String title, String content) throws Exception {

        // This runs on PostTopicThread and blocks on the network, so it must not be called on the
        // main thread; its result goes back only through the handler.
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("username",
                AppSession.currentUser.username));
        // Only the current user's first site is used; a user with no sites throws here, and the
        // thread turns that into message 2.
        params.add(new BasicNameValuePair("siteCode",
                AppSession.currentUser.sites[0].siteCode));
        params.add(new BasicNameValuePair("applicationType", "0"));
        params.add(new BasicNameValuePair("applicationId", forumId));
        params.add(new BasicNameValuePair("loginType", "1"));

        params.add(new BasicNameValuePair("content", content));
        params.add(new BasicNameValuePair("title", title));

        String response = com.jalnorio.fzxxnew.course.HttpUtil.sendFormRequest(
                "http://lms.example/taolun/postMainForum.action",
                params, getActivity(), true);

        // A body that is not JSON, or that has no boolean success field, throws and also ends as
        // message 2.
        JSONObject json = new JSONObject(response);
        if (json.getBoolean("success")) {
            handler.sendEmptyMessage(0);
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    private void submit() {

        hideKeyboard();
        // Both fields are trimmed, so input of only spaces counts as empty and gets the matching
        // prompt.
        String t = titleInput.getText().toString().trim();
        if (t.isEmpty()) {
            Toast.makeText(getActivity(), "请输入标题", Toast.LENGTH_SHORT).show();
        } else {
            String c = contentInput.getText().toString().trim();

            if (c.isEmpty()) {
                Toast.makeText(getActivity(), "请输入内容", Toast.LENGTH_SHORT)
                        .show();

            } else {
                // The bar is shown before the thread starts, so onClick already ignores further
                // taps; NewTopicHandler hides it for every outcome.
                loadingBar.setVisibility(View.VISIBLE);

                PostTopicThread reply = new PostTopicThread(this, t, c);
                reply.start();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (loadingBar.getVisibility() != View.VISIBLE) {
            switch (v.getId()) {
                case R.id.fback:
                    // Back reports false, so the opener removes the form without reloading.
                    if (listener != null) {
                        listener.onTopicDialogClosed(this, false);
                    }
                    break;
                case R.id.freply:
                    submit();
                    break;
            }

        }
    }

    public void setListener(TopicDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // The views and the handler are built once and kept, as in ForumFragment.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.new_topic_fragment, container,
                    false);
            // A clickable root keeps taps on the form from reaching views beneath it in the frame;
            // ids other than the two buttons fall through the switch.
            rootView.setOnClickListener(this);
            rootView.findViewById(R.id.top).setBackgroundResource(R.drawable.bac_color);
            ((ImageButton) rootView.findViewById(R.id.fback))
                    .setImageResource(R.drawable.back_27_44);
            ((Button) rootView.findViewById(R.id.freply))
                    .setBackgroundResource(R.drawable.switch_btn);

            ((Button) rootView.findViewById(R.id.freply)).setText("提 交");
            ((TextView) rootView.findViewById(R.id.tv)).setTextColor(Color.WHITE);

            titleInput = (EditText) rootView.findViewById(R.id.title);

            contentInput = (EditText) rootView.findViewById(R.id.content);
            contentInput.addTextChangedListener(tw);

            rootView.findViewById(R.id.fback).setOnClickListener(this);
            rootView.findViewById(R.id.freply).setOnClickListener(this);

            loadingBar = (ProgressBar) rootView.findViewById(R.id.bar);

            countView = (TextView) rootView.findViewById(R.id.num);
            // The handler is created here on the main thread, so messages from PostTopicThread are
            // handled on that thread.
            handler = new NewTopicHandler(this);

        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeAllViewsInLayout();
            }
        }
        return rootView;

    }

}
