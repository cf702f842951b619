/*
 * Defines the answer screen's view, which only closes itself, and its presenter, which loads quest
 * data and checks answers.
 */
package com.sytavio.wayg.Solution.Answer;

import android.content.Context;
import android.content.Intent;

public interface AnswerContract {
    interface View{
        void finishActivityView(boolean isSucc);
    }

    interface Presenter{
        void attachView(View view);
        void initialize(Context context, Intent intent);
        void finishActivity(boolean isSucc);
        void submitAnswer(Context context, String answerString);

    }
}
