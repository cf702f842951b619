/*
 * Runs the nearby-quests list: it gets a GPS fix, turns it into an address label and loads
 * location-type quests around it into NearByQuestDataController and the attached adapter.
 * attachView and both adapter attach calls must come before initialize or setGps, since the GPS
 * and load callbacks use all three. It also receives item and profile clicks from the adapter and
 * opens the quest detail or profile screen.
 */
package com.sytavio.wayg.Main.Nearby;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;

import com.sytavio.wayg.Adapter.QuestAdapterContract;
import com.sytavio.wayg.AddQuest.AddQuestActivity;
import com.sytavio.wayg.Data.GpsData.GpsDataController;
import com.sytavio.wayg.Data.QuestData.NearByQuestDataController;
import com.sytavio.wayg.Data.QuestData.QuestDataModel;
import com.sytavio.wayg.OtherProfile.OtherProfileActivity;
import com.sytavio.wayg.QuestDetail.QuestDetailActivity;
import com.sytavio.wayg.SignUp.SignUpContract;
import com.sytavio.wayg.Util.GPS;
import com.sytavio.wayg.Util.LoadQuestData;
import com.sytavio.wayg.Util.StaticValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NearbyPresenter implements NearbyContract.Presenter, QuestAdapterContract.OnItemClickListener {
    private NearbyContract.View view;
    private SignUpContract.fragmentCallback callback;
    private QuestAdapterContract.Model adapterModel;
    private QuestAdapterContract.View adapterView;

    public NearbyPresenter() {

    }

    @Override
    public void attachView(NearbyContract.View view, SignUpContract.fragmentCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void initialize(final Context context) {
        setGps(context);
    }

    @Override
    public void attachAdapterModel(QuestAdapterContract.Model questAdapterModel) {
        adapterModel = questAdapterModel;
    }

    @Override
    public void attachAdapterView(QuestAdapterContract.View questAdapterView) {
        adapterView = questAdapterView;
        // Registers this presenter as the adapter's click target, which routes taps to
        // onQuestItemClick and onProfileClick.
        adapterView.setOnClickListener(this);
    }

    @Override
    public void setGps(final Context context) {
        // The overlay is hidden only in setData's callback, so it stays up from the GPS request
        // until the quest load finishes.
        view.setProgressbarVisibility(android.view.View.VISIBLE);
        GPS.getInstance().setCurrentPosition(context, new GPS.gpsCallback() {
            @Override
            public void gpsCallbackMethod(final double latitude, final double longitude) {
                Geocoder geocoder = new Geocoder(context);
                List<Address> list = null;

                try {
                    // Asks for at most one address; an IOException leaves list null, so the label
                    // keeps its previous text while quests still load.
                    list = geocoder.getFromLocation(latitude, longitude, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (list != null) {
                    // An empty result shows a receiving-GPS placeholder instead of an address.
                    if (list.size() == 0) {
                        // 현재 위도, 경도로 주소를 가져오지 못함
                        view.setCurrentPosition("GPS 수신중...");
                    } else {
                        // 현재 위도, 경도로 주소를 가져옴
                        String address = list.get(0).getAddressLine(0).replace("대한민국", "");
                        // The country name is stripped from the first address line before display.
                        view.setCurrentPosition(address);
                    }
                }
                // Runs whatever the geocoder returned, so quests load for the new fix even without
                // an address.
                setData(context, latitude, longitude);
            }
        });
    }

    private void setData(final Context context, double latitude, double longitude){
        LoadQuestData.getInstance().getQuestData(context, latitude, longitude, StaticValue.QUEST_TYPE_LOCATION, "", new LoadQuestData.callback() {
            @Override
            public void loadQuestCallbackMethod(boolean success, ArrayList<QuestDataModel> data) {
                // On success the controller's data is replaced and the adapter refilled from it;
                // on failure the list keeps its old items.
                if(success){
                    NearByQuestDataController.getInstance().clearData();
                    NearByQuestDataController.getInstance().setData(data);
                    adapterModel.clearItem();
                    adapterModel.addItems(NearByQuestDataController.getInstance().getData());
                    adapterView.notifyAdapter();
                }
                view.setProgressbarVisibility(android.view.View.GONE);
            }
        });
    }

    @Override
    public void startAddQuestActivity(Context context) {
        Intent intent = new Intent(context, AddQuestActivity.class);
        // Reads the stored position, not a fresh fix; Double.valueOf throws NumberFormatException
        // on non-numeric text such as "null", so a position must already be saved.
        intent.putExtra("latitude", Double.valueOf(GpsDataController.getInstance().getLatitude(context)));
        intent.putExtra("longitude", Double.valueOf(GpsDataController.getInstance().getLongitude(context)));
        context.startActivity(intent);
    }

    @Override
    public void refresh(Context context) {
        if(StaticValue.REFRESH_NEARBY_DATA == true){
            // Reloads at the stored position without a new GPS fix or address update, then clears
            // the flag so the next resume skips it.
            setData(context, Double.valueOf(GpsDataController.getInstance().getLatitude(context)), Double.valueOf(GpsDataController.getInstance().getLongitude(context)));
            StaticValue.REFRESH_NEARBY_DATA = false;
        }
    }

    @Override
    public void onQuestItemClick(Context context, String id) {
        Intent intent = new Intent(context, QuestDetailActivity.class);
        intent.putExtra("id", id);
        // The type extra marks the detail screen as opened from this list, as the map screen
        // passes "map".
        intent.putExtra("type", "nearby");
        context.startActivity(intent);
    }

    @Override
    public void onProfileClick(Context context, String id, String name, String profile) {
        Intent intent = new Intent(context, OtherProfileActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("profile", profile);
        context.startActivity(intent);
    }
}
