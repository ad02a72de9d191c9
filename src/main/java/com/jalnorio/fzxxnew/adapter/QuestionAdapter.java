/*
 * Binds Question objects to item_question rows, caching a QuestionViewHolder in each row's tag, so
 * views are only looked up when a row is first inflated. A row shows the poster's head image, the
 * URL-decoded name, title and body, a relative publish time and a reply count. Questions with a
 * blank body can also show up to three thumbnails. Each thumbnail's click listener opens
 * ImagePagerActivity at image 0, 1 or 2.
 */
package com.jalnorio.fzxxnew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.course.DateUtils2;
import com.jalnorio.fzxxnew.course.DensityUtil;
import com.jalnorio.fzxxnew.course.TimeAgoFormatter;
import com.jalnorio.fzxxnew.domain.Question;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class QuestionAdapter extends BaseAdapter {
	/**
	 * Package-visible because the image click listeners start activities through it.
	 */
	Context context;
	private ArrayList questions;

	public QuestionAdapter(Context context, ArrayList questions) {
		this.context = context;
		this.questions = questions;
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Object getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QuestionViewHolder holder = null;

		if (convertView == null) {
			holder = new QuestionViewHolder(this);
			convertView = View.inflate(context, R.layout.item_question, null);
			holder.contentImage1 = (SmartImageView) convertView.findViewById(R.id.iv_content1);
			holder.contentImage2 = (SmartImageView) convertView.findViewById(R.id.iv_content2);
			holder.contentImage3 = (SmartImageView) convertView.findViewById(R.id.iv_content3);
			holder.headImage = (SmartImageView) convertView.findViewById(R.id.iv_head);
			holder.picLayout = (LinearLayout) convertView.findViewById(R.id.ll_pic);
			holder.nickView = (TextView) convertView.findViewById(R.id.tv_nick);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.answerCountView = (TextView) convertView.findViewById(R.id.tv_answer_count);
			holder.descView = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.questionView = (TextView) convertView.findViewById(R.id.tv_question);

			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder from the inflation branch.
			holder = (QuestionViewHolder) convertView.getTag();
		}
		final Question question = (Question) questions.get(position);
		// Example: a base URL of "B" and a userPic of "/u.png" give "B/workspace/u.png". This
		// needs a current user with at least one server.
		holder.headImage.setImageUrl(AppSession.currentUser.servers[0].baseUrl + "/workspace" + question.userPic);
		try {
			// The name, title and body are URL-encoded UTF-8; decoding turns "+" into spaces and
			// %XX sequences into characters.
			holder.nickView.setText(URLDecoder.decode(question.submituserName, "UTF-8"));
			holder.questionView.setText(URLDecoder.decode(question.title, "UTF-8"));
			if (StringUtils.isNotBlank(question.body)) {
				holder.descView.setVisibility(View.VISIBLE);
				holder.descView.setText(URLDecoder.decode(question.body, "UTF-8"));
			} else {
				// A blank body must hide the view; otherwise a recycled row would keep showing the
				// previous question's text.
				holder.descView.setVisibility(View.GONE);
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// publishDate is parsed with dateTimePattern and then shown as elapsed time.
		String timeAgo = TimeAgoFormatter.formatTimeAgo(DateUtils2.parseDate(question.publishDate, DateUtils2.dateTimePattern));
		holder.timeView.setText(timeAgo);
		if (StringUtils.isNotBlank(question.replyCount))
			holder.answerCountView.setText(question.replyCount + "回复");
		else
			holder.answerCountView.setText("0回复");
		// Hidden first so that a recycled row which showed pictures does not keep them. Pictures
		// appear only for questions with a blank body.
		holder.picLayout.setVisibility(View.GONE);
		if (StringUtils.isBlank(question.body)) {
			// One image uses smallScaleUrls[0] at its natural size. Two use 70dp squares. Three or
			// more show only the first three square URLs, so each URL array needs at least as many
			// entries as are shown.
			if (question.images != null && question.images.size() > 0) {
				holder.picLayout.setVisibility(View.VISIBLE);
				if (question.images.size() == 1) {
					// Reuses the existing params, so a row recycled from a 70dp layout returns to
					// wrap_content.
					LayoutParams params = (LayoutParams) holder.contentImage1.getLayoutParams();
					params.width = LayoutParams.WRAP_CONTENT;
					params.height = LayoutParams.WRAP_CONTENT;
					holder.contentImage1.setLayoutParams(params);
					holder.contentImage1.setScaleType(ScaleType.CENTER_CROP);
					holder.contentImage1.setImageUrl(question.smallScaleUrls[0]);
					holder.contentImage2.setVisibility(View.GONE);
					holder.contentImage3.setVisibility(View.GONE);
				} else if (question.images.size() == 2) {
					// 70dp by 70dp with weight 0; only contentImage1's params are replaced, so
					// images 2 and 3 keep their XML layout.
					LayoutParams params = new LayoutParams(DensityUtil.dip2px(context, 70.0F), DensityUtil.dip2px(context, 70.0F), 0.0F);
					holder.contentImage1.setLayoutParams(params);
					holder.contentImage1.setScaleType(ScaleType.CENTER_CROP);
					holder.contentImage2.setVisibility(View.VISIBLE);
					holder.contentImage1.setImageUrl(question.smallSquareUrls[0]);
					holder.contentImage2.setImageUrl(question.smallSquareUrls[1]);
					holder.contentImage3.setVisibility(View.GONE);
				} else {
					LayoutParams params = new LayoutParams(DensityUtil.dip2px(context, 70.0F), DensityUtil.dip2px(context, 70.0F), 0.0F);
					holder.contentImage2.setVisibility(View.VISIBLE);
					holder.contentImage3.setVisibility(View.VISIBLE);
					holder.contentImage1.setLayoutParams(params);
					holder.contentImage1.setScaleType(ScaleType.CENTER_CROP);
					holder.contentImage1.setImageUrl(question.smallSquareUrls[0]);
					holder.contentImage2.setImageUrl(question.smallSquareUrls[1]);
					holder.contentImage3.setImageUrl(question.smallSquareUrls[2]);
				}
			} else {
				holder.picLayout.setVisibility(View.GONE);
			}
			// Listeners are replaced on every bind so they capture this row's question, not the
			// question of the row the view was recycled from.
			holder.contentImage1.setOnClickListener(new FirstImageClickListener(this, question));

			holder.contentImage2.setOnClickListener(new SecondImageClickListener(this, question));

			holder.contentImage3.setOnClickListener(new ThirdImageClickListener(this, question));
		}
		return convertView;
	}

}
