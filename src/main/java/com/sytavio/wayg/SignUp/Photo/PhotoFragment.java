/*
 * Hosts the sign-up photo screen, where all actions go through a PhotoPresenter. Tapping the photo
 * opens the album, the close icon returns to the name step, and the next button asks to complete
 * sign-up. The presenter is created and subscribed in onCreateView and released in onDestroyView,
 * so each view lifetime holds its own subscription. When a cropped image arrives, the presenter
 * calls setPhotoView, which hides the placeholder and shows the bitmap.
 */
package com.sytavio.wayg.SignUp.Photo;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sytavio.wayg.R;
import com.sytavio.wayg.SignUp.SignUpContract;

public class PhotoFragment extends Fragment implements PhotoContract.View, View.OnClickListener{
    private SignUpContract.fragmentCallback callback;

    private View view;
    private ImageView photo;
    private ImageView finish;
    private TextView next;
    private RelativeLayout holder;

    private PhotoPresenter presenter;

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
        view = inflater.inflate(R.layout.fragment_photo, container, false);
        photo = view.findViewById(R.id.photo_photo);
        finish = view.findViewById(R.id.photo_finish);
        next = view.findViewById(R.id.photo_next);
        holder = view.findViewById(R.id.photo_holder);

        photo.setOnClickListener(this);
        finish.setOnClickListener(this);
        next.setOnClickListener(this);

        presenter = new PhotoPresenter();
        presenter.attachView(this, callback);
        // initialize subscribes to the photo event bus, so any crop result delivered while this
        // view exists updates it.
        presenter.initialize(getContext());

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes the bus subscription that initialize took out, which means the presenter must
        // have been initialized before this runs.
        presenter.detachView();
    }

    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()){
            case R.id.photo_photo:
                // getActivity is passed instead of the context because PhotoManager.pickFromAlbum
                // takes an Activity.
                presenter.pickFromAlbum(getActivity());
                break;
            case R.id.photo_finish:
                presenter.setPreviousView(getContext());
                break;
            case R.id.photo_next:
                presenter.setNextView(getContext());
        }
    }

    @Override
    public void setPhotoView(Bitmap bitmap) {
        // The placeholder holder is removed from the layout so the circular image takes its place,
        // and Glide loads the in-memory bitmap with a circle crop.
        holder.setVisibility(android.view.View.GONE);
        Glide.with(photo.getContext())
                .load(bitmap)
                .apply(RequestOptions.circleCropTransform())
                .into(photo);
    }
}
