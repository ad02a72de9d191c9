/*
 * Floating submit button: opens the confirmation dialog instead of showing the form directly.
 */
package com.jalnorio.forum;

import android.view.View;

class SubmitTipListener implements View.OnClickListener{


    final ScoreFragment owner;
    SubmitTipListener(ScoreFragment owner){
        this.owner = owner;

    }
    public void onClick(View v) {
        owner.showSubmitConfirm();
    }

}
