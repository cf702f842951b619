package com.sytavio.wayg.Util;

import android.content.Context;

import com.sytavio.wayg.API.APIClient;
import com.sytavio.wayg.API.APIInterface;
import com.sytavio.wayg.API.Retrofit;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/*
 * LoadCountData
 * 사용자가 올린 퀘스트 수와 푼 퀘스트 수를 가져오는 클래스
 * */
public class LoadCountData {

    private static LoadCountData instance;

    public static LoadCountData getInstance() {
        if (instance == null) {
            instance = new LoadCountData();
        }

        return instance;
    }

    /**
     * COUNT_TYPE_POST counts the quests user id posted, COUNT_TYPE_SOLVED the ones it solved.
     * Reports exactly once: true with the count as decimal text, or false with "".
     */
    public void getCountData(Context context, int type, String id, final callback callback) {
        APIInterface api = APIClient.getBaseClient().create(APIInterface.class);
        Call<String> call;
        if (type == StaticValue.COUNT_TYPE_POST) {
            call = api.getPostedCount(id);
        } else if (type == StaticValue.COUNT_TYPE_SOLVED) {
            call = api.getSolvedCount(id);
        } else {
            // An unknown type sends nothing.
            callback.loadCountCallbackMethod(false, "");
            return;
        }

        Retrofit.getInstance().Enqueue(context, call, new Retrofit.callback() {
            @Override
            public void onResponseCallback(Response<String> response) {
                if (response.isSuccessful()) {
                    JSONObject jsonObject = JsonHelper.getInstance().getJSONObject(response.body());
                    String count = JsonHelper.getInstance().getJsonData(jsonObject, "count");
                    // Callers turn the text into an int, so only plain decimal digits count as
                    // success.
                    if (count.matches("[0-9]+")) {
                        callback.loadCountCallbackMethod(true, count);
                    } else {
                        callback.loadCountCallbackMethod(false, "");
                    }
                } else {
                    callback.loadCountCallbackMethod(false, "");
                }
            }

            @Override
            public void onFailureCallback() {
                callback.loadCountCallbackMethod(false, "");
            }

            @Override
            public void onNetworkDisableCallback() {
                callback.loadCountCallbackMethod(false, "");
            }
        });
    }

    public interface callback {
        void loadCountCallbackMethod(boolean success, String count);
    }
}
