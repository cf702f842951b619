/*
 * Shows the signed-in user's name, avatar and quest counts above a list that switches between
 * solved quests and the user's own quests, with logout and edit-name buttons. onCreateView wires
 * every view and hands itself and the adapter (as both model and view) to a ProfilePresenter. It
 * then calls initialize for the header and loadQuestData for the solved list, in that order. Taps
 * on the two list icons reload the list in the chosen mode, and onResume lets the presenter reload
 * everything when a shared refresh flag is set. The presenter drives the setters below from its
 * load callbacks.
 */
package com.sytavio.wayg.Main.Profile;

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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sytavio.wayg.Adapter.QuestAdapter;
import com.sytavio.wayg.R;
import com.sytavio.wayg.SignUp.SignUpContract;
import com.sytavio.wayg.Util.StaticValue;

public class ProfileFragment extends Fragment implements ProfileContract.View,View.OnClickListener {
    private View view;

    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private QuestAdapter adapter;
    private ImageView logout,edit;
    private RelativeLayout progressHolder;
    private ImageView profile,solveImage,myQuestImage;
    private TextView name1,name2,solveNum,postNum;

    private ProfilePresenter presenter;
    private SignUpContract.fragmentCallback callback;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Left null if the host activity doesn't implement the callback; it is set before
        // onCreateView passes it to attachView.
        if (context instanceof SignUpContract.fragmentCallback) {
            callback = (SignUpContract.fragmentCallback) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_profile, container, false);
        recyclerView = view.findViewById(R.id.profile_recyclerview);
        logout = view.findViewById(R.id.profile_logout);
        edit = view.findViewById(R.id.profile_edit);
        profile = view.findViewById(R.id.profile_profile);
        name1 = view.findViewById(R.id.profile_name1);
        name2 = view.findViewById(R.id.profile_name2);
        solveNum = view.findViewById(R.id.profile_solve_num);
        postNum = view.findViewById(R.id.profile_post_num);
        solveImage = view.findViewById(R.id.profile_solve_image);
        myQuestImage = view.findViewById(R.id.profile_my_quest_image);
        progressHolder = view.findViewById(R.id.profile_progress_holder);
        progressHolder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Swallows every touch so the header buttons and the list underneath can't be used
                // while loading.
                return true;
            }
        });
        logout.setOnClickListener(this);
        edit.setOnClickListener(this);
        solveImage.setOnClickListener(this);
        myQuestImage.setOnClickListener(this);
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new QuestAdapter(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        presenter = new ProfilePresenter();
        presenter.attachView(this,callback);
        presenter.attachAdapterModel(adapter);
        presenter.attachAdapterView(adapter);
        // The adapter must be attached before these calls because their load callbacks fill it.
        // The solved list is the default first view, and this call also sets the presenter's
        // remembered mode.
        presenter.initialize(getContext());
        presenter.loadQuestData(getContext(), StaticValue.QUEST_TYPE_SOLVED_QUEST);
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs after the first onCreateView too; the presenter reloads only when its static
        // refresh flag is set.
        presenter.refresh(getContext());
    }

    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.profile_logout:
                presenter.logout(getContext());
                break;
            case R.id.profile_edit:
                presenter.editProfile(getContext());
                break;
            case R.id.profile_solve_image:
                // Each tap issues a new load, even if that mode is already shown.
                presenter.loadQuestData(getContext(), StaticValue.QUEST_TYPE_SOLVED_QUEST);
                break;
            case R.id.profile_my_quest_image:
                presenter.loadQuestData(getContext(), StaticValue.QUEST_TYPE_MY_QUEST);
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

    @Override
    public void setProfile(String profileImage) {
        // Glide ties the request to this fragment's lifecycle and crops the avatar to a circle
        // before placing it in the profile image.
        Glide.with(this)
                .load(profileImage)
                .apply(RequestOptions.circleCropTransform())
                .into(profile);
    }

    @Override
    public void setName(String name) {
        // The same name appears in two text views of the layout.
        name1.setText(name);
        name2.setText(name);
    }

    @Override
    public void setSolvedNum(int i) {
        // Converted to a String so that setText(CharSequence) is used; the int overload would
        // treat the number as a string resource id.
        solveNum.setText(i+"");
    }

    @Override
    public void setMyQuestNum(int i) {
        postNum.setText(i+"");
    }

}
