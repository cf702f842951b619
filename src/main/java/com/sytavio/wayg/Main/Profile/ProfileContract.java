package com.sytavio.wayg.Main.Profile;

import android.content.Context;

import com.sytavio.wayg.Adapter.QuestAdapterContract;
import com.sytavio.wayg.SignUp.SignUpContract;

public interface ProfileContract {
    interface View {
        void setProgressbarVisibility(boolean b);

        void setProfile(String avatar);

        void setName(String name);

        void setSolvedNum(int i);

        void setMyQuestNum(int i);

    }

    interface Presenter {
        void attachView(View view, SignUpContract.fragmentCallback callback);

        void initialize(Context context);

        void attachAdapterModel(QuestAdapterContract.Model model);

        void attachAdapterView(QuestAdapterContract.View view);

        void logout(Context context);

        void editProfile(Context context);

        /**
         * type selects the list: QUEST_TYPE_SOLVED_QUEST for solved quests, QUEST_TYPE_MY_QUEST for
         * own quests. Any other value is filled into the solved list.
         */
        void loadQuestData(Context context, int type);

        void refresh(Context context);
    }

}
