/*
 * MVP contract for the multiple-choice screen: the activity implements View and forwards taps to
 * Presenter, which sends the option texts, the checked index and the finish signal back.
 */
package com.sytavio.wayg.Solution.Choice;

import android.content.Context;
import android.content.Intent;

public interface ChoiceContract {
    interface Presenter {
        void attachView(View view);
        void initialize(Context context, Intent intent);

        void finishActivity(boolean mode);
        void submitAnswer(Context context, int index);

        void clickedRadioBtn(Context context, int index);
    }

    interface View {
        void finishActivityView(boolean mode);

        void setChoicesText(String one, String two, String three, String four);
        void setChoices(int index);
    }
}
