/*
 * Shows a screen where the user types an answer to a quest. It registers itself with
 * ActivityManager and hands the launching intent to an AnswerPresenter. The close button and the
 * later button both end the screen without a result, while submit passes the typed text to the
 * presenter. The presenter calls finishActivityView back, and only a true value sets RESULT_OK for
 * the caller.
 */
package com.sytavio.wayg.Solution.Answer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavio.wayg.R;
import com.sytavio.wayg.Util.ActivityManager;

public class AnswerActivity extends AppCompatActivity implements AnswerContract.View, android.view.View.OnClickListener{
    private ImageView finish;
    private EditText answer;
    private TextView nextTime;
    private TextView submit;

    private AnswerPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solution_answer);
        ActivityManager.getInstance().addActivity(this);
        finish = findViewById(R.id.solution_answer_finish);
        answer = findViewById(R.id.solution_answer_answer);
        submit = findViewById(R.id.solution_answer_submit);
        nextTime = findViewById(R.id.solution_answer_next_time);

        finish.setOnClickListener(this);
        nextTime.setOnClickListener(this);
        submit.setOnClickListener(this);

        presenter = new AnswerPresenter();
        presenter.attachView(this);
        // The intent's "type" and "id" extras select which quest's data the presenter checks
        // answers against.
        presenter.initialize(this,getIntent());
    }

    @Override
    public void finishActivityView(boolean isSucc) {
        if(isSucc){
            // An empty Intent is attached only to carry RESULT_OK. On false, the result stays at
            // the default, which the caller sees as canceled.
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }else{
            finish();
        }
    }

    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()){
            case R.id.solution_answer_finish:
                presenter.finishActivity(false);
                break;
            case R.id.solution_answer_next_time:
                presenter.finishActivity(false);
                break;
            case R.id.solution_answer_submit:
                presenter.submitAnswer(this, answer.getText().toString());
        }
    }
}
