/*
 * Login screen that, on top of PasswordLoginFragment, closes its host activity when a login flow
 * ends: after password recovery, registration, a device-manager login, or a successful or new-user
 * login. openPhoneSmsLogin posts a mode event asking for SMS-code login, and no separate login
 * presenter is created.
 */
package account.login;

import cn.cynevik.calendar.android.api.gson.LoginInfo;

import app.share.view.SharePresenter;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import login.FindPasswordFinishEvent;
import login.DeviceLoginEvent;
import login.LoginModeEvent;
import login.RegisterFinishEvent;

public class PhoneSmsLoginFragment extends PasswordLoginFragment {

  @Override
  protected void openPhoneSmsLogin() {
    LoginModeEvent.send(LoginModeEvent.LoginMode.PHONE_SMS_CODE, "login_with_account");
  }


  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFindPwdFinishEvent(FindPasswordFinishEvent event) {
    finishLogin();
  }

  /**
   * This override replaces the inherited subscriber, so a device-manager login here only finishes
   * the host activity.
   */
  @Override
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLoginFinishFromDeviceManagerEvent(DeviceLoginEvent event) {
    finishLogin();
  }


  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRegisterFinishEvent(RegisterFinishEvent event) {
    finishLogin();
  }


  @Override
  public SharePresenter createLoginPresenter() {
    return null;
  }

  @Override
  public void onLoginSuccess() {
    finishLogin();

  }

  @Override
  protected void onNewUserSuccess(LoginInfo info) {
    finishLogin();
  }
}
