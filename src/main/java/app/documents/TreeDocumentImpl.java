/*
 * Backs a TreeDocument with a document URI and a Context; children are created through
 * DocumentsContract, and directory checks are passed to DocumentQueries.
 */
package app.documents;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

class TreeDocumentImpl extends TreeDocument {
    private Uri uri;
    private Context context;

    TreeDocumentImpl(TreeDocument treeDocument, Context context, Uri uri) {
        super(treeDocument);
        this.context = context;
        this.uri = uri;
    }

    @Override
    public TreeDocument createChild(String mime, String filename) {
        Uri childUri = createDocument(context, uri, mime, filename);
        // A child gets this node as its parent; a failed or refused creation yields null rather
        // than an exception.
        return childUri != null ? new TreeDocumentImpl(this, context, childUri) : null;
    }

    private static Uri createDocument(Context context, Uri self, String mimeType, String displayName) {
        Uri childUri = null;
        try {
            // Asks the provider behind the content resolver to make the document under self, and
            // returns the new document's URI.
            childUri = DocumentsContract.createDocument(context.getContentResolver(), self, mimeType, displayName);
        } catch (Exception e) {
            // creation failed; null is returned
        }
        return childUri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public boolean isDirectory() {
        return DocumentQueries.isDirectory(context, uri);
    }
}
