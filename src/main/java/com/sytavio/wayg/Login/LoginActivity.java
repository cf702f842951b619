/*
 * Shows the entry screen with two tappable texts and passes each tap to LoginPresenter. One starts
 * the Kakao login and the other opens the privacy policy. onActivityResult passes results back to
 * the Kakao session, so a login the SDK started in another activity can finish and reach
 * SessionCallback.
 */
package com.sytavio.wayg.Login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.kakao.auth.Session;
import com.sytavio.wayg.R;

/*
 * wayg 입장 화면
 * Kakao Login 담당 액티비티
 *
 * * 기능
 * - wayg 개인 정보 처리방침 보여주기
 * - 카카오로 로그인
 * */
public class LoginActivity extends AppCompatActivity implements LoginContract.View, View.OnClickListener {

    private LoginPresenter presenter;

    private TextView login, privacy;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Kakao session returns true when the result belongs to its login flow. Without this,
        // the SDK's login screen could not report back. Any other result is already passed to the
        // superclass above.
        if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        login = findViewById(R.id.login_login);
        privacy = findViewById(R.id.login_privacy);
        login.setOnClickListener(this);
        privacy.setOnClickListener(this);

        // The view is attached before initialize, following the presenter contract.
        // LoginPresenter's initialize has an empty body.
        presenter = new LoginPresenter();
        presenter.attachView(this);
        presenter.initialize();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_login:
                // Passes this activity so the presenter can show the dialog, open the session and
                // start the next screen.
                presenter.loginKakao(LoginActivity.this);
                break;
            case R.id.login_privacy:
                presenter.showPrivacy(LoginActivity.this);
                break;
            default:
                break;
        }
    }
}
