/*
 * Binds the fragment's shared items list to list rows, reusing inflated rows through an
 * ArticleViewHolder kept in each row's tag. Each row shows the title, a shortened time and the
 * summary. The adapter keeps no copy of the data and reads fragment.items on every call.
 */
package com.jalnorio.forum;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.domain.ArticleDesc;
import com.jalnorio.fzxxnew.course.DateUtils2;
import com.jalnorio.fzxxnew.view.RollTextView;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

class ArticleAdapter extends BaseAdapter {

	final ArticleListFragment fragment;

	ArticleAdapter(ArticleListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		// The count comes straight from fragment.items, so when the handler replaces that list it
		// also builds a new adapter to refresh the rows.
		return fragment.items.size();
	}

	public Object getItem(int position) {
		return fragment.items.get(position);
	}

	public long getItemId(int position) {
		// The row id is simply the position, since ArticleDesc ids are not used here.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ArticleViewHolder holder = null;
		// A row is inflated only when no recycled view is offered; storing the holder in the tag
		// lets later calls skip the findViewById lookups.
		if (convertView == null) {
			convertView = View.inflate(fragment.getActivity(),
					R.layout.item_article_list, null);
			holder = new ArticleViewHolder();
			holder.titleView = (RollTextView) convertView
					.findViewById(R.id.tv_article_title);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.tv_article_time);
			holder.descView = (RollTextView) convertView
					.findViewById(R.id.tv_article_desc);
			convertView.setTag(holder);
		} else {
			holder = (ArticleViewHolder) convertView.getTag();
		}
		ArticleDesc desc = (ArticleDesc) fragment.items
				.get(position);
		holder.titleView.setText(desc.getTitle());
		String articleDateTime = desc.getTime();
		// The raw time is parsed with DateUtils2.dateTimePattern and cut to minute precision; both
		// branches below parse that string again before formatting it shorter.
		Date date = DateUtils2.parseDate(articleDateTime,
				DateUtils2.dateTimePattern);
		String dateTime = DateUtils2.formatDateWithPattern(date, "yyyy-MM-dd HH:mm");
		// The check for today is a substring test: if the raw time contains the string
		// DateUtils2.formatDate gives for now, the row shows "MM-dd HH:mm", otherwise only
		// "yyyy-MM-dd".
		if (articleDateTime.contains(DateUtils2.formatDate(new Date()))) {
			Date detailDate = DateUtils2.parseDate(dateTime,
					"yyyy-MM-dd HH:mm");
			String shortDateTime = DateUtils2.formatDateWithPattern(detailDate,
					"MM-dd HH:mm");
			holder.timeView.setText(shortDateTime);
		} else {
			Date detailDate = DateUtils2.parseDate(dateTime,
					"yyyy-MM-dd HH:mm");
			String shortDate = DateUtils2.formatDateWithPattern(detailDate, "yyyy-MM-dd");
			holder.timeView.setText(shortDate);
		}
		// isBlank treats null, empty and whitespace-only summaries alike, so each of them shows
		// the placeholder text.
		if (StringUtils.isBlank(desc.getDesc()))
			holder.descView.setText("暂无摘要");
		else
			holder.descView.setText(desc.getDesc());
		return convertView;
	}
}
