/*
 * Reusable dialog whose content is a single FrameLayout. Callers swap the view inside it with
 * setCustomView and chain withEffect and withDuration; when the dialog shows, the chosen
 * DialogEffect's animator plays on the container. A static cache hands back the same dialog as
 * long as the same context is passed.
 */
package com.jalnorio.fzxxnew.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.animation.BaseAnimation;
import com.jalnorio.fzxxnew.animation.DialogEffect;

/**
 * Dialog around one custom view (held in a FrameLayout) that plays a DialogEffect when shown.
 * getInstance keeps one dialog per context.
 */
public class DialogBuilder extends Dialog implements DialogInterface.OnShowListener {
	private static DialogBuilder instance;
	private static Context instanceContext;

	private FrameLayout container;
	private DialogEffect effect = DialogEffect.Fadein;
	/**
	 * -1 means keep the animator's own duration.
	 */
	private int duration = -1;

	public DialogBuilder(Context context) {
		super(context, R.style.dialog);
		container = new FrameLayout(context);
		setContentView(container);
		setOnShowListener(this);
	}

	public static DialogBuilder getInstance(Context context) {
		// A different context replaces the cached dialog, so a dialog is never reused across
		// contexts; the old instance is only dropped, not dismissed.
		if (instance == null || instanceContext != context) {
			instance = new DialogBuilder(context);
			instanceContext = context;
		}
		return instance;
	}

	public DialogBuilder withDuration(int duration) {
		this.duration = duration;
		return this;
	}

	public DialogBuilder withEffect(DialogEffect effect) {
		this.effect = effect;
		return this;
	}

	public DialogBuilder setCustomView(View view, Context context) {
		container.removeAllViews();
		// A view can have only one parent, so it is detached first; adding a view that is still
		// attached throws.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return this;
	}

	public void onShow(DialogInterface dialog) {
		BaseAnimation animation = effect.getAnimator();
		if (duration != -1) {
			// Math.abs turns any other negative value into a positive length; for example, -300
			// plays for 300.
			animation.setDuration2(Math.abs(duration));
		}
		animation.play(container);
	}
}
