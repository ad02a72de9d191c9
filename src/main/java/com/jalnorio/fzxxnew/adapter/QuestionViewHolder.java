/*
 * Caches the child views of one question row and is stored as the row's tag, so QuestionAdapter
 * can rebind a recycled row without calling findViewById again.
 */
package com.jalnorio.fzxxnew.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

class QuestionViewHolder {
    TextView answerCountView;
    SmartImageView contentImage1;
    SmartImageView contentImage2;
    SmartImageView contentImage3;
    TextView descView;
    SmartImageView headImage;
    LinearLayout picLayout;
    TextView questionView;
    TextView timeView;
    final QuestionAdapter adapter;
    TextView nickView;

    QuestionViewHolder(QuestionAdapter questionAdapter) {
         this.adapter = questionAdapter;
    }
}
