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

import account.AccountManager;

import subsdata.SubsEventItem;
import subsdata.SubsItem;

import subsdetail.EventDetailModel;
import subsdetail.SubsIconHelper;

import subspresenter.EventDetailPresenter;
import subspresenter.EventDetailView;

import utils.ActivityLauncher;
import app.util.ToastUtils;

/**
 * Dialog showing one subscription event, with a switch that turns its reminder on or off through
 * the presenter.
 */
public class SubsEventDetailDialogFragment extends DialogFragment
        implements CompoundButton.OnCheckedChangeListener, EventDetailView {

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
    private EventDetailModel model;
    private EventDetailPresenter presenter;

    private Drawable createTitleBackground(int color) {
        // The eight radii are x/y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners. Only the two top corners get the 12 dp rounding.
        float radius = ActivityLauncher.dpToPx(12.0F);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(
                new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        return drawable;
    }

    @Override
    public void onItemChanged(SubsEventItem item) {

    }

    @Override
    public void updateRemindSwitch(SubsEventItem item) {
        // The view may be unbound when a late presenter result arrives. Setting without an event
        // keeps onCheckedChanged from sending the value back as an update.
        if (remindSwitch != null) {
            remindSwitch.setCheckedImmediatelyNoEvent(item.isRemind());
        }
    }

    public static SubsEventDetailDialogFragment newInstance(EventDetailModel model) {
        Bundle args = new Bundle();
        args.putParcelable("model", model);
        SubsEventDetailDialogFragment fragment = new SubsEventDetailDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static void showEventDetailFor(SubsEventItem item, SubsItem sub, FragmentManager fragmentManager) {
        // Returns silently on null input. The tag check stops repeated taps from stacking more
        // than one dialog.
        if (item == null || sub == null || fragmentManager == null) {
            return;
        }
        String tag = "event_detail";
        if (fragmentManager.findFragmentByTag(tag) != null) {
            return;
        }
        EventDetailModel model =
                new EventDetailModel()
                        .setSubsId(sub.getId() + "")
                        .setEventId(item.getId())
                        .setTitle(item.getTitle())
                        .setCate(sub.getName())
                        .setTime(item.getTime())
                        .setRemark(item.getRemark())
                        .setDate(item.getDate())
                        .setRemind(item.isRemind())
                        .setDelay(item.isDelay());
        SubsEventDetailDialogFragment fragment = SubsEventDetailDialogFragment.newInstance(model);
        fragment.show(fragmentManager, tag);
    }

    public static void showEventDetail(EventDetailModel model, FragmentManager fragmentManager) {
        String tag = "event_detail";
        // Same single-dialog guard as showEventDetailFor. This variant has no null checks.
        if (fragmentManager.findFragmentByTag(tag) != null) {
            return;
        }
        SubsEventDetailDialogFragment fragment = SubsEventDetailDialogFragment.newInstance(model);
        fragment.show(fragmentManager, tag);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views were bound in onCreateDialog, which runs before this method, so the fields are set
        // here.
        presenter = new EventDetailPresenter(this);
        if (getArguments() != null) {
            model = getArguments().getParcelable("model");
        }
        if (model != null) {
            SubsIconHelper.setIcon(iconIv, model.getSubsId());
            eventTv.setText(model.getTitle());
            timeTv.setText(model.getTime());
            cateTv.setText(model.getCate());
            remarkTv.setText(model.getRemark());
            titleBg.setBackground(createTitleBackground(SubsIconHelper.getColor(model.getSubsId())));
            // The initial value is applied before the listener is attached, so opening the dialog
            // never calls updateRemind.
            remindSwitch.setCheckedImmediatelyNoEvent(model.isRemind());
            remindSwitch.setOnCheckedChangeListener(this);
            tv_delay.setVisibility(model.isDelay() ? View.VISIBLE : View.GONE);
            // The model's remind flag is shown first, then replaced by the state the presenter
            // loads.
            presenter.loadRemindState(AccountManager.getUserId(), model.getEventId());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (presenter != null && model != null) {
            presenter.updateRemind(AccountManager.getUserId(), model.getEventId(), isChecked);
        }
    }

    @OnClick({R.id.close, R.id.close_rect})
    public void onClose() {
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The layout is inflated and bound here because the dialog supplies its own content view.
        // The Unbinder returned by bind is not kept.
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_subs_event_detail_dialog, null);
        ButterKnife.bind(this, view);
        builder.setView(view);
        return builder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A fully transparent window background lets the rounded title corners show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onError(Throwable e) {
        ToastUtils.show(getActivity(), e.getMessage());
    }
}
