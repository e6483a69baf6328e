/*
 * Shows one subscription event's details in a dialog built from a SubscriptionNotice passed in the
 * fragment arguments, with a switch that turns the event's reminder on or off. The static helpers
 * show it under the tag "event_detail" and do nothing if a fragment with that tag is already
 * present. onCreateDialog inflates and binds the views, and onActivityCreated fills them from the
 * notice and asks the presenter to load the event. The presenter then calls onSubscriptEvent,
 * which stores the event and syncs the switch to its stored reminder. A toggle is acted on only
 * after that event has arrived, and a failed update flips the switch back and shows the error.
 */
package cn.cynevik.calendar.android.subscription.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cynevik.android.R;

import com.kyleduo.switchbutton.SwitchButton;

import app.base.util.UserSession;
import app.subscription2.SubscriptionEventListener;
import app.subscription2.SubscriptionPresenter;
import app.time.ReminderUtils;

import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity;

import subscription.SubscriptionIcons;
import subscription.SubscriptionNotice;

import app.util.AppUtils;
import app.util.ToastUtils;

public class SubsEventDetailDialogFragment extends DialogFragment
        implements CompoundButton.OnCheckedChangeListener, SubscriptionEventListener {

    /**
     * These views are assigned by ButterKnife.bind in onCreateDialog and set to null by the
     * binding's unbind.
     */
    @BindView(R.id.icon)
    ImageView iconIv;
    @BindView(R.id.event)
    TextView eventTv;
    @BindView(R.id.time)
    TextView timeTv;
    @BindView(R.id.cate)
    TextView cateTv;
    @BindView(R.id.remark)
    TextView remarkTv;
    @BindView(R.id.title_bg)
    View titleBg;
    @BindView(R.id.remind_switch)
    SwitchButton remindSwitch;
    @BindView(R.id.tv_delay)
    TextView tv_delay;
    /**
     * Read from the "model" argument; if it is absent, onActivityCreated leaves every view
     * unfilled.
     */
    private SubscriptionNotice model;
    private SubscriptionPresenter presenter;
    /**
     * Stays null until the presenter delivers the event, and onCheckedChanged ignores toggles
     * until then.
     */
    private SubscriptItemEventEntity event;

    private Drawable createTitleBackground(int color) {
        // Only the top corners are rounded: the radii array holds x,y pairs for top-left,
        // top-right, bottom-right and bottom-left, so the first four entries give 12 dp to both
        // top corners.
        float radius = AppUtils.dpToPixels(12.0F);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(
                new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        return drawable;
    }

    /**
     * The loaded event, whose stored reminder sets the switch; a missing reminder leaves it as
     * the model had it.
     */
    @Override
    public void onSubscriptEvent(SubscriptItemEventEntity item) {
        event = item;
        // The no-event setter keeps this sync from reaching onCheckedChanged, and the null check
        // covers a switch whose binding was cleared before the result arrived.
        presenter.observeReminder(item).subscribe(reminder -> {
            if (remindSwitch != null) {
                remindSwitch.setCheckedImmediatelyNoEvent(ReminderUtils.isEnabled(reminder));
            }
        }, e -> {
        });
    }

    public static SubsEventDetailDialogFragment newInstance(SubscriptionNotice model) {
        Bundle args = new Bundle();
        // Passing the model through a Bundle lets the fragment rebuild it from getArguments()
        // after recreation.
        args.putParcelable("model", model);
        SubsEventDetailDialogFragment fragment = new SubsEventDetailDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static void showEventDetailFor(SubscriptItemEventEntity item, SubscriptItemEntity sub, FragmentManager fragmentManager) {
        if (item == null || sub == null || fragmentManager == null) {
            return;
        }
        String tag = "event_detail";
        if (fragmentManager.findFragmentByTag(tag) != null) {
            return;
        }
        // The fields are mapped as follows: name takes the subscription item id, which is used for
        // the icon and colour lookups; remindMs takes the event id, which is passed to
        // loadEventDetail; delayed takes hasRemind, which sets the initial switch state; checked
        // takes isDelay, which shows tv_delay.
        SubscriptionNotice model =
                new SubscriptionNotice()
                        .setName(sub.getItemId() + "")
                        .setRemindMs(item.getId())
                        .setSummary(item.getEvent())
                        .setTag(sub.getPName())
                        .setTimeMs(item.getTimeMs())
                        .setRemark(item.getRemark())
                        .setAllDay(item.isAllDay())
                        .setDelayed(item.hasRemind())
                        .setChecked(item.isDelay());
        SubsEventDetailDialogFragment fragment = SubsEventDetailDialogFragment.newInstance(model);
        fragment.show(fragmentManager, tag);
    }

    /**
     * Unlike showEventDetailFor, this does no null checks on its arguments.
     */
    public static void showEventDetail(SubscriptionNotice model, FragmentManager fragmentManager) {
        String tag = "event_detail";
        if (fragmentManager.findFragmentByTag(tag) != null) {
            return;
        }
        SubsEventDetailDialogFragment fragment = SubsEventDetailDialogFragment.newInstance(model);
        fragment.show(fragmentManager, tag);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is created even when model is null, so onDestroyView can always release
        // it.
        presenter = new SubscriptionPresenter(this);
        if (getArguments() != null) {
            model = getArguments().getParcelable("model");
        }
        if (model != null) {
            SubscriptionIcons.loadIcon(iconIv, model.getName());
            eventTv.setText(model.getSummary());
            timeTv.setText(model.getTimeText());
            cateTv.setText(model.getTag());
            remarkTv.setText(model.getRemark());
            titleBg.setBackground(createTitleBackground(SubscriptionIcons.getColor(model.getName())));
            // The state is set before the listener is attached, so filling the view does not send
            // a reminder update.
            remindSwitch.setCheckedImmediatelyNoEvent(model.isDelayed());
            remindSwitch.setOnCheckedChangeListener(this);
            tv_delay.setVisibility(model.isChecked() ? View.VISIBLE : View.GONE);
            presenter.loadEventDetail(UserSession.getUserIdInt(), model.getRemindMs());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A toggle before the event has loaded is dropped.
        if (presenter != null && event != null) {
            // A successful result needs no handling because the switch already shows the new
            // state.
            presenter.observeReminderEnabled(event, isChecked).subscribe(result -> {
            }, e -> {
                // Put the switch back to the stored state without sending another update.
                if (remindSwitch != null) {
                    remindSwitch.setCheckedImmediatelyNoEvent(!isChecked);
                }
                // The toast needs an activity, so the error is shown only while the fragment is
                // attached.
                if (getActivity() != null) {
                    onError(e);
                }
            });
        }
    }

    @OnClick({R.id.close, R.id.close_rect})
    public void onClose() {
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated with no parent because the AlertDialog supplies the window that holds the view.
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_subs_event_detail_dialog, null);
        ButterKnife.bind(this, view);
        builder.setView(view);
        return builder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // ColorDrawable(0) is fully transparent and replaces the dialog window's default
        // background; the dialog already exists here because onCreateDialog runs earlier.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is null only if the view is destroyed before onActivityCreated has run.
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onError(Throwable e) {
        ToastUtils.show(getActivity(), e.getMessage());
    }
}
