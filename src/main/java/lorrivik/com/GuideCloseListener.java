/*
 * Dismisses the first-run guide on the record page: it clears the isFirstLearn preference, then
 * hides the guide layout.
 */
package lorrivik.com;

import android.view.View;

class GuideCloseListener
        implements View.OnClickListener {
    final PageRecordNew page;

    GuideCloseListener(PageRecordNew recordPage) {
        this.page = recordPage;
    }

    public void onClick(View view) {
        // commit writes synchronously, so the flag is stored before the guide disappears.
        this.page.prefs.edit().putBoolean("isFirstLearn", false).commit();
        this.page.guideLayout.setVisibility(View.GONE);
    }
}
