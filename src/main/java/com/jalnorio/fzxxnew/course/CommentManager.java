/*
 * Sends and loads comments for one project against a comment web service, each on a background
 * thread, and reports outcomes to the caller's Handler as message codes. The project code and name
 * are fixed at construction. All four start methods share the single worker field: a call made
 * while another worker is running is dropped, and each worker clears the field when it finishes.
 * Adding a project, a comment or a reply goes through JSON posts, and loading goes through a form
 * post, all via HttpUtil. The site code always comes from the first site of
 * AppSession.currentUser, so a user without sites makes every request fail into its error message.
 */
package com.jalnorio.fzxxnew.course;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.domain.ScoreItem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.json.JSONArray;
import org.json.JSONObject;

public class CommentManager {
    private String projectCode;

    private String projectName;

    /**
     * Non-null while a background request runs. Every start method checks it, so only one request
     * is in flight at a time, and later calls are ignored rather than queued.
     */
    Thread worker = null;

    /**
     * Receives every result. The what codes are 0/1 for addProject, 2/3 for addComment, 4/5 for
     * loadComments and 6/7 for addReply; the odd code of each pair always means an exception was
     * caught.
     */
    private Handler handler;

    private Context context;

    public CommentManager(String projectCode, String projectName, Handler handler, Context context) {
        this.projectCode = projectCode;
        this.projectName = projectName;
        this.handler = handler;
        this.context = context;
    }

    /**
     * Always posts a URL-encoded form (isPost true). A non-200 status surfaces as a
     * RuntimeException from HttpUtil, not as an IOException.
     */
    private String postForm(String urlString, List params) throws IOException {
        return HttpUtil.sendFormRequest(urlString, params, context, true);
    }

    /**
     * Registers the project with type 0 and the first site's code. The server's reply body is
     * ignored: success is signalled by message 0 sent 500 ms after the post returns. Any
     * exception, including a non-200 status or an empty sites array, sends 1.
     */
    final void addProject() {
        JSONObject temp;
        try {
            temp = new JSONObject();
            temp.put("code", projectCode);
            temp.put("name", projectName);
            temp.put("type", 0);

            // 设置站点号
            temp.put("siteCode", AppSession.currentUser.sites[0].siteCode);

            this.postJson("http://comment-service.example/comment/addProject",
                          temp.toString());
            handler.sendEmptyMessageDelayed(0, 500);
        } catch (Exception e) {
            Log.e("Score", e.toString());
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Posts a rated comment. On a non-empty reply it rebuilds the comment as a ScoreItem from the
     * server's sendDate, id, rating and replyTo. Message what=2 carries arg1 1 with the item in
     * obj, or arg1 0 and no obj when the body is null or empty.
     */
    private void addComment(int score, String content) {
        JSONObject comment;
        Message msg;
        JSONObject project;
        JSONObject resultjson;
        ScoreItem scoreItem;
        try {
            comment = new JSONObject();
            comment.put("rating", score);

            // The posted author prefers lastKeyword when it has text and otherwise uses the user
            // key; userKey is sent separately either way.
            if (TextUtils.isEmpty(AppSession.lastKeyword)) {
                comment.put("author", AppSession.currentUser.userKey);
            } else {
                comment.put("author", AppSession.lastKeyword);
            }

            comment.put("userKey", AppSession.currentUser.userKey);
            comment.put("content", content);

            // 设置站点号
            comment.put("siteCode", AppSession.currentUser.sites[0].siteCode);

            project = new JSONObject();
            project.put("code", projectCode);
            comment.put("project", project);

            String result = this.postJson("http://comment-service.example/comment/addComment",
                                          comment.toString());

            msg = new Message();
            msg.what = 2;

            if (result == null || result.isEmpty()) {
                msg.arg1 = 0;
            } else {
                resultjson = new JSONObject(result);
                msg.arg1 = 1;

                scoreItem = new ScoreItem();
                // Unlike the posted author, this test checks only for null, so an empty
                // lastKeyword is copied as the local item's author.
                if (AppSession.lastKeyword != null) {
                    scoreItem.author = AppSession.lastKeyword;
                } else {
                    scoreItem.author = AppSession.currentUser.userKey;

                }
                Log.d("Score", scoreItem.author);
                scoreItem.content = content;
                // getString and getInt throw if a field is missing from the reply, which ends in
                // message 3 instead of 2.
                scoreItem.date = resultjson.getString("sendDate");
                scoreItem.id = resultjson.getString("id");
                scoreItem.rate = resultjson.getInt("rating");
                scoreItem.replyTo = resultjson.getString("replyTo");

                msg.obj = scoreItem;
            }

            handler.sendMessage(msg);
        } catch (Exception e) {
            Log.e("Score", e.toString());
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Posts a reply to the comment whose id is replyTo, always authored by the user key. It
     * reports what=6 with arg1 1 and a ScoreItem, or arg1 0 for an empty body; exceptions send 7.
     */
    private void addReply(String content, String replyTo) {

        try {
            JSONObject reply;
            reply = new JSONObject();
            reply.put("author", AppSession.currentUser.userKey);

            Log.d("BAN", AppSession.lastKeyword);
            reply.put("userKey", AppSession.currentUser.userKey);

            // 设置站点号
            reply.put("siteCode", AppSession.currentUser.sites[0].siteCode);
            reply.put("replyTo", replyTo);
            reply.put("content", content);

            JSONObject project = new JSONObject();
            project.put("code", projectCode);
            reply.put("project", project);

            String result = this.postJson("http://comment-service.example/comment/addReply",
                                          reply.toString());
            Log.d("BAN", result);

            Message msg = new Message();
            msg.what = 6;

            if (result == null || result.isEmpty()) {
                msg.arg1 = 0;
            } else {
                JSONObject resultjson = new JSONObject(result);
                msg.arg1 = 1;

                ScoreItem scoreItem = new ScoreItem();
                scoreItem.author = AppSession.currentUser.userKey;

                scoreItem.content = content;
                scoreItem.date = resultjson.getString("sendDate");
                scoreItem.id = resultjson.getString("id");
                scoreItem.rate = 3; // 回复固定为3星
                scoreItem.replyTo = resultjson.getString("replyTo");

                msg.obj = scoreItem;
            }

            handler.sendMessage(msg);

        } catch (Exception e) {
            Log.e("Score", e.toString());
            handler.sendEmptyMessage(7);
        }
    }

    /**
     * Replaces the caller's list with every comment and reply of the project in server order, and
     * fills map from comment id to position. Both are written on the worker thread, so the caller
     * should read them only after message 4 arrives. arg1 is 1 when lastKeyword has authored a
     * top-level comment.
     */
    private void loadComments(List list, HashMap map) {
        JSONArray resultjoson;
        int c;
        int i;
        int j;
        JSONObject subjson;
        ScoreItem scoreItem;
        Message msg;
        try {
            String result;
            List params = new ArrayList();

            // 课程号
            params.add(new BasicNameValuePair("projectCode", projectCode));
            // 站点号
            params.add(new BasicNameValuePair("siteCode", AppSession.currentUser.sites[0].siteCode));

            String uri = "http://comment-service.example/comment/queryAllComments";

            // The body is expected to be a JSON array; any other body throws in the next step and
            // sends 5.
            result = postForm(uri, params);

            resultjoson = new JSONArray(result);
            c = resultjoson.length();

            // The list is cleared only after the request and parse succeed, so a failed load keeps
            // the previous list. A failure inside the loop leaves it partly filled.
            list.clear();
            j = 0;
            for (i = 0; i < c; i++) {
                subjson = resultjoson.getJSONObject(i);
                scoreItem = new ScoreItem();
                scoreItem.author = subjson.getString("author");

                String commentstr = subjson.getString("content");

                TagNode node = null;
                // Content may hold HTML. HtmlCleaner parses the UTF-8 bytes and getText keeps only
                // the text, so "<p>good</p>" becomes "good".
                HtmlCleaner cleaner = new HtmlCleaner();
                try {
                   node = cleaner.clean(new ByteArrayInputStream(commentstr
                            .getBytes("UTF-8")));
                } catch (Exception e) {
                    e.printStackTrace();
                } 
                scoreItem.content= node.getText().toString();
                scoreItem.date = subjson.getString("sendDate");
                scoreItem.id = subjson.getString("id");
                scoreItem.rate = subjson.getInt("rating");
                scoreItem.replyTo = subjson.getString("replyTo");
                list.add(scoreItem);
                // The stored value is the size after the add, one past the index: the first item
                // maps to 1, the second to 2.
                map.put(scoreItem.id, list.size()); // 记录ID的位置

                // j latches at 1 on the first top-level comment (replyTo "0") whose author equals
                // lastKeyword. Replies never count, and later matches change nothing.
                if ((j == 0) && (scoreItem.replyTo.equals("0"))
                        && (scoreItem.author.equals(AppSession.lastKeyword))) {
                    j = 1; // 已找到当前用户的评论
                }
            }

            msg = new Message();
            msg.what = 4;
            if (j != 0) {
                msg.arg1 = 1;
            } else {
                msg.arg1 = 0;
            }

            handler.sendMessage(msg);
        } catch (Exception e) {
            Log.e("Score", e.toString());
            handler.sendEmptyMessage(5);
        }
    }

    private String postJson(String urlString, String json) throws IOException {
        return HttpUtil.postJson(urlString, json, context);
    }

    /**
     * Runs addProject on a new thread unless a worker is already running; the other start methods
     * follow the same pattern.
     */
    public void startAddProject() {
        if (worker == null) {
            worker = new Thread() {
                public void run() {
                    addProject();
                    // The field is cleared after the handler message has been sent. A start call
                    // made while handling that message can still find the old worker set and be
                    // ignored.
                    worker = null;
                }
            };
            worker.start();
        }
    }

    /**
     * Runs addComment in the background; ignored while another request runs.
     */
    public void startAddComment(final int score, final String content) {
        if (worker == null) {
            worker = new Thread() {
                public void run() {
                    addComment(score, content);
                    worker = null;
                }
            };
            worker.start();
        }
    }

    /**
     * Runs addReply in the background; ignored while another request runs.
     */
    public void startAddReply(final String content, final String replyTo) {
        if (worker == null) {
            worker = new Thread() {
                public void run() {
                    addReply(content, replyTo);
                    worker = null;
                }
            };
            worker.start();
        }
    }

    /**
     * Runs loadComments in the background. The caller keeps ownership of list and map, which are
     * filled in place.
     */
    public void startLoadComments(final List list, final HashMap map) {
        if (worker == null) {
            worker = new Thread() {
                public void run() {
                    loadComments(list, map);
                    worker = null;
                }
            };
            worker.start();
        }
    }

}
