/*
 * Resolves an Android Uri to a readable filesystem path by trying several lookups in a fixed
 * order. getFilePathFromUri calls them one after another and returns the first non-null result.
 * Three of the lookups read the MediaStore "_data" column, either from the Uri itself or from a
 * MediaStore collection chosen from the document id. If none of them yields a path, the content is
 * copied into the app cache and the path of that copy is returned. Each helper signals failure by
 * returning null, and the class keeps no state apart from the log tag.
 */
package com.fenrator.android.wagon.helpers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.annotation.Keep;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@Keep
public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * Returns the absolute path of a new cache file holding the Uri's bytes, or null if the
     * resolver gives no stream or an IOException occurs. The name is built from the current time
     * in milliseconds plus the extension, for example "temp_file_<millis>.png".
     */
    private static String copyFileToCache(Context context, Uri uri) {
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            if (inputStream == null) return null;

            String extension = getFileExtension(context, uri);
            // With no usable extension the copy ends in ".file".
            if (extension == null) extension = "file";

            File cacheDir = context.getCacheDir();
            File file = new File(cacheDir, "temp_file_" + System.currentTimeMillis() + "." + extension);

            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                byte[] buffer = new byte[4096];
                int length;
                // read returns -1 at end of stream, and only length bytes are written, so a short
                // final chunk carries no leftover bytes from the previous read.
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "Failed to copy file to cache directory: " + e.getMessage());
            return null;
        }
    }

    /**
     * Prefers the extension mapped from the resolver's MIME type, for example "image/jpeg" gives
     * "jpg". Otherwise it falls back to the text after the last dot of the Uri path, so
     * "/docs/report.v2.pdf" gives "pdf".
     */
    private static String getFileExtension(Context context, Uri uri) {
        String mimeType = context.getContentResolver().getType(uri);
        String mimeTypeExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        if (mimeTypeExtension != null) {
            return mimeTypeExtension;
        } else {
            String fileName = uri.getPath();
            if (fileName != null && fileName.contains(".")) {
                return fileName.substring(fileName.lastIndexOf(".") + 1);
            }
        }
        return null;
    }

    /**
     * A document id such as "image:42" is split at the colon into type "image" and id "42". The
     * type picks a MediaStore collection, which is then queried by _id. Types "document" and
     * "primary" map to the external Files collection, and any other type returns null without a
     * query.
     */
    private static String getFilePathFromDocumentUri(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            String type = split[0];

            Uri contentUri;
            if ("image".equals(type)) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(type)) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(type)) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else if ("document".equals(type) || "primary".equals(type)) {
                contentUri = MediaStore.Files.getContentUri("external");
            } else {
                contentUri = null;
            }

            if (contentUri != null) {
                Cursor cursor = context.getContentResolver().query(contentUri, null, "_id=?", new String[]{split[1]}, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            // MediaStore.Images.Media.DATA is the shared "_data" column, so the
                            // same name is used for the video, audio and files collections too.
                            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            if (columnIndex != -1) {
                                return cursor.getString(columnIndex);
                            }
                        }
                    } finally {
                        // The finally block closes the cursor on every path, including the early
                        // return of the path.
                        cursor.close();
                    }
                }
            }
        }
        return null;
    }

    private static String getFilePathFromExternalStorageUri(Context context, Uri uri) {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Like the other lookups, a missing DATA column returns null here rather than
            // throwing.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        if (columnIndex != -1) {
                            return cursor.getString(columnIndex);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * Queries the Uri with a null projection, which means all columns. The result is non-null only
     * if the provider exposes "_data" and the first row has it.
     */
    private static String getFilePathFromMediaStore(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (columnIndex != -1) {
                        return cursor.getString(columnIndex);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The lookups are tried in this order, and the cache copy comes last because it duplicates the
     * whole content. Null is returned only when all four steps fail.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        Log.d(TAG, "getFilePathFromUri: " + uri);
        String path;

        path = getFilePathFromMediaStore(context, uri);
        if (path != null) {
            return path;
        }

        path = getFilePathFromDocumentUri(context, uri);
        if (path != null) {
            return path;
        }

        path = getFilePathFromExternalStorageUri(context, uri);
        if (path != null) {
            return path;
        }

        path = copyFileToCache(context, uri);
        if (path != null) {
            return path;
        }

        Log.e(TAG, "Failed to get file path from URI: " + uri);
        return null;
    }
}
