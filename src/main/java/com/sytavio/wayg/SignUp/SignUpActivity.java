/*
 * Hosts the three sign-up pages (name, photo, done) in a ViewPager and routes page callbacks and
 * activity results to SignUpPresenter. Pages report through onCallback, and the presenter answers
 * with setFragment or finishActivityView. Photo pick and crop results arrive in onActivityResult
 * and go to the presenter, which forwards crop results over PhotoEventBus.
 */
package com.sytavio.wayg.SignUp;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.sytavio.wayg.R;
import com.sytavio.wayg.SignUp.Done.DoneFragment;
import com.sytavio.wayg.SignUp.Name.NameFragment;
import com.sytavio.wayg.SignUp.Photo.PhotoFragment;
import com.sytavio.wayg.Util.ActivityManager;

public class SignUpActivity extends AppCompatActivity implements SignUpContract.View, SignUpContract.fragmentCallback{


    /**
     * Built once in onCreate and returned by the adapter, so each page position maps to this same
     * instance.
     */
    private Fragment nameFragment;
    private Fragment photoFragment;
    private Fragment doneFragment;
    private ViewPager viewPager;

    private SignUpPresenter presenter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Delegating keeps request-code handling for camera, gallery and crop results in the
        // presenter.
        presenter.onActivityResult(SignUpActivity.this,requestCode,resultCode,data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        ActivityManager.getInstance().addActivity(SignUpActivity.this);

        viewPager = findViewById(R.id.signup_viewpager);
        // The adapter's getItem reads the three fragment fields, so they must be assigned before
        // the pager first asks for a page.
        viewPager.setAdapter(new pagerAdapter(getSupportFragmentManager()));

        nameFragment = new NameFragment();
        photoFragment = new PhotoFragment();
        doneFragment = new DoneFragment();

        presenter = new SignUpPresenter();
        presenter.attachView(this);

        viewPager.setCurrentItem(0);



    }

    @Override
    public void finishActivityView() {
        finish();
    }

    @Override
    public void setFragment(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onCallback(String method) {
        // Pages send a string such as "photo" or "finish", and the presenter turns it into a page
        // change or closing the activity.
        presenter.handleFragmentCallback(SignUpActivity.this,method);
    }

    private class pagerAdapter extends FragmentStatePagerAdapter{

        public pagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {

            // Positions match the ones SignUpPresenter uses: 0 name, 1 photo, 2 done; any other
            // position returns null.
            switch (position){
                case 0:
                    return nameFragment;
                case 1:
                    return photoFragment;
                case 2:
                    return doneFragment;
                default:
                    return null;
            }

        }

        @Override
        public int getCount() {
            // Must match the number of cases handled in getItem.
            return 3;
        }



    }


}
