/*
 * Shows system messages, lets the user switch to an edit mode to delete selected ones, and returns
 * to the main screen when opened from login. onCreate takes the list from the sysList extra or,
 * failing that, from MessageDao category "1". It then marks each stored message read and posts
 * notify messages to the static handler. Deletion removes each selected message from the in-memory
 * list and the database. openDetail loads a message's details on a separate thread.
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
import com.jalnorio.forum.MessageListFragment;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class SysMsgActivity extends Activity implements View.OnClickListener {

	ProgressBar progressBar;

	ListView listView;

	SysMsgAdapter adapter;

	private ImageButton editButton;

	private ImageButton deleteButton;

	/**
	 * Static so other classes can post to the current instance; each onCreate replaces it.
	 */
	public static Handler handler;

	ArrayList messages;

	MessageDao messageDao;

	/**
	 * Messages chosen while editing; the delete button removes each of them.
	 */
	ArrayList selectedMessages = new ArrayList();

	boolean editMode = false;

	private boolean fromLogin = false;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sysmsg_list);
		handler = new SysMsgHandler(this, this);
		if (StringUtils.isNotBlank(AppSession.accountName)){
			// The DAO is rebuilt only when the logged-in account differs from the one it was
			// opened for, so each account reads its own messages.
			if(messageDao == null || !AppSession.accountName.equals(messageDao.getDbName())){
				messageDao = new MessageDao(this, AppSession.accountName);
			}
		}
		if (getIntent() != null && getIntent().getExtras() != null){
			messages = (ArrayList) getIntent().getExtras().getSerializable("sysList");
			fromLogin = getIntent().getExtras().getBoolean("fromLogin");
		}
		if (messages == null){
			messages = messageDao.listMessages("1");
		}
		editButton = (ImageButton) findViewById(R.id.ib_edit);
		if (messages.size() > 0){
			for (Object o : messages) {
				MessageInfo m = (MessageInfo) o;
				if (messageDao != null) {
					if (messageDao.existsMessage(m.id)){
						messageDao.updateReadStatus(m.id, true);
					}
					// Messages whose content is exactly notify are handed to the handler as what
					// 5, with the message as obj.
					if (m.content.equals("notify")){
						Message msg= Message.obtain();
						msg.what = 5;
						msg.obj = m;
						handler.sendMessage(msg);
					}
				}
			}
		} else {
			editButton.setVisibility(View.GONE);
		}
		ImageButton v = (ImageButton) findViewById(R.id.back);
		v.setOnClickListener(this);
		editButton.setOnClickListener(this);
		deleteButton = (ImageButton) findViewById(R.id.ib_delete);
		deleteButton.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.bar);
		listView = (ListView) findViewById(R.id.lv_sysmsg);

		adapter = new SysMsgAdapter(this, this);
		listView.setAdapter(adapter);
		// The list is enabled only in edit mode, so item clicks reach SysMsgItemClickListener only
		// while editing.
		listView.setEnabled(editMode);
		listView.setOnItemClickListener(new SysMsgItemClickListener(this));
		// Sends code 19 to the message list fragment only when that fragment's handler exists.
		if (MessageListFragment.handler != null){
			MessageListFragment.handler.sendEmptyMessage(19);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			handleBack();
			break;
		case R.id.ib_edit:
			editMode = true;
			listView.setEnabled(editMode);
			editButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
			adapter.setCheckable(true);
			break;
		case R.id.ib_delete:
			editMode = false;
			listView.setEnabled(editMode);
			deleteButton.setVisibility(View.GONE);
			editButton.setVisibility(View.VISIBLE);
			adapter.setCheckable(false);
			// Each selected message is removed from the list and, if a DAO exists, deleted from
			// the database by id.
			if (selectedMessages.size() > 0){
				for (Object o : selectedMessages) {
					MessageInfo msg = (MessageInfo) o;
					messages.remove(msg);
					adapter.notifyDataSetChanged();
					//删除数据库信息
					if (messageDao != null) {
						messageDao.deleteMessage(msg.id);
					}
				}
			}
			break;
		default:
			break;
		}
    }
	@Override
	public void onBackPressed() {
		handleBack();
	}
	final void openDetail(MessageInfo msg){
        SysMsgDetailThread thread = new SysMsgDetailThread(this,msg);
        thread.start();
    }
	private void handleBack() {
		// When opened from login, back opens MainFragmentActivity with the session's credentials.
		// If no user is in the session, back does nothing.
		if (fromLogin) {
			if (AppSession.currentUser != null) {
				Intent i = new Intent(SysMsgActivity.this, MainFragmentActivity.class);
				i.putExtra("type", AppSession.currentUser.loginType);
				i.putExtra("id", AppSession.currentUser.loginId);
				i.putExtra("pass", AppSession.password);
				i.putExtra("token", AppSession.currentUser.loginToken);
				startActivity(i);
				finish();
			}
		} else {
			finish();
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SysMsgActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override  
	protected void onPause() {
		super.onPause();    
		MobclickAgent.onPageEnd("SysMsgActivity"); 
		MobclickAgent.onPause(this);
	}
}
