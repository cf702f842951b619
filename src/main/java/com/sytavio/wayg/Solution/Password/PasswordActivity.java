/*
 * Lets the user solve a quest by entering a four-digit code on an on-screen keypad. Ten digit keys
 * and a cancel key send values to PasswordPresenter, which keeps the digits and reports how many
 * there are. setPoint then shows that many of the four indicator dots. Submit asks the presenter
 * to judge the code, and the presenter closes the screen through finishActivityView, with a
 * success result only after a correct code has been recorded.
 */
package com.sytavio.wayg.Solution.Password;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytavio.wayg.R;
import com.sytavio.wayg.Util.ActivityManager;
import com.sytavio.wayg.Util.StaticValue;

public class PasswordActivity extends AppCompatActivity implements PasswordContract.View, View.OnClickListener {
    private PasswordPresenter presenter;

    /**
     * Entry i of numberId is the key for digit i, so the array index equals the digit that key
     * enters.
     */
    private TextView[] number = new TextView[10];
    private int[] numberId = {R.id.solution_password_0, R.id.solution_password_1, R.id.solution_password_2, R.id.solution_password_3,
        R.id.solution_password_4, R.id.solution_password_5, R.id.solution_password_6, R.id.solution_password_7, R.id.solution_password_8, R.id.solution_password_9};

    /**
     * Four dots, one for each digit the code can hold.
     */
    private ImageView[] point = new ImageView[4];
    private int[] pointId = {R.id.solution_password_point1, R.id.solution_password_point2, R.id.solution_password_point3, R.id.solution_password_point4};

    private RelativeLayout cancel;
    private TextView submit;
    private TextView nextTime;
    private ImageView finish;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solution_password);

        ActivityManager.getInstance().addActivity(this);

        for (int i=0; i<number.length; i++) {
            number[i] = findViewById(numberId[i]);
            number[i].setOnClickListener(this);
        }

        for (int i=0; i<point.length; i++) {
            point[i] = findViewById(pointId[i]);
        }

        cancel = findViewById(R.id.solution_password_cancel);
        cancel.setOnClickListener(this);
        finish = findViewById(R.id.solution_password_finish);
        finish.setOnClickListener(this);
        nextTime = findViewById(R.id.solution_password_next_time);
        nextTime.setOnClickListener(this);
        submit = findViewById(R.id.solution_password_submit);
        submit.setOnClickListener(this);

        // attachView must run before any tap, because every setNumber call ends by calling
        // setPoint on the view.
        presenter =  new PasswordPresenter();
        presenter.attachView(this);

        presenter.initialize(this, getIntent());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each key passes only its own digit, and the presenter decides whether it is kept,
            // capping the code at four digits.
            case R.id.solution_password_0:
                presenter.setNumber(this, 0);
                break;
            case R.id.solution_password_1:
                presenter.setNumber(this, 1);
                break;
            case R.id.solution_password_2:
                presenter.setNumber(this, 2);
                break;
            case R.id.solution_password_3:
                presenter.setNumber(this, 3);
                break;
            case R.id.solution_password_4:
                presenter.setNumber(this, 4);
                break;
            case R.id.solution_password_5:
                presenter.setNumber(this, 5);
                break;
            case R.id.solution_password_6:
                presenter.setNumber(this, 6);
                break;
            case R.id.solution_password_7:
                presenter.setNumber(this, 7);
                break;
            case R.id.solution_password_8:
                presenter.setNumber(this, 8);
                break;
            case R.id.solution_password_9:
                presenter.setNumber(this, 9);
                break;
            // Cancel goes through the same setNumber path, using the PASSWORD_CANCEL sentinel in
            // place of a digit.
            case R.id.solution_password_cancel:
                presenter.setNumber(this, StaticValue.PASSWORD_CANCEL);
                break;

            // Both the close icon and the later button leave without a result.
            case R.id.solution_password_finish:
                presenter.finishActivity(false);
                break;
            case R.id.solution_password_next_time:
                presenter.finishActivity(false);
                break;
            case R.id.solution_password_submit:
                presenter.submit(this);
                break;
        }
    }

    @Override
    public void setPoint(int number) {
        // Hides every dot first, then shows the first number of them. For example, three digits
        // show dots one to three and hide dot four.
        for (int i=0; i<point.length; i++) {
            point[i].setVisibility(View.INVISIBLE);
        }

        for (int i=0; i<number; i++) {
            point[i].setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finishActivityView(boolean result) {
        // Only a confirmed correct code sets RESULT_OK, so otherwise the caller gets the default
        // canceled result.
        if(result) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            finish();
        }
    }
}
