/*
 * DarkLinkSpan that MessageListAdapter sets over a message's date text, holding that adapter.
 */
package com.jalnorio.forum;

import android.view.View;

import com.jalnorio.fzxxnew.course.DarkLinkSpan;

class TitleClickSpan extends DarkLinkSpan {
	  final MessageListAdapter adapter;
	  
	  TitleClickSpan(MessageListAdapter mlAdapter)
	  {
	    this.adapter = mlAdapter;
	  }
	  
	  @Override
	  public void onClick(View widget) {
	  }
}
