/*
 * Connects HomeReminderFragment to its layout after the base binding has run. The constructor
 * looks up each required view by id and stores it in the fragment's fields, and unbind clears them
 * again. The top card view is both the topCardShadowView field and the click target that calls
 * onTopCardClick through a debounced listener, so it is also kept in topCardClickView. Unbind
 * first checks mTarget, which is cleared on the first call, so a second call throws
 * IllegalStateException. It then nulls every field, detaches the click listener and finally runs
 * the base unbind.
 */
package cn.cynevik.calendar.android.reminder.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;
import cn.cynevik.calendar.android.view.CommonEmptyView;

public class HomeReminderFragment_ViewBinding extends BaseFragment_ViewBinding {
    private HomeReminderFragment mTarget;

    @UiThread
    public HomeReminderFragment_ViewBinding(HomeReminderFragment target, View source) {
        // The base binding runs first, so the fragment's inherited fields are bound before these.
        super(target, source);
        mTarget = target;

        // findRequiredViewAsType fails with the quoted description when the id is missing or the
        // view has a different type. A layout change therefore surfaces at bind time rather than
        // later as a NullPointerException.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mTodayRecyclerView = Utils.findRequiredViewAsType(source, R.id.today_recycler_view, "field 'mTodayRecyclerView'", RecyclerView.class);
        target.mFirstContentTv = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mFirstContentTv'", TextView.class);
        target.mFirstDateTv = Utils.findRequiredViewAsType(source, R.id.tv_date_info, "field 'mFirstDateTv'", TextView.class);
        target.tvDaysNum = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'tvDaysNum'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvDayUnit = Utils.findRequiredViewAsType(source, R.id.tv_day_unit, "field 'tvDayUnit'", TextView.class);
        target.tvHourUnit = Utils.findRequiredViewAsType(source, R.id.tv_hour_unit, "field 'tvHourUnit'", TextView.class);
        target.tvMinUnit = Utils.findRequiredViewAsType(source, R.id.tv_min_unit, "field 'tvMinUnit'", TextView.class);
        target.tvSecUnit = Utils.findRequiredViewAsType(source, R.id.tv_sec_unit, "field 'tvSecUnit'", TextView.class);
        target.ivTopCardBg = Utils.findRequiredViewAsType(source, R.id.iv_card_bg, "field 'ivTopCardBg'", ImageView.class);
        target.ivTodaySign = Utils.findRequiredViewAsType(source, R.id.iv_today_sign, "field 'ivTodaySign'", ImageView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", CommonEmptyView.class);

        View topCardView = Utils.findRequiredView(source, R.id.top_card_view, "field 'topCardShadowView' and method 'onTopCardClick'");
        target.topCardShadowView = topCardView;
        topCardClickView = topCardView;
        // DebouncingOnClickListener drops clicks that follow too closely after one already
        // handled, so a double tap opens the detail screen once.
        topCardView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTopCardClick();
            }
        });

        target.listCardShadowView = Utils.findRequiredView(source, R.id.list_card_view, "field 'listCardShadowView'");
        target.listScrollView = Utils.findRequiredViewAsType(source, R.id.list_scroll_layout, "field 'listScrollView'", NestedScrollView.class);
        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
        target.list_top_line = Utils.findRequiredView(source, R.id.list_top_line, "field 'list_top_line'");
        target.today_card_view = Utils.findRequiredView(source, R.id.today_card_view, "field 'today_card_view'");
        target.iv_today_card_mark = Utils.findRequiredViewAsType(source, R.id.iv_today_card_mark, "field 'iv_today_card_mark'", ImageView.class);
    }

    /**
     * Held only so unbind can detach the top card's click listener.
     */
    private View topCardClickView;

    @CallSuper
    @Override
    public void unbind() {
        HomeReminderFragment target = mTarget;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        mTarget = null;

        // After these fields are nulled, any code that still runs, such as updateCountdown, must
        // check the views for null.
        target.mRecyclerView = null;
        target.mTodayRecyclerView = null;
        target.mFirstContentTv = null;
        target.mFirstDateTv = null;
        target.tvDaysNum = null;
        target.tvTime = null;
        target.tvDayUnit = null;
        target.tvHourUnit = null;
        target.tvMinUnit = null;
        target.tvSecUnit = null;
        target.ivTopCardBg = null;
        target.ivTodaySign = null;
        target.emptyView = null;
        target.topCardShadowView = null;
        target.listCardShadowView = null;
        target.listScrollView = null;
        target.contentLayout = null;
        target.list_top_line = null;
        target.today_card_view = null;
        target.iv_today_card_mark = null;

        topCardClickView.setOnClickListener(null);
        topCardClickView = null;

        // The base unbind runs last, mirroring the constructor, which called super first.
        super.unbind();
    }
}
