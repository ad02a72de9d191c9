/*
 * Serializable record of a question whose string fields start empty, with a collect flag and image
 * data. initImageArray turns a JSON array of image objects into an ImageData list plus three
 * parallel URL arrays.
 */
package com.jalnorio.fzxxnew.domain;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Question implements Serializable {
    public String id = "";
    public String title = "";
    public String body = "";
    public String keyword = "";
    public String publishDate = "";
    public String courseId = "";
    public String submituserId = "";
    public String submituserName = "";
    public String submituserType = "";
    public String siteCode = "";
    public String lastReplyDate = "";
    public String lastReplyUserId = "";
    public String lastReplyUserName = "";
    public String replyCount = "";
    public String teacherReplyCount = "";
    public String teacherRecommendCount = "";
    public String groupId = "";
    public String userPic = "";
    public String type = "";

    public String answers = "";
    public boolean isCollect = false;

    /**
     * images and the three URL arrays stay null until initImageArray runs.
     */
    public ArrayList<ImageData> images;

    public String[] originalUrls;
    public String[] smallScaleUrls;
    public String[] smallSquareUrls;

    public String imgArray = "";

    /**
     * Replaces any earlier images and arrays; index i of originalUrls, smallScaleUrls and
     * smallSquareUrls belongs to images.get(i), an empty array yields an empty list and
     * zero-length arrays, and a missing key throws JSONException midway, leaving the new arrays
     * partly filled.
     */
    public void initImageArray(JSONArray jsonArray) throws JSONException {
        images = new ArrayList<ImageData>();
        int len = jsonArray.length();
        originalUrls = new String[len];
        smallSquareUrls = new String[len];
        smallScaleUrls = new String[len];

        for (int i = 0; i < len; i++) {
            ImageData imgData = new ImageData();
            JSONObject object = jsonArray.getJSONObject(i);
            imgData.imgId = object.getString("imgId");
            imgData.originalUrl = object.getString("imgUrl");
            imgData.smallScaleUrl = object.getString("imgThumbUrl");
            imgData.smallSquareUrl = object.getString("imgThumbOtherUrl");

            images.add(imgData);

            originalUrls[i] = imgData.originalUrl;
            smallScaleUrls[i] = imgData.smallScaleUrl;
            smallSquareUrls[i] = imgData.smallSquareUrl;
        }
    }
}
