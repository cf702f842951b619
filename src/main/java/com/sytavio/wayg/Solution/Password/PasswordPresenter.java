/*
 * Keeps the digits typed on the keypad screen and judges them against the quest answer. initialize
 * loads the quest from the intent's "id" and "type" extras. setNumber grows or shrinks the digit
 * list and refreshes the dot count. submit joins exactly four digits into a string and compares it
 * with the answer, and on a match records participation asynchronously before closing with a
 * success result.
 */
package com.sytavio.wayg.Solution.Password;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.sytavio.wayg.Data.QuestData.QuestDataModel;
import com.sytavio.wayg.Util.LoadingProgressDialog;
import com.sytavio.wayg.Util.QuestDataHelper;
import com.sytavio.wayg.Util.StaticValue;
import com.sytavio.wayg.Util.setParticipate;

import java.util.ArrayList;

public class PasswordPresenter implements PasswordContract.Presenter {
    private PasswordContract.View view;
    private QuestDataModel data;
    /**
     * Entered digits in typing order, from zero to four of them. The list lasts as long as the
     * presenter, so a wrong submit does not clear it.
     */
    private ArrayList<Integer> password = new ArrayList<Integer>();

    @Override
    public void attachView(PasswordContract.View view) {
            this.view = view;
    }

    @Override
    public void initialize(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        String id = intent.getStringExtra("id");
        data =  QuestDataHelper.getInstance().getData(id, type);
    }

    @Override
    public void setNumber(Context context, int number) {
        // Cancel removes the last entered digit
        if (number == StaticValue.PASSWORD_CANCEL) {
            // Removes a digit only when one exists, so on an empty list cancel just refreshes the
            // dots. The upper bound is never reached, because add stops at four.
            if (password.size()<5 && password.size()>0) {
                password.remove(password.size()-1);
            }
        } else {
            // Digits past the fourth are ignored.
            if (password.size()<4) {
                password.add(number);
            }
        }

        // Runs after every key, so the dots follow the list even when the key changed nothing.
        view.setPoint(password.size());
    }

    @Override
    public void finishActivity(boolean result) {
        view.finishActivityView(result);
    }

    @Override
    public void submit(final Context context) {
        if(password.size()==4) {
            // Joins the digits as text so leading zeros survive. For example, [0, 4, 2, 7] becomes
            // "0427", which a numeric compare would reduce to 427.
            String passwordStr = "";
            for (int i=0; i<password.size(); i++) {
                passwordStr += String.valueOf(password.get(i));
            }

            if(data.getAnswer().equals(passwordStr)) { //정답입니다.
                LoadingProgressDialog.getInstance().showDefaultProgressDialog(context, "정답 조회중");

                setParticipate.getInstance().setParticipateTrue(context, data.get_id(), new setParticipate.callback() {
                    @Override
                    public void CallbackMethod(boolean result) {
                        // Dismissed whether or not the record succeeded, and on failure the digits
                        // stay so the user can submit again.
                        LoadingProgressDialog.getInstance().finishProgressDialog();

                        if (result) {
                            Toast.makeText(context, "정답 입니다.", Toast.LENGTH_SHORT).show();
                            StaticValue.REFRESH_NEARBY_DATA = true;
                            StaticValue.REFRESH_MAP_DATA = true;
                            StaticValue.REFRESH_NEW_DATA = true;
                            StaticValue.REFRESH_PROFILE_DATA = true;

                            // Closing with true makes the activity return RESULT_OK.
                            PasswordPresenter.this.finishActivity(true);
                        } else {
                            Toast.makeText(context, "잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                Toast.makeText(context, "정답이 아닙니다.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "비밀번호를 입력해주세요.", Toast.LENGTH_SHORT).show();
        }
    }
}
