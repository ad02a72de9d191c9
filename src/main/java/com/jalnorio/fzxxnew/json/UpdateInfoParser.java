/*
 * Fetches update information by sending a form request with an empty parameter list to a fixed
 * server address. It returns the response text, or an empty string when the request throws; the
 * exception is printed and logged.
 */
package com.jalnorio.fzxxnew.json;

import android.content.Context;

import com.jalnorio.account.InsideServerUrls;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.HttpUtil;

import java.util.ArrayList;

/**
 * 获取更新信息
 */

public class UpdateInfoParser {
    /**
     * 请求服务器获取更新信息，失败时返回空字符串
     *
     * @return String
     */
    public static String fetchUpdateInfo(Context context) {
        String retUpdataInfo = "";
        ArrayList params = new ArrayList();
        try {
            retUpdataInfo = HttpUtil.sendFormRequest(UPDATE_URL, params, context, true);
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.info("UpdateInfoParser", e.toString());
        }
        return retUpdataInfo;
    }

    /**
     * Read from InsideServerUrls once, when this class is initialised.
     */
    private static final String UPDATE_URL = InsideServerUrls.helpPageUrl;
}
