/*
 * MVP contract for the keypad screen: the activity forwards digits, cancel, submit and close to
 * Presenter, which sends the digit count and the finish signal back to View.
 */
package com.sytavio.wayg.Solution.Password;

import android.content.Context;
import android.content.Intent;

public interface PasswordContract {
    interface Presenter {
        void attachView(View view);
        void initialize(Context context, Intent intent);

        void setNumber(Context context, int number);
        void finishActivity(boolean mode);
        void submit(Context context);
    }

    interface View {
        void setPoint(int number);
        void finishActivityView(boolean mode);
    }
}
