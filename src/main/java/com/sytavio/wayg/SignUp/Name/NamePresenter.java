/*
 * Validates a sign-up name and asks the server through a Retrofit call whether the name is already
 * taken. When the name is free, it stores the name in the shared sign-up data and tells the host
 * to move to the photo step. Results arrive asynchronously through the Retrofit.callback passed to
 * Enqueue, and each of its three branches closes the loading dialog opened before the request.
 * attachView must run before setNextView or finishActivity, since both of them dereference the
 * view and the host callback.
 */
package com.sytavio.wayg.SignUp.Name;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.sytavio.wayg.API.APIClient;
import com.sytavio.wayg.API.APIInterface;
import com.sytavio.wayg.API.Retrofit;
import com.sytavio.wayg.Data.SignUpData.SignUpDataController;
import com.sytavio.wayg.R;
import com.sytavio.wayg.SignUp.SignUpContract;
import com.sytavio.wayg.Util.JsonHelper;
import com.sytavio.wayg.Util.LoadingProgressDialog;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class NamePresenter implements NameContract.Presenter{
    private NameContract.View view;

    private SignUpContract.fragmentCallback callback;

    @Override
    public void attachView(NameContract.View view, SignUpContract.fragmentCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void initialize(Context context) {

    }

    @Override
    public void setNextView(String _name, Context context) {
        // An empty or null name skips the request entirely, so no dialog is shown and the warning
        // is left unchanged.
        if(verifyData(_name)){
            LoadingProgressDialog.getInstance().showDefaultProgressDialog(context, "이름 중복 확인중..");

            APIInterface api = APIClient.getBaseClient().create(APIInterface.class);
            Call<String> call = api.checkName(_name);
            Retrofit.getInstance().Enqueue(context, call, new Retrofit.callback() {
                @Override
                public void onResponseCallback(Response<String> response) {
                    LoadingProgressDialog.getInstance().finishProgressDialog();
                    if(response.isSuccessful()){
                        // The success body is parsed as JSON and its "exists" field is compared as
                        // text. Only the exact string true counts as taken; any other value lets
                        // the name through.
                        JSONObject jsonObject = JsonHelper.getInstance().getJSONObject(response.body().toString());
                        String isExist = JsonHelper.getInstance().getJsonData(jsonObject, "exists");
                        if(isExist.equals("true")){
                            view.showWarning(View.VISIBLE);
                        }else{
                            // The name is written to the shared sign-up data before navigating, so
                            // the later steps can read it from there.
                            SignUpDataController.getInstance().getData().setName(_name);
                            callback.onCallback("photo");
                            view.showWarning(View.INVISIBLE);
                        }
                    }else{
                        // On a non-successful reply, the message field of the error body is shown
                        // as a toast, and the warning is left as it was.
                        JSONObject jsonObject = JsonHelper.getInstance().getJSONObject(response.errorBody());
                        String message = JsonHelper.getInstance().getJsonData(jsonObject,"message");
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailureCallback() {
                    Toast.makeText(context,context.getString(R.string.try_again_in_a_few_minutes), Toast.LENGTH_SHORT).show();
                    LoadingProgressDialog.getInstance().finishProgressDialog();
                }

                @Override
                public void onNetworkDisableCallback() {
                    Toast.makeText(context,context.getString(R.string.check_network), Toast.LENGTH_SHORT).show();
                    LoadingProgressDialog.getInstance().finishProgressDialog();
                }
            });
        }
    }
    @Override
    public void finishActivity(Context context) {
        // Closing only asks the host to handle "finish", because this presenter holds no state of
        // its own to clear.
        callback.onCallback("finish");
    }

    /**
     * Returns true for any non-empty string, including one made only of spaces; for example, " "
     * passes.
     */
    private boolean verifyData(String _name){
        if(!TextUtils.isEmpty(_name) && !_name.equals("")){
            return true;
        }else{
            return false;
        }
    }
}
