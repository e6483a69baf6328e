/*
 * Drives the home reminder screen: a featured top card with a live countdown, a list of today's
 * reminders, a list of other reminders, and an empty view when all three are empty.
 * onActivityCreated builds both adapters and the presenter, then refreshData asks the presenter
 * for the signed-in user's reminders. showRemindList fills the card and lists, and showListError
 * shows a toast. EventBus events for sync, logout, add, delete, update and day change all lead
 * back to refreshData. A one-second Rx timer, started on resume and after each list update and
 * disposed on pause and destroy, keeps the countdown and today list current.
 */
package cn.cynevik.calendar.android.reminder.fragment;

import app.base.util.UserSession;
import reminder2.RemindListAdapter;
import reminder2.TodayCardAdapter;
import badger.BadgerSwitchEvent;
import app.base.ExtendedTitleBarFragment;
import app.remind.event.RemindDeleteEvent;
import app.remind.event.RemindEvent;
import app.remind.event.RemindUpdateEvent;
import image.glide.GlideApp;
import app.reminder3.ReminderGroup;
import app.prefs.AppSettings;
import halfscreen.HomeHalfScreenEvent;
import app.state.BaseFlag;
import app.language.ThemeAttrs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseActivity;
import cn.cynevik.calendar.android.reminder.activity.ReminderDetailActivity;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;
import cn.cynevik.calendar.android.view.CommonEmptyView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import login.LogoutEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import reminder.remind.RemindListPresenter;
import reminder.remind.RemindListView;
import reminder.remind.RemindStateView;

import time.TimeHolder;
import time.TimeTickEvent;

import ui.DividerDecoration;
import ui.RepositoryHolder;

import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.ToastUtils;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HomeReminderFragment extends ExtendedTitleBarFragment implements RemindListView, BaseQuickAdapter.OnItemClickListener {

    /**
     * Adapter for the main reminder list, fed from group.getFirstList(). It shares onItemClick
     * with mTodayAdapter.
     */
    RemindListAdapter mAdapter;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.today_recycler_view)
    RecyclerView mTodayRecyclerView;

    @BindView(R.id.tv_content)
    TextView mFirstContentTv;
    @BindView(R.id.tv_date_info)
    TextView mFirstDateTv;

    @BindView(R.id.tv_day)
    TextView tvDaysNum;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_day_unit)
    TextView tvDayUnit;
    @BindView(R.id.tv_hour_unit)
    TextView tvHourUnit;
    @BindView(R.id.tv_min_unit)
    TextView tvMinUnit;
    @BindView(R.id.tv_sec_unit)
    TextView tvSecUnit;
    @BindView(R.id.iv_card_bg)
    ImageView ivTopCardBg;
    @BindView(R.id.iv_today_sign)
    ImageView ivTodaySign;
    @BindView(R.id.today_card_view)
    View today_card_view;
    @BindView(R.id.iv_today_card_mark)
    ImageView iv_today_card_mark;

    @BindView(R.id.empty_view)
    CommonEmptyView emptyView;

    @BindView(R.id.top_card_view)
    View topCardShadowView;
    @BindView(R.id.list_card_view)
    View listCardShadowView;

    @BindView(R.id.list_scroll_layout)
    NestedScrollView listScrollView;

    @BindView(R.id.content_layout)
    LinearLayout contentLayout;
    @BindView(R.id.list_top_line)
    View list_top_line;

    /**
     * Created in onActivityCreated with this fragment as its view. onDestroy checks it for null
     * before releasing, in case onActivityCreated never ran.
     */
    RemindStateView mPresenter;
    TodayCardAdapter mTodayAdapter;
    /**
     * The live one-second ticker, or null. startTimer disposes any previous one first, so at most
     * one subscription ticks.
     */
    Disposable mTimerDisposable;
    View mPlaceholderView = null;

    /**
     * Set in handleFragmentResult when the theme id equals 21. While it is true, scrolling no
     * longer toggles list_top_line.
     */
    private boolean mIsSpecialMode;
    /**
     * Reminder shown in the top card, read by the ticker and by the top-card click. It stays null
     * until a group with a remind arrives, and keeps its previous value if a later group has none.
     */
    private RemindEntity mTopCardEntity;

    private AppSettings mHelper;

    /**
     * -1 means the content layout's bottom padding has not been captured yet.
     */
    private int mBottomPadding = -1;

    /**
     * Nulls the field only when the subscription was still live, so a disposed but non-null
     * reference stays until startTimer replaces it.
     */
    private void disposeTimer() {
        if (mTimerDisposable != null && !mTimerDisposable.isDisposed()) {
            mTimerDisposable.dispose();
            mTimerDisposable = null;
        }

    }

    /**
     * canScrollVertically(-1) is false when the list sits at its top. The divider line is
     * therefore shown only after the user scrolls away from the top.
     */
    private void onListScrollChanged(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (mIsSpecialMode) {
            return;
        }
        if (!view.canScrollVertically(-1)) {
            list_top_line.setVisibility(View.INVISIBLE);
        } else {
            list_top_line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the main thread each tick. Only the hours/minutes/seconds text is refreshed, and
     * only in the case where bindTopCard shows it (day >= 0 and not all-day); the day count stays
     * as bound. tvTime is checked because unbinding sets it to null.
     */
    private void updateCountdown(Long aLong) throws Exception {
        if (mTopCardEntity != null && mTopCardEntity.getDay() >= 0 && !mTopCardEntity.getIs_allday()) {
            if (tvTime != null) {
                tvTime.setText(mTopCardEntity.getTimeTickHms(false, false));
            }
        }
        if (mTodayAdapter != null) {
            mTodayAdapter.refreshIfNotEmpty();
        }
    }

    /**
     * Disposing first means repeated calls from onResume and showRemindList never stack tickers.
     * interval(1, 1, SECONDS) waits one second and then emits every second. Ticks are produced on
     * the io scheduler but observed on the main thread so views can be touched. An error is
     * printed and, as with any Rx error, ends the subscription until the next startTimer.
     */
    private void startTimer() {
        disposeTimer();
        mTimerDisposable = Observable
                .interval(1, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((aLong) -> this.updateCountdown(aLong), Throwable::printStackTrace);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerSafely at the end of onActivityCreated.
        EventBusHelper.unregisterSafely(this);
        disposeTimer();
        if (mPresenter != null) {
            mPresenter.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume restarts the ticker, and showRemindList may also restart it.
        disposeTimer();
    }

    /**
     * Fills the top card from entity. Both branches set the same views, so a rebind fully replaces
     * the earlier card state.
     */
    public void bindTopCard(RemindEntity entity) {
        this.mTopCardEntity = entity;
        ivTodaySign.setVisibility(entity.isToday() ? View.VISIBLE : View.GONE);
        mFirstContentTv.setText(entity.getContentWithSuffix());
        mFirstDateTv.setText(entity.getTopCardDateStr(false));

        // Future timed reminders show a days count plus a ticking h:m:s. Otherwise the absolute
        // day difference is shown, e.g. getDayWithCalcType() of -3 displays 3. In that case the
        // unit labels become INVISIBLE rather than GONE, so they keep their space in the layout.
        if (entity.getDay() >= 0 && !entity.getIs_allday()) {
            tvDaysNum.setText(String.valueOf(entity.getTimeTickDays(false)));
            tvHourUnit.setVisibility(View.VISIBLE);
            tvMinUnit.setVisibility(View.VISIBLE);
            tvSecUnit.setVisibility(View.VISIBLE);
            tvTime.setText(entity.getTimeTickHms(false, false));
        } else {
            tvDaysNum.setText(String.valueOf(Math.abs(entity.getDayWithCalcType())));
            tvTime.setText("");
            tvHourUnit.setVisibility(View.INVISIBLE);
            tvMinUnit.setVisibility(View.INVISIBLE);
            tvSecUnit.setVisibility(View.INVISIBLE);
        }

        int defaultMipMapId = R.drawable.ic_reminder_big_card_bg;
        // Assumes the host activity is a BaseActivity. The night theme swaps the default artwork.
        if (((BaseActivity) getActivity()).isNightTheme()) {
            defaultMipMapId = R.drawable.ic_reminder_big_card_bg_ondark;
        }
        // With no custom background, a local drawable is loaded; for two fixed content strings it
        // is replaced by holiday artwork. With a background, the remote image loads with the
        // default drawable as placeholder. Both paths center-crop and round the corners by 8dp.
        if (TextUtils.isEmpty(entity.getBackground())) {
            if ("元旦".equals(entity.getContent())) {
                defaultMipMapId = R.drawable.dsm_img_newyear_l;
            } else if ("春节".equals(entity.getContent())) {
                defaultMipMapId = R.drawable.dsm_img_springfestival_l;
            }
            GlideApp.with(getActivity())
                    .load(defaultMipMapId)
                    .transform(new CenterCrop(), new RoundedCorners(AppUtils.dpToPx(8)))
                    .into(ivTopCardBg);
        } else {
            GlideApp.with(getActivity())
                    .load(entity.getBackground())
                    .placeholder(defaultMipMapId)
                    .transform(new CenterCrop(), new RoundedCorners(AppUtils.dpToPx(8)))
                    .into(ivTopCardBg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startTimer();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept hidden until the first showRemindList makes it visible, so empty views are not
        // shown before data arrives.
        contentLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs attrs, String flag) {
        super.handleFragmentResult(attrs, flag);
        // Index 0 is the DividerDecoration added in onActivityCreated, the only decoration this
        // class adds. The null check covers calls before the views are bound.
        if (mRecyclerView != null) {
            ((DividerDecoration) mRecyclerView.getItemDecorationAt(0)).setDivider(getResources().getDrawable(attrs.getReminderListCardLineRes()));
        }
        mIsSpecialMode = attrs.getThemeId() == 21;
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_reminder;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReminderSyncResultEvent(BaseFlag eventType) {
        // Only a true flag triggers a reload.
        if (eventType.getValue()) {
            refreshData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeHalfScreenEvent(HomeHalfScreenEvent event) {
        // Captures the content layout's bottom padding on the first event only. Later events keep
        // that first value.
        if (mBottomPadding == -1) {
            mBottomPadding = contentLayout.getPaddingBottom();
        }
        throw null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeTickEvent(TimeTickEvent event) {
        // Skipped while the page is stopped.
        if (!isPageStopped()) {
            if (mAdapter != null) {
                mAdapter.notifyIfNotEmpty();
            }
        }
    }

    @OnClick
    public void onTopCardClick() {
        // Opens the detail screen for the reminder last bound to the top card, if there is one.
        if (mTopCardEntity != null) {
            ReminderDetailActivity.start(getActivity(), mTopCardEntity.getId());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Both adapters register this listener, so the clicked item is read back as a RemindEntity
        // by its position in whichever adapter was tapped.
        RemindEntity item = (RemindEntity) adapter.getData().get(position);
        ReminderDetailActivity.start(getActivity(), item.getId());
    }

    @Override
    public boolean isTitleBarEnabled() {
        // The title bar is enabled only while the list scroll view is at its top.
        return !listScrollView.canScrollVertically(-1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDataEvent(LogoutEvent event) {
        refreshData();
    }

    /**
     * Without a thread mode, EventBus delivers on the posting thread, so this reload starts on
     * whatever thread posted the event, unlike the MAIN subscribers.
     */
    @Subscribe
    public void onReminderAddEvent(RemindEvent event) {
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReminderBadgerSwitchEvent(BadgerSwitchEvent event) {

    }

    /**
     * Also delivered on the posting thread.
     */
    @Subscribe
    public void onReminderDeleteEvent(RemindDeleteEvent event) {
        refreshData();
    }

    @Subscribe
    public void onReminderUpdateEvent(RemindUpdateEvent event) {
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTodayChangeEvent(TimeHolder event) {
        refreshData();
    }

    private final int mInitialValue = 0;
    private boolean mFlag = false;

    @Override
    public void showRemindList(ReminderGroup group) {
        contentLayout.setVisibility(View.VISIBLE);

        // Today's reminders come from getSecondList. The today card is hidden when that list ends
        // up empty.
        mTodayAdapter.setNewData(group.getSecondList());

        if (mTodayAdapter.isListEmpty()) {
            today_card_view.setVisibility(View.GONE);
        } else {
            today_card_view.setVisibility(View.VISIBLE);
            app.util.AppUtils.centerCropImage(iv_today_card_mark);
        }

        // A null first list becomes an empty list, so setNewData and the empty-view check below
        // always get a list.
        List<RemindEntity> entityList = group.getFirstList() != null ? group.getFirstList() : Collections
                .emptyList();
        mAdapter.setNewData(entityList);

        // A group without a featured reminder hides the card, but mTopCardEntity keeps the last
        // one bound.
        if (group.getRemind() != null) {
            topCardShadowView.setVisibility(View.VISIBLE);
            topCardShadowView.setVisibility(View.VISIBLE);
            bindTopCard(group.getRemind());
        } else {
            topCardShadowView.setVisibility(View.GONE);
            topCardShadowView.setVisibility(View.INVISIBLE);
        }

        listCardShadowView.setVisibility(mAdapter.isListEmpty() ? View.INVISIBLE : View.VISIBLE);
        // The empty view appears only when all three sources are empty.
        if (entityList.isEmpty() && group.getSecondList().isEmpty() && group.getRemind() == null) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // Restarts the ticker so the countdown follows the freshly bound top card.
        startTimer();
    }

    @Override
    public void showListError(Throwable throwable) {
        // Shows the throwable's message as a failure toast. The displayed content is left as it
        // was.
        ToastUtils.showFailureToast(getActivity(), throwable.getMessage());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters here. The adapters and the presenter must exist before refreshData, and
        // EventBus registration comes last so event-driven refreshes find them ready.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerDecoration decoration = new DividerDecoration(getResources().getDrawable(R.drawable.reminder_list_divider),
                AppUtils.dpToPx(12));
        mRecyclerView.addItemDecoration(decoration);
        mAdapter = new RemindListAdapter();
        mAdapter.setOnItemClickListener(this);
        mAdapter.bindToRecyclerView(mRecyclerView);
        mTodayAdapter = new TodayCardAdapter();
        mTodayAdapter.setOnItemClickListener(this);
        mTodayAdapter.bindToRecyclerView(mTodayRecyclerView);
        mPresenter = new RemindListPresenter(this, RepositoryHolder.getRepository());

        mHelper = new AppSettings(getActivity());

        // Drives list_top_line visibility from the scroll position.
        listScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onListScrollChanged);
        refreshData();
        EventBusHelper.registerSafely(this);
    }

    private void requestData() {
        // Loads reminders for the user id of the current session.
        mPresenter.loadTodayReminders(UserSession.getUserIdInt());
    }

    private void refreshData() {
        requestData();
    }
}
