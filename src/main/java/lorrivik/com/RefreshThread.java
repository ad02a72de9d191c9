/*
 * Reloads the record manager off the UI thread, then posts 310 to the page's syncHandler once the
 * reload returns.
 */
package lorrivik.com;

class RefreshThread
        extends Thread {
    final PageRecordNew page;

    RefreshThread(PageRecordNew recordPage) {
        this.page = recordPage;
    }

    public void run() {
        this.page.recordManager.reload();
        this.page.syncHandler.sendEmptyMessage(310);
    }
}
