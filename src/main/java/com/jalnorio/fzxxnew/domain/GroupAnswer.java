/*
 * Serializable pairing of a user id with a list of answers, both starting empty.
 */
package com.jalnorio.fzxxnew.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 小组答疑
 */
public class GroupAnswer implements Serializable
{
  public String userId;
  public ArrayList answers;
  
  public GroupAnswer()
  {
    super();
    userId = "";
    answers = new ArrayList();
  }
}
