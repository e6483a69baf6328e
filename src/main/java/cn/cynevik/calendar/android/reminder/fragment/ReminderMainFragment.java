/*
 * Shows the reminder home screen: a top card for the group's top reminder and a list built from
 * the group's first list. onActivityCreated sets up the list, adapter and a RemindListPresenter
 * with this fragment as its view, then starts the first load, whose answers arrive in
 * showRemindList or showListError. Every EventBus event handled here reloads through refreshData.
 * handleFragmentResult restyles the card, list, theme image and add icon for a new theme. When
 * badges are enabled, the launcher badge follows the top reminder's day count.
 */
package cn.cynevik.calendar.android.reminder.fragment;

import android.graphics.Point;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cynevik.android.R;
import app.base.TitleBarFragment;
import app.base.util.UserSession;
import app.language.ThemeAttrs;
import app.prefs.AppSettings;
import app.reminder3.ReminderGroup;
import app.remind.event.RemindDeleteEvent;
import app.remind.event.RemindEvent;
import app.remind.event.RemindUpdateEvent;
import app.view.util.ResourceExtKt;
import badger.BadgerSwitchEvent;
import login.RefreshDataEvent;
import reminder.remind.RemindListPresenter;
import reminder.remind.RemindListView;
import reminder.remind.RemindStateView;
import reminder2.RemindListAdapter;
import time.TimeHolder;
import ui.DividerDecoration;
import ui.RepositoryHolder;
import cn.cynevik.calendar.android.reminder.activity.ReminderAddGuideActivity;
import cn.cynevik.calendar.android.reminder.activity.ReminderDetailActivity;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;
import cn.cynevik.calendar.android.reminder.view.ReminderConstraintLayout;
import cn.cynevik.calendar.android.reminder.view.ReminderDaysNumView;
import app.util.DrawableUtils;
import app.util.EventBusHelper;
import app.util.ToastUtils;
import app.util.AppUtils;
import cn.cynevik.calendar.android.view.CommonEmptyView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Collections;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReminderMainFragment extends TitleBarFragment
        implements RemindListView, BaseQuickAdapter.OnItemClickListener {

    RecyclerView mRecyclerView;
    ImageView themeIv;
    TextView mFirstDateTv;
    TextView mFirstContentTv;
    ReminderDaysNumView daysNumView;
    ImageView navAdd;
    View topCardLayout;
    CommonEmptyView emptyView;
    ReminderConstraintLayout reminderConstraintLayout;
    View topCardShadowView;
    View listCardShadowView;
    TextView tvDayUnit;
    View mTopLayout;

    /**
     * Typed as the RemindStateView interface but built as a RemindListPresenter in
     * onActivityCreated.
     */
    RemindStateView presenter;
    RemindListAdapter adapter;
    private AppSettings prefs;
    /**
     * The reminder on the top card: set by showTopCard, opened by onTopCardClick, and redrawn on
     * theme changes. It is null until a top card is first shown.
     */
    private RemindEntity currentItem;

    /**
     * Picks the state code passed to ReminderDaysNumView from the day count and theme id. For
     * example, getDay() of 0 or less gives 3 under theme id 0 and 1 otherwise, while getDay() of 5
     * gives 2 under theme id 0 and 0 otherwise.
     */
    private int getDaysNumState(RemindEntity item) {
        int themeId = prefs.getThemeId();
        int diffDays = item.getDay();
        if (diffDays <= 0) {
            return themeId == 0 ? 3 : 1;
        }
        return themeId == 0 ? 2 : 0;
    }

    /**
     * Does nothing while emptyView is null; otherwise the empty view shows only for dark or light
     * theme styles and only while the top layout is not visible.
     */
    private void updateEmptyView() {
        if (emptyView != null) {
            boolean defaultTheme = ThemeAttrs.isDarkOrLightStyle(prefs.getThemeStyle());
            emptyView.setVisibility(defaultTheme && mTopLayout.getVisibility() != View.VISIBLE);
        }
    }

    private void requestData() {
        // Loads reminders for the current user id; the presenter was given this fragment as its
        // RemindListView.
        presenter.loadTodayReminders(UserSession.getUserIdInt());
    }

    @Override
    public void showRemindList(ReminderGroup result) {
        // A null first list becomes an empty one, so the adapter is reset on every result and old
        // rows never linger.
        if (result.getFirstList() != null) {
            adapter.setNewData(result.getFirstList());
        } else {
            adapter.setNewData(Collections.emptyList());
        }

        // The top item alone decides the card, its shadow, the collapse flag and the badge count.
        final RemindEntity topItem = result.getRemind();
        if (topItem != null) {
            mTopLayout.setVisibility(View.VISIBLE);
            topCardShadowView.setVisibility(View.VISIBLE);
            showTopCard(topItem);

            //更新角标数
            if (prefs.isBadgeEnabled()) {
                // Negative day counts clamp to zero on the badge: -3 shows 0, and 12 shows 12.
                int diffDays = topItem.getDay();
                ShortcutBadger.applyCount(getActivity(), diffDays < 0 ? 0 : diffDays);
            }
        } else {
            // GONE takes the top layout out of the layout, while the shadow turns INVISIBLE and
            // keeps its space.
            mTopLayout.setVisibility(View.GONE);
            topCardShadowView.setVisibility(View.INVISIBLE);
            //没有置顶事项时，清除角标
            if (prefs.isBadgeEnabled()) {
                ShortcutBadger.applyCount(getActivity(), 0);
            }
        }

        // The list collapses over the top card, so only while one shows.
        reminderConstraintLayout.setCanCollapse(topItem != null);
        // The list's shadow hides whenever the adapter holds no rows.
        listCardShadowView.setVisibility(adapter.isListEmpty() ? View.INVISIBLE : View.VISIBLE);
        // Runs last because it reads the mTopLayout visibility set above.
        updateEmptyView();
    }

    /**
     * Stores the item for clicks and theme redraws, then fills the content, the top card date
     * string and the day number with its state code.
     */
    public void showTopCard(RemindEntity item) {
        this.currentItem = item;
        mFirstContentTv.setText(item.getContent());
        mFirstDateTv.setText(item.getTopCardDateStr(false));
        daysNumView.setNumber(item.getDayWithCalcType(), getDaysNumState(item));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //增加列表分割线
        DividerDecoration decoration = new DividerDecoration(
                getResources().getDrawable(R.drawable.reminder_list_divider),
                AppUtils.dpToPx(12.0F));
        // This must stay the first decoration, because handleFragmentResult fetches it with
        // getItemDecorationAt(0) and casts it.
        mRecyclerView.addItemDecoration(decoration);
        //配置adapter
        adapter = new RemindListAdapter();
        adapter.setOnItemClickListener(this);
        adapter.bindToRecyclerView(mRecyclerView);
        //初始化presenter
        presenter = new RemindListPresenter(this, RepositoryHolder.getRepository());
        // prefs is set before the first load because showRemindList and getDaysNumState read it.
        prefs = new AppSettings(getActivity());
        // The first load starts here; after registration, each handled event triggers another
        // load.
        refreshData();
        // Paired with the unregister in onDestroyView, so events reach this fragment only between
        // these two callbacks.
        EventBusHelper.register(this);

        if (getActivity() != null) {
            //主题样式展示
            Point point = new Point();
            // getRealSize reports the full display including system bars; the theme image takes
            // that height and the display metrics width.
            getActivity().getWindowManager().getDefaultDisplay().getRealSize(point);
            ViewGroup.LayoutParams layoutParams = themeIv.getLayoutParams();
            layoutParams.width = getActivity().getResources().getDisplayMetrics().widthPixels;
            layoutParams.height = point.y;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDataEvent(RefreshDataEvent event) {
        refreshData();
    }

    /**
     * Without a thread mode, EventBus delivers this on the thread that posted the event, so the
     * reload starts there.
     */
    @Subscribe
    public void onReminderAddEvent(RemindEvent event) {
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReminderBadgerSwitchEvent(BadgerSwitchEvent event) {
        // Reloading applies or leaves the badge as the switch now says.
        refreshData();
    }

    /**
     * Deletes, like adds and updates, just reload the whole list and top card.
     */
    @Subscribe
    public void onReminderDeleteEvent(RemindDeleteEvent event) {
        refreshData();
    }

    @Subscribe
    public void onReminderUpdateEvent(RemindUpdateEvent event) {
        refreshData();
    }

    @Override
    protected void onRightClick(View showView) {
        AppUtils.launchActivity(getActivity(), ReminderAddGuideActivity.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTodayChangeEvent(TimeHolder event) {
        refreshData();
    }

    /**
     * Ignores clicks until a top card has been shown.
     */
    public void onTopCardClick() {
        if (currentItem != null) {
            ReminderDetailActivity.start(getActivity(), currentItem.getId());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Title bar setup runs here, before onActivityCreated loads any data.
        applyTitleBarPadding();
        setTitleTextRes(R.string.reminder_main_title);
        showRightIcon(R.drawable.ic_nav_add);
    }

    @Override
    public void showListError(Throwable e) {
        // Shows only the message; the list and top card keep whatever they last showed.
        ToastUtils.show(getActivity(), e.getMessage());
    }

    /**
     * The single reload path: onActivityCreated and every event handler call it.
     */
    private void refreshData() {
        requestData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.reminder_frag_main_list;
    }


    //列表点击事件
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the adapter's item list, and every item is cast to RemindEntity.
        RemindEntity item = (RemindEntity) adapter.getData().get(position);
        // Opens the detail by id, just as a top card click does.
        ReminderDetailActivity.start(getActivity(), item.getId());
    }

    //主题更换
    @Override
    public boolean handleFragmentResult(ThemeAttrs themeConfig, String activityId) {
        // Base handling runs first; the view changes below run only while topCardLayout is set.
        super.handleFragmentResult(themeConfig, activityId);
        if (topCardLayout != null) {
            //更改顶部背景
            reminderConstraintLayout.setShowDefaultImage(!themeConfig.hasThemeImage());
            // Dark and light styles use the fixed drawable background; other themes get a rounded
            // rect drawable in the theme's card color.
            if (ThemeAttrs.isDarkOrLightStyle(themeConfig.getThemeId())) {
                topCardLayout.setBackgroundResource(R.drawable.reminder_top_bg);
            } else {
                topCardLayout.setBackground(ResourceExtKt.createRoundRectDrawable(themeConfig.getReminderDetailCardColor(), 4.0F));
            }
            mFirstContentTv.setTextColor(themeConfig.getReminderDetailInfoTextColor());
            mFirstDateTv.setTextColor(themeConfig.getReminderDetailInfoTextColor());
            tvDayUnit.setTextColor(themeConfig.getReminderListCardDayUnitTextColor());
            // getDaysNumState reads the theme id from prefs, so the day number is redrawn for the
            // new theme.
            if (currentItem != null) {
                daysNumView.setNumber(currentItem.getDayWithCalcType(), getDaysNumState(currentItem));
            }

            //更改列表样式
            adapter.applyTheme(themeConfig, activityId);
            mRecyclerView.setBackground(ResourceExtKt.createRoundRectDrawable(themeConfig.getReminderListCardColor(), 4.0F));
            ((DividerDecoration) mRecyclerView.getItemDecorationAt(0))
                    .setDivider(getResources().getDrawable(themeConfig.getReminderListCardLineRes()));
            //主题图片
            if (themeConfig.hasThemeImage()) {
                // The image and the visibility below both follow hasThemeImage, so a theme without
                // an image clears the drawable and hides the view.
                themeIv.setImageResource(themeConfig.getThemeImageRes());
            } else {
                themeIv.setImageDrawable(null);
            }
            themeIv.setVisibility(themeConfig.hasThemeImage() ? View.VISIBLE : View.GONE);

            //右上角添加按钮颜色
            navAdd.setImageDrawable(DrawableUtils.tint(
                    getResources().getDrawable(R.drawable.ic_nav_add), themeConfig.getMainTopBarTextColor(), true));
        }
        // Runs even when topCardLayout is null, since it checks emptyView on its own; the method
        // returns true in every case.
        updateEmptyView();
        return true;
    }
}
