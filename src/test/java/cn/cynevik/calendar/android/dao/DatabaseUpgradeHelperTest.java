/*
 * Builds a schema-37 database by hand and reopens it through DatabaseUpgradeHelper, checking that
 * its one NoteCategory row survives. The order matters: the row is inserted while the table still
 * has every current column, because the generated DAO insert names them all. Only then is
 * BACKUP_COMPLETE dropped and the version set.
 */
package cn.cynevik.calendar.android.dao;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.dao2.DaoSession2;
import cn.cynevik.assistant.android.notes.entity.NoteCategory;

/** A database of schema 37, whose NoteCategory table lacks BACKUP_COMPLETE, upgrades and keeps its rows. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeHelperTest {

    @Test
    public void upgradeFrom37AddsTheBackupColumn() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = context.openOrCreateDatabase("old.db", Context.MODE_PRIVATE, null);
        // With ifNotExists false the create statements expect a file with no tables yet, which a
        // fresh test file system gives.
        DaoMaster2.createAllTables(new StandardDatabase(old), false);
        NoteCategory category = new NoteCategory();
        category.setName("Work");
        category.setSid("c1");
        new DaoMaster2(old).newSession().getNoteCategoryDao().insert(category);
        // Dropping the column after the insert leaves a table shaped like schema 37 that still
        // holds the row.
        old.execSQL("ALTER TABLE NoteCategory DROP COLUMN BACKUP_COMPLETE");
        // user_version is what an open helper compares with its own schema version when deciding
        // to run an upgrade.
        old.setVersion(37);
        // Closing releases the file so the helper below opens it afresh and sees version 37.
        old.close();

        // getWritableDb opens and upgrades the file; loadAll then selects every current column, so
        // it only succeeds if BACKUP_COMPLETE exists again.
        DaoSession2 session = new DaoMaster2(new DatabaseUpgradeHelper(context, "old.db").getWritableDb()).newSession();
        List<NoteCategory> rows = session.getNoteCategoryDao().loadAll();
        assertEquals(1, rows.size());
        assertEquals("Work", rows.get(0).getName());
    }
}
