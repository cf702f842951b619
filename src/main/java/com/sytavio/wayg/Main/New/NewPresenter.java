/*
 * Loads the newest quests for the list and routes taps to other screens. The fragment must attach
 * its view and the adapter before calling initialize, since the load callback writes through those
 * fields. Each successful load replaces the contents of the shared NewQuestDataController and then
 * refills the adapter from it. refresh repeats that load only when the static REFRESH_NEW_DATA
 * flag is set, and then clears the flag.
 */
package com.sytavio.wayg.Main.New;

import android.content.Context;
import android.content.Intent;

import com.sytavio.wayg.Adapter.QuestAdapterContract;
import com.sytavio.wayg.AddQuest.AddQuestActivity;
import com.sytavio.wayg.Data.GpsData.GpsDataController;
import com.sytavio.wayg.Data.QuestData.NewQuestDataController;
import com.sytavio.wayg.Data.QuestData.QuestDataModel;
import com.sytavio.wayg.OtherProfile.OtherProfileActivity;
import com.sytavio.wayg.QuestDetail.QuestDetailActivity;
import com.sytavio.wayg.SignUp.SignUpContract;
import com.sytavio.wayg.Util.LoadQuestData;
import com.sytavio.wayg.Util.StaticValue;

import java.util.ArrayList;

public class NewPresenter implements NewContract.Presenter, QuestAdapterContract.OnItemClickListener {
    private NewContract.View view;
    private QuestAdapterContract.Model adapterModel;
    private QuestAdapterContract.View adapterView;
    private SignUpContract.fragmentCallback callback;

    @Override
    public void attachView(NewContract.View view, SignUpContract.fragmentCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void initialize(Context context) {
        // Only this first load shows the overlay; refresh calls setData directly without showing
        // it.
        view.setProgressbarVisibility(true);
        setData(context);
    }

    private void setData(Context context) {
        LoadQuestData.getInstance().getQuestData(context, StaticValue.NULL_LOCATION, StaticValue.NULL_LOCATION, StaticValue.QUEST_TYPE_NEW, "", new LoadQuestData.callback() {
            @Override
            public void loadQuestCallbackMethod(boolean b, ArrayList<QuestDataModel> data) {
                // On failure the adapter keeps its previous items; the overlay is hidden in either
                // case.
                if (b) {
                    NewQuestDataController.getInstance().clearData();
                    NewQuestDataController.getInstance().setData(data);
                    adapterModel.clearItem();
                    // Items are read back from the controller rather than taken from the raw
                    // response, so the list and the controller hold the same data.
                    adapterModel.addItems(NewQuestDataController.getInstance().getData());
                    adapterView.notifyAdapter();
                }
                view.setProgressbarVisibility(false);
            }
        });
    }

    @Override
    public void attachAdapterModel(QuestAdapterContract.Model model) {
        this.adapterModel = model;
    }

    @Override
    public void attachAdapterView(QuestAdapterContract.View view) {
        this.adapterView = view;
        // Registers this presenter so that quest and profile taps in the list come back to
        // onQuestItemClick and onProfileClick.
        this.adapterView.setOnClickListener(this);
    }

    @Override
    public void startAddQuestActivity(Context context) {
        Intent intent = new Intent(context, AddQuestActivity.class);
        // The add-quest screen receives the current coordinates from GpsDataController as latitude
        // and longitude extras.
        intent.putExtra("latitude", Double.valueOf(GpsDataController.getInstance().getLatitude(context)));
        intent.putExtra("longitude", Double.valueOf(GpsDataController.getInstance().getLongitude(context)));
        context.startActivity(intent);
    }

    @Override
    public void refresh(Context context) {
        if (StaticValue.REFRESH_NEW_DATA) {
            setData(context);
            // Cleared right after the load is requested, so later resumes skip the reload until
            // the flag is set again.
            StaticValue.REFRESH_NEW_DATA = false;
        }
    }

    @Override
    public void onQuestItemClick(Context context, String questId) {
        Intent intent = new Intent(context, QuestDetailActivity.class);
        intent.putExtra("id", questId);
        // Marks the detail request with type "new", as opposed to the "my" and "solved" tags that
        // the profile screen sends.
        intent.putExtra("type", "new");
        context.startActivity(intent);
    }

    @Override
    public void onProfileClick(Context context, String id, String name, String imageUrl) {
        Intent intent = new Intent(context, OtherProfileActivity.class);
        intent.putExtra("id",id);
        intent.putExtra("name",name);
        intent.putExtra("profile",imageUrl);
        context.startActivity(intent);
    }

}
