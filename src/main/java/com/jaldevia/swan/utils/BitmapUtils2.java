/*
 * Writes bitmaps into the app cache as JPEG or PNG files, and decodes images from a path or a
 * content Uri into a downsampled, re-encoded Bitmap. Both decode paths first read the image
 * bounds, pick a sample size against a 768x1024 target and decode at that size. They then pass the
 * result to compressBitmap, which re-encodes it as JPEG until it is near 100 KB and recycles the
 * bitmap it was given. The save methods show a toast and return null when the cache directory is
 * unusable, so callers must handle a null File.
 */
package com.jaldevia.swan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtils2 {
    /**
     * Saves a Bitmap to a File as a Jpeg
     */
    public static File saveAsJpeg(Context context, Bitmap bitmap, String filename) {
        // The JPEG variant writes to external cache storage, which can be null when that storage
        // is unavailable; that case falls to the toast branch below.
        File path = context.getExternalCacheDir();
        File f = null;

        if (path != null) {
            if (path.isDirectory()) {
                f = new File(path, filename);
                // A directory already holding the target name cannot be opened as a file stream,
                // so it is rejected before any write.
                if (f.isDirectory()) {
                    ToastUtil.showToast(context, "存储失败");
                    return null;
                }
            } else {
                // Reached when the cache path is missing or is not a directory; if it cannot be
                // created, the save ends here.
                if (!path.mkdirs()) {
                    ToastUtil.showToast(context, "存储失败");
                    return null;
                }
                f = new File(path, filename);
                if (f.isDirectory()) {
                    ToastUtil.showToast(context, "存储失败");
                    return null;
                }
            }
        } else {
            ToastUtil.showToast(context, "存储失败");
            return null;
        }

        OutputStream outStream = null;
        try {
            // a new file is created to save the image
            outStream = new FileOutputStream(f); // saving the Bitmap to a file
            // compressed as a JPEG with 100% compression rate
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            // Returning inside try still runs the finally block, so the stream is closed before
            // the caller gets the file.
            return f;
        } catch (Exception e) {
            com.orhanobut.logger.Logger.e(e, "Error writing bitmap");
            // On any exception the partial file is removed and the method falls through to return
            // null.
            f.delete();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static File saveAsPng(Context context, Bitmap bitmap, String filename) {
        // Unlike saveAsJpeg, this writes to internal cache storage; the directory checks below are
        // the same.
        File path = context.getCacheDir();
        File f = null;

        if (path != null) {
            if (path.isDirectory()) {
                f = new File(path, filename);
                if (f.isDirectory()) {
                    ToastUtil.showToast(context, "存储失败");
                    return null;
                }
            } else {
                if (!path.mkdirs()) {
                    ToastUtil.showToast(context, "存储失败");
                    return null;
                }
                f = new File(path, filename);
                if (f.isDirectory()) {
                    ToastUtil.showToast(context, "存储失败");
                    return null;
                }
            }
        } else {
            ToastUtil.showToast(context, "存储失败");
            return null;
        }

        OutputStream outStream = null;
        try {
            // a new file is created to save the image
            outStream = new FileOutputStream(f); // saving the Bitmap to a file compressed as a PNG with 100% compression rate
            // PNG is lossless, so the quality argument does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            return f;
        } catch (Exception e) {
            com.orhanobut.logger.Logger.e(e, "Error writing bitmap");
            f.delete();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Decode and sample down a bitmap from a file to about 768x1024,
     * then compress it.

     * @param file   The path of the file to be decoded
     */
    public static Bitmap decodeSampledFile(String file) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
        // no pixels, so the full image is never loaded just to measure it.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        int width = options.outWidth;
        int height = options.outHeight;

        // Calculate inSampleSize
        options.inSampleSize = Math.max(width / 768, height / 1024);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Integer division picks the larger shrink factor of the two axes. For example, 3000x4000
        // gives max(3000/768, 4000/1024) = max(3, 3) = 3. An image under 768x1024 gives 0, which
        // decodes at full size.
        Bitmap image = BitmapFactory.decodeFile(file, options);

        Bitmap compressedBitmap = null;
        if (image != null) {
            //压缩bitmap
            compressedBitmap = compressBitmap(image);
        }
        // Null when the file could not be decoded; otherwise it is the re-encoded copy, because
        // compressBitmap has already recycled the decoded sample.
        return compressedBitmap;
    }

    public static Bitmap decodeSampledUri(Context context, Uri uri) {
        Bitmap compressedBitmap = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();

            options.inJustDecodeBounds = true;
            InputStream boundsStream = context.
                    getContentResolver().
                    openInputStream(uri);
            try {
                BitmapFactory.decodeStream(boundsStream, null, options);
            } finally {
                closeQuietly(boundsStream);
            }
            int width = options.outWidth;
            int height = options.outHeight;

            // Calculate inSampleSize
            options.inSampleSize = Math.max(width / 768, height / 1024);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // A fresh stream is needed because the bounds pass read and closed the first one.
            InputStream imageStream = context.getContentResolver().openInputStream(uri);
            Bitmap image;
            try {
                image = BitmapFactory.decodeStream(imageStream, null, options);
            } finally {
                closeQuietly(imageStream);
            }

            if (image != null) {
                //压缩bitmap
                compressedBitmap = compressBitmap(image);
            }
        } catch (FileNotFoundException e) {
            // A Uri that cannot be opened is only printed, and the method then returns null.
            e.printStackTrace();
        }
        return compressedBitmap;
    }

    /**
     * Close errors are printed rather than thrown, so they cannot replace an exception coming from
     * the decode in the enclosing try.
     */
    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 质量压缩
     * @param bitmap bitmap
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        // Encoding starts at quality 100 and steps down while the output is over 100 KB. For
        // example, the quality goes 100, then 90, then 80, then 75; the last step is clamped by
        // Math.max and followed by break. That makes at most three re-encodes, and a result still
        // over 100 KB at quality 75 is kept as it is.
        int baseQuality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, baseQuality, baos);//质量压缩
        int options = baseQuality;
        // Size is compared in whole KB by integer division, so anything under 101 KB passes; for
        // example, 103000 / 1024 = 100.
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();//重置baos即清空baos
            options = options - 10;
            options = Math.max(75, options);
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%,把压缩后的数据存放到baos中
            if (options <= 75) {
                break;
            }
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap compressedBitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        // The input bitmap is recycled here, so callers must not touch it after this call; only
        // the decoded copy is returned.
        bitmap.recycle();
        return compressedBitmap;
    }
}
