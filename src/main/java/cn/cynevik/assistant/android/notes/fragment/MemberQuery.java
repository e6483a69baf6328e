package cn.cynevik.assistant.android.notes.fragment;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.entity.NoteMemberEntity;
import cn.cynevik.calendar.android.dao.NoteMemberEntityDao;

import app.base.util.UserSession;

import cp.Function1;
import dp.Lambda;

import java.util.List;

/**
 * The keyword given to the constructor is matched with LIKE and is not escaped, so a % or _ in it
 * acts as a wildcard.
 */
final class MemberQuery extends Lambda implements Function1<String, List<NoteMemberEntity>> {
    final String keyword;

    MemberQuery(String str) {
        super(1);
        this.keyword = str;
    }

    @Override // cp.Function1
    public final List<NoteMemberEntity> invoke(String str) {
        // The argument is only null-checked. The match always uses the constructor's keyword.
        dp.Intrinsics.checkNotNullParameter(str, "it");
        // Non-deleted members of the current user whose value contains the keyword
        return WMApplication.getInstance().getDaoSession().getNoteMemberEntityDao().queryBuilder()
                .where(NoteMemberEntityDao.Properties.User_id.b(UserSession.getUserIdInt()))
                .where(NoteMemberEntityDao.Properties.Is_deleted.b(false))
                .where(NoteMemberEntityDao.Properties.Value.like("%" + this.keyword + "%"))
                .u(NoteMemberEntityDao.Properties.Updated_on).p(4).q();
    }
}
