/*
 * Looks up members of the current user for autocomplete. It reads through the application's DAO
 * session, keeps non-deleted rows whose value contains the keyword, sorts them by update time with
 * the newest first, and returns at most four of them.
 */
package cn.cynevik.assistant.android.notes.fragment;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.entity.NoteMemberEntity;
import cn.cynevik.calendar.android.dao.NoteMemberEntityDao;

import app.base.util.UserSession;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.List;

final class MemberQuery extends Lambda<List<NoteMemberEntity>> implements Function1<String, List<NoteMemberEntity>> {
    /**
     * This is the substring that is matched against the value column, fixed when the object is
     * built.
     */
    final String keyword;

    MemberQuery(String keyword) {
        super(1);
        this.keyword = keyword;
    }

    @Override // kotlin.jvm.functions.Function1
    public final List<NoteMemberEntity> invoke(String text) {
        // The argument is only checked for null; the match uses the keyword field, which the
        // search fragment fills with the same query text.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "it");
        // Non-deleted members of the current user whose value contains the keyword
        return WMApplication.getInstance().getDaoSession().getNoteMemberEntityDao().queryBuilder()
                .where(NoteMemberEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(NoteMemberEntityDao.Properties.Is_deleted.eq(false))
                .where(NoteMemberEntityDao.Properties.Value.like("%" + this.keyword + "%"))
                .orderDesc(NoteMemberEntityDao.Properties.Updated_on).limit(4).list();
    }
}
