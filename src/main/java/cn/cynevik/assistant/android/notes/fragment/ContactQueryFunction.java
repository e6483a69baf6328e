package cn.cynevik.assistant.android.notes.fragment;

import app.model2.ContactEntity;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.ContactEntityDao;

import dp.t_2;

import java.util.List;

/** @see NoteShareAddMemberFragment2#loadContacts() */
final class ContactQueryFunction extends t_2<List<ContactEntity>> implements cp.l_2<Integer, List<ContactEntity>> {
    public static final ContactQueryFunction INSTANCE = new ContactQueryFunction();

    /**
     * Queries contacts by Owner_id against userId and by Is_deleted against false, with Updated_on
     * given to the builder as well.
     */
    @Override
    public final List<ContactEntity> k(Integer userId) {
        return WMApplication.getInstance().getDaoSession().getContactEntityDao().queryBuilder()
                .y(ContactEntityDao.Properties.Owner_id.b(userId))
                .y(ContactEntityDao.Properties.Is_deleted.b(false))
                .u(ContactEntityDao.Properties.Updated_on)
                .q();
    }

    ContactQueryFunction() {
        super(1);
    }
}
