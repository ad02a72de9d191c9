/*
 * Reloads the detail page's course loader off the UI thread, then posts 310 so the page handler
 * calls updateProgress.
 */
package lorrivik.com;

class LoadThread
        extends Thread {
    final PageDetail pageDetail;

    LoadThread(PageDetail detail) {
        this.pageDetail = detail;
    }

    public void run() {
        // With no loader there is no reload and no message.
        if (this.pageDetail.courseLoader != null) {
            this.pageDetail.courseLoader.reload();
            PageDetail.messageHandler.sendEmptyMessage(310);
        }
    }
}
