/*
 * Shows one page per account in a ViewPager, filled from the account's name and, when set, its jg
 * title. The page count comes from the list given to the constructor, but each page reads its
 * Account from activity.accounts, so the two must hold the same entries in the same order. Each
 * page's delete button and image get click listeners bound to that page's position. Because
 * getItemPosition always answers POSITION_NONE, a notifyDataSetChanged call rebuilds every page,
 * so positions stored in old listeners are replaced.
 */
package com.jalnorio.fzxxnew;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.domain.Account;

import java.util.List;

class AccountPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List accounts;
    Handler handler;
    final AccountActivity activity;

    AccountPagerAdapter(AccountActivity activity, List accounts, Context context, Handler handler) {
        this.activity = activity;
        this.accounts = accounts;
        this.context = context;
        this.handler = handler;
        this.inflater = this.activity.getLayoutInflater();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public int getCount() {
        return this.accounts.size();
    }

    @Override
    public int getItemPosition(Object object) {

        // Answering POSITION_NONE makes the pager destroy and re-instantiate all pages on a data
        // change, so listeners never keep a stale position after an account is removed.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View current = inflater.inflate(R.layout.account_itemnew, container, false);

        ImageButton deleteAction = (ImageButton) current.findViewById(R.id.delete);
        ImageView imageView = (ImageView) current.findViewById(R.id.image);
        deleteAction.setBackgroundColor(Color.TRANSPARENT);

        deleteAction.setOnClickListener(new ButtonClickListener(AccountPagerAdapter.this, position));

        Account account = (Account) this.activity.accounts.get(position);

        TextView text = (TextView) current.findViewById(R.id.text);
        text.setText(account.getName());
        // When jgTitle is empty, the jg TextView keeps whatever text the layout gives it.
        if (!account.jgTitle.isEmpty()) {
            TextView jgName = (TextView) current.findViewById(R.id.jg);
            jgName.setText(account.jgTitle);
        }

        imageView.setOnClickListener(new IndexClickListener(AccountPagerAdapter.this, position));

        ((ViewPager) container).addView(current, 0);
        // The inflated view itself is the page key, which is why isViewFromObject compares the
        // view with the object and destroyItem removes that same object.
        return current;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0.equals(arg1);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager keeps no adapter state across configuration changes, and
        // restoreState has nothing to read.
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }
}
