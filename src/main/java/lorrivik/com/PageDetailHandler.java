/*
 * Turns the numeric codes posted by the detail page's worker threads into UI updates on
 * PageDetail. It holds the page only through a weak reference, so pending messages don't keep a
 * finished page alive and are dropped once it is collected. Codes 6 and 4 rebuild the page's menus
 * list from server or cached JSON and then start the download thread. Codes 8 and 9 open the
 * course or the record page, and the rest toggle the loading bar, the tree and the sync steps. Any
 * exception, bad JSON included, is logged and ends that message.
 */
package lorrivik.com;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.LoadingDialog;
import com.jalnorio.fzxxnew.domain.Menu;
import com.jalnorio.ims.CourseTreeAdapter;

import java.lang.ref.WeakReference;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

class PageDetailHandler extends Handler {
    private final WeakReference detailRef;

    PageDetailHandler(PageDetail detail) {
        this.detailRef = new WeakReference(detail);
    }

    public void handleMessage(Message message) {
        PageDetail detail = (PageDetail) this.detailRef.get();
        if (detail == null) {
            return;
        }
        super.handleMessage(message);
        try {
            switch (message.what) {
                default:
                    break;
                case 6:
                    detail.loadingBar.setVisibility(View.GONE);
                    String menuJson = (String) message.obj;
                    // Blank text or an empty object {} counts as no menu data: the bar is hidden,
                    // and the cache and the list stay as they were.
                    if ((!StringUtils.isNotBlank(menuJson)) || ("{}".equals(menuJson)))
                        break;
                    // cache the menu list so it can be shown when offline
                    if (detail.userRecord != null)
                        if (detail.userRecord.getMenuInfo(detail.courseInfo.key).isEmpty()) {
                            detail.userRecord.insertMenu(detail.courseInfo.key, menuJson);
                        } else {
                            detail.userRecord.updateMenuInfo(detail.courseInfo.key, menuJson);
                        }
                    JSONArray menuArray = new JSONArray(menuJson);
                    int menuCount = menuArray.length();
                    // The list is emptied and buildMenus runs before the server entries are
                    // appended, so those entries follow whatever buildMenus adds.
                    detail.menus.clear();
                    detail.buildMenus();
                    // The loop ends only by returning after the last item, so this case never
                    // falls into case 8. For example, three items append three Menus and then
                    // startDownloadThread runs once. A missing menuId, menuIoc or menuName key
                    // throws, which leaves the list partly filled and skips the download thread.
                    for (int i = 0; ; i++) {
                        if (i >= menuCount) {
                            detail.startDownloadThread();
                            return;
                        }
                        JSONObject item = menuArray.getJSONObject(i);
                        Menu menu = new Menu();
                        menu.menuId = item.getString("menuId");
                        menu.menuIoc = item.getString("menuIoc");
                        menu.menuName = item.getString("menuName");
                        detail.menus.add(menu);
                    }
                case 8:
                    String recordJson = (String) message.obj;
                    detail.loadingBar.setVisibility(View.GONE);
                    // A blank reply or an empty array [] is reported as a fetch failure that asks
                    // for offline caching first.
                    if ((!StringUtils.isNotBlank(recordJson)) || ("[]".equals(recordJson))) {
                        detail.loadingBar.setVisibility(View.GONE);
                        Toast.makeText(detail, "获取学习记录失败...请先离线缓存", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The reply must be an object whose success is true. A missing success key
                    // throws and is only logged.
                    if (!new JSONObject(recordJson).getBoolean("success")) {
                        detail.loadingBar.setVisibility(View.GONE);
                        Toast.makeText(detail, "获取学习记录失败...", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // arg1 of 1 opens in ims mode and 0 opens in normal mode; any other value
                    // opens nothing.
                    if (message.arg1 == 1)
                        detail.openCourse(recordJson, true);
                    else if (message.arg1 == 0)
                        detail.openCourse(recordJson, false);
                    break;
                case 5:
                    detail.loadingBar.setVisibility(View.GONE);
                    AppLog.error("PageDetail", message.obj.toString());
                    break;
                // On a network failure this shows a toast, then falls back to the menu JSON cached
                // by case 6 when there is any.
                case 4:
                    detail.loadingBar.setVisibility(View.GONE);
                    Toast.makeText(detail, "网络不给力哦...", Toast.LENGTH_SHORT).show();
                    // fall back to the cached menu list
                    if ((detail.userRecord != null) && (!detail.userRecord.getMenuInfo(detail.courseInfo.key).isEmpty())) {
                        String cachedJson = detail.userRecord.getMenuInfo(detail.courseInfo.key);
                        detail.menus.clear();
                        JSONArray cachedArray = new JSONArray(cachedJson);
                        int cachedCount = cachedArray.length();
                        detail.menus.clear();
                        detail.buildMenus();
                        // This is the same rebuild as case 6, and returning at the end keeps
                        // control out of case 1. With no cache, the break below applies instead.
                        for (int i = 0; ; i++) {
                            if (i >= cachedCount) {
                                detail.startDownloadThread();
                                return;
                            }
                            JSONObject item = cachedArray.getJSONObject(i);
                            Menu menu = new Menu();
                            menu.menuId = item.getString("menuId");
                            menu.menuIoc = item.getString("menuIoc");
                            menu.menuName = item.getString("menuName");
                            detail.menus.add(menu);
                        }
                    } else {
                        break;
                    }
                case 1:
                    // selectNextItem returns true when a next item was chosen. False means the
                    // current leaf was the last one, so a toast shows and 312 is posted to start
                    // the sync.
                    if (detail.selectNextItem(CourseTreeAdapter.currentLeaf))
                        break;
                    Toast.makeText(detail, "已到达最后一节", Toast.LENGTH_SHORT).show();
                    PageDetail.messageHandler.sendEmptyMessage(312);
                    break;
                case 17:
                    LoadingDialog.dismissDialog();
                    detail.loadingBar.setVisibility(View.GONE);
                    break;
                case 18:
                    LoadingDialog.dismissDialog();
                    detail.loadingBar.setVisibility(View.GONE);
                    break;
                case 11:
                    // 11 restores the last position and then hides the bar, while 14 shows the bar
                    // before restoring.
                    AppLog.error("PageDetail", "打开课程的时间11：" + System.currentTimeMillis());
                    detail.restoreLastPosition();
                    detail.loadingBar.setVisibility(View.GONE);
                    break;
                case 14:
                    AppLog.error("PageDetail", "打开课程的时间14：" + System.currentTimeMillis());
                    detail.loadingBar.setVisibility(View.VISIBLE);
                    detail.restoreLastPosition();
                    break;
                case 13:
                    detail.loadingBar.setVisibility(View.GONE);
                    // 13 and 10 both start loading, with false and true; 13 hides the bar and 10
                    // shows it.
                    detail.startLoading(false);
                    break;
                case 10:
                    detail.loadingBar.setVisibility(View.VISIBLE);
                    detail.startLoading(true);
                    break;
                case 312:
                    detail.startSync();
                    break;
                case 310:
                    // 310 arrives from LoadThread after the course loader has reloaded.
                    detail.updateProgress();
                    break;
                case 315:
                    detail.reloadProgress();
                    break;
                case 9:
                    detail.loadingBar.setVisibility(View.GONE);
                    Intent recordIntent = new Intent();
                    recordIntent.putExtra("courseName", detail.courseInfo.title);
                    recordIntent.putExtra("percent", detail.courseInfo.description);
                    // fromImsStu is added only when arg1 is 1, and the record page's result comes
                    // back under request code 2.
                    if (message.arg1 == 1)
                        recordIntent.putExtra("fromImsStu", true);
                    recordIntent.setClass(detail, PageRecordNew.class);
                    detail.startActivityForResult(recordIntent, 2);
                    break;
                case 4105:
                    detail.initTreeView();
                    break;
            }
        } catch (Exception exception) {
            AppLog.error("PageDetail", exception.toString());
        }
    }
}
