package com.sytavio.wayg.API;

import okhttp3.OkHttpClient;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/*
 * APIClient
 * 서버 주소로 Retrofit 객체를 만드는 클래스
 * */
public class APIClient {

    // One client is shared so every Retrofit object uses the same connection pool and threads.
    private static final OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * The server address is the "wayg.server" system property, read on every call, so tests can
     * point it at their own server. Bodies travel as plain text (Call<String>).
     */
    public static retrofit2.Retrofit getBaseClient() {
        return new retrofit2.Retrofit.Builder()
                .baseUrl(System.getProperty("wayg.server", "http://localhost:8080/"))
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
    }
}
