/*
 * Contract between the map screen and its presenter: the view only toggles a progress overlay,
 * while the presenter owns map setup, quest search, refresh and the add-quest launch.
 */
package com.sytavio.wayg.Main.Map;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.sytavio.wayg.SignUp.SignUpContract;

public interface MapContract {
    interface View {
        void showProgress(boolean show);
    }

    interface Presenter {
        void attachView(MapContract.View view, SignUpContract.fragmentCallback callback);
        void initialize(Context context, GoogleMap googleMap);
        void search(Context context);
        void startAddQuestActivity(Context context);
        void refresh(Context context);
    }
}
