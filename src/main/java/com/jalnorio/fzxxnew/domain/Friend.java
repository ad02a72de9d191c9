/*
 * Serializable friend record holding an id, a picture, a name, a status and a type, plus a range
 * list that initGx copies from a JSON array into both an array and a comma-joined string.
 */
package com.jalnorio.fzxxnew.domain;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 好友
 */
public class Friend implements Serializable
{
  public String id;
  public String userPic;
  public String userName;
  public int status;
  public String[] userRange;
  public String range;
  public boolean isAtSelect;
  public String type;
  
  public Friend()
  {
    id = "";
    userPic = "";
    userName = "";
    status = 0;
    range = "";
    type = "";
    isAtSelect = false;
  }
  
  /**
   * E.g. ["a","b"] gives userRange {"a","b"} and range "a,b"; an empty array leaves both fields as
   * they were.
   */
  public void initGx(JSONArray array) throws JSONException
  {
    int len = array.length();
    if(len > 0)
    {
      userRange = new String[len];
      StringBuffer sb = new StringBuffer();
      String temp;
      for (int i = 0; i < len; i++)
      {
        temp = array.getString(i);
        userRange[i] = temp;
        sb.append(temp).append(",");
      }
      // Drops the trailing comma; len > 0 guarantees one exists.
      sb.deleteCharAt(sb.lastIndexOf(","));
      range = sb.toString();
    }
  }
}
