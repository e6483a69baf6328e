/*
 * Treats only status 1 as success; a null result throws NullPointerException.
 */
package cn.cynevik.calendar.android.api.gson;

/**
 * 判断是否成功
 */
public final class LoginVerifyPhoneSMSCodeResultKt {

    public static final boolean isSuccess(LoginVerifyPhoneSMSCodeResult result) {
        return result.getStatus() == 1;
    }
}
