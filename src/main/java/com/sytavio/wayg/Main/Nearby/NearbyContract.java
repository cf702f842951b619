/*
 * Contract for the nearby-quests list screen: the view shows the resolved address text and
 * progress visibility, while the presenter takes the list adapter's model and view, fetches the
 * position, reloads quests and launches add-quest.
 */
package com.sytavio.wayg.Main.Nearby;

import android.content.Context;

import com.sytavio.wayg.Adapter.QuestAdapterContract;
import com.sytavio.wayg.SignUp.SignUpContract;

public interface NearbyContract {
    interface View {

        void setCurrentPosition(String positionValue);

        void setProgressbarVisibility(int visibility);
    }

    interface Presenter {
        void attachView(View view, SignUpContract.fragmentCallback callback);

        void initialize(Context context);

        void attachAdapterModel(QuestAdapterContract.Model questAdapterModel);

        void attachAdapterView(QuestAdapterContract.View questAdapterView);

        void setGps(Context context);

        void startAddQuestActivity(Context context);

        void refresh(Context context);
    }
}
