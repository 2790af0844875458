/*
 * Reads metadata for one document Uri through the app's ContentResolver. The display name and byte
 * size come from a one-column query, and the MIME type comes straight from
 * ContentResolver.getType. Both query helpers read the first row's only column. They fall back to
 * the caller's default when there is no row, the value is SQL NULL, or anything throws, and they
 * close the cursor in finally.
 */
package com.commonsware.cwac.document;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.util.Log;

class DocumentsContractApi1 {

    private static final String TAG = "DocumentFileCompat";

    /**
     * Returns null when the provider gives no display name or the query fails, because null is the
     * default passed down.
     */
    public static String getName(Context context, Uri uri) {
        return queryForString(context, uri, DocumentsContract.Document.COLUMN_DISPLAY_NAME, null);
    }

    public static String getType(Context context, Uri uri) {
        return context.getContentResolver().getType(uri);
    }

    /**
     * Yields 0 for an empty file and also for a size that is missing or unreadable, so callers
     * cannot tell those cases apart.
     */
    public static long length(Context context, Uri uri) {
        return queryForLong(context, uri, DocumentsContract.Document.COLUMN_SIZE, 0L);
    }

    private static String queryForString(Context context, Uri documentUri,
                                         String column, String defaultValue) {
        final ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(documentUri, new String[] { column }, null, null, null);
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            } else {
                return defaultValue;
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed query: " + e);
            return defaultValue;
        } finally {
            // Runs on every exit, including the early returns and the catch path, so each cursor
            // that was opened gets closed.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static long queryForLong(Context context, Uri documentUri,
                                     String column, long defaultValue) {
        final ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(documentUri, new String[] { column }, null, null, null);
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            } else {
                return defaultValue;
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed query: " + e);
            return defaultValue;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
