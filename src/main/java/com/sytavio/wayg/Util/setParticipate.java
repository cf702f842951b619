/*
 * Marks the current user as taking part in a quest by sending a JSON body with the quest id and
 * the account token, then reduces the outcome to one boolean for the caller's callback. One
 * instance is shared through getInstance.
 */
package com.sytavio.wayg.Util;

import android.content.Context;

import com.sytavio.wayg.API.APIClient;
import com.sytavio.wayg.API.APIInterface;
import com.sytavio.wayg.API.Retrofit;
import com.sytavio.wayg.Data.AccountData.AccountDataController;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class setParticipate {

    private static setParticipate instance;

    public static setParticipate getInstance() {
        if (instance == null) {
            instance = new setParticipate();
        }

        return instance;
    }

    public void setParticipateTrue(Context context, String questId, final callback callback) {
        APIInterface api = APIClient.getBaseClient().create(APIInterface.class);
        // The body is built as {"quest": questId} and sent as a string rather than a typed object.
        JSONObject jsonObject = new JSONObject();
        JsonHelper.getInstance().putJSONObject(jsonObject, "quest", questId);
        Call<String> call = api.setParticipations(AccountDataController.getInstance().getData().getToken(), jsonObject.toString());
        Retrofit.getInstance().Enqueue(context, call, new Retrofit.callback() {
            @Override
            public void onResponseCallback(Response<String> response) {
                // Only a successful HTTP status counts as true; an error status, a failed call or
                // a disabled network all report false.
                if(response.isSuccessful()) {
                    callback.CallbackMethod(true);
                } else {
                    callback.CallbackMethod(false);
                }
            }

            @Override
            public void onFailureCallback() {
                callback.CallbackMethod(false);
            }

            @Override
            public void onNetworkDisableCallback() {
                callback.CallbackMethod(false);
            }
        });

    }


    public interface callback {
        void CallbackMethod(boolean isSuccess);
    }
}
