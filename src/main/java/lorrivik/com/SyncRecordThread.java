/*
 * Commits the record page's study records to the first site's commit action off the UI thread. It
 * posts 313 to syncHandler on success and 314 on failure.
 */
package lorrivik.com;

import android.util.Log;

import com.jalnorio.fzxxnew.AppSession;

class SyncRecordThread
        extends Thread {
    final PageRecordNew page;

    SyncRecordThread(PageRecordNew recordPage) {
        this.page = recordPage;
    }

    public void run() {
        // The course key stays in syncingCourses for the whole commit and is removed after either
        // outcome, since the catch handles any Exception.
        AppSession.sessionInfo.syncingCourses.add(this.page.courseKey);
        try {
            this.page.recordManager.commitRecord(AppSession.currentUser.sites[0].commitRecordAction);
            this.page.syncHandler.sendEmptyMessage(313);
        } catch (Exception exception) {
            Log.e("PageRecordNew", "同步时异常:" + exception.toString());
            this.page.syncHandler.sendEmptyMessage(314);
        }
        AppSession.sessionInfo.syncingCourses.remove(this.page.courseKey);
    }
}
