/*
 * Handles search results for ActivityGetQuestion on the handler's thread, holding the activity
 * weakly. Message 2 opens SearchQuestionActivity with courseId, the keyword and questionList when
 * that list has entries, and otherwise shows a fixed toast. Message 4 shows the same toast, and
 * message 11 hides the keyboard. Other codes do nothing, and exceptions are logged.
 */
package com.jalnorio.fzxxnew;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.WeakReference;

class SearchResultHandler extends Handler
{
    private WeakReference questionRef;

    SearchResultHandler(ActivityGetQuestion activity)
    {
        questionRef = new WeakReference(activity);
    }

    public void handleMessage(Message message)
    {
        ActivityGetQuestion activity = (ActivityGetQuestion)questionRef.get();
        if(activity != null)
        {
            super.handleMessage(message);
            try
            {
                switch(message.what)
                {
                default:
                    return;

                case 2:
                    activity.progressBar.setVisibility(View.GONE);
                    // questionList and keyword are read from the activity when the message is
                    // handled, so the worker must fill them before sending 2. A null or empty list
                    // gets the same toast as message 4.
                    if(activity.questionList != null && activity.questionList.size() > 0)
                    {
                        Intent intent = new Intent(activity, SearchQuestionActivity.class);
                        intent.putExtra("courseId", activity.courseId);
                        intent.putExtra("content", activity.keyword);
                        intent.putExtra("questions", activity.questionList);
                        activity.startActivity(intent);
                    } else
                    {
                        Toast.makeText(activity, "\u6682\u65E0\u76F8\u5173\u641C\u7D22\u7ED3\u679C", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 4:
                    activity.progressBar.setVisibility(View.GONE);
                    Toast.makeText(activity, "\u6682\u65E0\u76F8\u5173\u641C\u7D22\u7ED3\u679C", Toast.LENGTH_SHORT).show();
                    break;

                case 11:
                    activity.hideKeyboard();
                    break;
                }
            }
            catch(Exception exception)
            {
                Log.e("ActivityGetQuestion", exception.toString());
            }
        }
    }
}
