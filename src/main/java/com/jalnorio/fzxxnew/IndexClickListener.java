/*
 * Posts a what 0 message with the tapped index in arg1 to the AccountPagerAdapter's handler, which
 * acts on it on its own thread.
 */
package com.jalnorio.fzxxnew;

import android.os.Message;
import android.view.View;

class IndexClickListener implements View.OnClickListener{

    final AccountPagerAdapter owner;

    final int index;

    IndexClickListener(final AccountPagerAdapter owner, final int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        Message message=new Message();
        message.what=0;
        message.arg1=index;
        owner.handler.sendMessage(message);
    }
}
