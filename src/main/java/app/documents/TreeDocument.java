/*
 * Abstract node in a document tree reached through a tree URI. fromTreeUri builds the root, with
 * no parent, from the tree's own document ID, and each node keeps the parent that created it.
 */
package app.documents;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

public abstract class TreeDocument {

    private final TreeDocument parent;

    TreeDocument(TreeDocument treeDocument) {
        parent = treeDocument;
    }

    public static TreeDocument fromTreeUri(Context context, Uri treeUri) {
        return new TreeDocumentImpl(null, context, DocumentsContract.buildDocumentUriUsingTree(treeUri,
                DocumentsContract.getTreeDocumentId(treeUri)));
    }

    public abstract TreeDocument createChild(String mime, String filename);

    public abstract Uri getUri();

    public abstract boolean isDirectory();
}
