/*
 * Refreshes the record page by calling refreshView whenever the bound view is clicked.
 */
package lorrivik.com;

import android.view.View;

class RecordClickListener
        implements View.OnClickListener {
    final PageRecordNew page;

    RecordClickListener(PageRecordNew recordPage) {
        this.page = recordPage;
    }

    public void onClick(View view) {
        this.page.refreshView();
    }
}
