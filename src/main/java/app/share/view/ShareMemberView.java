/*
 * Collects the callbacks for opening a share, changing permissions, cancelling, and listing,
 * adding or deleting members; SharePresenter sends every failure of these requests to the single
 * onError.
 */
package app.share.view;

import app.base2.ApiResult;
import app.base2.BaseView;
import cn.cynevik.calendar.android.api.gson.NoteGetShareMemberListResult;
import cn.cynevik.calendar.android.api.gson.NoteOpenShareResult;

public interface ShareMemberView extends BaseView {
    void onOpenShareResult(NoteOpenShareResult result);
    void onShareUpdated(ApiResult result);
    void onShareCancelled(ApiResult result);
    void onMemberListResult(NoteGetShareMemberListResult result);
    void onMembersDeleted(ApiResult result);
    void onError(Throwable e);
    void onMemberAdded(ApiResult result);
}
