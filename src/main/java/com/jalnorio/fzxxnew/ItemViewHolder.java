package com.jalnorio.fzxxnew;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Caches the three row views of a message list item, so a recycled row skips findViewById.
 */
class ItemViewHolder {
    TextView date;
    TextView title;
    CheckBox checkBox;
}
