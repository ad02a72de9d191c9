/*
 * Extends TextView so it always reports itself as focused, which lets a marquee-ellipsized title
 * keep scrolling even when other views hold focus; the constructors only pass through.
 */
package lorrivik.com;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlwaysMarqueeTextView extends TextView {

    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override //加此方法实现文字的滚动
    public boolean isFocused() {
        return true;
    }
}
