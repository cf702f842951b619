/*
 * Fetches one kind of quest list from the server and parses the reply into QuestDataModel objects.
 * The type picks the endpoint, the stored account supplies the token, and the Retrofit wrapper's
 * Enqueue runs the call; each of its outcomes ends in one loadQuestCallbackMethod call.
 */
package com.sytavio.wayg.Util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sytavio.wayg.API.APIClient;
import com.sytavio.wayg.API.APIInterface;
import com.sytavio.wayg.API.Retrofit;
import com.sytavio.wayg.Data.AccountData.AccountDataController;
import com.sytavio.wayg.Data.QuestData.QuestDataModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/*
 * LoadQuestData
 * 종류별 퀘스트 목록을 서버에서 가져오는 클래스
 * */
public class LoadQuestData {

    private static LoadQuestData instance;

    public static LoadQuestData getInstance() {
        if (instance == null) {
            instance = new LoadQuestData();
        }

        return instance;
    }

    /**
     * lat and lng are read only for QUEST_TYPE_LOCATION, id only for the posted and solved lists
     * (QUEST_TYPE_MY_QUEST, QUEST_TYPE_SOLVED_QUEST). The stored account's token is sent so each
     * quest says whether this account solved it. Reports exactly once: true with the list, or
     * false with an empty list.
     */
    public void getQuestData(Context context, double lat, double lng, int type, String id, final callback callback) {
        APIInterface api = APIClient.getBaseClient().create(APIInterface.class);
        // An account must be stored before this is called, since its token is read here for every
        // type.
        String token = AccountDataController.getInstance().getData().getToken();
        Call<String> call;
        // Only the chosen endpoint's arguments matter: QUEST_TYPE_NEW, for example, sends the
        // token alone and ignores lat, lng and id.
        switch (type) {
            case StaticValue.QUEST_TYPE_LOCATION:
                call = api.getNearbyQuests(token, lat, lng);
                break;
            case StaticValue.QUEST_TYPE_NEW:
                call = api.getNewQuests(token);
                break;
            case StaticValue.QUEST_TYPE_MY_QUEST:
                call = api.getPostedQuests(token, id);
                break;
            case StaticValue.QUEST_TYPE_SOLVED_QUEST:
                call = api.getSolvedQuests(token, id);
                break;
            // Here the callback runs before getQuestData returns, on the caller's thread, not
            // later from Enqueue.
            default:
                // An unknown type sends nothing.
                callback.loadQuestCallbackMethod(false, new ArrayList<QuestDataModel>());
                return;
        }

        Retrofit.getInstance().Enqueue(context, call, new Retrofit.callback() {
            @Override
            public void onResponseCallback(Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<QuestDataModel> data = null;
                    try {
                        // The anonymous TypeToken subclass keeps the element type, so Gson builds
                        // QuestDataModel objects; a body that does not fit throws
                        // JsonParseException and leaves data null.
                        data = new Gson().fromJson(response.body(), new TypeToken<ArrayList<QuestDataModel>>() {
                        }.getType());
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }

                    // A reply of [] gives an empty list with true, so callers must read the
                    // boolean, not the list's size, to tell a failure from having no quests.
                    if (data != null) {
                        callback.loadQuestCallbackMethod(true, data);
                    } else {
                        // Failures hand over a new empty list, never null, so callers can loop
                        // over it without a check.
                        callback.loadQuestCallbackMethod(false, new ArrayList<QuestDataModel>());
                    }
                } else {
                    callback.loadQuestCallbackMethod(false, new ArrayList<QuestDataModel>());
                }
            }

            @Override
            public void onFailureCallback() {
                callback.loadQuestCallbackMethod(false, new ArrayList<QuestDataModel>());
            }

            @Override
            public void onNetworkDisableCallback() {
                callback.loadQuestCallbackMethod(false, new ArrayList<QuestDataModel>());
            }
        });
    }

    public interface callback {
        void loadQuestCallbackMethod(boolean success, ArrayList<QuestDataModel> data);
    }
}
