/*
 * Turns a list of DataBean questions into reply_item_phone rows, copying author, publish time and
 * title into the creator, creator_time and content text views. Rows are reused and ids are
 * positions. The list is held by reference, so the owner adds questions to it and then notifies
 * the adapter.
 */
package com.jalnorio.fzxxnew.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.course.DataBean;

import java.util.List;

/**
 * Question rows of the course Q&amp;A list (DataBean from QaLoader): author, time and title.
 */
public class QuestionListAdapter extends BaseAdapter {
	private FragmentActivity context;
	private List questions;
	private boolean isPad;

	public QuestionListAdapter(FragmentActivity context, List questions, boolean isPad) {
		this.context = context;
		this.questions = questions;
		this.isPad = isPad;
	}

	public int getCount() {
		return questions.size();
	}

	public Object getItem(int position) {
		return questions.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.reply_item_phone, null);
		}
		// Items are cast to DataBean, so the list must hold only that type.
		DataBean question = (DataBean) questions.get(position);
		((TextView) convertView.findViewById(R.id.creator)).setText(" " + question.author);
		((TextView) convertView.findViewById(R.id.creator_time)).setText(question.pubTime);
		((TextView) convertView.findViewById(R.id.content)).setText(question.title);
		return convertView;
	}
}
