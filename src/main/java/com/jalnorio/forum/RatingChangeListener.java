/*
 * Listens on the form's rating bar; when a change lands on 0, setRating(1) fires this listener
 * again with 1, which then does nothing.
 */
package com.jalnorio.forum;

import android.widget.RatingBar;

class RatingChangeListener  implements RatingBar.OnRatingBarChangeListener {
    final ScoreFragment owner;

    RatingChangeListener(ScoreFragment owner){
        this.owner = owner;
    }
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // 评分至少为1
        if(rating == 0){
            owner.ratingBar.setRating(1);
        }

    }
}
