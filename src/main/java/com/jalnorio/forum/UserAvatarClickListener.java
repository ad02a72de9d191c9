/*
 * A clickable text span, built on DarkLinkSpan, that opens HomePageActivity for the user given at
 * construction. It fills the same userId, userName and pic keys as the other profile listeners
 * here.
 */
package com.jalnorio.forum;

import android.os.Bundle;
import android.view.View;

import com.jalnorio.fzxxnew.HomePageActivity;
import com.jalnorio.fzxxnew.course.DarkLinkSpan;

class UserAvatarClickListener extends DarkLinkSpan
{
	private DynamicAdapter adapter;
	/**
	 * The null defaults are always replaced by the constructor's arguments, which reach the bundle
	 * unchanged, even when they are null.
	 */
	private String id=null;
	private String nickName=null;
	private String pic=null;
	UserAvatarClickListener(DynamicAdapter adapter,String id,String nickName,String pic) {
		this.adapter = adapter;
		this.id = id;
		this.nickName = nickName;
		this.pic = pic;
	}
	@Override
	public void onClick(View widget) {
		Bundle bundle=new Bundle();
		bundle.putString("userId", this.id);
		bundle.putString("userName", this.nickName);
		bundle.putString("pic", this.pic);
		adapter.fragment.startActivityWithBundle(HomePageActivity.class,bundle);
	}
}
