/*
 * Home page entry for one user's post; every string field starts empty and selfDynamics starts as
 * an empty list, so callers can append at once.
 */
package com.jalnorio.fzxxnew.domain;

import java.util.ArrayList;

/**
 * 主页实体
 */
public class HomePage
{
  public String userId;
  public String userPic;
  public String content;
  public String time;
  public String nick;
  public String attentionStatus;
  
  public ArrayList selfDynamics;// 自己
  
  public HomePage()
  {
    userId = "";
    userPic = "";
    content = "";
    time = "";
    nick = "";
    attentionStatus = "";
    selfDynamics = new ArrayList();
  }
}
