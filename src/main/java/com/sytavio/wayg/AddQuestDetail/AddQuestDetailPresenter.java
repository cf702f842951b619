/*
 * Drives the add-quest screen: it reads the chosen location from the launching intent,
 * reverse-geocodes it into an address, handles the camera, album and crop results that yield a
 * cover bitmap, and validates and posts the quest. Posting is a chain of callbacks. The bitmap is
 * uploaded first, its returned URL goes into a JSON body with the other fields, and only a
 * successful server answer updates the local quest lists, sets refresh flags and closes the
 * screen. The location, address and bitmap are kept in fields between these calls, so initialize
 * and a completed crop must come before post.
 */
package com.sytavio.wayg.AddQuestDetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sytavio.wayg.API.APIClient;
import com.sytavio.wayg.API.APIInterface;
import com.sytavio.wayg.API.Retrofit;
import com.sytavio.wayg.Data.AccountData.AccountDataController;
import com.sytavio.wayg.Data.QuestData.MapQuestDataController;
import com.sytavio.wayg.Data.QuestData.NearByQuestDataController;
import com.sytavio.wayg.Data.QuestData.NewQuestDataController;
import com.sytavio.wayg.Data.QuestData.QuestDataModel;
import com.sytavio.wayg.Data.QuestTypeData.QuestTypeDataController;
import com.sytavio.wayg.Util.JsonHelper;
import com.sytavio.wayg.Util.LoadingProgressDialog;
import com.sytavio.wayg.Util.PhotoManager;
import com.sytavio.wayg.Util.StaticValue;
import com.sytavio.wayg.Util.UploadPhoto;
import com.yalantis.ucrop.UCrop;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class AddQuestDetailPresenter implements AddQuestDetailContract.Presenter {
    /**
     * Set by attachView; the other methods report through it, so it must be attached first.
     */
    private AddQuestDetailContract.View view;

    /**
     * Stays empty unless geocoding returns a result, and is sent as-is in the posted quest.
     */
    private String address = "";
    private double lat, lon;
    /**
     * Cropped cover image; verifyData refuses to post while it is null, and post uploads it.
     */
    private Bitmap bitmap;
    @Override
    public void attachView(AddQuestDetailContract.View view) {
        this.view = view;
    }

    @Override
    public void initialize(Context context, Intent intent) {
        // Missing extras fall back to 0 for both coordinates.
        lat = intent.getDoubleExtra("latitude", 0);
        lon = intent.getDoubleExtra("longitude", 0);
        view.setMapView(lat, lon);
        // The spinner gets the client-side type labels; post later maps the chosen label back with
        // convertClientToServer.
        view.setType(QuestTypeDataController.getInstance().getClientValue());
        setAddress(context);
    }

    private void setAddress(Context context) {
        Geocoder geocoder = new Geocoder(context);
        List<Address> list = null;
        try {
            // Asks for at most one address; on IOException the list stays null and the address
            // view is left untouched.
            list = geocoder.getFromLocation(lat, lon, 1) ;
        } catch (IOException	e)	{	//network	문제
            e.printStackTrace();
        }
        if(list != null){
            if(list.size() == 0)
                view.setAddress("");
            else       {
                // Takes the first address line of the first result and removes the literal country
                // name from it, keeping the rest in the field and on screen.
                address = list.get(0).getAddressLine(0).replace("대한민국", "");
                view.setAddress(address);

            }
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
        // Only RESULT_OK results are dispatched by request code; a crop error only shows a toast,
        // and any other result is ignored.
        if(resultCode == Activity.RESULT_OK) {
            // 0: camera, 1: album
            if (requestCode == 0) {
                // The camera image is taken from the URI held by PhotoManager, not from data; if
                // that URI is null, the user is asked to retry.
                if (PhotoManager.getInstance().getImageCaptureUri() != null) {
                    PhotoManager.getInstance().startCropActivity(activity, PhotoManager.getInstance().getImageCaptureUri());
                } else {
                    Toast.makeText(activity, "잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 1) {
                // An album pick delivers the image URI in data, which is then handed to the crop
                // step.
                if (data.getData() != null) {
                    PhotoManager.getInstance().startCropActivity(activity, data.getData());
                } else {
                    Toast.makeText(activity, "잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                // The finished crop is decoded into the bitmap field and shown.
                setPhoto(activity, data);
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(activity, "잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void pickFromAlbum(Activity activity) {
        PhotoManager.getInstance().pickFromAlbum(activity);

    }

    @Override
    public void finishActivity() {
        // Cancelling closes the screen without a result.
        view.finishActivityView(false);
    }

    @Override
    public void post(Context context, String title, String contents, String meters, String problem, String answer, String type, String c1, String c2, String c3, String hint) {
        // Nothing is shown or sent if any field check fails, because verifyData has already shown
        // the reason.
        if(verifyData(context, title, contents, meters, problem, answer, type, c1, c2, c3, hint)) {
            // The progress dialog stays up until a callback branch below closes it; every failure
            // branch and the success branch call finishProgressDialog.
            LoadingProgressDialog.getInstance().showDefaultProgressDialog(context, "게시중...");
            // 사진 업로드
            UploadPhoto.getInstance().upload(context, bitmap, new UploadPhoto.uploadCallback() {
                @Override
                public void uploadCallbackMethod(boolean isSuccess, String imageUrl) {
                    // Without the photo nothing is posted, so a retry makes no duplicate.
                    if(!isSuccess) {
                        Toast.makeText(context, "잠시 후 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                        LoadingProgressDialog.getInstance().finishProgressDialog();
                        return;
                    }
                    // Coordinates go in longitude-first order, so lat 37.5 and lon 127.0 become
                    // [127.0, 37.5].
                    JSONArray location = JsonHelper.getInstance().getJSONArray(new double[]{lon, lat});
                    JSONObject object = new JSONObject();
                    JsonHelper.getInstance().putJSONObject(object, "name", title);
                    JsonHelper.getInstance().putJSONObject(object, "description", contents);
                    JsonHelper.getInstance().putJSONObject(object, "coverImage", imageUrl);
                    // meters was only checked for being non-empty and is parsed here as a whole
                    // number, so the text 50 becomes the number 50.
                    JsonHelper.getInstance().putJSONObject(object, "distance", Integer.parseInt(meters));
                    JsonHelper.getInstance().putJSONObject(object, "question", problem);
                    JsonHelper.getInstance().putJSONObject(object, "answer", answer);
                    // The client type label is converted to the server's value before sending.
                    JsonHelper.getInstance().putJSONObject(object, "condition", QuestTypeDataController.getInstance().convertClientToServer(type));
                    JsonHelper.getInstance().putJSONObject(object, "hint", hint);
                    JsonHelper.getInstance().putJSONObject(object, "location", location);
                    JsonHelper.getInstance().putJSONObject(object, "address", address);
                    // Choices are added only for the type at position 0, the same type for which
                    // verifyData requires three choices.
                    if (type.equals(QuestTypeDataController.getInstance().getClientValue(0))) {
                        JSONArray choice = JsonHelper.getInstance().getJSONArray(new String[]{c1, c2, c3});
                        JsonHelper.getInstance().putJSONObject(object, "choices", choice);
                    }
                    // The request carries the account token from AccountDataController and the
                    // JSON body as a string.
                    Call<String> call = APIClient.getBaseClient().create(APIInterface.class).addQuest(AccountDataController.getInstance().getData().getToken(), object.toString());
                    Retrofit.getInstance().Enqueue(context, call, new Retrofit.callback() {
                        @Override
                        public void onResponseCallback(Response<String> response) {
                            // Only a successful answer carries the posted quest.
                            if(response.isSuccessful()) {
                                // The body is parsed once into JSON and then deserialized into a
                                // separate QuestDataModel for each of the three lists, so each
                                // list gets its own object.
                                JSONObject jsonObj = JsonHelper.getInstance().getJSONObject(response.body().toString());
                                Gson gson = new Gson();
                                NearByQuestDataController.getInstance().addData(gson.fromJson(jsonObj.toString(), QuestDataModel.class));
                                MapQuestDataController.getInstance().addData(gson.fromJson(jsonObj.toString(), QuestDataModel.class));
                                NewQuestDataController.getInstance().addData(gson.fromJson(jsonObj.toString(), QuestDataModel.class));
                                // Sets all four refresh flags in StaticValue after the lists are
                                // updated.
                                StaticValue.REFRESH_NEARBY_DATA = true;
                                StaticValue.REFRESH_MAP_DATA = true;
                                StaticValue.REFRESH_NEW_DATA = true;
                                StaticValue.REFRESH_PROFILE_DATA = true;
                                // Closing with true returns RESULT_OK to the caller; the toast and
                                // dialog dismissal follow.
                                view.finishActivityView(true);
                                Toast.makeText(context, "게시 되었습니다.", Toast.LENGTH_SHORT).show();
                                LoadingProgressDialog.getInstance().finishProgressDialog();
                            } else {
                                Toast.makeText(context, "잠시 후 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                                LoadingProgressDialog.getInstance().finishProgressDialog();
                            }
                        }

                        // A transport failure and a disabled network are handled like a rejected
                        // response: a retry toast, and the dialog is closed.
                        @Override
                        public void onFailureCallback() {
                            Toast.makeText(context, "잠시 후 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                            LoadingProgressDialog.getInstance().finishProgressDialog();
                        }

                        @Override
                        public void onNetworkDisableCallback() {
                            Toast.makeText(context, "잠시 후 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                            LoadingProgressDialog.getInstance().finishProgressDialog();
                        }
                    });
                }
            });
        }
    }

    private boolean verifyData(Context context, String title, String content, String meters, String problem, String answer, String type, String c1, String c2, String c3, String hint) {
        // Checks run in a fixed order and stop at the first failure, each with its own toast;
        // TextUtils.isEmpty already covers both null and empty strings.
        if (TextUtils.isEmpty(title) || title.equals("")) {
            Toast.makeText(context, "퀘스트명을 입력해 주세요.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(content) || content.equals("")) {
            Toast.makeText(context, "소개를 입력해 주세요.", Toast.LENGTH_SHORT).show();
            return false;
        } else if(bitmap == null) {
            Toast.makeText(context, "사진을 등록해 주세요.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(meters) || meters.equals("")) {
            Toast.makeText(context, "문제 풀이 최소거리를 입력해 주세요.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(problem) || problem.equals("")) {
            Toast.makeText(context, "문제를 입력해 주세요.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(answer) || answer.equals("")) {
            Toast.makeText(context, "정답을 입력해 주세요.", Toast.LENGTH_SHORT).show();
            return false;
        } else if(type.equals(QuestTypeDataController.getInstance().getClientValue(0))) {
            // Type checks compare the selected label with getClientValue at a position; position 0
            // needs all three choices filled.
            if (TextUtils.isEmpty(c1) || c1.equals("")) {
                Toast.makeText(context, "정답 외 보기를 입력해 주세요.", Toast.LENGTH_SHORT).show();
                return false;
            } else if (TextUtils.isEmpty(c2) || c2.equals("")) {
                Toast.makeText(context, "정답 외 보기를 입력해 주세요.", Toast.LENGTH_SHORT).show();
                return false;
            } else if(TextUtils.isEmpty(c3) || c3.equals("")) {
                Toast.makeText(context, "정답 외 보기를 입력해 주세요.", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else if(type.equals(QuestTypeDataController.getInstance().getClientValue(2))) {
            // Position 2 needs an answer of exactly four characters, so 1234 passes and 123 fails.
            if(answer.length() != 4) {
                Toast.makeText(context, "4자리의 비밀번호를 입력해주세요.", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // The hint is required for every type and is checked only after the type-specific checks
        // pass.
        if(TextUtils.isEmpty(hint) || hint.equals("")) {
            Toast.makeText(context, "힌트를 입력해 주세요.", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void setPhoto(Activity activity, Intent data) {
        // UCrop.getOutput reads the cropped image URI from the result intent; a null URI or a
        // decoding failure shows a retry toast and leaves the previous bitmap in place.
        Uri profileUri = UCrop.getOutput(data);
        if(profileUri != null) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), profileUri);
                view.setPhoto(bitmap);
            } catch (IOException e) {
                Toast.makeText(activity, "잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, "잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
        }
    }
}
