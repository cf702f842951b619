/*
 * Defines the view and presenter roles for the sign-up name step: the view only toggles a warning,
 * while the presenter validates names and drives navigation.
 */
package com.sytavio.wayg.SignUp.Name;

import android.content.Context;

import com.sytavio.wayg.SignUp.SignUpContract;

public interface NameContract {
    interface View{
        void showWarning(int visibility);
    }

    interface Presenter{
        void attachView(NameContract.View view, SignUpContract.fragmentCallback callback);
        void initialize(Context context);
        void setNextView(String nickname, Context context);
        void finishActivity(Context context);
    }
}
