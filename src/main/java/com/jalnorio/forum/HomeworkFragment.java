/*
 * Shows a pull-to-refresh, paged list of homework items for one course id, and opens
 * HomeworkActivity with an item's details when it is tapped. isPad and the id come from the
 * arguments set by newInstance and are read in onCreate, which must run before the view is built.
 * A Homework object, created with a HomeworkHandler bound to this fragment, issues the list,
 * inner-list, add and update requests. A create/edit dialog collects title, content of at most 200
 * characters and an end date from a second date dialog. Each dialog dismisses itself before
 * showing the other.
 */
package com.jalnorio.forum;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.fzxxnew.HomeworkActivity;
import com.jalnorio.fzxxnew.adapter.HomeworkItemAdapter;
import com.jalnorio.fzxxnew.adapter.HomeworkPhoneAdapter;
import com.jalnorio.fzxxnew.domain.Homework;
import com.jalnorio.fzxxnew.domain.HomeworkItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class HomeworkFragment extends Fragment
{
	/**
	 * Kept across view recreation: onCreateView inflates it only once and later detaches it from
	 * its old parent.
	 */
	private View rootView;
	
	PullToRefreshListView pullListView;
	PullToRefreshListView secondPullListView;
	ProgressBar progressBar; 
	
	/**
	 * Read from the arguments in onCreate, defaulting to true if the key is absent, and forwarded
	 * to the detail screen.
	 */
	boolean isPad;
	Dialog editDialog;
	EditText titleEdit, contentEdit;
	TextView numText;
	private Button submitButton,cancelButton;
	ImageButton setEndTimeButton;
	Button changeEndTimeButton;
	TextView endTimeText;
	Dialog dateDialog;
	DatePicker datePicker;
	
	ListView listView;
	ListView secondListView;
	
	/**
	 * While null, loadHomework fetches on every call and shows the progress bar; once it is set,
	 * only refresh calls fetch.
	 */
	HomeworkPhoneAdapter listAdapter = null;
	Homework homework;
	private Handler handler;
	/**
	 * The course id from the arguments. It is sent with the list, inner-list and add requests, and
	 * passed to the detail screen as cid.
	 */
	String homeworkId;
	/**
	 * A filter sent only with the inner-list request, empty by default.
	 */
	String searchKey = "";	
		
	/**
	 * Raw list handed to Homework.getList; item taps read HomeworkItem entries from it.
	 */
	List homeworkList = new LinkedList();
	List innerList = new LinkedList();
	HomeworkItemAdapter innerAdapter = null;	
	int innerPage = 1;
	/**
	 * A 1-based page number; a pull refresh advances it by one once an adapter exists.
	 */
	int page = 1;
	private int pageSize = 20;
	/**
	 * Set on every pull; while it is true, item taps are ignored.
	 */
	boolean refreshing = false;
	TextView tipText;
	
	/**
	 * Stores isPad and id in the arguments bundle, which the framework restores when the fragment
	 * is recreated.
	 */
	public static HomeworkFragment newInstance(boolean isPad, String id)
	{
		HomeworkFragment fragment = new HomeworkFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isPad", isPad);
		bundle.putString("id", id);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		isPad = getArguments().getBoolean("isPad", true);
		homeworkId = getArguments().getString("id");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Inflates and wires the views only on the first call. Later calls detach the cached root
		// from its previous parent so it can be attached to the new container.
		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.homework_fragment_phone, container, false);
			
			((ImageButton) rootView.findViewById(R.id.exit)).setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					getActivity().finish();
				}
			});	
			Button bbbb=(Button) rootView.findViewById(R.id.btn);
			bbbb.setVisibility(View.GONE);
			// The button starts hidden; a click would open the edit dialog in mode 0.
			bbbb.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					showEditDialog(0, null);
				}
			});
			tipText = (TextView)rootView.findViewById(R.id.tip);
			
			progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar1);	
			pullListView = (PullToRefreshListView) rootView.findViewById(R.id.list);
			pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
			{
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView)
				{
					String str = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(str);
					refreshing = true;
					// With an adapter, the next page is requested as a refresh. Without one, a
					// first load is retried only when the progress bar shows that no load is
					// running.
					if (listAdapter != null)
					{
						page++;
						loadHomework(true);
					}
					else if (progressBar.getVisibility() != View.VISIBLE)
						loadHomework(false);
				}
			});
			listView = pullListView.getRefreshableView();
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// Taps are ignored while a first load or a pull refresh is under way.
					if (progressBar.getVisibility() == View.VISIBLE || refreshing) return;
				
					// The offset of one skips the list's header row, so list position 1 reads
					// homeworkList index 0.
					HomeworkItem item = (HomeworkItem)homeworkList.get(position - 1);
				
					Intent intent = new Intent(getActivity(),HomeworkActivity.class);
					intent.putExtra("title", item.title);
					String authorName = item.authorName;
					// Falls back to the author id when the name is null or empty.
					if (authorName == null || authorName.isEmpty()) authorName = item.authorId;
					intent.putExtra("author", authorName);
					intent.putExtra("time", item.time);
					intent.putExtra("content", item.content);
					intent.putExtra("end", item.end);
					intent.putExtra("id",  item.id);
					intent.putExtra("cid", homeworkId);
					intent.putExtra("isPad", isPad);
					getActivity().startActivity(intent);
				}
			});
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{
				public boolean onItemLongClick(AdapterView<?> parent,final View view, final int position,	long id)
				{
					// Returning true consumes the long press, so it does nothing and no click
					// follows it.
					return true;
				}
			});
			// This handler goes to the Homework object through which every request in this
			// fragment is made.
			handler = new HomeworkHandler(this);
			homework = new com.jalnorio.fzxxnew.domain.Homework(handler,getActivity());
			new LinearLayout(getActivity()).setOrientation(LinearLayout.HORIZONTAL);
		}
		else
		{
			final ViewGroup parent = (ViewGroup)rootView.getParent();
			if (parent != null)
				parent.removeAllViewsInLayout();
		}
		// Runs on every view creation; loadHomework's guard decides whether anything is fetched.
		loadHomework(false);			
		return rootView;
	}
	
	/**
	 * Hides the soft keyboard from the focused view's window. Any exception, for example when no
	 * view has focus, is logged instead of thrown.
	 */
	final void hideKeyboard()
	{
		try
		{
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive())
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		catch (Exception e)
		{
			Log.e("HomeworkFragment", e.toString());
		}
	}
	
	/**
	 * Caps the content field at 200 characters and keeps the counter text current. Pasting 205
	 * characters cuts the text to the first 200. That setText runs afterTextChanged again with
	 * length 200, which writes "200/200".
	 */
	private TextWatcher contentWatcher = new TextWatcher()
	{
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{
		}
		
		public void afterTextChanged(Editable s)
		{
			int i = s.toString().length();
			if (i > 200)
			{
				String newStr = s.toString().substring(0, 200);
				contentEdit.setText(newStr);
				Toast.makeText(getActivity(), "最多可填写200个字!", Toast.LENGTH_SHORT).show();
			}
			else
			{
				numText.setText(i + "/200");
			}
		}
	};
	
	/**
	 * Builds the date dialog once and reuses it. Mode 1 presets the picker from endTimeText, which
	 * must then start with a yyyy-MM-dd date, optionally followed by a space and a time. Mode 0
	 * leaves the picker at its last value. Cancel and OK both return to the edit dialog.
	 */
	private void showDateDialog(int mode)
	{
		if (dateDialog == null)
		{
			dateDialog = new Dialog(getActivity(), R.style.dialog);
			View view = View.inflate(getActivity(), R.layout.homework_dialog, null);
			dateDialog.setContentView(view);
			datePicker = (DatePicker)view.findViewById(R.id.datePicker);
			((Button)view.findViewById(R.id.cancel)).setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					dateDialog.dismiss();
					editDialog.show();
				}
			});
			((Button)view.findViewById(R.id.ok)).setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					Calendar calendar = Calendar.getInstance();
					// The chosen day is stored at 23:00:00; fields outside the format, such as
					// milliseconds, keep the current time's values.
					calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 23, 00, 00);
					// Locale.ENGLISH gives ASCII digits, so mode 1 can parse the text back with
					// Integer.parseInt.
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);  
					String time = formatter.format(calendar.getTime());
					endTimeText.setText(time);
					// Once a date is set, the edit dialog shows the change button in place of the
					// set button.
					setEndTimeButton.setVisibility(View.GONE);
					changeEndTimeButton.setVisibility(View.VISIBLE);
					dateDialog.dismiss();
					editDialog.show();
				}
			});
		}
		if (mode == 1)
		{
			String endTime = endTimeText.getText().toString();
			if (endTime.contains(" "))
				endTime = endTime.split(" ")[0];
			String[] strs = endTime.split("-");
			// The text's month is 1-based but DatePicker months are 0-based, so a month field of
			// 07 becomes 6.
			datePicker.updateDate(Integer.parseInt(strs[0]), Integer.parseInt(strs[1]) - 1, Integer.parseInt(strs[2]));
		}	
		dateDialog.show();
	}
	
	/**
	 * Builds the create/edit dialog once, then on every call clears title and content and shows
	 * it. Mode 0 also clears the end date and shows the set-date button. Other modes keep the
	 * current end date and show the change button.
	 */
	private void showEditDialog(final int mode,final String id)
	{
		if (editDialog == null)
		{
			editDialog = new Dialog(getActivity(),R.style.dialog);	
			View view = View.inflate(getActivity(), R.layout.homework_dialog_new, null);
			editDialog.setContentView(view);
			
			titleEdit = (EditText)view.findViewById(R.id.title);
			contentEdit = (EditText)view.findViewById(R.id.edit);		
			contentEdit.addTextChangedListener(contentWatcher);
			
			numText = (TextView)view.findViewById(R.id.num);
			endTimeText = (TextView)view.findViewById(R.id.endtime);
			setEndTimeButton = (ImageButton)view.findViewById(R.id.set_end_time);
			setEndTimeButton.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					editDialog.dismiss();
					showDateDialog(0);
				}
			});
			changeEndTimeButton = (Button)view.findViewById(R.id.change_end_time);
			changeEndTimeButton.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					editDialog.dismiss();
					showDateDialog(1);
				}
			});
			submitButton = (Button)view.findViewById(R.id.btn1);
			cancelButton = (Button)view.findViewById(R.id.btn2);		
			submitButton.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					// Checks title, then content, then end date, and shows a toast for the first
					// one that is empty. The progress bar is shown and a request sent only when
					// all three are present.
					String title = titleEdit.getText().toString().trim();
					String content = contentEdit.getText().toString().trim();
					if (title.isEmpty())
					{
						Toast.makeText(getActivity(), "请输入标题", Toast.LENGTH_SHORT).show();
					}
					else if (content.isEmpty())
					{
						Toast.makeText(getActivity(), "请输入内容", Toast.LENGTH_SHORT).show();
					}
					else
					{
						hideKeyboard();
						String endTime = endTimeText.getText().toString();
						if (endTime.isEmpty())
							Toast.makeText(getActivity(), "请选择截止日期", Toast.LENGTH_SHORT).show();
						else
						{
							progressBar.setVisibility(View.VISIBLE);
							if (mode == 0)
							{
								homework.addHomework(homeworkId,title, content, endTime);
							}
							else
								homework.update(title, content, endTime, id);
							// The dialog closes only after a request is sent; a failed check
							// leaves it open with the entered text.
							editDialog.dismiss();
						}
					}
				}
			});
			cancelButton.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					hideKeyboard();
					editDialog.dismiss();
				}
			});
		}
		
		titleEdit.setText("");
		contentEdit.setText("");
		if (mode == 0)
		{
			endTimeText.setText("");
			setEndTimeButton.setVisibility(View.VISIBLE);
			changeEndTimeButton.setVisibility(View.GONE);
		}
		else
		{
			setEndTimeButton.setVisibility(View.GONE);
			changeEndTimeButton.setVisibility(View.VISIBLE);
		}
		editDialog.show();
	}
	
	/**
	 * Fetches page `page` into homeworkList when there is no adapter yet or a refresh is asked
	 * for. The progress bar is shown only while listAdapter is null.
	 */
	void loadHomework(boolean refresh)
	{	
		if (listAdapter == null || refresh)
		{
			if (listAdapter == null)progressBar.setVisibility(View.VISIBLE);
			homework.getList(homeworkId, page, pageSize, homeworkList);
		}

	}
	
	/**
	 * Uses the same guard as loadHomework, but for innerList, with a fixed page size of 20 and the
	 * current searchKey.
	 */
	final void loadInnerHomework(boolean refresh)
	{	
		if (innerAdapter == null || refresh)
		{
			if (innerAdapter == null)progressBar.setVisibility(View.VISIBLE);
			homework.getInnerList(homeworkId, innerPage, 20, innerList, searchKey);
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Paired with onPageEnd in onPause, so the analytics agent records the time this page is
		// visible under "HomeworkFragment".
		MobclickAgent.onPageStart("HomeworkFragment");
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("HomeworkFragment");
	}
	
}
