/*
 * Drives the map screen: it centers the Google map, loads location-type quests around the camera
 * target and draws one marker per quest, opening the quest detail screen when a marker is tapped.
 * initialize must run first because it stores the map that search, setMarker, setMap and
 * startAddQuestActivity all use. A successful search is stored in MapQuestDataController and the
 * markers are redrawn from there, while the view's progress overlay covers each request.
 */
package com.sytavio.wayg.Main.Map;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sytavio.wayg.AddQuest.AddQuestActivity;
import com.sytavio.wayg.Data.GpsData.GpsDataController;
import com.sytavio.wayg.Data.QuestData.MapQuestDataController;
import com.sytavio.wayg.Data.QuestData.QuestDataModel;
import com.sytavio.wayg.QuestDetail.QuestDetailActivity;
import com.sytavio.wayg.R;
import com.sytavio.wayg.SignUp.SignUpContract;
import com.sytavio.wayg.Util.GPS;
import com.sytavio.wayg.Util.LoadQuestData;
import com.sytavio.wayg.Util.StaticValue;

import java.util.ArrayList;

public class MapPresenter implements MapContract.Presenter {
    private MapContract.View view;
    private SignUpContract.fragmentCallback callback;
    /**
     * Stored by initialize; null until the fragment's onMapReady has passed it in.
     */
    private GoogleMap googleMap;

    // 마커들 저장해두는 배열
    private ArrayList<Marker> markers = new ArrayList<Marker>();

    // 마커들의 옵션 저장해두는 옵션
    private MarkerOptions markerOptions = new MarkerOptions();

    public MapPresenter() {

    }

    @Override
    public void attachView(MapContract.View view, SignUpContract.fragmentCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void initialize(final Context context, GoogleMap googleMap) {
        this.googleMap = googleMap;
        // GpsDataController returns coordinates as strings, with the text "null" when none is
        // saved, so both must differ from it before being parsed with Double.valueOf.
        if(!GpsDataController.getInstance().getLatitude(context).equals("null") && !GpsDataController.getInstance().getLongitude(context).equals("null")){
            setMap(context, Double.valueOf(GpsDataController.getInstance().getLatitude(context)), Double.valueOf(GpsDataController.getInstance().getLongitude(context)));
            search(context);
        } else {
            // 기본 위치
            setMap(context, 37.555744, 126.970431);

            // Without a saved position, the search waits for a GPS fix, and the camera moves there
            // first so the search queries around the fix.
            GPS.getInstance().setCurrentPosition(context, new GPS.gpsCallback() {
                @Override
                public void gpsCallbackMethod(double latitude, double longitude) {
                    setMap(context, latitude, longitude);
                    search(context);
                }
            });
        }
    }

    @Override
    public void search(final Context context) {
        // 프로그래스바 표시
        view.showProgress(true);

        // Queries location-type quests around the current camera target, so a search right after
        // setMap is centered on the position it just moved to.
        LoadQuestData.getInstance().getQuestData(context, googleMap.getCameraPosition().target.latitude, googleMap.getCameraPosition().target.longitude, StaticValue.QUEST_TYPE_LOCATION, "", new LoadQuestData.callback() {
            @Override
            public void loadQuestCallbackMethod(boolean success, ArrayList<QuestDataModel> data) {
                // On failure the stored quests and the drawn markers are left as they were; the
                // overlay is hidden in both cases.
                if(success){
                    MapQuestDataController.getInstance().clearData();
                    MapQuestDataController.getInstance().setData(data);
                    setMarker(context);
                }
                view.showProgress(false);
            }
        });
    }

    @Override
    public void startAddQuestActivity(Context context) {
        Intent intent = new Intent(context, AddQuestActivity.class);
        // Passes the camera target as double extras, so the add-quest screen starts at the map's
        // current center.
        intent.putExtra("latitude", googleMap.getCameraPosition().target.latitude);
        intent.putExtra("longitude", googleMap.getCameraPosition().target.longitude);
        context.startActivity(intent);
    }

    @Override
    public void refresh(Context context) {
        // The flag is consumed here: one search per raise, then cleared so later resumes do not
        // search again.
        if(StaticValue.REFRESH_MAP_DATA == true){
            search(context);
            StaticValue.REFRESH_MAP_DATA = false;
        }
    }

    /**
     * Builds markers from MapQuestDataController rather than from a passed list, so they reflect
     * whatever the last successful search stored.
     */
    public void setMarker(Context context){
        ArrayList<QuestDataModel> data = MapQuestDataController.getInstance().getData();

        Log.d("LDK", "setMarker: ");
        for(int i = 0; i < markers.size();i++)
            markers.get(i).remove();
        for(int i = 0; i < data.size();i++){
            // Quests the user has participated in get the unlock icon, all others the lock icon.
            if (data.get(i).isParticipated()){
                markerOptions.position(new LatLng(data.get(i).getLatitude(), data.get(i).getLongitude())).icon(BitmapDescriptorFactory.fromResource(R.drawable.event_icon_map_location_unlock));
            } else {
                markerOptions.position(new LatLng(data.get(i).getLatitude(), data.get(i).getLongitude())).icon(BitmapDescriptorFactory.fromResource(R.drawable.event_icon_map_location_lock));
            }
            // markerOptions is one shared instance, so each addMarker reads the position and icon
            // set on it in this same iteration.
            Marker marker = googleMap.addMarker(markerOptions);
            // The tag carries the quest id that the click listener installed in setMap reads back.
            marker.setTag(data.get(i).get_id());
            markers.add(marker);
        }
    }

    private void setMap(final Context context, double latitude, double longitude){
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        googleMap.setMinZoomPreference(11.0f);

        LatLng loc = new LatLng(latitude, longitude);
        // Installed on every setMap call; setting it again replaces the previous listener, and it
        // keeps the context passed to that call.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                String id = marker.getTag().toString();

                Intent intent = new Intent(context, QuestDetailActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("type", "map");
                context.startActivity(intent);

                // Returning false keeps the map's default marker behavior of centering the marker
                // and showing its info window.
                return false;
            }
        });
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, 17f));
    }
}
