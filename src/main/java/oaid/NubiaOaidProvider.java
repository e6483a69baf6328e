/*
 * Reads the identifier from a content provider URI, taking only the device_ids_grndid column of
 * the first row and closing the cursor afterwards.
 */
package oaid;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class NubiaOaidProvider implements se.a_2 {

    @Override
    public String a(Context context) {
        if (context == null) return null;
        Uri uri = Uri.parse("content://cn.nubia.provider.deviceid.dataid/oaid");
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        String oaid = null;
        // A null cursor or empty result leaves oaid null.
        if (cursor != null) {
            if (cursor.moveToNext()) {
                oaid = cursor.getString(cursor.getColumnIndex("device_ids_grndid"));
            }
            cursor.close();
        }
        return oaid;
    }
}
