/*
 * Shows the names of MyCourseType items in a list with a single row type. The row at
 * selectedPosition gets a blue background and white text; all other rows get black text on a
 * transparent background. setSelectedPosition only stores the index, so the caller must refresh
 * the list before the new highlight appears.
 */
package com.jalnorio.fzxxnew.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.domain.MyCourseType;

import java.util.List;

public class CourseTypeAdapter
  extends BaseAdapter
{
  private Context context;
  private List items;
  /**
   * Starts at the first row; the constructor then sets it to the caller's value.
   */
  private int selectedPosition = 0;
  
  public CourseTypeAdapter(Context context, List items, int selectedPosition)
  {
    this.context = context;
    this.items = items;
    this.selectedPosition = selectedPosition;
  }
  
  public int getCount()
  {
    return this.items.size();
  }
  
  public Object getItem(int position)
  {
    return this.items.get(position);
  }
  
  public long getItemId(int position)
  {
    return position;
  }
  
  public int getViewTypeCount()
  {
    return 1;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // A negative position returns null instead of a row view.
    if (position < 0) {
      convertView = null;
    } else {
      if (convertView == null) {
        try
        {
          convertView = LayoutInflater.from(this.context).inflate(R.layout.dialog_list_item, null);
        }
        catch (Exception e)
        {
          // If inflation throws, a blank View is returned at once, with no text or colours bound.
          convertView = new View(this.context);
          return convertView;
        }
      }
      TextView textView = (TextView)convertView.findViewById(R.id.tv_item);
      // Each element of items must be a MyCourseType.
      textView.setText(((MyCourseType)this.items.get(position)).name);
      if (this.selectedPosition == position)
      {
        // -11751956 is the opaque colour 0xFF4CADEC.
        textView.setBackgroundColor(-11751956);
        textView.setTextColor(Color.WHITE);
      }
      else
      {
        textView.setBackgroundColor(Color.TRANSPARENT);
        textView.setTextColor(Color.BLACK);
      }
    }
    return convertView;
  }
  
  /**
   * With only one view type, any recycled row can be reused at any position.
   */
  public int getItemViewType(int position)
  {
    return 0;
  }
  
  public void setSelectedPosition(int position)
  {
    this.selectedPosition = position;
  }
}
