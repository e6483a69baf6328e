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
import cn.cynevik.calendar.android.b.d.RefreshDataEvent;
import cn.cynevik.calendar.android.f.ShapeUtils;
import cn.cynevik.calendar.android.g.UserManager;
import cn.cynevik.calendar.android.h.d.GuidePrefs;
import cn.cynevik.calendar.android.h.d.d.BadgerSwitchEvent;
import cn.cynevik.calendar.android.h.d.f.ThemeConfig;
import cn.cynevik.calendar.android.m.ReminderDividerDecoration;
import cn.cynevik.calendar.android.m.ReminderRepository;
import cn.cynevik.calendar.android.m.c.ReminderAdapter;
import cn.cynevik.calendar.android.m.e.ReminderItem;
import cn.cynevik.calendar.android.m.f.ReminderAddEvent;
import cn.cynevik.calendar.android.m.f.ReminderDeleteEvent;
import cn.cynevik.calendar.android.m.f.ReminderUpdateEvent;
import cn.cynevik.calendar.android.m.g.ReminderLoadResult;
import cn.cynevik.calendar.android.m.h.ReminderPresenter;
import cn.cynevik.calendar.android.m.h.ReminderPresenterImpl;
import cn.cynevik.calendar.android.m.h.ReminderView;
import cn.cynevik.calendar.android.notice.e.TodayChangeEvent;
import cn.cynevik.calendar.android.reminder.activity.ReminderAddGuideActivity;
import cn.cynevik.calendar.android.reminder.activity.ReminderDetailActivity;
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
        implements ReminderView, BaseQuickAdapter.OnItemClickListener {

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

    ReminderPresenter presenter;
    ReminderAdapter adapter;
    private GuidePrefs prefs;
    private ReminderItem currentItem;

    /**
     * Picks the style for daysNumView. Theme 0 gives 3 for today or past and 2 for future; other
     * themes give 1 and 0. For example, diffDays 5 with theme 2 gives 0.
     */
    private int getDaysNumState(ReminderItem item) {
        int themeId = prefs.getThemeId();
        int diffDays = item.getDiffDays();
        if (diffDays <= 0) {
            return themeId == 0 ? 3 : 1;
        }
        return themeId == 0 ? 2 : 0;
    }

    /**
     * The empty view shows only on the default theme while the top card is hidden. mTopLayout is
     * read without a null check.
     */
    private void updateEmptyView() {
        if (emptyView != null) {
            boolean defaultTheme = ThemeConfig.isDefaultTheme(prefs.getThemeId());
            emptyView.setVisibility(defaultTheme && mTopLayout.getVisibility() != View.VISIBLE);
        }
    }

    private void requestData() {
        presenter.loadReminders(UserManager.getUserId());
    }

    @Override
    public void showReminders(ReminderLoadResult result) {
        // A null list is shown as empty so old rows are cleared.
        if (result.getReminders() != null) {
            adapter.a(result.getReminders());
        } else {
            adapter.a(Collections.emptyList());
        }

        final ReminderItem topItem = result.getTopReminder();
        if (topItem != null) {
            mTopLayout.setVisibility(View.VISIBLE);
            topCardShadowView.setVisibility(View.VISIBLE);
            showTopCard(topItem);

            //更新角标数
            if (prefs.isBadgeEnabled()) {
                // Past reminders have negative diffDays, so the count is clamped: -3 gives 0.
                int diffDays = topItem.getDiffDays();
                ShortcutBadger.applyCount(getActivity(), diffDays < 0 ? 0 : diffDays);
            }
        } else {
            mTopLayout.setVisibility(View.GONE);
            // INVISIBLE keeps the shadow's layout space, while the top layout itself is GONE.
            topCardShadowView.setVisibility(View.INVISIBLE);
            //没有置顶事项时，清除角标
            if (prefs.isBadgeEnabled()) {
                ShortcutBadger.applyCount(getActivity(), 0);
            }
        }

        reminderConstraintLayout.setCanCollapse(result.canCollapse());
        // The list shadow is hidden while the list is empty.
        listCardShadowView.setVisibility(adapter.isListEmpty() ? View.INVISIBLE : View.VISIBLE);
        // Must run after mTopLayout's visibility is set, because updateEmptyView reads it.
        updateEmptyView();
    }

    /**
     * Keeps the item so top card clicks and later theme changes use it.
     */
    public void showTopCard(ReminderItem item) {
        this.currentItem = item;
        mFirstContentTv.setText(item.getContent());
        mFirstDateTv.setText(item.getDateText(false));
        daysNumView.setDaysNum(item.getDaysNum(), getDaysNumState(item));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //增加列表分割线
        ReminderDividerDecoration decoration = new ReminderDividerDecoration(
                getResources().getDrawable(R.drawable.reminder_list_divider),
                AppUtils.dpToPx(12.0F));
        // This must stay the first decoration, because onThemeChanged fetches it with
        // getItemDecorationAt(0) and casts it.
        mRecyclerView.addItemDecoration(decoration);
        //配置adapter
        adapter = new ReminderAdapter();
        adapter.a(this);
        adapter.a(mRecyclerView);
        //初始化presenter
        presenter = new ReminderPresenterImpl(this, ReminderRepository.create());
        // prefs is set before the first load because showReminders and getDaysNumState read it.
        prefs = new GuidePrefs(getActivity());
        refreshData();
        // Registered here and unregistered in onDestroyView, giving one registration per view
        // lifetime.
        EventBusHelper.register(this);

        if (getActivity() != null) {
            //主题样式展示
            Point point = new Point();
            // The real size includes system bar areas, so the theme image gets the full physical
            // height. Its width comes from the display metrics.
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
     * Without ThreadMode.MAIN this handler runs on the thread that posts the event.
     */
    @Subscribe
    public void onReminderAddEvent(ReminderAddEvent event) {
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReminderBadgerSwitchEvent(BadgerSwitchEvent event) {
        event.isEnabled();
        throw null;
    }

    /**
     * Runs on the posting thread, like the other handlers without ThreadMode.MAIN.
     */
    @Subscribe
    public void onReminderDeleteEvent(ReminderDeleteEvent event) {
        refreshData();
    }

    @Subscribe
    public void onReminderUpdateEvent(ReminderUpdateEvent event) {
        refreshData();
    }

    @Override
    protected void onRightClick(View showView) {
        AppUtils.launchActivity(getActivity(), ReminderAddGuideActivity.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTodayChangeEvent(TodayChangeEvent event) {
        refreshData();
    }

    public void onTopCardClick() {
        // Does nothing until a top card has been shown.
        if (currentItem != null) {
            ReminderDetailActivity.start(getActivity(), currentItem.getId());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTitleBar();
        setTitleText(R.string.reminder_main_title);
        setRightIcon(R.drawable.ic_nav_add);
    }

    @Override
    public void showError(Throwable e) {
        ToastUtils.show(getActivity(), e.getMessage());
    }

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
        // position indexes the adapter's item list, and every item is cast to ReminderItem.
        ReminderItem item = (ReminderItem) adapter.b().get(position);
        ReminderDetailActivity.start(getActivity(), item.getId());
    }

    //主题更换
    @Override
    public boolean onThemeChanged(ThemeConfig themeConfig, String activityId) {
        super.onThemeChanged(themeConfig, activityId);
        // When topCardLayout is null the whole restyle is skipped, but the empty view is still
        // updated.
        if (topCardLayout != null) {
            //更改顶部背景
            reminderConstraintLayout.setShowDefaultImage(!themeConfig.hasThemeImage());
            if (themeConfig.useDefaultTopBackground()) {
                topCardLayout.setBackgroundResource(R.drawable.reminder_top_bg);
            } else {
                topCardLayout.setBackground(ShapeUtils.createRoundRect(themeConfig.getTopCardColor(), 4.0F));
            }
            mFirstContentTv.setTextColor(themeConfig.getTopCardContentColor());
            mFirstDateTv.setTextColor(themeConfig.getTopCardDateColor());
            tvDayUnit.setTextColor(themeConfig.getTopCardUnitColor());
            // Redrawn because the days number style depends on the theme id.
            if (currentItem != null) {
                daysNumView.setDaysNum(currentItem.getDaysNum(), getDaysNumState(currentItem));
            }

            //更改列表样式
            adapter.onThemeChanged(themeConfig, activityId);
            mRecyclerView.setBackground(ShapeUtils.createRoundRect(themeConfig.getListBackgroundColor(), 4.0F));
            ((ReminderDividerDecoration) mRecyclerView.getItemDecorationAt(0))
                    .setDrawable(getResources().getDrawable(themeConfig.getListDividerRes()));
            //主题图片
            if (themeConfig.hasThemeImage()) {
                themeIv.setImageResource(themeConfig.getThemeImageRes());
            } else {
                themeIv.setImageDrawable(null);
            }
            // Hidden entirely when the theme has no image, not only cleared.
            themeIv.setVisibility(themeConfig.hasThemeImage() ? View.VISIBLE : View.GONE);

            //右上角添加按钮颜色
            navAdd.setImageDrawable(DrawableUtils.tint(
                    R.drawable.ic_nav_add, themeConfig.getNavIconColor()));
        }
        updateEmptyView();
        return true;
    }
}
