/*
 * Holds one reply to a Q&A post as public string fields plus its image data. initImageArray
 * rebuilds images and three index-aligned URL arrays from a JSON array, so entry i of
 * originalUrls, smallScaleUrls and smallSquareUrls belongs to the i-th ImageData in images.
 */
package com.jalnorio.fzxxnew.domain;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答疑信息的回复
 */

public class Answer implements Serializable {

    public String id = "";            // 评论ID
    public String body = "";          // 评论内容
    public String publishDate = "";   // 评论时间
	public String answerReplyCount = ""; 
    public String isRecommend = ""; 
    
	public String reAnswerId = "";//reAnswerId
    public String siteCode = "";//siteCode
	public String reuserId = "";//评论用户ID
	public String reuserName = "";//评论用户名
	public String reuserType = "";//用户类型
	public String userPic = "";

	public String imgArray="";
    public ArrayList images;//json返回的图片信息
    public String[] originalUrls;   // 全部大图
    public String[] smallSquareUrls;  // 全部小图正方矩形
    public String[] smallScaleUrls;  // 全部小图

    public void initImageArray(JSONArray array) throws JSONException{
    	images = new ArrayList();
        int count = array.length();
        originalUrls = new String[count];
        smallSquareUrls  = new String[count];
        smallScaleUrls = new String[count];
        for(int i=0; i<count; i++){
        	ImageData imageData = new ImageData();
            JSONObject obj = array.getJSONObject(i);
            // Every element must carry imgId, imgUrl, imgThumbUrl and imgThumbOtherUrl, or
            // getString throws JSONException and leaves the arrays partly filled. imgThumbUrl
            // feeds the scaled thumbnail and imgThumbOtherUrl the square one.
            imageData.imgId = obj.getString("imgId");
            imageData.originalUrl = obj.getString("imgUrl");
            imageData.smallScaleUrl = obj.getString("imgThumbUrl");
            imageData.smallSquareUrl = obj.getString("imgThumbOtherUrl");
        	images.add(imageData);
            originalUrls[i] = imageData.originalUrl;
            smallScaleUrls[i] = imageData.smallScaleUrl;
            smallSquareUrls[i] = imageData.smallSquareUrl;
        }

    }
}
