/*
 * Shows the collected name and photo on the last sign-up page, and starts sign-up when the next
 * button is tapped. onAttach captures the host context as a callback. onCreateView hands that
 * callback and this view to a new DonePresenter. The presenter then refills the name and photo on
 * every resume.
 */
package com.sytavio.wayg.SignUp.Done;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sytavio.wayg.R;
import com.sytavio.wayg.SignUp.SignUpContract;

public class DoneFragment extends Fragment implements DoneContract.View,View.OnClickListener {

    private View view;

    private DonePresenter presenter;



    private TextView name;
    private ImageView photo;
    private TextView next;

    private SignUpContract.fragmentCallback callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // callback stays null when the host does not implement fragmentCallback, and that null is
        // what the presenter receives.
        if(context instanceof SignUpContract.fragmentCallback){
            callback = (SignUpContract.fragmentCallback) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_done,container,false);

        name = view.findViewById(R.id.done_name);
        photo = view.findViewById(R.id.done_image);
        next = view.findViewById(R.id.done_next);
        next.setOnClickListener(this);

        // A new presenter is made each time the view is inflated, so it points at the widgets just
        // looked up; onAttach has already run, so the callback is set by now.
        presenter = new DonePresenter();

        presenter.attachView(this,callback);

        return view;

    }


    @Override
    public void onResume() {
        super.onResume();

        // Re-reads the shared sign-up data on each resume, so values entered on earlier pages
        // appear here.
        presenter.initialize(getContext());

    }

    @Override
    public void onClick(View v) {

        if(v.getId()==R.id.done_next)
            presenter.signUp(getContext());
    }

    @Override
    public void setName(String name) {

        this.name.setText(name);

    }

    @Override
    public void setPhoto(Bitmap bitmap) {

        // Glide loads the in-memory bitmap and crops it to a circle before placing it in the image
        // view.
        Glide.with(this).load(bitmap).apply(RequestOptions.circleCropTransform()).into(photo);


    }
}
