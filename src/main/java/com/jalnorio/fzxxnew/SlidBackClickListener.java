/*
 * Back button of the sliding menu. If the session is logged in and the user's type, id, password
 * and token are all non-blank, it opens MainFragmentActivity with those four as extras and closes
 * the host activity. Otherwise it only closes the host activity.
 */
package com.jalnorio.fzxxnew;

import android.content.Intent;
import android.view.View;

import org.apache.commons.lang3.StringUtils;

class SlidBackClickListener implements View.OnClickListener {
    final SlidFragment fragment;

    SlidBackClickListener(SlidFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // isNotBlank rejects null, empty and whitespace-only values, so one missing credential
        // leads to the plain finish below.
        if (AppSession.loggedIn && StringUtils.isNotBlank(AppSession.currentUser.type)
                && StringUtils.isNotBlank(AppSession.currentUser.id) && StringUtils.isNotBlank(AppSession.password)
                && StringUtils.isNotBlank(AppSession.currentUser.token)) {
            Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
            intent.putExtra("type", AppSession.currentUser.type);
            intent.putExtra("id", AppSession.currentUser.id);
            intent.putExtra("pass", AppSession.password);
            intent.putExtra("token", AppSession.currentUser.token);
            fragment.startActivity(intent);
            fragment.getActivity().finish();
            return;
        }
        fragment.getActivity().finish();
    }
}
