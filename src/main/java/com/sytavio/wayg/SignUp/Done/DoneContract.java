/*
 * Defines the final sign-up step. The presenter pushes the stored name and photo into the view,
 * sends the sign-up request, and reports back through a fragment callback.
 */
package com.sytavio.wayg.SignUp.Done;

import android.content.Context;
import android.graphics.Bitmap;

import com.sytavio.wayg.SignUp.SignUpContract;

public interface DoneContract {

    interface View{

        void setName(String name);

        void setPhoto(Bitmap bitmap);
    }

    interface Presenter{

        void attachView(View view, SignUpContract.fragmentCallback callback);

        void initialize(Context context);

        void signUp(Context context);

    }


}
