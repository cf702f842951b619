/*
 * Drives the other-user profile screen. initialize reads the user's id, name and avatar from the
 * launching Intent, shows them, and requests the post and solved counts. loadQuestData fetches a
 * quest list for that id, caches it in a singleton data controller and refills the shared adapter.
 * A tapped item opens QuestDetailActivity with a mode string chosen from the last requested type.
 * The attach methods must run first, since these paths write through the view and adapter fields.
 */
package com.sytavio.wayg.OtherProfile;

import android.content.Context;
import android.content.Intent;

import com.sytavio.wayg.Adapter.QuestAdapterContract;
import com.sytavio.wayg.Data.QuestData.OtherQuestDataController;
import com.sytavio.wayg.Data.QuestData.OtherSolvedQuestDataController;
import com.sytavio.wayg.Data.QuestData.QuestDataModel;
import com.sytavio.wayg.QuestDetail.QuestDetailActivity;
import com.sytavio.wayg.Util.LoadCountData;
import com.sytavio.wayg.Util.LoadQuestData;
import com.sytavio.wayg.Util.StaticValue;

import java.util.ArrayList;

public class OtherProfilePresenter implements OtherProfileContract.Presenter, QuestAdapterContract.OnItemClickListener {

    private OtherProfileContract.View view;
    private QuestAdapterContract.Model adapterModel;
    private QuestAdapterContract.View adapterView;

    private String id;
    private String name;
    private String profile;

    /**
     * Last type passed to loadQuestData; onQuestItemClick reads it to pick the detail mode.
     */
    private int type = 0;

    @Override
    public void attachView(OtherProfileContract.View view) {
        this.view = view;
    }

    @Override
    public void initialize(final Context context, Intent intent) {
        id = intent.getStringExtra("id");
        name = intent.getStringExtra("name");
        profile = intent.getStringExtra("profile");

        view.setName(name);
        view.setProfile(profile);

        // The two count requests are independent: each callback updates only its own counter, and
        // a failed request leaves that counter's previous text.
        LoadCountData.getInstance().getCountData(context, StaticValue.COUNT_TYPE_POST, id, new LoadCountData.callback() {
            @Override
            public void loadCountCallbackMethod(boolean result, String num) {
                if(result) {
                    // num must be a decimal integer string; otherwise Integer.valueOf throws
                    // NumberFormatException.
                    view.setMyQuestNum(Integer.valueOf(num));
                }
            }
        });

        LoadCountData.getInstance().getCountData(context, StaticValue.COUNT_TYPE_SOLVED, id, new LoadCountData.callback() {
            @Override
            public void loadCountCallbackMethod(boolean result, String num) {
                if(result) {
                    view.setSolvedNum(Integer.valueOf(num));
                }
            }
        });
    }

    @Override
    public void attachAdapterModel(QuestAdapterContract.Model adapterModel) {
        this.adapterModel = adapterModel;
    }

    @Override
    public void attachAdapterView(QuestAdapterContract.View adapterView) {
        this.adapterView = adapterView;
        // Registering here is how item taps on the list reach onQuestItemClick.
        this.adapterView.setOnClickListener(this);
    }

    @Override
    public void editProfile(Context context) {

    }

    @Override
    public void logout(Context context) {

    }

    @Override
    public void loadQuestData(final Context context, final int type) {
        view.setProgressbarVisibility(true);
        this.type = type;

        LoadQuestData.getInstance().getQuestData(context, 0.0, 0.0, type, id, new LoadQuestData.callback() {
            @Override
            public void loadQuestCallbackMethod(boolean result, ArrayList<QuestDataModel> data) {
                if(result) {
                    adapterModel.clearItem();

                    // Only QUEST_TYPE_OTHER_QUEST goes to OtherQuestDataController; every other
                    // type, including QUEST_TYPE_MY_QUEST, goes to OtherSolvedQuestDataController.
                    if(type == StaticValue.QUEST_TYPE_OTHER_QUEST) {
                        OtherQuestDataController.getInstance().clearData();
                        OtherQuestDataController.getInstance().setData(data);
                        adapterModel.addItems(OtherQuestDataController.getInstance().getData());
                    } else {
                        OtherSolvedQuestDataController.getInstance().clearData();
                        OtherSolvedQuestDataController.getInstance().setData(data);
                        adapterModel.addItems(OtherSolvedQuestDataController.getInstance().getData());
                    }

                    adapterView.notifyAdapter();
                }
                // The overlay is hidden whether or not the request succeeded; on failure the
                // adapter keeps its previous items.
                view.setProgressbarVisibility(false);
            }
        });

    }

    @Override
    public void onQuestItemClick(Context context, String id) {
        Intent intent = new Intent(context, QuestDetailActivity.class);
        intent.putExtra("id", id);

        // The same rule as loadQuestData: "other" only for QUEST_TYPE_OTHER_QUEST, otherwise
        // "other_solved". QuestDetailPresenter passes this string together with the id to
        // QuestDataHelper.
        if(type == StaticValue.QUEST_TYPE_OTHER_QUEST) {
            intent.putExtra("type", "other");
        } else {
            intent.putExtra("type", "other_solved");
        }

        context.startActivity(intent);
    }

    @Override
    public void onProfileClick(Context context, String id, String name, String imageUrl) {

    }

    @Override
    public void finishActivity() {
        view.finishActivityView();
    }
}
