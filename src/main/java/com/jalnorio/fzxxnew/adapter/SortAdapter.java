/*
 * Lists strings with at most one row marked by an image at selectedPosition. selectedPosition
 * starts at -1, so no row is marked until setSelectedPosition is called, and that call also
 * refreshes the list.
 */
package com.jalnorio.fzxxnew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tsinghua.helper.R;

import java.util.List;

public class SortAdapter
  extends BaseAdapter
{
  private Context context;
  private List items;
  private int selectedPosition = -1;
  
  public SortAdapter(Context context, List items)
  {
    this.context = context;
    this.items = items;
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
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    if (convertView == null) {
      convertView = LayoutInflater.from(this.context).inflate(R.layout.sort_item, null);
    }
    ((TextView)convertView.findViewById(R.id.text)).setText((CharSequence)this.items.get(position));
    ImageView imageView = (ImageView)convertView.findViewById(R.id.img);
    if (this.selectedPosition == position) {
      // Invisible keeps the image's space, so text stays aligned across rows.
      imageView.setVisibility(View.VISIBLE);
    } else {
      imageView.setVisibility(View.INVISIBLE);
    }
    return convertView;
  }
  
  public void setSelectedPosition(int position)
  {
    this.selectedPosition = position;
    // Refreshes right away so the visible rows move the mark.
    notifyDataSetChanged();
  }
}
