/*
 * Runs the login flow for LoginActivity. loginKakao shows a progress dialog, gives the shared
 * SessionCallback this activity and a result handler, registers it with the Kakao session and
 * opens that session. On the result, the dialog is closed and the user is sent to sign-up or the
 * main screen. showPrivacy opens the policy page in a Custom Tab.
 */
package com.sytavio.wayg.Login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.widget.Toast;

import com.kakao.auth.AuthType;
import com.kakao.auth.Session;
import com.sytavio.wayg.Data.AccountData.AccountDataController;
import com.sytavio.wayg.Login.Kakao.SessionCallback;
import com.sytavio.wayg.Main.MainActivity;
import com.sytavio.wayg.R;
import com.sytavio.wayg.SignUp.SignUpActivity;
import com.sytavio.wayg.Util.LoadingProgressDialog;

public class LoginPresenter implements LoginContract.Presenter {

    private LoginContract.View view;


    @Override
    public void initialize() {
    }

    @Override
    public void attachView(LoginContract.View view) {
        this.view = view;
    }

    @Override
    public void loginKakao(final Activity activity) {
        LoadingProgressDialog.getInstance().showDefaultProgressDialog(activity, "로그인 중..");
        Session session = Session.getCurrentSession();
        SessionCallback.getInstance().setActivity(activity);
        // The handler is replaced on each login tap, so only the latest tap's activity receives
        // the result.
        SessionCallback.getInstance().setCallback(new SessionCallback.kakaoCallback() {
            @Override
            public void callbackMethod(boolean isFinish) {
                if (isFinish) {
                    LoadingProgressDialog.getInstance().finishProgressDialog();
                    // This reads the account that SessionCallback stored just before reporting
                    // true. A name containing "user_", such as "user_1024", leads to
                    // SignUpActivity, while a name like "traveler" leads to MainActivity.
                    if (AccountDataController.getInstance().getData().getName().contains("user_")) {
                        activity.startActivity(new Intent(activity, SignUpActivity.class));
                    } else {
                        activity.startActivity(new Intent(activity, MainActivity.class));
                        Toast.makeText(activity, "로그인 되었습니다.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    LoadingProgressDialog.getInstance().finishProgressDialog();
                    // Every false result shows the check-network text, whatever the cause.
                    // SessionCallback may already have shown its own toast as well.
                    Toast.makeText(activity, R.string.check_network, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The callback is registered before open() so the session's opened or failed event reaches
        // it.
        session.addCallback(SessionCallback.getInstance());
        // Starts the Kakao login with AuthType.KAKAO_LOGIN_ALL. The result returns through
        // LoginActivity.onActivityResult.
        session.open(AuthType.KAKAO_LOGIN_ALL, activity);
    }

    @Override
    public void showPrivacy(Context context) {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.launchUrl(context, Uri.parse("https://docs.example/privacy-policy"));
    }
}
