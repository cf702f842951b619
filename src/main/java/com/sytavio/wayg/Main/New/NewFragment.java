/*
 * Shows a vertical quest list with an add button and a progress overlay that blocks touches, and
 * leaves all logic to a NewPresenter. onAttach captures the host's callback first. onCreateView
 * builds the views and the adapter, hands the fragment and the adapter (as both model and view) to
 * the presenter, and then starts the first load. onResume asks the presenter to reload, which it
 * does only when a shared refresh flag is set, and the presenter calls setProgressbarVisibility
 * around each load.
 */
package com.sytavio.wayg.Main.New;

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

import com.sytavio.wayg.Adapter.QuestAdapter;
import com.sytavio.wayg.R;
import com.sytavio.wayg.SignUp.SignUpContract;

public class NewFragment extends Fragment implements NewContract.View,View.OnClickListener {

    private View view;

    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private QuestAdapter adapter;
    private RelativeLayout progressHolder;
    private ImageView addQuest;

    private NewPresenter presenter;
    private SignUpContract.fragmentCallback callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stays null when the host activity doesn't implement the callback; onAttach runs before
        // onCreateView, so the value is ready when attachView receives it.
        if (context instanceof SignUpContract.fragmentCallback) {
            callback = (SignUpContract.fragmentCallback) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_new, container, false);
        recyclerView = view.findViewById(R.id.new_recyclerview);
        progressHolder = view.findViewById(R.id.new_progress_holder);
        progressHolder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Consumes every touch so the list and the add button below can't be used while
                // the overlay is visible.
                return true;
            }
        });
        addQuest = view.findViewById(R.id.new_add_quest);
        addQuest.setOnClickListener(this);
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new QuestAdapter(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // The attach calls must come before initialize, because the load's result callback writes
        // into the adapter model and view stored here.
        presenter = new NewPresenter();
        presenter.attachView(this,callback);
        presenter.attachAdapterModel(adapter);
        presenter.attachAdapterView(adapter);
        presenter.initialize(getContext());

        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Also runs right after the first onCreateView; the presenter reloads only if the shared
        // refresh flag was set elsewhere.
        presenter.refresh(getContext());
    }

    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.new_add_quest:
                presenter.startAddQuestActivity(getContext());
                break;
            default:
                break;
        }
    }

    @Override
    public void setProgressbarVisibility(boolean b) {
        if (b) {
            progressHolder.setVisibility(android.view.View.VISIBLE);
        }else {
            progressHolder.setVisibility(android.view.View.GONE);
        }
    }
}
