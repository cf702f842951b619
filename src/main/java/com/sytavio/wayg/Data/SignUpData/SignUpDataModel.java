package com.sytavio.wayg.Data.SignUpData;

import android.graphics.Bitmap;

/*
 * 회원가입시
 * 사용자에게 입력 받은 이름과 사진
 * */
public class SignUpDataModel {
    /**
     * Both stay null until the name and photo steps set them.
     */
    private String name;
    private Bitmap photo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }
}
