/*
 * A settings screen for the app's theme: picture, light or dark mode, an automatic dark-mode
 * switch with its time window, and links to the home-card and home-tab editors. initViews stores
 * the views in fields, and onActivityCreated loads the stored settings into them and attaches the
 * listeners. Every mode change is written to AppSettings. When the shown mode no longer matches
 * the dark state reported by AppSettings, the host activity restarts to apply it. The time row
 * opens DarkTimeDialogFragment, whose callbacks store the chosen window or follow-system. Leaving
 * the screen posts an ItemState event carrying the stored mode, the auto-dark flag and the
 * tab-settings change flag.
 */
package app.homecard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.tab.manager.HomeTabManagerActivity;
import cn.cynevik.assistant.android.more.HomeCardSettingActivity;
import cn.cynevik.calendar.android.api.gson.DarkAutoTimeConfig;
import cn.cynevik.calendar.android.base.BaseFragment;

import com.kyleduo.switchbutton.SwitchButton;

import kotlin.jvm.internal.Intrinsics;

import cn.cynevik.android.R;

import kotlin.Unit;

import app.prefs.AppSettings;
import app.event3.ItemState;
import app.viewmodel.StatusViewModel;
import app.util.AppUtils;
import app.util.EventBusHelper;

public final class PersonalThemeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Each view field below is assigned in initViews. Before that, every read hits a null check
     * that throws UninitializedPropertyAccessException.
     */
    private View customHomeCardItem;
    private View customHomeTabItem;
    private SwitchButton darkAutoSwitch;
    private View darkAutoTimeRow;
    private TextView darkAutoTimeText;
    private ImageView picModeView;
    private ImageView lightModeView;
    private ImageView darkModeView;
    private ImageView picModeCheck;
    private ImageView lightModeCheck;
    private ImageView darkModeCheck;
    /**
     * The mode shown on screen. setThemeMode and restartIfModeChanged compare against it. It stays
     * 19 until onActivityCreated loads the stored mode.
     */
    private int currentMode = AppSettings.THEME_MODE_PICTURE;
    /**
     * Built in onActivityCreated from the activity, so saveThemeChanges throws if it runs before
     * then.
     */
    private StatusViewModel mHomeTabSettingCheckViewModel;
    private final AppSettings mThemeSettings;

    public PersonalThemeFragment() {
        // Uses the application context, so the settings are usable before the fragment is
        // attached.
        mThemeSettings = new AppSettings(WMApplication.getInstance().getApplicationContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal_theme_v2;
    }

    @Override
    protected void initViews() {
        // findViewByIdNoNull plus the Kotlin non-null check fail fast if the layout lacks one of
        // these ids.
        View customCardView = findViewByIdNoNull(R.id.item_custom_home_card);
        Intrinsics.checkNotNullExpressionValue(customCardView, "findViewByIdNoNull(...)");
        this.customHomeCardItem = customCardView;
        View customTabView = findViewByIdNoNull(R.id.item_custom_home_tab);
        Intrinsics.checkNotNullExpressionValue(customTabView, "findViewByIdNoNull(...)");
        this.customHomeTabItem = customTabView;
        View autoSwitchView = findViewByIdNoNull(R.id.sb_dark_auto);
        Intrinsics.checkNotNullExpressionValue(autoSwitchView, "findViewByIdNoNull(...)");
        this.darkAutoSwitch = (SwitchButton) autoSwitchView;
        View autoTimeRowView = findViewByIdNoNull(R.id.rl_theme_dark_auto_time);
        Intrinsics.checkNotNullExpressionValue(autoTimeRowView, "findViewByIdNoNull(...)");
        this.darkAutoTimeRow = autoTimeRowView;
        View autoTimeTextView = findViewByIdNoNull(R.id.tv_auto_dark_time);
        Intrinsics.checkNotNullExpressionValue(autoTimeTextView, "findViewByIdNoNull(...)");
        this.darkAutoTimeText = (TextView) autoTimeTextView;
        View picView = findViewByIdNoNull(R.id.iv_mode_pic);
        Intrinsics.checkNotNullExpressionValue(picView, "findViewByIdNoNull(...)");
        this.picModeView = (ImageView) picView;
        View lightView = findViewByIdNoNull(R.id.iv_mode_light);
        Intrinsics.checkNotNullExpressionValue(lightView, "findViewByIdNoNull(...)");
        this.lightModeView = (ImageView) lightView;
        View darkView = findViewByIdNoNull(R.id.iv_mode_dark);
        Intrinsics.checkNotNullExpressionValue(darkView, "findViewByIdNoNull(...)");
        this.darkModeView = (ImageView) darkView;
        View picCheckView = findViewByIdNoNull(R.id.iv_mode_pic_checkbox);
        Intrinsics.checkNotNullExpressionValue(picCheckView, "findViewByIdNoNull(...)");
        this.picModeCheck = (ImageView) picCheckView;
        View lightCheckView = findViewByIdNoNull(R.id.iv_mode_light_checkbox);
        Intrinsics.checkNotNullExpressionValue(lightCheckView, "findViewByIdNoNull(...)");
        this.lightModeCheck = (ImageView) lightCheckView;
        View darkCheckView = findViewByIdNoNull(R.id.iv_mode_dark_checkbox);
        Intrinsics.checkNotNullExpressionValue(darkCheckView, "findViewByIdNoNull(...)");
        this.darkModeCheck = (ImageView) darkCheckView;
        bindNavigationItems();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.personal_theme);

        // Created from the activity, so it is shared with other users of the same activity.
        StatusViewModel.Factory factory = StatusViewModel.factory;
        FragmentActivity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity(...)");
        mHomeTabSettingCheckViewModel = factory.create(requireActivity);
        // Load the stored mode before marking checkboxes, so the screen and currentMode agree from
        // the start.
        this.currentMode = mThemeSettings.getThemeMode();
        updateModeCheckboxes(this.currentMode);
        SwitchButton switchButton = this.darkAutoSwitch;
        if (switchButton == null) {
            // Throws, so the null assignment after it is never reached. The same pattern repeats
            // for each field below.
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("sb_dark_auto");
            switchButton = null;
        }
        // Set the stored state before attaching the listener below, so restoring it does not run
        // onDarkAutoChanged and cannot trigger a restart.
        switchButton.setCheckedImmediately(this.mThemeSettings.isDarkAutoSwitchChecked());
        SwitchButton listenedSwitch = this.darkAutoSwitch;
        if (listenedSwitch == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("sb_dark_auto");
            listenedSwitch = null;
        }
        listenedSwitch.setOnCheckedChangeListener((button, isChecked) -> onDarkAutoChanged(this, button, isChecked));
        SwitchButton checkedSwitch = this.darkAutoSwitch;
        if (checkedSwitch == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("sb_dark_auto");
            checkedSwitch = null;
        }
        // The time row is visible only while auto-dark is on. onDarkAutoChanged keeps it in step
        // afterwards.
        if (checkedSwitch.isChecked()) {
            View view = this.darkAutoTimeRow;
            if (view == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("rl_theme_dark_auto_time");
                view = null;
            }
            view.setVisibility(View.VISIBLE);
        } else {
            View view = this.darkAutoTimeRow;
            if (view == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("rl_theme_dark_auto_time");
                view = null;
            }
            view.setVisibility(View.GONE);
        }
        DarkAutoTimeConfig darkAutoTimeConfig = this.mThemeSettings.getDarkAutoTimeConfig();
        // A follow-system config shows the fixed label; otherwise the stored window is shown in
        // its own format.
        if (darkAutoTimeConfig.isFollowSys()) {
            TextView textView = this.darkAutoTimeText;
            if (textView == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tv_auto_dark_time");
                textView = null;
            }
            textView.setText("跟随系统");
        } else {
            TextView textView = this.darkAutoTimeText;
            if (textView == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tv_auto_dark_time");
                textView = null;
            }
            textView.setText(darkAutoTimeConfig.getTimeFormat());
        }
        View picView = this.picModeView;
        if (picView == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("iv_mode_pic");
            picView = null;
        }
        // Each mode image and its checkbox share this fragment as listener, and onClick maps both
        // ids to the same mode.
        picView.setOnClickListener(this);
        View lightView = this.lightModeView;
        if (lightView == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("iv_mode_light");
            lightView = null;
        }
        lightView.setOnClickListener(this);
        View darkView = this.darkModeView;
        if (darkView == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("iv_mode_dark");
            darkView = null;
        }
        darkView.setOnClickListener(this);
        View picCheckView = this.picModeCheck;
        if (picCheckView == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("iv_mode_pic_checkbox");
            picCheckView = null;
        }
        picCheckView.setOnClickListener(this);
        View lightCheckView = this.lightModeCheck;
        if (lightCheckView == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("iv_mode_light_checkbox");
            lightCheckView = null;
        }
        lightCheckView.setOnClickListener(this);
        View darkCheckView = this.darkModeCheck;
        if (darkCheckView == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("iv_mode_dark_checkbox");
            darkCheckView = null;
        }
        darkCheckView.setOnClickListener(this);
        View timeRowView = this.darkAutoTimeRow;
        if (timeRowView == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("rl_theme_dark_auto_time");
            timeRowView = null;
        }
        // The time row opens the picker, seeded with the stored window.
        timeRowView.setOnClickListener(v -> showTimeDialog(this, v));
    }

    @Override
    public boolean useCustomTitle() {
        // Each call posts the current theme state before the base class handles the title.
        saveThemeChanges();
        return super.useCustomTitle();
    }

    @Override
    protected void onBackClick() {
        // Posts the state before the base class handles back, so listeners see it while this
        // screen is leaving.
        saveThemeChanges();
        super.onBackClick();
    }

    /**
     * Both rows only launch other activities and store nothing here.
     */
    private void bindNavigationItems() {
        View homeCardItem = this.customHomeCardItem;
        View homeTabItem = null;
        if (homeCardItem == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("itemCustomHomeCard");
            homeCardItem = null;
        }
        homeCardItem.setOnClickListener(v -> openHomeCardSettings(this, v));
        View tabItem = this.customHomeTabItem;
        if (tabItem == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("itemCustomHomeTab");
        } else {
            homeTabItem = tabItem;
        }
        homeTabItem.setOnClickListener(v -> openHomeTabManager(this, v));
    }

    private static final void openHomeCardSettings(PersonalThemeFragment personalThemeFragment, View view) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(personalThemeFragment, "this$0");
        AppUtils.launchActivity(personalThemeFragment.getActivity(), HomeCardSettingActivity.class);
    }

    private static final void openHomeTabManager(PersonalThemeFragment personalThemeFragment, View view) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(personalThemeFragment, "this$0");
        AppUtils.launchActivity(personalThemeFragment.getActivity(), HomeTabManagerActivity.class);
    }

    /**
     * Reads the mode and auto-dark flag from AppSettings rather than from fields, so the event
     * reflects what was saved. The tab flag comes from the shared view model.
     */
    private final void saveThemeChanges() {
        int themeMode = this.mThemeSettings.getThemeMode();
        boolean isDarkAutoEnabled = this.mThemeSettings.isDarkAutoEnabled();
        StatusViewModel statusViewModel = mHomeTabSettingCheckViewModel;
        if (statusViewModel == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mHomeTabSettingCheckViewModel");
            statusViewModel = null;
        }
        boolean hasChanged = statusViewModel.hasChanged();
        EventBusHelper.postEvent(new ItemState(themeMode, isDarkAutoEnabled, hasChanged));
    }

    /**
     * Shows or hides the time row, then saves the flag. When enabling, it also forces the stored
     * mode to dark or light from isDarkMode(), so picture mode is replaced. For example, with
     * currentMode picture and isDarkMode() false, light is stored; currentMode is not dark either,
     * so there is no restart, and the light checkbox is then selected.
     */
    private static final void onDarkAutoChanged(PersonalThemeFragment personalThemeFragment, CompoundButton compoundButton, boolean isChecked) {
        View view = null;
        if (isChecked) {
            View rowView = personalThemeFragment.darkAutoTimeRow;
            if (rowView == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("rl_theme_dark_auto_time");
            } else {
                view = rowView;
            }
            view.setVisibility(View.VISIBLE);
        } else {
            View rowView = personalThemeFragment.darkAutoTimeRow;
            if (rowView == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("rl_theme_dark_auto_time");
            } else {
                view = rowView;
            }
            view.setVisibility(View.GONE);
        }
        personalThemeFragment.mThemeSettings.setDarkAutoEnabled(isChecked);
        if (isChecked) {
            personalThemeFragment.mThemeSettings.setThemeMode(personalThemeFragment.mThemeSettings.isDarkMode() ? AppSettings.THEME_MODE_DARK : AppSettings.THEME_MODE_LIGHT);
        }
        // Compares against the old currentMode, so the restart decision uses what is still shown.
        personalThemeFragment.restartIfModeChanged();
        if (isChecked) {
            // Updated after the restart check; otherwise the comparison would always match and
            // never restart.
            personalThemeFragment.currentMode = personalThemeFragment.mThemeSettings.getThemeMode();
            personalThemeFragment.updateModeCheckboxes(personalThemeFragment.currentMode);
        }
    }

    /**
     * Copies the stored window into the dialog's array before show() displays it, since
     * onCreateDialog reads the array only once.
     */
    private static final void showTimeDialog(PersonalThemeFragment personalThemeFragment, View view) {
        DarkTimeDialogFragment dialogFragment = new DarkTimeDialogFragment();
        DarkAutoTimeConfig darkAutoTimeConfig = personalThemeFragment.mThemeSettings.getDarkAutoTimeConfig();
        int[] timeValues = dialogFragment.getTimeValues();
        timeValues[0] = darkAutoTimeConfig.getStartHour();
        timeValues[1] = darkAutoTimeConfig.getStartMin();
        timeValues[2] = darkAutoTimeConfig.getEndHour();
        timeValues[3] = darkAutoTimeConfig.getEndMin();
        // The formatted strings are ignored. A fresh config is built from the array, and its
        // getTimeFormat drives the label.
        dialogFragment.setTimeCallback((timeArray, startTime, endTime) -> {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(timeArray, "timeArray");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(startTime, "<anonymous parameter 1>");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(endTime, "<anonymous parameter 2>");
            DarkAutoTimeConfig timeConfig = new DarkAutoTimeConfig();
            timeConfig.setStartHour(timeArray[0]);
            timeConfig.setStartMin(timeArray[1]);
            timeConfig.setEndHour(timeArray[2]);
            timeConfig.setEndMin(timeArray[3]);
            TextView textView = getDarkAutoTimeText(personalThemeFragment);
            if (textView == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tv_auto_dark_time");
                textView = null;
            }
            textView.setText(timeConfig.getTimeFormat());
            // After storing, refreshMode restarts the activity only if the new window changes
            // whether dark mode applies.
            getThemeSettings(personalThemeFragment).setDarkAutoTimeConfig(timeConfig);
            refreshMode(personalThemeFragment);
            return Unit.INSTANCE;
        });
        // Follow-system stores a config with only followSys set, so the previous start and end
        // values are not kept.
        dialogFragment.setDismissCallback(() -> {
            TextView textView = getDarkAutoTimeText(personalThemeFragment);
            if (textView == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tv_auto_dark_time");
                textView = null;
            }
            textView.setText("跟随系统");
            AppSettings appSettings = getThemeSettings(personalThemeFragment);
            DarkAutoTimeConfig timeConfig = new DarkAutoTimeConfig();
            timeConfig.setFollowSys(true);
            appSettings.setDarkAutoTimeConfig(timeConfig);
            refreshMode(personalThemeFragment);
            return Unit.INSTANCE;
        });
        // Shown with the tag "time_dialog" through the fragment manager this fragment belongs to.
        dialogFragment.show(personalThemeFragment.requireFragmentManager(), "time_dialog");
    }

    /**
     * A no-op when the mode is already shown. Otherwise it turns off follow-system, saves the
     * mode, marks the theme as changed, updates the checkboxes and restarts.
     */
    private void setThemeMode(int mode) {
        if (this.currentMode == mode) {
            return;
        }
        this.currentMode = mode;
        this.mThemeSettings.setFollowSystem(false);
        this.mThemeSettings.setThemeMode(mode);
        this.mThemeSettings.setThemeChanged(true);
        updateModeCheckboxes(mode);
        restartActivity();
    }

    /**
     * Relaunches with the activity's own intent. overridePendingTransition(0, 0) around finish,
     * plus FLAG_ACTIVITY_NO_ANIMATION, remove the transition animations.
     */
    private void restartActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Reuses the current intent, so the relaunched activity receives the same extras.
            Intent intent = activity.getIntent();
            activity.overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.finish();
            activity.overridePendingTransition(0, 0);
            activity.startActivity(intent);
        }
    }

    /**
     * Selects at most one checkbox; a mode equal to none of the three constants clears all of
     * them.
     */
    private void updateModeCheckboxes(int mode) {
        ImageView checkbox;
        ImageView picCheck = this.picModeCheck;
        if (picCheck == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("iv_mode_pic_checkbox");
            picCheck = null;
        }
        picCheck.setSelected(mode == AppSettings.THEME_MODE_PICTURE);
        ImageView lightCheck = this.lightModeCheck;
        if (lightCheck == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("iv_mode_light_checkbox");
            lightCheck = null;
        }
        lightCheck.setSelected(mode == AppSettings.THEME_MODE_LIGHT);
        ImageView darkCheck = this.darkModeCheck;
        if (darkCheck == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("iv_mode_dark_checkbox");
            checkbox = null;
        } else {
            checkbox = darkCheck;
        }
        checkbox.setSelected(mode == AppSettings.THEME_MODE_DARK);
    }

    /**
     * Restarts only when the stored dark state differs from whether the shown mode is dark. For
     * example, if dark is shown and isDarkMode() now returns false, it restarts; if light is shown
     * and it returns false, nothing happens.
     */
    private void restartIfModeChanged() {
        if (this.mThemeSettings.isDarkMode() != (this.currentMode == AppSettings.THEME_MODE_DARK)) {
            restartActivity();
        }
    }

    @Override
    public void onClick(View v) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(v, "v");
        // Ids other than the six mode views fall through and are ignored.
        switch (v.getId()) {
            case R.id.iv_mode_dark, R.id.iv_mode_dark_checkbox:
                setThemeMode(AppSettings.THEME_MODE_DARK);
                break;
            case R.id.iv_mode_light, R.id.iv_mode_light_checkbox:
                setThemeMode(AppSettings.THEME_MODE_LIGHT);
                break;
            case R.id.iv_mode_pic, R.id.iv_mode_pic_checkbox:
                setThemeMode(AppSettings.THEME_MODE_PICTURE);
                break;
        }
    }

    /**
     * Static helpers that let the dialog callbacks in showTimeDialog reach this fragment's private
     * state.
     */
    public static final void refreshMode(PersonalThemeFragment personalThemeFragment) {
        personalThemeFragment.restartIfModeChanged();
    }

    public static final AppSettings getThemeSettings(PersonalThemeFragment personalThemeFragment) {
        return personalThemeFragment.mThemeSettings;
    }

    public static final TextView getDarkAutoTimeText(PersonalThemeFragment personalThemeFragment) {
        return personalThemeFragment.darkAutoTimeText;
    }
}
