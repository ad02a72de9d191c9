/*
 * Feeds a list view with Score rows that show the course name, the credit and the total score.
 * getView reuses a recycled row when one is passed in and otherwise inflates
 * item_score_select_list, then fills the row's three text views. The total is drawn red when the
 * score's status is "0" and dark grey otherwise. setItems replaces the backing list and triggers a
 * redraw.
 */
package com.jalnorio.forum;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.domain.Score;

import java.util.ArrayList;

class ScoreAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the raw list of Score objects; getCount and getItem read it directly, so it must never
     * be null.
     */
    private ArrayList scores;

    final ScoreSelectFragment fragment;

    public int getCount() {
        return scores.size();
    }

    public Object getItem(int position) {
        return scores.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay tied to a score across setItems or a
        // resort.
        return (long) position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        View itemView = view;
        // Reusing the recycled view avoids inflating a new row on every scroll. Every field and
        // the colour are written below, so no stale data from the previous row remains.
        if (itemView == null) {
            itemView = View.inflate(context, R.layout.item_score_select_list, null);
        }
        TextView nameText = (TextView) itemView.findViewById(R.id.tv_cname);
        TextView creditText = (TextView) itemView.findViewById(R.id.tv_credit);
        TextView scoreText = (TextView) itemView.findViewById(R.id.tv_score);
        Score score = (Score) scores.get(position);
        nameText.setText(score.getCName());
        creditText.setText(score.getCredit());
        // The colour is set in both branches because a recycled row may still carry the other
        // colour.
        if (!"0".equals(score.getSStatus())) {
            scoreText.setTextColor(0xff252525);
        } else {
            scoreText.setTextColor(0xffd80001);
        }
        scoreText.setText(score.getSTotal());
        return itemView;
    }

    public ScoreAdapter(ScoreSelectFragment scoreFragment, Context context, ArrayList scoreList) {
        super();
        fragment = scoreFragment;
        this.context = context;
        scores = scoreList;
    }

    /**
     * The list is stored as given, not copied; any later change to it appears only after another
     * notifyDataSetChanged.
     */
    void setItems(ArrayList items) {
        scores = items;
        notifyDataSetChanged();
    }
}
