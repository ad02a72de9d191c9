/*
 * Confirm action of the profile prompt. It submits the user id, photo data, the trimmed phone,
 * email and QQ fields, and a final 0 to the activity's submitProfile.
 */
package com.jalnorio.fzxxnew;

import com.jalnorio.fzxxnew.view.PromptDialog;

class PersonInfoConfirmListener implements PromptDialog.OnBtClickListner {

    final PersonInfoActivity activity;

    PersonInfoConfirmListener(final PersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.submitProfile(activity.userId, activity.photoBase64,
                activity.phoneEdit.getText().toString().trim(),
                activity.emailEdit.getText().toString().trim(),
                activity.qqEdit.getText().toString().trim(), 0);
    }
}
