/*
 * Kotlin-style one-argument function that, given an owner id, returns that owner's contacts not
 * flagged as deleted from the local DAO session, most recently updated first. loadContacts uses
 * the shared INSTANCE as the first map step of its stream.
 */
package cn.cynevik.assistant.android.notes.fragment;

import app.model2.ContactEntity;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.ContactEntityDao;

import kotlin.jvm.internal.Lambda;

import java.util.List;

/** @see NoteShareAddMemberFragment2#loadContacts() */
final class ContactQueryFunction extends Lambda<List<ContactEntity>> implements kotlin.jvm.functions.Function1<Integer, List<ContactEntity>> {
    public static final ContactQueryFunction INSTANCE = new ContactQueryFunction();

    @Override
    public final List<ContactEntity> invoke(Integer userId) {
        // The query runs synchronously and returns the whole list; loadContacts calls it on the io
        // scheduler so the main thread is not blocked.
        return WMApplication.getInstance().getDaoSession().getContactEntityDao().queryBuilder()
                .where(ContactEntityDao.Properties.Owner_id.eq(userId))
                .where(ContactEntityDao.Properties.Is_deleted.eq(false))
                .orderDesc(ContactEntityDao.Properties.Updated_on)
                .list();
    }

    ContactQueryFunction() {
        super(1);
    }
}
