/*
 * Presenter for the main screen that keeps only its attached view. Choosing a tab position makes
 * the view show that fragment and update its holder images. initialize picks position 0, and
 * handleFragmentCallback does nothing.
 */
package com.sytavio.wayg.Main;

import android.content.Context;

public class MainPresenter implements MainContract.Presenter {
    private MainContract.View view;

    @Override
    public void attachView(MainContract.View view) {
        this.view = view;
    }

    @Override
    public void initialize(Context context) {
        // 첫 화면은 내 주변 탭
        setFragment(context, 0);
    }

    @Override
    public void handleFragmentCallback(Context context, String extra) {

    }

    @Override
    public void setFragment(Context context, int position) {
        view.setFragment(position);
        view.setHolderImage(position);
    }
}
