/*
 * Hosts a Google map and hands every user action to a MapPresenter, which is built in onCreateView
 * with the host activity's callback. The map arrives later through getMapAsync and onMapReady.
 * Each resume asks the presenter to refresh, and the presenter drives the progress overlay back
 * through showProgress.
 */
package com.sytavio.wayg.Main.Map;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.sytavio.wayg.R;
import com.sytavio.wayg.SignUp.SignUpContract;

public class MapFragment extends Fragment implements MapContract.View, View.OnClickListener, OnMapReadyCallback {
    /**
     * Set in onAttach only when the host activity implements fragmentCallback; otherwise it stays
     * null and null is what the presenter receives.
     */
    private SignUpContract.fragmentCallback callback;
    private View view;
    private TextView search;
    private ImageView add_quest;
    private RelativeLayout progressHolder;

    private MapPresenter presenter;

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
        view = inflater.inflate(R.layout.fragment_map, container, false);
        search = view.findViewById(R.id.map_search);
        search.setOnClickListener(this);
        add_quest = view.findViewById(R.id.map_add_quest);
        add_quest.setOnClickListener(this);
        progressHolder = view.findViewById(R.id.map_progress_holder);
        // Returning true consumes every touch, so while the progress overlay is visible taps never
        // reach the search button, add button or map beneath it.
        progressHolder.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View v, MotionEvent event) {
                return true;
            }
        });
        presenter = new MapPresenter();
        presenter.attachView(this, callback);
        ((SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map_map)).getMapAsync(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Searches again only when StaticValue.REFRESH_MAP_DATA is set; the presenter clears the
        // flag afterwards.
        presenter.refresh(getContext());
    }

    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()){
            case R.id.map_search:
                presenter.search(getContext());
                break;
            case R.id.map_add_quest:
                presenter.startAddQuestActivity(getContext());
                break;
        }
    }

    /**
     * Runs once the map requested with getMapAsync is ready; until then the presenter holds no
     * map, and search and add quest both read its camera position.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        presenter.initialize(getContext(), googleMap);
    }

    @Override
    public void showProgress(boolean show) {
        if(show){
            progressHolder.setVisibility(android.view.View.VISIBLE);
        }else {
            progressHolder.setVisibility(android.view.View.GONE);
        }
    }
}
