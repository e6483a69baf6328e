package personal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.DialogFragment;

import app.base.util.UserSession;
import app.chat.api.MessagePushManager;
import app.contacts.MessageCountsView;
import app.contacts.SystemMessagePresenter;
import app.drawable.RoundedCornerDrawable;
import app.file.util.AvatarLoader;
import app.model3.MsgUnreadCountChangedEvent;
import app.model9.DisplayName;
import app.model9.Url;
import app.permission.StorageQuotaChecker;
import api.callback.UserAccountPresenter;
import app.util.AppUtils;
import app.util.EventBusHelper;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.chat.ui.activity.MessageListActivity;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.more.ThemeActivity;
import cn.cynevik.assistant.android.more.user.UserSettingsActivity;
import cn.cynevik.assistant.android.vip.activity.VipPurchaseActivity;
import cn.cynevik.assistant.android.vip.activity.VipRenewalActivity;
import cn.cynevik.calendar.android.account.activity.LoginWithAccountActivity;
import cn.cynevik.calendar.android.account.activity.PointDetailActivity;
import cn.cynevik.calendar.android.api.gson.MsgGetCountsResult;
import cn.cynevik.calendar.android.more.settings.activity.AboutMainActivity;
import cn.cynevik.calendar.android.more.settings.activity.SettingsActivity;
import cn.cynevik.widget.dialog.CyneVikBaseDialog;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import java.text.SimpleDateFormat;
import java.util.Locale;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import nav.tab.ClearEvent;
import nav.tab.SyncEvent;

import login.LoginInfoEvent;

import io.reactivex.Single;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class PersonalCenterDialogFragment extends DialogFragment {

    public static final class PersonalCenterDialog extends CyneVikBaseDialog implements MessageCountsView {

        private final boolean lightTheme;
        private final SystemMessagePresenter systemMessagePresenter;
        private final UserAccountPresenter userAccountPresenter;

        private View rootView;
        private View gradientBackground;
        private ImageView ivUserAvatar;
        private TextView tvUserName;
        private ImageView ivSync;
        private ImageView ivScan;
        private ImageView ivMessage;
        private TextView tvMessageRedDot;
        private ImageView ivVipMark;
        private ImageView ivSpaceIcon;
        private TextView tvSpaceName;
        private TextView tvSpaceDes;
        private ImageView ivSpaceSetting;
        private View itemSetting;
        private View itemAccountSetting;
        private View itemInvite;
        private View itemThemeSetting;
        private View itemAbout;
        private View groupBuyVip;
        private TextView tvBuyVip;
        private View groupVipDeadline;
        private TextView tvVipDeadline;
        private TextView tvSpacePercent;
        private TextView tvSpaceDetail;
        private RoundCornerProgressBar spaceProgress;

        private final SimpleDateFormat dateFormat;
        private Disposable spaceUsageDisposable;
        private boolean released;

        public PersonalCenterDialog(@NonNull Context context, boolean isLightTheme) {
            super(context);
            lightTheme = isLightTheme;
            systemMessagePresenter = new SystemMessagePresenter(this);
            userAccountPresenter = new UserAccountPresenter(this);
            dateFormat = new SimpleDateFormat("yyyy年M月d日", Locale.getDefault());
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            configureWindow();
            setContentView(R.layout.dialog_personal_center);
            bindViews();
            bindData();
            bindClickListeners();
            observeSpaceUsage();

            Window window = getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    decorView.setPadding(0, 0, 0, 0);
                }
            }
            EventBusHelper.registerSafely(this);
        }

        @Override
        protected void onStart() {
            super.onStart();
            if (UserSession.isLoggedIn()) {
                systemMessagePresenter.loadUnreadCount(UserSession.getUidSafe());
            }
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            if (hasFocus) {
                updateWindowInsets();
            }
        }

        @Override
        public void dismiss() {
            super.dismiss();
            releaseResources();
        }

        private void configureWindow() {
            Window window = getWindow();
            if (window == null) {
                return;
            }
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            setGravity(Gravity.BOTTOM);

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.setWindowAnimations(R.style.PersonalCenterWindowAnimation);
        }

        private void updateWindowInsets() {
            Window window = getWindow();
            if (window == null) {
                return;
            }
            WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, rootView.getRootView());
            insetsController.hide(WindowInsetsCompat.Type.navigationBars());
        }

        private void bindViews() {
            rootView = findViewById(R.id.root_view);
            gradientBackground = findViewById(R.id.gradient_background);
            ivUserAvatar = findViewById(R.id.iv_user_avatar);
            tvUserName = findViewById(R.id.tv_user_name);
            ivSync = findViewById(R.id.iv_sync);
            ivScan = findViewById(R.id.iv_scan);
            ivMessage = findViewById(R.id.iv_message);
            tvMessageRedDot = findViewById(R.id.tv_message_red_dot);
            ivVipMark = findViewById(R.id.iv_vip_mark);
            ivSpaceIcon = findViewById(R.id.iv_space_icon);
            tvSpaceName = findViewById(R.id.tv_space_name);
            tvSpaceDes = findViewById(R.id.tv_space_des);
            ivSpaceSetting = findViewById(R.id.iv_space_setting);
            itemSetting = findViewById(R.id.item_setting);
            itemAccountSetting = findViewById(R.id.item_account_setting);
            itemInvite = findViewById(R.id.item_invite);
            itemThemeSetting = findViewById(R.id.item_theme_setting);
            itemAbout = findViewById(R.id.item_about);
            groupBuyVip = findViewById(R.id.group_buy_vip);
            tvBuyVip = findViewById(R.id.tv_buy_vip);
            groupVipDeadline = findViewById(R.id.group_vip_deadline);
            tvVipDeadline = findViewById(R.id.tv_vip_deadline);
            tvSpacePercent = findViewById(R.id.tv_space_percent);
            tvSpaceDetail = findViewById(R.id.tv_space_detail);
            spaceProgress = findViewById(R.id.space_progress);
        }

        private void bindData() {
            updateWindowInsets();

            if (lightTheme) {
                gradientBackground.setVisibility(View.VISIBLE);
                BitmapDrawable drawable = RoundedCornerDrawable.FACTORY.createTopRounded(
                        getContext(),
                        R.drawable.ic_personal_center_gradient,
                        AppUtils.dpToPx(16.0F)
                );
                drawable.setTileModeY(android.graphics.Shader.TileMode.CLAMP);
                gradientBackground.setBackground(drawable);
            } else {
                gradientBackground.setVisibility(View.GONE);
            }

            refreshUserInfo();
            refreshSpaceInfo();
            if (UserSession.isLoggedIn()) {
                setMessageRedDot(MessagePushManager.getInstance().getCounts().getTotalCount());
            }
            updateVipButton();
            resetSpaceInfo();
        }

        private void bindClickListeners() {
            ivUserAvatar.setOnClickListener(view -> onAvatarClicked(PersonalCenterDialog.this, view));
            tvUserName.setOnClickListener(view -> onUserNameClicked(PersonalCenterDialog.this, view));
            ivSync.setOnClickListener(view -> onSyncClicked(PersonalCenterDialog.this, view));
            ivScan.setOnClickListener(view -> onScanClicked(PersonalCenterDialog.this, view));
            ivMessage.setOnClickListener(view -> onMessageClicked(PersonalCenterDialog.this, view));
            ivSpaceSetting.setOnClickListener(PersonalCenterDialog::onSpaceSettingsClickedNoop);
            itemSetting.setOnClickListener(view -> onSettingClicked(PersonalCenterDialog.this, view));
            itemAccountSetting.setOnClickListener(view -> onAccountSettingClicked(PersonalCenterDialog.this, view));
            itemInvite.setOnClickListener(view -> onInviteClicked(PersonalCenterDialog.this, view));
            itemThemeSetting.setOnClickListener(view -> onThemeSettingClicked(PersonalCenterDialog.this, view));
            itemAbout.setOnClickListener(view -> onAboutClicked(PersonalCenterDialog.this, view));
            groupBuyVip.setOnClickListener(view -> onBuyVipClicked(PersonalCenterDialog.this, view));
        }

        private void refreshUserInfo() {
            if (UserSession.isLoggedIn()) {
                tvUserName.setText(WMApplication.getInstance().getPrefs().getUserName());
                AvatarLoader.loadAvatar(
                        getContext(),
                        WMApplication.getInstance().getPrefs().getAvatarUrl(),
                        ivUserAvatar
                );
            } else {
                tvUserName.setText(getContext().getString(R.string.login_text));
            }
            userAccountPresenter.loadUsageStats();
        }

        private void refreshSpaceInfo() {
            if (UserSession.isLoggedIn()) {
                tvSpaceName.setText(getSpaceTitle(WMApplication.getInstance().getPrefs().getUserName()));
                if (UserSession.isVipUser()) {
                    tvSpaceDes.setText("个人专业版空间");
                    ivVipMark.setVisibility(View.VISIBLE);
                    groupVipDeadline.setVisibility(View.VISIBLE);
                    tvVipDeadline.setText(getVipDeadlineText());
                } else {
                    tvSpaceDes.setText("个人免费空间");
                    ivVipMark.setVisibility(View.GONE);
                    groupVipDeadline.setVisibility(View.GONE);
                }
                AvatarLoader.loadRoundedAvatar(
                        getContext(),
                        WMApplication.getInstance().getPrefs().getAvatarUrl(),
                        ivSpaceIcon
                );
            } else {
                tvSpaceName.setText("未登录");
                tvSpaceDes.setText("请登录后使用");
            }
        }

        private void updateVipButton() {
            if (UserSession.isVipUser()) {
                tvSpaceName.setSelected(true);
                tvBuyVip.setText("立即续费");
            } else {
                tvSpaceName.setSelected(false);
                tvBuyVip.setText("立即升级");
            }
        }

        private void openAccountPage() {
            if (!UserSession.isLoggedIn()) {
                AppUtils.launchActivity(getContext(), LoginWithAccountActivity.class);
            } else {
                AppUtils.launchActivity(getContext(), UserSettingsActivity.class);
            }
        }

        private void observeSpaceUsage() {
            if (spaceUsageDisposable != null) {
                spaceUsageDisposable.dispose();
            }
            Single observable = StorageQuotaChecker.observeTotalUsage()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            Function1<Pair<Long, Long>, Unit> usageCallback = usage -> {
                long totalUsage = usage.getSecond();
                double limitBytes = StorageQuotaChecker.INSTANCE.getStorageLimit() * 1.0d;
                double usedPercent = ((double) totalUsage) / limitBytes * 100.0d;
                double totalUsageMb = totalUsage / 1048576.0d;
                String unit = "MB";
                if (totalUsageMb >= 1024.0) {
                    totalUsageMb /= 1024.0;
                    unit = "GB";
                }

                tvSpacePercent.setText(String.format("%.2f%%", usedPercent));
                if (UserSession.isVipUser()) {
                    tvSpaceDetail.setText(String.format("%.2f%s/200GB", totalUsageMb, unit));
                } else {
                    tvSpaceDetail.setText(String.format("%.2f%s/200MB", totalUsageMb, unit));
                }
                // The bar never shows less than 4 percent
                spaceProgress.setProgress(kotlin.ranges.RangesKt.coerceAtLeast((float) usedPercent, 4.0f));
                return Unit.INSTANCE;
            };
            spaceUsageDisposable = observable.subscribe(value -> invokeUsageCallback(usageCallback, value), error -> resetSpaceInfo());
        }

        private void resetSpaceInfo() {
            tvSpacePercent.setText("--");
            tvSpaceDetail.setText("--/--");
            spaceProgress.setProgress(0);
        }

        @Override
        public void onCountsLoaded(@NonNull MsgGetCountsResult result) {
            if (result.isOk()) {
                MessagePushManager.getInstance().applyCounts(result.getData());
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public final void onMsgUnreadCountChangedEvent(@NonNull MsgUnreadCountChangedEvent event) {
            setMessageRedDot(event.getCount());
        }

        private void setMessageRedDot(int unreadCount) {
            if (unreadCount <= 0) {
                tvMessageRedDot.setText("0");
                tvMessageRedDot.setVisibility(View.GONE);
                return;
            }
            tvMessageRedDot.setVisibility(View.VISIBLE);
            tvMessageRedDot.setText(String.valueOf(unreadCount < 99 ? unreadCount : "99+"));
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public final void onUserAvatarChangeEvent(@NonNull Url event) {
            AvatarLoader.loadAvatar(getContext(), event.getUrl(), ivUserAvatar);
            AvatarLoader.loadRoundedAvatar(
                    getContext(),
                    WMApplication.getInstance().getPrefs().getAvatarUrl(),
                    ivSpaceIcon
            );
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public final void onLoginInfoEvent(@NonNull LoginInfoEvent event) {
            refreshUserInfo();
            refreshSpaceInfo();
            updateVipButton();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public final void onUserNameChangeEvent(@NonNull DisplayName event) {
            tvUserName.setText(event.getName());
            tvSpaceName.setText(getSpaceTitle(event.getName()));
        }

        // Runs only once, even if dismiss() is called repeatedly
        private void releaseResources() {
            if (released) {
                return;
            }
            released = true;
            if (spaceUsageDisposable != null) {
                spaceUsageDisposable.dispose();
            }
            userAccountPresenter.release();
            EventBusHelper.unregisterSafely(this);
        }

        private String getSpaceTitle(String userName) {
            return userName + "的微秘";
        }

        private String getVipDeadlineText() {
            return getContext().getString(
                    R.string.format_vip_deadline,
                    dateFormat.format(WMApplication.getInstance().getPrefs().getEndTime())
            );
        }

        private static void onAvatarClicked(PersonalCenterDialog dialog, View view) {
            dialog.openAccountPage();
        }

        private static void onUserNameClicked(PersonalCenterDialog dialog, View view) {
            dialog.ivUserAvatar.performClick();
        }

        private static void onSyncClicked(PersonalCenterDialog dialog, View view) {
            dialog.dismiss();
            SyncEvent.poster.post();
        }

        private static void onScanClicked(PersonalCenterDialog dialog, View view) {
            dialog.dismiss();
            ClearEvent.poster.post();
        }

        private static void onMessageClicked(PersonalCenterDialog dialog, View view) {
            dialog.dismiss();
            MessageListActivity.launch(dialog.getContext());
        }

        private static void onSpaceSettingsClickedNoop(View view) {
        }

        private static void onSettingClicked(PersonalCenterDialog dialog, View view) {
            AppUtils.launchActivity(dialog.getContext(), SettingsActivity.class);
        }

        private static void onAccountSettingClicked(PersonalCenterDialog dialog, View view) {
            dialog.openAccountPage();
        }

        private static void onInviteClicked(PersonalCenterDialog dialog, View view) {
            AppUtils.launchActivity(dialog.getContext(), PointDetailActivity.class);
        }

        private static void onThemeSettingClicked(PersonalCenterDialog dialog, View view) {
            AppUtils.launchActivity(dialog.getContext(), ThemeActivity.class);
        }

        private static void onAboutClicked(PersonalCenterDialog dialog, View view) {
            AppUtils.launchActivity(dialog.getContext(), AboutMainActivity.class);
        }

        private static void onBuyVipClicked(PersonalCenterDialog dialog, View view) {
            if (UserSession.isVipUser()) {
                VipRenewalActivity.Launcher launcher = VipRenewalActivity.companion;
                Context context = dialog.getContext();
                launcher.start(context);
            } else {
                VipPurchaseActivity.Launcher launcher = VipPurchaseActivity.companion;
                Context context = dialog.getContext();
                launcher.start(context);
            }
            dialog.dismiss();
        }

        private static void invokeUsageCallback(Function1 function, Object value) {
            function.invoke(value);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final PersonalCenterDialogFragment create(boolean isLightTheme) {
            PersonalCenterDialogFragment fragment = new PersonalCenterDialogFragment();
            Bundle args = new Bundle();
            args.putBoolean("is_light_theme", isLightTheme);
            fragment.setArguments(args);
            return fragment;
        }
    }

    public static final Companion companion = new Companion();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        Bundle args = getArguments();
        boolean isLightTheme = false;
        if (args != null) {
            isLightTheme = args.getBoolean("is_light_theme", false);
        }
        return new PersonalCenterDialog(context, isLightTheme);
    }

    public static final PersonalCenterDialogFragment newInstance(boolean isLightTheme) {
        return companion.create(isLightTheme);
    }

}
