/*
 * Closes the record page when its bound view is clicked, by finishing that activity.
 */
package lorrivik.com;

import android.view.View;

class CloseClickListener
        implements View.OnClickListener {
    final PageRecordNew page;

    CloseClickListener(PageRecordNew recordPage) {
        this.page = recordPage;
    }

    public void onClick(View view) {
        this.page.finish();
    }
}
