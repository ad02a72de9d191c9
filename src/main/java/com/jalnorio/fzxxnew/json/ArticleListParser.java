/*
 * Turns a JSON string into an Arricles object with fastjson and logs it at info level before
 * returning it.
 */
package com.jalnorio.fzxxnew.json;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jalnorio.fzxxnew.domain.Arricles;

/**
 * 解析文章列表json字符串
 */

public class ArticleListParser {

    /**
     * 解析文章列表json字符串
     *
     * @param jsonStr
     * @return Arricles Object
     */
    public static Arricles parseArticleList(String jsonStr) {

        Arricles articles = JSON.parseObject(jsonStr, Arricles.class);
        // Nothing catches exceptions here, so a parse failure or a null result reaches the caller.
        Log.i("ArticleListEngine", articles.toString());
        return articles;
    }
}
