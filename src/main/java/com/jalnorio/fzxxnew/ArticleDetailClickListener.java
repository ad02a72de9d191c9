/*
 * Click listener that sends every click, whatever view it came from, to the activity's exitToLogin
 * method.
 */
package com.jalnorio.fzxxnew;

import android.view.View;

class ArticleDetailClickListener
    implements android.view.View.OnClickListener
{
    final ArticleDetailActivity activity;

    ArticleDetailClickListener(ArticleDetailActivity detailActivity)
    {
        activity = detailActivity;
    }

    public void onClick(View view)
    {
        activity.exitToLogin();
    }
}
