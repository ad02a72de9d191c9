/*
 * Opens a reply delete dialog on long-press in the reply list. It turns the row position into a
 * replies index by subtracting 1 and returns true to consume the press.
 */
package com.jalnorio.forum;

import android.view.View;
import android.widget.AdapterView;

class DetailLongClickListener implements AdapterView.OnItemLongClickListener {
    final QuestionFragment owner;

    DetailLongClickListener(QuestionFragment outer) {
        owner = outer;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        owner.showDeleteDialog(position - 1, 1);
        return true;
    }
}
