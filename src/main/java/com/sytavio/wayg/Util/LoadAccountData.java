/*
 * Asks the server for the account that belongs to a token and turns the JSON reply into an
 * AccountDataModel. The request is built from APIClient and APIInterface and run by the Retrofit
 * wrapper's Enqueue, whose three outcomes (an answer, a failure, no network) all end in the single
 * accountCallbackMethod call of the caller's callback.
 */
package com.sytavio.wayg.Util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sytavio.wayg.API.APIClient;
import com.sytavio.wayg.API.APIInterface;
import com.sytavio.wayg.API.Retrofit;
import com.sytavio.wayg.Data.AccountData.AccountDataModel;

import retrofit2.Call;
import retrofit2.Response;

/*
 * LoadAccountData
 * 토큰으로 서버에서 계정 정보를 가져오는 클래스
 * */
public class LoadAccountData {

    private static LoadAccountData instance;

    /**
     * Made on first use and shared afterwards; it holds no state of its own, so every caller gets
     * the same object.
     */
    public static LoadAccountData getInstance() {
        if (instance == null) {
            instance = new LoadAccountData();
        }

        return instance;
    }

    /**
     * Reports exactly once: true with the account, carrying the given token, or false with null.
     * Nothing is stored here; the caller decides what to keep.
     */
    public void getAccountData(Context context, final String token, final callback callback) {
        // The call is only built here; Enqueue runs it and calls back later.
        Call<String> call = APIClient.getBaseClient().create(APIInterface.class).getAccount(token);
        Retrofit.getInstance().Enqueue(context, call, new Retrofit.callback() {
            @Override
            public void onResponseCallback(Response<String> response) {
                if (response.isSuccessful()) {
                    AccountDataModel data = null;
                    try {
                        // Gson gives null for an empty body and throws JsonParseException for text
                        // that does not fit the model; both end as a false report below.
                        data = new Gson().fromJson(response.body(), AccountDataModel.class);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }

                    if (data != null) {
                        data.setToken(token);
                        callback.accountCallbackMethod(true, data);
                    } else {
                        callback.accountCallbackMethod(false, null);
                    }
                } else {
                    callback.accountCallbackMethod(false, null);
                }
            }

            // Failure and a missing network report the same way, so the caller cannot tell them
            // apart.
            @Override
            public void onFailureCallback() {
                callback.accountCallbackMethod(false, null);
            }

            @Override
            public void onNetworkDisableCallback() {
                callback.accountCallbackMethod(false, null);
            }
        });
    }

    public interface callback {
        void accountCallbackMethod(boolean isFinish, AccountDataModel data);
    }
}
