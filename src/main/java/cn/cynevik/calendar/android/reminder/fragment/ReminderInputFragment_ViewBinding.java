/*
 * Connects the reminder input fragment to its layout. The constructor finds each required view by
 * resource id and assigns eleven of them to the fragment's fields. It also attaches click
 * listeners to six views, which forward to the fragment's date, repeat, reminder, category, time
 * and count-mode handlers. The date label is both a field and a click target, while the other five
 * click targets are layouts that only this object keeps. unbind clears the fields and listeners
 * and may run only once.
 */
package cn.cynevik.calendar.android.reminder.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.click.DebouncedClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import com.kyleduo.switchbutton.SwitchButton;

public class ReminderInputFragment_ViewBinding extends BaseFragment_ViewBinding {
	private ReminderInputFragment target;

	/**
	 * Stored only so unbind can remove the listeners; apart from dateView, none of these views is
	 * a field of the fragment.
	 */
	private View dateView;
	private View repeatView;
	private View remindView;
	private View cateView;
	private View timeView;
	private View calcTypeView;

	/**
	 * A missing id makes the lookup throw with the quoted description, so the layout must contain
	 * every id below, including the five click-only layouts.
	 */
	public ReminderInputFragment_ViewBinding(final ReminderInputFragment target, View source) {
		super(target, source);

		this.target = target;

		target.mContentEt = Utils.findRequiredViewAsType(source, R.ResourceIds.reminder_content_tv, "field 'mContentEt'", EditText.class);
		// Found once untyped for the listener, then cast to TextView for the field.
		View view = Utils.findRequiredView(source, R.ResourceIds.reminder_date_tv, "field 'mDateTv' and method 'onClickDate'");
		target.mDateTv = Utils.castView(view, R.ResourceIds.reminder_date_tv, "field 'mDateTv'", TextView.class);
		dateView = view;
		view.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onClicked(View v) {
				target.onClickDate();
			}
		});
		target.mLunarDateSwitch = Utils.findRequiredViewAsType(source, R.ResourceIds.lunar_switch, "field 'mLunarDateSwitch'", SwitchButton.class);
		target.mCateTv = Utils.findRequiredViewAsType(source, R.ResourceIds.reminder_cate_content_tv, "field 'mCateTv'", TextView.class);
		target.mCalcTypeTv = Utils.findRequiredViewAsType(source, R.ResourceIds.reminder_calc_content_tv, "field 'mCalcTypeTv'", TextView.class);
		target.mTimeTv = Utils.findRequiredViewAsType(source, R.ResourceIds.reminder_time_content_tv, "field 'mTimeTv'", TextView.class);
		target.mRepeatTv = Utils.findRequiredViewAsType(source, R.ResourceIds.reminder_repeat_content_tv, "field 'mRepeatTv'", TextView.class);
		target.mRemindTv = Utils.findRequiredViewAsType(source, R.ResourceIds.reminder_remind_content_tv, "field 'mRemindTv'", TextView.class);
		target.mStickySwitch = Utils.findRequiredViewAsType(source, R.ResourceIds.reminder_sticky_switch, "field 'mStickySwitch'", SwitchButton.class);
		target.mRemarkEt = Utils.findRequiredViewAsType(source, R.ResourceIds.reminder_remark_tv, "field 'mRemarkEt'", EditText.class);
		target.layoutDeleteReminder = Utils.findRequiredViewAsType(source, R.ResourceIds.layout_delete_reminder, "field 'layoutDeleteReminder'", LinearLayoutCompat.class);
		// Click-only view: the description names just the method, and nothing is assigned to the
		// fragment.
		view = Utils.findRequiredView(source, R.ResourceIds.reminder_repeat_layout, "method 'onClickRepeat'");
		repeatView = view;
		view.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onClicked(View v) {
				target.onClickRepeat();
			}
		});
		view = Utils.findRequiredView(source, R.ResourceIds.reminder_remind_layout, "method 'onClickRemind'");
		remindView = view;
		view.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onClicked(View v) {
				target.onClickRemind();
			}
		});
		view = Utils.findRequiredView(source, R.ResourceIds.cl_cate, "method 'onCateTypeClick'");
		cateView = view;
		view.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onClicked(View v) {
				target.onCateTypeClick();
			}
		});
		view = Utils.findRequiredView(source, R.ResourceIds.cl_time, "method 'onTimeClick'");
		timeView = view;
		view.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onClicked(View v) {
				target.onTimeClick();
			}
		});
		view = Utils.findRequiredView(source, R.ResourceIds.cl_calc_type, "method 'onCalcTypeClick'");
		calcTypeView = view;
		view.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onClicked(View v) {
				target.onCalcTypeClick();
			}
		});
	}

	@Override
	public void unbind() {
		ReminderInputFragment target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.mContentEt = null;
		target.mDateTv = null;
		target.mLunarDateSwitch = null;
		target.mCateTv = null;
		target.mCalcTypeTv = null;
		target.mTimeTv = null;
		target.mRepeatTv = null;
		target.mRemindTv = null;
		target.mStickySwitch = null;
		target.mRemarkEt = null;
		target.layoutDeleteReminder = null;

		dateView.setOnClickListener(null);
		dateView = null;
		repeatView.setOnClickListener(null);
		repeatView = null;
		remindView.setOnClickListener(null);
		remindView = null;
		cateView.setOnClickListener(null);
		cateView = null;
		timeView.setOnClickListener(null);
		timeView = null;
		calcTypeView.setOnClickListener(null);
		calcTypeView = null;

		// The base class clears its own bindings after this class has cleared its own.
		super.unbind();
	}
}
