/*
 * Contract for the new-quest screen: the view only toggles a progress overlay, while the presenter
 * receives the view, the fragment callback and both adapter halves, then loads and refreshes
 * quests and opens the add-quest screen.
 */
package com.sytavio.wayg.Main.New;

import android.content.Context;

import com.sytavio.wayg.Adapter.QuestAdapterContract;
import com.sytavio.wayg.SignUp.SignUpContract;

public interface NewContract {
    interface View {
        void setProgressbarVisibility(boolean b);
    }

    interface Presenter {
        void attachView(View view, SignUpContract.fragmentCallback callback);

        void initialize(Context context);

        void attachAdapterModel(QuestAdapterContract.Model model);

        void attachAdapterView(QuestAdapterContract.View view);

        void startAddQuestActivity(Context context);

        void refresh(Context context);
    }

}
