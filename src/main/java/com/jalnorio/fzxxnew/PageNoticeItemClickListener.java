/*
 * Opens a tapped list item. Notices (from 0) go to NoticeActivity with their fields; public
 * messages load their URL into the page's web view and hide the list's container.
 */
package com.jalnorio.fzxxnew;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalnorio.account.InsideServerUrls;
import com.jalnorio.fzxxnew.adapter.NoticeItem;

import java.util.Locale;

class PageNoticeItemClickListener implements AdapterView.OnItemClickListener{

    final PageNotice notice;

    PageNoticeItemClickListener(final PageNotice notice) {
        this.notice = notice;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
        // ignore clicks while loading
        if (notice.topProgress.getVisibility() != View.VISIBLE) {
            // Shifted by one for the list header, so the first item is position 1 and index 0.
            position -= 1;
            if (notice.from == 0) {
                Intent intent = new Intent(notice,
                        NoticeActivity.class);
                NoticeItem item = (NoticeItem) notice.items
                        .get(position);
                intent.putExtra("title", item.getTitle());
                intent.putExtra("author", item.getAuthor());
                // The item's content is sent under the id key.
                intent.putExtra("id", item.getContent());
                intent.putExtra("time", item.getTime());
                intent.putExtra("isPad", false);
                intent.putExtra("type", 0);
                notice.startActivity(intent);
            } else {
                String url = ((NoticeItem) notice.items.get(position))
                        .getUrl();
                // relative entries are resolved against the server
                String lowerUrl = url.toLowerCase(Locale.US).trim();
                if (!lowerUrl.startsWith("http://")
                        && !lowerUrl.startsWith("https://")) {
                    url = InsideServerUrls.baseUrl
                            + InsideServerUrls.emptyUrl
                            + "/fzxxzx/announcement/getWebSitePublicMsg/"
                            + url;
                }
                notice.webView.loadUrl(url);
                notice.boundView.setVisibility(View.GONE);
            }
        }
    }
}
