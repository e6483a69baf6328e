/*
 * Settings screen with a single text row that opens the app's system settings page when tapped.
 * onViewCreated finds the row and keeps it in a field; onActivityCreated, which runs after it in
 * the fragment lifecycle, sets the title and attaches the click handler.
 */
package app.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cynevik.calendar.android.base.BaseFragment;

import kotlin.jvm.internal.Intrinsics;

import app.util.AppUtils;

public final class AutoLaunchSettingsFragment extends BaseFragment {
    private TextView autoLaunchSettingView;

    /**
     * Static handler the click lambda calls with the fragment; getActivity() can be null once the
     * fragment is detached.
     */
    private static final void openAutoLaunchSettings(AutoLaunchSettingsFragment autoLaunchSettingsFragment, View view) {
        Intrinsics.checkNotNullParameter(autoLaunchSettingsFragment, "this$0");
        AppUtils.openAppSettings(autoLaunchSettingsFragment.getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        View autoLaunchSettingView = this.requireViewInContent(cn.cynevik.android.R.id
                .tv_auto_launch_setting);
        Intrinsics.checkNotNullExpressionValue(autoLaunchSettingView, "findViewByIdNoNull(...)");
        this.autoLaunchSettingView = (TextView) autoLaunchSettingView;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        setTitleText("关于自启动与应用锁定");
        TextView tv_auto_launch_setting = this.autoLaunchSettingView;
        // Throws UninitializedPropertyAccessException if onViewCreated has not stored the row,
        // instead of failing later with a null dereference.
        if (tv_auto_launch_setting == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv_auto_launch_setting");
            tv_auto_launch_setting = null;
        }
        tv_auto_launch_setting.setOnClickListener(view -> {
            openAutoLaunchSettings(this, view);
        });
    }

    @Override
    protected int getLayoutId() {
        return cn.cynevik.android.R.layout.fragment_notification_settings;
    }
}
