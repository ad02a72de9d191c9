/*
 * Shows a list of strings, one per row, in the fileitem text view of the filelistitem layout,
 * reusing convertView when a row is recycled.
 */
package com.jalnorio.fzxxnew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tsinghua.helper.R;

import java.util.List;

public class FileListAdapter extends BaseAdapter
{
    Context context;

    List items;

    public FileListAdapter(Context context, List items)
    {
        this.context = context;
        this.items = items;
    }

    public int getCount()
    {

        return items.size();
    }

    public Object getItem(int position)
    {

        return items.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A negative position returns no view instead of throwing.
        if (position < 0)
        {
            return null;
        }

        if (convertView == null)
        {
            LayoutInflater mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(R.layout.filelistitem, null);
        }
        TextView fileName = (TextView) convertView.findViewById(R.id.fileitem);
        // Each element must be a CharSequence; anything else fails the cast with
        // ClassCastException.
        fileName.setText((CharSequence) items.get(position));
        return convertView;
    }
}
