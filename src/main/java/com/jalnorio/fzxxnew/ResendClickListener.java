/*
 * Click handler for the failure icon, bound to one message. It shows a confirmation dialog whose
 * positive button hands that same message on through ResendConfirmListener; the cancel button has
 * no listener.
 */
package com.jalnorio.fzxxnew;

import android.view.View;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.domain.MyAnswer;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.view.PromptDialog;

class ResendClickListener implements View.OnClickListener{
	
	final AnswerAdapter2 adapter;
	
	final MyAnswer answer;
	
	ResendClickListener(AnswerAdapter2 answerAdapter2, MyAnswer msg){
		this.adapter = answerAdapter2;
		this.answer = msg;
	}

	@Override
	public void onClick(View v) {
		AppLog.info("SendAnswerActivity", "失败的地方被点击了，位置为:");			
		// The dialog is built with the adapter's context and the dialog style.
		PromptDialog prompt = new PromptDialog(adapter.context, R.style.dialog);
		prompt.setTitle("提示");
		prompt.setMessage("确定要重发该消息");
		prompt.setPositiveButton("确定", new ResendConfirmListener(this));
		prompt.setNegativeButton("取消", null);
		prompt.show();
	}
	

}
