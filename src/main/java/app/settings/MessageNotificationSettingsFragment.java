/*
 * Message notification settings screen: a switch that writes the message notification flag
 * straight to AppSettings, and three rows that open the daily notice, WeChat reminder and
 * notification settings activities. onCreate creates the settings object, and onViewCreated then
 * sets the title, finds the views, copies the stored flag into the switch and binds the listeners.
 * There is no permission step, so each toggle is saved as it happens.
 */
package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import cn.cynevik.assistant.android.wechat.WeChatRemindActivity;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.more.settings.activity.EveryDayNoticeSettingActivity;
import cn.cynevik.calendar.android.more.settings.activity.NotificationSettingsActivity;

import com.kyleduo.switchbutton.SwitchButton;

import kotlin.jvm.internal.Intrinsics;

import app.prefs.AppSettings;

import app.util.AppUtils;

public final class MessageNotificationSettingsFragment extends BaseFragment {
    /**
     * Shows the stored message notification flag after restoreSwitchState; every toggle writes
     * through to prefs.
     */
    private SwitchButton switchMessageNotification;
    private View itemEveryDayNotification;
    private View itemWeChatNotification;
    private View itemAboutNotification;
    /**
     * Created in onCreate, which runs before onViewCreated reads it.
     */
    private AppSettings prefs;

    /**
     * Needs onViewCreated to have filled all four view fields; an unset one throws
     * UninitializedPropertyAccessException here.
     */
    private final void bindListeners() {
        SwitchButton switchButton = switchMessageNotification;
        View view = null;
        if (switchButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("switchItemMessageNotification");
            switchButton = null;
        }
        final MessageNotificationSettingsFragment self = this;
        switchButton.setOnCheckedChangeListener((button, checked) -> {
            onMessageSwitchChanged(self, button, checked);
        });
        View itemEveryDayNotification = this.itemEveryDayNotification;
        if (itemEveryDayNotification == null) {
            Intrinsics.throwUninitializedPropertyAccessException("itemEveryDaNotification");
            itemEveryDayNotification = null;
        }
        itemEveryDayNotification.setOnClickListener(view1 -> {
            openEveryDayNotificationSettings(self, view1);
        });
        View itemWeChatNotification = this.itemWeChatNotification;
        if (itemWeChatNotification == null) {
            Intrinsics.throwUninitializedPropertyAccessException("itemWeChatNotification");
            itemWeChatNotification = null;
        }
        itemWeChatNotification.setOnClickListener(view1 -> {
            openWeChatRemindSettings(self, view1);
        });
        View itemAboutNotification = this.itemAboutNotification;
        if (itemAboutNotification == null) {
            Intrinsics.throwUninitializedPropertyAccessException("itemAboutNotification");
        } else {
            view = itemAboutNotification;
        }
        view.setOnClickListener(view1 -> {
            openNotificationSettings(self, view1);
        });
    }

    private static final void onMessageSwitchChanged(MessageNotificationSettingsFragment messageNotificationSettingsFragment,
                                                     CompoundButton compoundButton, boolean checked) {
        Intrinsics.checkNotNullParameter(messageNotificationSettingsFragment, "this$0");
        AppSettings appSettings = messageNotificationSettingsFragment.prefs;
        if (appSettings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPrefs");
            appSettings = null;
        }
        // Saved immediately, with no confirmation or permission step.
        appSettings.setMessageNotificationEnabled(checked);
    }

    private static final void openEveryDayNotificationSettings(MessageNotificationSettingsFragment messageNotificationSettingsFragment,
                                                               View view) {
        Intrinsics.checkNotNullParameter(messageNotificationSettingsFragment, "this$0");
        EveryDayNoticeSettingActivity.Starter starter = EveryDayNoticeSettingActivity.starter;
        // requireContext throws IllegalStateException if the fragment is detached, whereas the
        // next two handlers pass getContext() or getActivity(), which can be null.
        Context z6 = messageNotificationSettingsFragment.requireContext();
        Intrinsics.checkNotNullExpressionValue(z6, "requireContext(...)");
        starter.start(z6);
    }

    private static final void openWeChatRemindSettings(MessageNotificationSettingsFragment messageNotificationSettingsFragment,
                                                       View view) {
        Intrinsics.checkNotNullParameter(messageNotificationSettingsFragment, "this$0");
        AppUtils.launchActivity(messageNotificationSettingsFragment.getContext(), WeChatRemindActivity.class);
    }

    private static final void openNotificationSettings(MessageNotificationSettingsFragment messageNotificationSettingsFragment,
                                                       View view) {
        Intrinsics.checkNotNullParameter(messageNotificationSettingsFragment, "this$0");
        AppUtils.launchActivity(messageNotificationSettingsFragment.getActivity(), NotificationSettingsActivity.class);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        setTitleText("消息通知");
        // Each found view is null-checked and cast; a wrong widget type for the switch fails here
        // with ClassCastException.
        View switchItemMessageNotificationView = this.requireViewInContent(cn.cynevik.android.R.id.switch_item_message_notification);
        Intrinsics.checkNotNullExpressionValue(switchItemMessageNotificationView, "findViewByIdNoNull(...)");
        this.switchMessageNotification = (SwitchButton) switchItemMessageNotificationView;
        View itemEveryDayNotificationView = this.requireViewInContent(cn.cynevik.android.R.id.item_every_day_notification);
        Intrinsics.checkNotNullExpressionValue(itemEveryDayNotificationView, "findViewByIdNoNull(...)");
        this.itemEveryDayNotification = itemEveryDayNotificationView;
        View itemWechatNotificationView = this.requireViewInContent(cn.cynevik.android.R.id.item_wechat_notification);
        Intrinsics.checkNotNullExpressionValue(itemWechatNotificationView, "findViewByIdNoNull(...)");
        this.itemWeChatNotification = itemWechatNotificationView;
        View itemAboutNotificationView = this.requireViewInContent(cn.cynevik.android.R.id.item_about_notification);
        Intrinsics.checkNotNullExpressionValue(itemAboutNotificationView, "findViewByIdNoNull(...)");
        this.itemAboutNotification = itemAboutNotificationView;
        // Restored before bindListeners so setting the initial state does not write the flag back
        // through onMessageSwitchChanged.
        restoreSwitchState();
        bindListeners();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requireContext throws IllegalStateException if the fragment is not attached; prefs must
        // exist before restoreSwitchState reads it in onViewCreated.
        prefs = new AppSettings(requireContext());
    }

    /**
     * Throws if either the switch or prefs is unset, so it must run after both onCreate and the
     * view lookups.
     */
    private final void restoreSwitchState() {
        SwitchButton switchButton = switchMessageNotification;
        AppSettings appSettings = null;
        if (switchButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("switchItemMessageNotification");
            switchButton = null;
        }
        AppSettings appSettings2 = prefs;
        if (appSettings2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPrefs");
        } else {
            appSettings = appSettings2;
        }
        switchButton.setChecked(appSettings.isMessageNotificationEnabled());
    }

    @Override
    protected int getLayoutId() {
        return cn.cynevik.android.R.layout.fragment_message_setting;
    }
}
