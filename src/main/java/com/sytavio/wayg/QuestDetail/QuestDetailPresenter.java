/*
 * Loads one quest and drives its detail screen. initialize looks the quest up by the Intent's id
 * and mode through QuestDataHelper, pushes every field to the view, and turns the coordinates into
 * an address with Geocoder. The other methods answer clicks: a popup whose delete item removes the
 * quest and sets the refresh flags, a submit that opens one of three answer screens by quest type,
 * and a link to the author's profile. An answer screen's RESULT_OK closes this screen. attachView
 * and initialize must run first, since every method reads view or data.
 */
package com.sytavio.wayg.QuestDetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.sytavio.wayg.Data.QuestData.QuestDataModel;
import com.sytavio.wayg.Data.QuestTypeData.QuestTypeDataController;
import com.sytavio.wayg.OtherProfile.OtherProfileActivity;
import com.sytavio.wayg.R;
import com.sytavio.wayg.Solution.Answer.AnswerActivity;
import com.sytavio.wayg.Solution.Choice.ChoiceActivity;
import com.sytavio.wayg.Solution.Password.PasswordActivity;
import com.sytavio.wayg.Util.DeleteQuest;
import com.sytavio.wayg.Util.LoadingProgressDialog;
import com.sytavio.wayg.Util.QuestDataHelper;
import com.sytavio.wayg.Util.StaticValue;

import java.io.IOException;
import java.util.List;

public class QuestDetailPresenter implements QuestDetailContract.Presenter {

    /**
     * The quest shown; null until initialize, and read by the menu, submit and profile handlers.
     */
    private QuestDataModel data;

    private String id;
    private String type;

    private QuestDetailContract.View view;

    @Override
    public void attachView(QuestDetailContract.View view) {
        this.view = view;
    }

    @Override
    public void initialize(Context context, Intent intent) {
        id = intent.getStringExtra("id");
        type = intent.getStringExtra("type");
        // Every later call dereferences data, so the id and mode must name a quest that
        // QuestDataHelper holds.
        data = QuestDataHelper.getInstance().getData(id, type);

        view.setImage(data.getCoverImage());
        // The server's condition value is turned into a client label, and submitAnswer later
        // compares that same label.
        view.setType(QuestTypeDataController.getInstance().convertServerToClient(data.getCondition()));
        view.setAddress(data.getAddress());
        view.setTitle(data.getName());
        view.setProfile(data.getAuthor().getAvatar());
        view.setAuthor(data.getAuthor().getName());
        view.setCount(data.getParticipantCount());
        view.setContents(data.getDescription());
        view.setProblem(data.getQuestion());
        view.setMap(data.getLatitude(), data.getLongitude());
        // Runs after setAddress above; when the geocoder finds no result, getAddress also calls
        // setAddress(""), which replaces the quest's stored address.
        view.setMapAddress(getAddress(context, data.getLatitude(), data.getLongitude()));
        view.setHint(data.getHint());
        view.setSubmitView(data.isParticipated());
    }

    /**
     * Asks for at most one result. On IOException the list stays null and "" is returned. An empty
     * list blanks the address view and returns "". Otherwise the first address line is returned
     * with every "대한민국" removed, so "대한민국 X" becomes " X" with the leading space kept.
     */
    private String getAddress(final Context context, double lat, double lng) {
        Geocoder geocoder = new Geocoder(context);
        List<Address> list = null;

        try {
            list = geocoder.getFromLocation(lat, lng, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (list != null) {
            if (list.size() == 0) {
                view.setAddress("");
                return "";
            } else {
                return list.get(0).getAddressLine(0).replace("대한민국", "");
            }
        }

        return "";
    }

    @Override
    public void finishActivity(Activity activity) {
        view.finishActivityView();
    }

    @Override
    public void menuClicked(final Activity activity, View view) {
        PopupMenu popupMenu = new PopupMenu(activity, view);
        popupMenu.getMenuInflater().inflate(R.menu.quest_detail_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if(menuItem.getItemId() == R.id.quest_detail_menu_delete) {
                    LoadingProgressDialog.getInstance().showDefaultProgressDialog(activity, "퀘스트 삭제");
                    // The progress dialog stays up until this callback dismisses it on either
                    // outcome; the flags below are set only after a successful delete.
                    DeleteQuest.getInstance().delete(activity, data.get_id(), new DeleteQuest.callback() {
                        @Override
                        public void deleteQuestCallbackMethod(boolean result) {
                            LoadingProgressDialog.getInstance().finishProgressDialog();
                            if(result) {
                                Toast.makeText(activity, "삭제 되었습니다.", Toast.LENGTH_SHORT).show();
                                StaticValue.REFRESH_NEARBY_DATA = true;
                                StaticValue.REFRESH_MAP_DATA = true;
                                StaticValue.REFRESH_NEW_DATA = true;
                                StaticValue.REFRESH_PROFILE_DATA = true;
                                finishActivity(activity);
                            } else {
                                Toast.makeText(activity, "잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

                return false;
            }
        });

        popupMenu.show();
    }

    @Override
    public void submitAnswer(Activity activity, String dataType) {
        // Nothing happens once the quest is participated, or when the label matches none of client
        // values 0, 1 and 2. Those values open ChoiceActivity, AnswerActivity and PasswordActivity
        // in that order.
        if(!data.isParticipated()) {
            if(dataType.equals(QuestTypeDataController.getInstance().getClientValue(0))) {
                Intent intent = new Intent(activity, ChoiceActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("type", type);
                // All three answer screens share REQUEST_CODE_SOLUTION and receive the id and mode
                // for the same lookup.
                activity.startActivityForResult(intent, StaticValue.REQUEST_CODE_SOLUTION);
            } else if(dataType.equals(QuestTypeDataController.getInstance().getClientValue(1))) {
                Intent intent = new Intent(activity, AnswerActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("type", type);
                activity.startActivityForResult(intent, StaticValue.REQUEST_CODE_SOLUTION);
            } else if(dataType.equals(QuestTypeDataController.getInstance().getClientValue(2))) {
                Intent intent = new Intent(activity, PasswordActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("type", type);
                activity.startActivityForResult(intent, StaticValue.REQUEST_CODE_SOLUTION);
            }
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
        // Any RESULT_OK, whatever the requestCode, closes this screen and passes RESULT_OK with an
        // empty Intent to the activity that started it. Other result codes leave the screen open.
        if(resultCode == Activity.RESULT_OK) {
            activity.setResult(Activity.RESULT_OK, new Intent());
            view.finishActivityView();
        }
    }

    @Override
    public void startOtherProfileActivity(Context context) {
        Intent intent = new Intent(context, OtherProfileActivity.class);
        // Sends the author's id, name and avatar under the extra keys that
        // OtherProfilePresenter.initialize reads.
        intent.putExtra("id", data.getAuthor().get_id());
        intent.putExtra("name", data.getAuthor().getName());
        intent.putExtra("profile", data.getAuthor().getAvatar());
        context.startActivity(intent);
    }


}
