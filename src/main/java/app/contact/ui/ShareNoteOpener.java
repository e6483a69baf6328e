/*
 * Kotlin function run on each tick of the polling stream that SystemNoteShareFragment starts. It
 * looks up the current user's most recently updated local page with the captured share id that is
 * neither trashed nor deleted. Once that page exists, it opens the page, stops the polling through
 * closeLoading and, if the fragment's finish flag is set, finishes the host activity. The tick
 * value is ignored, so a missing page just waits for the next tick.
 */
package app.contact.ui;

import android.app.Activity;

import app.base.util.UserSession;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.activity.NoteMarkdownPageActivity;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.calendar.android.dao.PageDao;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ShareNoteOpener extends Lambda<Unit> implements Function1<Long, Unit> {
    private final String shareId;
    private final SystemNoteShareFragment fragment;

    ShareNoteOpener(String shareId, SystemNoteShareFragment fragment) {
        super(1);
        this.shareId = shareId;
        this.fragment = fragment;
    }

    public final void openSharedNote(long it) {
        Page page = WMApplication.getInstance().getDaoSession().getPageDao().queryBuilder()
                .where(PageDao.Properties.UserId.eq(UserSession.getUserIdInt()))
                .where(PageDao.Properties.ShareId.eq(this.shareId))
                .where(PageDao.Properties.Trash.eq(false))
                .where(PageDao.Properties.Deleted.eq(false))
                .orderDesc(PageDao.Properties.UpdatedOn).limit(1).unique();
        // Null means the synced page is not in the database yet; nothing happens and the
        // subscription keeps polling.
        if (page != null) {
            NoteMarkdownPageActivity.openNoteForPage(this.fragment.requireActivity(), page, "笔记");
            SystemNoteShareFragment.closeLoading(this.fragment);
            if (SystemNoteShareFragment.isFinishAfterAction(this.fragment)) {
                Activity activity = this.fragment.getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        }

    }

    @Override
    public Unit invoke(Long noteId) {
        this.openSharedNote(noteId);
        return Unit.INSTANCE;
    }
}
