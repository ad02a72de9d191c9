/*
 * Performs a login request and reports to the caller's handler: what 0 with a filled AppConfig on
 * success, and what 4 with user-facing text for rejected credentials, an empty JGInfo list,
 * timeouts or unparsable JSON. What 2 covers any other exception. On success it also registers a
 * push alias through JPushInterface, with this object as the callback. sendSessionInfo is a
 * separate post that reads AppSession.currentUser, so that user must be set first.
 */
package com.jalnorio.fzxxnew.course;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.jalnorio.account.AppConfig;
import com.jalnorio.account.ServerUrls;
import com.jalnorio.fzxxnew.AppSession;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager implements TagAliasCallback {
    
    private Context context;
    private Handler handler;
    Thread loginThread;
    
    public LoginManager( Context con, Handler handler ) {
        this.context = con;
        this.handler = handler;
    }
    
    /**
     * Replaces '@', '.' and '-' with '_', so "a.b-c@d" becomes "a_b_c_d".
     */
    private String sanitizeAlias(String in) {
        in = in.replace("@", "_");
        in = in.replace(".", "_");
        in = in.replace("-", "_");
        return in;        
    }
    
    /**
     * Blocks on the network, so startLogin runs it on a LoginThread; each path ends in one message
     * to the handler.
     */
    final void login( String username, String password ) {
        try {
            List<NameValuePair> postParams = new ArrayList<NameValuePair>();
            postParams.add( new BasicNameValuePair("loginID", username) );
            postParams.add( new BasicNameValuePair("password", password) );
            String alia = sanitizeAlias( username ); //login ID with @ . - replaced, part of the push alias
            
            String rsp = HttpUtil.sendRequest(ServerUrls.loginUrl, postParams, context, true);
            // The password is masked in the log, but the full response is logged.
            AppLog.verbose("_request", ServerUrls.loginUrl+"?loginID="+username+"&password=***"+"\n\r"+rsp);
            JSONObject json = new JSONObject(rsp);
            // success is read as a string and must equal "true"; a missing success key throws
            // JSONException and gets the maintenance message with what 4.
            if (!"true".equals(json.getString("success"))) {
                handler.obtainMessage(4, "用户名或密码错误").sendToTarget();
            } else {
                AppConfig loginRet = new AppConfig();
                // One loginID value fills all of these id fields and, on the next line, all of the
                // name fields, so code reading any of them sees the same value.
                loginRet.loginId = loginRet.id = loginRet.userId = loginRet.userID = loginRet.studentId = loginRet.userCode = loginRet.userKey = json.getString("loginID");
                loginRet.userName = loginRet.username = loginRet.name = loginRet.loginName = loginRet.displayName = loginRet.accountPath = loginRet.torName = json.getString("loginID");
                loginRet.loginToken = loginRet.token = loginRet.sessionId = json.getString("loginToken");
                loginRet.nickName = loginRet.nickname = loginRet.nick = json.optString("nickName");
                loginRet.photoUrl = loginRet.avatarUrl = loginRet.userPic = loginRet.photo = loginRet.avatar = json.optString("headphotoURL");
                
                JSONArray jgArray = json.getJSONArray("JGInfo");
                // themeUrl holds the raw JSON text of the JGInfo array.
                loginRet.themeUrl = jgArray.toString();
                // Returning here, before parseEntries, means entries[0] below is only read after a
                // non-empty JGInfo array has been parsed.
                if( jgArray.length() == 0 ) {
                    handler.obtainMessage(4, "无效的用户名和密码").sendToTarget();
                    return;
                }
                loginRet.parseEntries( jgArray );
                Message lm = new Message();
                lm.what = 0;
                lm.obj = loginRet;
                String jgcode = sanitizeAlias( loginRet.entries[0].alias );
                String theAlias = jgcode + "_" + alia; //push alias: first entry's alias plus the sanitized login ID
                // The alias is set before the success message is sent, and its result arrives in
                // gotResult.
                JPushInterface.setAlias(context, theAlias, this);
                handler.sendMessage(lm);
            }            
        } catch ( ConnectTimeoutException e ) {
            handler.obtainMessage(4, "登录超时，请稍后重试").sendToTarget();
        } catch ( SocketTimeoutException e ) {
            handler.obtainMessage(4, "登录超时，请稍后重试").sendToTarget();
        } catch ( JSONException e ) {
            handler.obtainMessage(4, "您访问的网站正在维护中,请稍候再试...").sendToTarget();
        } catch (Exception e) {
            // Any other failure, including a null username reaching sanitizeAlias, uses what 2
            // rather than 4.
            handler.obtainMessage(2, "登录失败，请稍候重试...").sendToTarget();
        }        
    }
    
    /**
     * Posts the current user's loginID, the first entry's siteCode and the token; failures are
     * only printed, and nothing is sent to the handler.
     */
    public void sendSessionInfo() {
        try {
            List<NameValuePair> postParams = new ArrayList<NameValuePair>();
            postParams.add( new BasicNameValuePair("loginID", AppSession.currentUser.userName ) );
            postParams.add( new BasicNameValuePair("siteCode", AppSession.currentUser.entries[0].siteCode) );
            postParams.add( new BasicNameValuePair("loginToken", AppSession.currentUser.loginToken ) );
            String rsp = HttpUtil.sendRequest(ServerUrls.mobileLoginAfterProcessUrl, postParams, context, true);
            AppLog.verbose("_request",ServerUrls.webLoginAfterProcessUrl+"?loginID="+AppSession.currentUser.userName + "&siteCode="
                        + AppSession.currentUser.entries[0].siteCode + "&loginToken=***" + "\n\r"+rsp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void startLogin( String username, String password ) {
        // Only one login runs at a time: a call made while loginThread is set is ignored, and
        // LoginThread clears the field after login returns.
        if( loginThread == null ) {
            loginThread = new LoginThread(this, username, password);
            loginThread.start();
        }
    }
    @Override
    public void gotResult(int code, String alias, Set tags) {
        // result is ignored
    }

}
