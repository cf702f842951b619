/*
 * Screen for entering a new quest at a location passed in by the caller. It shows a static map and
 * the geocoded address for that point, lets the user pick a cover photo and a quest type, and
 * sends all entered text to AddQuestDetailPresenter on post. The activity only forwards input and
 * activity results. The presenter holds the location, the cropped bitmap and the network flow, and
 * calls back through the View methods to fill in the map, address, type list and photo, or to
 * close the screen.
 */
package com.sytavio.wayg.AddQuestDetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sytavio.wayg.Data.QuestTypeData.QuestTypeDataController;
import com.sytavio.wayg.R;
import com.sytavio.wayg.Util.ActivityManager;

public class AddQuestDetailActivity extends AppCompatActivity implements AddQuestDetailContract.View, View.OnClickListener {
    /**
     * Image views used as buttons and display slots: finish, photo and post send clicks to
     * onClick, map receives the static map, and photo also shows the cropped picture.
     */
    private ImageView finish, post, map, photo;
    private TextView address;
    /**
     * Input fields whose text is read only when post is clicked; choice1 to choice3 matter only
     * for the type at spinner position 0.
     */
    private EditText title, contents, meters, problem, answer, hint, choice1, choice2, choice3;
    private Spinner type;

    /**
     * Container for the three choice fields, shown or hidden by the spinner listener.
     */
    private LinearLayout choiceHolder;

    /**
     * Created in onCreate; every click and activity result is delegated to it.
     */
    private AddQuestDetailPresenter presenter;

    /*
     * 카메라 모듈 관련
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera, album and crop results come back here, so the presenter can start the crop step
        // or store the cropped bitmap.
        presenter.onActivityResult(this, requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_quest_detail);
        ActivityManager.getInstance().addActivity(this);

        // All views must be bound before presenter.initialize below, because initialize
        // immediately calls setMapView, setType and setAddress, which write into these fields.
        finish = findViewById(R.id.add_quest_detail_finish);
        post = findViewById(R.id.add_quest_detail_post);
        map = findViewById(R.id.add_quest_detail_map);
        photo = findViewById(R.id.add_quest_detail_photo);
        address = findViewById(R.id.add_quest_detail_address);
        title = findViewById(R.id.add_quest_detail_title);
        contents = findViewById(R.id.add_quest_detail_contents);
        meters = findViewById(R.id.add_quest_detail_meters);
        problem = findViewById(R.id.add_quest_detail_problem);
        answer = findViewById(R.id.add_quest_detail_answer);
        hint = findViewById(R.id.add_quest_detail_hint);
        type = findViewById(R.id.add_detail_quest_type);

        choiceHolder = findViewById(R.id.add_quest_detail_choice_holder);
        choice1 = findViewById(R.id.add_quest_detail_choice1);
        choice2 = findViewById(R.id.add_quest_detail_choice2);
        choice3 = findViewById(R.id.add_quest_detail_choice3);

        // click listener
        finish.setOnClickListener(this);
        photo.setOnClickListener(this);
        post.setOnClickListener(this);

        // The view is attached before initialize, since initialize reports its results through it.
        presenter = new AddQuestDetailPresenter();
        presenter.attachView(this);
        presenter.initialize(this, getIntent());

        // Switches the answer field by type position. Position 0 uses text input and shows the
        // choices, position 1 uses text input without choices, and any other position uses a
        // numeric keyboard. These positions match the presenter's checks, where position 0 needs
        // three choices and position 2 needs a four-character answer.
        type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                QuestTypeDataController.getInstance().getClientValue(i);
                // Clears any previous answer, so text typed for one type does not carry over into
                // a field with a different input type.
                answer.setText("");
                if (i == 0) {
                    answer.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                    choiceHolder.setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    answer.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                    choiceHolder.setVisibility(View.GONE);
                } else {
                    answer.setInputType(InputType.TYPE_CLASS_NUMBER);
                    choiceHolder.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /*
     * View
     */

    @Override
    public void setMapView(double lat, double lon) {
        // Builds a static map URL with zoom 18, a 600 by 300 image, and a red marker labelled C at
        // lat,lon. For example, lat 37.5 and lon 127.0 give
        // markers=color:red%7Clabel:C%7C37.5,127.0. The key comes from a string resource.
        Glide.with(this).load("https://maps.googleapis.com/maps/api/staticmap?" +
                "zoom=" + 18 +
                "&size=" + 600 + "x" + 300 +
                "&maptype=roadmap" +
                "&markers=color:red%7Clabel:C%7C" + lat + "," + lon +
                "&key=" + getString(R.string.google_key))
                .apply(new RequestOptions().centerCrop())
                .into(map);
    }

    @Override
    public void finishActivityView(boolean result) {
        // A true result reports RESULT_OK with an empty intent, so the caller can tell a quest was
        // posted; false closes without setting a result.
        if(result) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void setPhoto(Bitmap bitmap) {
        Glide.with(this)
                .load(bitmap)
                .apply(new RequestOptions().centerCrop())
                .into(photo);
    }

    @Override
    public void setAddress(String address) {
        this.address.setText(address);

    }

    @Override
    public void setType(String[] types) {
        // Spinner positions follow the order of the given array, and both the listener's position
        // checks and the presenter's getClientValue comparisons rely on that order.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, types);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.type.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_quest_detail_finish:
                presenter.finishActivity();
                break;
            case R.id.add_quest_detail_photo:
                presenter.pickFromAlbum(this);
                break;
            case R.id.add_quest_detail_post:
                // Passes raw field text, and all validation happens in the presenter;
                // getSelectedItem needs the adapter set by setType during initialize.
                presenter.post(this,
                        title.getText().toString(),
                        contents.getText().toString(),
                        meters.getText().toString(),
                        problem.getText().toString(),
                        answer.getText().toString(),
                        type.getSelectedItem().toString(),
                        choice1.getText().toString(),
                        choice2.getText().toString(),
                        choice3.getText().toString(),
                        hint.getText().toString()
                        );
                break;
        }
    }
}
