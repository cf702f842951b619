package com.sytavio.wayg.API;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * Retrofit
 * 네트워크 상태를 확인하고 요청을 보내는 클래스
 * */
public class Retrofit {

    private static Retrofit instance;

    public static Retrofit getInstance() {
        if (instance == null) {
            instance = new Retrofit();
        }

        return instance;
    }

    /**
     * Without a connected network the call is not sent and only onNetworkDisableCallback runs.
     * Otherwise every answer, error statuses included, goes to onResponseCallback, and a request
     * that got no answer goes to onFailureCallback.
     */
    public void Enqueue(Context context, Call<String> call, final callback cb) {
        if (!isNetworkConnected(context)) {
            cb.onNetworkDisableCallback();
            return;
        }

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                cb.onResponseCallback(response);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                cb.onFailureCallback();
            }
        });
    }

    // NetworkInfo is deprecated, but its replacement needs API 23 and the app runs from API 16.
    @SuppressWarnings("deprecation")
    private boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public interface callback {
        void onResponseCallback(Response<String> response);

        void onFailureCallback();

        void onNetworkDisableCallback();
    }
}
