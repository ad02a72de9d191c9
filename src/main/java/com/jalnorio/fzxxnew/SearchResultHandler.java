package com.jalnorio.fzxxnew;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * Holds the activity weakly, so messages arriving after it is collected do nothing.
 */
class SearchResultHandler extends Handler
{
    private WeakReference questionRef;

    SearchResultHandler(ActivityGetQuestion activitygetquestion)
    {
        questionRef = new WeakReference(activitygetquestion);
    }

    public void handleMessage(Message message)
    {
        ActivityGetQuestion activitygetquestion = (ActivityGetQuestion)questionRef.get();
        if(activitygetquestion != null)
        {
            super.handleMessage(message);
            try
            {
                // Only 2, 4 and 11 act. Exceptions are logged and never rethrown.
                switch(message.what)
                {
                default:
                    return;

                case 2:
                    activitygetquestion.progressBar.setVisibility(8);
                    // A null or empty list shows the same toast as code 4 instead of opening the
                    // results screen.
                    if(activitygetquestion.questionList != null && activitygetquestion.questionList.size() > 0)
                    {
                        Intent intent = new Intent(activitygetquestion, SearchQuestionActivity.class);
                        intent.putExtra("courseId", activitygetquestion.courseId);
                        intent.putExtra("content", activitygetquestion.keyword);
                        // The list travels as an Intent extra, so its type must be one putExtra
                        // accepts.
                        intent.putExtra("questions", activitygetquestion.questionList);
                        activitygetquestion.startActivity(intent);
                    } else
                    {
                        Toast.makeText(activitygetquestion, "\u6682\u65E0\u76F8\u5173\u641C\u7D22\u7ED3\u679C", 0).show();
                    }
                    break;

                case 4:
                    activitygetquestion.progressBar.setVisibility(8);
                    Toast.makeText(activitygetquestion, "\u6682\u65E0\u76F8\u5173\u641C\u7D22\u7ED3\u679C", 0).show();
                    break;

                case 11:
                    activitygetquestion.hideKeyboard();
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
