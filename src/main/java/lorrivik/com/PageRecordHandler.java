/*
 * Turns the codes posted by the record page's worker threads into calls on PageRecordNew. It holds
 * the page weakly, so late messages are dropped once the page is gone. The loading bar is hidden
 * for every message before dispatch, unknown codes included, and an exception from any call ends
 * that message with no further effect.
 */
package lorrivik.com;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jalnorio.ims.CourseTreeAdapter;

import java.lang.ref.WeakReference;

class PageRecordHandler extends Handler {
    private final WeakReference pageRef;

    PageRecordHandler(PageRecordNew recordPage) {
        this.pageRef = new WeakReference(recordPage);
    }

    public void handleMessage(Message message) {
        PageRecordNew page = (PageRecordNew) this.pageRef.get();
        if (page == null) {
            return;
        }
        super.handleMessage(message);
        try {
            page.loadingBar.setVisibility(View.GONE);
            switch (message.what) {
                default:
                    break;
                case 1:
                    // When selectItem fails for the current leaf, the last section has been
                    // reached: a toast shows and 312 goes to syncHandler. In this handler, 312
                    // calls startLoadTask.
                    if (page.selectItem(CourseTreeAdapter.currentLeaf))
                        break;
                    Toast.makeText(page, "已到达最后一节", Toast.LENGTH_SHORT).show();
                    page.syncHandler.sendEmptyMessage(312);
                    break;
                case 310:
                    // 310 follows RefreshThread's reload and syncs with false. 313, sent after a
                    // successful commit in SyncRecordThread, and 315 both pass true.
                    page.syncRecords(false);
                    break;
                case 312:
                    page.startLoadTask();
                    break;
                case 313:
                    page.syncRecords(true);
                    break;
                case 314:
                    Toast.makeText(page, "同步记录错误，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 315:
                    page.syncRecords(true);
                    break;
            }
        } catch (Exception exception) {
        }
    }
}
