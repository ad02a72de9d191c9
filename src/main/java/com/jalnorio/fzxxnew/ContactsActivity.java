/*
 * Lets the user pick friends to @ from their followed friends, shown as a list with an alphabet
 * bar and a floating letter overlay. The cached attention list is read from FriendDao, and entries
 * already in atFriends are marked isAtSelect. FriendsLoadThread is then started with a FriendApi
 * built around the activity handler while the progress bar shows. atFriends is kept across
 * recreation through the saved state and is returned to the caller as the activity result.
 */
package com.jalnorio.fzxxnew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.cache.FriendDao;
import com.jalnorio.fzxxnew.course.FriendApi;
import com.jalnorio.fzxxnew.course.PinyinUtil;
import com.jalnorio.fzxxnew.domain.Friend;
import com.jalnorio.fzxxnew.view.MyLetterListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * 列表+索引
 * 
 */
public class ContactsActivity extends Activity implements View.OnClickListener {

	FriendDao friendStore;

	ListView listView;
	BaseAdapter adapter;

	private MyLetterListView letterListView;
	HashMap letterPositions;
	String[] sections;
	private Handler handler;
	TextView overlayText;
	private WindowManager windowManager;
	private TextView emptyView;
	ProgressBar progressBar;
	private ImageView okButton;
	
	/**
	 * attentionFriends backs the list adapter, while atFriends holds the current selection and is
	 * what the result carries.
	 */
	ArrayList attentionFriends = new ArrayList();
	ArrayList atFriends = new ArrayList();
	FriendApi friendLoader;
	
	/**
	 * Searches linearly by id and returns the index of the first match, or -1 if none; id must not
	 * be null.
	 */
	final int indexOfFriend(ArrayList friends, String id){
		int index = -1;
		for(int i = 0; i < friends.size(); i++){
			if(id.equals(((Friend)friends.get(i)).id)){
				index = i;
				break;
			}
		}
		return index;
	}
	
	private void loadFriends() {
		if(friendLoader == null){
			friendLoader = new FriendApi(this, handler);
		}
		new FriendsLoadThread(this).start();
	}
	
	private void sortFriends(ArrayList knowns){
		Collections.sort(knowns, new FriendNameComparator(this));
	}

	/**
	 * Sorts the loaded friends by name and rebuilds letterPositions and sections for that order,
	 * the same way FriendListAdapter does when it is built, so the letter bar matches a reload.
	 */
	final void initLetterList(ArrayList list){
		sortFriends(list);
		letterPositions = new HashMap();
		sections = new String[list.size()];
		for(int i = 0; i < list.size(); i++){
			String s = getSectionLetter(PinyinUtil.toPinyin(((Friend)list.get(i)).userName));
			// Index 0 is compared with a space, which never equals a letter or #, so the first
			// friend always opens a section. For example, sorted pinyin starting a, b, b gives A
			// at position 0, B at position 1, and sections {A, B, null}; slots that do not start a
			// section stay null.
			String prev = i > 0 ? getSectionLetter(PinyinUtil.toPinyin(((Friend)list.get(i - 1)).userName)) : " ";
			if(!prev.equals(s)){
				letterPositions.put(s, Integer.valueOf(i));
				sections[i] = s;
			}
		}
	}
	
	/**
	 * Runs the same search as indexOfFriend, but over the current selection.
	 */
	final int indexOfAtFriend(String id){
		int index = -1;
		for(int i = 0; i < atFriends.size(); i++){
			if(id.equals(((Friend)atFriends.get(i)).id)){
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * 刷新listview
	 */
	final void refreshList(){
		// The adapter is built once around the attentionFriends list object, and later calls only
		// notify it. The empty text shows whenever that list has no entries.
		if(adapter == null){
			adapter = new FriendListAdapter(this, this,attentionFriends);
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		
		if(attentionFriends.size()>0){
			emptyView.setVisibility(View.GONE);
		}else{
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取名字的首字母，首字符不是英文字母时返回#
	 * 
	 * @param name
	 * @return 大写首字母或#
	 */
	final String getSectionLetter(String name) {
		// The name is trimmed first, so leading spaces are ignored. For example, "zhang" gives Z,
		// while "3abc" or a blank name gives #.
		String sectionLetter = "#";
		if(name == null){
			sectionLetter = "#";
		}else{
			if(name.trim().length()==0)
				sectionLetter = "#";
			else{
				char firstCharacter = name.trim().substring(0, 1).charAt(0);
				String firstText = ""+firstCharacter;
				if(Pattern.compile("^[A-Za-z]+$").matcher(firstText).matches())
					sectionLetter = firstText.toUpperCase();	
			}
			
		}
		return sectionLetter;
	}


	private void addOverlay() {
		overlayText = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
		// Creates a 120 by 120 pixel window at x 100, y 0 that takes no touches and no focus, so
		// it floats over the list without blocking it. onDestroy removes it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(120, 120, 100, 0,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		windowManager.addView(overlayText, lp);
	}

	public int getFirstByte(String str) {
		return str.getBytes()[0];
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_ok:
			// Returns the selection to the caller under the key atFriends and closes the screen.
			Intent intent = new Intent(this,SendDynamicActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("atFriends", atFriends);
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK,intent);
			finish();
			break;
		case R.id.back:
			super.onBackPressed();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_contacts);
		
		handler = new ContactsHandler(this);
		// A FriendDao is made only when an account name is set and no store exists yet for that
		// user.
		if (StringUtils.isNotBlank(AppSession.accountName) && (friendStore == null || !AppSession.accountName.equals(friendStore.getUserId()))) {
			friendStore = new FriendDao(this,AppSession.accountName);
		}
		
		if(savedInstanceState!=null){
			atFriends = (ArrayList) savedInstanceState.getSerializable("atFriends");
		}
		// An atFriends list in the launch extras takes precedence over the one restored from saved
		// state.
		ArrayList friends = (ArrayList) getIntent().getExtras().getSerializable("atFriends");
		if(friends!=null){
			atFriends = friends;
		}
		
		progressBar = (ProgressBar)findViewById(R.id.bar);
		okButton = (ImageView) findViewById(R.id.iv_ok);
		okButton.setOnClickListener(this);
		emptyView = (TextView)findViewById(R.id.tv_none);
		emptyView.setText("暂无关注的好友");
		TextView atTextView = (TextView)findViewById(R.id.title);
		atTextView.setText("@给谁看");
		windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		((ImageButton) findViewById(R.id.back)).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list_view);
		letterListView = (MyLetterListView) findViewById(R.id.my_list_view);
		letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener(this));
		this.letterPositions = new HashMap();
		/**
		 * 延迟hideLetter
		 */
		new HideLetterRunnable(this);
		
		addOverlay();
		try {
			attentionFriends = friendStore.queryFriends("attention");
			//构建选中列表：
			for(Object obj : atFriends){
				Friend friend = (Friend)obj;
				int atIndex = indexOfFriend(attentionFriends, friend.id);
				if(atIndex < 0){
					continue;
				}
				Friend selectFriend = (Friend)attentionFriends.get(atIndex);
				selectFriend.isAtSelect = true;
				
			}
			progressBar.setVisibility(View.VISIBLE);
			loadFriends();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		listView.setOnItemClickListener(new ContactsItemClickListener(this));
	}



	@Override
	protected void onDestroy() {
		if (windowManager != null) {
			windowManager.removeView(overlayText);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the selection across recreation; onCreate reads it back before applying the intent
		// extra.
		outState.putSerializable("atFriends", atFriends);
	}
	
}
