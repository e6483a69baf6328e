// Plain stand-in for the Oppo (Heytap) push SDK's result callback (no registry serves it).
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int responseCode, String registerId);

    void onUnRegister(int responseCode);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onError(int errorCode, String message);

    void onSetPushTime(int code, String result);
}
