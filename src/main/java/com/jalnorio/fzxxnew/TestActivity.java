/*
 * Shows the title and alert text of a JPush notification in a full-screen TextView added at
 * runtime, with no layout resource. Without launch extras the fixed placeholder text stays. A
 * missing key appears as null in the string.
 */
package com.jalnorio.fzxxnew;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

public class TestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("用户自定义打开的Activity");

        Bundle bundle = null;

        if (null != getIntent())
            bundle = getIntent().getExtras();
        if (bundle != null) {

            textView.setText("Title : "
                    + bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE)
                    + "  "
                    + "Content : "
                    + bundle.getString(JPushInterface.EXTRA_ALERT));
        }

        addContentView(textView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
