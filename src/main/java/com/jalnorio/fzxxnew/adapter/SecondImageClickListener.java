/*
 * Opens ImagePagerActivity at index 1 of the question's originals. It always passes the square
 * thumbnails, which QuestionAdapter uses whenever a second image is shown.
 */
package com.jalnorio.fzxxnew.adapter;

import android.content.Intent;
import android.view.View;

import com.jalnorio.fzxxnew.ImagePagerActivity;
import com.jalnorio.fzxxnew.domain.Question;

class SecondImageClickListener implements View.OnClickListener {
    final Question question;
    final QuestionAdapter adapter;

    SecondImageClickListener(QuestionAdapter questionAdapter, Question question) {
         this.adapter = questionAdapter;
         this.question = question;
    }

    public void onClick(View v) {
        Intent intent = new Intent(this.adapter.context, ImagePagerActivity.class);
        intent.putExtra("isLocal", false);
        intent.putExtra("images", this.question.originalUrls);
        intent.putExtra("scaleImages", this.question.smallSquareUrls);
        intent.putExtra("image_index", 1);
        this.adapter.context.startActivity(intent);
    }
}
