/*
 * Applies the results of homework network calls to a HomeworkFragment's lists, reading and writing
 * the fragment's fields directly, so it has to receive messages on the UI thread. Message.what
 * selects the outcome. Codes 0–5 and 12–13 concern the main homework list (load, create, delete,
 * update), and codes 6–11 concern the inner list (load, submit, delete). Each failure code is one
 * above its partner. For result codes 2, 4, 8, 10 and 12, arg1 == 1 means success; any other value
 * means obj carries the text to show in a toast.
 */
package com.jalnorio.forum;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jalnorio.fzxxnew.adapter.HomeworkItemAdapter;
import com.jalnorio.fzxxnew.adapter.HomeworkPhoneAdapter;

import java.lang.ref.WeakReference;

class HomeworkHandler extends Handler {
    /**
     * Held weakly, so a pending message does not keep a destroyed fragment alive; once the
     * fragment is cleared, messages are dropped.
     */
    private final WeakReference fragmentRef;

    HomeworkHandler(HomeworkFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        HomeworkFragment fragment = (HomeworkFragment) this.fragmentRef.get();
        if (fragment != null) {
            super.handleMessage(msg);
            // Any exception from the updates below, such as a null obj or an out-of-range
            // position, is caught and discarded, leaving the UI as far as it got.
            try {
                // The spinner is hidden for every message before the switch, including codes that
                // have no case.
                fragment.progressBar.setVisibility(View.GONE);
                switch (msg.what) {
                    case 0:/** 加载homeworkList成功 */
                        if (fragment.refreshing) {
                            fragment.refreshing = false;
                            fragment.pullListView.onRefreshComplete();
                        }
                        // The adapter is built on the first successful load; later loads only
                        // notify it that homeworkList changed.
                        if (fragment.listAdapter == null) {
                            fragment.listAdapter = new HomeworkPhoneAdapter(fragment.getActivity(), fragment.homeworkList, fragment.isPad);
                            fragment.listView.setAdapter(fragment.listAdapter);
                        } else {
                            fragment.listAdapter.notifyDataSetChanged();
                        }
                        // tipText is the empty-list hint, shown exactly when the loaded list has
                        // no items.
                        if (fragment.homeworkList.isEmpty()) {
                            fragment.tipText.setVisibility(View.VISIBLE);
                        } else {
                            fragment.tipText.setVisibility(View.GONE);
                        }
                        break;
                    case 1:/** 加载homeworkList失败 */
                        if (fragment.refreshing) {
                            fragment.refreshing = false;
                            fragment.pullListView.onRefreshComplete();
                        }
                        // A failed load rolls the page counter back with 1 as the floor: page 3
                        // becomes 2, and page 1 stays 1.
                        if (fragment.page > 1) fragment.page--;
                        Toast.makeText(fragment.getActivity(), "获取作业列表错误，请稍后重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:/** 新建作业结束 */
                        // On success the main list restarts at page 1 and reloads.
                        if (msg.arg1 == 1) {
                            fragment.page = 1;
                            fragment.loadHomework(true);
                        } else {
                            Toast.makeText(fragment.getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 3:/** 新建作业结束 */
                        Toast.makeText(fragment.getActivity(), "新建作业错误，请稍后重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 4:/** 删除作业结束 */
                        if (msg.arg1 == 1) {
                            // arg2 is taken as the position of the deleted item, so it must still
                            // match homeworkList's order when this message arrives.
                            fragment.homeworkList.remove(msg.arg2);
                            fragment.listAdapter.notifyDataSetChanged();
                            if (fragment.homeworkList.isEmpty()) {
                                fragment.tipText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Toast.makeText(fragment.getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 5:/** 删除作业结束 */
                        Toast.makeText(fragment.getActivity(), "删除作业错误，请稍后重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 6:/** 加载homeworkList成功 */
                        if (fragment.refreshing) {
                            fragment.refreshing = false;
                            fragment.secondPullListView.onRefreshComplete();
                        }
                        // Results are applied only when obj equals the current searchKey, so a
                        // reply for an older search key does not refresh the inner adapter.
                        if (msg.obj.toString().equals(fragment.searchKey)) {
                            if (fragment.innerAdapter == null) {
                                fragment.innerAdapter = new HomeworkItemAdapter(fragment.getActivity(), fragment.innerList, fragment.isPad);
                                fragment.secondListView.setAdapter(fragment.innerAdapter);
                            } else {
                                fragment.innerAdapter.notifyDataSetChanged();
                            }
                            // For the inner list an empty result gives a toast rather than the
                            // tipText hint.
                            if (fragment.innerList.isEmpty()) {
                                Toast.makeText(fragment.getActivity(), "暂无已提交作业", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case 7:/** 加载homeworkList失败 */
                        if (fragment.refreshing) {
                            fragment.refreshing = false;
                            fragment.secondPullListView.onRefreshComplete();
                        }
                        // Same rollback as code 1, applied to innerPage: innerPage 2 becomes 1,
                        // and 1 stays 1.
                        if (fragment.innerPage > 1) fragment.innerPage--;
                        Toast.makeText(fragment.getActivity(), "获取作业列表错误，请稍后重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 8:/** 提交作业结束 */
                        if (msg.arg1 == 1) {
                            // A successful submit restarts the inner list at page 1 and reloads
                            // it.
                            fragment.innerPage = 1;
                            fragment.loadInnerHomework(true);
                        } else {
                            Toast.makeText(fragment.getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 9:/** 提交作业结束 */
                        Toast.makeText(fragment.getActivity(), "提交作业错误，请稍后重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 10:/** 删除作业结束 */
                        if (msg.arg1 == 1) {
                            // As in code 4, arg2 is the item's position, here in innerList; no
                            // empty hint is shown afterwards.
                            fragment.innerList.remove(msg.arg2);
                            fragment.innerAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(fragment.getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 11:/** 删除作业结束 */
                        Toast.makeText(fragment.getActivity(), "删除作业出错，请稍后重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 12:/** 修改作业结束 */
                        // A successful update reloads the main list from page 1, the same as code
                        // 2.
                        if (msg.arg1 == 1) {
                            fragment.page = 1;
                            fragment.loadHomework(true);
                        } else {
                            Toast.makeText(fragment.getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 13:/** 修改作业结束 */
                        Toast.makeText(fragment.getActivity(), "更新作业出错，请稍后重试", Toast.LENGTH_SHORT).show();
                        break;
                }
            } catch (Exception e) {
            }
        }
    }
}
