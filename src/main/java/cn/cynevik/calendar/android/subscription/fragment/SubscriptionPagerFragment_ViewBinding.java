/*
 * Binds the fragment's pager, today button, tab strip and search button from the layout, and sends
 * clicks on the two buttons to onTodayClick and onSearchClick. unbind reverses this: it clears the
 * fragment's fields, removes the listeners and drops its own references.
 */
package cn.cynevik.calendar.android.subscription.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;
import cn.cynevik.calendar.android.view.HomePagerTabStrip2;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SubscriptionPagerFragment_ViewBinding extends BaseFragment_ViewBinding {
    private SubscriptionPagerFragment target;

    /**
     * The clickable views are kept here so unbind can remove their listeners.
     */
    private View viewTodayTv;

    private View viewNavSearch;

    public SubscriptionPagerFragment_ViewBinding(final SubscriptionPagerFragment target, View source) {
        super(target, source);

        this.target = target;

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_right, "field 'todayTv' and method 'onTodayClick'");
        target.todayTv = Utils.castView(view, R.id.tv_right, "field 'todayTv'", TextView.class);
        viewTodayTv = view;
        // Butter Knife's debouncing listener drops a second click that arrives in the same frame,
        // so one tap calls onTodayClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTodayClick();
            }
        });
        target.tabPageIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'tabPageIndicator'", HomePagerTabStrip2.class);
        view = Utils.findRequiredView(source, R.id.iv_search, "field 'navSearch' and method 'onSearchClick'");
        target.navSearch = Utils.castView(view, R.id.iv_search, "field 'navSearch'", ImageView.class);
        viewNavSearch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSearchClick();
            }
        });
    }

    @Override
    public void unbind() {
        SubscriptionPagerFragment target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.todayTv = null;
        target.tabPageIndicator = null;
        target.navSearch = null;

        // Listeners are removed so the views no longer hold the fragment through the anonymous
        // click classes.
        viewTodayTv.setOnClickListener(null);
        viewTodayTv = null;
        viewNavSearch.setOnClickListener(null);
        viewNavSearch = null;

        // The base class clears its own bindings only after this class has cleared its fields.
        super.unbind();
    }
}
