/*
 * Builds a User from a server JSON object. Missing contact fields get placeholder text and a
 * missing photo gets the default avatar URL, while the login id and user name must be present.
 */
package com.jalnorio.fzxxnew.json;

import com.jalnorio.account.ServerUrls;
import com.jalnorio.fzxxnew.domain.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析用户信息的JSONObject
 */

public class UserParser {

    /**
     * 解析用户信息的JSONObject
     *
     * @param object 服务器端传过来的JSONObject类型的数据
     * @return User Object
     * @throws JSONException
     */
    public static User parseUser(JSONObject object) throws JSONException {
        User user = new User();
        // major, edu and grade are never read from the JSON and always get the placeholder.
        user.major = "暂无";
        user.edu = "暂无";
        user.grade = "暂无";
        // isNull is true both when the key is absent and when it holds JSON null, so either case
        // gets the placeholder. Only phone is trimmed.
        if (object.isNull("phone")) {  // 检查null值
            user.phone = "暂无";
        } else {
            user.phone = object.getString("phone").trim();
        }
        if (object.isNull("QQ")) {  // 检查null值
            user.QQ = "暂无";
        } else {
            user.QQ = object.getString("QQ");
        }
        if (object.isNull("email")) { // 检查null值
            user.email = "暂无";
        } else {
            user.email = object.getString("email");
        }
        if (object.isNull("photo")) {
            user.photo = ServerUrls.avatarDefaultUrl;
        } else {
            user.photo = object.getString("photo");
        }
        // getString throws JSONException if loginID or userName is missing, while optString gives
        // site an empty string when absent.
        user.userId = object.getString("loginID");
        user.userName = object.getString("userName");
        user.site = object.optString("site");
        return user;
    }
}
