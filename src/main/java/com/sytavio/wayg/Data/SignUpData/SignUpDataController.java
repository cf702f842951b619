/*
 * Keeps one shared SignUpDataModel for the sign-up screens. getInstance creates a single
 * controller on its first call, and getData or setData read or replace the model it holds, which
 * starts as a new SignUpDataModel.
 */
package com.sytavio.wayg.Data.SignUpData;

/*
 * 회원가입시
 * 사용자에게 입력 받은 값을 저장하는 클래스
 * */
public class SignUpDataController {

    private static SignUpDataController instance = null;

    private SignUpDataModel data = new SignUpDataModel();

    public static SignUpDataController getInstance() {
        if (instance == null) {
            instance = new SignUpDataController();
        }
        return instance;
    }

    public SignUpDataModel getData() {
        return data;
    }

    public void setData(SignUpDataModel data) {
        this.data = data;
    }
}
