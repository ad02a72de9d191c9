/*
 * Fetches one message's detail with a blocking form request and maps the JSON reply onto a
 * MessageDetail. The result is returned directly, while request failures are also sent to the
 * caller's Handler as what 12 with a text.
 */
package com.jalnorio.fzxxnew.course;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalnorio.fzxxnew.domain.MessageDetail;
import com.jalnorio.fzxxnew.json.JsonParser;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;

public class MessageDetailApi {

    /**
     * Returns null in two cases the caller can tell apart: a blank reply returns null with no
     * message, and any exception returns null after sending what 12. The url comes from the caller
     * rather than from ServerUrls.
     */
    public static MessageDetail fetchMessageDetail(String msgId, String loginType, String msgType, String url,
                                                   Context context, Handler handler) {
        List<NameValuePair> queryParam = new ArrayList<NameValuePair>();
        queryParam.add(new BasicNameValuePair("msgId", msgId));
        queryParam.add(new BasicNameValuePair("loginType", loginType));
        queryParam.add(new BasicNameValuePair("msgType", msgType));

        try {
            String jsonStr = HttpUtil.sendFormRequest(url, queryParam, context, true);
            if (StringUtils.isBlank(jsonStr)) {
                return null;
            } else {
                MessageDetail result = (MessageDetail) JsonParser.parseObject(jsonStr, MessageDetail.class);
                return result;
            }
        } catch (ConnectTimeoutException e) {
            Message msg = new Message();
            msg.what = 12;
            msg.obj = "网络超时，请稍后重试";
            handler.sendMessage(msg);
        } catch (SocketTimeoutException e) {
            Message msg = new Message();
            msg.what = 12;
            msg.obj = "网络超时，请稍后重试";
            handler.sendMessage(msg);
        } catch (Exception e) {
            Message msg = new Message();
            msg.what = 12;
            msg.obj = "获取数据失败，请稍后重试, ";
            handler.sendMessage(msg);
        }
        return null;
    }

}
