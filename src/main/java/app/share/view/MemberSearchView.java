/*
 * Callbacks a view implements to get a share-member search result or its failure.
 */
package app.share.view;

import app.base2.BaseView;
import cn.cynevik.calendar.android.api.gson.NoteSearchShareNoteMemberResult;

public interface MemberSearchView extends BaseView {
    void onSearchMemberResult(NoteSearchShareNoteMemberResult result);
    void onError(Throwable e);
}
