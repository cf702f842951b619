/*
 * A Realm-persisted account record with six string fields, each read and written through a plain
 * getter and setter; AccountDataController stores it and reads it back.
 */
package com.sytavio.wayg.Data.AccountData;

import io.realm.RealmObject;

/**
 * Extending RealmObject lets Realm store these fields; an instance returned from a Realm query
 * must be changed inside a write transaction, as AccountDataController.setName does.
 */
public class AccountDataModel extends RealmObject {
    private String name;
    private String avatar;
    private String kakaoId;
    private String token;
    private String _id;
    private String __v;

    public String getAvatar(){
        return this.avatar;
    }

    public void setAvatar(String avatar){
        this.avatar = avatar;
    }

    public String getToken(){
        return this.token;
    }

    public void setToken(String token){
        this.token = token;
    }

    public String get_id(){
        return this._id;
    }

    public void set_id(String _id){
        this._id = _id;
    }

    public String getKakaoId(){
        return this.kakaoId;
    }

    public void setKakaoId(String kakaoId){
        this.kakaoId = kakaoId;
    }

    public String getName(){
        return this.name;
    }

    public void setName(String name){
        this.name = name;
    }

    public String get__v(){
        return this.__v;
    }

    public void set__v(String __v){
        this.__v = __v;
    }
}
