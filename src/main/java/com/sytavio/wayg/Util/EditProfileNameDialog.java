/*
 * Shows a dialog with a one-line field prefilled with the stored account name. Saving a non-empty
 * name sends a PUT with the name and the current avatar, using the stored token. A successful
 * answer stores the name, raises StaticValue.REFRESH_PROFILE_DATA and starts TransparencyActivity.
 * An error status shows the server's "message" as a toast. A failed request and a missing network
 * each show their own string resource.
 */
package com.sytavio.wayg.Util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.sytavio.wayg.API.APIClient;
import com.sytavio.wayg.API.APIInterface;
import com.sytavio.wayg.API.Retrofit;
import com.sytavio.wayg.Data.AccountData.AccountDataController;
import com.sytavio.wayg.R;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Edits the account name. The new name is sent to the server with the current avatar, and only a
 * successful answer changes the stored name.
 */
public class EditProfileNameDialog {

    /**
     * Used to build the dialog, show toasts and start an activity, so it must be able to show a
     * dialog; on Android that means an Activity context.
     */
    private Context context;

    public EditProfileNameDialog(Context context) {
        this.context = context;
    }

    public void showDialog() {
        final EditText name = new EditText(context);
        name.setSingleLine(true);
        name.setText(AccountDataController.getInstance().getData().getName());

        new AlertDialog.Builder(context)
                .setTitle("이름 변경")
                .setView(name)
                .setPositiveButton("저장", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // An empty name closes the dialog without sending anything.
                        String newName = name.getText().toString();
                        if (!TextUtils.isEmpty(newName)) {
                            editName(newName);
                        }
                    }
                })
                .setNegativeButton("취소", null)
                .show();
    }

    private void editName(final String newName) {
        JSONObject object = new JSONObject();
        JsonHelper.getInstance().putJSONObject(object, "name", newName);
        // The current avatar goes along so the body carries both fields the account PUT takes.
        JsonHelper.getInstance().putJSONObject(object, "avatar", AccountDataController.getInstance().getData().getAvatar());

        Call<String> call = APIClient.getBaseClient().create(APIInterface.class).enrollAccountInfo(
                AccountDataController.getInstance().getData().getToken(), object.toString());
        Retrofit.getInstance().Enqueue(context, call, new Retrofit.callback() {
            @Override
            public void onResponseCallback(Response<String> response) {
                if (response.isSuccessful()) {
                    AccountDataController.getInstance().setName(newName);
                    // The flag is set before TransparencyActivity starts, so the profile fragment
                    // sees it when it resumes.
                    StaticValue.REFRESH_PROFILE_DATA = true;
                    // Opens and closes at once, so the profile fragment resumes and reloads.
                    context.startActivity(new Intent(context, TransparencyActivity.class));
                } else {
                    // The error body is parsed as JSON, and its "message" field becomes the toast
                    // text.
                    JSONObject errorBody = JsonHelper.getInstance().getJSONObject(response.errorBody());
                    Toast.makeText(context, JsonHelper.getInstance().getJsonData(errorBody, "message"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailureCallback() {
                // The request got no answer, so the user is asked to try again later.
                Toast.makeText(context, context.getString(R.string.try_again_in_a_few_minutes), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNetworkDisableCallback() {
                // Nothing was sent because no network was connected.
                Toast.makeText(context, context.getString(R.string.check_network), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
