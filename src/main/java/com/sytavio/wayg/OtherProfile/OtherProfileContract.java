/*
 * Declares the two sides of the other-user profile screen. View lists the display operations that
 * the activity implements, and Presenter lists what the activity calls on OtherProfilePresenter,
 * including the two adapter hooks for the quest list.
 */
package com.sytavio.wayg.OtherProfile;

import android.content.Context;
import android.content.Intent;

import com.sytavio.wayg.Adapter.QuestAdapterContract;

public interface OtherProfileContract {

    interface View {
        void setProgressbarVisibility(boolean visibility);

        void setProfile(String imageUrl);

        void setName(String name);

        void setSolvedNum(int num);

        void setMyQuestNum(int num);

        void finishActivityView();
    }

    interface Presenter {
        void attachView(View view);

        void attachAdapterModel(QuestAdapterContract.Model adapterModel);

        void attachAdapterView(QuestAdapterContract.View adapterView);

        void initialize(Context context, Intent intent);

        void editProfile(Context context);

        void logout(Context context);

        void loadQuestData(Context context, int type);

        void finishActivity();
    }
}
