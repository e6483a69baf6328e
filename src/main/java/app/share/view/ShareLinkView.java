package app.share.view;

import app.base2.ApiResult;
import app.base2.BaseView;

/**
 * onShareSuccess follows requestAddMember; onShareLinkSuccess follows requestRemoveMember and
 * receives the removed account.
 */
public interface ShareLinkView extends BaseView {
    void onShareLinkSuccess(ApiResult result, String account);
    void onError(Throwable e);
    void onShareSuccess(ApiResult result);
}
