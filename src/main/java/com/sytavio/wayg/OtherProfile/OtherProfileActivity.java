/*
 * Shows another user's profile: name, avatar, post and solved counts, and one of two quest lists
 * for that user. onCreate binds the views and builds a vertical RecyclerView around a
 * QuestAdapter. It then hands both the activity and the adapter to an OtherProfilePresenter, which
 * fills the screen through the View callbacks below. Clicks are forwarded to the presenter, which
 * shows the progress overlay while quest data loads.
 */
package com.sytavio.wayg.OtherProfile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sytavio.wayg.Adapter.QuestAdapter;
import com.sytavio.wayg.R;
import com.sytavio.wayg.Util.ActivityManager;
import com.sytavio.wayg.Util.StaticValue;

public class OtherProfileActivity extends AppCompatActivity implements OtherProfileContract.View, View.OnClickListener {

    private ImageView finish;
    private ImageView profile;
    private TextView name1;
    private TextView name2;
    private TextView solveNum;
    private TextView postNum;
    private ImageView solveImage;
    private ImageView myQuestImage;

    private RelativeLayout progressHolder;

    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;

    private QuestAdapter adapter;

    private OtherProfilePresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_profile);
        ActivityManager.getInstance().addActivity(this);

        recyclerView = findViewById(R.id.other_profile_recyclerview);
        finish = findViewById(R.id.other_profile_finish);
        profile = findViewById(R.id.other_profile_profile);
        name1 = findViewById(R.id.other_profile_name1);
        name2 = findViewById(R.id.other_profile_name2);
        solveNum = findViewById(R.id.other_profile_solve_num);
        postNum = findViewById(R.id.other_profile_post_num);
        solveImage = findViewById(R.id.other_profile_solve_image);
        myQuestImage = findViewById(R.id.other_profile_my_quest_image);
        progressHolder = findViewById(R.id.other_profile_progress_holder);

        // Swallow touches while the progress overlay is shown
        progressHolder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        finish.setOnClickListener(this);
        solveImage.setOnClickListener(this);
        myQuestImage.setOnClickListener(this);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // This one adapter is attached as both the presenter's adapter model and its adapter view,
        // so the list the presenter fills is the list this RecyclerView shows.
        adapter = new QuestAdapter(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // The attach calls must come before initialize and loadQuestData. initialize writes
        // through the attached view and stores the user id from the launching Intent, and
        // loadQuestData needs that id plus the adapter to fill the list.
        presenter = new OtherProfilePresenter();
        presenter.attachView(this);
        presenter.attachAdapterModel(adapter);
        presenter.attachAdapterView(adapter);
        presenter.initialize(this, getIntent());
        // Solved quests are listed first
        presenter.loadQuestData(this, StaticValue.QUEST_TYPE_SOLVED_QUEST);
    }

    @Override
    public void onClick(View view) {
        // Only the back button and the two tab images have this listener; any other id falls
        // through the switch with no effect.
        switch (view.getId()) {
            case R.id.other_profile_finish:
                presenter.finishActivity();
                break;
            case R.id.other_profile_solve_image:
                presenter.loadQuestData(this, StaticValue.QUEST_TYPE_SOLVED_QUEST);
                break;
            case R.id.other_profile_my_quest_image:
                presenter.loadQuestData(this, StaticValue.QUEST_TYPE_MY_QUEST);
                break;
        }
    }

    @Override
    public void setProgressbarVisibility(boolean visible) {
        // While VISIBLE the overlay consumes every touch that reaches it; GONE hides it and
        // removes it from layout so the list can be used again.
        if(visible) {
            progressHolder.setVisibility(View.VISIBLE);
        } else {
            progressHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void setProfile(String imageUrl) {
        // Glide loads the URL asynchronously and crops the image to a circle before placing it in
        // the avatar view.
        Glide.with(this)
                .load(imageUrl)
                .apply(RequestOptions.circleCropTransform())
                .into(profile);
    }

    @Override
    public void setName(String name) {
        // The layout shows the name in two places, so both views get the same text.
        name1.setText(name);
        name2.setText(name);
    }

    @Override
    public void setSolvedNum(int num) {
        // Concatenating with "" passes a String, for example 5 becomes "5"; TextView.setText(int)
        // would treat the number as a string resource id.
        solveNum.setText("" + num);
    }

    @Override
    public void setMyQuestNum(int num) {
        // Same String conversion as setSolvedNum, for the post count.
        postNum.setText("" + num);
    }

    @Override
    public void finishActivityView() {
        // Reached through the presenter's finishActivity, so the back button goes through the
        // presenter before the activity closes.
        finish();
    }
}
