/*
 * Feeds the detail page's menus list to a list view, one row per Menu, showing its name and an
 * icon chosen by its menuIoc code. The list is read live on every call, so rows follow whatever
 * the detail page's handler last put into menus. That list has to be changed on the UI thread,
 * with the view refreshed, for the count and the rows to agree.
 */
package lorrivik.com;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.domain.Menu;

class MenuAdapter extends BaseAdapter {
    final PageDetail pageDetail;

    public MenuAdapter(PageDetail detail, Context context) {
        this.pageDetail = detail;
        this.context = context;
    }

    private Context context;

    public int getCount() {
        return this.pageDetail.menus.size();
    }

    public Object getItem(int position) {
        return this.pageDetail.menus.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so a fresh item_study_menu layout is inflated only when no old row is
        // passed in.
        if (convertView == null)
            convertView = View.inflate(this.context, R.layout.item_study_menu, null);
        Menu menu = (Menu) this.pageDetail.menus.get(position);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_menuItem);
        ImageView iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
        // Codes map to backgrounds by exact, case-sensitive match. tk and newtk share one
        // drawable, as do question and kcdy. A null or unmatched code leaves the icon's background
        // unchanged, and the equals calls on the literals mean a null code throws nothing.
        String menuIoc = menu.menuIoc;
        if ("cms".equals(menuIoc)) {
            iconView.setBackgroundResource(R.drawable.bd_jj);
        } else if ("tk".equals(menuIoc)) {
            iconView.setBackgroundResource(R.drawable.coursedetail_kczyico_36_36);
        } else if ("newtk".equals(menuIoc)) {
            iconView.setBackgroundResource(R.drawable.coursedetail_kczyico_36_36);
        } else if ("tp".equals(menuIoc)) {
            iconView.setBackgroundResource(R.drawable.coursedetail_kctpico_36_36);
        } else if ("bbs".equals(menuIoc)) {
            iconView.setBackgroundResource(R.drawable.coursedetail_kcltico_36_36);
        } else if ("tldy".equals(menuIoc)) {
            iconView.setBackgroundResource(R.drawable.coursedetail_kcdyico_36_36);
        } else if ("learn".equals(menuIoc)) {
            iconView.setBackgroundResource(R.drawable.bd_jl);
        } else if ("question".equals(menuIoc)) {
            iconView.setBackgroundResource(R.drawable.bd_dy);
        } else if ("kctz".equals(menuIoc)) {
            iconView.setBackgroundResource(R.drawable.bd_tz);
        } else if ("kcpj".equals(menuIoc)) {
            iconView.setBackgroundResource(R.drawable.bd_pj);
        } else if ("ebook".equals(menuIoc)) {
            iconView.setBackgroundResource(R.drawable.bd_dzs);
        } else if ("kclt".equals(menuIoc)) {
            iconView.setBackgroundResource(R.drawable.bd_lt);
        } else if ("kcdy".equals(menuIoc)) {
            iconView.setBackgroundResource(R.drawable.bd_dy);
        } else if ("kczy".equals(menuIoc)) {
            iconView.setBackgroundResource(R.drawable.bt_zy);
        }
        // The name is set on every call, so a recycled row always shows its new menu's name.
        nameView.setText(menu.menuName);
        return convertView;
    }
}
