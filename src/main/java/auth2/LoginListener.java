/*
 * Receives a login flow's progress maximum, step and message codes, and its failure, cancellation
 * or successful login result.
 */
package auth2;

import cn.cynevik.calendar.android.api.gson.LoginInfo;

public interface LoginListener {
    void onProgress(int max);

    void onStep(int stepCode);

    void onMessage(int msgCode, String msg);

    void onFailure(int rspCode, String msg);

    void onCancel();

    void onSuccess(int rspCode, LoginInfo login);
}
