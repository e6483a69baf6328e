package app.goal.cache;

import app.base.util.UserSession;

import android.database.Cursor;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.entity.PageMessage;
import cn.cynevik.calendar.android.dao.PageDao;

import dp.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import oo.Pair;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;

import po.o_2;

/**
 * Reads lightweight page rows straight from the database, without loading full Page entities.
 */
public final class PageMessageLoader {

    /**
     * Only non-folder pages of the current user with deleted = 0 are returned, excluding two type
     * values. When showDeleted is true, trash must also be 0. With no rows it returns early, and
     * the finally still closes the cursor.
     */
    public static final List<PageMessage> loadPageMessages(boolean showDeleted) {
        Database database = WMApplication.getInstance().getDaoSession().getDatabase();
        Property idProp = PageDao.Properties.Id;
        Property nameProp = PageDao.Properties.Name;
        Property subnameProp = PageDao.Properties.Subname;
        Property summaryProp = PageDao.Properties.Summary;
        Property typeProp = PageDao.Properties.Type;
        Property propertyProp = PageDao.Properties.Property;
        Property folderProp = PageDao.Properties.Folder;
        Pair<String, String[]> query = buildPageQuery(showDeleted);
        Cursor rawCursor = database.p(query.a(), query.b());
        List<PageMessage> messages = new ArrayList<>();
        try {
            Cursor cursor = rawCursor;
            if (!cursor.moveToFirst()) {
                return o_2.h();
            }
            do {
                // Column names come from the same DAO properties as the SELECT list in
                // buildPageQuery, so every lookup finds its column.
                int columnIndex = cursor.getColumnIndex(idProp.e);
                int columnIndex2 = cursor.getColumnIndex(nameProp.e);
                int columnIndex3 = cursor.getColumnIndex(subnameProp.e);
                int columnIndex4 = cursor.getColumnIndex(summaryProp.e);
                int columnIndex5 = cursor.getColumnIndex(typeProp.e);
                int columnIndex6 = cursor.getColumnIndex(propertyProp.e);
                int columnIndex7 = cursor.getColumnIndex(folderProp.e);
                boolean folder = false;
                int columnIndex8 = cursor.getColumnIndex(PageDao.Properties.Backlink.e);
                int columnIndex9 = cursor.getColumnIndex(PageDao.Properties.Uuid.e);
                long id = cursor.getLong(columnIndex);
                Intrinsics.c(cursor);
                Object uuidValue = null;
                // Null text columns become "", so PageMessage never receives null strings.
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
                // Flags are stored as integers, and only 1 counts as true.
                if (cursor.getInt(columnIndex7) == 1) {
                    folder = true;
                }
                boolean backlink = cursor.getInt(columnIndex8) == 1;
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
            rawCursor.close();
        }
    }

    /**
     * Returns the SQL and its bind arguments, which are positional. The arguments are the user id,
     * folder 0, the two excluded types, deleted 0 and, with the flag, trash 0. A new condition
     * needs its argument at the matching position.
     */
    private static final Pair<String, String[]> buildPageQuery(boolean showDeleted) {
        Property idProp = PageDao.Properties.Id;
        Property nameProp = PageDao.Properties.Name;
        Property subnameProp = PageDao.Properties.Subname;
        Property summaryProp = PageDao.Properties.Summary;
        Property typeProp = PageDao.Properties.Type;
        Property propertyProp = PageDao.Properties.Property;
        Property folderProp = PageDao.Properties.Folder;
        if (showDeleted) {
            return new Pair<>("SELECT " + idProp.e + "," + nameProp.e + "," + subnameProp.e + "," + summaryProp.e + "," + typeProp.e + "," + propertyProp.e + "," + folderProp.e + "," + PageDao.Properties.Backlink.e + "," + PageDao.Properties.Uuid.e + " FROM PAGE WHERE " + PageDao.Properties.UserId.e + " =? AND " + folderProp.e + " =? AND " + typeProp.e + " !=? AND " + typeProp.e + " !=? AND " + PageDao.Properties.Deleted.e + " =? AND " + PageDao.Properties.Trash.e + " =?", new String[]{String.valueOf(UserSession.getUserIdInt()), "0", "-1", "4", "0", "0"});
        }
        return new Pair<>("SELECT " + idProp.e + "," + nameProp.e + "," + subnameProp.e + "," + summaryProp.e + "," + typeProp.e + "," + propertyProp.e + "," + folderProp.e + "," + PageDao.Properties.Backlink.e + "," + PageDao.Properties.Uuid.e + " FROM PAGE WHERE " + PageDao.Properties.UserId.e + " =? AND " + folderProp.e + " =? AND " + typeProp.e + " !=? AND " + typeProp.e + " !=? AND " + PageDao.Properties.Deleted.e + " =?", new String[]{String.valueOf(UserSession.getUserIdInt()), "0", "-1", "4", "0"});
    }
}
