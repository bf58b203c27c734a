/*
 * Each builder only returns an Intent and leaves starting it to the caller; most short methods are
 * aliases that delegate to one builder. The camera and crop builders create a timestamped name in
 * an images folder under the cache and publish it through the static fields. From Android 7 on
 * they wrap that file in a FileProvider content Uri so the other app may write it. Each call
 * overwrites the fields, so a screen reads them after its result arrives and before it builds
 * another capture or crop intent.
 */
package com.jaldevia.swan.utils;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Intents of the system screens the app opens: camera, gallery, crop, file picker, app settings
 * and the media scanner. The camera and crop intents write into the files kept in the static
 * fields, which the screens read back in onActivityResult.
 */
public class IntentUtils {

    /** The photo the last camera intent writes (all names refer to the same file). */
    public static File cameraFile;
    public static File cameraImageFile;
    public static File cameraOutputFile;
    public static File cameraPhotoFile;
    public static File captureFile;
    public static File photoFile;
    /**
     * Content scheme from Android 7 on and file scheme before, so the File fields give the same
     * path on every version.
     */
    public static Uri cameraUri;
    public static Uri photoUri;
    public static Uri capturedPhoto;
    /** The image the last crop intent writes. */
    public static File cropFile;
    /**
     * Alias of cropFile, set together with it in getCropIntent.
     */
    public static File croppedPhoto;

    private static File imageDir(Context context) {
        // The external cache is preferred and the internal cache is used when it is unavailable;
        // the system may clear either when space runs low, so these images are temporary.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File images = new File(dir, "images");
        if (!images.exists()) {
            images.mkdirs();
        }
        return images;
    }

    /** Camera intent writing to a new file; null when no camera app is there. */
    public static Intent getCameraIntent(Context context) {
        // The name only reserves a path; the camera app creates the file. getUriForFile throws
        // IllegalArgumentException unless a provider declares the authority packageName +
        // ".fileprovider" and its paths cover this images folder.
        File file = new File(imageDir(context), "IMG_" + System.currentTimeMillis() + ".jpg");
        cameraFile = file;
        cameraImageFile = file;
        cameraOutputFile = file;
        cameraPhotoFile = file;
        captureFile = file;
        photoFile = file;
        // from Android 7 on the camera app writes through the app's FileProvider, not a file:// Uri
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
        cameraUri = uri;
        photoUri = uri;
        capturedPhoto = uri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The write grant lets the camera app write through the content Uri; a file Uri on older
        // versions needs no grant.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Checked after the fields are set, so a null result still leaves them pointing at the
        // new, unwritten path.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return null;
        }
        return intent;
    }

    public static Intent buildCameraIntent(Context context) {
        return getCameraIntent(context);
    }

    public static Intent cameraIntent(Context context) {
        return getCameraIntent(context);
    }

    public static Intent createCameraIntent(Context context) {
        return getCameraIntent(context);
    }

    public static Intent getCaptureIntent(Context context) {
        return getCameraIntent(context);
    }

    public static Intent getTakePhotoIntent(Context context) {
        return getCameraIntent(context);
    }

    /** Picks one image from the gallery. */
    public static Intent getGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    public static Intent buildGalleryIntent() {
        return getGalleryIntent();
    }

    public static Intent createGalleryIntent() {
        return getGalleryIntent();
    }

    public static Intent galleryIntent() {
        return getGalleryIntent();
    }

    public static Intent getAlbumIntent() {
        return getGalleryIntent();
    }

    public static Intent getImagePickIntent() {
        return getGalleryIntent();
    }

    public static Intent getPickImageIntent() {
        return getGalleryIntent();
    }

    public static Intent createPickImageIntent() {
        return getGalleryIntent();
    }

    public static Intent pickImage() {
        return getGalleryIntent();
    }

    /** Picks any file. */
    public static Intent getFileChooserIntent() {
        // CATEGORY_OPENABLE limits the choice to documents that openInputStream can read, which
        // FileUtils.getFileFromUri relies on when it copies the pick.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    public static Intent getFilePickerIntent() {
        return getFileChooserIntent();
    }

    public static Intent createFilePickIntent() {
        return getFileChooserIntent();
    }

    public static Intent pickFileIntent() {
        return getFileChooserIntent();
    }

    /** Square crop of the image into a new file. */
    public static Intent getCropIntent(Context context, Uri source) {
        // A new timestamped file each time, so cropping a camera photo never writes over its
        // source in the same folder.
        File file = new File(imageDir(context), "CROP_" + System.currentTimeMillis() + ".jpg");
        cropFile = file;
        croppedPhoto = file;
        // Same FileProvider rule as the camera intent: the authority and the provider's paths must
        // cover this folder, or getUriForFile throws.
        Uri output = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The read grant lets the cropping app open the source Uri, which may be another content
        // Uri.
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // Aspect 1:1 with a 300 by 300 pixel output asks for the square; return-data false asks
        // for the result in the output file rather than in the result intent.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // the write grant reaches an extra's Uri only through the ClipData
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, output));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // JPEG output matches the .jpg name given to the file.
        intent.putExtra("outputFormat", "JPEG");
        return intent;
    }

    public static Intent buildCropIntent(Context context, Uri source) {
        return getCropIntent(context, source);
    }

    public static Intent createCropIntent(Context context, Uri source) {
        return getCropIntent(context, source);
    }

    public static Intent getCropImageIntent(Context context, Uri source) {
        return getCropIntent(context, source);
    }

    /** This app's page in the system settings (permissions). */
    public static Intent getAppSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package scheme Uri naming this app selects its own details page.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets the intent be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent appSettingsIntent(Context context) {
        return getAppSettingsIntent(context);
    }

    public static Intent buildSettingsIntent(Context context) {
        return getAppSettingsIntent(context);
    }

    public static Intent createAppSettingsIntent(Context context) {
        return getAppSettingsIntent(context);
    }

    public static Intent getAppDetailSettingIntent(Context context) {
        return getAppSettingsIntent(context);
    }

    public static Intent getSettingsIntent(Context context) {
        return getAppSettingsIntent(context);
    }

    public static Intent openAppSettingsIntent(Context context) {
        return getAppSettingsIntent(context);
    }

    /** The app's notification settings. */
    public static Intent getNotificationSettingsIntent(Context context) {
        Intent intent;
        // The per-app notification settings screen exists only from Android 8 (API 26); before
        // that the app details page is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = getAppSettingsIntent(context);
        }
        return intent;
    }

    /** Broadcast that makes a saved file show up in the gallery and file apps. */
    public static Intent getMediaScanIntent(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // A file Uri on every version, unlike the camera and crop intents, which switch to content
        // Uris from Android 7.
        intent.setData(Uri.fromFile(file));
        return intent;
    }

    public static Intent buildScanIntent(Context context, File file) {
        return getMediaScanIntent(context, file);
    }

    public static Intent createMediaScanIntent(Context context, File file) {
        return getMediaScanIntent(context, file);
    }

    public static Intent mediaScanIntent(Context context, File file) {
        return getMediaScanIntent(context, file);
    }
}
