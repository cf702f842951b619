package com.sytavio.wayg.Util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.yalantis.ucrop.UCrop;

import java.io.File;

public class PhotoManager {

    private static PhotoManager instance;

    /**
     * Uri of a camera capture. Nothing sets it yet, so it stays null; callers check for that.
     */
    private Uri mImageCaptureUri;

    public static PhotoManager getInstance() {
        if (instance == null) {
            instance = new PhotoManager();
        }

        return instance;
    }

    /**
     * Opens the image picker. The result comes back to the activity with request code 1.
     */
    public void pickFromAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Opens uCrop on source. The cropped image is written to a new file in the app's cache, and
     * the result comes back with UCrop.REQUEST_CROP.
     */
    public void startCropActivity(Activity activity, Uri source) {
        File destination = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        UCrop.of(source, Uri.fromFile(destination)).start(activity);
    }

    public Uri getImageCaptureUri() {
        return mImageCaptureUri;
    }
}
