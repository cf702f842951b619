/*
 * Defines the photo step's roles: the view displays a chosen bitmap, while the presenter listens
 * for crop results, opens the album and decides navigation, with detachView paired to initialize.
 */
package com.sytavio.wayg.SignUp.Photo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.sytavio.wayg.SignUp.SignUpContract;

public interface PhotoContract {
    interface View{
        void setPhotoView(Bitmap bitmap);
    }

    interface Presenter{
        void attachView(View view, SignUpContract.fragmentCallback callback);
        void initialize(Context context);
        void detachView();
        void pickFromAlbum(Activity activity);
        void setPreviousView(Context context);
        void setNextView(Context context);
    }
}
