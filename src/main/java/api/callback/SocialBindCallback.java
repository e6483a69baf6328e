/*
 * Declares a hook receiving a Throwable and one receiving a SocialBindStatusResult.
 */
package api.callback;

import cn.cynevik.calendar.android.api.gson.SocialBindStatusResult;

import app.base2.BaseView;

public interface SocialBindCallback extends BaseView {

    void onSocialBindStatusFailure(Throwable throwable);

    void onSocialBindStatus(SocialBindStatusResult result);
}
