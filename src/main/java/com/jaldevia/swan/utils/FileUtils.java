/*
 * Gives the app its storage folders and turns documents picked through another app into files on
 * disk. Every folder getter goes through dir, which prefers the app-specific external files
 * folder, falls back to internal storage and creates the subfolder on demand. A picked document
 * flows through getFileFromUri: a file Uri is used as it is, while a content Uri is named through
 * getFileName and streamed into the upload folder, so the caller gets a path on disk or null.
 */
package com.jaldevia.swan.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's folders for downloads, images and uploads, and files picked through a content Uri.
 */
public class FileUtils {

    private static File dir(Context context, String name) {
        // getExternalFilesDir gives null when shared storage is unavailable; internal storage then
        // keeps the folder usable, under a different absolute path.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            // Creates missing parent folders as well; later calls find the folder already in
            // place.
            dir.mkdirs();
        }
        return dir;
    }

    /** Folder of downloaded files. */
    public static File getDownloadDir(Context context) {
        return dir(context, "files");
    }

    public static File getAppDownloadDir(Context context) {
        return getDownloadDir(context);
    }

    public static File getDownloadDirectory(Context context) {
        return getDownloadDir(context);
    }

    /** Folder of saved images. */
    public static File getImageDir(Context context) {
        return dir(context, "images");
    }

    public static File getImageSaveDir(Context context) {
        return getImageDir(context);
    }

    /** Folder of files prepared for upload. */
    public static File getUploadDir(Context context) {
        return dir(context, "upload");
    }

    public static Uri getFileUri(Context context, File file) {
        return Uri.fromFile(file);
    }

    /** Display name of the picked document (last path segment when the provider has none). */
    public static String getFileName(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("content".equals(uri.getScheme())) {
            // Only the display name column is asked for; no row or a null name falls through to
            // the last path segment below.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        String name = cursor.getString(0);
                        if (name != null) {
                            return name;
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return uri.getLastPathSegment();
    }

    public static String getFileNameFromUri(Context context, Uri uri) {
        return getFileName(context, uri);
    }

    /** The picked document as a file: the file itself, or a copy in the upload folder. */
    public static File getFileFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already names a path on disk, so no copy is made and the caller gets the
        // original file.
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            return new File(uri.getPath());
        }
        String name = getFileName(context, uri);
        // getName keeps only the last segment of the display name, so "a/b.pdf" becomes "b.pdf"
        // and the copy lands directly in the upload folder; with no name a timestamp name is used.
        // A file of the same name already there is overwritten by the stream below.
        File target = new File(getUploadDir(context), name != null ? new File(name).getName() : "file_" + System.currentTimeMillis());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            // read gives -1 at the end of the stream, which ends this loop of 8 KB chunks.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return target;
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }
}
