/*
 * Loads the current user's share-history member rows not flagged as deleted, newest update first,
 * from the local DAO session; loadHistoryMembers runs it on the io scheduler as the first step of
 * its stream.
 */
package cn.cynevik.assistant.android.notes.fragment;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.entity.NoteMemberEntity;
import cn.cynevik.calendar.android.dao.NoteMemberEntityDao;

import app.base.util.UserSession;

import kotlin.jvm.internal.Lambda;

import java.util.List;

/** @see NoteShareAddMemberFragment2#loadHistoryMembers() */
final class MemberQueryFunction extends Lambda<List<NoteMemberEntity>> implements kotlin.jvm.functions.Function1<String, List<NoteMemberEntity>> {
    public static final MemberQueryFunction INSTANCE = new MemberQueryFunction();

    @Override
    public final List<NoteMemberEntity> invoke(String it) {
        return WMApplication.getInstance().getDaoSession().getNoteMemberEntityDao().queryBuilder()
                .where(NoteMemberEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(NoteMemberEntityDao.Properties.Is_deleted.eq(false))
                .orderDesc(NoteMemberEntityDao.Properties.Updated_on)
                .list();
    }

    MemberQueryFunction() {
        super(1);
    }
}
