// Stand-in for the Kakao SDK (not served here): keeps the application context; only the members this app calls.
package com.kakao.auth;

import android.content.Context;

public final class KakaoSDK {
    private static Context applicationContext;

    private KakaoSDK() {
    }

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    static synchronized Context getApplicationContext() {
        return applicationContext;
    }
}
