package app.share.view;

import app.base2.ApiResult;
import app.base2.BaseView;

/**
 * onShareRefused follows requestRefuseShare; onShareAccepted follows requestAcceptShare and
 * receives the share id.
 */
public interface ShareLinkView extends BaseView {
    void onShareAccepted(ApiResult result, String shareId);
    void onError(Throwable e);
    void onShareRefused(ApiResult result);
}
