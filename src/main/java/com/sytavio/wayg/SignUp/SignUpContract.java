/*
 * Splits sign-up into three parts: an activity-side View that changes pages or finishes, a
 * Presenter that interprets string commands and activity results, and a fragmentCallback through
 * which pages send those commands to the host.
 */
package com.sytavio.wayg.SignUp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface SignUpContract {

    interface View{
        void finishActivityView();

        void setFragment(int position);
    }

    interface fragmentCallback{
        void onCallback(String method);
    }

    interface Presenter{
        void attachView(View view);

        void handleFragmentCallback(Context context, String method);

        void finishActivity();

        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    }


}
