/*
 * Fills the annotated view fields of SettingsFragment and sends its row clicks and switch changes
 * to the fragment's handlers. unbind undoes both. The constructor runs after the base binding.
 * unbind nulls the fragment's fields and removes every listener set here before calling the base
 * unbind. Each view with a handler is also kept in a field of this class, because the fragment's
 * fields are cleared first and some handler rows have no fragment field at all.
 */
package cn.cynevik.calendar.android.more.settings.fragment;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import com.kyleduo.switchbutton.SwitchButton;

import app.click.DebouncedClickListener;
import butterknife.internal.Utils;

/**
 * Binds the annotated fields and handlers of SettingsFragment. The vibrate switch and the logout,
 * export and version rows are not bound here. The fragment finds those views itself in
 * onViewCreated and wires them there and in onActivityCreated.
 */
public class SettingsFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set in the constructor and cleared by the first unbind. Null means the bindings are already
   * gone.
   */
  private SettingsFragment target;

  private View deviceManagerView;

  private View soundSwitchView;

  private View autoBackupSwitchView;

  private View remoteBackupView;

  private View languageView;

  private View readLockView;

  private View checkUpdateView;

  private View marketScoreView;

  private View aboutView;

  private View backupAutoInfoView;

  private View backupView;

  private View restoreView;

  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    super(target, source);
    this.target = target;

    View view;
    // findRequiredViewAsType fails at bind time when the id is missing or the view has another
    // type. The quoted text names the field in that error.
    target.tvLanguageDesc = Utils.findRequiredViewAsType(source, R.id.tv_language_desc, "field 'tvLanguageDesc'", TextView.class);
    // This row is both a fragment field and a click target, so the same view is stored twice: in
    // the fragment for updateBackupViews, and here for unbind.
    view = Utils.findRequiredView(source, R.id.rl_device_manage, "field 'rlDeviceManager' and method 'onDeviceClick'");
    target.rlDeviceManager = view;
    deviceManagerView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View v) {
        target.onDeviceClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_sound_switch, "field 'soundSwitch' and method 'onSoundCheckedChange'");
    // castView checks that the view is a SwitchButton before it is stored in the fragment field.
    target.soundSwitch = Utils.castView(view, R.id.setting_sound_switch, "field 'soundSwitch'", SwitchButton.class);
    // The switches get a plain OnCheckedChangeListener, not a debounced one, so every change
    // reaches the fragment, including setChecked from code. The fragment uses
    // setCheckedImmediatelyNoEvent where it must avoid that.
    soundSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onSoundCheckedChange(buttonView, isChecked);
      }
    });
    target.tvVersionDesc = Utils.findRequiredViewAsType(source, R.id.tv_version_desc, "field 'tvVersionDesc'", TextView.class);
    // This listener is what turns a tap on the auto-backup switch into a permission request
    // through onBackupAutoCheckedChange.
    view = Utils.findRequiredView(source, R.id.auto_backup_switch, "field 'autoBackupSwitch' and method 'onBackupAutoCheckedChange'");
    target.autoBackupSwitch = Utils.castView(view, R.id.auto_backup_switch, "field 'autoBackupSwitch'", SwitchButton.class);
    autoBackupSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onBackupAutoCheckedChange(buttonView, isChecked);
      }
    });
    // The local backup section is only a field with no handler, so this class keeps no reference
    // of its own to it.
    target.localBackupLayout = Utils.findRequiredView(source, R.id.ll_local_backup, "field 'localBackupLayout'");
    view = Utils.findRequiredView(source, R.id.rl_remote_data_backup, "field 'remoteDataBackupLayout' and method 'onRemoteBackupClick'");
    target.remoteDataBackupLayout = view;
    remoteBackupView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View v) {
        target.onRemoteBackupClick();
      }
    });
    // The remaining rows have handlers but no fragment field, so each view is held only here, for
    // unbind.
    view = Utils.findRequiredView(source, R.id.rl_language, "method 'onLanguageClick'");
    languageView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View v) {
        target.onLanguageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_read_lock, "method 'onReadLockClick'");
    readLockView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View v) {
        target.onReadLockClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_check_update, "method 'onCheckUpdateClick'");
    checkUpdateView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View v) {
        target.onCheckUpdateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_market_score, "method 'onMarketScoreClick'");
    marketScoreView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View v) {
        target.onMarketScoreClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_about, "method 'onAboutClick'");
    aboutView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View v) {
        target.onAboutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.backup_auto_info, "method 'onBackupAutoInfoClick'");
    backupAutoInfoView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View v) {
        target.onBackupAutoInfoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_backup, "method 'onBackupClick'");
    backupView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View v) {
        target.onBackupClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_restore, "method 'onRestoreClick'");
    restoreView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View v) {
        target.onRestoreClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The first unbind clears target. A second call throws here before the already cleared view
    // fields are used.
    SettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's fields are nulled first. The listeners are then removed through this class's
    // own fields, which do not depend on the fragment.
    target.tvLanguageDesc = null;
    target.rlDeviceManager = null;
    target.soundSwitch = null;
    target.tvVersionDesc = null;
    target.autoBackupSwitch = null;
    target.localBackupLayout = null;
    target.remoteDataBackupLayout = null;

    // Each anonymous listener captured target, so removing it drops the view's path back to the
    // fragment. The two switch fields are typed View and are cast back to CompoundButton to clear
    // theirs.
    deviceManagerView.setOnClickListener(null);
    deviceManagerView = null;
    ((CompoundButton) soundSwitchView).setOnCheckedChangeListener(null);
    soundSwitchView = null;
    ((CompoundButton) autoBackupSwitchView).setOnCheckedChangeListener(null);
    autoBackupSwitchView = null;
    remoteBackupView.setOnClickListener(null);
    remoteBackupView = null;
    languageView.setOnClickListener(null);
    languageView = null;
    readLockView.setOnClickListener(null);
    readLockView = null;
    checkUpdateView.setOnClickListener(null);
    checkUpdateView = null;
    marketScoreView.setOnClickListener(null);
    marketScoreView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    backupAutoInfoView.setOnClickListener(null);
    backupAutoInfoView = null;
    backupView.setOnClickListener(null);
    backupView = null;
    restoreView.setOnClickListener(null);
    restoreView = null;

    // The base unbind runs last, after everything this class bound has been released.
    super.unbind();
  }
}
