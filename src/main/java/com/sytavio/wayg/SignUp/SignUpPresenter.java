/*
 * Turns page commands into ViewPager moves and handles activity results from the photo flow.
 * Camera and gallery results start a crop through PhotoManager. The crop result intent is
 * published to PhotoEventBus subscribers, and errors show a retry toast.
 */
package com.sytavio.wayg.SignUp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.sytavio.wayg.Util.PhotoManager;
import com.yalantis.ucrop.UCrop;

public class SignUpPresenter implements SignUpContract.Presenter {


    private SignUpContract.View view;


    private String name;
    private Bitmap bitmap;

    @Override
    public void attachView(SignUpContract.View view) {
        this.view = view;
    }

    @Override
    public void handleFragmentCallback(Context context, String method) {

        // Example: "done" moves the pager to position 2. Any string not listed is ignored.
        switch (method){
            case "name":
                view.setFragment(0);
                break;
            case "photo":
                view.setFragment(1);
                break;
            case "done":
                view.setFragment(2);
                break;
            case "finish":
                view.finishActivityView();
                break;
        }

    }

    @Override
    public void finishActivity() {
        view.finishActivityView();

    }

    @Override
    public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {


        // Results that are neither OK nor a crop error, such as a cancel, are ignored.
        if (resultCode == Activity.RESULT_OK) {

            // For code 0, the crop source is the capture address kept in PhotoManager, not the
            // result intent.
            if (requestCode == 0) {


                if (PhotoManager.getInstance().getImageCaptureUri() != null) {
                    PhotoManager.getInstance().startCropActivity(activity, PhotoManager.getInstance().getImageCaptureUri());
                } else {
                    Toast.makeText(activity, "잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                }

// 갤러리 버튼 클릭시 -> 여기서 UCropActivity 실행
            } else if (requestCode == 1) {

                // For code 1, the picked image address comes from the result intent's data.
                if (data.getData() != null) {
                    PhotoManager.getInstance().startCropActivity(activity, data.getData());
                } else {
                    Toast.makeText(activity, "잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                }


//UCropActivity 실행 시
            } else if (requestCode == UCrop.REQUEST_CROP) {

                // The whole crop result intent is published, and subscribers extract the output
                // image from it.
                PhotoEventBus.getInstance().sendEvent(data);

            }


        // UCropActivity 오류 시
        } else if (resultCode == UCrop.RESULT_ERROR) {

            Toast.makeText(activity, "잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();

        }





    }
}
