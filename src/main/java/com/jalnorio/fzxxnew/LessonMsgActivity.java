/*
 * Lists course messages that come either from the "lessonList" extra or, if that is missing, from
 * a MessageDao opened for the current account. Each listed message that exists in the database is
 * marked read, and each one whose content is "notify" is posted to the static handler with what
 * set to 5. The edit button turns on selection mode. The delete button turns it off and removes
 * every message in selectedLessons from both the list and the database. Back returns to
 * MainFragmentActivity with the session credentials when the screen was opened from login, and
 * otherwise just finishes.
 */
package com.jalnorio.fzxxnew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.account.MessageInfo;
import com.jalnorio.fzxxnew.cache.MessageDao;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

public class LessonMsgActivity extends Activity implements View.OnClickListener {

    private boolean fromLogin = false;
    /**
     * Static, so other classes can post to this screen; it is replaced each time onCreate runs.
     */
    public static Handler handler;
	private ImageButton deleteButton, editButton;
	boolean editMode = false;
    ListView listView;
    ProgressBar progressBar;
	MessageDao lessonDao;
	ArrayList lessons, selectedLessons = new ArrayList();
	MessageListAdapter lessonAdapter;
	
	/**
	 * When fromLogin is set but no user is logged in, nothing happens and the activity stays open.
	 */
	private void goBack() {
        if (fromLogin) {
            if(AppSession.currentUser != null) {
                Intent intent = new Intent(this, MainFragmentActivity.class);
                intent.putExtra("type", AppSession.currentUser.type);
                intent.putExtra("id", AppSession.currentUser.id);
                intent.putExtra("pass", AppSession.password);
                intent.putExtra("token", AppSession.currentUser.token);
                startActivity(intent);
                finish();
            }
        } else {
            finish();
            super.onBackPressed();
        }
    }

    /**
     * Each call starts a separate NoticeDetailLoader thread for the given message.
     */
    final void syncLesson(MessageInfo lesson) {
        Thread loader = new NoticeDetailLoader(this, lesson);
        loader.start();
    }

	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.back:
				goBack();
				break;
			case R.id.ib_edit:
				editMode = true;
				// The list is enabled only in edit mode, so ItemCheckListener receives item clicks
				// only while messages are being selected.
				listView.setEnabled(editMode);
				editButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.VISIBLE);
				lessonAdapter.setSelectMode(true);
				break;
			case R.id.ib_delete:
				editMode = false;
				listView.setEnabled(editMode);
				deleteButton.setVisibility(View.GONE);
				editButton.setVisibility(View.VISIBLE);
				lessonAdapter.setSelectMode(false);
				if (selectedLessons.size() > 0) {
					Iterator it = selectedLessons.iterator();
					while (it.hasNext()) {
						MessageInfo lesson = (MessageInfo) it.next();
						lessons.remove(lesson);
						lessonAdapter.notifyDataSetChanged();
						// Rows are removed from the on-screen list even when no DAO exists; only
						// the database delete is skipped.
						if (lessonDao != null) {
							lessonDao.deleteMessage(lesson.id);
						}
					}
				}
				break;
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_list);

        // Created before the loop below, which posts to it. Because posted messages are handled
        // only after onCreate returns, the views set up further down already exist when they are
        // processed.
        handler = new LessonMsgHandler(this, this);

        // A new DAO is opened only for a non-blank account name that differs from the database the
        // current DAO uses.
        if (StringUtils.isNotBlank(AppSession.accountName) && (lessonDao == null || !AppSession.accountName.equals(lessonDao.getDbName()))) {
			lessonDao = new MessageDao(this, AppSession.accountName);
		}
        if(getIntent() != null && getIntent().getExtras() != null) {
        	lessons = (ArrayList) getIntent().getExtras().getSerializable("lessonList");
        	fromLogin = getIntent().getExtras().getBoolean("fromLogin");
        }

		// Messages from the intent take precedence over the database.
		if (lessons == null) {
			lessons = lessonDao.listMessages("1");
		}
		if (lessons.size() > 0) {
			Iterator it = lessons.iterator();
			while (it.hasNext()) {
				MessageInfo lesson = (MessageInfo) it.next();
				if (lessonDao != null) {
					if (lessonDao.existsMessage(lesson.id)) {
						lessonDao.updateReadStatus(lesson.id, true);
					}
					if (lesson.content.equals("notify")) {
						Message msg = Message.obtain();
						msg.what = 5;
						msg.obj = lesson;
						handler.sendMessage(msg);
					}
				}
			}
		}

        ImageButton back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        editButton = (ImageButton) findViewById(R.id.ib_edit);
        editButton.setOnClickListener(this);
        deleteButton = (ImageButton) findViewById(R.id.ib_delete);
        deleteButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.bar);
        listView = (ListView) findViewById(R.id.lv_lessonmsg);
		lessonAdapter = new MessageListAdapter(this, this);
		listView.setAdapter(lessonAdapter);

		listView.setEnabled(editMode);
		listView.setOnItemClickListener(new ItemCheckListener(this));
        
        // Notifies MessageListFragment with message 18 whenever that fragment's static handler is
        // set.
        if (com.jalnorio.forum.MessageListFragment.handler != null) {
        	com.jalnorio.forum.MessageListFragment.handler.sendEmptyMessage(18);
        }
	}
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LessonMsgActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LessonMsgActivity");
        MobclickAgent.onResume(this);
    }

}
