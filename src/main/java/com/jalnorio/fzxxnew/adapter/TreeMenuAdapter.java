/*
 * Drives a tree-shaped side menu from two fields: rootItem, the expanded top-level node, and
 * selectedItem, the highlighted node, which updateView uses to draw each row. Clicking a branch
 * selects it and passes the click to the base class. Clicking a leaf selects it and swaps the
 * content fragment of a LeftAndRightActivity. pageNumber and pageSize are used as drawable ids for
 * the arrow, and pageTotal is used as the text margin.
 */
package com.jalnorio.fzxxnew.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.jalnorio.forum.ArticleListFragment;
import com.jalnorio.forum.WebFragment;
import com.jalnorio.fzxxnew.LeftAndRightActivity;
import com.jalnorio.tree.treeview.AbstractTreeViewAdapter;
import com.jalnorio.tree.treeview.TreeNodeInfo;
import com.jalnorio.tree.treeview.TreeStateManager;

public class TreeMenuAdapter extends AbstractTreeViewAdapter {

    private PageInfo rootItem;
    private PageInfo selectedItem;

    public TreeMenuAdapter(Activity activity,
                           TreeStateManager treeStateManager,
                           int numberOfLevels) {
        super(activity, treeStateManager, numberOfLevels);
        // When the first row has children, it becomes the root and the second row starts selected;
        // otherwise the first row starts selected. Any exception from these lookups is swallowed
        // and leaves the fields null.
        try {
            if (getTreeNodeInfo(0).isWithChildren()) {
                rootItem = (PageInfo) getTreeId(0);
                selectedItem = (PageInfo) getTreeId(1);
            } else {
                selectedItem = (PageInfo) getTreeId(0);
            }
        } catch (Exception e) {
        }
    }

    private void showFragment(Fragment fragment) {
        // Hosts other than LeftAndRightActivity are ignored.
        if (getActivity() == null || !(getActivity() instanceof LeftAndRightActivity)) return;
        LeftAndRightActivity m = (LeftAndRightActivity) getActivity();
        m.switchContent(fragment);
    }

    private void openMenuItem(PageInfo item) {
        int type = item.getStatus();
        String param = item.getMessage();
        String title = item.getTitle();
        String detailRequest = item.summary;
        // A message of "single" opens the item's url in a WebFragment. Any other message, null
        // included, opens an article list with the status as its type (status 3 becomes "3") and
        // the summary as the detail request.
        if (param != null && param.equals("single")) {
            showFragment(WebFragment.newInstance(item.title, item.url));
        } else {
            showFragment(ArticleListFragment.newInstance(title, com.jalnorio.account.InsideServerUrls.getArticleListUrl, String.valueOf(type), detailRequest));
        }
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public View getNewChildView(TreeNodeInfo treeNodeInfo) {
        final View viewLayout = getActivity().getLayoutInflater().inflate(R.layout.tree_item, null);
        return updateView(viewLayout, treeNodeInfo);
    }

    @Override
    public void handleItemClick(View view, Object id) {
        PageInfo item = (PageInfo) id;
        TreeNodeInfo treeNodeInfo = getManager().getNodeInfo(item);
        // A level-0 branch becomes the new rootItem.
        if (treeNodeInfo.isWithChildren()) {
            if (treeNodeInfo.getLevel() == 0) {
                rootItem = item;
            }
            selectedItem = item;
            super.handleItemClick(view, id);
        } else {
            // A leaf gets no base-class click handling; after its page opens, the tree state is
            // refreshed.
            selectedItem = item;
            openMenuItem(item);
            getManager().refresh();
        }
    }

    @Override
    public View updateView(View view, TreeNodeInfo treeNodeInfo) {

        final TextView nameTextView = (TextView) view.findViewById(R.id.text);
        final ImageView expandable = (ImageView) view.findViewById(R.id.iv_arr);
        LinearLayout llMenu = (LinearLayout) view.findViewById(R.id.ll_menu_item);
        PageInfo clickTreeNodeIdPageInfo;
        //set selected item
        if (treeNodeInfo.getId().equals(selectedItem)) {
            clickTreeNodeIdPageInfo = (PageInfo) treeNodeInfo.getId();
            nameTextView.setTextColor(Color.WHITE);
            llMenu.setBackgroundResource(R.drawable.menucurr_530_10);
        } else {
            clickTreeNodeIdPageInfo = (PageInfo) treeNodeInfo.getId();
            nameTextView.setTextColor(0xff4f4f4f);
            llMenu.setBackgroundResource(R.drawable.setting_click);
        }
        //set text
        nameTextView.setText(clickTreeNodeIdPageInfo.getTitle());
        // A zero pageNumber hides the arrow; otherwise the value is the arrow drawable for every
        // case except the expanded root.
        if (clickTreeNodeIdPageInfo.getPageNumber() != 0) {
            PageInfo item;
            expandable.setVisibility(View.VISIBLE);
            if (treeNodeInfo.isExpanded()) {
                item = (PageInfo) treeNodeInfo.getId();
                if (item.equals(rootItem)) {
                    // The expanded root shows its pageSize drawable, which is replaced by a dark
                    // down arrow when another row is selected.
                    expandable.setImageResource(item.getPageSize());
                    if (!item.equals(selectedItem)) {
                        expandable.setImageResource(R.drawable.darkarr_down_88_88);
                    }
                } else {
                    // An expanded level-0 node other than rootItem has its children collapsed
                    // while it is drawn.
                    if (treeNodeInfo.getLevel() == 0) {
                        getManager().collapseChildren(clickTreeNodeIdPageInfo);
                    }
                    expandable.setImageResource(item.getPageNumber());
                }
            } else {
                expandable.setImageResource(clickTreeNodeIdPageInfo.getPageNumber());
            }
        } else {
            expandable.setVisibility(View.GONE);
        }
        //set left margin of the text
        if (clickTreeNodeIdPageInfo.pageTotal != 0) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) nameTextView.getLayoutParams();
            lp.setMargins(clickTreeNodeIdPageInfo.pageTotal, 0, 0, 0);
            nameTextView.setLayoutParams(lp);
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) nameTextView.getLayoutParams();
            lp.setMargins(48, 0, 0, 0);
            nameTextView.setLayoutParams(lp);
        }
        return view;
    }
}
