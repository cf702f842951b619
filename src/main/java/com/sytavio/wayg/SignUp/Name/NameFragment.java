/*
 * Hosts the sign-up name screen. It inflates the layout, wires the next and close buttons to
 * itself, and forwards their clicks to a NamePresenter that is created each time the view is
 * built. If the host activity implements the sign-up fragment callback, onAttach captures it and
 * it is handed to the presenter, so onAttach must run before onCreateView. The presenter reports
 * back to this screen only through showWarning.
 */
package com.sytavio.wayg.SignUp.Name;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavio.wayg.R;
import com.sytavio.wayg.SignUp.SignUpContract;

public class NameFragment extends Fragment implements NameContract.View, View.OnClickListener{
    private SignUpContract.fragmentCallback callback;

    private View view;
    private EditText name;
    private TextView next;
    private ImageView finish;
    private TextView warning;

    private NamePresenter presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When the host does not implement the interface, callback stays null, and that null is
        // what the presenter receives.
        if(context instanceof SignUpContract.fragmentCallback){
            callback = (SignUpContract.fragmentCallback)context;
        }
    }

    @Nullable
    @Override
    public android.view.View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_name, container, false);

        name = view.findViewById(R.id.name_name);
        next = view.findViewById(R.id.name_next);
        finish = view.findViewById(R.id.name_finish);
        warning = view.findViewById(R.id.name_warning);

        next.setOnClickListener(this);
        finish.setOnClickListener(this);

        presenter = new NamePresenter();
        presenter.attachView(this, callback);
        presenter.initialize(getContext());

        return view;
    }

    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()){
            case R.id.name_finish:
                presenter.finishActivity(getContext());
                break;
            case R.id.name_next:
                // The raw text is passed unchanged, and the presenter does the emptiness check
                // rather than this screen.
                presenter.setNextView(name.getText().toString(), getContext());
                break;
        }
    }

    @Override
    public void showWarning(int visibility) {
        // Receives View.VISIBLE or View.INVISIBLE from the presenter, depending on whether the
        // server reported the name as already taken.
        warning.setVisibility(visibility);
    }
}
