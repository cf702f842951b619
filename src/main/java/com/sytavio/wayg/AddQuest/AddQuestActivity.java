/*
 * Lets the user pick a quest's position by moving a map. onCreate registers the screen with
 * ActivityManager, wires the close and next buttons, attaches AddQuestPresenter and then requests
 * the map asynchronously. When onMapReady fires, the presenter centres the camera from the intent;
 * before that, next does nothing. Results from the detail screen pass to the presenter, which can
 * close this screen.
 */
package com.sytavio.wayg.AddQuest;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.sytavio.wayg.R;
import com.sytavio.wayg.Util.ActivityManager;

/*
 * 퀘스트 위치 설정 화면
 *
 * 기능
 *  - 지도를 움직여 퀘스트 위치를 정한다.
 *  - 정한 위치로 퀘스트 상세 입력 화면을 연다.
 * */
public class AddQuestActivity extends AppCompatActivity implements AddQuestContract.View, View.OnClickListener, OnMapReadyCallback {
    private ImageView finish;
    private TextView next;

    private AddQuestPresenter presenter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A posted quest comes back as RESULT_OK, and the presenter closes this screen too.
        presenter.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_quest);
        // Registering lets ActivityManager.finishAllActivity close this screen at logout.
        ActivityManager.getInstance().addActivity(this);

        finish = findViewById(R.id.add_quest_finish);
        next = findViewById(R.id.add_quest_next);

        finish.setOnClickListener(this);
        next.setOnClickListener(this);

        // The presenter is attached before the map is requested, so onMapReady finds it in place.
        presenter = new AddQuestPresenter();
        presenter.attachView(this);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.add_quest_map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        presenter.initialize(this, getIntent(), googleMap);
    }

    @Override
    public void onClick(View v) {
        // Both buttons go through the presenter, which decides whether to close or move on.
        switch (v.getId()) {
            case R.id.add_quest_finish:
                presenter.finishActivity();
                break;
            case R.id.add_quest_next:
                presenter.startAddQuestDetailActivity(this);
                break;
        }
    }

    @Override
    public void finishActivityView() {
        // Called back by the presenter for the close button and for a posted quest.
        finish();
    }
}
