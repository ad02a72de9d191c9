/*
 * Settings row that inflates a layout holding a title text and an icon into itself. The
 * two-argument constructor, used when inflating from XML, also reads the title and icon from the
 * SettingView styleable attributes. The other constructors leave both empty until setTitle and
 * setImageIcon are called.
 */
package com.jalnorio.fzxxnew.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tsinghua.helper.R;

public class SettingView extends RelativeLayout{
	private String title;
	private String desc_on;
	private String desc_off;
	private int resource;
	private TextView tv_title;
	private ImageView iv_icon;
	private Drawable drawable;

	public SettingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public SettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		// Index 0 of the styleable is read as the title string and index 1 as the drawable. A
		// missing attribute yields null.
		TypedArray array=context.obtainStyledAttributes(attrs, R.styleable.SettingView);
		drawable=array.getDrawable(1);
		title=array.getString(0);
		setTitle(title);
		setImageIcon(drawable);
	}

	public SettingView(Context context) {
		super(context);
		initView(context);
	}
	
	public void initView(Context c){
		// Inflating with this as the root makes the inflated children direct children of this
		// RelativeLayout. The title color is set to opaque 0xff4f5f6f.
		View.inflate(c, R.layout.my_settingview, this);
		tv_title=(TextView) findViewById(R.id.title);
		tv_title.setTextColor(0xff4f5f6f);
		iv_icon=(ImageView) findViewById(R.id.iv_icon);
	}
	public void setImageIcon(Drawable b){
		iv_icon.setImageDrawable(b);
	}
	public void setTitle(String s){
		tv_title.setText(s);
	}

}
