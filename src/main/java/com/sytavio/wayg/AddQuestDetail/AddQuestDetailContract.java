/*
 * Contract between the add-quest screen and its presenter. The activity implements View and
 * forwards user actions and activity results to a Presenter, which pushes the map position,
 * address, quest types, chosen photo and close decision back through View. attachView must be
 * called before the other Presenter methods, since they report through the view.
 */
package com.sytavio.wayg.AddQuestDetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;

public interface AddQuestDetailContract {
    interface Presenter {
        void attachView(View view);
        void initialize(Context context, Intent intent);
        void onActivityResult(Activity activity,
                              int requestCode, int resultCode, @Nullable Intent data);
        void pickFromAlbum(Activity activity);
        void finishActivity();
        void post(Context context, String title, String content,
                  String meters, String problem, String answer,
                  String type, String choiceValue1, String choiceValue2,
                  String choiceValue3, String hint
                  );
    }

    interface View {
        void setMapView(double lat, double lon);
        void finishActivityView(boolean result);
        void setPhoto(Bitmap bitmap);
        void setAddress(String address);
        void setType(String[] type);
    }
}
