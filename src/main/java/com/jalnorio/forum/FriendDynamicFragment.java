/*
 * Shows a pull-to-refresh feed of friends' posts (Dynamic objects) and keeps a per-account
 * DynamicDao copy of it. Network work runs on helper threads such as RefreshDynamicThread and
 * LoadMoreDynamicThread. requestDynamicList, for instance, reports only by posting to the static
 * handler, a FriendDynamicHandler built in onCreateView, so that method must run first.
 * parseDynamics appends fetched JSON to dynamicList and mirrors each item into the cache.
 * refreshList then pushes the list to the adapter and records lastPublishDate, the cursor for
 * later pulls. selectedIndex, commentInput and dynamicList are shared by the list, comment and
 * review code.
 */
package com.jalnorio.forum;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.account.ServerUrls;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.FindFriendActivity;
import com.jalnorio.fzxxnew.SendDynamicActivity;
import com.jalnorio.fzxxnew.cache.DynamicDao;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.DensityUtil;
import com.jalnorio.fzxxnew.course.FriendApi;
import com.jalnorio.fzxxnew.course.HttpUtil;
import com.jalnorio.fzxxnew.domain.Dynamic;
import com.jalnorio.fzxxnew.domain.Review;
import com.jalnorio.fzxxnew.view.AnimationWindow;
import com.jalnorio.fzxxnew.view.CommentDialog;
import com.jalnorio.fzxxnew.view.PromptDialog;

import java.lang.reflect.Field;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendDynamicFragment extends Fragment
        implements View.OnClickListener {

    /**
     * Static, so all instances share one handler; each onCreateView call replaces it, and anything
     * posted later reaches the most recently created FriendDynamicHandler.
     */
    public static Handler handler;
    public static boolean isFirstLoad;

    View rootView;
    PullToRefreshListView refreshListView;
    ListView listView;
    DynamicDao dynamicCache;
    LinearLayout emptyLayout;
    private ImageView menuButton;
    private ImageView editButton;
    private ImageButton backButton;
    private TextView titleView;
    private TextView writeText;
    private TextView emptyText;
    private ImageView hintIcon;
    private ImageView hintImage;
    FriendApi dynamicLoader;
    private DynamicAdapter adapter;
    CommentDialog commentDialog;
    EditText commentInput;
    Dialog dialog;
    private LinearLayout menuLayout;
    private AnimationWindow menuWindow;
    private ScaleAnimation showAnimation;
    private ScaleAnimation hideAnimation;
    ProgressBar progressBar;
    private RelativeLayout rootLayout;
    private int offset = 0;
    /**
     * Index into dynamicList of the post being commented on; -1 means none, and addReview reads it
     * directly, so it must hold a valid index before that call.
     */
    int selectedIndex = -1;
    private int pageSize = 20;
    int pageIndex = 1;
    /**
     * Only its size is read here. Above zero picks the "write a post" hint in updateWriteHint and
     * makes the write link open the post editor in onClick; zero picks the find-friends hint and
     * action.
     */
    ArrayList reviewList = new ArrayList();
    /**
     * Raw list of Dynamic: replaced by the cached rows in onCreateView, appended to by
     * parseDynamics and prepended to by onActivityResult.
     */
    ArrayList dynamicList = new ArrayList();
    /**
     * Paging cursor holding the publish time of the last listed post, set by refreshList; it
     * starts empty, so a refresh before any list fill passes "".
     */
    String lastPublishDate = "";
    int retryCount = 0;
    boolean loading = false;
    /**
     * True until the first refreshList call, which alone posts message 12.
     */
    boolean firstLayout = true;
    private boolean visible = true;
    boolean menuShown = false;
    boolean sending = false;
    int keyboardHeight = 0;
    private int listState = 0;

    static {
        isFirstLoad = true;
    }


    /**
     * new Handler() binds to the calling thread's Looper, so call this only on a thread that has
     * one. The same resource id is shown for an empty URI, while loading and on failure.
     */
    DisplayImageOptions buildImageOptions(int resId, Bitmap.Config config) {
        // Every load waits 1000 ms, decodes with power-of-two subsampling, and is cached both in
        // memory and on disk.
        return new DisplayImageOptions.Builder().showImageForEmptyUri(resId).showImageOnLoading(resId).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).showImageOnFail(resId).bitmapConfig(config).displayer(new SimpleBitmapDisplayer()).resetViewBeforeLoading(false).considerExifParams(false).delayBeforeLoading(1000).cacheInMemory(true).cacheOnDisk(true).handler(new Handler()).build();
    }

    final ArrayList getCachedDynamics() {
        ArrayList dynamics = new ArrayList();
        // A failing query is printed and swallowed, leaving the empty list, so callers see no rows
        // rather than an exception.
        try {
            dynamics = dynamicCache.queryDynamics();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dynamics;
    }

    /**
     * Adds the review to the post at selectedIndex, so -1 or a stale index makes the get throw.
     * The input is cleared and the adapter redrawn only after the add succeeds.
     */
    void addReview(Review review) {
        ((Dynamic) dynamicList.get(selectedIndex)).reviews.add(review);
        commentInput.setText("");
        adapter.notifyDataSetChanged();
    }

    void startActivityWithBundle(Class activityClass, Bundle bundle) {
        Intent intent = new Intent(getActivity(), activityClass);
        // The bundle travels as one extra under the key "data".
        intent.putExtra("data", bundle);
        startActivity(intent);
    }

    /**
     * Does blocking HTTP, so it belongs on a worker thread. Its outcome arrives only as handler
     * messages: what 0 with the response text, or what 4 with an error string for the user.
     */
    final void requestDynamicList(String loginId, int page, int perPage, String time, String type, ArrayList targetList) {
        ArrayList params = new ArrayList();
        // The time cursor is sent only for type "0"; a type "1" request carries no time parameter
        // at all.
        if ("0".equals(type)) {

            params.add(new BasicNameValuePair("time", time));
        }
        params.add(new BasicNameValuePair("loginToken", AppSession.currentUser.loginToken));
        params.add(new BasicNameValuePair("loginID", loginId));
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("pageSize", perPage + ""));
        params.add(new BasicNameValuePair("siteCode", AppSession.currentUser.sites[0].siteCode));

        try {
            // The logged URL masks the login token and leaves out the time parameter.
            AppLog.verbose("_request", ServerUrls.getDynamicsUrl + "?loginToken=***&loginID=" + loginId + "&pageSize=" + perPage + "&type=" + type + "&siteCode=" + AppSession.currentUser.sites[0].siteCode);
            String response = HttpUtil.sendRequest(ServerUrls.getDynamicsUrl, params, getActivity(), true);
            AppLog.writeLogFile("获取动态", response);
            // arg1 1 (type "1" with a non-blank response): the handler empties the list on the
            // main thread before parsing, so the list view never sees it change underneath.
            handler.obtainMessage(0, StringUtils.isNotBlank(response) && "1".equals(type) ? 1 : 0, 0, response).sendToTarget();

        } catch (ConnectTimeoutException e) {
            // Connect and socket timeouts share one timeout text. They are caught before the
            // general Exception branch, which sends a different message and also writes an error
            // log.
            handler.obtainMessage(4, "连接超时，请您稍候重试").sendToTarget();
        } catch (SocketTimeoutException e) {
            handler.obtainMessage(4, "连接超时，请您稍候重试").sendToTarget();
        } catch (Exception e) {
            handler.obtainMessage(4, "连接失败，请您稍候重试").sendToTarget();
            AppLog.error("FriendDongtaiFragment", e.toString());
        }
    }

    final void showDeleteDialog(String userId, String targetId, String type) {
        // Kept in a field so onResume can dismiss it if it is still showing.
        this.dialog = new Dialog(getActivity(), R.style.dialog);
        TextView deleteText = new TextView(getActivity());
        // -587202560 is 0xDD000000, black at about 87% opacity.
        deleteText.setTextColor(Color.WHITE);
        deleteText.setTextSize(20.0F);
        deleteText.setBackgroundColor(-587202560);
        deleteText.setText("删除");
        deleteText.setGravity(Gravity.CENTER);
        deleteText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setContentView(deleteText);
        // The text view fills the whole dialog, so a tap anywhere on it hands the three ids to
        // ItemActionListener.
        deleteText.setOnClickListener(new ItemActionListener(this, userId, targetId, type));
        Window window = this.dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        layoutParams.height = DensityUtil.dip2px(getActivity(), 45.0F);
        // The dialog is 80% of the screen width and 45 dp tall; e.g. a 1080 px wide screen gives
        // (int)(1080 * 0.8) = 864 px.
        layoutParams.width = (int) (metrics.widthPixels * 0.8D);
        layoutParams.alpha = 1.0F;
        window.setAttributes(layoutParams);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * One CommentDialog and its EditText are reused across calls, but the send listener is
     * replaced each time. Message 11 follows 100 ms later with arg1 = anchorY and arg2 = 1 for a
     * sub-comment, 0 otherwise. The list then selects row position + 1.
     */
    final void showCommentDialog(String dynamicId, String replyUserId, String replyUserName, int position, boolean replyToReview, final int unused, final int anchorY, final boolean isSubComment) {
        // Created once and reused, so its EditText is also fetched into commentInput only once.
        if (commentDialog == null)
            commentDialog = new CommentDialog(getActivity(), R.style.commentDialog);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Replaced on each call so a send goes to this call's post and reply user, not to those of
        // an earlier call.
        commentDialog.setOnBtClickListener(new CommentSubmitListener(this, dynamicId, replyUserId, replyUserName, isSubComment));
        if (commentInput == null)
            commentInput = commentDialog.getEditText();

        commentDialog.show();
        commentDialog.updateBtnFace(true);

        if (commentInput != null) {
            // The hint names the user being replied to; e.g. replyUserName "X" gives 回复X:.
            commentInput.setHint("回复" + replyUserName + ":");
            commentInput.requestFocus();
            // A new InputFocusListener replaces the previous one on every call.
            commentInput.setOnFocusChangeListener(new InputFocusListener(this));
            final Message msg=Message.obtain();
            msg.arg1=anchorY;
            msg.what=11;
            if (isSubComment){
                msg.arg2=1;
            }else
                msg.arg2=0;
            // The static handler must already exist from onCreateView, or this throws.
            handler.sendMessageDelayed(msg,100L);
        }

        if (listView != null)
            listView.setSelection(position + 1);
    }

    final void sendComment(String dynamicId, String content, String replyUserId, String replyUserName, boolean isAt) {
        // Each call starts its own SendDynamicThread carrying these arguments.
        new SendDynamicThread(this, dynamicId, content, replyUserId, replyUserName, isAt).start();
    }

    private void initAnimations() {
        // Scales vertically from zero to full height with the pivot at the top edge over 300 ms;
        // fillAfter keeps the final frame.
        this.showAnimation = new ScaleAnimation(1.0F, 1.0F, 0.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        showAnimation.setDuration(300L);
        showAnimation.setFillAfter(true);

        // The reverse: collapses toward the top edge over 300 ms and stays collapsed.
        this.hideAnimation = new ScaleAnimation(1.0F, 1.0F, 1.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        hideAnimation.setDuration(300L);
        hideAnimation.setFillAfter(true);
    }

    /**
     * Starts a RefreshDynamicThread with the given date string. Used by onCreateView and pull-down.
     */
    final void loadDynamicsPage(String publishDate) {
        new RefreshDynamicThread(this, publishDate).start();
    }

    final void showDeletePrompt(String userId, String dynamicId, String type) {
        PromptDialog promptDialog = new PromptDialog(getActivity(), R.style.dialog);
        promptDialog.setTitle("删除动态");
        promptDialog.setMessage("您确定要删除当前这条动态吗？");
        // The positive button hands the ids to PromptConfirmListener, which acts on the
        // confirmation.
        promptDialog.setPositiveButton("确定", new PromptConfirmListener(this, userId, dynamicId, type));
        promptDialog.setNegativeButton("取消", null);
        promptDialog.show();
    }

    /**
     * Looks everything up in rootView, so it needs the inflated layout; onCreateView calls it
     * right after inflating.
     */
    private void initViews() {
        this.rootLayout = ((RelativeLayout) this.rootView.findViewById(R.id.rl));
        this.backButton = ((ImageButton) this.rootView.findViewById(R.id.back));
        this.backButton.setOnClickListener(this);
        this.titleView = ((TextView) this.rootView.findViewById(R.id.title));
        this.menuButton = ((ImageView) this.rootView.findViewById(R.id.iv_menu));
        this.menuButton.setOnClickListener(this);
        this.editButton = ((ImageView) this.rootView.findViewById(R.id.iv_edit));
        this.editButton.setOnClickListener(this);
        this.menuLayout = ((LinearLayout) this.rootView.findViewById(R.id.ll_menu));
        this.refreshListView = ((PullToRefreshListView) this.rootView.findViewById(R.id.list));
        this.progressBar = ((ProgressBar) this.rootView.findViewById(R.id.bar));
        this.emptyText = ((TextView) this.rootView.findViewById(R.id.tv_none));
        this.emptyText.setText("暂无好友动态");
        this.emptyLayout = ((LinearLayout) this.rootView.findViewById(R.id.ll_none));
        this.hintImage = ((ImageView) this.rootView.findViewById(R.id.iv_none));
        this.hintIcon = ((ImageView) this.rootView.findViewById(R.id.iv_none1));
        this.writeText = ((TextView) this.rootView.findViewById(R.id.tv_write));
        this.writeText.setOnClickListener(this);
    }

    /**
     * Starts a LoadMoreDynamicThread with the given date string. Used by pull-up.
     */
    final void loadMoreDynamics(String publishDate) {
        new LoadMoreDynamicThread(this, publishDate).start();
    }

    final void praiseDynamic(String userId, String targetId, String type) {
        // The loader is built once with whatever handler exists at that moment and is not rebuilt
        // when onCreateView later assigns a new handler.
        if (dynamicLoader == null)
            dynamicLoader = new FriendApi(getActivity(), handler);
        new ReviewSendThread(this, userId, targetId, type).start();
    }

    private void loadFirstPage() {
        // Same lazy creation as in praiseDynamic, bound to the handler current at first use.
        if (dynamicLoader == null)
            this.dynamicLoader = new FriendApi(getActivity(), handler);
        new LoadFirstPageThread(this).start();
    }

    /**
     * Does nothing when success is false or info has no list. Each entry must carry dynamicID,
     * userPic, userName, userID, content, publishDate, isCanDel and comments. A missing one throws
     * JSONException and stops the loop, with earlier entries already added and cached.
     */
    final void parseDynamics(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        if (json.getBoolean("success")) {

            JSONObject result = json.getJSONObject("info");
            if (result.has("list")) {
                JSONArray dynamicArray = result.getJSONArray("list");
                int length = dynamicArray.length();
                int i = 0;
                while (i < length) {
                    JSONObject info = dynamicArray.getJSONObject(i);
                    String id = info.getString("dynamicID");
                    Dynamic dynamic = new Dynamic();
                    dynamic.id = id;
                    dynamic.userPic = info.getString("userPic");
                    dynamic.nick = info.getString("userName");
                    dynamic.userId = info.getString("userID");
                    dynamic.content = info.getString("content");
                    dynamic.time = info.getString("publishDate");
                    dynamic.isCanDel = info.getBoolean("isCanDel");

                    JSONArray imgInfo;

                    // Images and tagged friends are optional; each is kept both as raw JSON text
                    // and in parsed form.
                    if (info.has("imgArray")) {
                        imgInfo = info.getJSONArray("imgArray");
                        dynamic.imgArray = imgInfo.toString();
                        dynamic.initImageArray(imgInfo);
                    }
                    if (info.has("toFriends")) {
                        imgInfo = info.getJSONArray("toFriends");
                        dynamic.toFriends = imgInfo.toString();
                        dynamic.initAtFriend(imgInfo);
                    }

                    // The same variable is reused for the required comments array, also stored as
                    // raw text.
                    imgInfo = info.getJSONArray("comments");
                    dynamic.initComments(imgInfo);
                    dynamic.comments = imgInfo.toString();
                    // Appended without a duplicate check; a full refresh relies on the handler
                    // clearing the list first, as arg1 1 from requestDynamicList requests.
                    dynamicList.add(dynamic);
                    // Existing ids are updated in place, and new ones are inserted.
                    if (dynamicCache.existsDynamic(dynamic.id))
                        dynamicCache.updateDynamic(dynamic.id, dynamic);
                    else
                        dynamicCache.insertDynamic(dynamic);

                    // Runs after every entry, deleting cached rows whose ids are not yet in
                    // dynamicList. With cache {a,b,c} and a cleared list receiving [b,d], a and c
                    // are deleted after b, and once d is inserted the cache is {b,d}. Entries
                    // already in an uncleared list keep their rows.
                    syncDeletedDynamics();
                    i++;
                }
            }
            return;
        }
    }

    private void showMenu() {
        // While menuShown is set, further taps do nothing, so the menu opens again only after the
        // flag is cleared.
        if (!this.menuShown) {
            View menuView = View.inflate(getActivity(), R.layout.item_dt_menu, null);
            TextView findText = (TextView) menuView.findViewById(R.id.tv_find);
            TextView attentionText = (TextView) menuView.findViewById(R.id.tv_myatention);
            TextView fansText = (TextView) menuView.findViewById(R.id.tv_myfans);
            findText.setOnClickListener(new OpenFindFriendListener(this));
            attentionText.setOnClickListener(new OpenMyAttentionListener(this));
            fansText.setOnClickListener(new OpenMyFansListener(this));

            this.menuWindow = new AnimationWindow(menuView, getActivity());
            // The popup is anchored below and to the right of the root layout.
            menuWindow.showAsRightDown(rootLayout);

            this.menuShown = true;
            this.menuWindow.setOnDismissListener(new PopupDismissListener(this));
        }
    }

    /**
     * Linear scan by id, returning on the first match. A null id throws.
     */
    private boolean containsDynamic(String id) {
        boolean flag = false;
        for (Dynamic dynamic : (ArrayList<Dynamic>) dynamicList) {
            if (id.equals(dynamic.id)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(getActivity().INPUT_METHOD_SERVICE);
        // Does nothing until showCommentDialog has set commentInput.
        if (commentInput != null)
            imm.hideSoftInputFromWindow(commentInput.
                    getWindowToken(), 0);
    }

    final void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(getActivity().INPUT_METHOD_SERVICE);
        if (commentInput != null)
            imm.toggleSoftInputFromWindow(commentInput.getWindowToken(), 0, 2);
    }

    final void updateWriteHint() {
        if (reviewList.size() > 0) {
            this.hintIcon.setImageResource(R.drawable.write_ico);
            this.hintImage.setImageResource(R.drawable.write_wenzi2);
            this.writeText.setText("写个动态去");
        } else {
            this.hintIcon.setImageResource(R.drawable.write_ico2);
            this.hintImage.setImageResource(R.drawable.write_wenzi3);
            this.writeText.setText("帮我找到一起奋斗的小伙伴");
        }
    }

    final void refreshList() {
        if (dynamicList.size() > 0) {
            // The cursor for the next pull is the last element's time; e.g. with 20 posts it is
            // dynamicList.get(19).time.
            this.lastPublishDate = ((Dynamic) this.dynamicList.get(-1 + this.dynamicList.size())).time;
            this.emptyLayout.setVisibility(View.GONE);
        } else {
            // With nothing to show, the spinner is shown and a first page is fetched. The list
            // view still gets its adapter below.
            progressBar.setVisibility(View.VISIBLE);
            loadFirstPage();
        }
        if (adapter == null) {
            adapter = new DynamicAdapter(this, getActivity());
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        if (firstLayout) {
            // Posted once per fragment instance, 350 ms after the first fill.
            handler.sendEmptyMessageDelayed(12, 350L);
            firstLayout = false;
        }
    }

    private void syncDeletedDynamics() {
        // Reads every cached row on each call, then deletes those whose id is absent from
        // dynamicList. The null check guards only the delete, since getCachedDynamics swallows its
        // own failure.
        Iterator iterator = getCachedDynamics().iterator();
        while (iterator.hasNext()) {
            Dynamic dynamic = (Dynamic) iterator.next();
            if ((!containsDynamic(dynamic.id)) && (dynamicCache != null)) {
                dynamicCache.deleteDynamic(dynamic.id);
            }
        }
    }

    public int getResourceIdByName(String name) {
        int i = 0;
        try {
            // Reads the static R.drawable field with this name, whose value is the resource id.
            // Any failure, such as an unknown name, leaves the result at 0.
            Field field = R.drawable.class.getField(name);
            i = Integer.parseInt(field.get(null).toString());
        } catch (Exception e) {
            // unknown name: fall back to 0
        }
        return i;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 is the request code that onClick uses for SendDynamicActivity, and the result carries
        // the new post as the serializable extra "dy".
        if (requestCode == 11 && resultCode == getActivity().RESULT_OK) {
            Dynamic dynamic = (Dynamic) data.getExtras().getSerializable("dy");
            AppLog.debug("FriendDongtaiFragment", "动态:" + dynamic.toString());
            // Prepended so the new post shows at the top. refreshList then keeps lastPublishDate
            // on the last post, unless the list was empty, in which case this post becomes the
            // cursor.
            dynamicList.add(0, dynamic);
            refreshList();
        }
    }

    public void onClick(View v) {
        // default sits first, but Java still matches the case labels; any other id simply returns.
        switch (v.getId()) {
            default:
                return;
            case R.id.tv_write:
                // A non-empty reviewList makes the write link act like the edit button and open
                // SendDynamicActivity; otherwise it opens FindFriendActivity.
                if (reviewList.size() > 0) {
                    this.editButton.performClick();
                } else
                    startActivity(new Intent(getActivity(), FindFriendActivity.class));
                break;
            case R.id.iv_menu:
                showMenu();
                break;
            case R.id.iv_edit:
                Intent intent = new Intent(getActivity(), SendDynamicActivity.class);
                intent.putExtra("requestCode", 11);
                startActivityForResult(intent, 11);
                break;
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rebuilt on every view creation, replacing the static handler that worker code posts to.
        handler = new FriendDynamicHandler(this);
        if (AppSession.currentUser == null) {
            AppSession.loadAccount(getActivity());
        }
        if (StringUtils.isNotBlank(AppSession.accountName)) {
            // The DAO is reopened only when none exists or it is bound to a different account
            // name.
            if ((this.dynamicCache == null) || (!AppSession.accountName.equals(this.dynamicCache.getUserId())))
                this.dynamicCache = new DynamicDao(getActivity(), AppSession.accountName);
        }

        // rootView is kept across view re-creations, and only the first call inflates and wires
        // it.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_dongtai_friend, container, false);
            initViews();
            initAnimations();
            this.progressBar.setVisibility(View.VISIBLE);
            this.refreshListView.setOnRefreshListener(new FriendDynamicRefreshListener(this));
            this.listView = ((ListView) this.refreshListView.getRefreshableView());
            this.listView.setOnItemClickListener(new ListItemClickListener(this));
            this.listView.setOnScrollListener(new ListScrollListener(this));
            // Cached posts are shown at once without a network call; with an empty cache, a
            // refresh runs with the current cursor.
            if (this.dynamicCache.getDynamicCount() > 0) {
                this.dynamicList = getCachedDynamics();
                refreshList();
                this.progressBar.setVisibility(View.GONE);
            } else {
                loadDynamicsPage(this.lastPublishDate);
            }
        } else {

            // A reused rootView may still sit in its old parent; clearing that parent's children
            // lets it be returned and attached again.
            ViewGroup parent = (ViewGroup) this.rootView.getParent();
            if (parent != null) parent.removeAllViewsInLayout();
        }

        // Registered on every call, for new and reused views alike.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardHeightListener(this));
        return this.rootView;
    }

    public void onPause() {
        super.onPause();
        // Page tracking paired with onPageStart in onResume.
        MobclickAgent.onPageEnd("FriendDongtaiFragment");
        if (false)
            this.menuWindow.dis();
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FriendDongtaiFragment");
        // Dialogs still open when the fragment was paused are closed on return.
        if ((commentDialog != null) && commentDialog.isShowing())
            commentDialog.dismiss();
        if ((dialog != null) && dialog.isShowing())
            dialog.dismiss();

        // Reloads the account if the session has no current user.
        if (AppSession.currentUser == null)
            AppSession.loadAccount(getActivity());
    }
}
