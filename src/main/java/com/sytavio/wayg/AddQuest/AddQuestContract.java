package com.sytavio.wayg.AddQuest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;

/**
 * MVP contract between the add-quest place screen and its presenter.
 */
public interface AddQuestContract {
    interface View {
        void finishActivityView();
    }

    interface Presenter {
        void attachView(View view);

        /**
         * Called once the map is ready; moves the camera to the intent's "latitude"/"longitude".
         */
        void initialize(Context context, Intent intent, GoogleMap googleMap);

        /**
         * Opens the detail screen for the point under the map centre.
         */
        void startAddQuestDetailActivity(Activity activity);

        void onActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent data);

        void finishActivity();
    }
}
