/*
 * Shows a vertical list of nearby quests with the current address above it, delegating all work to
 * a NearbyPresenter. onCreateView wires the QuestAdapter to the presenter as both its data model
 * and its view, then starts a GPS lookup at once; the presenter reports back through
 * setCurrentPosition and setProgressbarVisibility. Tapping the position image repeats the lookup,
 * the add button opens the add-quest screen, and each resume lets the presenter reload if its
 * refresh flag is set.
 */
package com.sytavio.wayg.Main.Nearby;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytavio.wayg.Adapter.QuestAdapter;
import com.sytavio.wayg.R;
import com.sytavio.wayg.SignUp.SignUpContract;

public class NearbyFragment extends Fragment implements NearbyContract.View, View.OnClickListener {
    /**
     * Null unless the host activity implements fragmentCallback.
     */
    private SignUpContract.fragmentCallback callback;
    private View view;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private QuestAdapter adapter;
    private ImageView addQuest;
    private TextView position;
    private RelativeLayout positionHolder;
    private RelativeLayout progressBarHolder;

    /**
     * Created with the fragment, before any view exists; it receives its view and adapter in
     * onCreateView.
     */
    private NearbyPresenter presenter = new NearbyPresenter();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof SignUpContract.fragmentCallback){
            callback = (SignUpContract.fragmentCallback)context;
        }
    }
    @Nullable
    @Override
    public android.view.View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_nearby, container, false);
        recyclerView = view.findViewById(R.id.nearby_recyclerview);
        position = view.findViewById(R.id.nearby_position);
        positionHolder = view.findViewById(R.id.nearby_position_image);
        progressBarHolder = view.findViewById(R.id.nearby_progress_holder);
        addQuest = view.findViewById(R.id.nearby_add_quest);

        // Consumes every touch while visible, so the list and buttons under the progress overlay
        // cannot be used during loading.
        progressBarHolder.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View v, MotionEvent event) {
                return true;
            }
        });
        addQuest.setOnClickListener(this);
        positionHolder.setOnClickListener(this);
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new QuestAdapter(getContext());

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        presenter.attachView(this, callback);
        // The same adapter instance serves as the presenter's model, which stores items, and as
        // its view, which is notified and takes the click listener.
        presenter.attachAdapterModel(adapter);
        presenter.attachAdapterView(adapter);
        // Must follow the attach calls: it shows the progress overlay through the view at once,
        // and the GPS result later fills the adapter model and notifies the adapter view.
        presenter.initialize(getContext());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.refresh(getContext());
    }

    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()){
            case R.id.nearby_add_quest:
                presenter.startAddQuestActivity(getContext());
                break;
            case R.id.nearby_position_image:
                presenter.setGps(getContext());
                break;
        }
    }

    @Override
    public void setCurrentPosition(String positionValue) {
        position.setText(positionValue);
    }

    @Override
    public void setProgressbarVisibility(int visibility) {
        // Expects a View visibility constant; the presenter passes VISIBLE or GONE.
        progressBarHolder.setVisibility(visibility);
    }


}
