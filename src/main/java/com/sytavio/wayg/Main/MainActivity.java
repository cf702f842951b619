/*
 * Hosts the four main tabs in a ViewPager, with four bottom holders used to choose between them.
 * Index 0 is nearby, 1 is map, 2 is new and 3 is profile, in that order across the holders, the
 * adapter and the tab highlighting. Tapping a holder sends its index to MainPresenter. setFragment
 * and setHolderImage are the view methods the contract gives the presenter for switching pages and
 * tab styling. Strings from fragments arrive through onCallback and go to the presenter. The
 * activity registers itself with ActivityManager and hands back presses to BackPressCloseHandler.
 */
package com.sytavio.wayg.Main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytavio.wayg.Data.AccountData.AccountDataController;
import com.sytavio.wayg.Main.Map.MapFragment;
import com.sytavio.wayg.Main.Nearby.NearbyFragment;
import com.sytavio.wayg.Main.New.NewFragment;
import com.sytavio.wayg.Main.Profile.ProfileFragment;
import com.sytavio.wayg.R;
import com.sytavio.wayg.Util.ActivityManager;
import com.sytavio.wayg.Util.BackPressCloseHandler;

/*
 * 메인 액티비티
 *
 * 기능
 *  - 4개의 Fragment 를 관리한다.
 *  - Fragment 이동을 담당한다.
 *
 * */
public class MainActivity extends AppCompatActivity implements MainContract.View, MainContract.fragmentCallback, View.OnClickListener {

    /**
     * The adapter's getItem returns these fields when the pager asks for pages, so they must be
     * assigned before the pager first lays out its pages.
     */
    private Fragment nearbyFragment, mapFragment, newFragment, profileFragment;
    private ViewPager viewPager;
    private ImageView nearbyImage, mapImage, newImage, profileImage;
    private TextView nearbyText, mapText, newText, profileText;
    private BackPressCloseHandler backPressCloseHandler;

    private MainPresenter presenter;

    private RelativeLayout nearby_holder, map_holder, new_holder, profile_holder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        backPressCloseHandler = new BackPressCloseHandler(MainActivity.this);
        ActivityManager.getInstance().addActivity(this);
        viewPager = findViewById(R.id.main_viewpager);
        nearbyImage = findViewById(R.id.main_nearby_image);
        mapImage = findViewById(R.id.main_map_image);
        newImage = findViewById(R.id.main_new_image);
        profileImage = findViewById(R.id.main_profile_image);

        nearbyText = findViewById(R.id.main_nearby_text);
        mapText = findViewById(R.id.main_map_text);
        newText = findViewById(R.id.main_new_text);
        profileText = findViewById(R.id.main_profile_text);

        viewPager.setAdapter(new pagerAdapter(getSupportFragmentManager()));
        // With 4 pages, no page is ever more than 3 steps from the current one. A limit of 5
        // therefore keeps every page alive once it is created.
        viewPager.setOffscreenPageLimit(5);

        // These are assigned after setAdapter. That works only because getItem is read when the
        // pager asks for pages, not inside setAdapter.
        mapFragment = new MapFragment();
        nearbyFragment = new NearbyFragment();
        newFragment = new NewFragment();
        profileFragment = new ProfileFragment();

        nearby_holder = findViewById(R.id.main_nearby);
        map_holder = findViewById(R.id.main_map);
        new_holder = findViewById(R.id.main_new);
        profile_holder = findViewById(R.id.main_profile);

        // Every holder click goes to onClick, which maps the view id to a tab index.
        nearby_holder.setOnClickListener(MainActivity.this);
        map_holder.setOnClickListener(MainActivity.this);
        new_holder.setOnClickListener(MainActivity.this);
        profile_holder.setOnClickListener(MainActivity.this);

        presenter = new MainPresenter();
        presenter.attachView(this);
        // The view is attached first, so the presenter can call back into it during initialize.
        presenter.initialize(this);

        // Logs the id of the account loaded at login.
        Log.d("account", "id : " + AccountDataController.getInstance().getData().get_id());
    }

    @Override
    public void onBackPressed() {
        // Back presses are handled only by BackPressCloseHandler. The default activity back
        // behavior is not called here.
        backPressCloseHandler.onBackPressed();
    }

    @Override
    public void setFragment(final int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * Resets all four tabs to black icons and text, then highlights only the chosen one. For
     * example, position 2 gives the new tab its mint icon and TextColor_3 text. A position outside
     * 0 to 3 leaves every tab reset.
     */
    @Override
    public void setHolderImage(int position) {
        nearbyImage.setImageDrawable(getResources().getDrawable(R.drawable.event_icon_bottom_tab_nearest));
        mapImage.setImageDrawable(getResources().getDrawable(R.drawable.event_icon_bottom_tab_map_black));
        newImage.setImageDrawable(getResources().getDrawable(R.drawable.event_icon_bottom_tab_new_black));
        profileImage.setImageDrawable(getResources().getDrawable(R.drawable.event_icon_bottom_tab_profile_black));

        nearbyText.setTextColor(getResources().getColor(R.color.Black));
        mapText.setTextColor(getResources().getColor(R.color.Black));
        newText.setTextColor(getResources().getColor(R.color.Black));
        profileText.setTextColor(getResources().getColor(R.color.Black));

        switch (position) {
            case 0:
                nearbyImage.setImageDrawable(getResources().getDrawable(R.drawable.event_icon_bottom_tab_nearest_mint));
                nearbyText.setTextColor(getResources().getColor(R.color.TextColor_3));
                break;
            case 1:
                mapImage.setImageDrawable(getResources().getDrawable(R.drawable.event_icon_bottom_tab_map_mint));
                mapText.setTextColor(getResources().getColor(R.color.TextColor_3));
                break;
            case 2:
                newImage.setImageDrawable(getResources().getDrawable(R.drawable.event_icon_bottom_tab_new_mint));
                newText.setTextColor(getResources().getColor(R.color.TextColor_3));
                break;
            case 3:
                profileImage.setImageDrawable(getResources().getDrawable(R.drawable.event_icon_bottom_tab_profile_mint));
                profileText.setTextColor(getResources().getColor(R.color.TextColor_3));
                break;
        }
    }

    @Override
    public void onCallback(String data) {
        // Passes the fragment's string on together with this activity as the Context.
        presenter.handleFragmentCallback(MainActivity.this, data);
    }

    @Override
    public void onClick(View v) {
        // The ids map to 0 to 3 in the same order as the adapter's getItem.
        switch (v.getId()) {
            case R.id.main_nearby:
                presenter.setFragment(MainActivity.this, 0);
                break;
            case R.id.main_map:
                presenter.setFragment(MainActivity.this, 1);
                break;
            case R.id.main_new:
                presenter.setFragment(MainActivity.this, 2);
                break;
            case R.id.main_profile:
                presenter.setFragment(MainActivity.this, 3);
                break;
        }
    }

    /**
     * getItem hands back the four instances held by the activity instead of creating new ones, so
     * state set on those fields is what the pager shows.
     */
    private class pagerAdapter extends FragmentStatePagerAdapter {

        public pagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return nearbyFragment;
                case 1:
                    return mapFragment;
                case 2:
                    return newFragment;
                case 3:
                    return profileFragment;
                default:
                    // Positions outside 0 to 3 return null. getCount keeps the pager from asking
                    // for them.
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Must match the four cases in getItem and the four bottom holders.
            return 4;
        }
    }


}
