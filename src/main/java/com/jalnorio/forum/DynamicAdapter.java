/*
 * Binds the fragment's shared dynamicList to list rows. Each row shows the poster's avatar and
 * nick, @-mentions as clickable spans, content with expression codes converted, a relative time,
 * up to three thumbnails and the review lines. Rows are recycled through a DynamicViewHolder kept
 * in the view's tag, so every field set for one item must be reset or overwritten for the next.
 * Clicks are delegated to small listener objects that hold the adapter and reach the fragment's
 * methods and dialogs through its fragment field. getCount and getItem read the fragment's list
 * directly, so the adapter keeps no copy of the data.
 */
package com.jalnorio.forum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.facedemo.FaceConversionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.DateUtils2;
import com.jalnorio.fzxxnew.course.DensityUtil;
import com.jalnorio.fzxxnew.course.TimeAgoFormatter;
import com.jalnorio.fzxxnew.domain.Dynamic;
import com.jalnorio.fzxxnew.domain.Friend;
import com.jalnorio.fzxxnew.domain.Review;
import com.jalnorio.fzxxnew.view.PopTextView;

import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * 用户动态适配器
 * 
 */
class DynamicAdapter extends BaseAdapter {
  /**
   * Package-visible because the listener classes reach the fragment's dialogs and actions through
   * adapter.fragment.
   */
  final FriendDynamicFragment fragment;
  private DisplayImageOptions headOptions;
  private DisplayImageOptions contentOptions;
  /**
   * May be null when the adapter is built; the first row inflation in getView then replaces it
   * with the fragment's activity.
   */
  private Context context;

  public DynamicAdapter(FriendDynamicFragment fragment, Context context) {
    this.fragment = fragment;
    this.context = context;
    // Avatars use image1 with ARGB_8888. Content thumbnails use head_image_bg with RGB_565, which
    // takes 2 bytes per pixel instead of 4 and has no alpha.
    headOptions = fragment.buildImageOptions(R.drawable.image1, Bitmap.Config.ARGB_8888);
    contentOptions =
        fragment.buildImageOptions(R.drawable.head_image_bg, Bitmap.Config.RGB_565);
  }

  @Override
  public int getCount() {
    return fragment.dynamicList.size();
  }

  @Override
  public Object getItem(int pos) {
    return fragment.dynamicList.get(pos);
  }

  @Override
  public long getItemId(int pos) {
    // The id is the position itself, so an item's id changes when an earlier item is removed.
    return pos;
  }

  @SuppressLint("InflateParams") @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    DynamicViewHolder holder;
    View view;
    // A new row is inflated and its child views are looked up once; recycled rows take the holder
    // back from the tag instead.
    if (convertView == null) {
      holder = new DynamicViewHolder();
      // The fallback is stored in the field, so later rows and comment lines reuse the activity as
      // their context.
      if (context == null) {
        context = fragment.getActivity();
        Log.e("FriendDongtaiFragment", "上下文为null");
      }
      view = View.inflate(context, R.layout.item_dongtai_friend, null);
      holder.imageView2 = (ImageView) view.findViewById(R.id.iv_content1);
      holder.imageView3 = (ImageView) view.findViewById(R.id.iv_content2);
      holder.imageView4 = (ImageView) view.findViewById(R.id.iv_content3);
      holder.imageView1 = (ImageView) view.findViewById(R.id.iv_head);
      holder.layout1 = (LinearLayout) view.findViewById(R.id.ll_pic);
      holder.layout2 = (LinearLayout) view.findViewById(R.id.ll_review);
      holder.layout3 = (LinearLayout) view.findViewById(R.id.ll_comments);
      holder.commentLayout = (LinearLayout) view.findViewById(R.id.lv_comment);
      holder.popText = (PopTextView) view.findViewById(R.id.tv_content);
      holder.popText.setReply(true);
      // The names are kept as they are: timeText is bound to tv_nick and shows the nick, nameText
      // is bound to tv_time and shows the relative time, and contentText is bound to tv_del and
      // acts as the delete control.
      holder.timeText = (TextView) view.findViewById(R.id.tv_nick);
      holder.nameText = (TextView) view.findViewById(R.id.tv_time);
      holder.contentText = (TextView) view.findViewById(R.id.tv_del);
      view.setTag(holder);
    } else {
      holder = (DynamicViewHolder) convertView.getTag();
      view = convertView;
    }
    final Dynamic dy = (Dynamic) fragment.dynamicList.get(position);
    // A null or blank avatar URL shows the image1 drawable directly, without starting a load.
    if (StringUtils.isBlank(dy.userPic)) {
      holder.imageView1.setImageResource(R.drawable.image1);
    } else {
      ImageLoader.getInstance().displayImage(dy.userPic, holder.imageView1, headOptions);
    }
    // The delete control appears only for dynamics flagged isCanDel; the listener below is
    // attached either way, but a GONE view receives no taps.
    if (dy.isCanDel) {
      holder.contentText.setVisibility(View.VISIBLE);
    } else {
      holder.contentText.setVisibility(View.GONE);
    }
    holder.contentText.setOnClickListener(new DeleteDynamicListener(this, dy));
    // The text is cleared first because the view may be recycled and every later step only appends
    // to it.
    holder.popText.setText("");
    ArrayList<Friend> ats = dy.atFriends;
    // dy.atFriends must be non-null; each friend adds its own clickable span of "@" plus the user
    // name, and an empty list adds none.
    for (int i = 0; i < ats.size(); i++) {
      final String userName = ats.get(i).userName;
      final String userId = ats.get(i).id;
      final String pic = ats.get(i).userPic;
      AppLog.info("FriendDongtaiFragment", "userId=" + userId + "username=" + userName
          + "pic=" + pic);
      String name = "@" + userName;
      SpannableString content = new SpannableString(name);
      content.setSpan(new UserAvatarClickListener(this, userId, userName, pic), 0,
          content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      holder.popText.append(content);
    }
    // 解析表情
    try {
      Html.fromHtml(dy.content, new HtmlEmojiImageGetter(this), null);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // 将表情字符串解析为表情
    try {
      // The converted content is appended after the mentions; if conversion throws, only the
      // mentions remain in the view.
      holder.popText.append(FaceConversionUtil.getInstace().getExpressionString(
          fragment.getActivity(), dy.content));
    } catch (Exception e) {
      e.printStackTrace();
    }
    // LinkMovementMethod is what lets the clickable spans in this text react to taps.
    holder.popText.setMovementMethod(LinkMovementMethod.getInstance());

    holder.timeText.setText(dy.nick);

    holder.imageView1.setOnClickListener(new DynamicAvatarClickListener(this, dy));
    holder.timeText.setOnClickListener(new DynamicNameClickListener(this, dy));

    holder.layout2.setOnClickListener(new DynamicCommentClickListener(this, position,
        holder));

    // dy.time must match DateUtils2.dateTimePattern; the parsed date is formatted by
    // TimeAgoFormatter into the text shown in nameText.
    Date date = DateUtils2.parseDate(dy.time, DateUtils2.dateTimePattern);
    String dateString = TimeAgoFormatter.formatTimeAgo(date);
    holder.nameText.setText(dateString);

    // 处理图片
    if (dy.images != null && dy.images.size() > 0) {
      holder.layout1.setVisibility(View.VISIBLE);
      // A single image reuses its current layout params set to wrap_content, so it is not forced
      // into the 70dp square used by the other branches.
      if (dy.images.size() == 1) {
        // 只有一张图片
        LinearLayout.LayoutParams params =
            (LinearLayout.LayoutParams) holder.imageView2.getLayoutParams();
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;
        holder.imageView2.setLayoutParams(params);
        holder.imageView2.setScaleType(ScaleType.CENTER_CROP);
        if (dy.isLocal) {// 本地图片
          ImageLoader.getInstance().displayImage("file:///" + dy.smallScaleUrls[0], holder.imageView2,
              contentOptions);
        } else {
          ImageLoader.getInstance().displayImage(dy.smallScaleUrls[0], holder.imageView2, contentOptions);
        }
        holder.imageView3.setVisibility(View.GONE);
        holder.imageView4.setVisibility(View.GONE);
      } else if (dy.images.size() == 2) {
        // 两张图片
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(DensityUtil.dip2px(fragment.getActivity(),
                70f), DensityUtil.dip2px(fragment.getActivity(), 70f), 0f);
        // New 70dp by 70dp params with weight 0 replace any wrap_content size left over from a
        // recycled single-image row.
        holder.imageView2.setLayoutParams(params);
        holder.imageView2.setScaleType(ScaleType.CENTER_CROP);
        // Shown again because a recycled single-image row may have hidden it.
        holder.imageView3.setVisibility(View.VISIBLE);
        if (dy.isLocal) {// 本地图片
          ImageLoader.getInstance().displayImage("file:///" + dy.smallScaleUrls[0], holder.imageView2,
              contentOptions);
          ImageLoader.getInstance().displayImage("file:///" + dy.smallScaleUrls[1], holder.imageView3,
              contentOptions);
        } else {
          ImageLoader.getInstance().displayImage(dy.smallSquareUrls[0], holder.imageView2, contentOptions);
          ImageLoader.getInstance().displayImage(dy.smallSquareUrls[1], holder.imageView3, contentOptions);
        }
        holder.imageView4.setVisibility(View.GONE);
      } else {
        // 设置参数
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(DensityUtil.dip2px(fragment.getActivity(),
                70f), DensityUtil.dip2px(fragment.getActivity(), 70f), 0f);
        // Both extra views are made visible again, since a recycled one- or two-image row may have
        // hidden them.
        holder.imageView3.setVisibility(View.VISIBLE);
        holder.imageView4.setVisibility(View.VISIBLE);
        holder.imageView2.setLayoutParams(params);
        holder.imageView2.setScaleType(ScaleType.CENTER_CROP);
        if (dy.isLocal) {// 本地图片
          ImageLoader.getInstance().displayImage("file:///" + dy.smallScaleUrls[0], holder.imageView2,
              contentOptions);
          ImageLoader.getInstance().displayImage("file:///" + dy.smallScaleUrls[1], holder.imageView3,
              contentOptions);
          ImageLoader.getInstance().displayImage("file:///" + dy.smallScaleUrls[2], holder.imageView4,
              contentOptions);
        } else {
          // 网络图片
          ImageLoader.getInstance().displayImage(dy.smallSquareUrls[0], holder.imageView2, contentOptions);
          ImageLoader.getInstance().displayImage(dy.smallSquareUrls[1], holder.imageView3, contentOptions);
          ImageLoader.getInstance().displayImage(dy.smallSquareUrls[2], holder.imageView4, contentOptions);
        }
      }
    } else {
      // With no images, the whole picture strip is hidden and the image views inside it are left
      // as they were.
      holder.layout1.setVisibility(View.GONE);
    }
    // Listeners are attached to all three image views, even hidden ones, and each is rebound to
    // the current dynamic.
    holder.imageView2.setOnClickListener(new DynamicFirstImageClickListener(this,
        dy));
    holder.imageView3.setOnClickListener(new DynamicSecondImageClickListener(this,
        dy));
    holder.imageView4.setOnClickListener(new DynamicThirdImageClickListener(this,
        dy));

    if (dy.reviews != null && dy.reviews.size() > 0) {
      holder.layout3.setVisibility(View.VISIBLE);
      // A recycled row still holds the previous item's review lines, so they are removed before
      // one view is added per review.
      if (holder.commentLayout.getChildCount() > 0) {
        holder.commentLayout.removeAllViews();
      }
      for (Review review : (ArrayList<Review>) dy.reviews) {
        holder.commentLayout.addView(createCommentView(review, position, dy.id));
      }
    } else {
      holder.layout3.setVisibility(View.GONE);
    }

    return view;
  }

  /**
   * 创建一条评论的视图
   * 
   * @param dynamicId
   * @param position
   */
  private View createCommentView(Review review, int position, String dynamicId) {
    // Builds one line as "name:content" or "name回复target:content", where the commenter name and
    // the reply target are separate clickable spans.
    View view = View.inflate(context, R.layout.comment_textview, null);
    PopTextView popText = (PopTextView) view.findViewById(R.id.tv_content);
    popText.setReply(false);
    // A missing name is replaced with "" on the Review object itself, which gives a zero-length
    // span with nothing to tap.
    if (TextUtils.isEmpty(review.comUserName)) {
      review.comUserName = "";
    }
    SpannableString userName = new SpannableString(review.comUserName);
    userName.setSpan(new OpenUserHomeListener(this, review), 0, userName.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    popText.setText(userName);
    if (review.atFriend != null) {
      popText.append("回复");
      SpannableString atName = new SpannableString(review.atFriend.userName + ":");
      atName.setSpan(new ReviewAtFriendClickListener(this, review), 0, atName.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      popText.append(atName);
    } else {
      popText.append(":");
    }
    // If expression conversion throws, the line keeps only its name part.
    try {
      popText.append(FaceConversionUtil.getInstace().getExpressionString(fragment.getActivity(),
          review.comContent));
    } catch (Exception e) {
      e.printStackTrace();
    }
    popText.setMovementMethod(LinkMovementMethod.getInstance());
    popText.setOnClickListener(new ReviewItemClickListener(this, review, popText, position,
        dynamicId));
    return view;
  }


}
