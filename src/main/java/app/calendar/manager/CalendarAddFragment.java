/*
 * Shows a screen with two rows for adding a calendar and routes taps on them. onViewCreated finds
 * both row views, stores them in the fields, then calls bindClickListeners, which must come after
 * the stores because it reads those fields. Each tap first asks StorageQuotaChecker whether the
 * user is limited. If so, a limit dialog opens over the host activity; otherwise the
 * account-binding or the subscription screen is started.
 */
package app.calendar.manager;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.dialog.limit.VipLimitFragment;

import app.permission.StorageQuotaChecker;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.bind.activity.BindAccountAddActivity;
import cn.cynevik.calendar.android.bind.activity.SubscribeCalendarAddActivity;

import kotlin.jvm.internal.Intrinsics;

public final class CalendarAddFragment extends BaseFragment {
    private View iCloudItem;
    private View icsItem;

    /**
     * Reading a field that onViewCreated has not set yet makes Intrinsics throw
     * UninitializedPropertyAccessException with the property name, so a listener is never set on a
     * null view.
     */
    private final void bindClickListeners() {
        View view = this.iCloudItem;
        View icsView = null;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("itemAddICloud");
            view = null;
        }
        // The lambda hands the fragment to the static handler so it can reach requireContext and
        // showLimitDialog.
        view.setOnClickListener(clicked -> onICloudItemClick(this, clicked));
        View icsField = this.icsItem;
        if (icsField == null) {
            Intrinsics.throwUninitializedPropertyAccessException("itemAddICS");
        } else {
            icsView = icsField;
        }
        icsView.setOnClickListener(clicked -> onIcsItemClick(this, clicked));
    }

    private static final void onICloudItemClick(CalendarAddFragment calendarAddFragment, View view) {
        Intrinsics.checkNotNullParameter(calendarAddFragment, "this$0");
        // When isUserLimited() returns true, the limit dialog is shown instead of the next
        // screen. The ICS item uses the same check.
        if (StorageQuotaChecker.isUserLimited()) {
            calendarAddFragment.showLimitDialog();
            return;
        }
        BindAccountAddActivity.Launcher launcher = BindAccountAddActivity.launcher;
        // requireContext throws IllegalStateException if the fragment is no longer attached to a
        // context.
        Context context = calendarAddFragment.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
        launcher.start(context);
    }

    private static final void onIcsItemClick(CalendarAddFragment calendarAddFragment, View view) {
        Intrinsics.checkNotNullParameter(calendarAddFragment, "this$0");
        if (StorageQuotaChecker.isUserLimited()) {
            calendarAddFragment.showLimitDialog();
            return;
        }
        SubscribeCalendarAddActivity.Launcher launcher = SubscribeCalendarAddActivity.launcher;
        Context context = calendarAddFragment.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
        launcher.start(context);
    }

    private final void showLimitDialog() {
        // getActivity returns null once the fragment is detached, and in that case the tap shows
        // nothing.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            VipLimitFragment.VipLimitHelper factory = VipLimitFragment.factory;
            // The dialog goes on the activity's fragment manager, not the fragment's child
            // manager, under a fixed tag.
            factory.createCommonDialog(activity).show(activity.getSupportFragmentManager(), "third_party_calendar_limited");
        }
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain item_add_icloud and item_add_ics, because onViewCreated looks
        // both up.
        return R.layout.fragment_calendar_add;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        setTitleText("添加日历");
        View iCloudView = findViewByIdNoNull(R.id.item_add_icloud);
        Intrinsics.checkNotNullExpressionValue(iCloudView, "findViewByIdNoNull(...)");
        this.iCloudItem = iCloudView;
        View icsView = findViewByIdNoNull(R.id.item_add_ics);
        Intrinsics.checkNotNullExpressionValue(icsView, "findViewByIdNoNull(...)");
        this.icsItem = icsView;
        bindClickListeners();
    }
}
