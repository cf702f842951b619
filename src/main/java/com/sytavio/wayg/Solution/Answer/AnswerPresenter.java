/*
 * Checks a typed answer against the quest that QuestDataHelper loads using the launching intent's
 * "id" and "type". On a match, it marks the quest as participated through setParticipate. A
 * successful mark raises four refresh flags in StaticValue and then closes the view with a success
 * result. initialize must run before submitAnswer, because submitAnswer reads the loaded data.
 */
package com.sytavio.wayg.Solution.Answer;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.sytavio.wayg.Data.QuestData.QuestDataModel;
import com.sytavio.wayg.Util.LoadingProgressDialog;
import com.sytavio.wayg.Util.QuestDataHelper;
import com.sytavio.wayg.Util.StaticValue;
import com.sytavio.wayg.Util.setParticipate;

public class AnswerPresenter implements AnswerContract.Presenter{
    private AnswerContract.View view;
    private QuestDataModel data;

    @Override
    public void attachView(AnswerContract.View view) {
        this.view = view;
    }

    @Override
    public void initialize(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        String id = intent.getStringExtra("id");
        data = QuestDataHelper.getInstance().getData(id, type);
    }

    @Override
    public void finishActivity(boolean isSucc) {
        view.finishActivityView(isSucc);
    }

    @Override
    public void submitAnswer(Context context, String answerString) {
        // The comparison is exact and case-sensitive: with a stored answer "Apple", both "apple"
        // and "Apple " are rejected with a toast, and no request is made.
        if(TextUtils.isEmpty(answerString) || answerString.equals("") || !data.getAnswer().equals(answerString)){
            Toast.makeText(context, "정답이 아닙니다.", Toast.LENGTH_SHORT).show();
        }else{
            LoadingProgressDialog.getInstance().showDefaultProgressDialog(context, "정답 조회중");
            setParticipate.getInstance().setParticipateTrue(context, data.get_id(), new setParticipate.callback() {
                @Override
                public void CallbackMethod(boolean isSucc) {
                    // The dialog closes on both outcomes, and a failure keeps the screen open so
                    // the user can submit again.
                    LoadingProgressDialog.getInstance().finishProgressDialog();
                    if(isSucc){
                        Toast.makeText(context, "정답 입니다.", Toast.LENGTH_SHORT).show();
                        StaticValue.REFRESH_NEARBY_DATA = true;
                        StaticValue.REFRESH_MAP_DATA = true;
                        StaticValue.REFRESH_NEW_DATA = true;
                        StaticValue.REFRESH_PROFILE_DATA = true;
                        AnswerPresenter.this.finishActivity(true);
                    }else{
                        Toast.makeText(context, "잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
