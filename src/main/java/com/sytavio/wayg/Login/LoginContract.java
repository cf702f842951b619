/*
 * Declares the login screen contracts. The View has no methods, and the Presenter offers setup,
 * view attachment, Kakao login and showing the privacy policy.
 */
package com.sytavio.wayg.Login;

import android.app.Activity;
import android.content.Context;

/*
 * LoginContract
 * Login담당 Presenter와 View의 기능이 정의된 클래스
 * */
public interface LoginContract {

    interface View {
    }

    interface Presenter {
        void initialize();

        void attachView(View view);

        void loginKakao(Activity activity);

        void showPrivacy(Context context);
    }
}
