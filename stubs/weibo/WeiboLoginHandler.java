// Plain stand-in for the Weibo login handler (no registry serves the Weibo SDK; sign-in is a
// service): there is no Weibo app to sign in through, so a login is answered with an error.
package weibo;

import android.app.Activity;

import auth2.LoginListener;
import ui.presenter.ActivityPresenter;

public class WeiboLoginHandler extends ActivityPresenter {

    public WeiboLoginHandler(Activity activity, LoginListener view) {
        super(activity, view);
    }

    @Override
    public void onCreate() {
        if (null != view) {
            view.onFailure(4, "微博未安装");
        }
    }
}
