/*
 * Supplies one list row per answer group by reading the detail activity's answerGroups directly,
 * so counts and rows follow whatever that list holds at draw time. Each row shows the group's
 * first answer. The avatar URL is built from the first site's URL, then "/workspace", then the
 * answer's picture path. The name and body are URL-decoded as UTF-8.
 */
package com.jalnorio.fzxxnew;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.course.DateUtils2;
import com.jalnorio.fzxxnew.domain.Answer;
import com.jalnorio.fzxxnew.domain.GroupAnswer;

import java.net.URLDecoder;
import java.util.Date;

class AnswerAdapter extends BaseAdapter {

	final QuestionDetailActivity activity;		
	private Context context;
	public AnswerAdapter(QuestionDetailActivity detailActivity, Context ctx)
	{
		this.activity = detailActivity;
		this.context = ctx;
	}
	

	@Override
	public int getCount() {
		return activity.answerGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.answerGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled row views are reused; only a null convertView inflates a new item_answer
		// layout.
		if(convertView == null) {                                      
			convertView = View.inflate(context, R.layout.item_answer, null);                                          
		}
		Answer a = (Answer) ((GroupAnswer) activity.answerGroups.get(position)).answers.get(0);
			SmartImageView iv_head = (SmartImageView) convertView.findViewById(R.id.iv_head);
			iv_head.setImageUrl(AppSession.currentUser.sites[0].siteUrl + "/workspace" + a.userPic);
			
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			TextView tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			
			// The raw publishDate is kept when it does not parse with the millisecond pattern;
			// otherwise it is reformatted to minute precision.
			String dateStr = a.publishDate;
			try {
				Date date = DateUtils2.parseDate(a.publishDate, DateUtils2.dateTimeMillisPattern);
				if (date != null){
					dateStr = DateUtils2.formatDateWithPattern(date, DateUtils2.minutePattern);
				}
				tv_time.setText(dateStr);
				tv_name.setText(URLDecoder.decode(a.reuserName,"UTF-8"));
				tv_desc.setText(URLDecoder.decode(a.body,"UTF-8"));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		return convertView;
	}

}
