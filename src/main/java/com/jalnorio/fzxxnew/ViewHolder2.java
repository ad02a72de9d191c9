/*
 * Caches the views of one fan row so FansAdapter can rebind a recycled row without searching its
 * layout again. It is stored as the row view's tag.
 */
package com.jalnorio.fzxxnew;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

class ViewHolder2 {

    SmartImageView avatar;

    ImageView concernIcon;
    TextView concernText;
    TextView nick;

    TextView profText;
    TextView centerText;
    TextView levelText;
    TextView gradeText;

    LinearLayout concernLayout;

    final FansAdapter adapter;

    ViewHolder2(final FansAdapter adapter) {
        this.adapter=adapter;
    }
}
