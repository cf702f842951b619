/*
 * Keeps the signed-in account in a Realm database through one shared instance. setRealm must be
 * called first, since every other method uses that Realm. setData stores an AccountDataModel, and
 * getData and setName later read and change it.
 */
package com.sytavio.wayg.Data.AccountData;

import io.realm.Realm;

public class AccountDataController {
    private static AccountDataController instance;

    private Realm realm;

    public static AccountDataController getInstance() {
        if (instance == null) {
            instance = new AccountDataController();
        }

        return instance;
    }

    public void setRealm(Realm realm){
        this.realm = realm;
    }

    public void setData(AccountDataModel dataModel){
        realm.beginTransaction();
        // deleteAll clears every object in this Realm, not just accounts, so after the commit the
        // given model is the only stored account.
        realm.deleteAll();
        realm.copyToRealm(dataModel);
        realm.commitTransaction();
    }

    public void setName(String name){
        realm.beginTransaction();
        AccountDataModel dataModel = realm.where(AccountDataModel.class).findFirst();
        dataModel.setName(name);
        realm.commitTransaction();
    }

    public AccountDataModel getData(){
        return realm.where(AccountDataModel.class).findFirst();
    }
    public void clearData()
    {
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
    }

}
