package com.jalnorio.fzxxnew;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.jalnorio.account.MessageInfo;

/**
 * Lists the activity's lesson notices as rows with a date, the content, and a selection checkbox.
 * The adapter holds no list of its own. Every call reads activity.lessons, so replacing that list
 * followed by notifyDataSetChanged shows the new data. Checkboxes show only in select mode, and
 * checking them edits activity.selectedLessons through ItemCheckListener2.
 */
class MessageListAdapter extends BaseAdapter {
    final LessonMsgActivity activity;
    private boolean selectMode = false;
    private Context context;

    public MessageListAdapter(LessonMsgActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * Toggling select mode re-binds all visible rows, so their checkboxes appear or hide at once.
     */
    public void setSelectMode(boolean enabled) {
        selectMode = enabled;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.activity.lessons.size();
    }

    @Override
    public Object getItem(int position) {
        return this.activity.lessons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ItemViewHolder holder = null;

        if (view == null) {
            view = View.inflate(this.context, R.layout.item_sysmsg_list, null);
            holder = new ItemViewHolder();
            holder.checkBox = (CheckBox) view.findViewById(R.id.cb_sysmsg);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.title = (TextView) view.findViewById(R.id.title);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }
        MessageInfo item = (MessageInfo) this.activity.lessons.get(position);

        holder.date.setText(item.date);
        holder.title.setText(item.content);

        // Content equal to "notify" marks a notice whose detail is missing. The row shows a
        // failure text and asks the handler (message 5) to fetch the detail, and this repeats on
        // each bind until the content changes.
        if (item.content.equals("notify")) {
            holder.title.setText("获取公告详情失败");
            Message message = Message.obtain();
            message.what = 5;
            message.obj = item;
            LessonMsgActivity.handler.sendMessage(message);
        }

        if (selectMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the checkbox's space, so the row layout does not shift when select
            // mode changes.
            holder.checkBox.setVisibility(View.INVISIBLE);
        }

        // A new listener is set on each bind, so a recycled checkbox updates the selection for its
        // current item, and the box then shows whether that item is selected.
        holder.checkBox.setOnCheckedChangeListener(new ItemCheckListener2(MessageListAdapter.this, item));
        holder.checkBox.setChecked(this.activity.selectedLessons.contains(item));

        return view;
    }
}
