/*
 * Turns a JSON string into an ArticleDetail with fastjson and logs it at info level before
 * returning it.
 */
package com.jalnorio.fzxxnew.json;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jalnorio.fzxxnew.domain.ArticleDetail;

/**
 * 解析文章详细信息json字符串
 */

public class ArticleDetailParser {

    /**
     * 解析文章详细信息json字符串
     *
     * @param jsonStr
     * @return ArticleDetail Object
     */
    public static ArticleDetail parseArticleDetail(String jsonStr) {

        ArticleDetail articleDetail = JSON.parseObject(jsonStr, ArticleDetail.class);
        // A null parse result makes this toString throw, and nothing here catches it.
        Log.i("ArticleDetailEngine", articleDetail.toString());
        return articleDetail;
    }

}
