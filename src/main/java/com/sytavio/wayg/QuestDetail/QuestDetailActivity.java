/*
 * Displays one quest in full: cover image, type, address, title, author, solver count,
 * description, question, hint, and a static map with a geocoded address. onCreate binds the views
 * and lets a QuestDetailPresenter fill them from the launching Intent. Clicks and activity results
 * are forwarded to that presenter, which starts the answer, author-profile or delete flows.
 */
package com.sytavio.wayg.QuestDetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sytavio.wayg.R;
import com.sytavio.wayg.Util.ActivityManager;

public class QuestDetailActivity extends AppCompatActivity implements QuestDetailContract.View, View.OnClickListener {

    private ImageView finish;
    private ImageView menu;
    private ImageView image;
    private ImageView profile;
    private TextView type;
    private TextView address;
    private TextView title;
    private TextView author;
    private TextView count;
    private TextView contents;
    private TextView problem;
    private ImageView map;
    private TextView mapAddress;
    private TextView hint;
    private TextView submit;

    private QuestDetailPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quest_detail);
        ActivityManager.getInstance().addActivity(this);

        finish = findViewById(R.id.quest_detail_finish);
        menu = findViewById(R.id.quest_detail_menu);
        image = findViewById(R.id.quest_detail_image);
        profile = findViewById(R.id.quest_detail_profile);
        map = findViewById(R.id.quest_detail_map);
        type = findViewById(R.id.quest_detail_type);
        address = findViewById(R.id.quest_detail_address);
        title = findViewById(R.id.quest_detail_title);
        author = findViewById(R.id.quest_detail_author);
        count = findViewById(R.id.quest_detail_count);
        contents = findViewById(R.id.quest_detail_contents);
        problem = findViewById(R.id.quest_detail_problem);
        mapAddress = findViewById(R.id.quest_detail_map_address);
        hint = findViewById(R.id.quest_detail_hint);
        submit = findViewById(R.id.quest_detail_submit);

        finish.setOnClickListener(this);
        menu.setOnClickListener(this);
        profile.setOnClickListener(this);
        // Only these four views react to clicks; the image, map and text fields only display data.
        submit.setOnClickListener(this);

        presenter = new QuestDetailPresenter();
        presenter.attachView(this);
        presenter.initialize(this, getIntent());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.quest_detail_finish:
                presenter.finishActivity(this);
                break;
            case R.id.quest_detail_menu:
                presenter.menuClicked(this, view);
                break;
            case R.id.quest_detail_profile:
                presenter.startOtherProfileActivity(this);
                break;
            case R.id.quest_detail_submit:
                // Passes the displayed type label rather than a stored value. The presenter
                // matches this client-side label to choose the answer screen, so it relies on
                // setType having shown the converted type.
                presenter.submitAnswer(this, type.getText().toString());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the answer screens reach the presenter here; on RESULT_OK the presenter
        // sets this activity's result and closes it.
        presenter.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void setImage(String imageUrl) {
        // centerCrop fills the cover view and cuts off whichever edges overflow its aspect ratio.
        RequestOptions option = new RequestOptions()
                .centerCrop();

        Glide.with(this)
                .load(imageUrl)
                .apply(option)
                .into(image);
    }

    @Override
    public void setType(String typeName) {
        type.setText(typeName);
    }

    @Override
    public void setAddress(String addressName) {
        address.setText(addressName);
    }

    @Override
    public void setTitle(String titleName) {
        title.setText(titleName);
    }

    @Override
    public void setProfile(String profileImage) {
        // circleCrop clips the author avatar to a circle.
        RequestOptions option = new RequestOptions()
                .circleCrop();

        Glide.with(this)
                .load(profileImage)
                .apply(option)
                .into(profile);
    }

    @Override
    public void setAuthor(String name) {
        author.setText(name);
    }

    @Override
    public void setCount(int num) {
        // Appends a fixed Korean suffix after the number, so 3 is shown as "3명이 풀었습니다.".
        count.setText(num + "명이 풀었습니다.");
    }

    @Override
    public void setContents(String contentsString) {
        contents.setText(contentsString);
    }

    @Override
    public void setProblem(String problemString) {
        problem.setText(problemString);
    }

    @Override
    public void setMap(double latitude, double longitude) {
        RequestOptions option = new RequestOptions()
                .centerCrop();

        // Requests a Google Static Maps image at zoom 18 and 600x300 pixels, with one red marker
        // labelled C at the coordinates. The doubles are concatenated in Java's default form, for
        // example 37.5 and 127.0, and the key comes from the google_key string resource.
        Glide.with(this)
                .load("https://maps.googleapis.com/maps/api/staticmap?zoom=18&size=600x300&maptype=roadmap&markers=color:red%7Clabel:C%7C" + latitude + "," + longitude + "&key=" + getString(R.string.google_key))
                .apply(option)
                .into(map);
    }

    @Override
    public void setMapAddress(String addressString) {
        mapAddress.setText(addressString);
    }

    @Override
    public void setHint(String hintString) {
        hint.setText(hintString);
    }

    @Override
    public void finishActivityView() {
        finish();
    }

    @Override
    public void setSubmitView(boolean participated) {
        // A participated quest gets the dark gray completed state and any other gets the cyan
        // solve button; submitAnswer likewise does nothing once the quest is participated.
        if(participated) {
            submit.setBackground(getResources().getDrawable(R.drawable.dark_gray_fill_rectangle));
            submit.setText("해결완료");
        } else {
            submit.setBackground(getResources().getDrawable(R.drawable.cyan_fill_round_rectangle));
            submit.setText("문제풀기");
        }
    }
}
