// Stand-in for the Kakao SDK (not served here): no sign-in service; open() logs one stand-in
// account in and tells the callbacks on the main looper. Only the members this app calls.
package com.kakao.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Session {
    /** Access token of the one stand-in account; the stand-in server treats it as a Kakao account key. */
    private static final String STANDIN_ACCESS_TOKEN = "standin-kakao-account-1";

    private static Session currentSession;

    private final Set<ISessionCallback> callbacks = new LinkedHashSet<ISessionCallback>();
    private AccessToken tokenInfo = new AccessToken(null);

    private Session() {
    }

    public static synchronized Session getCurrentSession() {
        if (currentSession == null) {
            currentSession = new Session();
        }
        return currentSession;
    }

    /** Adding the same callback again has no effect: each distinct callback is told once per open. */
    public synchronized void addCallback(ISessionCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public void open(AuthType authType, Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<ISessionCallback> toCall;
                synchronized (Session.this) {
                    tokenInfo = new AccessToken(STANDIN_ACCESS_TOKEN);
                    toCall = new ArrayList<ISessionCallback>(callbacks);
                }
                for (ISessionCallback callback : toCall) {
                    callback.onSessionOpened();
                }
            }
        });
    }

    /** The stand-in never starts a login activity, so no result is ever its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public synchronized AccessToken getTokenInfo() {
        return tokenInfo;
    }

    public static final class AccessToken {
        private final String accessToken;

        AccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getAccessToken() {
            return accessToken;
        }
    }
}
