package cn.cynevik.assistant.android.notes.fragment;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.entity.NoteMemberEntity;
import cn.cynevik.calendar.android.dao.NoteMemberEntityDao;

import app.base.util.UserSession;

import dp.t_2;

import java.util.List;

/** @see NoteShareAddMemberFragment2#loadHistoryMembers() */
final class MemberQueryFunction extends t_2<List<NoteMemberEntity>> implements cp.l_2<String, List<NoteMemberEntity>> {
    public static final MemberQueryFunction INSTANCE = new MemberQueryFunction();

    /**
     * The argument is ignored; the user comes from UserSession at call time.
     */
    @Override
    public final List<NoteMemberEntity> k(String it) {
        // Rows are matched by User_id against that user and by Is_deleted against false, with
        // Updated_on given to the builder as well.
        return WMApplication.getInstance().getDaoSession().getNoteMemberEntityDao().queryBuilder()
                .y(NoteMemberEntityDao.Properties.User_id.b(UserSession.getUserIdInt()))
                .y(NoteMemberEntityDao.Properties.Is_deleted.b(false))
                .u(NoteMemberEntityDao.Properties.Updated_on)
                .q();
    }

    MemberQueryFunction() {
        super(1);
    }
}
