/*
 * Resolves a uri by its form: a file uri gives its own path, an external-storage document is
 * joined to the primary volume's root, a media document is looked up by row id in the media
 * store's files table, and any other content uri is queried for its DATA column. Other schemes and
 * other volumes give null.
 */
package com.tallavel.speedvideo.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

/**
 * Turns the uri of a picked file into its path on storage.
 */
public class UriPathResolver {

    /**
     * Authorities of the two document providers whose id formats are handled here.
     */
    private static final String EXTERNAL_STORAGE_DOCUMENTS = "com.android.externalstorage.documents";
    private static final String MEDIA_DOCUMENTS = "com.android.providers.media.documents";

    /**
     * @return the file's path, or null where the uri names none
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        if (EXTERNAL_STORAGE_DOCUMENTS.equals(uri.getAuthority())) {
            // The document id is "<volume>:<path in the volume>".
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            // Only the primary volume is mapped, e.g. primary:Movies/a.mp4 becomes the storage
            // root plus Movies/a.mp4; another volume, or an id with no colon, gives null.
            if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                return Environment.getExternalStorageDirectory() + File.separator + split[1];
            }
            return null;
        }
        if (MEDIA_DOCUMENTS.equals(uri.getAuthority())) {
            // The document id is "<type>:<row id in the media store>".
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            // The last part of the split is the row id, e.g. video:42 gives 42; an id with no
            // colon is used whole.
            return getDataColumn(context, MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns._ID + "=?", new String[]{split[split.length - 1]});
        }
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read, and no match gives null.
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
            return null;
        } finally {
            cursor.close();
        }
    }
}
