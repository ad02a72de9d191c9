package com.jalnorio.fzxxnew;

import android.widget.CompoundButton;

import com.jalnorio.account.MessageInfo;

/**
 * Keeps the activity's selected-lessons collection in step with one row's checkbox. Checking adds
 * the bound notice and unchecking removes it.
 */
class ItemCheckListener2 implements CompoundButton.OnCheckedChangeListener {

    final MessageListAdapter adapter;

    final MessageInfo notice;

    ItemCheckListener2(MessageListAdapter adapter, MessageInfo notice) {
        this.adapter = adapter;
        this.notice = notice;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            // The contains checks stop the same notice from being added twice when setChecked
            // fires again for an already selected row, and skip removing a notice that is not
            // there.
            if (!this.adapter.activity.selectedLessons.contains(this.notice)) {
                this.adapter.activity.selectedLessons.add(this.notice);
            }
        } else {
            if (this.adapter.activity.selectedLessons.contains(this.notice)) {
                this.adapter.activity.selectedLessons.remove(this.notice);
            }
        }
    }
}
