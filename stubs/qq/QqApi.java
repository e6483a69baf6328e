// Plain stand-in for the QQ open SDK's entry point (no registry serves it; sign-in is a service):
// there is no QQ app to sign in through, so a login is answered with an error.
package qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class QqApi {
    private final String appId;
    private String accessToken;
    private String openId;

    private QqApi(String appId) {
        this.appId = appId;
    }

    public static void setPermissionGranted(boolean granted) {
    }

    public static QqApi createInstance(String appId, Context context) {
        return new QqApi(appId);
    }

    public int login(Activity activity, String scope, QqUiListener listener) {
        listener.onError(new QqUiError(-1, "QQ未安装", appId));
        return -1;
    }

    /**
     * No login was started, so no result comes back to hand on.
     */
    public static boolean handleResult(int requestCode, int resultCode, Intent data, QqUiListener listener) {
        return false;
    }

    public void setAccessToken(String token, String expiresIn) {
        this.accessToken = token;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
