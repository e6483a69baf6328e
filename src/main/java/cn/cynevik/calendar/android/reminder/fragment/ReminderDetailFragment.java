/*
 * Shows one reminder as a two-sided card. onCreate reads the local id from the arguments.
 * onActivityCreated registers for bus events and asks a RemindListPresenter to load the entity by
 * server id or local id. showStateUpdated then stores the entity, binds both card faces, starts a
 * one-second ticker for the day text and loads the reminder's alert list off the main thread.
 * Tapping the card plays a flip and swaps the faces halfway through, while the theme passed to
 * handleFragmentResult sets colors, the day-number style and the unit icon.
 */
package cn.cynevik.calendar.android.reminder.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.base.util.UserSession;
import app.dialog3.CustomAlertDialog;
import app.language.ThemeAttrs;
import app.notice.EventReminderRepository;
import app.prefs.AppSettings;
import app.remind.event.RemindDeleteEvent;
import app.remind.event.RemindUpdateEvent;
import app.reminder3.ReminderType;
import app.reminder3.RepeatOption;
import app.time.ReminderUtils;
import app.ui.widget.ReminderPopupWindow;
import app.view.util.ResourceExtKt;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.notice.entity.EventReminder;
import cn.cynevik.calendar.android.reminder.activity.ReminderUpdateActivity;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;
import cn.cynevik.calendar.android.reminder.view.ReminderDaysNumView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import org.greenrobot.eventbus.ThreadMode;

import reminder.RemindDayCalculator;
import reminder.remind.RemindListPresenter;
import reminder.remind.RemindStateResultView;
import reminder.remind.RemindStateView;

import io.reactivex.disposables.Disposable;

import time.TimeHolder;

import ui.RepositoryHolder;

import app.util.AppUtils;
import app.util.DateUtils;
import app.util.DrawableUtils;

public class ReminderDetailFragment extends BaseFragment implements RemindStateResultView {
    /**
     * Holds the stored card-tip state: whether the tip still shows and whether the card has been
     * flipped. It is created in onCreate, because onViewCreated reads it.
     */
    private AppSettings cardState;
    /**
     * The style passed to daysNumView.setNumber: 4 by default, and 5 when the theme's day-number
     * type is non-zero.
     */
    private int cardStyle = 4;
    @BindView(R.ResourceIds.card_back)
    View cardBack;
    @BindView(R.ResourceIds.card_container)
    View cardContainer;
    @BindView(R.ResourceIds.card_front)
    View cardFront;
    @BindView(R.ResourceIds.day_unit)
    ImageView dayUnitIv;
    @BindView(R.ResourceIds.days_num_format)
    TextView daysNumFormat;
    @BindView(R.ResourceIds.days_num)
    ReminderDaysNumView daysNumView;
    Disposable daysTimerSubscription;
    @BindView(R.ResourceIds.line_remark_bottom)
    View lineRemarkView;
    private RemindEntity reminder;
    /**
     * Starts as the "reminder_id" argument and is replaced by the loaded entity's id in
     * showStateUpdated. Every reload by local id uses this value.
     */
    long reminderId;
    /**
     * Starts empty rather than null, so onRemindClick and getValidReminders work before the first
     * load finishes.
     */
    private List<EventReminder> remindList = Collections.emptyList();
    RemindStateView presenter;
    @BindView(R.ResourceIds.next_layout)
    View secondNextLayout;
    @BindView(R.ResourceIds.source_layout)
    View secondSourceLayout;
    private Disposable subscription;

    @BindView(R.ResourceIds.date_info)
    TextView textDate;

    @BindView(R.ResourceIds.date_info_back)
    TextView textDateBack;

    @BindView(R.ResourceIds.tv_event_text)
    TextView textEventTitle;

    @BindView(R.ResourceIds.tv_event_text_back)
    TextView textEventTitleBack;

    @BindView(R.ResourceIds.tv_remind)
    TextView textRemind;

    @BindView(R.ResourceIds.tv_remind_back)
    TextView textRemindBack;

    @BindView(R.ResourceIds.tv_repeat)
    TextView textRepeat;

    @BindView(R.ResourceIds.tv_repeat_back)
    TextView textRepeatBack;

    @BindView(R.ResourceIds.tv_sticky)
    TextView textSticky;

    @BindView(R.ResourceIds.tv_sticky_back)
    TextView textStickyBack;

    @BindView(R.ResourceIds.iv_bg)
    ImageView themeImage;

    @BindView(R.ResourceIds.toolbar)
    View toolbar;

    @BindView(R.ResourceIds.tv_days_num_info)
    TextView tvDaysNumInfo;

    @BindView(R.ResourceIds.tv_remark)
    TextView tvRemark;

    @BindView(R.ResourceIds.tv_next_date)
    TextView tv_next_date;

    @BindView(R.ResourceIds.tv_next_date_format)
    TextView tv_next_date_format;

    @BindView(R.ResourceIds.tv_next_date_week)
    TextView tv_next_date_week;

    @BindView(R.ResourceIds.tv_next_days)
    TextView tv_next_days;

    @BindView(R.ResourceIds.tv_source_date)
    TextView tv_source_date;

    @BindView(R.ResourceIds.tv_source_date_format)
    TextView tv_source_date_format;

    @BindView(R.ResourceIds.tv_source_date_week)
    TextView tv_source_date_week;

    @BindView(R.ResourceIds.tv_source_days)
    TextView tv_source_days;

    private int themeColorIndex;

    Disposable tickerSubscription;

    // Turns the view away by a quarter turn and back again while slightly shrinking it, as a card flip.
    private AnimatorSet flipAnimate(View view, int duration, int direction) {
        // Any direction other than 1 or -1 falls back to 1, so the card turns toward negative
        // rotationY angles first.
        if (direction != 1 && direction != -1)
            direction = 1;
        // A far camera distance keeps the 3D rotation from looking distorted. At density 2 this is
        // 32000.
        view.setCameraDistance((view.getResources().getDisplayMetrics()).density * 16000.0F);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator turnAway = new ObjectAnimator();
        turnAway.setDuration(duration).setPropertyName("rotationY");
        turnAway.setFloatValues(new float[] { 0.0F, (-90 * direction) });
        ObjectAnimator turnBack = new ObjectAnimator();
        turnBack.setDuration(duration).setPropertyName("rotationY");
        turnBack.setFloatValues(new float[] { (90 * direction), 0.0F });
        // The second half waits one duration, so the whole flip takes twice the duration, 800 ms
        // for the 400 used by flipCard.
        turnBack.setStartDelay(duration);
        ObjectAnimator shrink = new ObjectAnimator();
        shrink.setDuration(duration).setPropertyName("scaleY");
        shrink.setFloatValues(new float[] { 1.0F, 0.94F });
        ObjectAnimator grow = new ObjectAnimator();
        grow.setDuration(duration).setPropertyName("scaleY");
        grow.setFloatValues(new float[] { 0.94F, 1.0F });
        grow.setStartDelay(duration);
        animatorSet.setTarget(view);
        turnAway.setTarget(view);
        turnBack.setTarget(view);
        shrink.setTarget(view);
        grow.setTarget(view);
        animatorSet.playTogether(turnAway, turnBack, shrink, grow);
        animatorSet.start();
        return animatorSet;
    }

    private int dayIconRes(RemindEntity entity) {
        // With the day-counter unit style every case gets the white icon. Otherwise a positive day
        // count is blue, and the rest are orange when calcType is 0 and red otherwise.
        if (this.isDayCounter)
            return R.drawable.ic_detail_day_white;
        if (entity.getDay() > 0)
            return R.drawable.ic_detail_day_blue;
        return (entity.getCalcType() == 0) ? R.drawable.ic_detail_day_orange : R.drawable.ic_detail_day_red;
    }

    private String formatDuration(Date date) {
        // Days since the date plus the entity's day offset are split into 365-day years and 30-day
        // months. For example, 400 days gives 1 year, 35 left, then 1 month and 5 days, which
        // becomes "1年1月5天".
        int i = RemindDayCalculator.daysBetween(date, DateUtils.now()) + this.reminder.getDayOffset();
        int j = i / 365;
        int k = i % 365;
        i = k / 30;
        k %= 30;
        StringBuilder stringBuilder = new StringBuilder();
        if (j > 0) {
            stringBuilder.append(j);
            stringBuilder.append("年");
        }
        if (i > 0) {
            stringBuilder.append(i);
            stringBuilder.append("月");
        }
        if (k >= 0) {
            stringBuilder.append(k);
            stringBuilder.append("天");
        }
        return stringBuilder.toString();
    }

    /**
     * Keeps only the entries that ReminderUtils reports as enabled. It returns a new list, so
     * remindList itself is never changed.
     */
    private List<EventReminder> getValidReminders() {
        ArrayList<EventReminder> arrayList = new ArrayList();
        for (EventReminder eventReminder : this.remindList) {
            if (ReminderUtils.isEnabled(eventReminder))
                arrayList.add(eventReminder);
        }
        return arrayList;
    }

    private long getServerIdArg() {
        Bundle bundle = getArguments();
        // Without arguments this yields 0, which onActivityCreated treats as having no server id.
        return (bundle == null) ? 0L : bundle.getLong("reminder_server_id");
    }

    private int getDayStyle(RemindEntity entity) {
        return cardStyle;
    }

    /**
     * A positive day count gives the day and h/m/s countdown for a reminder with a time, and an
     * empty string for an all-day one. Zero gives "第1天" only when calcType is 0. A negative count
     * n gives its magnitude plus one, so -3 shows "第4天".
     */
    private String getDayText(boolean precise) {
        String str = "";
        if (this.reminder.getDay() > 0)
            return !reminder.getIs_allday()
                ? reminder.getTimeTickDays(precise) + "天 " + reminder.getTimeTickHms(precise, true)
                : str;
        if (this.reminder.getDay() == 0) {
            String text = str;
            if (this.reminder.getCalcType() == 0)
                text = "第1天";
            return text;
        }
        return "第" + (Math.abs(this.reminder.getDay()) + 1) + "天";
    }

    private static void loadReminders(RemindEntity entity, SingleEmitter emitter) throws Exception {
        // This runs on the io scheduler, since it reads from the database through the
        // application's DAO session.
        List<EventReminder> list = (new EventReminderRepository(WMApplication.getInstance().getDaoSession())).getRemindReminders(entity);
        // A disposed emitter means a newer load or teardown has cancelled this one, so the result
        // is dropped instead of being delivered.
        if (emitter.isDisposed())
            return;
        emitter.onSuccess(list);
    }

    /**
     * This runs on the main thread, because it writes both remind TextViews.
     */
    private void onRemindersLoaded(List list) throws Exception {
        this.remindList = list;
        updateRemindText();
    }

    /**
     * Used by the not-found dialog's only button, so closing the dialog also closes the screen.
     */
    private static void dismissAndFinish(Activity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }

    private void refreshDaysInfo(Long tick) throws Exception {
        // Both checks let a tick that arrives before an entity is loaded, or after the view is
        // gone, do nothing.
        if (this.reminder != null && this.tvDaysNumInfo != null)
            this.tvDaysNumInfo.setText(getDayText(false));
    }

    private void subscribeReminders(RemindEntity entity) {
        Disposable disposable = this.subscription;
        // Disposing the previous load means only the latest entity's alert list can reach
        // remindList when reloads overlap.
        if (disposable != null)
            disposable.dispose();
        this.subscription = Single.<List>create(emitter -> loadReminders(entity, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(list -> onRemindersLoaded(list));
    }

    /**
     * Both ids go into the arguments. A server id of 0 or less makes onActivityCreated load by the
     * local id instead.
     */
    public static ReminderDetailFragment newInstance(long reminderId, long serverId) {
        ReminderDetailFragment reminderDetailFragment = new ReminderDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("reminder_id", reminderId);
        bundle.putLong("reminder_server_id", serverId);
        reminderDetailFragment.setArguments(bundle);
        return reminderDetailFragment;
    }

    private void bindDaysNum(boolean fromContentDate) {
        int i;
        // true counts from the content date plus the day offset, the same way as formatDuration.
        // false uses the magnitude of the entity's calc-type day count, which is how bindBackFace
        // calls it.
        if (fromContentDate) {
            i = RemindDayCalculator.daysBetween(this.reminder.getContentDate(), DateUtils.now()) + this.reminder.getDayOffset();
        } else {
            i = Math.abs(this.reminder.getDayWithCalcType());
        }
        int j = i / 365;
        int k = i % 365;
        i = k / 30;
        k %= 30;
        StringBuilder stringBuilder = new StringBuilder();
        if (j > 0) {
            stringBuilder.append(j);
            stringBuilder.append("年");
        }
        if (i > 0) {
            stringBuilder.append(i);
            stringBuilder.append("月");
        }
        if (k >= 0) {
            stringBuilder.append(k);
            stringBuilder.append("天");
        }
        this.daysNumFormat.setText(stringBuilder.toString());
    }

    private void bindEntity(RemindEntity entity) {
        bindFrontFace(entity);
        bindBackFace(entity);
    }

    private void bindBackFace(RemindEntity entity) {
        // With a null entity the back face keeps whatever it showed before.
        if (entity == null)
            return;
        this.textEventTitleBack.setText(entity.getContentWithSuffix());
        bindDaysNum(false);
        this.textDateBack.setText(entity.getFormatDateStr(false) + " " + ReminderType.labelOf(entity.getCate()));
        this.textRepeatBack.setText(RepeatOption.getRepeatTypeDesc(entity.getRepeatType()));
        this.textStickyBack.setText(getString(entity.getSticky() ? R.string.reminder_add_sticky : R.string.reminder_detail_no_sticky));
        bindDateInfo(entity);
        // calcType 0 labels the spans "已有", and any other value labels them "已过去". This matches
        // the orange and red icon split in dayIconRes.
        if (entity.getCalcType() == 0) {
            this.nextLabel.setText("已有");
            this.sourceLabel.setText("已有");
        } else {
            this.nextLabel.setText("已过去");
            this.sourceLabel.setText("已过去");
        }
    }

    private void showNotFoundDialog() {
        Activity activity = getActivity();
        if (activity == null)
            return;
        // The dialog cannot be dismissed by tapping outside it, so its single button is the only
        // way out, and it also finishes the activity.
        CustomAlertDialog.newBuilder(activity)
                .setMessageText("未找到提醒日")
                .setOneButton(true)
                .makeNonDismissable()
                .setPositiveButton("确定", (dialog, which) -> dismissAndFinish(activity, dialog, which))
                .show();
    }

    private void bindDateInfo(RemindEntity entity) {
        // The previous repeat before the target time is shown only when it falls strictly between
        // the original content time and the target. Otherwise that row is hidden.
        long previousTime = RepeatOption.previousRepeatTime(entity, entity.getTargetMs());
        if (previousTime > entity.getContentTimeMs() && previousTime < entity.getTargetMs()) {
            Date date = new Date(previousTime);
            if (entity.getLunar()) {
                this.tv_next_date.setText(DateUtils.formatLunarDate(getContext(), previousTime));
            } else {
                this.tv_next_date.setText(DateUtils.formatYearMonthDay(date));
            }
            this.tv_next_date_week.setText(DateUtils.getWeekdayName(previousTime, true));
            // The day count is shown raw here, and again as a year, month and day breakdown on the
            // next line.
            this.tv_next_days.setText(RemindDayCalculator.daysBetween(date, DateUtils.now()) + entity.getDayOffset() + "天");
            this.tv_next_date_format.setText("(" + formatDuration(date) + ")");
            this.secondNextLayout.setVisibility(View.VISIBLE);
        } else {
            this.secondNextLayout.setVisibility(View.GONE);
        }
        // The source row needs a positive day count from the content date. Zero or negative hides
        // it, and the day offset is added only for display.
        int sourceDays = RemindDayCalculator.daysBetween(entity.getContentDate(), DateUtils.now());
        if (sourceDays > 0) {
            if (entity.getLunar()) {
                this.tv_source_date.setText(DateUtils.formatLunarDate(getContext(), entity.getContentDate().getTime()));
            } else {
                this.tv_source_date.setText(DateUtils.formatYearMonthDay(entity.getContentDate()));
            }
            this.tv_source_date_week.setText(DateUtils.getWeekdayName(entity.getContentTimeMs(), true));
            this.tv_source_days.setText(sourceDays + entity.getDayOffset() + "天");
            this.tv_source_date_format.setText("(" + formatDuration(entity.getContentDate()) + ")");
            this.secondSourceLayout.setVisibility(View.VISIBLE);
        } else {
            this.secondSourceLayout.setVisibility(View.GONE);
        }
    }

    private void disposeDaysTimer() {
        if (this.daysTimerSubscription != null && !this.daysTimerSubscription.isDisposed())
            this.daysTimerSubscription.dispose();
        // Nulling after disposal lets later checks treat the timer as absent.
        this.daysTimerSubscription = null;
    }

    private void disposeTicker() {
        if (this.tickerSubscription != null && !this.tickerSubscription.isDisposed())
            this.tickerSubscription.dispose();
        this.tickerSubscription = null;
    }

    private void bindFrontFace(RemindEntity entity) {
        if (entity == null)
            return;
        this.textEventTitle.setText(entity.getContentWithSuffix());
        this.daysNumView.setFromDetail(true);
        // This reads this.reminder rather than the parameter. The two are the same object when
        // called from showStateUpdated, which stores the entity before binding.
        this.daysNumView.setNumber(this.reminder.getDayWithCalcType(), getDayStyle(this.reminder));
        this.dayUnitIv.setImageResource(dayIconRes(entity));
        this.textDate.setText(entity.getFormatDateStr(false) + " " + ReminderType.labelOf(entity.getCate()));
        this.textRepeat.setText(RepeatOption.getRepeatTypeDesc(entity.getRepeatType()));
        this.textSticky.setText(getString(entity.getSticky() ? R.string.reminder_add_sticky : R.string.reminder_detail_no_sticky));
        // A non-empty remark is shown with a prefix and scrolls inside its TextView. An empty one
        // hides both the text and its divider and drops the movement method.
        if (!TextUtils.isEmpty(entity.getRemark())) {
            this.tvRemark.setVisibility(View.VISIBLE);
            this.tvRemark.setText("备注：" + entity.getRemark());
            this.tvRemark.setMovementMethod(ScrollingMovementMethod.getInstance());
            this.lineRemarkView.setVisibility(View.VISIBLE);
        } else {
            this.tvRemark.setText("");
            this.tvRemark.setMovementMethod(null);
            this.tvRemark.setVisibility(View.GONE);
            this.lineRemarkView.setVisibility(View.GONE);
        }
        // The ticker started after binding keeps this text up to date every second.
        this.tvDaysNumInfo.setText(getDayText(false));
    }

    @Override
    protected View getTitleBar() {
        return this.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.reminder_fragment_detail_card;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This undoes the presenter setup and the event registration made in onActivityCreated.
        this.presenter.release();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the per-second refresh and the reminder-list load so neither touches views after
        // they are gone.
        disposeTicker();
        disposeDaysTimer();
        if (this.subscription != null)
            this.subscription.dispose();
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs theme, String extra) {
        // The toolbar becomes transparent, and the themed image is set into themeImage.
        View view = this.toolbar;
        if (view != null)
            view.setBackgroundColor(Color.TRANSPARENT);
        AppUtils.setLightStatusBar(getActivity(), theme.isLightTheme());
        this.themeImage.setImageResource(theme.getBackgroundImageRes());
        AppUtils.centerCropImage(this.themeImage);
        if (this.titleBarBack != null)
            this.titleBarBack.setImageDrawable(DrawableUtils.loadTinted(R.drawable.ic_nav_back, theme.getReminderDetailTopIconColor()));
        if (this.titleBarRightIv != null)
            this.titleBarRightIv.setImageDrawable(DrawableUtils.loadTinted(R.drawable.ic_nav_edit, theme.getReminderDetailTopIconColor()));
        // A card color of 0 removes the card backgrounds. Otherwise each face gets its own rounded
        // drawable, because one Drawable instance should not be the background of two views.
        if (theme.getReminderDetailCardColor() != 0) {
            Drawable drawable = ResourceExtKt.createRoundRectDrawable(theme.getReminderDetailCardColor(), 8.0F);
            Drawable drawable1 = ResourceExtKt.createRoundRectDrawable(theme.getReminderDetailCardColor(), 8.0F);
            this.cardFront.setBackground(drawable);
            this.cardBack.setBackground(drawable1);
        } else {
            this.cardFront.setBackgroundResource(0);
            this.cardBack.setBackgroundResource(0);
        }
        int dayNumType = theme.getReminderDetailDayNumType();
        boolean dayCounter = true;
        // These fields only affect the next bind: cardStyle feeds daysNumView.setNumber, and
        // isDayCounter feeds dayIconRes.
        this.cardStyle = (dayNumType == 0) ? 4 : 5;
        if (theme.getReminderDetailDayUnitType() != 0)
            dayCounter = false;
        // The day-counter unit style is used only when the theme's day-unit type is 0.
        this.isDayCounter = dayCounter;
        // Stored for the alert popup opened by onRemindClick.
        this.themeColorIndex = theme.getReminderDetailInfoTextColor();
        // Returning true reports the theme as handled.
        return true;
    }

    /**
     * Starts true, so before any theme arrives dayIconRes returns the white icon.
     */
    private boolean isDayCounter = true;
    private TextView tipCardView;
    private TextView sourceLabel;
    private TextView nextLabel;

    private void flipCard() {
        flipAnimate(this.cardContainer, 400, 1);
        // Swap the faces once the first half of the flip has turned the card edge-on.
        this.cardContainer.postDelayed(() -> flipCardBack(), 400L);
    }

    private void flipCardBack() {
        toggleCard();
    }

    @OnClick
    public void onCardClick() {
        flipCard();
    }

    @Subscribe
    public void onReminderDeleteEvent(RemindDeleteEvent event) {
        // Any delete event received closes the host activity.
        getActivity().finish();
    }

    @Subscribe
    public void onReminderUpdateEvent(RemindUpdateEvent event) {
        // Reloads by local id, so after an edit both faces are rebound through showStateUpdated.
        this.presenter.snoozeRemind(UserSession.getUserIdInt(), this.reminderId);
    }

    @OnClick
    public void onRemindClick() {
        if (this.reminder == null)
            return;
        // The popup needs a loaded entity and a non-empty alert list, so taps before the list load
        // does nothing.
        if (this.remindList.isEmpty())
            return;
        (new ReminderPopupWindow(getActivity(), getValidReminders(), this.themeColorIndex, this.reminder.getIs_allday(), this.reminder.getRemindTime())).showAsDropDownWithOffset(this.textRemind);
    }

    @Override
    protected void onRightClick(View view) {
        // Opens the edit screen for the current local id, which showStateUpdated may have replaced
        // with the loaded entity's id.
        ReminderUpdateActivity.start(getActivity(), this.reminderId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hideTitleLine();
        setTitleRightTextRes(R.string.edit);
        showRightIcon(R.drawable.ic_nav_edit);
        // This registration is undone in onDestroy, and the presenter is released there too.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        this.presenter = new RemindListPresenter(this, RepositoryHolder.getRepository());
        long serverId = getServerIdArg();
        // A positive server id from the arguments loads through finishRemind with that id.
        // Otherwise the local reminderId loaded in onCreate is used.
        if (serverId > 0L) {
            this.presenter.finishRemind(UserSession.getUserIdInt(), serverId);
        } else {
            this.presenter.snoozeRemind(UserSession.getUserIdInt(), this.reminderId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTodayChangeEvent(TimeHolder event) {
        // Delivered on the main thread, so a date change reloads the entity and the day counts are
        // recomputed from the new day.
        this.presenter.snoozeRemind(UserSession.getUserIdInt(), this.reminderId);
    }

    @Override
    public void showStateError(Throwable throwable) {
        // Any load error shows the not-found dialog, which ends with the activity being finished.
        showNotFoundDialog();
    }

    @Override
    public void showStateUpdated(RemindEntity reminder) {
        // The entity is stored before binding, because bindFrontFace, getDayText and bindDaysNum
        // read this.reminder. The ticker starts last, because refreshDaysInfo needs it.
        this.reminderId = reminder.getId();
        this.reminder = reminder;
        subscribeReminders(reminder);
        bindEntity(reminder);
        startTicker();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These views are looked up here. updateTipVisibility needs cardState, created in onCreate,
        // to exist before this runs.
        this.nextLabel = (TextView) requireViewInContent(R.WidgetViewIds.tv_next_label2);
        this.sourceLabel = (TextView) requireViewInContent(R.WidgetViewIds.tv_source_label2);
        this.tipCardView = (TextView) requireViewInContent(R.WidgetViewIds.tv_card_tip);
        updateTipVisibility();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.cardState = new AppSettings(requireContext());
        Bundle bundle = getArguments();
        // With no arguments reminderId stays 0.
        if (bundle == null)
            return;
        this.reminderId = bundle.getLong("reminder_id");
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        // The alert-list load is cancelled here as well as in onDestroyView.
        Disposable disposable = this.subscription;
        if (disposable != null)
            disposable.dispose();
    }

    // Refreshes the day counter text once per second.
    private void startTicker() {
        // Disposing first keeps repeated updates from stacking up several tickers.
        disposeTicker();
        // The first tick arrives after one second, and errors are only printed, so a failing tick
        // ends the ticker without crashing.
        this.tickerSubscription = Observable.interval(1L, 1L, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::refreshDaysInfo, Throwable::printStackTrace)
        ;
    }

    private void toggleCard() {
        if (this.cardBack == null)
            return;
        // The flip is recorded before updateTipVisibility reads cardState, so the tip reflects
        // this flip.
        this.cardState.markCardFlipped();
        updateTipVisibility();
        // isShown also checks the parent views. Whichever face is visible is hidden and the other
        // is shown.
        if (this.cardBack.isShown()) {
            this.cardBack.setVisibility(View.GONE);
            this.cardFront.setVisibility(View.VISIBLE);
            return;
        }
        this.cardBack.setVisibility(View.VISIBLE);
        this.cardFront.setVisibility(View.GONE);
    }

    private void updateTipVisibility() {
        // cardState alone decides whether the tip shows.
        if (this.cardState.shouldShowCardTip()) {
            this.tipCardView.setVisibility(View.VISIBLE);
            return;
        }
        this.tipCardView.setVisibility(View.GONE);
    }

    private void updateRemindText() {
        List<EventReminder> list = getValidReminders();
        // With more than one enabled alert both faces show the "multiple" string. With zero or
        // one, joinLabels builds the text from the all-day flag and the remind time.
        if (list.size() > 1) {
            this.textRemind.setText(R.string.reminder_remind_multi);
            this.textRemindBack.setText(R.string.reminder_remind_multi);
            return;
        }
        String remindText = ReminderUtils.joinLabels(this.reminder.getIs_allday(), this.reminder.getRemindTime(), list);
        this.textRemind.setText(remindText);
        this.textRemindBack.setText(remindText);
    }
}
