package app.documents;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

/**
 * Questions put to a documents provider about one document.
 */
final class DocumentQueries {

    private DocumentQueries() {
    }

    /** A document is a directory when its provider reports the directory MIME type. */
    static boolean isDirectory(Context context, Uri uri) {
        return DocumentsContract.Document.MIME_TYPE_DIR.equals(queryMimeType(context, uri));
    }

    private static String queryMimeType(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{DocumentsContract.Document.COLUMN_MIME_TYPE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // an unreachable provider or a revoked grant counts as no answer
        }
        return null;
    }
}
