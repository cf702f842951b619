/*
 * Lets the user answer a quest by picking one of four options and submitting it. The activity
 * connects four radio buttons, a submit button and two close controls to a ChoicePresenter, which
 * loads the quest, supplies the shuffled option texts and judges the answer. Taps go to the
 * presenter, and it answers through setChoicesText, setChoices and finishActivityView. The only
 * state on the screen side is the selected index: setChoices sets it and submit hands it back.
 */
package com.sytavio.wayg.Solution.Choice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sytavio.wayg.R;
import com.sytavio.wayg.Util.ActivityManager;
import com.sytavio.wayg.Util.StaticValue;

public class ChoiceActivity extends AppCompatActivity implements ChoiceContract.View, View.OnClickListener{
    private ChoicePresenter presenter;

    private TextView submit;
    private TextView nextTime;
    private ImageView finish;
    /**
     * The buttons are looked up by position from choiceId, so button i shows entry i of the
     * presenter's shuffled list.
     */
    private RadioButton[] choice =  new RadioButton[4];
    private int[] choiceId = {R.id.solution_choice_choice1, R.id.solution_choice_choice2, R.id.solution_choice_choice3, R.id.solution_choice_choice4};

    /**
     * Holds the NOT_SELECT_BTN sentinel until the first radio tap, and submitting with it makes
     * the presenter ask for a choice instead of judging.
     */
    private int selectIndex = StaticValue.NOT_SELECT_BTN;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solution_choice); //화면 호출

        ActivityManager.getInstance().addActivity(this);

        for (int i=0; i<choice.length; i++) {//사지선답 라디오 버튼 할당
            choice[i] = findViewById(choiceId[i]);
            choice[i].setOnClickListener(this);
        }

        finish = findViewById(R.id.solution_choice_finish);
        nextTime = findViewById(R.id.solution_choice_next_time);
        submit = findViewById(R.id.solution_choice_submit);

        finish.setOnClickListener(this);
        nextTime.setOnClickListener(this);
        submit.setOnClickListener(this);

        // The view has to be attached before initialize, because initialize calls setChoicesText
        // on it straight away.
        presenter = new ChoicePresenter();
        presenter.attachView(this);

        presenter.initialize(this, getIntent());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each button sends its fixed position, 0 to 3, and the presenter echoes it back
            // through setChoices, which also stores it in selectIndex.
            case R.id.solution_choice_choice1:
                presenter.clickedRadioBtn(this, 0);
                break;
            case R.id.solution_choice_choice2:
                presenter.clickedRadioBtn(this, 1);
                break;
            case R.id.solution_choice_choice3:
                presenter.clickedRadioBtn(this, 2);
                break;
            case R.id.solution_choice_choice4:
                presenter.clickedRadioBtn(this, 3);
                break;
            // Both the close icon and the later button leave without a result.
            case R.id.solution_choice_finish:
                presenter.finishActivity(false);
                break;
            case R.id.solution_choice_next_time:
                presenter.finishActivity(false);
                break;
            case R.id.solution_choice_submit:
                presenter.submitAnswer(this, selectIndex);
                break;
        }
    }


    @Override
    public void finishActivityView(boolean result) {
        // Only a confirmed correct answer sets RESULT_OK, so in every other case the caller gets
        // the default canceled result.
        if(result) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void setChoicesText(String one, String two, String three, String four) {
        choice[0].setText(one);
        choice[1].setText(two);
        choice[2].setText(three);
        choice[3].setText(four);
    }

    @Override
    public void setChoices(int selectIndex) {
        for (int i=0; i<choice.length; i++) {
            choice[i].setChecked(false);
        }
        choice[selectIndex].setChecked(true);
        this.selectIndex = selectIndex;
    }
}
