/*
 * Calendar settings screen: a switch for showing phone calendar entries, links to a third-party
 * calendar manager, calendar file import and text size, and a choice between minimal and
 * traditional layouts. onCreate loads the settings, records the style in force and builds the
 * READ_CALENDAR helper; onViewCreated finds the views, syncs the switch and binds its listeners;
 * onActivityCreated sets the title and binds the text-size and style rows. Turning the switch on
 * goes through the permission helper, while turning it off applies at once. Style picks are stored
 * immediately, but the change event is posted only when the fragment is leaving.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.bind.activity.CalendarManagerActivity;
import cn.cynevik.calendar.android.bind.activity.ImportCalendarActivity;
import cn.cynevik.calendar.android.more.settings.activity.TextSizeManagerActivity;

import com.kyleduo.switchbutton.SwitchButton;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.event3.CalendarSettingChangedEvent;

import app.prefs.AppSettings;

import app.prefs2.AppPreferences;

import app.util.AppUtils;
import app.util.PermissionHelper;

import app.schedule.event.RefreshEvent;

public final class CalendarSettingsFragment extends BaseFragment implements PermissionHelper.PermissionHost {

    /**
     * Kept equal to AppSettings.isShowPhoneCalendar; setCalendarVisible updates both together.
     */
    private SwitchButton swShowPhoneCalendar;
    private View itemThirdPartyCalendar;
    private View itemImportCalendarFile;
    private View itemTextSize;
    private View itemCalendarModeMinimal;
    private View itemCalendarModeTraditional;
    private ImageView ivModeMinimal;
    private ImageView ivModeTraditional;
    /**
     * Style in force when the fragment was first created, carried across recreation; onStop
     * compares it with the stored style to decide whether to post CalendarSettingChangedEvent.
     */
    private int oldCalendarStyle;
    /**
     * Built in onCreate; relies on every permission result being forwarded from
     * onRequestPermissionsResult.
     */
    private PermissionHelper<Fragment> readCalendarPermissionHelper;
    private AppSettings prefs;

    /**
     * Holds no members; its public constructor ignores the marker and delegates to the private
     * one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion(null);

    /**
     * Needs the views found in onViewCreated; each field that is still unset throws
     * UninitializedPropertyAccessException here.
     */
    private final void bindListeners() {
        SwitchButton switchButton = swShowPhoneCalendar;
        View view = null;
        if (switchButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swShowPhoneCalendar");
            switchButton = null;
        }
        final CalendarSettingsFragment self = this;
        switchButton.setOnCheckedChangeListener((button, checked) -> {
            onCalendarSwitchChanged(self, button, checked);
        });
        View itemThirdPartyCalendar = this.itemThirdPartyCalendar;
        if (itemThirdPartyCalendar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("itemThirdPartyCalendar");
            itemThirdPartyCalendar = null;
        }
        itemThirdPartyCalendar.setOnClickListener(view1 -> {
            openThirdPartyCalendar(self, view1);
        });
        View itemImportCalendarFile = this.itemImportCalendarFile;
        if (itemImportCalendarFile == null) {
            Intrinsics.throwUninitializedPropertyAccessException("itemImportCalendarFile");
        } else {
            view = itemImportCalendarFile;
        }
        view.setOnClickListener(view1 -> {
            openImportCalendarFile(self, view1);
        });
    }

    private static final void onCalendarSwitchChanged(CalendarSettingsFragment calendarSettingsFragment,
                                                      CompoundButton compoundButton, boolean checked) {
        PermissionHelper<Fragment> helper = null;
        Intrinsics.checkNotNullParameter(calendarSettingsFragment, "this$0");
        // Acts only when the switch and the stored setting disagree, so setChecked calls that
        // leave them agreeing do nothing here. Example: with the setting false, a denial unchecks
        // the switch, this runs with checked false, the setting is already false and nothing
        // happens.
        if (!checked) {
            AppSettings appSettings2 = calendarSettingsFragment.prefs;
            if (appSettings2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mPrefs");
                appSettings2 = null;
            }
            if (appSettings2.isShowPhoneCalendar()) {
                // Turning off needs no permission and applies immediately.
                calendarSettingsFragment.setCalendarVisible(false);
                return;
            }
        }
        if (checked) {
            AppSettings appSettings3 = calendarSettingsFragment.prefs;
            if (appSettings3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mPrefs");
                appSettings3 = null;
            }
            // Turning on waits for the permission helper; the setting is written only later, in
            // onReadPermissionGranted.
            if (!appSettings3.isShowPhoneCalendar()) {
                PermissionHelper<Fragment> permissionHelper = calendarSettingsFragment.readCalendarPermissionHelper;
                if (permissionHelper == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mReadCalendarPermissionHelper");
                } else {
                    helper = permissionHelper;
                }
                helper.ensurePermission();
            }
        }
    }

    /**
     * Both link handlers use requireContext, which throws IllegalStateException if the fragment is
     * no longer attached.
     */
    private static final void openThirdPartyCalendar(CalendarSettingsFragment calendarSettingsFragment, View view) {
        Intrinsics.checkNotNullParameter(calendarSettingsFragment, "this$0");
        CalendarManagerActivity.Launcher launcher = CalendarManagerActivity.launcher;
        Context context = calendarSettingsFragment.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
        launcher.start(context);
    }

    private static final void openImportCalendarFile(CalendarSettingsFragment calendarSettingsFragment, View view) {
        Intrinsics.checkNotNullParameter(calendarSettingsFragment, "this$0");
        ImportCalendarActivity.Launcher launcher = ImportCalendarActivity.launcher;
        Context context = calendarSettingsFragment.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
        launcher.start(context);
    }

    /**
     * Example: oldCalendarStyle is 0 and the user picks minimal, so the stored style becomes 1 and
     * the event is posted; picking minimal and then traditional again ends at 0 and posts nothing.
     */
    private final void notifyStyleChangeIfNeeded() {
        boolean styleChanged = oldCalendarStyle != AppPreferences.INSTANCE.getCalendarStyle();
        if (styleChanged) {
            CalendarSettingChangedEvent.instance.post();
        }
    }

    private final void initPermissionHelper() {
        final CalendarSettingsFragment self = this;
        // The denial callback unchecks the switch; the grant callback turns phone calendar display
        // on.
        readCalendarPermissionHelper = new PermissionHelper<>(this, "android.permission.READ_CALENDAR",
                1, "需要日历权限，是否授予示例应用日历权限？", "无日历权限",
                new PermissionHelper.PermissionRationale("示例应用将会用到您的日历权限", "用于获取手机日历日程，将手机日程保存到示例应用，从而可以在示例应用查看手机日程。"),
                it -> {
                    onReadPermissionDenied(self, it);
                }, (permission, requestCode) -> {
            onReadPermissionGranted(self, permission, requestCode);
        });
    }

    /**
     * Unchecking leaves the stored setting false, so onCalendarSwitchChanged makes no further
     * change when it runs.
     */
    private static final void onReadPermissionDenied(CalendarSettingsFragment calendarSettingsFragment, String it) {
        Intrinsics.checkNotNullParameter(calendarSettingsFragment, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        SwitchButton switchButton = calendarSettingsFragment.swShowPhoneCalendar;
        if (switchButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swShowPhoneCalendar");
            switchButton = null;
        }
        switchButton.setChecked(false);
    }

    /**
     * The permission name and request code are ignored; any grant reported to this callback
     * enables display.
     */
    private static final void onReadPermissionGranted(CalendarSettingsFragment calendarSettingsFragment, String permission, int requestCode) {
        Intrinsics.checkNotNullParameter(calendarSettingsFragment, "this$0");
        Intrinsics.checkNotNullParameter(permission, "<anonymous parameter 0>");
        calendarSettingsFragment.setCalendarVisible(true);
    }

    /**
     * getActivity() can be null here if the fragment has been detached.
     */
    private static final void openTextSizeSettings(CalendarSettingsFragment calendarSettingsFragment, View view) {
        Intrinsics.checkNotNullParameter(calendarSettingsFragment, "this$0");
        AppUtils.launchActivity(calendarSettingsFragment.getActivity(), TextSizeManagerActivity.class);
    }

    /**
     * Style 1 is minimal and 0 is traditional, the same mapping onActivityCreated uses to restore
     * the marks. The value is only stored here; the event waits for notifyStyleChangeIfNeeded.
     */
    private static final void selectMinimalMode(CalendarSettingsFragment calendarSettingsFragment, View view) {
        Intrinsics.checkNotNullParameter(calendarSettingsFragment, "this$0");
        ImageView imageView = calendarSettingsFragment.ivModeMinimal;
        ImageView traditionalView = null;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iv_mode_minimal");
            imageView = null;
        }
        imageView.setSelected(true);
        ImageView imageView2 = calendarSettingsFragment.ivModeTraditional;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iv_mode_traditional");
        } else {
            traditionalView = imageView2;
        }
        traditionalView.setSelected(false);
        AppPreferences.INSTANCE.setCalendarStyle(1);
    }

    /**
     * Marks traditional and stores style 0; clicking the row that is already marked stores the
     * same value again, which onStop's comparison treats as no change.
     */
    private static final void selectTraditionalMode(CalendarSettingsFragment calendarSettingsFragment, View view) {
        Intrinsics.checkNotNullParameter(calendarSettingsFragment, "this$0");
        ImageView imageView = calendarSettingsFragment.ivModeMinimal;
        ImageView traditionalView = null;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iv_mode_minimal");
            imageView = null;
        }
        imageView.setSelected(false);
        ImageView imageView2 = calendarSettingsFragment.ivModeTraditional;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iv_mode_traditional");
        } else {
            traditionalView = imageView2;
        }
        traditionalView.setSelected(true);
        AppPreferences.INSTANCE.setCalendarStyle(0);
    }

    /**
     * Writes the setting before calling setChecked so that, if setChecked fires
     * onCalendarSwitchChanged, that handler already sees matching values and does nothing. Turning
     * on clears the application cache when needed, turning off releases push, and both post
     * RefreshEvent.
     */
    private final void setCalendarVisible(boolean visible) {
        SwitchButton switchButton;
        SwitchButton switchButton2 = null;
        if (visible) {
            AppSettings appSettings = prefs;
            if (appSettings == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mPrefs");
                appSettings = null;
            }
            appSettings.setShowPhoneCalendar(true);
            switchButton = swShowPhoneCalendar;
            if (switchButton == null) {
                Intrinsics.throwUninitializedPropertyAccessException("swShowPhoneCalendar");
            } else {
                switchButton2 = switchButton;
            }
            switchButton2.setChecked(true);
            WMApplication.getInstance().clearCacheIfNeeded();
            RefreshEvent.instance.post();
            return;
        }
        AppSettings appSettings2 = prefs;
        if (appSettings2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPrefs");
            appSettings2 = null;
        }
        appSettings2.setShowPhoneCalendar(false);
        switchButton = swShowPhoneCalendar;
        if (switchButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swShowPhoneCalendar");
        } else {
            switchButton2 = switchButton;
        }
        switchButton2.setChecked(false);
        WMApplication.getInstance().releasePush();
        RefreshEvent.instance.post();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards every result after the base class handles it, so the helper can run its grant
        // or denial callback for the calendar request.
        PermissionHelper<Fragment> permissionHelper = readCalendarPermissionHelper;
        if (permissionHelper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mReadCalendarPermissionHelper");
            permissionHelper = null;
        }
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        // Keeps the creation-time style so onCreate restores it after recreation instead of reading
        // the possibly changed current style.
        outState.putInt("old_calendar_style", oldCalendarStyle);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Notifies only when isRemoving() is true or the hosting activity is finishing. With
        // isRemoving() false and no activity it returns early.
        if (!isRemoving()) {
            Activity activity = getActivity();
            if (activity == null || !activity.isFinishing()) {
                return;
            }
        }
        notifyStyleChangeIfNeeded();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // Each found view is null-checked and cast; a missing id or a wrong widget type fails
        // here, before any listener is bound.
        View swShowPhoneCalendarView = this.requireViewInContent(cn.cynevik.android.R.id
                .sw_show_phone_calendar);
        Intrinsics.checkNotNullExpressionValue(swShowPhoneCalendarView, "findViewByIdNoNull(...)");
        swShowPhoneCalendar = (SwitchButton) swShowPhoneCalendarView;
        View itemThirdPartyCalendarView = this.requireViewInContent(cn.cynevik.android.R.id
                .item_third_party_calendar);
        Intrinsics.checkNotNullExpressionValue(itemThirdPartyCalendarView, "findViewByIdNoNull(...)");
        itemThirdPartyCalendar = itemThirdPartyCalendarView;
        View itemImportCalendarFileView = this.requireViewInContent(cn.cynevik.android.R.id
                .item_import_calendar_file);
        Intrinsics.checkNotNullExpressionValue(itemImportCalendarFileView, "findViewByIdNoNull(...)");
        itemImportCalendarFile = itemImportCalendarFileView;
        View rlTextSizeView = this.requireViewInContent(cn.cynevik.android.R.id.rl_text_size);
        Intrinsics.checkNotNullExpressionValue(rlTextSizeView, "findViewByIdNoNull(...)");
        itemTextSize = rlTextSizeView;
        View rlCalendarModeMinimalView = this.requireViewInContent(cn.cynevik.android.R.id
                .rl_calendar_mode_minimal);
        Intrinsics.checkNotNullExpressionValue(rlCalendarModeMinimalView, "findViewByIdNoNull(...)");
        itemCalendarModeMinimal = rlCalendarModeMinimalView;
        View rlCalendarModeTraditionalView = this.requireViewInContent(cn.cynevik.android.R.id
                .rl_calendar_mode_traditional);
        Intrinsics.checkNotNullExpressionValue(rlCalendarModeTraditionalView, "findViewByIdNoNull(...)");
        itemCalendarModeTraditional = rlCalendarModeTraditionalView;
        View ivModeMinimalView = this.requireViewInContent(cn.cynevik.android.R.id.iv_mode_minimal);
        Intrinsics.checkNotNullExpressionValue(ivModeMinimalView, "findViewByIdNoNull(...)");
        ivModeMinimal = (ImageView) ivModeMinimalView;
        View ivModeTraditionalView = this.requireViewInContent(cn.cynevik.android.R.id.iv_mode_traditional);
        Intrinsics.checkNotNullExpressionValue(ivModeTraditionalView, "findViewByIdNoNull(...)");
        ivModeTraditional = (ImageView) ivModeTraditionalView;
        // The switch is set from the stored setting before bindListeners attaches its listener, so
        // this initial state triggers neither a permission request nor a refresh.
        restoreSwitchState();
        bindListeners();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        setTitleTextRes(cn.cynevik.android.R.string.settings_item_calendar);
        View itemTextSize = this.itemTextSize;
        if (itemTextSize == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rl_text_size");
            itemTextSize = null;
        }
        itemTextSize.setOnClickListener(view -> {
            openTextSizeSettings(this, view);
        });
        // Any stored value other than 0 or 1, for example 2, leaves both rows unmarked.
        int calendarStyle = AppPreferences.INSTANCE.getCalendarStyle();
        ImageView imageView = ivModeMinimal;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iv_mode_minimal");
            imageView = null;
        }
        imageView.setSelected(calendarStyle == 1);
        ImageView imageView2 = ivModeTraditional;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iv_mode_traditional");
            imageView2 = null;
        }
        imageView2.setSelected(calendarStyle == 0);
        View itemCalendarModeMinimal = this.itemCalendarModeMinimal;
        if (itemCalendarModeMinimal == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rl_calendar_mode_minimal");
            itemCalendarModeMinimal = null;
        }
        itemCalendarModeMinimal.setOnClickListener(view -> {
            selectMinimalMode(this, view);
        });
        View itemCalendarModeTraditional = this.itemCalendarModeTraditional;
        if (itemCalendarModeTraditional == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rl_calendar_mode_traditional");
            itemCalendarModeTraditional = null;
        }
        itemCalendarModeTraditional.setOnClickListener(view -> {
            selectTraditionalMode(this, view);
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Created first because restoreSwitchState and the switch handlers all read prefs.
        prefs = new AppSettings(getContext());
        // A null bundle means first creation, so the current style becomes the baseline; after
        // recreation the saved baseline wins, falling back to the current style if the key is
        // absent.
        if (bundle == null) {
            oldCalendarStyle = AppPreferences.INSTANCE.getCalendarStyle();
        } else {
            oldCalendarStyle = bundle.getInt("old_calendar_style",
                    AppPreferences.INSTANCE.getCalendarStyle());
        }
        // Built before the view exists, so it is ready when the switch listener first calls
        // ensurePermission.
        initPermissionHelper();
    }

    private final void restoreSwitchState() {
        SwitchButton switchButton = swShowPhoneCalendar;
        AppSettings appSettings = null;
        if (switchButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swShowPhoneCalendar");
            switchButton = null;
        }
        AppSettings appSettings2 = prefs;
        if (appSettings2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPrefs");
        } else {
            appSettings = appSettings2;
        }
        switchButton.setChecked(appSettings.isShowPhoneCalendar());
    }

    @Override
    public Fragment getHostFragment() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return cn.cynevik.android.R.layout.fragment_calendar_settings;
    }
}
