/*
 * Finishes sign-up: it shows the stored name and photo, uploads the photo, registers the name and
 * uploaded image address with the server, then replaces the stored account data with the reply.
 * Input comes from the SignUpDataController singleton, and the auth token comes from
 * AccountDataController. The steps run as nested callbacks: the account request is sent only after
 * the upload succeeds. One progress dialog is opened before the upload and closed in each outcome.
 * On success the main screen opens and "finish" goes to the host callback.
 */
package com.sytavio.wayg.SignUp.Done;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sytavio.wayg.API.APIClient;
import com.sytavio.wayg.API.APIInterface;
import com.sytavio.wayg.API.Retrofit;
import com.sytavio.wayg.Data.AccountData.AccountDataController;
import com.sytavio.wayg.Data.AccountData.AccountDataModel;
import com.sytavio.wayg.Data.SignUpData.SignUpDataController;
import com.sytavio.wayg.Main.MainActivity;
import com.sytavio.wayg.R;
import com.sytavio.wayg.SignUp.SignUpContract;
import com.sytavio.wayg.Util.JsonHelper;
import com.sytavio.wayg.Util.LoadingProgressDialog;
import com.sytavio.wayg.Util.UploadPhoto;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class DonePresenter implements DoneContract.Presenter {

    private DoneContract.View view;
    private SignUpContract.fragmentCallback callback;

    @Override
    public void attachView(DoneContract.View view,SignUpContract.fragmentCallback callback) {
        this.view = view;
        this.callback = callback;

    }

    @Override
    public void initialize(Context context) {

        view.setName(SignUpDataController.getInstance().getData().getName());
        view.setPhoto(SignUpDataController.getInstance().getData().getPhoto());


    }

    @Override
    public void signUp(Context context) {


        // Opened here and dismissed in each outcome below: upload failure, request failure, no
        // network, or any server response.
        LoadingProgressDialog.getInstance().showDefaultProgressDialog(context,"회원 가입중..");

        UploadPhoto.getInstance().upload(context, SignUpDataController.getInstance().getData().getPhoto(), new UploadPhoto.uploadCallback() {
            @Override
            public void uploadCallbackMethod(boolean isUpload,String imgUri) {

                // The account request waits for the upload because its avatar field needs the
                // address imgUri that the upload returns.
                if(isUpload){

                    JSONObject jsonObject = new JSONObject();

                    JsonHelper.getInstance().putJSONObject(jsonObject,"name",SignUpDataController.getInstance().getData().getName());
                    JsonHelper.getInstance().putJSONObject(jsonObject,"avatar",imgUri);

                    // The stored token and the JSON text holding the name and avatar keys are the
                    // two arguments to enrollAccountInfo.
                    Call<String> apiCall = APIClient.getBaseClient().create(APIInterface.class).enrollAccountInfo(
                            AccountDataController.getInstance().getData().getToken(),jsonObject.toString());

                    Retrofit.getInstance().Enqueue(context, apiCall, new Retrofit.callback() {
                        @Override
                        public void onResponseCallback(Response<String> response) {

                            LoadingProgressDialog.getInstance().finishProgressDialog();

                            if(response.isSuccessful()){

                                // The token is read before setData replaces the account model,
                                // then written into the response JSON, so the AccountDataModel
                                // that Gson builds carries it.
                                String token = AccountDataController.getInstance().getData().getToken();

                                JSONObject responsejsonObject = JsonHelper.getInstance().getJSONObject(response.body().toString());

                                JsonHelper.getInstance().putJSONObject(responsejsonObject,"token",token);

                                Gson gson = new Gson();

                                // Gson maps the JSON keys onto AccountDataModel fields, and the
                                // result replaces the stored account data for later screens.
                                AccountDataController.getInstance().setData(gson.fromJson(responsejsonObject.toString(),AccountDataModel.class));

                                context.startActivity(new Intent(context, MainActivity.class));

                                // SignUpPresenter maps "finish" to finishing SignUpActivity, so
                                // the sign-up screen closes once MainActivity has been started.
                                callback.onCallback("finish");


                            }else{

                                // For an unsuccessful status, the server's message field is parsed
                                // from the error body and shown as the toast text.
                                JSONObject responsejsonObject = JsonHelper.getInstance().getJSONObject(response.errorBody());
                                Toast.makeText(context,JsonHelper.getInstance().getJsonData(responsejsonObject,"message"),Toast.LENGTH_SHORT).show();


                            }

                        }

                        @Override
                        public void onFailureCallback() {

                            Toast.makeText(context,context.getString(R.string.try_again_in_a_few_minutes),Toast.LENGTH_SHORT).show();
                            LoadingProgressDialog.getInstance().finishProgressDialog();


                        }

                        @Override
                        public void onNetworkDisableCallback() {

                            Toast.makeText(context,context.getString(R.string.check_network),Toast.LENGTH_SHORT).show();
                            LoadingProgressDialog.getInstance().finishProgressDialog();


                        }
                    });


                }else{

                    // A failed upload skips the account request; the dialog is closed and a
                    // retry-later message is shown.
                    Toast.makeText(context,context.getString(R.string.try_again_in_a_few_minutes),Toast.LENGTH_SHORT).show();
                    LoadingProgressDialog.getInstance().finishProgressDialog();

                }

            }
        });


    }
}
