/*
 * Opens ImagePagerActivity at the first image of a question, passing the remote original URLs,
 * with isLocal set to false.
 */
package com.jalnorio.fzxxnew.adapter;

import android.content.Intent;
import android.view.View;

import com.jalnorio.fzxxnew.ImagePagerActivity;
import com.jalnorio.fzxxnew.domain.Question;

class FirstImageClickListener implements View.OnClickListener {
    final Question question;
    final QuestionAdapter adapter;

    FirstImageClickListener(QuestionAdapter questionAdapter, Question question) {
         this.adapter = questionAdapter;
         this.question = question;
    }

    public void onClick(View v) {
        Intent intent = new Intent(this.adapter.context, ImagePagerActivity.class);
        intent.putExtra("isLocal", false);
        intent.putExtra("images", this.question.originalUrls);
        // Matches the QuestionAdapter layout: a single image uses the scaled thumbnails, and two
        // or more use the square ones. When images is null, no scaleImages extra is added.
        if (this.question.images != null) {
            if (this.question.images.size() == 1) {
                intent.putExtra("scaleImages", this.question.smallScaleUrls);
            } else {
                intent.putExtra("scaleImages", this.question.smallSquareUrls);
            }
        }
        intent.putExtra("image_index", 0);
        this.adapter.context.startActivity(intent);
    }
}
