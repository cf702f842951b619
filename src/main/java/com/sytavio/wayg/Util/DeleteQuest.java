/*
 * Deletes one quest on the server through the shared APIClient and Retrofit helpers and reduces
 * every outcome to a single boolean for the caller's callback. One instance is reached through
 * getInstance.
 */
package com.sytavio.wayg.Util;

import android.content.Context;

import com.sytavio.wayg.API.APIClient;
import com.sytavio.wayg.API.APIInterface;
import com.sytavio.wayg.API.Retrofit;
import com.sytavio.wayg.Data.AccountData.AccountDataController;

import retrofit2.Call;
import retrofit2.Response;

/*
 * DeleteQuest
 * 내가 올린 퀘스트를 서버에서 삭제하는 클래스
 * */
public class DeleteQuest {

    private static DeleteQuest instance;

    public static DeleteQuest getInstance() {
        if (instance == null) {
            instance = new DeleteQuest();
        }

        return instance;
    }

    /**
     * Sent with the stored account's token; the server deletes only its author's quests. The
     * callback gets true only when the server answers successfully.
     */
    public void delete(Context context, String questId, final callback callback) {
        // The token is read from the stored account, so an account must be stored before this is
        // called.
        Call<String> call = APIClient.getBaseClient().create(APIInterface.class).deleteQuest(AccountDataController.getInstance().getData().getToken(), questId);
        Retrofit.getInstance().Enqueue(context, call, new Retrofit.callback() {
            @Override
            public void onResponseCallback(Response<String> response) {
                // Error statuses arrive here too, so a refused delete gives false through
                // isSuccessful.
                callback.deleteQuestCallbackMethod(response.isSuccessful());
            }

            @Override
            public void onFailureCallback() {
                callback.deleteQuestCallbackMethod(false);
            }

            @Override
            public void onNetworkDisableCallback() {
                // With no network the request is never sent, and the caller gets the same false as
                // for a failed request.
                callback.deleteQuestCallbackMethod(false);
            }
        });
    }

    public interface callback {
        void deleteQuestCallbackMethod(boolean result);
    }
}
