package app.share.view;

import app.base2.ApiResult;
import app.base2.BaseView;

/**
 * onShareSuccess follows requestRefuseShare; onShareLinkSuccess follows requestAcceptShare and
 * receives the share id.
 */
public interface ShareLinkView extends BaseView {
    void onShareLinkSuccess(ApiResult result, String account);
    void onError(Throwable e);
    void onShareSuccess(ApiResult result);
}
