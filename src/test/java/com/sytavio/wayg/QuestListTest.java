/*
 * Robolectric tests for MainActivity's three quest tabs: map, nearby and new. Setup logs in as me,
 * creates bob, grants the location permissions and enables the GPS provider. Positions reach the
 * app either stored in GpsDataController before the activity opens or as a simulated GPS fix from
 * fix, which also sets the address that FixedGeocoder returns. Map markers are found by walking
 * the view tree from the map view. Each test seeds quests, opens the activity, waits for lists or
 * markers, and checks what clicks start and how refresh flags, searches and a stopped server
 * change the loaded data.
 */
package com.sytavio.wayg;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.maps.model.Marker;
import com.sytavio.wayg.AddQuest.AddQuestActivity;
import com.sytavio.wayg.Data.GpsData.GpsDataController;
import com.sytavio.wayg.Data.QuestData.MapQuestDataController;
import com.sytavio.wayg.Data.QuestData.MyQuestDataController;
import com.sytavio.wayg.Data.QuestData.QuestDataModel;
import com.sytavio.wayg.Main.MainActivity;
import com.sytavio.wayg.OtherProfile.OtherProfileActivity;
import com.sytavio.wayg.QuestDetail.QuestDetailActivity;
import com.sytavio.wayg.Util.StaticValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.FixedGeocoder.class)
public class QuestListTest extends TestSupport {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * main is kept for pause and resume cycles; activity is its activity and is replaced each time
     * openMain runs, along with main.
     */
    private ActivityController<MainActivity> main;
    private MainActivity activity;
    /**
     * Token of bob's account, used to post quests written by someone other than the logged-in
     * user.
     */
    private String bob;

    @Before
    public void setUpAccounts() throws Exception {
        logInNamed("me");
        bob = otherAccount("kakao-bob", "bob");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The position is stored as strings. Calling this before openMain gives the map and new tabs a
     * starting point without any GPS fix.
     */
    private void storePosition(double lat, double lng) {
        GpsDataController.getInstance().setLatitude(app, String.valueOf(lat));
        GpsDataController.getInstance().setLongitude(app, String.valueOf(lng));
    }

    private void openMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
    }

    /**
     * Sets the geocoder result before simulating the fix, so the address is in place when the fix
     * is handled. A null addressLine gives an empty address list, for the case where no address is
     * found, and the time is set to now.
     */
    private void fix(double lat, double lng, String addressLine) {
        Address address = new Address(Locale.KOREA);
        address.setAddressLine(0, addressLine);
        FixedGeocoder.addresses = addressLine == null ? Collections.<Address>emptyList() : Arrays.asList(address);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(location);
    }

    /** Quest id to marker view, for every marker on the map. */
    private Map<String, ImageView> markers() {
        // Rebuilt from the current views on every call, so polling picks up markers added after an
        // earlier call.
        Map<String, ImageView> found = new HashMap<>();
        collectMarkers(activity.findViewById(R.id.map_map), found);
        return found;
    }

    /**
     * Depth-first walk: a view tagged with a Marker is recorded under the marker's own tag as a
     * string and cast to ImageView; a later view with the same quest id replaces an earlier one.
     */
    private static void collectMarkers(View view, Map<String, ImageView> found) {
        if (view.getTag() instanceof Marker) {
            found.put(((Marker) view.getTag()).getTag().toString(), (ImageView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectMarkers(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private int icon(String questId) {
        // Resource id the marker's drawable was created from, which tells the lock and unlock
        // icons apart; a quest with no marker makes the get return null.
        return shadowOf(markers().get(questId).getDrawable()).getCreatedFromResId();
    }

    private String label() {
        return text(activity, R.id.nearby_position);
    }

    private List<View> rows(int recyclerId) {
        return rows(activity, recyclerId);
    }

    private List<String> titles(int recyclerId) {
        return titles(activity, recyclerId);
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The extras come in key, value pairs: each even index is an extra name and the next index is
     * its expected string value, so "id", locked checks getStringExtra("id") against locked.
     */
    private void assertOpened(Class<?> screen, Intent intent, String... extras) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i + 1], intent.getStringExtra(extras[i]));
        }
    }

    private void assertPosition(Intent intent, double lat, double lng) {
        assertOpened(AddQuestActivity.class, intent);
        // A missing extra reads as 0, which lies outside the 1e-9 tolerance for every position
        // used here.
        assertEquals(lat, intent.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(lng, intent.getDoubleExtra("longitude", 0), 1e-9);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void mapShowsQuestsAroundStoredPositionAndOpensThem() throws Exception {
        // solved and locked are close to the stored position 37.5,127.0, while far is 0.1 degrees
        // north, so exactly two markers are expected.
        String solved = postQuest(bob, "solved", "short-answer", "a", 37.5, 127.0);
        String locked = postQuest(bob, "locked", "short-answer", "a", 37.51, 127.01);
        String far = postQuest(bob, "far", "short-answer", "a", 37.6, 127.0);
        // me joins solved, which is why its marker shows the unlock icon and locked shows the lock
        // icon.
        call("POST", "participations", token(), "{\"quest\":\"" + solved + "\"}");
        storePosition(37.5, 127.0);
        openMain();

        waitUntil(() -> markers().size() == 2);
        assertEquals(R.drawable.event_icon_map_location_unlock, icon(solved));
        assertEquals(R.drawable.event_icon_map_location_lock, icon(locked));
        assertFalse(markers().containsKey(far));

        markers().get(locked).performClick();
        assertOpened(QuestDetailActivity.class, next(), "id", locked, "type", "map");
        activity.findViewById(R.id.map_add_quest).performClick();
        // The add button passes the stored position on, because no GPS fix was simulated in this
        // test.
        assertPosition(next(), 37.5, 127.0);
    }

    @Test
    public void mapReloadsOnlyWhenFlaggedOrSearchedAndKeepsMarkersWhenLoadFails() throws Exception {
        postQuest(bob, "one", "short-answer", "a", 37.5, 127.0);
        storePosition(37.5, 127.0);
        openMain();
        waitUntil(() -> markers().size() == 1);

        String second = postQuest(bob, "two", "short-answer", "a", 37.5, 127.0);
        // A quest posted with no flag set is not fetched on resume, so the progress holder stays
        // GONE.
        main.pause().resume();
        assertEquals(View.GONE, visibility(R.id.map_progress_holder));
        StaticValue.REFRESH_MAP_DATA = true;
        // With REFRESH_MAP_DATA set, resume shows progress, clears the flag and loads the new
        // marker.
        main.pause().resume();
        assertEquals(View.VISIBLE, visibility(R.id.map_progress_holder));
        assertFalse(StaticValue.REFRESH_MAP_DATA);
        waitUntil(() -> markers().containsKey(second));
        assertEquals(2, markers().size());

        postQuest(bob, "three", "short-answer", "a", 37.5, 127.0);
        // The search button reloads without any flag, picking up the third quest.
        activity.findViewById(R.id.map_search).performClick();
        waitUntil(() -> markers().size() == 3);

        // With the server stopped the search fails, progress hides again and the three loaded
        // markers stay.
        server.stop();
        activity.findViewById(R.id.map_search).performClick();
        waitUntil(() -> visibility(R.id.map_progress_holder) == View.GONE);
        assertEquals(3, markers().size());
    }

    @Test
    public void mapWithoutStoredPositionStartsAtDefaultAndMovesToGpsFix() throws Exception {
        String quest = postQuest(bob, "port", "short-answer", "a", 35.1, 129.0);
        openMain();
        // With no stored position the map has nothing to load, so after idling the progress holder
        // is GONE and add quest uses 37.555744,126.970431.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, visibility(R.id.map_progress_holder));
        activity.findViewById(R.id.map_add_quest).performClick();
        assertPosition(next(), 37.555744, 126.970431);

        // The quest at 35.1,129.0 appears only after a fix there, and that fix then becomes the
        // add position.
        fix(35.1, 129.0, "부산");
        waitUntil(() -> markers().containsKey(quest));
        activity.findViewById(R.id.map_add_quest).performClick();
        assertPosition(next(), 35.1, 129.0);
    }

    @Test
    public void questHoldersKeepAListHandedBack() {
        // Each holder is handed back the very list it returns, and must still have its one element
        // afterwards.
        ArrayList<QuestDataModel> quests = new ArrayList<>(Collections.singletonList(new QuestDataModel()));
        MapQuestDataController.getInstance().setData(quests);
        MapQuestDataController.getInstance().setData(MapQuestDataController.getInstance().getData());
        assertEquals(1, MapQuestDataController.getInstance().getData().size());
        MyQuestDataController.getInstance().setData(quests);
        MyQuestDataController.getInstance().setData(MyQuestDataController.getInstance().getData());
        assertEquals(1, MyQuestDataController.getInstance().getData().size());
    }

    @Test
    public void nearbyShowsAddressAndQuestsAroundGpsFixAndOpensThem() throws Exception {
        String near = postQuest(bob, "near", "short-answer", "a", 35.1, 129.0);
        postQuest(bob, "far", "short-answer", "a", 37.5, 127.0);
        openMain();

        // The label is expected to be the address line without its first word; trim allows
        // surrounding spaces.
        fix(35.1, 129.0, "대한민국 부산광역시 중구");
        // Only near is listed, because far at 37.5,127.0 lies outside the nearby area of a fix at
        // 35.1,129.0.
        waitUntil(() -> titles(R.id.nearby_recyclerview).equals(Arrays.asList("near")));
        assertEquals("부산광역시 중구", label().trim());
        assertEquals(View.GONE, visibility(R.id.nearby_progress_holder));

        // The row opens the detail with type nearby, its author holder opens bob's profile, and
        // add quest uses the current fix.
        View row = rows(R.id.nearby_recyclerview).get(0);
        row.performClick();
        assertOpened(QuestDetailActivity.class, next(), "id", near, "type", "nearby");
        row.findViewById(R.id.item_quest_author_holder).performClick();
        assertOpened(OtherProfileActivity.class, next(), "id", accountId(bob), "name", "bob", "profile", "");
        activity.findViewById(R.id.nearby_add_quest).performClick();
        assertPosition(next(), 35.1, 129.0);

        // The position image asks for a new fix and shows progress until that fix arrives, after
        // which the list and label follow it to 37.5,127.0.
        activity.findViewById(R.id.nearby_position_image).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.nearby_progress_holder));
        fix(37.5, 127.0, "대한민국 서울특별시 중구");
        waitUntil(() -> titles(R.id.nearby_recyclerview).equals(Arrays.asList("far")));
        assertEquals("서울특별시 중구", label().trim());
    }

    @Test
    public void nearbyWithoutAddressStillLoadsReloadsWhenFlaggedAndKeepsListWhenLoadFails() throws Exception {
        postQuest(bob, "one", "short-answer", "a", 35.1, 129.0);
        openMain();
        // With no address found the list still loads, and the label keeps the text asserted below.
        fix(35.1, 129.0, null);
        waitUntil(() -> titles(R.id.nearby_recyclerview).size() == 1);
        assertEquals("GPS 수신중...", label());

        postQuest(bob, "two", "short-answer", "a", 35.1, 129.0);
        StaticValue.REFRESH_NEARBY_DATA = true;
        // Resume with REFRESH_NEARBY_DATA set clears the flag and reloads, and the list comes back
        // newest first.
        main.pause().resume();
        assertFalse(StaticValue.REFRESH_NEARBY_DATA);
        waitUntil(() -> titles(R.id.nearby_recyclerview).equals(Arrays.asList("two", "one")));

        server.stop();
        activity.findViewById(R.id.nearby_position_image).performClick();
        // The server is down for this fix, so progress hides while the list keeps both rows from
        // the earlier load.
        fix(35.1, 129.0, null);
        waitUntil(() -> visibility(R.id.nearby_progress_holder) == View.GONE);
        assertEquals(Arrays.asList("two", "one"), titles(R.id.nearby_recyclerview));
    }

    @Test
    public void newListShowsNewestFirstAndOpensThem() throws Exception {
        String carol = otherAccount("kakao-carol", "carol");
        postQuest(bob, "first", "short-answer", "a", 35.1, 129.0);
        String latest = postQuest(carol, "second", "short-answer", "a", 37.5, 127.0);
        // The stored position 36.0,128.0 lies between the two quests, and the new list is expected
        // to show both, with carol's later quest first.
        storePosition(36.0, 128.0);
        openMain();

        waitUntil(() -> titles(R.id.new_recyclerview).equals(Arrays.asList("second", "first")));
        View row = rows(R.id.new_recyclerview).get(0);
        row.performClick();
        assertOpened(QuestDetailActivity.class, next(), "id", latest, "type", "new");
        row.findViewById(R.id.item_quest_author_holder).performClick();
        // Rows in the new list open the detail with type new, and the author holder opens carol's
        // profile.
        assertOpened(OtherProfileActivity.class, next(), "id", accountId(carol), "name", "carol", "profile", "");
        activity.findViewById(R.id.new_add_quest).performClick();
        assertPosition(next(), 36.0, 128.0);
    }

    @Test
    public void newReloadsWhenFlaggedAndHidesProgressWhenLoadFails() throws Exception {
        postQuest(bob, "first", "short-answer", "a", 35.1, 129.0);
        openMain();
        waitUntil(() -> titles(R.id.new_recyclerview).size() == 1);

        postQuest(bob, "second", "short-answer", "a", 35.1, 129.0);
        StaticValue.REFRESH_NEW_DATA = true;
        // Resume with REFRESH_NEW_DATA set clears the flag and reloads, showing second above
        // first.
        main.pause().resume();
        assertFalse(StaticValue.REFRESH_NEW_DATA);
        waitUntil(() -> titles(R.id.new_recyclerview).equals(Arrays.asList("second", "first")));

        server.stop();
        // A new MainActivity is built while the server is down; its progress holder hides and its
        // list stays empty.
        openMain();
        waitUntil(() -> visibility(R.id.new_progress_holder) == View.GONE);
        assertEquals(new ArrayList<String>(), titles(R.id.new_recyclerview));
    }
}
