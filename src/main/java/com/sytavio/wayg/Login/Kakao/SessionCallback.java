/*
 * Handles the Kakao SDK's session results and turns an opened session into an app login. When the
 * session opens, request() sends the session's access token as JSON to the kakaoLogin endpoint
 * through the Retrofit wrapper. It reads a "token" from the reply, loads the account data with it,
 * stores that data in AccountDataController and reports true to the registered kakaoCallback. Each
 * failure path reports false instead, and most also show a toast. One shared instance is used, so
 * setActivity and setCallback must be called before the session can open, because these paths use
 * both fields with no null check.
 */
package com.sytavio.wayg.Login.Kakao;

import android.app.Activity;
import android.widget.Toast;

import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.util.exception.KakaoException;
import com.sytavio.wayg.API.APIClient;
import com.sytavio.wayg.API.APIInterface;
import com.sytavio.wayg.API.Retrofit;
import com.sytavio.wayg.Data.AccountData.AccountDataController;
import com.sytavio.wayg.Data.AccountData.AccountDataModel;
import com.sytavio.wayg.R;
import com.sytavio.wayg.Util.JsonHelper;
import com.sytavio.wayg.Util.LoadAccountData;

import org.json.JSONObject;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/*
 * SessionCallback
 * 카카오 로그인 담당 클래스
 * */
public class SessionCallback implements ISessionCallback {

    /**
     * Receives true only after the account model is stored, so the receiver can read
     * AccountDataController at once. It receives false on each failure path.
     */
    private kakaoCallback callback;

    /**
     * Serves as the context for the Retrofit call, the account load, toasts and string resources.
     * Each setActivity call replaces it.
     */
    private Activity activity;

    private static SessionCallback instance = null;

    /**
     * The instance is created lazily and shared, so the callback and activity set by the most
     * recent caller apply to every later session event.
     */
    public static SessionCallback getInstance() {
        if (instance == null) {
            instance = new SessionCallback();
        }
        return instance;
    }

    // 로그인에 성공한 상태
    @Override
    public void onSessionOpened() {
        // 로그인 성공
        request();
    }

    // 로그인에 실패한 상태
    @Override
    public void onSessionOpenFailed(KakaoException exception) {
        // A failed session open is reported without a toast here. The receiver decides what to
        // show.
        callback.callbackMethod(false);
    }

    public void setCallback(kakaoCallback c) {
        callback = c;
    }

    public void setActivity(Activity a) {
        activity = a;
    }

    public void request() {
        APIInterface api = APIClient.getBaseClient().create(APIInterface.class);

        JSONObject object = new JSONObject();
        // Builds a body of the form {"accessToken": "<token>"} from the current Kakao session.
        // This only works once the session is open, which onSessionOpened guarantees.
        JsonHelper.getInstance().putJSONObject(object, "accessToken", Session.getCurrentSession().getTokenInfo().getAccessToken());
        Call<String> call = api.kakaoLogin(object.toString());
        Retrofit.getInstance().Enqueue(activity, call, new Retrofit.callback() {
            @Override
            public void onResponseCallback(Response<String> response) {
                if (response.isSuccessful()) {
                    // The success body is parsed as JSON, and its "token" field is the key used to
                    // load the account.
                    JSONObject resultObject = JsonHelper.getInstance().getJSONObject(response.body().toString());
                    final String token = JsonHelper.getInstance().getJsonData(resultObject, "token");
                    LoadAccountData.getInstance().getAccountData(activity, token, new LoadAccountData.callback() {
                        @Override
                        public void accountCallbackMethod(boolean isFinish, AccountDataModel data) {
                            if (isFinish) {
                                // The old account data is cleared before the newly loaded model is
                                // set.
                                AccountDataController.getInstance().clearData();
                                AccountDataController.getInstance().setData(data);
                                Toast.makeText(activity, "로그인 되었습니다.", Toast.LENGTH_SHORT).show();
                                // Reported only after the data is stored and the success toast has
                                // been shown.
                                callback.callbackMethod(true);
                            } else {
                                callback.callbackMethod(false);
                            }
                        }
                    });
                } else {
                    // 에러 응답 본문을 문자열로 읽는다
                    String errorString = "";
                    try {
                        // If reading the error body throws, errorString keeps its initial value
                        // and is still parsed below.
                        errorString = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    JSONObject errorBody = JsonHelper.getInstance().getJSONObject(errorString);
                    // Reports false first, then shows the server's "message" field from the error
                    // JSON as the toast text.
                    callback.callbackMethod(false);
                    Toast.makeText(activity, JsonHelper.getInstance().getJsonData(errorBody, "message"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailureCallback() {
                // Reached when the request itself fails rather than returning an HTTP response.
                // The user sees the retry-later message.
                callback.callbackMethod(false);
                Toast.makeText(activity, activity.getString(R.string.try_again_in_a_few_minutes), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNetworkDisableCallback() {
                // The wrapper reports that no network is available. The user sees the
                // check-network message.
                callback.callbackMethod(false);
                Toast.makeText(activity, activity.getString(R.string.check_network), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Carries one outcome flag: true means the account data is loaded and stored, false means any
     * failure.
     */
    public interface kakaoCallback {
        void callbackMethod(boolean isFinish);
    }
}
