/*
 * Holds the quest logic for the multiple-choice screen. initialize fetches the quest named by the
 * intent's "id" and "type" extras, shuffles its answer together with three other choices, and
 * hands the texts to the view. submitAnswer checks the chosen text against the answer. On a match
 * it records participation asynchronously and then closes the screen with a success result.
 */
package com.sytavio.wayg.Solution.Choice;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.sytavio.wayg.Data.QuestData.QuestDataModel;
import com.sytavio.wayg.Util.LoadingProgressDialog;
import com.sytavio.wayg.Util.QuestDataHelper;
import com.sytavio.wayg.Util.StaticValue;
import com.sytavio.wayg.Util.setParticipate;

import java.util.ArrayList;
import java.util.Collections;

public class ChoicePresenter implements ChoiceContract.Presenter {
    private ChoiceContract.View view;
    private QuestDataModel data;
    /**
     * Shuffled option texts in on-screen order, where index i matches the view's radio button i.
     */
    private ArrayList<String> choices;

    @Override
    public void attachView(ChoiceContract.View view) {
        this.view = view;
    }

    @Override
    public void initialize(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        String id = intent.getStringExtra("id");
        data =  QuestDataHelper.getInstance().getData(id, type);

        // The answer is one of the four entries, so its position changes each time. For example,
        // answer "B" with choices "A", "C" and "D" might shuffle to C, B, D, A, which puts B on
        // the second button.
        choices = new ArrayList<String>();
        choices.add(data.getAnswer());
        choices.add(data.getChoices(0));
        choices.add(data.getChoices(1));
        choices.add(data.getChoices(2));
        Collections.shuffle(choices);

        view.setChoicesText(choices.get(0), choices.get(1), choices.get(2), choices.get(3));
    }

    @Override
    public void finishActivity(boolean mode) {
        view.finishActivityView(mode);
    }

    @Override
    public void submitAnswer(final Context context, int index) {
        if (index == StaticValue.NOT_SELECT_BTN) {
            Toast.makeText(context, "정답을 선택해주세요.", Toast.LENGTH_SHORT).show();
        } else {
            // Compares by text rather than position, because the shuffle moved the answer.
            final String str = choices.get(index);
            if(data.getAnswer().equals(str)) { //정답입니다.
                // The dialog stays up until the participation callback arrives and is dismissed
                // whether or not the call succeeded.
                LoadingProgressDialog.getInstance().showDefaultProgressDialog(context, "정답 조회중");

                setParticipate.getInstance().setParticipateTrue(context, data.get_id(), new setParticipate.callback() {
                    @Override
                    public void CallbackMethod(boolean result) {
                        LoadingProgressDialog.getInstance().finishProgressDialog();

                        if (result) {
                            Toast.makeText(context, "정답 입니다.", Toast.LENGTH_SHORT).show();
                            // These shared static flags are set only after a successful record,
                            // and on failure the screen stays open so the user can submit again.
                            StaticValue.REFRESH_NEARBY_DATA = true;
                            StaticValue.REFRESH_MAP_DATA = true;
                            StaticValue.REFRESH_NEW_DATA = true;
                            StaticValue.REFRESH_PROFILE_DATA = true;

                            // Closing with true makes the activity return RESULT_OK.
                            ChoicePresenter.this.finishActivity(true);
                        } else {
                            Toast.makeText(context, "잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                Toast.makeText(context, "정답이 아닙니다.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void clickedRadioBtn(Context context, int index)
        {view.setChoices(index);}
}
