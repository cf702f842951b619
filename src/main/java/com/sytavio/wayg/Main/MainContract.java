/*
 * Declares the main screen contracts. Fragments report strings through fragmentCallback. The
 * presenter takes the view, setup, those strings and tab choices, and the view switches pages and
 * tab highlighting by index.
 */
package com.sytavio.wayg.Main;

import android.content.Context;

/*
 * MainContract
 * Main담당 Presenter와 View의 기능이 정의된 클래스
 * */
public interface MainContract {
    interface fragmentCallback {
        void onCallback(String extra);
    }

    interface View {
        void setFragment(int position);

        void setHolderImage(int position);
    }

    interface Presenter {
        void attachView(View view);

        void initialize(Context context);

        void handleFragmentCallback(Context context, String extra);

        void setFragment(final Context context, final int position);
    }
}
