package com.sytavio.wayg;

import android.app.Application;

import com.kakao.auth.KakaoSDK;
import com.sytavio.wayg.Data.AccountData.AccountDataController;

import io.realm.Realm;

/*
 * 앱 시작 시
 * Realm 과 Kakao SDK 를 준비하는 클래스
 * */
public class GlobalApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
        AccountDataController.getInstance().setRealm(Realm.getDefaultInstance());
        KakaoSDK.init(this);
    }
}
