package com.jaldevia.swan.widget;

import android.content.Context;
import android.net.Uri;

import com.jaldevia.swan.utils.FileUtils;

import java.io.File;

/**
 * Path of a file picked through a Uri (content Uris are copied into the app's upload folder).
 */
public class FilePathResolver {

    public static String getPath(Context context, Uri uri) {
        File file = FileUtils.getFileFromUri(context, uri);
        return file != null ? file.getAbsolutePath() : null;
    }
}
