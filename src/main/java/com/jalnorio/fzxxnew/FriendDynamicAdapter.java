/*
 * Binds each Dynamic in the activity's dynamics list to a list row with its text, a date header
 * and up to three thumbnails, and wires each thumbnail to open the full image pager. Rows are
 * recycled through a ViewHolder kept in the row's tag, so every bind resets the visibility and
 * layout of the date labels and images. A row shows a date header only when its day differs from
 * the previous item's day, so items from one day form a group under one header when the list is in
 * time order.
 */
package com.jalnorio.fzxxnew;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.example.facedemo.FaceConversionUtil;
import com.loopj.android.image.SmartImageView;
import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.course.DateUtils2;
import com.jalnorio.fzxxnew.course.DensityUtil;
import com.jalnorio.fzxxnew.course.HtmlUtil;
import com.jalnorio.fzxxnew.domain.Dynamic;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

/**
 * 互动适配器
 */
class FriendDynamicAdapter extends BaseAdapter {
	/**
	 * Owner of the dynamics list, context for content parsing and the starting point for image
	 * pager intents.
	 */
	final HomePageActivity activity;
	private Context context;

	public FriendDynamicAdapter(HomePageActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public int getCount() {
		return activity.dynamics.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.dynamics.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// On the first use of a row the layout is inflated and its views looked up once; later
		// binds read them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder(this);
			convertView = View.inflate(context, R.layout.item_main_friend, null);
			holder.image1 = (SmartImageView) convertView
					.findViewById(R.id.iv_content1);
			holder.image2 = (SmartImageView) convertView
					.findViewById(R.id.iv_content2);
			holder.image3 = (SmartImageView) convertView
					.findViewById(R.id.iv_content3);
			holder.picLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_pic);
			holder.commentList = (ListView) convertView
					.findViewById(R.id.lv_comment);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.nickView = (TextView) convertView.findViewById(R.id.tv_nick);
			holder.dayView = (TextView) convertView.findViewById(R.id.tv_day);
			holder.monthView = (TextView) convertView
					.findViewById(R.id.tv_month);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Dynamic dynamic = activity.dynamics.get(position);
		// The content goes through HTML parsing and then emoticon conversion; a failure is caught
		// so the rest of the row still binds.
		try {
			holder.contentView.setText(FaceConversionUtil.getInstace()
					.getExpressionString(
							activity,
							HtmlUtil.parseHtml(dynamic.content, context)
									.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Makes links in the parsed text respond to taps.
		holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
		String timeStr = dynamic.time;

		String timeStrPre = "";
		// The first row has no predecessor, so timeStrPre stays empty and datePre stays null.
		if (position - 1 >= 0) {
			timeStrPre = activity.dynamics.get(position - 1).time;
		}
		
		// 前一项的时间
		Date datePre = null;
		if (StringUtils.isNotBlank(timeStrPre)) {
			datePre = DateUtils2.parseDate(timeStrPre,
					DateUtils2.dateTimePattern);
		}
		Date date = DateUtils2.parseDate(timeStr, DateUtils2.dateTimePattern);
		Date now = new Date();
			if (datePre != null) {
				// On the same calendar day as the previous row, the labels are hidden with
				// INVISIBLE rather than GONE, so the row keeps the header's space and lines up
				// with the rows around it.
				if (DateUtils.isSameDay(date, datePre)) {
					holder.dayView.setText("10");
					holder.monthView.setText("4月");
					holder.dayView.setVisibility(View.INVISIBLE);
					holder.monthView.setVisibility(View.INVISIBLE);
				} else if (DateUtils.isSameDay(date, now)) {
					holder.dayView.setVisibility(View.VISIBLE);
					holder.monthView.setVisibility(View.GONE);
					holder.dayView.setText("今天");
				} else {
					holder.dayView.setVisibility(View.VISIBLE);
					holder.monthView.setVisibility(View.VISIBLE);
					// The day is zero-padded to two digits and Date.getMonth is zero-based, so 7
					// March shows as 07 over 3月.
					int d = date.getDate();
					if (d < 10) {
						holder.dayView.setText("0" + d);
					} else {
						holder.dayView.setText("" + d);
					}
					holder.monthView.setText((date.getMonth() + 1) + "月");
				}
			} else {
				// Without a predecessor the header is always shown, either as today or as day and
				// month.
				if (DateUtils.isSameDay(date, now)) {
					holder.dayView.setVisibility(View.VISIBLE);
					holder.monthView.setVisibility(View.GONE);
					holder.dayView.setText("今天");
				} else {
					holder.dayView.setVisibility(View.VISIBLE);
					holder.monthView.setVisibility(View.VISIBLE);
					int d = date.getDate();
					if (d < 10) {
						holder.dayView.setText("0" + d);
					} else {
						holder.dayView.setText("" + d);
					}
					holder.monthView.setText((date.getMonth() + 1) + "月");
				}
			}
		

		// Each image-count branch sets image2 and image3 visibility explicitly, because a recycled
		// row may still hold the state of an item with a different count.
		if (dynamic.images != null && dynamic.images.size() > 0) {
			holder.picLayout.setVisibility(View.VISIBLE);
			if (dynamic.images.size() == 1) {
				// A single image keeps its natural size and uses the scaled thumbnail rather than
				// the square one.
				LayoutParams params = (LayoutParams) holder.image1
						.getLayoutParams();
				params.width = LayoutParams.WRAP_CONTENT;
				params.height = LayoutParams.WRAP_CONTENT;
				holder.image1.setLayoutParams(params);
				holder.image1.setScaleType(ScaleType.CENTER_CROP);
				holder.image1.setImageUrl(dynamic.smallScaleUrls[0]);
				holder.image2.setVisibility(View.GONE);
				holder.image3.setVisibility(View.GONE);
			} else if (dynamic.images.size() == 2) {
				// Two or more images use fixed square cells of 70 converted by DensityUtil.dip2px.
				// This replaces the wrap-content params that a recycled single-image row may have
				// left.
				LayoutParams params = new LayoutParams(DensityUtil.dip2px(
						activity, 70), DensityUtil.dip2px(activity, 70), 0);
				holder.image1.setLayoutParams(params);
				holder.image1.setScaleType(ScaleType.CENTER_CROP);
				holder.image1.setImageUrl(dynamic.smallSquareUrls[0]);
				holder.image2.setVisibility(View.VISIBLE);
				holder.image2.setImageUrl(dynamic.smallSquareUrls[1]);
				holder.image3.setVisibility(View.GONE);
			} else {
				LayoutParams params = new LayoutParams(DensityUtil.dip2px(
						activity, 70), DensityUtil.dip2px(activity, 70), 0);
				holder.image2.setVisibility(View.VISIBLE);
				holder.image3.setVisibility(View.VISIBLE);
				holder.image1.setLayoutParams(params);
				holder.image1.setScaleType(ScaleType.CENTER_CROP);
				holder.image1.setImageUrl(dynamic.smallSquareUrls[0]);
				holder.image2.setImageUrl(dynamic.smallSquareUrls[1]);
				holder.image3.setImageUrl(dynamic.smallSquareUrls[2]);
			}

		} else {
			holder.picLayout.setVisibility(View.GONE);
		}

		// Listeners are replaced on every bind so a recycled row opens the Dynamic now at this
		// position.
		holder.image1.setOnClickListener(new SingleImageClickListener(this,
				dynamic));
		holder.image2.setOnClickListener(new SecondImageClickListener2(this,
				dynamic));
		holder.image3.setOnClickListener(new ThirdImageClickListener2(this,
				dynamic));

		return convertView;
	}

}
