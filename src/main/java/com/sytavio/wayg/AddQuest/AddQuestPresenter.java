/*
 * Drives the place-picking step of adding a quest. initialize takes the ready map and centres it
 * on the intent's coordinates, startAddQuestDetailActivity sends the point under the map centre to
 * the detail screen, and a RESULT_OK coming back from that screen closes this one as well.
 * attachView must run before onActivityResult or finishActivity, since both call the view.
 */
package com.sytavio.wayg.AddQuest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.sytavio.wayg.AddQuestDetail.AddQuestDetailActivity;
import com.sytavio.wayg.Util.StaticValue;

public class AddQuestPresenter implements AddQuestContract.Presenter {
    private AddQuestContract.View view;
    /**
     * Null until the map is ready; the confirm button does nothing before that.
     */
    private GoogleMap googleMap;

    @Override
    public void attachView(AddQuestContract.View view) {
        this.view = view;
    }

    @Override
    public void initialize(Context context, Intent intent, GoogleMap googleMap) {
        this.googleMap = googleMap;
        // A missing "latitude" or "longitude" extra reads as 0, so the camera then opens on 0, 0
        // at zoom 17.
        double lat = intent.getDoubleExtra("latitude", 0);
        double lng = intent.getDoubleExtra("longitude", 0);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 17f));
    }

    @Override
    public void startAddQuestDetailActivity(Activity activity) {
        if (googleMap == null) {
            return;
        }
        // 지도 중앙 지점을 퀘스트 위치로 사용
        LatLng target = googleMap.getCameraPosition().target;
        Intent intent = new Intent(activity, AddQuestDetailActivity.class);
        intent.putExtra("latitude", target.latitude);
        intent.putExtra("longitude", target.longitude);
        // onActivityResult matches this request code, so with any other code this screen would
        // stay open after the quest is posted.
        activity.startActivityForResult(intent, StaticValue.REQUEST_CODE_ADD_NEW_PLACE);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
        // RESULT_OK means the quest was posted, so this screen closes as well.
        if (requestCode == StaticValue.REQUEST_CODE_ADD_NEW_PLACE && resultCode == Activity.RESULT_OK) {
            view.finishActivityView();
        }
    }

    @Override
    public void finishActivity() {
        view.finishActivityView();
    }
}
