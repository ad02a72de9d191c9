/*
 * Parses a JSON string into an instance of the given class with fastjson and logs it. It returns
 * null instead of throwing when anything fails.
 */
package com.jalnorio.fzxxnew.json;

import android.util.Log;

import com.alibaba.fastjson.JSON;

/**
 * 根据JSON字符串，返回相对应的java对象
 */

public class JsonParser {
    /**
     * 返回java对象（任意类型）
     *
     * @param string json字符串
     * @param klass  指定对象类型的.class 比如：User.class
     * @return Object
     */
    public static Object parseObject(String string, Class klass) {

        Object object = null;
        try {
            object = JSON.parseObject(string, klass);
            // A null parse result makes toString throw, which the catch turns into a null return.
            Log.i("BaseEngine", object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }
}
