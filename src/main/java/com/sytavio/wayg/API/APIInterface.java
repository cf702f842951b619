package com.sytavio.wayg.API;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/*
 * APIInterface
 * 서버 API 목록
 * Every answer is read as text; bodies are the JSON text the callers build. The account token
 * travels in the "x-access-token" header.
 * */
public interface APIInterface {

    // {"accessToken": kakao access token} -> {"token": server token}
    @POST("auth/kakao")
    Call<String> kakaoLogin(@Body String body);

    // The account behind the token: {"_id", "name", "avatar", "kakaoId", "__v"}
    @GET("accounts/me")
    Call<String> getAccount(@Header("x-access-token") String token);

    // {"exists": true|false}
    @GET("accounts/check-name")
    Call<String> checkName(@Query("name") String name);

    // {"name", "avatar"} -> the saved account
    @PUT("accounts/me")
    Call<String> enrollAccountInfo(@Header("x-access-token") String token, @Body String body);

    // Multipart field "file" -> {"location": image address}
    @Multipart
    @POST("files")
    Call<String> uploadPhoto(@Header("x-access-token") String token, @Part MultipartBody.Part file);

    // The quest fields -> the stored quest
    @POST("quests")
    Call<String> addQuest(@Header("x-access-token") String token, @Body String body);

    // Quest lists answer a JSON array of quests.
    @GET("quests/nearby")
    Call<String> getNearbyQuests(@Header("x-access-token") String token, @Query("lat") double latitude, @Query("lng") double longitude);

    @GET("quests/new")
    Call<String> getNewQuests(@Header("x-access-token") String token);

    @GET("accounts/{id}/quests")
    Call<String> getPostedQuests(@Header("x-access-token") String token, @Path("id") String id);

    @GET("accounts/{id}/solved")
    Call<String> getSolvedQuests(@Header("x-access-token") String token, @Path("id") String id);

    // Counts answer {"count": number}.
    @GET("accounts/{id}/quests/count")
    Call<String> getPostedCount(@Path("id") String id);

    @GET("accounts/{id}/solved/count")
    Call<String> getSolvedCount(@Path("id") String id);

    @DELETE("quests/{id}")
    Call<String> deleteQuest(@Header("x-access-token") String token, @Path("id") String id);

    // {"quest": quest id}
    @POST("participations")
    Call<String> setParticipations(@Header("x-access-token") String token, @Body String body);
}
