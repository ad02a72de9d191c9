/*
 * Parses the home-page slide images JSON into a SlidInfos object with fastjson and logs it. Any
 * failure is caught, so callers get null rather than an exception.
 */
package com.jalnorio.fzxxnew.json;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jalnorio.fzxxnew.domain.SlidInfos;

/**
 * 解析首页滚动图片的JSONObject
 *
 */

public class SlidingParser {
    /**
     * 解析首页滚动图片的JSONObject
     *
     * @param jsonStr json字符串
     * @param context Context
     * @return SlidInfos Object 返回解析后的滚动图片对象
     */
    public static SlidInfos parseSlidInfos(String jsonStr, Context context) {
        SlidInfos slidInfos = null;
        try {
            slidInfos = JSON.parseObject(jsonStr, SlidInfos.class);
            // If parseObject yields null, this toString throws, and the catch below logs it. The
            // method then returns null.
            Log.i("SlidingEngine", slidInfos.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("SlidingEngine", e.toString());
        }

        return slidInfos;
    }
}
