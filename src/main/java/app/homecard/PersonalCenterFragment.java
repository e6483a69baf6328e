package app.homecard;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import app.base.util.UserSession;
import app.base2.ApiResult;
import app.chat.api.MessagePushManager;
import app.contacts.MessageBaseView;
import app.contacts.MessageCountsView;
import app.contacts.SystemMessagePresenter;
import app.dialog3.CustomAlertDialog;
import app.file.util.AvatarLoader;
import app.home2.HomeTabBinder;
import app.home2.HomeTabHost;
import app.language.ThemeAttrs;
import app.menu.LoadingDialogFragment;
import app.model3.MsgUnreadCountChangedEvent;
import app.model9.DisplayName;
import app.model9.Url;
import app.prefs.AppSettings;
import app.prefs2.AppPreferences;
import app.share.view.NoteSaveView;
import app.share.view.PageView;
import app.share.view.SharePresenter;
import app.socket.SocketManager;
import app.state.StatusCode;
import app.state2.TaskListener;
import app.sync.SyncManager;
import app.util.AppUtils;
import app.util.DateUtils;
import app.util.EventBusHelper;
import app.util.PermissionHelper;
import app.util.ToastUtils;

import api.callback.AvatarCallback;
import api.callback.BooleanCallback;
import api.callback.PointDetailCallback;
import api.callback.UserAccountPresenter;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.chat.ui.activity.MessageListActivity;
import cn.cynevik.assistant.android.main.MainActivity;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.more.ThemeActivity;
import cn.cynevik.assistant.android.more.user.UserSettingsActivity;
import cn.cynevik.calendar.android.account.activity.LoginWithAccountActivity;
import cn.cynevik.calendar.android.account.activity.PointDetailActivity;
import cn.cynevik.calendar.android.api.gson.MsgGetCountsResult;
import cn.cynevik.calendar.android.api.gson.PointDetail;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.more.settings.activity.AboutMainActivity;
import cn.cynevik.calendar.android.more.settings.activity.SettingsActivity;

import com.airbnb.lottie.LottieAnimationView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import login.ClearSessionEvent;
import login.ExitEvent;
import login.LoginInfoEvent;
import login.LogoutEvent;
import login.ResetPasswordEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import scan.ScanLauncher;
import scanlogin.ScanLoginHandler;

import stats.UsageStats;

import java.util.Date;

public final class PersonalCenterFragment extends BaseFragment implements AvatarCallback, BooleanCallback,
        NoteSaveView, PageView, MessageBaseView, MessageCountsView, PermissionHelper.PermissionHost,
        HomeTabHost, PointDetailCallback {

  /**
   * Instance of the member-less Companion holder; nothing in this class reads it.
   */
  public static final Companion companion = new Companion(null);
  private ImageView ivMessage;
  private ImageView ivScan;
  private TextView tvRedDot;
  private TextView tvInvitationCode;
  private TextView tvPointBalance;
  private View itemInvitationCode;
  private View itemIntegral;
  private View rlSettings;
  private View rlPersonalSettings;
  private View rlTheme;
  private View rlAbout;
  private ImageView ivUserAvatar;
  private View llLoginInfo;
  private TextView tvUserName;
  private TextView tvNotesCount;
  private TextView tvScheduleCount;
  private TextView tvTodoCount;
  private TextView tvUid;
  private TextView tvSyncProgress;
  private View clSyncPop;
  private View ivLeft;
  private LottieAnimationView ivSyncLoading;
  private LottieAnimationView inviteCodeLoadingView;
  private LottieAnimationView pointLoadingView;
  private View inviteGroup;
  private LoadingDialogFragment loadingDialog;
  /**
   * Becomes true after the first LoginInfoEvent. From then on both onBackClick and useCustomTitle
   * restart MainActivity as a fresh task.
   */
  private boolean isLoginInfoReady;
  /**
   * Both presenters are built on the first call to their getter. onCreate calls
   * getUserInfoPresenter, so the user-account presenter exists from then on, while the share
   * presenter waits until a login or import step needs it.
   */
  private final Lazy userInfoPresenterLazy;
  private final Lazy upgradePresenterLazy;
  /**
   * Built eagerly with this fragment as its view. onResume asks it for unread counts, and the
   * answer comes back through onCountsLoaded.
   */
  private final SystemMessagePresenter uidPresenter;
  /**
   * Tells onResume whether to refetch point detail. requestPointDetail clears it, and an ExitEvent
   * sets it again.
   */
  private boolean needsPointRefresh;
  /**
   * Set when the socket restarts for a login or an upgrade; the data sync starts once it is open.
   */
  private boolean syncOnOpen;
  /**
   * Gates the copy-to-clipboard click. Only a successful point detail response sets it, and
   * nothing shown resets it to false.
   */
  private boolean isInvitationCodeReady;
  /**
   * Set in handleFragmentResult. It picks the placeholder avatar drawn while the user is logged
   * out.
   */
  private boolean isDarkTheme;
  /**
   * Created in onCreate, before any view exists. Both the scan click and the forwarded permission
   * results depend on it.
   */
  private PermissionHelper<Fragment> mCamaraPermission;

  /**
   * Holder with no members. The constructor taking DefaultConstructorMarker only delegates to the
   * private one.
   */
  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker p0) {
      this();
    }
  }

  /**
   * Starting needsPointRefresh as true means the first onResume fetches points unless
   * onViewCreated already did. When logged in, updateInviteGroupVisibility calls
   * requestPointDetail, which clears the flag before onResume runs. When logged out, the flag
   * stays true and onResume requests anyway.
   */
  public PersonalCenterFragment() {
    this.userInfoPresenterLazy = LazyKt.lazy(new UserInfoPresenterFactory());
    this.upgradePresenterLazy = LazyKt.lazy(new UpgradePresenterFactory());
    this.uidPresenter = new SystemMessagePresenter(this);
    this.needsPointRefresh = true;
  }

  /**
   * Must run after the view lookups in onViewCreated, because it reads the message, scan,
   * invitation and point fields assigned there.
   */
  private final void bindClickListeners() {
    final PersonalCenterFragment fragment = this;
    ImageView messageView = this.ivMessage;
    if (messageView == null) {
      Intrinsics.throwUninitializedPropertyAccessException("ivMessage");
      messageView = null;
    }
    // Each lambda captures the fragment and forwards to a static handler that receives it as its
    // first argument.
    messageView.setOnClickListener((clickedView) -> {
      onMessageClick(fragment, clickedView);
    });

    ImageView scanView = this.ivScan;
    if (scanView == null) {
      Intrinsics.throwUninitializedPropertyAccessException("ivScan");
      scanView = null;
    }
    scanView.setOnClickListener((clickedView) -> {
      onScanClick(fragment, clickedView);
    });

    View invitationView = this.itemInvitationCode;
    if (invitationView == null) {
      Intrinsics.throwUninitializedPropertyAccessException("itemInvitationCode");
      invitationView = null;
    }
    invitationView.setOnClickListener((clickedView) -> {
      onInvitationCodeClick(fragment, clickedView);
    });
    View integralView = this.itemIntegral;
    if (integralView == null) {
      Intrinsics.throwUninitializedPropertyAccessException("itemIntegral");
      integralView = null;
    }
    integralView.setOnClickListener((clickedView) -> {
      onIntegralClick(fragment, clickedView);
    });
  }

  private static final void onMessageClick(PersonalCenterFragment fragment, View clickedView) {
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    MessageListActivity.launch(fragment.getContext());
  }

  /**
   * The scan is not started here. ensurePermission leads to the granted callback set up in
   * initCameraPermission, and that callback opens the scanner.
   */
  private static final void onScanClick(PersonalCenterFragment fragment, View clickedView) {
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    PermissionHelper<Fragment> permission = fragment.mCamaraPermission;
    if (permission == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mCamaraPermission");
      permission = null;
    }
    permission.ensurePermission();
  }

  /**
   * Does nothing until a point detail response has succeeded once. Before that, the view's text is
   * not copied.
   */
  private static final void onInvitationCodeClick(PersonalCenterFragment fragment, View it) {
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    if (!fragment.isInvitationCodeReady) {
      return;
    }
    TextView invitationCodeView = fragment.tvInvitationCode;
    if (invitationCodeView == null) {
      Intrinsics.throwUninitializedPropertyAccessException("tvInvitationCode");
      invitationCodeView = null;
    }
    // The text is copied from the view, so it is whatever onPointDetail last put there.
    AppUtils.copyText(invitationCodeView.getText().toString());
    ToastUtils.showSuccessToast(fragment.requireContext(), "已复制邀请码");
  }

  private static final void onIntegralClick(PersonalCenterFragment fragment, View it) {
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    AppUtils.launchActivity(fragment.requireContext(), PointDetailActivity.class);
  }

  /**
   * Shared by the avatar, the login-info row and the personal-settings row: the login screen when
   * logged out, user settings otherwise.
   */
  private final void openLoginOrSettings() {
    if (!UserSession.isLoggedIn()) {
      AppUtils.launchActivity(this.getActivity(), LoginWithAccountActivity.class);
    } else {
      AppUtils.launchActivity(this.getActivity(), UserSettingsActivity.class);
    }
  }

  /**
   * Dashes replace both values when the point response fails or comes back empty.
   */
  private final void showEmptyPointInfo() {
    TextView invitationCodeView = this.tvInvitationCode;
    if (invitationCodeView == null) {
      Intrinsics.throwUninitializedPropertyAccessException("tvInvitationCode");
      invitationCodeView = null;
    }
    invitationCodeView.setText("------");
    TextView pointBalanceView = this.tvPointBalance;
    if (pointBalanceView == null) {
      Intrinsics.throwUninitializedPropertyAccessException("tvPointBalance");
      pointBalanceView = null;
    }
    pointBalanceView.setText("------");
  }

  /**
   * Point detail is requested before the group is shown, so the loading spinners run while the
   * request is in flight. The group is hidden when logged out.
   */
  private final void updateInviteGroupVisibility(boolean loggedIn) {
    View groupView = this.inviteGroup;
    if (groupView == null) {
      Intrinsics.throwUninitializedPropertyAccessException("inviteGroup");
      groupView = null;
    }
    if (loggedIn) {
      this.requestPointDetail();
    }
    groupView.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
  }

  /**
   * is_initialized == 0 means the account has not yet taken in local data. The user is asked
   * whether to import the data made while logged out, and the dialog cannot be dismissed, so one
   * of the two buttons always decides the next step.
   */
  private final void handleLoginInfo(LoginInfoEvent event) {
    if (event.getLoginInfo().getData().getIs_initialized() == 0) {
      final PersonalCenterFragment fragment = this;
      CustomAlertDialog.newBuilder(this.requireActivity())
              .setMessageText("是否导入未登录的数据？")
              .setPositiveButtonRes(
                      R.string.ok,
                      (dialog, which) -> onSyncConfirm(fragment, dialog, which)
              )
              .setNegativeButtonRes(
                      R.string.cancel,
                      (dialog, which) -> onSyncCancel(fragment, dialog, which)
              )
              .makeNonDismissable()
              .show();
    } else {
      // Same steps as a successful onSaveSuccess: post the session-clear event, stop the socket
      // and wait for the next open event to start the sync.
      ClearSessionEvent.post();
      SocketManager.getInstance().stop();
      this.syncOnOpen = true;
    }
    // Checked whichever branch ran above. When upgrade_status is 0, the share presenter is
    // released at once.
    if (event.getLoginInfo().getData().getUpgrade_status() == 0) {
      this.getUpgradePresenter().release();
    }
  }

  /**
   * The loading dialog stays up until the import reports through onResult or onFailure. Both of
   * those dismiss it.
   */
  private static final void onSyncConfirm(PersonalCenterFragment fragment, DialogInterface dialog, int which) {
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    dialog.dismiss();
    fragment.showLoadingDialog();
    fragment.getUserInfoPresenter().importLocalData(UserSession.getUserIdInt());
  }

  /**
   * Declining skips the import and goes straight to the save request with isLocal false, which
   * sends true.
   */
  private static final void onSyncCancel(PersonalCenterFragment fragment, DialogInterface dialog, int which) {
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    dialog.dismiss();
    fragment.setSyncFinished(false);
  }

  /**
   * The flag is inverted on its way to the presenter. A successful import (isLocal true) sends
   * false, and a declined import sends true. The outcome arrives in onSaveSuccess or onSaveError.
   */
  private final void setSyncFinished(boolean isLocal) {
    this.getUpgradePresenter().requestSaveNote(!isLocal);
  }

  /**
   * SyncManager may call these from any thread, so each callback moves to the UI thread through
   * the host activity. If the fragment is detached, getActivity is null and the update is dropped.
   * The order seen by the user is: onStart shows the pop at 0%, onProgress rewrites the
   * percentage, and onComplete or onError hides it after a one-second delay.
   */
  private final void startDataSync() {
    final PersonalCenterFragment fragment = this;
    TaskListener taskListener = new TaskListener() {
      @Override
      public void onError(final String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        Activity activity = fragment.getActivity();
        if (activity != null) {
          activity.runOnUiThread(() -> {
            Intrinsics.checkNotNullParameter(fragment, "this$0");
            Intrinsics.checkNotNullParameter(message, "$message");
            PersonalCenterFragment.hideSyncPopDelayed(fragment);
            ToastUtils.showFailureToast(fragment.requireContext(), message);
          });
        }
      }

      @Override
      public void onProgress(final int progress) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
          activity.runOnUiThread(() -> {
            Intrinsics.checkNotNullParameter(fragment, "this$0");
            // For example, progress 42 shows the sync label followed by 42%.
            String text = "同步数据中…" + progress + "%";
            TextView syncProgressView = PersonalCenterFragment.getSyncProgressView(fragment);
            TextView textView = syncProgressView;
            if (syncProgressView == null) {
              Intrinsics.throwUninitializedPropertyAccessException("tvSyncProgress");
              textView = null;
            }
            textView.setText(text);
          });
        }
      }

      @Override
      public void onComplete() {
        Activity activity = fragment.getActivity();
        if (activity != null) {
          activity.runOnUiThread(() -> {
            Intrinsics.checkNotNullParameter(fragment, "this$0");
            PersonalCenterFragment.hideSyncPopDelayed(fragment);
            // A finished sync refreshes the name, the avatar and the usage counts, so the page
            // reflects the synced data.
            PersonalCenterFragment.refreshUserInfoStatic(fragment);
          });
        }
      }

      @Override
      public void onStart() {
        Activity activity = fragment.getActivity();
        if (activity != null) {
          activity.runOnUiThread(() -> {
            Intrinsics.checkNotNullParameter(fragment, "this$0");
            PersonalCenterFragment.showSyncPop(fragment);
          });
        }
      }
    };
    SyncManager.getInstance().start(taskListener);
  }

  /**
   * Stops both Lottie spinners and swaps them for the invitation-code and balance texts. It runs
   * before either the success or the empty layout is applied.
   */
  private final void hidePointLoading() {
    LottieAnimationView inviteLoadingView = this.inviteCodeLoadingView;
    if (inviteLoadingView == null) {
      Intrinsics.throwUninitializedPropertyAccessException("inviteCodeLoadingView");
      inviteLoadingView = null;
    }
    inviteLoadingView.cancelAnimation();
    LottieAnimationView pointLoadingView = this.pointLoadingView;
    if (pointLoadingView == null) {
      Intrinsics.throwUninitializedPropertyAccessException("pointLoadingView");
      pointLoadingView = null;
    }
    pointLoadingView.cancelAnimation();
    View inviteLoadingViewGone = this.inviteCodeLoadingView;
    if (inviteLoadingViewGone == null) {
      Intrinsics.throwUninitializedPropertyAccessException("inviteCodeLoadingView");
      inviteLoadingViewGone = null;
    }
    inviteLoadingViewGone.setVisibility(View.GONE);
    View pointLoadingViewGone = this.pointLoadingView;
    if (pointLoadingViewGone == null) {
      Intrinsics.throwUninitializedPropertyAccessException("pointLoadingView");
      pointLoadingViewGone = null;
    }
    pointLoadingViewGone.setVisibility(View.GONE);
    View invitationVisible = this.tvInvitationCode;
    if (invitationVisible == null) {
      Intrinsics.throwUninitializedPropertyAccessException("tvInvitationCode");
      invitationVisible = null;
    }
    invitationVisible.setVisibility(View.VISIBLE);
    View pointVisible = this.tvPointBalance;
    if (pointVisible == null) {
      Intrinsics.throwUninitializedPropertyAccessException("tvPointBalance");
      pointVisible = null;
    }
    pointVisible.setVisibility(View.VISIBLE);
  }

  /**
   * One dialog instance is reused while it exists and shown under a fixed tag. requireActivity
   * throws if the fragment is detached.
   */
  private final void showLoadingDialog() {
    if (this.loadingDialog == null) {
      this.loadingDialog = new LoadingDialogFragment();
    }
    LoadingDialogFragment dialog = this.loadingDialog;
    if (dialog != null) {
      FragmentManager fragmentManager = this.requireActivity().getSupportFragmentManager();
      Intrinsics.checkNotNullExpressionValue(fragmentManager, "getSupportFragmentManager(...)");
      dialog.show(fragmentManager, "loading_personalCenterV3");
    }
  }

  /**
   * Dropping the reference means the next showLoadingDialog builds a fresh dialog instead of
   * re-showing a dismissed one.
   */
  private final void dismissLoadingDialog() {
    LoadingDialogFragment dialog = this.loadingDialog;
    if (dialog != null) {
      dialog.dismiss();
    }

    this.loadingDialog = null;
  }

  private final void scheduleHideSyncPop() {
    View clSync = this.clSyncPop;
    if (clSync == null) {
      Intrinsics.throwUninitializedPropertyAccessException("clSyncPop");
      clSync = null;
    }
    // The one-second delay keeps the final progress text readable before hideSyncPop hides the
    // pop. The runnable is posted to the pop view, so it runs on the UI thread.
    clSync.postDelayed(() -> hideSyncPop(this), 1000L);
  }

  /**
   * The text is reset to 0% before the pop becomes visible, so a percentage from an earlier run
   * never flashes.
   */
  private final void showSyncProgress() {
    View anchor = this.clSyncPop;
    TextView textView = null;
    if (anchor == null) {
      Intrinsics.throwUninitializedPropertyAccessException("clSyncPop");
      anchor = null;
    }
    TextView progressView = this.tvSyncProgress;
    if (progressView == null) {
      Intrinsics.throwUninitializedPropertyAccessException("tvSyncProgress");
    } else {
      textView = progressView;
    }
    // If tvSyncProgress is unset, the throw above stops execution before this dereference.
    textView.setText("同步数据中…0%");
    anchor.setVisibility(View.VISIBLE);
    LottieAnimationView loadingView = this.ivSyncLoading;
    if (loadingView == null) {
      Intrinsics.throwUninitializedPropertyAccessException("ivSyncLoading");
      loadingView = null;
    }
    loadingView.playAnimation();
  }

  /**
   * Zero or negative hides the badge and resets its text to 0. Counts from 1 to 99 are shown as
   * they are, and anything larger is capped, so 5 shows "5" and 120 shows "99+".
   */
  private final void updateRedDot(int count) {
    if (count <= 0) {
      TextView dotView = this.tvRedDot;
      if (dotView == null) {
        Intrinsics.throwUninitializedPropertyAccessException("tvRedDot");
        dotView = null;
      }
      dotView.setText("0");
      TextView hiddenDot = this.tvRedDot;
      if (hiddenDot == null) {
        Intrinsics.throwUninitializedPropertyAccessException("tvRedDot");
        hiddenDot = null;
      }
      hiddenDot.setVisibility(View.GONE);
    } else {
      TextView visibleDot = this.tvRedDot;
      if (visibleDot == null) {
        Intrinsics.throwUninitializedPropertyAccessException("tvRedDot");
        visibleDot = null;
      }
      visibleDot.setVisibility(View.VISIBLE);
      String displayValue = count <= 99 ? String.valueOf(count) : "99+";
      TextView textView = this.tvRedDot;
      if (textView == null) {
        Intrinsics.throwUninitializedPropertyAccessException("tvRedDot");
        textView = null;
      }
      textView.setText(displayValue);
    }
  }

  /**
   * Request code 1 identifies the camera request in onRequestPermissionsResult. The granted
   * callback checks the login state when permission is granted, not when the scan was tapped. It
   * starts the scanner with ScanLoginHandler only for a logged-in user and shows a login toast
   * otherwise.
   */
  private final void initCameraPermission() {
    final PersonalCenterFragment fragment = this;
    this.mCamaraPermission = new PermissionHelper<>(this, "android.permission.CAMERA", 1,
            "“扫一扫”需要相机权限，是否授予微秘相机权限？", "无相机权限",
            new PermissionHelper.PermissionRationale("微秘将会用到您的摄像机权限", "用于扫描二维码登录。"),
            null, (permission, requestCode) -> {
              Intrinsics.checkNotNullParameter(fragment, "this$0");
              Intrinsics.checkNotNullParameter(permission, "<anonymous parameter 0>");
              if (UserSession.isLoggedIn()) {
                ScanLauncher.getInstance().startScan(fragment.requireActivity(), new ScanLoginHandler());
              } else {
                ToastUtils.showToast(fragment.requireContext(), "请先登录...");
              }
            });
  }

  /**
   * Logged-in users get the name and avatar URL from the application preferences. Logged-out users
   * get the login label and a placeholder avatar that matches isDarkTheme. Usage stats are
   * requested in both cases, and the reply lands in onAvatar.
   */
  private final void refreshUserInfo() {
    ImageView avatarView;
    if (UserSession.isLoggedIn()) {
      TextView nameView = tvUserName;
      if (nameView == null) {
        Intrinsics.throwUninitializedPropertyAccessException("tvUserName");
        nameView = null;
      }
      nameView.setText(WMApplication.getInstance().getPrefs().getUserName());
      String avatarUrl = WMApplication.getInstance().getPrefs().getAvatarUrl();
      avatarView = ivUserAvatar;
      if (avatarView == null) {
        Intrinsics.throwUninitializedPropertyAccessException("ivUserAvatar");
        avatarView = null;
      }
      AvatarLoader.loadAvatarForFragment(this, avatarUrl, avatarView);
    } else {
      TextView nameView2 = tvUserName;
      if (nameView2 == null) {
        Intrinsics.throwUninitializedPropertyAccessException("tvUserName");
        nameView2 = null;
      }

      nameView2.setText(getString(R.string.login_text));

      if (isDarkTheme) {
        avatarView = ivUserAvatar;
        if (avatarView == null) {
          Intrinsics.throwUninitializedPropertyAccessException("ivUserAvatar");
          avatarView = null;
        }

        avatarView.setImageResource(R.drawable.personal_avatar_ondark);
      } else {
        avatarView = ivUserAvatar;
        if (avatarView == null) {
          Intrinsics.throwUninitializedPropertyAccessException("ivUserAvatar");
          avatarView = null;
        }

        avatarView.setImageResource(R.drawable.personal_avatar_onlight);
      }
    }
    this.getUserInfoPresenter().loadUsageStats();
  }

  /**
   * The flag is cleared before the fetch, so the onResume that follows does not start a second
   * request. The reply comes through onPointDetail or onEmpty.
   */
  private final void requestPointDetail() {
    this.needsPointRefresh = false;
    this.getUserInfoPresenter().fetchPointDetail();
  }

  /**
   * CLEAR_TASK together with NEW_TASK starts MainActivity as the root of a new task and removes
   * the activities above it, this one included. Nothing happens if the fragment has no context.
   */
  private final void goToMainActivity() {
    Intent intent = new Intent(getContext(), MainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    Context context = getContext();
    if (context != null) {
      context.startActivity(intent);
    }
  }

  private static final void onAvatarClick(PersonalCenterFragment fragment, View it) {
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    fragment.openLoginOrSettings();
  }

  private static final void onLoginInfoClick(PersonalCenterFragment fragment, View it) {
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    fragment.openLoginOrSettings();
  }

  private static final void onSettingsClick(PersonalCenterFragment fragment, View it) {
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    AppUtils.launchActivity(fragment.getActivity(), SettingsActivity.class);
  }

  private static final void onPersonalSettingsClick(PersonalCenterFragment fragment, View it) {
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    fragment.openLoginOrSettings();
  }

  private static final void onThemeClick(PersonalCenterFragment fragment, View it) {
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    AppUtils.launchActivity(fragment.getActivity(), ThemeActivity.class);
  }

  private static final void onAboutClick(PersonalCenterFragment fragment, View it) {
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    AppUtils.launchActivity(fragment.getActivity(), AboutMainActivity.class);
  }

  /**
   * Adapts the LiveData observer lambda to the Function1 callback. It throws if the callback is
   * null.
   */
  private static final void invokeLiveDataCallback(Function1 callback, Object value) {
    Intrinsics.checkNotNullParameter(callback, "$tmp0");
    callback.invoke(value);
  }

  /**
   * Reading the lazy value builds the presenter on first use and returns the same instance
   * afterwards.
   */
  private final UserAccountPresenter getUserInfoPresenter() {
    return (UserAccountPresenter) this.userInfoPresenterLazy.getValue();
  }

  private final SharePresenter getUpgradePresenter() {
    return (SharePresenter) this.upgradePresenterLazy.getValue();
  }

  /**
   * An ExitEvent only marks the points as stale. The refetch waits for the next onResume.
   */
  @Subscribe(
          threadMode = ThreadMode.MAIN
  )
  public final void onPointChangeEvent(ExitEvent event) {
    Intrinsics.checkNotNullParameter(event, "event");
    this.needsPointRefresh = true;
  }

  /**
   * The sync starts only when the event reports an opened socket, a login or import has armed
   * syncOnOpen, and the socket manager agrees it is open. The flag is cleared first, so later open
   * events do not start the sync again.
   */
  @Subscribe(
          threadMode = ThreadMode.MAIN
  )
  public final void onWebSocketConnectEvent(StatusCode event) {
    Intrinsics.checkNotNullParameter(event, "event");
    if (event.isOpened() && this.syncOnOpen && SocketManager.getInstance().isOpen()) {
      this.syncOnOpen = false;
      this.startDataSync();
    }
  }

  /**
   * Replaces the avatar with the new URL directly, without going through the preferences that
   * refreshUserInfo reads.
   */
  @Subscribe(
          threadMode = ThreadMode.MAIN
  )
  public final void onUserAvatarChangeEvent(Url event) {
    Intrinsics.checkNotNullParameter(event, "event");
    ImageView avatarView = this.ivUserAvatar;
    if (avatarView == null) {
      Intrinsics.throwUninitializedPropertyAccessException("ivUserAvatar");
      avatarView = null;
    }
    AvatarLoader.loadAvatarForFragment(this, event.getUrl(), avatarView);
  }

  @Subscribe(
          threadMode = ThreadMode.MAIN
  )
  public final void onUserNameChangeEvent(DisplayName event) {
    Intrinsics.checkNotNullParameter(event, "event");
    TextView nameView = this.tvUserName;
    if (nameView == null) {
      Intrinsics.throwUninitializedPropertyAccessException("tvUserName");
      nameView = null;
    }

    nameView.setText(event.getName());
  }

  /**
   * Forwarding lets the helper match request code 1 and run the granted callback that starts the
   * scanner.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    Intrinsics.checkNotNullParameter(permissions, "permissions");

    Intrinsics.checkNotNullParameter(grantResults, "grantResults");

    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    PermissionHelper<Fragment> cameraPermission = this.mCamaraPermission;
    if (cameraPermission == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mCamaraPermission");
      cameraPermission = null;
    }

    cameraPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  /**
   * Unread counts are requested only for a logged-in user and come back through onCountsLoaded.
   * Points are refetched whenever they were marked stale, whatever the login state.
   */
  @Override
  public void onResume() {
    super.onResume();
    if (UserSession.isLoggedIn()) {
      SystemMessagePresenter presenter = this.uidPresenter;
      String uid = UserSession.getUserIdString();
      Intrinsics.checkNotNullExpressionValue(uid, "getUidSafe(...)");

      presenter.loadUnreadCount(uid);
    }

    if (this.needsPointRefresh) {
      this.requestPointDetail();
    }

  }

  /**
   * Runs after onViewCreated, so the row fields read here are already assigned. Event-bus
   * registration comes last, after the first refreshUserInfo, and events posted before that point
   * are not delivered to this fragment.
   */
  @Override
  public void onActivityCreated(Bundle bundle) {
    super.onActivityCreated(bundle);
    setTitleTextRes(cn.cynevik.android.R.string.app_name);
    this.hideTitleLine();
    View settingsView = this.rlSettings;
    if (settingsView == null) {
      Intrinsics.throwUninitializedPropertyAccessException("rlSettings");
      settingsView = null;
    }
    final PersonalCenterFragment fragment = this;
    settingsView.setOnClickListener((clickedView) -> {
      onSettingsClick(fragment, clickedView);
    });
    View personalView = this.rlPersonalSettings;
    if (personalView == null) {
      Intrinsics.throwUninitializedPropertyAccessException("rlPersonalSettings");
      personalView = null;
    }
    personalView.setOnClickListener((clickedView) -> {
      onPersonalSettingsClick(fragment, clickedView);
    });
    View themeView = this.rlTheme;
    if (themeView == null) {
      Intrinsics.throwUninitializedPropertyAccessException("rlTheme");
      themeView = null;
    }
    themeView.setOnClickListener((clickedView) -> {
      onThemeClick(fragment, clickedView);
    });
    View aboutView = this.rlAbout;
    if (aboutView == null) {
      Intrinsics.throwUninitializedPropertyAccessException("rlAbout");
      aboutView = null;
    }

    aboutView.setOnClickListener((clickedView) -> {
      onAboutClick(fragment, clickedView);
    });
    View avatarView = this.ivUserAvatar;
    if (avatarView == null) {
      Intrinsics.throwUninitializedPropertyAccessException("ivUserAvatar");
      avatarView = null;
    }
    avatarView.setOnClickListener((clickedView) -> {
      onAvatarClick(fragment, clickedView);
    });
    View loginInfoView = this.llLoginInfo;
    if (loginInfoView == null) {
      Intrinsics.throwUninitializedPropertyAccessException("llLoginInfo");
      loginInfoView = null;
    }
    loginInfoView.setOnClickListener((clickedView) -> {
      onLoginInfoClick(fragment, clickedView);
    });
    this.refreshUserInfo();
    EventBusHelper.registerSafely(this);
  }

  /**
   * The observer is tied to the fragment's own lifecycle, not the view's. Each view lifecycle
   * owner the LiveData emits is handed to a new HomeTabBinder. bindOwner requires the emitted
   * owner to be non-null.
   */
  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    this.initCameraPermission();
    this.getUserInfoPresenter().onAttach();

    LiveData ownerLiveData = this.getViewLifecycleOwnerLiveData();
    Function1 observerCallback = new LiveDataObserverCallback();
    ownerLiveData.observe(this, (k) -> {
      invokeLiveDataCallback(observerCallback, k);
    });
  }

  /**
   * Every view is looked up through requireViewInContent. The badge, the invite group and the
   * click listeners are set up only once all fields are assigned.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(view, "view");

    super.onViewCreated(view, savedInstanceState);
    View found = this.requireViewInContent(R.id.iv_message);
    Intrinsics.checkNotNullExpressionValue(found, "findViewByIdNoNull(...)");

    this.ivMessage = (ImageView) found;
    found = this.requireViewInContent(R.id.tv_red_dot);
    Intrinsics.checkNotNullExpressionValue(found, "findViewByIdNoNull(...)");

    this.tvRedDot = (TextView) found;
    found = this.requireViewInContent(R.id.iv_scan);
    Intrinsics.checkNotNullExpressionValue(found, "findViewByIdNoNull(...)");

    this.ivScan = (ImageView) found;
    found = this.requireViewInContent(R.id.item_invitation_code);
    Intrinsics.checkNotNullExpressionValue(found, "findViewByIdNoNull(...)");

    this.itemInvitationCode = found;
    found = this.requireViewInContent(R.id.item_integral);
    Intrinsics.checkNotNullExpressionValue(found, "findViewByIdNoNull(...)");

    this.itemIntegral = found;
    found = this.requireViewInContent(R.id.tv_invitation_code);
    Intrinsics.checkNotNullExpressionValue(found, "findViewByIdNoNull(...)");

    this.tvInvitationCode = (TextView) found;
    found = this.requireViewInContent(R.id.tv_point_balance);
    Intrinsics.checkNotNullExpressionValue(found, "findViewByIdNoNull(...)");

    this.tvPointBalance = (TextView) found;
    found = this.requireViewInContent(R.id.invite_code_loading_view);
    Intrinsics.checkNotNullExpressionValue(found, "findViewByIdNoNull(...)");

    this.inviteCodeLoadingView = (LottieAnimationView) found;
    found = this.requireViewInContent(R.id.point_loading_view);
    Intrinsics.checkNotNullExpressionValue(found, "findViewByIdNoNull(...)");

    this.pointLoadingView = (LottieAnimationView) found;
    found = this.requireViewInContent(R.id.rl_settings);
    Intrinsics.checkNotNullExpressionValue(found, "findViewByIdNoNull(...)");

    this.rlSettings = found;
    found = this.requireViewInContent(R.id.rl_personal_settings);
    Intrinsics.checkNotNullExpressionValue(found, "findViewByIdNoNull(...)");

    this.rlPersonalSettings = found;
    found = this.requireViewInContent(R.id.rl_theme);
    Intrinsics.checkNotNullExpressionValue(found, "findViewByIdNoNull(...)");

    this.rlTheme = found;
    found = this.requireViewInContent(R.id.rl_about);
    Intrinsics.checkNotNullExpressionValue(found, "findViewByIdNoNull(...)");

    this.rlAbout = found;
    found = this.requireViewInContent(R.id.iv_user_avatar);
    Intrinsics.checkNotNullExpressionValue(found, "findViewByIdNoNull(...)");

    this.ivUserAvatar = (ImageView) found;
    found = this.requireViewInContent(R.id.ll_login_info);
    Intrinsics.checkNotNullExpressionValue(found, "findViewByIdNoNull(...)");

    this.llLoginInfo = found;
    found = this.requireViewInContent(R.id.tv_user_name);
    Intrinsics.checkNotNullExpressionValue(found, "findViewByIdNoNull(...)");

    this.tvUserName = (TextView) found;
    found = this.requireViewInContent(R.id.tv_notes_count);
    Intrinsics.checkNotNullExpressionValue(found, "findViewByIdNoNull(...)");

    this.tvNotesCount = (TextView) found;
    found = this.requireViewInContent(R.id.tv_schedule_count);
    Intrinsics.checkNotNullExpressionValue(found, "findViewByIdNoNull(...)");

    this.tvScheduleCount = (TextView) found;
    found = this.requireViewInContent(R.id.tv_todo_count);
    Intrinsics.checkNotNullExpressionValue(found, "findViewByIdNoNull(...)");

    this.tvTodoCount = (TextView) found;
    found = this.requireViewInContent(R.id.tv_uid);
    Intrinsics.checkNotNullExpressionValue(found, "findViewByIdNoNull(...)");

    this.tvUid = (TextView) found;
    found = this.requireViewInContent(R.id.tv_sync_progress);
    Intrinsics.checkNotNullExpressionValue(found, "findViewByIdNoNull(...)");

    this.tvSyncProgress = (TextView) found;
    found = this.requireViewInContent(R.id.cl_sync_pop);
    Intrinsics.checkNotNullExpressionValue(found, "findViewByIdNoNull(...)");

    this.clSyncPop = found;
    found = this.requireViewInContent(R.id.iv_sync_loading);
    Intrinsics.checkNotNullExpressionValue(found, "findViewByIdNoNull(...)");

    this.ivSyncLoading = (LottieAnimationView) found;
    found = this.requireViewInContent(R.id.iv_left);
    Intrinsics.checkNotNullExpressionValue(found, "findViewByIdNoNull(...)");

    this.ivLeft = found;
    found = this.requireViewInContent(R.id.invite_group);
    Intrinsics.checkNotNullExpressionValue(found, "findViewByIdNoNull(...)");

    this.inviteGroup = found;
    // The badge is seeded from the push manager's current total. After that,
    // MsgUnreadCountChangedEvent keeps it current.
    if (UserSession.isLoggedIn()) {
      this.updateRedDot(MessagePushManager.getInstance().getCounts().getTotalCount());
    }

    this.updateInviteGroupVisibility(UserSession.isLoggedIn());
    this.bindClickListeners();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_personal_center_v3;
  }

  /**
   * Once a login event has been handled, back restarts MainActivity instead of taking the default
   * back behaviour.
   */
  @Override
  protected void onBackClick() {
    if (this.isLoginInfoReady) {
      this.goToMainActivity();
    } else {
      super.onBackClick();
    }

  }

  /**
   * Has the same side effect as onBackClick: after a login event, asking this method starts
   * MainActivity and answers true.
   */
  @Override
  public boolean useCustomTitle() {
    if (this.isLoginInfoReady) {
      this.goToMainActivity();
      return true;
    } else {
      return super.useCustomTitle();
    }
  }

  /**
   * Only the user-account presenter is released here, then the fragment leaves the event bus.
   */
  @Override
  protected void onRelease() {
    this.getUserInfoPresenter().release();
    EventBusHelper.unregisterSafely(this);
  }

  /**
   * Dark mode is detected by comparing the theme id with THEME_MODE_DARK. The placeholder avatar
   * is swapped only when logged out, because a logged-in user's avatar is a loaded image. The
   * status bar is set non-light only when this fragment is not the home tab. The method returns
   * true in every case.
   */
  @Override
  public boolean handleFragmentResult(ThemeAttrs themeStyles, String reason) {
    Intrinsics.checkNotNullParameter(themeStyles, "themeStyles");
    this.isDarkTheme = themeStyles.getThemeId() == AppSettings.THEME_MODE_DARK;
    if (!UserSession.isLoggedIn()) {
      ImageView avatarView = this.ivUserAvatar;
      if (avatarView == null) {
        Intrinsics.throwUninitializedPropertyAccessException("ivUserAvatar");
        avatarView = null;
      }

      avatarView.setImageResource(this.isDarkTheme ? R.drawable.personal_avatar_ondark : R.drawable.personal_avatar_onlight);
    }

    if (!HomeTabBinder.companion.isHomeTab(this)) {
      AppUtils.setLightStatusBar(this.getActivity(), false);
    }

    return true;
  }

  /**
   * Order matters: the name and avatar are refreshed first, then the import or sync decision is
   * made, then back navigation is rerouted, and finally the invite group is re-evaluated, which
   * also fetches point detail.
   */
  @Subscribe(
          threadMode = ThreadMode.MAIN
  )
  public final void onLoginInfoEvent(LoginInfoEvent event) {
    Intrinsics.checkNotNullParameter(event, "event");
    this.refreshUserInfo();
    this.handleLoginInfo(event);
    this.isLoginInfoReady = true;
    this.updateInviteGroupVisibility(UserSession.isLoggedIn());
  }

  /**
   * Only re-evaluates the invite group against the current session: it is hidden if logged out,
   * and points are fetched again if still logged in.
   */
  @Subscribe(
          threadMode = ThreadMode.MAIN
  )
  public final void onLogoutEvent(ResetPasswordEvent event) {
    Intrinsics.checkNotNullParameter(event, "event");
    this.updateInviteGroupVisibility(UserSession.isLoggedIn());
  }

  @Subscribe(
          threadMode = ThreadMode.MAIN
  )
  public final void onMsgUnreadCountChangedEvent(MsgUnreadCountChangedEvent event) {
    Intrinsics.checkNotNullParameter(event, "event");
    this.updateRedDot(event.getUnreadCount());
  }

  /**
   * A successful save repeats the steps of the already-initialized login branch, so the data sync
   * starts on the next socket open. A failed result shows the server's error message.
   */
  @Override
  public void onSaveSuccess(ApiResult result) {
    Intrinsics.checkNotNullParameter(result, "result");
    if (result.isOk()) {
      ClearSessionEvent.post();
      SocketManager.getInstance().stop();
      this.syncOnOpen = true;
    } else {
      ToastUtils.showFailureToast(this.getActivity(), result.getErrmsg());
    }
  }

  @Override
  public void onSaveError(Throwable t) {
    Intrinsics.checkNotNullParameter(t, "t");
    ToastUtils.showFailureToast(this.getActivity(), t.getMessage());
  }

  /**
   * The loading dialog is dismissed on both outcomes. After a successful import, LogoutEvent is
   * posted and the save request is sent with false.
   */
  @Override
  public void onResult(boolean isSuccess) {
    this.dismissLoadingDialog();
    if (!isSuccess) {
      ToastUtils.showFailureToast(this.getActivity(), "导入数据失败");
    } else {
      ToastUtils.showSuccessToast(this.getActivity(), "导入成功");
      LogoutEvent.post();
      this.setSyncFinished(true);
    }
  }

  /**
   * Covers an import call that throws, as opposed to one that returns a failed result; the user
   * sees the same failure toast.
   */
  @Override
  public void onFailure(Throwable throwable) {
    Intrinsics.checkNotNullParameter(throwable, "throwable");
    this.dismissLoadingDialog();
    ToastUtils.showFailureToast(this.getActivity(), "导入数据失败");
  }

  /**
   * Fills the three counters from the stats. The tvUid view is reused for a usage line: the date
   * formatted from AppPreferences' stored usage time, followed by the used-days count from the
   * stats. For example, 30 used days puts 30 after the formatted date.
   */
  @Override
  public void onAvatar(UsageStats avatarInfo) {
    Intrinsics.checkNotNullParameter(avatarInfo, "info");
    TextView notesView = this.tvNotesCount;
    if (notesView == null) {
      Intrinsics.throwUninitializedPropertyAccessException("tvNotesCount");
      notesView = null;
    }

    notesView.setText(String.valueOf(avatarInfo.getNotesCount()));
    TextView scheduleView = this.tvScheduleCount;
    if (scheduleView == null) {
      Intrinsics.throwUninitializedPropertyAccessException("tvScheduleCount");
      scheduleView = null;
    }

    scheduleView.setText(String.valueOf(avatarInfo.getScheduleCount()));
    TextView todoView = this.tvTodoCount;
    if (todoView == null) {
      Intrinsics.throwUninitializedPropertyAccessException("tvTodoCount");
      todoView = null;
    }

    todoView.setText(String.valueOf(avatarInfo.getTodoCount()));
    long usageTime = AppPreferences.INSTANCE.getUsageTime();
    TextView uidView = this.tvUid;
    if (uidView == null) {
      Intrinsics.throwUninitializedPropertyAccessException("tvUid");
      uidView = null;
    }

    uidView.setText("自" + DateUtils.formatYearMonthDay(new Date(usageTime)) + "起，已使用" + avatarInfo.getUsedDays() + "天");
  }

  /**
   * Only stores successful counts in MessagePushManager. The badge is not touched here; it changes
   * through onMsgUnreadCountChangedEvent.
   */
  @Override
  public void onCountsLoaded(MsgGetCountsResult result) {
    Intrinsics.checkNotNullParameter(result, "result");
    if (result.isOk()) {
      MessagePushManager.getInstance().applyCounts(result.getData());
    }
  }

  /**
   * Spinners are hidden first on both paths. On success the invitation code becomes copyable and
   * the balance is shown as a number; on failure both fields show dashes.
   */
  @Override
  public void onPointDetail(PointDetail detail) {
    Intrinsics.checkNotNullParameter(detail, "detail");
    this.hidePointLoading();
    if (!detail.isOk()) {
      this.showEmptyPointInfo();
    } else {
      this.isInvitationCodeReady = true;
      TextView invitationCodeView = this.tvInvitationCode;
      if (invitationCodeView == null) {
        Intrinsics.throwUninitializedPropertyAccessException("tvInvitationCode");
        invitationCodeView = null;
      }

      invitationCodeView.setText(detail.getData().getInviteCode());
      TextView pointBalanceView = this.tvPointBalance;
      if (pointBalanceView == null) {
        Intrinsics.throwUninitializedPropertyAccessException("tvPointBalance");
        pointBalanceView = null;
      }

      pointBalanceView.setText(String.valueOf(detail.getData().getPoint().getPointBalance()));
    }
  }

  /**
   * An empty response is treated like a failed one: dashes in both fields.
   */
  @Override
  public void onEmpty() {
    this.hidePointLoading();
    this.showEmptyPointInfo();
  }

  /**
   * Lazy factory: the user-account presenter receives this fragment as its view and callback
   * target.
   */
  private final class UserInfoPresenterFactory extends Lambda<UserAccountPresenter> implements Function0<UserAccountPresenter> {
    UserInfoPresenterFactory() {
      super(0);
    }

    @Override
    public final UserAccountPresenter invoke() {
      return new UserAccountPresenter(PersonalCenterFragment.this);
    }
  }

  /**
   * Lazy factory for the share presenter, which also reports back to this fragment.
   */
  private final class UpgradePresenterFactory extends Lambda<SharePresenter> implements Function0<SharePresenter> {
    UpgradePresenterFactory() {
      super(0);
    }

    @Override
    public final SharePresenter invoke() {
      return new SharePresenter(PersonalCenterFragment.this);
    }
  }

  /**
   * Runs for each emitted view lifecycle owner and binds the fragment to it through a new
   * HomeTabBinder.
   */
  private final class LiveDataObserverCallback extends Lambda implements Function1 {
    LiveDataObserverCallback() {
      super(1);
    }

    public final void bindOwner(LifecycleOwner owner) {
      HomeTabBinder binder = new HomeTabBinder();
      Intrinsics.checkNotNull(owner);
      binder.bind(PersonalCenterFragment.this, owner);
    }

    @Override
    public Object invoke(Object value) {
      this.bindOwner((LifecycleOwner) value);
      return Unit.INSTANCE;
    }
  }

  /**
   * Static bridges let the anonymous listener in startDataSync reach private members. The value
   * returned here is null before onViewCreated.
   */
  public static final TextView getSyncProgressView(PersonalCenterFragment fragment) {
    return fragment.tvSyncProgress;
  }

  /**
   * Schedules the hide rather than hiding at once, so the pop stays up for one more second.
   */
  public static final void hideSyncPopDelayed(PersonalCenterFragment fragment) {
    fragment.scheduleHideSyncPop();
  }

  /**
   * If clSyncPop is unset, the first check throws at once. Otherwise the animation is stopped
   * before the pop is hidden.
   */
  private static final void hideSyncPop(PersonalCenterFragment fragment) {
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    if (fragment.clSyncPop == null) {
      Intrinsics.throwUninitializedPropertyAccessException("clSyncPop");
    }
    LottieAnimationView loadingView = fragment.ivSyncLoading;
    if (loadingView == null) {
      Intrinsics.throwUninitializedPropertyAccessException("ivSyncLoading");
      loadingView = null;
    }
    loadingView.cancelAnimation();
    View clSync = fragment.clSyncPop;
    if (clSync == null) {
      Intrinsics.throwUninitializedPropertyAccessException("clSyncPop");
      clSync = null;
    }
    clSync.setVisibility(View.GONE);
  }

  public static final void showSyncPop(PersonalCenterFragment fragment) {
    fragment.showSyncProgress();
  }

  public static final void refreshUserInfoStatic(PersonalCenterFragment fragment) {
    fragment.refreshUserInfo();
  }

  /**
   * The personal center has no user entry of its own; as a page it only hides its back button
   * when it stands as a home tab.
   */
  @Override
  public View getTabView() {
    return null;
  }

  /**
   * The avatar, login and unread views are all reported as null, so HomeTabBinder has none of them
   * to drive for this page.
   */
  @Override
  public ImageView getAvatarView() {
    return null;
  }

  @Override
  public View getLoginView() {
    return null;
  }

  @Override
  public View getUnreadView() {
    return null;
  }

  /**
   * The host is this fragment itself.
   */
  @Override
  public Fragment getHostFragment() {
    return this;
  }

  /**
   * Uses the interface's default implementation.
   */
  @Override
  public TextView getNameView() {
    return HomeTabHost.DefaultImpls.getNameView(this);
  }

  /**
   * Answers through the same HomeTabBinder check that handleFragmentResult uses.
   */
  @Override
  public boolean isHomeSelected() {
    return HomeTabBinder.companion.isHomeTab(this);
  }

  /**
   * The left icon is the view that gets hidden. Calling this before onViewCreated throws.
   */
  @Override
  public View getHideView() {
    View leftView = this.ivLeft;
    if (leftView == null) {
      Intrinsics.throwUninitializedPropertyAccessException("ivLeft");
      leftView = null;
    }
    return leftView;
  }
}
