/*
 * Caches the child views of one chat row so AnswerAdapter2.getView can rebind a recycled row
 * without findViewById. The left fields serve other people's messages and the right fields the
 * user's own; uploadProgress and failIcon show upload state.
 */
package com.jalnorio.fzxxnew;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

class AnswerViewHolder{
	final AnswerAdapter2 adapter;
	SmartImageView leftAvatar;
	ProgressBar uploadProgress;
	
	SmartImageView rightAvatar;
	TextView leftTime;
	TextView rightTime;
	TextView leftText;
	TextView rightText;
	ImageView failIcon;
	RelativeLayout leftLayout;
	RelativeLayout rightLayout;
	
	SmartImageView leftImage;
	SmartImageView rightImage;
	
	AnswerViewHolder(AnswerAdapter2 answerAdapter2){
		this.adapter = answerAdapter2;
	}
}
