/*
 * Receives a parsed share link together with the input string it came from, or the parse failure.
 */
package app.share.view;

import app.base2.BaseView;
import cn.cynevik.calendar.android.api.gson.NoteParseShareLinkResult;

public interface ShareLinkParseView extends BaseView {
    void onParseLinkError(Throwable e);
    void onParseLinkResult(NoteParseShareLinkResult result, String code);
}
