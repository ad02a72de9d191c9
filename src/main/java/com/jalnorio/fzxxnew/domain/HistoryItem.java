/*
 * Plain history entry; only disk gets a default, the empty string.
 */
package com.jalnorio.fzxxnew.domain;

public class HistoryItem
{
  public int type;
  public String time;
  public String path;
  public String disk;
  
  public HistoryItem()
  {
    disk = "";
  }
}
