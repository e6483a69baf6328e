/*
 * Reads lightweight page rows for the current UserSession user straight from the greenDAO database
 * and maps each row into a PageMessage. buildPageQuery produces a hand-built SQL statement with
 * positional arguments, and loadPageMessages runs it. The loader looks up each column by name,
 * turns NULL text into empty strings and closes the cursor on every exit.
 */
package app.goal.cache;

import app.base.util.UserSession;

import android.database.Cursor;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.entity.PageMessage;
import cn.cynevik.calendar.android.dao.PageDao;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;

import kotlin.collections.CollectionsKt;

public final class PageMessageLoader {

    /**
     * Only non-folder pages of the current user with deleted = 0 are returned, excluding two type
     * values. When excludeTrash is true, trash must also be 0. With no rows it returns early, and
     * the finally still closes the cursor.
     */
    public static final List<PageMessage> loadPageMessages(boolean excludeTrash) {
        // Rows come from a raw cursor instead of being loaded as Page entities.
        Database database = WMApplication.getInstance().getDaoSession().getDatabase();
        Property idProp = PageDao.Properties.Id;
        Property nameProp = PageDao.Properties.Name;
        Property subnameProp = PageDao.Properties.Subname;
        Property summaryProp = PageDao.Properties.Summary;
        Property typeProp = PageDao.Properties.Type;
        Property propertyProp = PageDao.Properties.Property;
        Property folderProp = PageDao.Properties.Folder;
        // component1 is the SQL text and component2 holds its bound arguments in placeholder
        // order.
        Pair<String, String[]> query = buildPageQuery(excludeTrash);
        Cursor rawCursor = database.rawQuery(query.component1(), query.component2());
        List<PageMessage> messages = new ArrayList<>();
        try {
            Cursor cursor = rawCursor;
            // Returns a read-only empty list here, unlike the mutable list returned when rows
            // exist.
            if (!cursor.moveToFirst()) {
                return CollectionsKt.emptyList();
            }
            do {
                // Indexes are looked up by name on every row, so the names must match the columns
                // buildPageQuery selects.
                int columnIndex = cursor.getColumnIndex(idProp.columnName);
                int columnIndex2 = cursor.getColumnIndex(nameProp.columnName);
                int columnIndex3 = cursor.getColumnIndex(subnameProp.columnName);
                int columnIndex4 = cursor.getColumnIndex(summaryProp.columnName);
                int columnIndex5 = cursor.getColumnIndex(typeProp.columnName);
                int columnIndex6 = cursor.getColumnIndex(propertyProp.columnName);
                int columnIndex7 = cursor.getColumnIndex(folderProp.columnName);
                boolean folder = false;
                int columnIndex8 = cursor.getColumnIndex(PageDao.Properties.Backlink.columnName);
                int columnIndex9 = cursor.getColumnIndex(PageDao.Properties.Uuid.columnName);
                // id and type are read as plain numbers with no null handling; text columns are
                // checked with isNull first.
                long id = cursor.getLong(columnIndex);
                Intrinsics.checkNotNull(cursor);
                Object uuidValue = null;
                // NULL text becomes an empty string, so PageMessage never gets null for name,
                // subname, summary, property or uuid.
                String name = cursor.isNull(columnIndex2) ? null : cursor.getString(columnIndex2);
                if (name == null) {
                    name = "";
                }
                String subname = cursor.isNull(columnIndex3) ? null : cursor.getString(columnIndex3);
                if (subname == null) {
                    subname = "";
                }
                String summary = cursor.isNull(columnIndex4) ? null : cursor.getString(columnIndex4);
                if (summary == null) {
                    summary = "";
                }
                int type = cursor.getInt(columnIndex5);
                String property = cursor.isNull(columnIndex6) ? null : cursor.getString(columnIndex6);
                if (property == null) {
                    property = "";
                }
                // Folder and backlink read true only when the stored value is exactly 1; 0, 2 or
                // any other value reads false.
                if (cursor.getInt(columnIndex7) == 1) {
                    folder = true;
                }
                boolean backlink = cursor.getInt(columnIndex8) == 1;
                // A NULL uuid leaves uuidValue null, and the check below turns it into an empty
                // string.
                if (!cursor.isNull(columnIndex9)) {
                    uuidValue = cursor.getString(columnIndex9);
                }
                String uuid = (String) uuidValue;
                if (uuid == null) {
                    uuid = "";
                }
                messages.add(new PageMessage(id, name, subname, summary, type, property, folder, backlink, uuid));
            } while (cursor.moveToNext());
            return messages;
        } finally {
            // Also runs when mapping a row throws, so the cursor is closed on that exit too.
            rawCursor.close();
        }
    }

    /**
     * Builds the SQL from greenDAO column names and ? placeholders. The arguments bind by
     * position, so the array order must follow the placeholders: user id, folder, two excluded
     * type values, deleted and, with excludeTrash, trash. For example, excludeTrash true gives six
     * placeholders and the six arguments userId, 0, -1, 4, 0 and 0.
     */
    private static final Pair<String, String[]> buildPageQuery(boolean excludeTrash) {
        Property idProp = PageDao.Properties.Id;
        Property nameProp = PageDao.Properties.Name;
        Property subnameProp = PageDao.Properties.Subname;
        Property summaryProp = PageDao.Properties.Summary;
        Property typeProp = PageDao.Properties.Type;
        Property propertyProp = PageDao.Properties.Property;
        Property folderProp = PageDao.Properties.Folder;
        if (excludeTrash) {
            return new Pair<>("SELECT " + idProp.columnName + "," + nameProp.columnName + "," + subnameProp.columnName + "," + summaryProp.columnName + "," + typeProp.columnName + "," + propertyProp.columnName + "," + folderProp.columnName + "," + PageDao.Properties.Backlink.columnName + "," + PageDao.Properties.Uuid.columnName + " FROM PAGE WHERE " + PageDao.Properties.UserId.columnName + " =? AND " + folderProp.columnName + " =? AND " + typeProp.columnName + " !=? AND " + typeProp.columnName + " !=? AND " + PageDao.Properties.Deleted.columnName + " =? AND " + PageDao.Properties.Trash.columnName + " =?", new String[]{String.valueOf(UserSession.getUserIdInt()), "0", "-1", "4", "0", "0"});
        }
        // The same statement without the trash condition, so trashed pages are included when
        // excludeTrash is false.
        return new Pair<>("SELECT " + idProp.columnName + "," + nameProp.columnName + "," + subnameProp.columnName + "," + summaryProp.columnName + "," + typeProp.columnName + "," + propertyProp.columnName + "," + folderProp.columnName + "," + PageDao.Properties.Backlink.columnName + "," + PageDao.Properties.Uuid.columnName + " FROM PAGE WHERE " + PageDao.Properties.UserId.columnName + " =? AND " + folderProp.columnName + " =? AND " + typeProp.columnName + " !=? AND " + typeProp.columnName + " !=? AND " + PageDao.Properties.Deleted.columnName + " =?", new String[]{String.valueOf(UserSession.getUserIdInt()), "0", "-1", "4", "0"});
    }
}
