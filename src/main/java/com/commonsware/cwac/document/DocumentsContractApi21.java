/*
 * Wraps DocumentsContract calls for tree-based document Uris: creating files and folders,
 * renaming, and listing a folder's children. prepareTreeUri turns a tree Uri into the document Uri
 * of the tree's root, which is the form the other methods take as self. listContent queries the
 * child-documents Uri for each child's id and MIME type. It keeps either the folders or the
 * non-folders and rebuilds each kept id into a document Uri under the same tree.
 */
package com.commonsware.cwac.document;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.util.Log;

import java.io.FileNotFoundException;
import java.util.ArrayList;

class DocumentsContractApi21 {

    private static final String TAG = "DocumentFileCompat";

    /**
     * listContent reads column 0 as the document id and column 1 as the MIME type, so this order
     * must not change.
     */
    private static final String[] LIST_PROJECTION = new String[] {
        DocumentsContract.Document.COLUMN_DOCUMENT_ID,
        DocumentsContract.Document.COLUMN_MIME_TYPE
    };

    public static Uri createFile(Context context, Uri self, String mimeType, String displayName) throws FileNotFoundException {
        return DocumentsContract.createDocument(context.getContentResolver(), self, mimeType, displayName);
    }

    public static Uri createDirectory(Context context, Uri self, String displayName) throws FileNotFoundException {
        // A folder is created through the same call as a file, using the directory MIME type.
        return createFile(context, self, DocumentsContract.Document.MIME_TYPE_DIR, displayName);
    }

    public static Uri prepareTreeUri(Uri treeUri) {
        return DocumentsContract.buildDocumentUriUsingTree(treeUri,
                DocumentsContract.getTreeDocumentId(treeUri));
    }

    public static Uri[] listContent(Context context, Uri self, boolean forDirectory) {
        final ContentResolver resolver = context.getContentResolver();
        final Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(self,
                DocumentsContract.getDocumentId(self));

        final ArrayList<Uri> result = new ArrayList<Uri>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(childrenUri, LIST_PROJECTION, null, null, null);
            while (cursor.moveToNext()) {
                final String mime = cursor.getString(1);
                boolean isDirectory = DocumentsContract.Document.MIME_TYPE_DIR.equals(mime);

                // Equivalent to isDirectory == forDirectory: with forDirectory true, a child of
                // type MIME_TYPE_DIR is kept and an image/jpeg child is skipped.
                if ((isDirectory && forDirectory) || (!isDirectory && !forDirectory)) {
                    final String documentId = cursor.getString(0);
                    final Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(self, documentId);
                    result.add(documentUri);
                }
            }
        } catch (Exception e) {
            // A failure partway through still returns the Uris gathered so far, possibly none,
            // instead of throwing.
            Log.w(TAG, "Failed query: " + e);
        } finally {
            closeQuietly(cursor);
        }
        return result.toArray(new Uri[result.size()]);
    }

    public static Uri renameTo(Context context, Uri self, String displayName) throws FileNotFoundException {
        return DocumentsContract.renameDocument(context.getContentResolver(), self, displayName);
    }

    /**
     * Unchecked exceptions from close propagate to the caller; checked ones are dropped.
     */
    private static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }
}
