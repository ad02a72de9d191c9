/*
 * Builds the rows of the comment list for DynamicDetailActivity, each row a single TextView. The
 * text is the commenter's name as a link, then an optional reply target as a second link, then the
 * comment body with face expressions. Taps on a name go to CommentUserClickListener or
 * AtFriendClickListener, and taps elsewhere on the row go to CommentClickListener.
 */
package com.jalnorio.fzxxnew;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.facedemo.FaceConversionUtil;
import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.course.HtmlUtil;
import com.jalnorio.fzxxnew.domain.Review;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {

    final DynamicDetailActivity activity;
	private Context context;
	/**
	 * Holds Review objects in display order; getView casts each element to Review.
	 */
	private ArrayList reviews;
    private TextView contentView;
    /**
     * Passed as the first argument of showCommentDialog when a row is tapped to reply.
     */
    String userId;

    public CommentAdapter(DynamicDetailActivity activity, Context context, ArrayList reviews, String userId) {
        this.activity=activity;
		this.context = context;
		this.reviews = reviews;
        this.userId=userId;
	}

	@Override
	public int getCount() {
		return reviews.size();
	}

	@Override
	public Object getItem(int i) {
		return reviews.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View v, ViewGroup viewGroup) {
        if(v==null){
            v=View.inflate(context, R.layout.item_comment, null);
        }

        final Review review = (Review) reviews.get(i);
        contentView = (TextView) v.findViewById(R.id.tv_content);
        LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll);
        contentView.setText(review.comUserName);

        SpannableString userName = new SpannableString(review.comUserName);
        // The span runs from 0 to the full name length, and EXCLUSIVE_EXCLUSIVE keeps text
        // appended afterwards outside the link.
        userName.setSpan(new CommentUserClickListener(this, review), 0,
                userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setText(userName);

        // A reply reads as name, 回复, then the target and a colon; a plain comment gets just a
        // colon after the name.
        if (review.atFriend != null) {
            contentView.append("回复");
            SpannableString spanUser = new SpannableString(review.atFriend.userName + ":");
            spanUser.setSpan(new AtFriendClickListener(this, review), 0,
                    spanUser.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.append(spanUser);
        } else {
            contentView.append(":");
        }
        CharSequence comContent = HtmlUtil.parseHtml(review.comContent, activity);

        // The content is HTML-parsed, URL-decoded, then turned into expression text. On any
        // failure this is logged and the row shows only the name part.
        try{
            contentView.append(FaceConversionUtil.getInstace()
                    .getExpressionString(activity, java.net.URLDecoder.decode(comContent.toString())));
        }catch (Exception ex){
            Log.e("DynamicDetailActivity", "DynamicDetailActivity_face excpetionn");
        }
        // Without LinkMovementMethod the name spans would not receive taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setOnClickListener(new CommentClickListener(this, review));

        return v;
	}
}
