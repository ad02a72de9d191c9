/*
 * Routes taps on the detail page's menu list to other screens. The first five rows are handled by
 * position alone, whatever their menu code: the page's own intro, the course remark, notices,
 * scores and the course e-book. Rows from the sixth on are routed by menuIoc. Every target is
 * started with the detail page as its context.
 */
package lorrivik.com;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.jalnorio.fzxxnew.ForumActivity;
import com.jalnorio.fzxxnew.HomeworkActivity;
import com.jalnorio.fzxxnew.PageEBook;
import com.jalnorio.fzxxnew.PageIntro;
import com.jalnorio.fzxxnew.PageNotice;
import com.jalnorio.fzxxnew.QuestionActivity;
import com.jalnorio.fzxxnew.ScoreActivity;
import com.jalnorio.fzxxnew.domain.Menu;

class MenuItemClickListener
        implements AdapterView.OnItemClickListener {
    final PageDetail pageDetail;

    MenuItemClickListener(PageDetail detail) {
        this.pageDetail = detail;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position must index menus, since this lookup runs before the switch for every row,
        // including the fixed ones.
        Menu menu = (Menu) this.pageDetail.menus.get(position);
        switch (position) {
            case 0:
                this.pageDetail.openIntro();
                break;
            case 1:
                Intent introIntent = new Intent();
                // Row 1 passes the course remark as the intro text with isPad false, while row 0
                // leaves that work to openIntro.
                introIntent.putExtra("isPad", false);
                introIntent.putExtra("intro", this.pageDetail.courseInfo.remark);
                introIntent.setClass(this.pageDetail, PageIntro.class);
                this.pageDetail.startActivity(introIntent);
                break;
            case 2:
                Intent noticeIntent = new Intent();
                noticeIntent.setClass(this.pageDetail, PageNotice.class);
                // The notice screen gets only from 0 and a fixed title from here.
                noticeIntent.putExtra("from", 0);
                noticeIntent.putExtra("title", "课 程 通 知");
                this.pageDetail.startActivity(noticeIntent);
                break;
            case 3:
                Intent scoreIntent = new Intent(this.pageDetail, ScoreActivity.class);
                this.pageDetail.startActivity(scoreIntent);
                break;
            case 4:
                // The e-book opens only when coverUrl is non-null, non-empty and contains .epub.
                // The null test comes first, so contains never runs on null. Otherwise a short
                // toast says the course has no e-book.
                if ((this.pageDetail.courseInfo.coverUrl != null) && (!this.pageDetail.courseInfo.coverUrl.isEmpty()) && (this.pageDetail.courseInfo.coverUrl.contains(".epub"))) {
                    Intent ebookIntent = new Intent();
                    ebookIntent.putExtra("url", this.pageDetail.courseInfo.coverUrl);
                    ebookIntent.setClass(this.pageDetail, PageEBook.class);
                    this.pageDetail.startActivity(ebookIntent);
                } else {
                    Toast.makeText(this.pageDetail, "该课程暂无电子书", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Only kclt, kcdy and kczy open the forum, question and homework screens. Any
                // other code at these positions does nothing.
                Intent menuIntent = null;
                if ("kclt".equals(menu.menuIoc)) {
                    menuIntent = new Intent(this.pageDetail, ForumActivity.class);
                    this.pageDetail.startActivity(menuIntent);
                } else if ("kcdy".equals(menu.menuIoc)) {
                    menuIntent = new Intent(this.pageDetail, QuestionActivity.class);
                    this.pageDetail.startActivity(menuIntent);
                } else if ("kczy".equals(menu.menuIoc)) {
                    menuIntent = new Intent(this.pageDetail, HomeworkActivity.class);
                    this.pageDetail.startActivity(menuIntent);
                }
                break;
        }
    }
}
