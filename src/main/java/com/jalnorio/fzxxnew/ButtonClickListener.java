/*
 * Turns a tap on an account page's delete button into a handler message. Confirmation and deletion
 * stay on the adapter's handler side.
 */
package com.jalnorio.fzxxnew;

import android.os.Message;
import android.view.View;

/**
 * Delete button of an account page: asks the owner's handler (what 1) to confirm deleting the
 * account at this position.
 */
class ButtonClickListener implements View.OnClickListener {

    final AccountPagerAdapter owner;

    final int index;

    ButtonClickListener(final AccountPagerAdapter owner, final int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        Message message = new Message();
        message.what = 1;
        // arg1 carries the page index captured when the listener was built, so the handler knows
        // which account to delete.
        message.arg1 = index;
        owner.handler.sendMessage(message);
    }
}
