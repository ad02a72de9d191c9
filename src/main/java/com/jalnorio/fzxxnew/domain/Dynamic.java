/*
 * Holds one friend-feed post, with public fields filled from server JSON or, for a post the user
 * sends, from local file paths. Each init method reads one JSON array shape. initAtFriend and
 * initAtFriend2 append mentioned users to atFriends, and initComments appends Review entries to
 * reviews. The image methods rebuild images together with three URL arrays for full-size, scaled
 * and square pictures. reviews and atFriends grow across calls, while each image method starts
 * images afresh.
 */
package com.jalnorio.fzxxnew.domain;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友动态信息
 */

public class Dynamic implements Serializable{
    public String id = "";              // 动态ID
    public String userId = "";    // 用户ID
    public String userPic = "";       // 用户头像
    public String content = "";         // 动态内容
   	
    public String time = "";            // 相对时间
    public String nick = "";            // 用户昵称
    public String imgArray = "";
    public String comments = "";        // 评论数
    public String toFriends = "";       // 转发次数
    /**
     * The init methods only append to these lists, so passing the same array twice lists each
     * entry twice.
     */
    public ArrayList reviews = new ArrayList();     // 评论内容列表
    public ArrayList atFriends = new ArrayList();   // 被@的用户
    
    /**
     * Null until one of the image methods runs. toString prints unset URL arrays as null.
     */
    public ArrayList images;//json返回的图片信息
    public String[] originalUrls;   // 全部大图
    public String[] smallSquareUrls;  // 全部小图正方矩形，本地发送的时候存储的是本地路径
    public String[] smallScaleUrls;  // 全部小图
    
    public boolean isLocal = false;
    public boolean isCanDel = false;//对于动态是否可删除
    
    public String shareUrl = "";
    public String shareDesc = "";
    
    public void initAtFriend(JSONArray array) throws JSONException  {
        JSONObject obj;
        int count = array.length();
        for (int i = 0; i < count; i++) {
            Friend friend = new Friend();
            obj = array.getJSONObject(i);
            friend.id = obj.getString("friendId");
            friend.userName = obj.getString("friendName");
            atFriends.add(friend);
        }
    }
    /**
     * Reads userId and userName rather than friendId and friendName, and URL-decodes the name as
     * UTF-8. A null array adds nothing.
     */
    public void initAtFriend2(JSONArray atNames) throws UnsupportedEncodingException, JSONException {
        JSONObject friendNameObject;
        int count;
        if(atNames != null){
        	count = atNames.length();
        	for(int i=0; i<count; i++){
        		Friend friend = new Friend();
        		friendNameObject = atNames.getJSONObject(i);
        		friend.id = friendNameObject.getString("userId");
        		//URLDecoder编码，需要URLDecoder.decode解码
        		friend.userName = URLDecoder.decode(friendNameObject.getString("userName"), "UTF-8");
        		atFriends.add(friend);
        	}
        }
    }
    public  void initComments(JSONArray array) throws JSONException {
        JSONObject obj;
        int count = array.length();
        //加载不同用户的评论
        for (int i = 0; i < count; i++) {
            Review review = new Review();
            obj = array.getJSONObject(i);
            review.comId =  obj.getString("comId");
            review.comUserPic =  obj.getString("comUserPic");
            review.comUserName =  obj.getString("comUserName");
            review.comContent =  obj.getString("comContent");
            review.comPublishDate =  obj.getString("comPublishDate");
            review.comUserId =  obj.getString("comUserId");
            // isCanDel stays a string on Review, unlike the boolean field on Dynamic.
            review.isCanDel = obj.getString("isCanDel");
            if(obj.has("toFriends")){
                JSONArray atName = obj.getJSONArray("toFriends");
                // review.atFriend holds a single Friend, so each pass replaces it and the last
                // toFriends entry is what remains. An empty array leaves it unset.
                for(int j=0; j<atName.length(); j++){
                	Friend atFriend = new Friend();
                	JSONObject atFriendJS = (JSONObject)atName.get(j);
                	atFriend.id = atFriendJS.getString("friendId");
                	atFriend.userName = atFriendJS.getString("friendName");
                	review.atFriend = atFriend;
                }
            	
            }
           
            reviews.add(review);
        }
    }
    /**
     * 填充三条占位图片数据
     */
    public void initImage()  {
        images = new ArrayList();
        // Only images is rebuilt here. The three URL arrays keep whatever they held before.
        for(int i=0; i<3; ++i){
        	ImageData imageData = new ImageData();
        	imageData.imgId = "1111";
        	imageData.originalUrl = "1111";
        	imageData.smallScaleUrl = "1111";
        	imageData.smallSquareUrl = "1111";
        	images.add(imageData);
        }

    }
    public void initImageArray(JSONArray array) throws JSONException{
        int count = array.length();
        images = new ArrayList();
        originalUrls = new String[count];
        smallSquareUrls  = new String[count];
        smallScaleUrls = new String[count];
        // Entry i of each URL array matches images entry i, with imgThumbUrl filling the scaled
        // thumbnail and imgThumbOtherUrl the square one.
        for(int i=0; i<count; i++){
        	ImageData imageData = new ImageData();
            JSONObject obj = array.getJSONObject(i);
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
    public void initImageArray2(JSONArray array) throws JSONException{
    	//json请求返回的，以imgId作为唯一标记，多个图片同一个imgId
        images = new ArrayList();
        int count = array.length();
        for(int i = 0; i<count; i++){
            JSONObject obj = array.getJSONObject(i);
            String imgId = obj.getString("imgId");
            String imgUrlArr = obj.getString("imgUrl");
            String imgThumbUrlArr = obj.getString("imgThumbUrl");
            String imgThumbOtherUrlArr = obj.getString("imgThumbOtherUrl");
            
            // Each JSON object carries one imgId and comma-separated URL lists. The thumbnail
            // lists are read at the same index j, so they need at least as many entries as imgUrl.
            String[] originalUrls = imgUrlArr.split(",");
            String[] smallScaleUrls = imgThumbUrlArr.split(",");
            String[] smallSquareUrls = imgThumbOtherUrlArr.split(",");
            // The URL arrays are reallocated for every object, so after the loop they hold only
            // the last object's images, while images gathers entries from all objects. E.g. {imgId
            // "7", imgUrl "a,b"} then {imgId "8", imgUrl "c"} give three ImageData entries but
            // originalUrls {"8/c"}.
            this.originalUrls = new String[originalUrls.length];
            this.smallSquareUrls = new String[originalUrls.length];
            this.smallScaleUrls = new String[originalUrls.length];
            for(int j=0; j<originalUrls.length; ++j){
            	ImageData imageData = new ImageData();
            	imageData.imgId = imgId;
            	imageData.originalUrl = originalUrls[j];
            	imageData.smallScaleUrl = smallScaleUrls[j];
            	imageData.smallSquareUrl = smallSquareUrls[j];
            	images.add(imageData);
            	// The arrays store imgId + "/" + name, e.g. "7/a", whereas each ImageData keeps
            	// the bare name.
            	this.originalUrls[j] = imageData.imgId + "/" + imageData.originalUrl;
            	this.smallScaleUrls[j] = imageData.imgId + "/" + imageData.smallScaleUrl;
            	this.smallSquareUrls[j] = imageData.imgId + "/" + imageData.smallSquareUrl;
            }
            
        }
    }
    

    //只有自己发送的动态中才会用到
    public void initLocalImages(ArrayList itemPath, ArrayList bitmapPath){
        // If either list is null, the method returns before touching images or the arrays, so
        // earlier values remain.
        if(itemPath == null || bitmapPath == null  ){
            return ;
        }

        // The count comes from itemPath, so bitmapPath needs at least as many entries. itemPath
        // supplies the full-size path, bitmapPath supplies both small paths, and imgId stays
        // unset.
        int itemPathCount = itemPath.size();
        images = new ArrayList();
        originalUrls = new String[itemPathCount];
        smallSquareUrls = new String[itemPathCount];
        smallScaleUrls = new String[itemPathCount];
        for(int i = 0; i<itemPathCount; ++i){
        	ImageData imageData = new ImageData();
        	imageData.originalUrl = (String)itemPath.get(i);//自己发送动态时起作用
        	imageData.smallScaleUrl = (String)bitmapPath.get(i);//自己发送动态时起作用
        	imageData.smallSquareUrl = (String)bitmapPath.get(i);//自己发送动态时起作用
            originalUrls[i] = (String)itemPath.get(i);
            smallScaleUrls[i] = (String)bitmapPath.get(i);
            smallSquareUrls[i] = (String)bitmapPath.get(i);
            images.add(imageData);
        }

    }

    @Override
    public String toString() {
        return "Dynamic [id=" + id + ", userId=" + userId + ", userPic=" + userPic + ", content=" + content + ", time=" + time + ", nick=" + nick + ", imgArray=" + imgArray + ", comments=" + comments + ", toFriends=" + toFriends
                + ", reviews=" + reviews + ", atFriends=" + atFriends + ", images=" + images + ", originalUrls=" + Arrays.toString(originalUrls) + ", smallSquareUrls=" + Arrays.toString(smallSquareUrls)
                + ", smallScaleUrls=" + Arrays.toString(smallScaleUrls) + ", isLocal=" + isLocal + ", isCanDel=" + isCanDel + ", shareUrl=" + shareUrl + ", shareDesc=" + shareDesc + "]";
    }


}
