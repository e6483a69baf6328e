/*
 * Callback view receiving a lock check's outcome, with the request code and page echoed back plus
 * error text.
 */
package app.notes.mvp;

import app.base2.BaseView;

import cn.cynevik.assistant.android.notes.entity.Page;

public interface PasswordCheckView extends BaseView {
    void onPasswordChecked(boolean unlocked, boolean fromFingerprint, int requestCode, Page page, String error);
}
