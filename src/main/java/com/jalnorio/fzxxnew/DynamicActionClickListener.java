/*
 * Click listener that opens the delete menu for the shown dynamic itself, passing its owner id,
 * its id and type "0".
 */
package com.jalnorio.fzxxnew;

import android.view.View;

class DynamicActionClickListener implements View.OnClickListener {

    final DynamicDetailActivity activity;

    DynamicActionClickListener(DynamicDetailActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        activity.showDeleteMenu(activity.dynamic.userId, activity.dynamic.id, "0");
    }
}
