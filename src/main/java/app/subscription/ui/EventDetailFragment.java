/*
 * Dialog that shows one subscription event and lets the user toggle its reminder. Static entry
 * points turn a subscription item and one of its events into a SubscriptionNotice, either from
 * entities in hand or by querying the local database off the main thread. They show it under the
 * tag event_detail unless a fragment with that tag is already present. After binding the model,
 * the dialog asks the presenter for the event detail, which answers through onSubscriptEvent; that
 * callback stores the event and observes its reminder state to drive the switch. Toggles are saved
 * only after that event arrives, and onDestroyView releases the presenter and the reminder
 * subscription.
 */
package app.subscription.ui;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.SubscriptItemEntityDao;
import cn.cynevik.calendar.android.dao.SubscriptItemEventEntityDao;
import cn.cynevik.calendar.android.notice.entity.EventReminder;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity;

import com.kyleduo.switchbutton.SwitchButton;

import io.reactivex.disposables.Disposable;

import app.base.util.UserSession;
import app.subscription2.SubscriptionEventListener;
import app.subscription2.SubscriptionPresenter;

import subscription.SubscriptionIcons;
import subscription.SubscriptionNotice;

import app.util.AppUtils;
import app.util.ToastUtils;

import app.time.ReminderUtils;

public class EventDetailFragment extends DialogFragment implements SubscriptionEventListener {
    private View titleBgView;
    private TextView eventView;
    private ImageView iconView;
    private TextView timeView;
    private TextView cateView;
    private TextView remarkView;
    private SwitchButton remindSwitch;
    private TextView delayView;
    private View closeView;
    private View closeRectView;
    /**
     * Model read from the arguments; it stays null when no arguments were set, and bindData then
     * binds nothing.
     */
    private SubscriptionNotice model;
    private SubscriptionPresenter presenter;
    /**
     * Current reminder observation; it is replaced on every onSubscriptEvent and disposed in
     * onDestroyView.
     */
    private Disposable reminderSubscription;
    /**
     * Event delivered by the presenter; it is null until onSubscriptEvent runs, and saveRemind
     * ignores toggles while it is null.
     */
    private SubscriptItemEventEntity currentEvent;


    /**
     * The model travels as a Parcelable argument under the key model, which onCreate reads back,
     * so it is kept as a fragment argument across recreation.
     */
    public static EventDetailFragment newInstance(SubscriptionNotice model) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", model);
        EventDetailFragment fragment = new EventDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Show detail with entities already loaded from cache.
     */
    public static void show(SubscriptItemEventEntity event, SubscriptItemEntity item, FragmentManager fm) {
        // Null inputs return without showing anything; the tag check keeps a second dialog from
        // stacking on an open one.
        if (event == null || item == null || fm == null) return;
        Fragment old = fm.findFragmentByTag("event_detail");
        if (old != null) return;

        // Same mapping as toDetailModel: the event id goes into the remindMs slot and is later
        // passed to loadEventDetail as the event key.
        SubscriptionNotice model = new SubscriptionNotice()
                .setName(String.valueOf(item.getItemId()))
                .setSummary(event.getEvent())
                .setTimeMs(event.getTimeMs())
                .setTag(item.getPName())
                .setRemark(event.getRemark())
                .setAllDay(event.isAllDay())
                .setRemindMs(event.getId())
                .setDelayed(event.hasRemind())
                .setChecked(event.isDelay());
        EventDetailFragment.newInstance(model).show(fm, "event_detail");
    }

    /**
     * Show detail with a model already built.
     */
    public static void showWithModel(SubscriptionNotice model, FragmentManager fm) {
        // Unlike show, this needs a non-null fm, since it is used without a check.
        Fragment old = fm.findFragmentByTag("event_detail");
        if (old != null) return;
        EventDetailFragment.newInstance(model).show(fm, "event_detail");
    }

    /**
     * Query the database by item id + item event id, build model, show dialog.
     */
    public static Disposable loadAndShow(final long itemId, final int eventId, final FragmentManager fm) {
        // Both queries run on the io scheduler and the result is delivered on the main thread;
        // disposing the returned Disposable stops the model from being emitted or shown.
        return io.reactivex.Single.<SubscriptionNotice>create(e -> {
            SubscriptItemEntityDao itemDao = WMApplication.getInstance().getDaoSession().getSubscriptItemEntityDao();
            // The item must be undeleted, belong to the current user and match itemId; unique()
            // yields null when no row matches.
            SubscriptItemEntity item = itemDao.queryBuilder()
                    .where(SubscriptItemEntityDao.Properties.Is_deleted.eq(false))
                    .where(SubscriptItemEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                    .where(SubscriptItemEntityDao.Properties.Id.eq(itemId))
                    .unique();
            // Skips emission if the caller disposed while the query ran.
            if (e.isDisposed()) return;
            if (item == null) {
                // The exception message becomes the failure toast text in the error consumer
                // below.
                e.onError(new IllegalArgumentException("没有找到订阅"));
                return;
            }

            SubscriptItemEventEntityDao eventDao = WMApplication.getInstance().getDaoSession().getSubscriptItemEventEntityDao();
            // The event is matched by the found item's own itemId rather than the itemId argument,
            // plus the current user and eventId.
            SubscriptItemEventEntity event = eventDao.queryBuilder()
                    .where(SubscriptItemEventEntityDao.Properties.ItemId.eq(item.getItemId()))
                    .where(SubscriptItemEventEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                    .where(SubscriptItemEventEntityDao.Properties.ItemEventId.eq(eventId))
                    .unique();
            if (e.isDisposed()) return;
            if (event == null) {
                e.onError(new IllegalArgumentException("没有找到订阅事件"));
                return;
            }

            SubscriptionNotice model = toDetailModel(item, event);
            e.onSuccess(model);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
          .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          .subscribe(model -> showWithModel(model, fm), throwable -> {
              // Uses the application context because no fragment exists yet to supply one.
              ToastUtils.showFailureToast(WMApplication.getInstance(), throwable.getMessage());
          });
    }

    /**
     * Query the database by item server id + item event id, build model, show dialog.
     */
    public static Disposable loadAndShowByServerId(final long itemServerId, final int eventServerId, final FragmentManager fm) {
        // Same flow as loadAndShow except that the item is found by Server_id; eventServerId is
        // still matched against the ItemEventId column.
        return io.reactivex.Single.<SubscriptionNotice>create(e -> {
            SubscriptItemEntityDao itemDao = WMApplication.getInstance().getDaoSession().getSubscriptItemEntityDao();
            SubscriptItemEntity item = itemDao.queryBuilder()
                    .where(SubscriptItemEntityDao.Properties.Is_deleted.eq(false))
                    .where(SubscriptItemEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                    .where(SubscriptItemEntityDao.Properties.Server_id.eq(itemServerId))
                    .unique();
            if (e.isDisposed()) return;
            if (item == null) {
                e.onError(new IllegalArgumentException("没有找到订阅"));
                return;
            }

            SubscriptItemEventEntityDao eventDao = WMApplication.getInstance().getDaoSession().getSubscriptItemEventEntityDao();
            SubscriptItemEventEntity event = eventDao.queryBuilder()
                    .where(SubscriptItemEventEntityDao.Properties.ItemId.eq(item.getItemId()))
                    .where(SubscriptItemEventEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                    .where(SubscriptItemEventEntityDao.Properties.ItemEventId.eq(eventServerId))
                    .unique();
            if (e.isDisposed()) return;
            if (event == null) {
                e.onError(new IllegalArgumentException("没有找到订阅事件"));
                return;
            }

            SubscriptionNotice model = toDetailModel(item, event);
            e.onSuccess(model);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
          .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          .subscribe(model -> showWithModel(model, fm), throwable -> {
              ToastUtils.showFailureToast(WMApplication.getInstance(), throwable.getMessage());
          });
    }

    /**
     * The item id becomes the name, which later keys both the icon and the header color. The event
     * text becomes the summary, PName the tag and the event id remindMs. hasRemind becomes
     * delayed, and isDelay becomes checked, which controls the delay label.
     */
    private static SubscriptionNotice toDetailModel(SubscriptItemEntity item, SubscriptItemEventEntity event) {
        return new SubscriptionNotice()
                .setName(String.valueOf(item.getItemId()))
                .setSummary(event.getEvent())
                .setTimeMs(event.getTimeMs())
                .setTag(item.getPName())
                .setRemark(event.getRemark())
                .setAllDay(event.isAllDay())
                .setRemindMs(event.getId())
                .setDelayed(event.hasRemind())
                .setChecked(event.isDelay());
    }

    @Override
    public void onError(Throwable e) {
        // Presenter failures surface as a toast showing the exception message.
        ToastUtils.showFailureToast(getContext(), e.getMessage());
    }

    @Override
    public void onSubscriptEvent(SubscriptItemEventEntity entity) {
        // Stored first so that saveRemind can act on switch toggles from now on.
        currentEvent = entity;
        subscribeReminder(entity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the presenter created in onCreate and stops reminder updates, so neither
        // reaches views that are already gone.
        if (presenter != null) {
            presenter.release();
        }
        if (reminderSubscription != null) {
            reminderSubscription.dispose();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            model = getArguments().getParcelable("model");
        }
        // The fragment is its own listener and receives onSubscriptEvent and onError from the
        // presenter.
        presenter = new SubscriptionPresenter(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        View content = LayoutInflater.from(getContext())
                .inflate(R.layout.fragment_subs_event_detail_dialog, null);
        builder.setView(content);
        Dialog dialog = builder.create();
        // The transparent window background (color 0) lets only the inflated layout's own shapes
        // show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Views must be bound before bindData fills them and bindListeners attaches handlers to
        // them.
        bindViews(content);
        bindData();
        bindListeners();
        return dialog;
    }

    // Only the top corners are rounded.
    private Drawable createCornerBackground(int color) {
        // The 12dp radius is converted to pixels; the eight values give x and y radii for
        // top-left, top-right, bottom-right and bottom-left, in that order.
        float radius = AppUtils.dpToPixels(12.0F);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadii(new float[] { radius, radius,
                radius, radius, 0f, 0f, 0f, 0f });
        return gradientDrawable;
    }

    public void bindViews(View contentView) {
        iconView = (ImageView)contentView.findViewById(cn.cynevik.android.R.id.icon);
        eventView = (TextView)contentView.findViewById(R.id.event);
        timeView = (TextView)contentView.findViewById(cn.cynevik.android.R.id.time);
        cateView = (TextView)contentView.findViewById(R.id.cate);
        remarkView = (TextView)contentView.findViewById(R.id.remark);
        titleBgView = contentView.findViewById(R.id.title_bg);
        remindSwitch = (SwitchButton) contentView.findViewById(R.id.remind_switch);
        delayView = (TextView) contentView.findViewById(R.id.tv_delay);
        closeView = contentView.findViewById(R.id.close);
        closeRectView = contentView.findViewById(R.id.close_rect);
    }

    /**
     * Disposes any previous reminder subscription and observes the reminder
     * state of the given event.
     */
    private void subscribeReminder(SubscriptItemEventEntity event) {
        // Disposing first keeps at most one reminder observation active when events arrive
        // repeatedly.
        if (reminderSubscription != null) {
            reminderSubscription.dispose();
        }
        reminderSubscription = presenter.observeReminder(event)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(reminder -> updateRemindSwitch(reminder), throwable -> onSubscribeError(throwable));
    }

    private void updateRemindSwitch(EventReminder reminder) throws Exception {
        boolean enabled = ReminderUtils.isEnabled(reminder);
        // Sets the switch without firing its change listener, so state read from storage is not
        // saved back through saveRemind.
        remindSwitch.setCheckedImmediatelyNoEvent(enabled);
    }

    private void onSubscribeError(Throwable error) throws Exception {
        // Any error while observing shows the reminder as off.
        remindSwitch.setCheckedImmediatelyNoEvent(false);
    }

    private void bindData() {
        if (model != null) {
            eventView.setText(model.getSummary());
            timeView.setText(model.getTimeText());
            cateView.setText(model.getTag());
            remarkView.setText(model.getRemark());
            // The header color and icon are both keyed by the model name, which holds the item id
            // as text.
            titleBgView.setBackground(createCornerBackground(SubscriptionIcons.getColor(model.getName())));
            // The delay label shows only when checked is set, which carries the event's isDelay
            // value.
            delayView.setVisibility(model.isChecked() ? View.VISIBLE : View.GONE);
            SubscriptionIcons.loadIcon(iconView, model.getName());
            // Starts the presenter lookup whose result arrives in onSubscriptEvent; the remindMs
            // field carries the event id here.
            EventDetailFragment.this.presenter.loadEventDetail(UserSession.getUserIdInt(), model.getRemindMs());
        }
    }

    private void bindListeners() {
        remindSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onRemindChanged(buttonView, isChecked));
        closeView.setOnClickListener(view -> onCloseClicked(view));
        closeRectView.setOnClickListener(view -> onCloseRectClicked(view));
    }

    private void onRemindChanged(CompoundButton buttonView, boolean isChecked) {
        saveRemind(isChecked);
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    private void onCloseRectClicked(View v) {
        dismiss();
    }

    private void saveRemind(boolean checked) {
        // Toggles made before the presenter delivers the event are dropped, while the switch keeps
        // the user's position.
        if (currentEvent == null) return;
        // Runs on the io scheduler, and nothing observes the result.
        presenter.observeReminderEnabled(currentEvent, checked)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }
}
