/*
 * Fills the profile screen from the signed-in account held in AccountDataController. Name and
 * avatar are set directly, the post and solved counts come from two LoadCountData requests, and
 * the quest list comes from LoadQuestData. The type field remembers the last requested list mode,
 * which both refresh and onQuestItemClick read. Own-quest results go into MyQuestDataController
 * and all other modes into SolvedQuestDataController, and each success replaces the adapter's
 * items from that controller. The view and the adapter must be attached before initialize or
 * loadQuestData, since their callbacks write through those fields.
 */
package com.sytavio.wayg.Main.Profile;

import android.content.Context;
import android.content.Intent;

import com.sytavio.wayg.Adapter.QuestAdapterContract;
import com.sytavio.wayg.Data.AccountData.AccountDataController;
import com.sytavio.wayg.Data.QuestData.MyQuestDataController;
import com.sytavio.wayg.Data.QuestData.QuestDataModel;
import com.sytavio.wayg.Data.QuestData.SolvedQuestDataController;
import com.sytavio.wayg.OtherProfile.OtherProfileActivity;
import com.sytavio.wayg.QuestDetail.QuestDetailActivity;
import com.sytavio.wayg.SignUp.SignUpContract;
import com.sytavio.wayg.Util.EditProfileNameDialog;
import com.sytavio.wayg.Util.LoadCountData;
import com.sytavio.wayg.Util.LoadQuestData;
import com.sytavio.wayg.Util.LogoutDialog;
import com.sytavio.wayg.Util.StaticValue;

import java.util.ArrayList;

public class ProfilePresenter implements ProfileContract.Presenter, QuestAdapterContract.OnItemClickListener {
    private ProfileContract.View view;
    private QuestAdapterContract.Model adapterModel;
    private QuestAdapterContract.View adapterView;
    private SignUpContract.fragmentCallback callback;
    /**
     * Last mode passed to loadQuestData; it is 0 until the first call, which the fragment makes
     * right after initialize.
     */
    private int type = 0;

    @Override
    public void attachView(ProfileContract.View view, SignUpContract.fragmentCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void initialize(Context context) {
        view.setName(AccountDataController.getInstance().getData().getName());
        view.setProfile(AccountDataController.getInstance().getData().getAvatar());

        // The two count requests are independent; each updates only its own number and leaves it
        // unchanged on failure.
        LoadCountData.getInstance().getCountData(context, StaticValue.COUNT_TYPE_POST, AccountDataController.getInstance().getData().get_id(), new LoadCountData.callback() {
            @Override
            public void loadCountCallbackMethod(boolean b, String result) {
                if (b) {
                    // The count arrives as text and is parsed to an int here, so "3" shows as 3.
                    view.setMyQuestNum(Integer.valueOf(result));
                }
            }
        });

        LoadCountData.getInstance().getCountData(context, StaticValue.COUNT_TYPE_SOLVED, AccountDataController.getInstance().getData().get_id(), new LoadCountData.callback() {
            @Override
            public void loadCountCallbackMethod(boolean b, String result) {
                if (b) {
                    view.setSolvedNum(Integer.valueOf(result));
                }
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
        this.adapterView.setOnClickListener(this);
    }

    @Override
    public void logout(Context context) {
        LogoutDialog dialog = new LogoutDialog(context);
        dialog.showDialog();
    }

    @Override
    public void editProfile(Context context) {
        EditProfileNameDialog dialog = new EditProfileNameDialog(context);
        dialog.showDialog();
    }

    @Override
    public void loadQuestData(Context context,int mode) {
        view.setProgressbarVisibility(true);
        // Saved before the request so that refresh and item taps use the mode just chosen.
        type = mode;
        LoadQuestData.getInstance().getQuestData(context, 0, 0, mode, AccountDataController.getInstance().getData().get_id(), new LoadQuestData.callback() {
            @Override
            public void loadQuestCallbackMethod(boolean b, ArrayList<QuestDataModel> data) {
                if (b) {
                    // Only a successful response clears the list; on failure the previous items
                    // stay, and the overlay is still hidden.
                    adapterModel.clearItem();
                    // Any mode other than QUEST_TYPE_MY_QUEST fills the solved controller, matching
                    // the "solved" tag in onQuestItemClick.
                    if (mode == StaticValue.QUEST_TYPE_MY_QUEST) {
                        // The captured mode, not the field, picks the controller, so each response
                        // is stored under the mode it was requested with.
                        MyQuestDataController.getInstance().clearData();
                        MyQuestDataController.getInstance().setData(data);
                        adapterModel.addItems(MyQuestDataController.getInstance().getData());
                    } else {
                        SolvedQuestDataController.getInstance().clearData();
                        SolvedQuestDataController.getInstance().setData(data);
                        adapterModel.addItems(SolvedQuestDataController.getInstance().getData());
                    }

                    adapterView.notifyAdapter();
                }
                view.setProgressbarVisibility(false);
            }
        });
    }

    @Override
    public void refresh(Context context) {
        if (StaticValue.REFRESH_PROFILE_DATA) {
            // Reloads the name, the avatar and both counts, then the list in the last remembered
            // mode.
            initialize(context);
            loadQuestData(context,type);
            // Cleared right after the reloads are requested, so later resumes skip them until the
            // flag is set again.
            StaticValue.REFRESH_PROFILE_DATA = false;
        }
    }

    @Override
    public void onQuestItemClick(Context context, String questId) {
        Intent intent = new Intent(context, QuestDetailActivity.class);
        intent.putExtra("id", questId);
        // The tag follows the remembered mode: own quests open as "my" and every other mode as
        // "solved", matching how loadQuestData stores them.
        if (type == StaticValue.QUEST_TYPE_MY_QUEST) {
            intent.putExtra("type", "my");
        } else {
            intent.putExtra("type", "solved");
        }
        context.startActivity(intent);
    }

    @Override
    public void onProfileClick(Context context, String id, String name, String imageUrl) {
        Intent intent = new Intent(context, OtherProfileActivity.class);
        // The tapped user's id, name and image URL are passed as extras to the other-profile
        // screen.
        intent.putExtra("id",id);
        intent.putExtra("name",name);
        intent.putExtra("profile",imageUrl);
        context.startActivity(intent);
    }

}
