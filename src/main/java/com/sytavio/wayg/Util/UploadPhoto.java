/*
 * Writes a bitmap to a PNG in the app's external pictures folder, then sends that file as a
 * multipart upload with the account token. The outcome is passed to uploadCallback whether the
 * write fails, the request fails or the server answers. One shared instance comes from
 * getInstance.
 */
package com.sytavio.wayg.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.sytavio.wayg.API.APIClient;
import com.sytavio.wayg.API.APIInterface;
import com.sytavio.wayg.API.Retrofit;
import com.sytavio.wayg.Data.AccountData.AccountDataController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class UploadPhoto {

    private static UploadPhoto instance;

    public static UploadPhoto getInstance() {
        if (instance == null) {
            instance = new UploadPhoto();
        }

        return instance;
    }


    public void upload(Context context, Bitmap bitmap, final uploadCallback callback) {

        try {
            Random random = new Random();
            // The millisecond time and the random int are added as numbers before ".png" is
            // joined, so 1000 ms plus 42 gives "1042.png".
            String fileName = System.currentTimeMillis() + random.nextInt(10000) + ".png";
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath(), fileName);
            FileOutputStream stream = new FileOutputStream(file);
            // Quality 100 has no effect for lossless PNG, and the stream must be closed before the
            // request is built so the file is complete when it is read.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            APIInterface api = APIClient.getBaseClient().create(APIInterface.class);
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", fileName, RequestBody.create(MediaType.parse("image/png"), file));
            // The token is read straight from the stored account data, so that data must already
            // be present.
            Call<String> call = api.uploadPhoto(AccountDataController.getInstance().getData().getToken(), part);
            Retrofit.getInstance().Enqueue(context, call, new Retrofit.callback() {
                @Override
                public void onResponseCallback(Response<String> response) {
                    if (response.isSuccessful()) {

                        JSONObject jsonObject = JsonHelper.getInstance().getJSONObject(response.body().toString());
                        callback.uploadCallbackMethod(true, JsonHelper.getInstance().getJsonData(jsonObject, "location"));

                    } else {

                        callback.uploadCallbackMethod(false, "");

                    }
                }

                @Override
                public void onFailureCallback() {
                    callback.uploadCallbackMethod(false, "");
                }

                @Override
                public void onNetworkDisableCallback() {
                    callback.uploadCallbackMethod(false, "");
                }
            });

        } catch (IOException e) {

            // The file could not be written, so no request was sent.
            callback.uploadCallbackMethod(false, "");

        }

    }

    /**
     * isSuccess is true only for a successful HTTP reply, and then imageUrl holds the reply's
     * "location" field; on every other path it is an empty string.
     */
    public interface uploadCallback {
        void uploadCallbackMethod(boolean isSuccess, String imageUrl);
    }
}
