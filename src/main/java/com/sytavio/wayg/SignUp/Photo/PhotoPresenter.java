/*
 * Drives the sign-up photo step. initialize subscribes to a shared publish subject that carries
 * crop result intents, reads the cropped image from the URI that UCrop reports, saves it into the
 * shared sign-up data and shows it in the view. The subscription's Disposable is kept so
 * detachView can end it, which requires initialize to have run first. Navigation goes through the
 * host callback, either back to "name" or forward with "done", and forward is allowed only once a
 * photo is stored.
 */
package com.sytavio.wayg.SignUp.Photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.sytavio.wayg.Data.SignUpData.SignUpDataController;
import com.sytavio.wayg.SignUp.PhotoEventBus;
import com.sytavio.wayg.SignUp.SignUpContract;
import com.sytavio.wayg.Util.PhotoManager;
import com.yalantis.ucrop.UCrop;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

public class PhotoPresenter implements PhotoContract.Presenter{
    private PhotoContract.View view;

    private SignUpContract.fragmentCallback callback;
    private Disposable subscription;

    @Override
    public void attachView(PhotoContract.View view, SignUpContract.fragmentCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void initialize(Context context) {
        // The raw Observer receives each item as an Object, so onNext casts it to Intent; an item
        // of any other type posted on the bus would throw at that cast.
        PhotoEventBus.getInstance().getPublishSubject().subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {
                subscription = disposable;
            }
            @Override
            public void onNext(Object o) {
                Intent intent = (Intent)o;
                Uri resultUri = UCrop.getOutput(intent);
                // A null URI means the intent carried no crop output. Both this case and a failed
                // bitmap read only show a retry toast and leave the stored photo unchanged.
                if(resultUri != null){
                    try {
                        Bitmap selectedImage = MediaStore.Images.Media.getBitmap(context.getContentResolver(), resultUri);
                        // Storing the bitmap here is what later lets setNextView pass its null
                        // check.
                        SignUpDataController.getInstance().getData().setPhoto(selectedImage);
                        view.setPhotoView(selectedImage);
                    }catch (IOException e){
                        Toast.makeText(context, "잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(context, "잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError(Throwable throwable) {

            }
            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void detachView() {
        // Leaves the bus, so a later crop result does not reach this destroyed view.
        subscription.dispose();
    }

    @Override
    public void pickFromAlbum(Activity activity) {
        PhotoManager.getInstance().pickFromAlbum(activity);
    }

    @Override
    public void setPreviousView(Context context) {
        callback.onCallback("name");
    }

    @Override
    public void setNextView(Context context) {
        Bitmap photo = SignUpDataController.getInstance().getData().getPhoto();
        // The check reads the shared sign-up data rather than this presenter, so a photo stored
        // earlier in the same sign-up also counts.
        if(photo == null){
            Toast.makeText(context, "사진을 등록해주세요.", Toast.LENGTH_SHORT).show();
        }else{
            callback.onCallback("done");
        }
    }
}
