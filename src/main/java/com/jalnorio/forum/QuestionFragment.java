/*
 * Shows a course's questions and, on tap, one question with its replies, swapping between two
 * layouts inside one root view; users can post, delete and page through both lists. Requests go
 * through a QaLoader built with the fragment's WeakMessageHandler, which writes results back into
 * the package-private lists, page counters, refreshing flags and adapters kept here. The progress
 * bar works as a busy flag: requests show it, the handler hides it on every message, and several
 * taps are ignored while it is visible. Create the fragment through newInstance, because onCreate
 * reads its arguments.
 */
package com.jalnorio.forum;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.fzxxnew.adapter.QuestionListAdapter;
import com.jalnorio.fzxxnew.course.DataBean;
import com.jalnorio.fzxxnew.course.QaLoader;
import com.jalnorio.ims.adapter.ReplyListAdapter;

import java.util.LinkedList;
import java.util.List;

public class QuestionFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept across view re-creation so the same widgets and listeners are reused instead of being
     * inflated again.
     */
    private View rootView;
    private ImageButton backButton;

    // 问题列表
    private View listLayout; // 包含 listView 的 layout
    private ImageButton askButton; // 提问
    PullToRefreshListView questionList; // 该列表是 PullToRefreshListView
    ListView questionListView; // questionList.getRefreshableView()
    /**
     * Handed to questionAdapter when that adapter is created, and afterwards changed in place and
     * followed by notifyDataSetChanged.
     */
    List questions = new LinkedList(); // DataBean 的列表，与 questionListView
                                       // 绑定
    QuestionListAdapter questionAdapter = null;
    /**
     * 1-based page sent with each question request. It is reset to 1 on refresh, raised by a pull
     * and lowered again by the handler's code 1 case.
     */
    int questionPage = 1;// 当前页数
    private int pageSize = 20;// 每页显示多少条

    // 提问对话框
    Dialog topicDialog;
    EditText topicTitleEdit, topicContentEdit, topicKeyEdit;
    TextView countView;
    private Button confirmButton;
    private Button cancelButton;
    
    /**
     * Spinner labels; the chosen index becomes selectedType through TypeSelectListener.
     */
    private String[] typeNames = { "\u5b66\u672f\u6027\u95ee\u9898", "\u975e\u5b66\u672f\u6027\u95ee\u9898" };
    // 0 学术性问题  1 非学术性问题
    private Spinner typeSpinner;  //问题类型选择
    private ArrayAdapter typeAdapter; 
    /**
     * Question type sent with a new topic, either "0" or "1" from the spinner; it starts as "0".
     */
    String selectedType = "0";

    // 回复列表
    private View detailLayout; // 包含 replyListView 的 layout
    private TextView titleView, createTimeView, creatorView, contentView;
    ImageView listTopIcon; // 当回复列表不为空时，显示在顶部
    PullToRefreshListView replyList; // 该列表是 PullToRefreshListView
    ListView replyListView; // replyList.getRefreshableView()
    List replies = new LinkedList(); // DataBean 的列表
    ReplyListAdapter replyAdapter = null;
    /**
     * Same paging rules as questionPage, applied to replies of the open question.
     */
    int replyPage = 1;// 当前页数
    private int replyPageSize = 20;// 每页显示多少条
    private ImageButton fbackButton, freplyButton; // fback 返回列表，freply
                                                   // 显示发送区域
    View sendLayout; // 发送区域
    private EditText replyInput;
    private Button sendButton;

    /**
     * Set by the pull-to-refresh listeners and cleared by the handler, which then calls
     * onRefreshComplete on the matching list.
     */
    boolean isQuestionRefreshing = false, isReplyRefreshing = false;
    /**
     * questionId is the question open in the detail pane, set in showQuestionDetail; ownerId is
     * the course id from the arguments and goes with every request.
     */
    String questionId, ownerId;
    QaLoader questionRequester;
    Handler messageHandler; // 以弱引用持有本 Fragment
    /**
     * Visible while a request is in flight; the handler hides it on every message it receives.
     */
    ProgressBar progressBar;
    TextView emptyTipView; // 问题列表为空时显示
    boolean isPad;

    /**
     * Packs the pad flag and course id into the arguments that onCreate reads, so they survive the
     * framework re-creating the fragment.
     */
    public static QuestionFragment newInstance(boolean isPad, String courseId) {
        QuestionFragment fragment = new QuestionFragment();
        Bundle args = new Bundle();
        args.putBoolean("isPad", isPad);
        args.putString("id", courseId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The arguments are read without a null check, so the fragment has to come from
        // newInstance; a missing pad flag counts as true.
        isPad = args.getBoolean("isPad", true);
        ownerId = args.getString("id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Only the first call inflates and wires the views; later calls reuse rootView.
        if (rootView == null) {
            rootView = inflater.inflate(
                    com.tsinghua.helper.R.layout.q_fragment_phone, container,
                    false);
            backButton = (ImageButton) rootView
                    .findViewById(com.tsinghua.helper.R.id.back);
            backButton.setOnClickListener(this);
            listLayout = rootView
                    .findViewById(com.tsinghua.helper.R.id.layout_1);
            detailLayout = rootView
                    .findViewById(com.tsinghua.helper.R.id.layout_2);
            sendLayout = rootView
                    .findViewById(com.tsinghua.helper.R.id.send_layout);
           
            titleView = (TextView) rootView
                    .findViewById(com.tsinghua.helper.R.id.title);
            creatorView = (TextView) rootView
                    .findViewById(com.tsinghua.helper.R.id.creator);
            createTimeView = (TextView) rootView
                    .findViewById(com.tsinghua.helper.R.id.creat_time);
            contentView = (TextView) rootView
                    .findViewById(com.tsinghua.helper.R.id.content);
            listTopIcon = (ImageView) rootView
                    .findViewById(com.tsinghua.helper.R.id.list_top);
            replyList = (PullToRefreshListView) rootView
                    .findViewById(com.tsinghua.helper.R.id.detail_list);
            replyList
                    .setOnRefreshListener(new DetailRefreshListener(this));
            replyListView = (ListView) replyList.getRefreshableView();
            replyListView
                    .setOnItemLongClickListener(new DetailLongClickListener(this));
            fbackButton = (ImageButton) rootView
                    .findViewById(com.tsinghua.helper.R.id.fback);
            fbackButton.setOnClickListener(this);
            freplyButton = (ImageButton) rootView
                    .findViewById(com.tsinghua.helper.R.id.freply);
            freplyButton.setOnClickListener(this);
            sendButton = (Button) rootView
                    .findViewById(com.tsinghua.helper.R.id.send);
            sendButton.setOnClickListener(this);
            replyInput = (EditText) rootView
                    .findViewById(com.tsinghua.helper.R.id.edit);
            // The handler must exist before questionRequester is built below, because the loader
            // receives it.
            messageHandler = new WeakMessageHandler(this);
            emptyTipView = (TextView) rootView
                    .findViewById(com.tsinghua.helper.R.id.tip);
            progressBar = (ProgressBar) rootView
                    .findViewById(com.tsinghua.helper.R.id.bar);
            questionList = (PullToRefreshListView) rootView
                    .findViewById(com.tsinghua.helper.R.id.list);
            questionList.setOnRefreshListener(new QuestionRefreshListener2(this));
            questionListView = (ListView) questionList.getRefreshableView();
            questionListView
                    .setOnItemClickListener(new QuestionClickListener(this));
            questionListView
                    .setOnItemLongClickListener(new QuestionLongClickListener(this));
            // Depends on ownerId from onCreate and on the handler created above.
            questionRequester = new QaLoader(messageHandler, ownerId, getActivity());
            askButton = (ImageButton) rootView
                    .findViewById(com.tsinghua.helper.R.id.ask);
            askButton.setOnClickListener(new AskClickListener(this));
        } else {
            // A reused rootView may still be attached to its previous container, and a view cannot
            // be added to a second parent, so that old parent is emptied first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeAllViewsInLayout();
            }
        }
        // Loads only while no question adapter exists yet, so returning to an already built view
        // does not fetch again.
        loadQuestions(false);
        return rootView;
    }

    /**
     * Builds the dialog, spinner and buttons once on first use. On every call it clears the three
     * fields, focuses the keyword field and shows the dialog.
     */
    final void showTopicDialog() {
        if (topicDialog == null) {
            topicDialog = new Dialog(getActivity(),
                    com.tsinghua.helper.R.style.dialog);
            View view = View.inflate(getActivity(),
                    com.tsinghua.helper.R.layout.topic_dialog, null);
            topicDialog.setContentView(view);
            topicKeyEdit = (EditText) view
                    .findViewById(com.tsinghua.helper.R.id.key);
            
            typeSpinner = (Spinner) view
                    .findViewById(com.tsinghua.helper.R.id.type);
            typeAdapter = new ArrayAdapter(getActivity(),
                    android.R.layout.simple_spinner_item, typeNames);
            typeAdapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);
          	typeSpinner.setAdapter(typeAdapter);
      		typeSpinner.setOnItemSelectedListener(new TypeSelectListener(this));
            
            topicTitleEdit = (EditText) view
                    .findViewById(com.tsinghua.helper.R.id.title);
            topicContentEdit = (EditText) view
                    .findViewById(com.tsinghua.helper.R.id.edit);
            // textWatcher is a field initialised when the fragment is constructed, so it is
            // already set here.
            topicContentEdit.addTextChangedListener(textWatcher);
            countView = (TextView) view
                    .findViewById(com.tsinghua.helper.R.id.num);
            confirmButton = (Button) view
                    .findViewById(com.tsinghua.helper.R.id.btn1);
            cancelButton = (Button) view
                    .findViewById(com.tsinghua.helper.R.id.btn2);
            confirmButton.setOnClickListener(new SubmitTopicListener(this));
            cancelButton.setOnClickListener(new CancelTopicListener(this));
        }
        topicTitleEdit.setText("");
        // Clearing the content also runs LengthTextWatcher, which resets the counter to 0/200.
        topicContentEdit.setText("");
        topicKeyEdit.setText("");
        topicKeyEdit.requestFocus();
        topicDialog.show();
    }
    
    
    /**
     * Caps the topic content at 200 characters and updates countView.
     */
    private TextWatcher textWatcher = new LengthTextWatcher(this); 

    

    /**
     * Starts again from page 1, so the handler's page-1 case replaces the list instead of
     * appending to it.
     */
    final void refreshQuestions() {
        progressBar.setVisibility(View.VISIBLE);
        questionPage = 1;
        questionRequester.startLoadQuestionList(questionPage, pageSize);
    }

    /**
     * Page 1 makes the handler replace the replies, for example after a new reply has been posted.
     */
    final void refreshReplies() {
        progressBar.setVisibility(View.VISIBLE);
        replyPage = 1;
        loadReplies();
    }

    /**
     * Back action for the host. From the detail pane it returns to the question list through the
     * fback click path, which is still blocked while the progress bar shows; otherwise it takes
     * the back button path, which finishes the activity.
     */
    public void triggerBack() {
        if (detailLayout.getVisibility() == View.VISIBLE) {
            fbackButton.performClick();
        } else {
            backButton.performClick();
        }
    }

    /**
     * With force true (code 20, after a pull) it requests questionPage even when the list is
     * already built. The progress bar only appears for the very first load.
     */
    void loadQuestions(boolean force) {
        if (questionAdapter == null || force) {
            if (questionAdapter == null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            questionRequester.startLoadQuestionList(questionPage, pageSize);
        }
    }

    /**
     * Requests page replyPage of the replies to questionId; callers set replyPage first, to 1 for
     * a fresh list or one higher for a pull.
     */
    final void loadReplies() {
        questionRequester.startLoadAnswerList(replyPage, replyPageSize, ownerId,
                questionId);
    }

    /**
     * Switches to the detail pane, fills the header from the DataBean and loads the first page of
     * its replies. On pads the author and time lines get text prefixes; on phones the author is
     * tab-indented.
     */
    void showQuestionDetail(DataBean question) {
        listLayout.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);
        titleView.setText(" " + question.title);
        if (isPad) {
            creatorView.setText("\u4f5c\u8005\uff1a" + question.author);
            createTimeView.setText("\u53d1\u8868\u4e8e\uff1a" + question.pubTime);
        } else {
            creatorView.setText("\t" + question.author);
            createTimeView.setText(question.pubTime);
        }
        contentView.setText(question.content);
        // Saved for later reply loads, posts and deletes.
        questionId = question.id;
        progressBar.setVisibility(View.VISIBLE);
        // Page 1 makes the handler clear any replies left over from an earlier question.
        replyPage = 1;
        loadReplies();
    }

    /**
     * kind 0 asks about a question and kind 1 about a reply. position indexes questions or replies
     * and is handed to ConfirmDeleteListener, which performs the delete.
     */
    void showDeleteDialog(int position, int kind) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("\u63d0\u793a");
        if (kind == 0) {
            builder.setMessage("\u5220\u9664\u8be5\u95ee\u9898\uff1f");
        } else {
            builder.setMessage("\u5220\u9664\u8be5\u56de\u590d\uff1f");
        }
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setPositiveButton("\u5220\u9664", new ConfirmDeleteListener(
                this, kind, position));
        builder.setNegativeButton("\u53d6\u6d88", new DismissDialogListener(this));
        builder.create().show();
    }

    /**
     * Hides the soft keyboard from the focused view's window; flag 2 is
     * InputMethodManager.HIDE_NOT_ALWAYS. Any exception, such as getCurrentFocus returning null
     * when no view has focus, is logged and dropped.
     */
    final void hideKeyboard() {
        try {
            InputMethodManager systemService = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (systemService.isActive()) {
                systemService.hideSoftInputFromWindow(getActivity()
                        .getCurrentFocus().getWindowToken(), 2);
            }
        } catch (Exception exception) {
            Log.e("QuestionFragment", exception.toString());
        }
    }

    /**
     * Posts the trimmed reply to the open question. Text made only of spaces counts as empty and
     * gets a toast with no request; otherwise the input is cleared before the request starts.
     */
    private void sendReply() {
        hideKeyboard();
        String reply = replyInput.getText().toString().trim();
        if (!reply.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
            replyInput.setText("");
            questionRequester.startAddAnswer(reply, ownerId, questionId);
        } else {
            Toast.makeText(getActivity(), "\u56de\u590d\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes a deleted question by index, which the handler takes from arg2, and shows the empty
     * tip once no questions are left.
     */
    void removeQuestion(int questionIndex) {
        questions.remove(questionIndex);
        questionAdapter.notifyDataSetChanged();
        if (questions.isEmpty()) {
            emptyTipView.setVisibility(View.VISIBLE);
        } else {
            emptyTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Removes a deleted reply by index and hides the top icon when no replies are left.
     */
    final void removeReply(int replyIndex) {
        replies.remove(replyIndex);
        replyAdapter.notifyDataSetChanged();
        if (replies.isEmpty()) {
            listTopIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the fragment's own buttons: back finishes the host activity, fback returns to the
     * question list, freply shows the send area and send posts a reply.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case com.tsinghua.helper.R.id.back:
            getActivity().finish();
            break;
        case com.tsinghua.helper.R.id.fback:
            // While a request runs the tap does nothing. Otherwise the replies are emptied and
            // paging is reset, so the next question starts from a clean list.
            if (progressBar.getVisibility() != View.VISIBLE) {
                replyPage = 1;
                listLayout.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.GONE);
                replies.clear();
                if (replyAdapter != null) {
                    replyAdapter.notifyDataSetChanged();
                }
                listTopIcon.setVisibility(View.GONE);
                sendLayout.setVisibility(View.GONE);
            }
            break;
        case com.tsinghua.helper.R.id.freply:
            if (progressBar.getVisibility() != View.VISIBLE) {
                sendLayout.setVisibility(View.VISIBLE);
            }
            break;
        case com.tsinghua.helper.R.id.send:
            sendReply();
            break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page view that onResume starts under the same page name.
        MobclickAgent.onPageEnd("QuestionFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("QuestionFragment");
    }
}
