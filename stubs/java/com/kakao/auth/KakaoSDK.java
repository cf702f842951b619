// Stand-in for the Kakao SDK (not served here): the set-up call the app makes at start; the stand-in
// session needs nothing from it. Only the members this app calls.
package com.kakao.auth;

import android.content.Context;

public final class KakaoSDK {

    private KakaoSDK() {
    }

    public static void init(Context context) {
    }
}
