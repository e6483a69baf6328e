/*
 * Drives the settings screen. It covers toggles for sound, vibration and automatic backup stored
 * through AppPreferences and AppSettings, rows that open other screens, logout and update checks
 * through UserAccountPresenter, and a hidden export of backup data into a folder the user picks.
 * Views come from two places: annotated fields filled by SettingsFragment_ViewBinding, and views
 * found in onViewCreated and wired in onActivityCreated, so onViewCreated must run first. onCreate
 * prepares the permission helper and the folder picker. The event bus delivers theme changes
 * between onActivityCreated and onDestroyView.
 */
package cn.cynevik.calendar.android.more.settings.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import app.base2.ApiResult;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.more.readlock.activity.ReadLockSettingActivity;
import cn.cynevik.assistant.android.more.user.activity.RemoteDataBackupActivity;
import cn.cynevik.calendar.android.account.activity.LoginDeviceManagerActivity;
import cn.cynevik.calendar.android.account.activity.LoginMainActivity;
import cn.cynevik.calendar.android.api.gson.AppVersionInfo;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.more.backup.activity.BackupActivity;
import cn.cynevik.calendar.android.more.backup.activity.RestoreActivity;
import cn.cynevik.calendar.android.more.backup.fragment.BackupAutoInfoDialogFragment;
import cn.cynevik.calendar.android.more.settings.activity.AboutMainActivity;
import cn.cynevik.calendar.android.more.settings.activity.AppLanguageActivity;
import cn.cynevik.calendar.android.more.settings.activity.MessageSettingActivity;

import com.kyleduo.switchbutton.SwitchButton;

import app.backup.BackupExporter;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.prefs.AppSettings;

import org.greenrobot.eventbus.Subscribe;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import org.greenrobot.eventbus.ThreadMode;

import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.PermissionHelper;
import app.util.ToastUtils;

import api.callback.AppVersionCallback;
import api.callback.RefreshCallback;
import api.callback.UserAccountPresenter;

import app.analytics.SoundPlayer;
import app.base.util.UserSession;
import app.documents.TreeDocument;
import app.dialog3.CustomAlertDialog;
import app.event3.ItemState;
import app.language.LanguageOption;
import app.language.ThemeAttrs;
import app.prefs2.AppPreferences;

import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import io.reactivex.disposables.Disposable;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import androidx.activity.result.contract.ActivityResultContracts;

public class SettingsFragment extends BaseFragment implements RefreshCallback, AppVersionCallback, PermissionHelper.PermissionHost {

  @BindView(R.id.auto_backup_switch)
  SwitchButton autoBackupSwitch;
  /**
   * Found in onViewCreated rather than bound by annotation. Its listener is attached in
   * setupClickListeners.
   */
  private SwitchButton vibrateSwitch;
  private View messageSettingLayout;
  private UserAccountPresenter presenter;
  private AppSettings appSettings;
  private View logoutLayout;
  private View appVersionLayout;
  private View exportDataLayout;
  /**
   * Counts taps on the version row. It only grows, and reaching 10 shows the export row.
   */
  private int versionClickCount = 0;
  /**
   * Built in onCreate. Its denied and granted callbacks set the auto-backup preference and, on
   * denial, the switch.
   */
  private PermissionHelper<Fragment> storagePermissionHelper;
  @BindView(R.id.tv_language_desc)
  TextView tvLanguageDesc;
  @BindView(R.id.tv_version_desc)
  TextView tvVersionDesc;
  @BindView(R.id.setting_sound_switch)
  SwitchButton soundSwitch;
  @BindView(R.id.rl_device_manage)
  View rlDeviceManager;
  @BindView(R.id.rl_remote_data_backup)
  View remoteDataBackupLayout;
  @BindView(R.id.ll_local_backup)
  View localBackupLayout;

  /**
   * Registered in onCreate. Its callback hands the chosen folder to exportData.
   */
  private ActivityResultLauncher<Uri> documentPicker;
  /**
   * Holds the subscription of the most recent export run.
   */
  private Disposable exportDisposable;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setTitleTextRes(R.string.settings);
    presenter = new UserAccountPresenter(this);
    appSettings = new AppSettings(getActivity());
    // The NoEvent setters load the saved state without firing the bound change handlers, so
    // restoring the auto-backup switch does not start a permission request.
    soundSwitch.setCheckedImmediatelyNoEvent(AppPreferences.INSTANCE.isSoundOn());
    autoBackupSwitch.setCheckedImmediatelyNoEvent(appSettings.isAutoBackupEnabled());
    // setChecked can fire a listener, so the vibrate switch is set before setupClickListeners
    // attaches its handler. Swapping the two calls would let onVibrateCheckedChange run during
    // setup.
    refreshVibrateSwitch();
    setupClickListeners();
    updateInfoTexts();
    updateBackupViews();
    // Paired with the unregister call in onDestroyView.
    EventBusHelper.registerSafely(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // registerForActivityResult has to be called before the fragment is started, which is why the
    // picker is registered here and not when the export is confirmed.
    createPermissionHelper();
    registerDocumentPicker();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_settings;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    messageSettingLayout = requireViewInContent(R.id.rl_message_setting);
    vibrateSwitch = (SwitchButton) requireViewInContent(R.id.setting_vibrate_switch);
    logoutLayout = requireViewInContent(R.id.btn_logout);
    exportDataLayout = requireViewInContent(R.id.rl_export_data);
    appVersionLayout = requireViewInContent(R.id.rl_app_version);
    // The export row starts hidden each time the view is built. onVersionClick is the only place
    // in this class that makes it visible.
    exportDataLayout.setVisibility(View.GONE);
    appVersionLayout.setOnClickListener(this::onVersionClick);
  }

  private void createPermissionHelper() {
    storagePermissionHelper = new PermissionHelper<>(
            this,
            "android.permission.WRITE_EXTERNAL_STORAGE",
            1,
            "\"数据备份\"功能需要存储器权限，是否授予示例应用存储器权限？",
            "无存储器权限",
            new PermissionHelper.PermissionRationale("示例应用将会用到您的存储权限", "用于本地自动/手动备份数据、恢复数据。"),
            this::onStoragePermissionDenied,
            this::onStoragePermissionGranted
    );
  }

  private void registerDocumentPicker() {
    documentPicker = registerForActivityResult(new ActivityResultContracts.OpenDocumentTree(), new ActivityResultCallback<Uri>() {
      @Override
      public void onActivityResult(Uri uri) {
        // A null uri means the picker closed without a folder. A missing context means the
        // fragment is detached. In both cases nothing is exported.
        if (uri == null) return;
        Context context = getContext();
        if (context == null) return;
        exportData(context, uri);
      }
    });
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    EventBusHelper.unregisterSafely(this);
    // The presenter is created in onActivityCreated, so it can still be null here.
    if (presenter != null) {
      presenter.release();
    }
  }

  @Override
  public void onVersion(AppVersionInfo result) {
    // An error result shows the server message. An ok result either opens the update dialog with
    // its data or shows the already-latest tip. The literal 118 here is also sent by
    // onCheckUpdateClick.
    if (result.isOk()) {
      if (result.hasNewVersion(118)) {
        AppUpdateDialogFragment.newInstance(result.getData())
                .show(getActivity().getSupportFragmentManager(), "app_update_dialog");
      } else {
        ToastUtils.showToast(getActivity(), getString(R.string.app_version_latest_tip));
      }
    } else {
      ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // storagePermissionHelper is created in onCreate, so this forward depends on onCreate having
    // run.
    storagePermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  public Fragment getHostFragment() {
    return this;
  }

  private void refreshVibrateSwitch() {
    vibrateSwitch.setChecked(appSettings.isVibrateEnabled());
  }

  private void setupClickListeners() {
    messageSettingLayout.setOnClickListener(v -> onMessageSettingClick(v));
    vibrateSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onVibrateCheckedChange(buttonView, isChecked));
    logoutLayout.setOnClickListener(v -> onLogoutClick(v));
    exportDataLayout.setOnClickListener(v -> onExportDataClick(v));
  }

  private void onMessageSettingClick(View view) {
    MessageSettingActivity.start(requireContext());
  }

  private void onVibrateCheckedChange(CompoundButton buttonView, boolean isChecked) {
    appSettings.setVibrateEnabled(isChecked);
  }

  private void onLogoutClick(View view) {
    showLogoutDialog();
  }

  private void onExportDataClick(View view) {
    showExportDialog();
  }

  // Ten taps on the version row reveal the hidden export entry.
  private void onVersionClick(View view) {
    // The count is never reset. After ten taps, every later tap shows the row at once, including
    // the first tap after the view is rebuilt and the row hidden again.
    versionClickCount++;

    if (versionClickCount >= 10) {
      exportDataLayout.setVisibility(View.VISIBLE);
    }
  }

  private void showExportDialog() {
    // Confirming goes to onExportConfirmed. Cancelling only closes the dialog.
    CustomAlertDialog.newBuilder(requireContext())
            .setDialogTitle("导出数据")
            .setMessageText("如果您在升级到4.5版本后旧版本的本地笔记数据未迁移成功，您可以使用该功能导出旧版笔记数据，然后从官网（https://notes.example）下载“示例应用本地版”，并将该份数据导入到“示例应用本地版”中，接着就可以手动将未迁移成功的旧版数据拷贝到新版中。")
            .setPositiveColor(R.color.colorPrimary)
            .setNegativeButton("取消", null)
            .setPositiveButton("导出", this::onExportConfirmed)
            .show();
  }

  private void onExportConfirmed(DialogInterface dialog, int which) {
    dialog.dismiss();
    // Passing null opens the folder picker with no initial location. The chosen folder arrives in
    // the callback set up by registerDocumentPicker.
    documentPicker.launch(null);
  }

  private void exportData(Context context, Uri treeUri) {
    // DialogX is initialised with the fragment's context before its wait dialog is shown.
    DialogX.init(requireContext());
    WaitDialog.show("导出中...");
    // writeExportFile runs on the io scheduler. A success value is held back two seconds before
    // reaching the main thread, while an error passes on without that wait. Either way, a tip
    // dialog reports the outcome.
    exportDisposable = Single.<Boolean>create(emitter -> writeExportFile(context, treeUri, emitter))
            .subscribeOn(Schedulers.io())
            .delay(2L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SettingsFragment::showExportResult, SettingsFragment::showExportError);
  }

  private String buildExportFileName() {
    // Local time in the yyyyMMdd_HHmmss pattern keeps the names of exports started in different
    // seconds distinct, and they sort by start time.
    String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(System.currentTimeMillis());
    return "wm_note_export_" + timestamp + ".zip";
  }

  private void writeExportFile(Context context, Uri treeUri, SingleEmitter emitter2) throws Exception {
    // Each failure ends the Single through onError, which leads to showExportError. Otherwise the
    // boolean from BackupExporter becomes the success value shown by showExportResult.
    TreeDocument treeDocument = TreeDocument.fromTreeUri(context, treeUri);
    if (treeDocument == null) {
      emitter2.onError(new Exception("无法访问导出目录"));
      return;
    }
    String fileName = buildExportFileName();
    // The zip is created as a new child document inside the picked folder.
    TreeDocument treeDocument2 = treeDocument.createChild("application/zip", fileName);
    if (treeDocument2 == null) {
      emitter2.onError(new Exception("文件创建失败"));
      return;
    }
    // The user id is read here, on the io thread, when the export actually runs.
    emitter2.onSuccess(BackupExporter.exportBackup(context, UserSession.getUserIdInt(), true, treeDocument2));
  }

  private static void showExportResult(Boolean success) throws Exception {
    // true shows a success tip and false an error tip. A thrown exception instead goes to
    // showExportError.
    if (success) {
      TipDialog.show("导出成功", WaitDialog.TYPE.SUCCESS);
    } else {
      TipDialog.show("导出失败", WaitDialog.TYPE.ERROR);
    }
  }

  private static void showExportError(Throwable e) throws Exception {
    TipDialog.show("导出失败", WaitDialog.TYPE.ERROR);
  }

  private void updateInfoTexts() {
    // The stored language index is mapped through LanguageOption to the name shown on the language
    // row.
    int languageIndex = appSettings.getLanguageIndex();
    tvLanguageDesc.setText(LanguageOption.forIndex(getActivity(), languageIndex).getName());
    tvVersionDesc.setText("v5.0.1");
  }

  private void updateBackupViews() {
    // Logged-in users see the logout row and not the local backup section, and logged-out users
    // see the reverse. The device manager and remote backup rows are hidden in both cases, while
    // their click handlers stay bound.
    boolean isLogin = UserSession.isLoggedIn();
    logoutLayout.setVisibility(isLogin ? View.VISIBLE : View.GONE);
    rlDeviceManager.setVisibility(View.GONE);
    localBackupLayout.setVisibility(isLogin ? View.GONE : View.VISIBLE);
    remoteDataBackupLayout.setVisibility(View.GONE);
  }

  @OnClick
  public void onRemoteBackupClick() {
    AppUtils.launchActivity(getActivity(), RemoteDataBackupActivity.class);
  }

  @Override
  public void onNext(ApiResult result) {
    // A successful result is treated as a finished logout. It shows a toast, opens the login
    // screen and finishes this activity.
    if (result.isOk()) {
      ToastUtils.showSuccessToastRes(getActivity(), R.string.logout_ok_tip);
      Activity activity = getActivity();
      // The toast above has already been given getActivity(). Only the launch and finish are
      // skipped when it is null.
      if (activity == null) return;
      LoginMainActivity.launch(activity, true);
      activity.finish();
    } else {
      ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
    }
  }

  private void showLogoutDialog() {
    CustomAlertDialog.newBuilder(getActivity())
            .setMessageRes(R.string.logout_message)
            .setPositiveButtonRes(R.string.ok, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Logout is requested only after the user confirms in this dialog.
                presenter.logout();
                dialog.dismiss();
              }
            })
            .setNegativeButtonRes(R.string.cancel, null)
            .show();
  }

  @OnCheckedChanged
  public void onBackupAutoCheckedChange(CompoundButton compoundButton, boolean isChecked) {
    // Turning the switch on does not save the setting directly. ensurePermission goes through the
    // helper, whose granted callback saves true and whose denied callback turns the switch back
    // off and saves false. Turning it off saves false at once.
    if (isChecked) {
      storagePermissionHelper.ensurePermission();
    } else {
      appSettings.setAutoBackupEnabled(false);
    }
  }

  @OnCheckedChanged
  public void onSoundCheckedChange(CompoundButton compoundButton, boolean isChecked) {
    // Both the stored preference and SoundPlayer are updated, keeping the saved value and the
    // player in step.
    AppPreferences.INSTANCE.setSoundOn(isChecked);
    SoundPlayer.getInstance().setSoundEnabled(isChecked);
  }

  private void onStoragePermissionDenied(String permission) {
    // The NoEvent setter matters here: a plain setChecked would call onBackupAutoCheckedChange
    // again with false.
    autoBackupSwitch.setCheckedImmediatelyNoEvent(false);
    appSettings.setAutoBackupEnabled(false);
  }

  private void onStoragePermissionGranted(String permission, int requestCode) {
    appSettings.setAutoBackupEnabled(true);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onThemeChangeEvent(ItemState state) {
    // The activity is recreated in response only on versions below Android 9 (API 28).
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
      getActivity().recreate();
    }
  }

  @OnClick
  public void onLanguageClick() {
    AppUtils.launchActivity(getActivity(), AppLanguageActivity.class);
  }

  @OnClick
  public void onRestoreClick() {
    AppUtils.launchActivity(getActivity(), RestoreActivity.class);
  }

  @OnClick
  public void onBackupClick() {
    AppUtils.launchActivity(getActivity(), BackupActivity.class);
  }

  @OnClick
  public void onAboutClick() {
    AppUtils.launchActivity(getActivity(), AboutMainActivity.class);
  }

  @OnClick
  public void onDeviceClick() {
    AppUtils.launchActivity(getActivity(), LoginDeviceManagerActivity.class);
  }

  @OnClick
  public void onBackupAutoInfoClick() {
    new BackupAutoInfoDialogFragment().show(getActivity().getSupportFragmentManager(), "backup_info_dialog");
  }

  @OnClick
  public void onReadLockClick() {
    AppUtils.launchActivity(getActivity(), ReadLockSettingActivity.class);
  }

  @OnClick
  public void onCheckUpdateClick() {
    // The version string matches the text set by updateInfoTexts, without its leading v.
    presenter.checkAppVersion("5.0.1", 118);
  }

  @OnClick
  public void onMarketScoreClick() {
    AppUtils.openAppMarket(getActivity(), getString(R.string.settings_item_app_market));
  }

  @Override
  public void onFailure(Throwable t) {
    // Every failure reported here shows the same generic error toast.
    ToastUtils.showFailureToastRes(getActivity(), R.string.error_hint);
  }

  @Override
  public boolean handleFragmentResult(ThemeAttrs ta, String content) {
    // The base handling runs, but true is returned whatever it reports.
    super.handleFragmentResult(ta, content);
    return true;
  }

}
