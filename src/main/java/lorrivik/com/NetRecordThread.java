/*
 * Fetches the current user's study record for the course off the UI thread and passes the raw
 * reply to the detail page's handler as message 8.
 */
package lorrivik.com;

import android.os.Message;

import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.course.AppLog;

class NetRecordThread extends Thread
{
  final PageDetail pageDetail;
  final boolean fromIms;

  NetRecordThread(PageDetail detail, boolean fromIms)
  {
    this.pageDetail = detail;
    this.fromIms = fromIms;
  }

  public void run()
  {
    String record = this.pageDetail.fetchRecord(AppSession.currentUser.loginId, this.pageDetail.courseInfo.key);
    AppLog.info("PageDetail", "netRecord:" + record);
    Message message = Message.obtain();
    message.what = 8;
    message.obj = record;
    // arg1 of 1 makes the handler open the course in ims mode. Otherwise arg1 stays 0 from
    // Message.obtain, which the handler treats as the normal branch.
    if (this.fromIms)
      message.arg1 = 1;
    else
      message.arg2 = 0;
    PageDetail.messageHandler.sendMessage(message);
  }
}
