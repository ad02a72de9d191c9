/*
 * Opens the detail screen for a tapped dynamic, passing the home page's userId and the dynamic's
 * id as extras.
 */
package com.jalnorio.fzxxnew;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalnorio.fzxxnew.domain.Dynamic;

class HomePageItemClickListener implements AdapterView.OnItemClickListener {

    final HomePageActivity activity;

    HomePageItemClickListener(final HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
                            final int position, final long id) {
        // The row at position maps to dynamics[position - 1]; for example, position 3 opens the
        // entry at index 2.
        Dynamic model = (Dynamic) activity.dynamics.get(position - 1);
        Intent intent = new Intent(activity, DynamicDetailActivity.class);
        intent.putExtra("userId", activity.userId);
        intent.putExtra("dynamicId", model.id);
        activity.startActivity(intent);
    }
}
