/*
 * Click handler that finishes the activity hosting the given forum fragment, which closes the
 * screen.
 */
package com.jalnorio.forum;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final ForumFragment fragment;

    BackClickListener(ForumFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }

}
