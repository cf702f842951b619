/*
 * Robolectric tests for posting a quest: picking a point, filling the detail screen, the order of
 * its input checks, and what happens when the upload or the post is refused. Before each test the
 * geocoder shadow is given one fixed address and Glide is made to serve a local PNG for static map
 * URLs, so the screen's address and map load without the network. Login, launching screens, photo
 * picking, waiting and direct server calls come from TestSupport.
 */
package com.sytavio.wayg;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.sytavio.wayg.AddQuest.AddQuestActivity;
import com.sytavio.wayg.AddQuestDetail.AddQuestDetailActivity;
import com.sytavio.wayg.Data.QuestData.MapQuestDataController;
import com.sytavio.wayg.Data.QuestData.NearByQuestDataController;
import com.sytavio.wayg.Data.QuestData.NewQuestDataController;
import com.sytavio.wayg.Util.StaticValue;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.FixedGeocoder.class)
public class AddQuestTest extends TestSupport {

    /**
     * Last static map URL Glide asked for; volatile because Glide may run the loader off the test
     * thread.
     */
    private static volatile String staticMap;

    @Before
    public void serveStaticMapsLocally() throws Exception {
        Address address = new Address(Locale.KOREA);
        address.setAddressLine(0, "대한민국 서울특별시 중구 세종대로 110");
        // One address only; the screen shows it without the leading country, as the assertions
        // below expect.
        FixedGeocoder.addresses = Collections.singletonList(address);
        Uri png = Uri.fromFile(pngFile());
        // Prepending puts this factory ahead of Glide's own String loaders, so matching URLs never
        // reach the network.
        Glide.get(RuntimeEnvironment.getApplication()).getRegistry().prepend(String.class, InputStream.class,
                new ModelLoaderFactory<String, InputStream>() {
                    public ModelLoader<String, InputStream> build(MultiModelLoaderFactory factory) {
                        return new ModelLoader<String, InputStream>() {
                            public LoadData<InputStream> buildLoadData(String model, int w, int h, Options options) {
                                // Recorded so the test can check the marker parameters of the map
                                // request.
                                staticMap = model;
                                // Keyed by the URL, the data is read from the local PNG through
                                // the content resolver.
                                return new LoadData<>(new ObjectKey(model),
                                        new StreamLocalUriFetcher(RuntimeEnvironment.getApplication().getContentResolver(), png));
                            }

                            public boolean handles(String model) {
                                // Other strings fall through to Glide's normal loaders.
                                return model.startsWith("https://maps.googleapis.com/");
                            }
                        };
                    }

                    public void teardown() {
                    }
                });
    }

    /**
     * Opens the detail screen straight away at a fixed point, skipping the place screen.
     */
    private ActivityController<AddQuestDetailActivity> openDetail() {
        return launch(AddQuestDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddQuestDetailActivity.class)
                .putExtra("latitude", 37.5).putExtra("longitude", 127.0));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Fills every field, then picks the type and types the answer (a type change clears it). */
    private static void fill(Activity detail, int type, String answer, String thirdChoice) {
        // Paired with texts by index, e.g. meters gets "50" and the first two choices "1900" and
        // "1950"; the third choice comes from the caller.
        int[] ids = {R.id.add_quest_detail_title, R.id.add_quest_detail_contents, R.id.add_quest_detail_meters,
                R.id.add_quest_detail_problem, R.id.add_quest_detail_hint, R.id.add_quest_detail_choice1,
                R.id.add_quest_detail_choice2, R.id.add_quest_detail_choice3};
        String[] texts = {"Town hall", "Old building", "50", "Year built?", "Look at the stone", "1900", "1950", thirdChoice};
        for (int i = 0; i < ids.length; i++) {
            type(detail, ids[i], texts[i]);
        }
        select(detail, type);
        type(detail, R.id.add_quest_detail_answer, answer);
    }

    /**
     * Idling the main looper lets the pending selection callback run, so the view changes for the
     * type are in place before the next step.
     */
    private static void select(Activity detail, int type) {
        ((Spinner) detail.findViewById(R.id.add_detail_quest_type)).setSelection(type);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the whole flow: the place screen hands the point to the detail screen, the quest is
     * posted, read back from the server and found in the app's local lists.
     */
    @Test
    public void postsQuestAtThePickedPoint() throws Exception {
        logInNamed("maker");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AddQuestActivity.class)
                .putExtra("latitude", 37.566).putExtra("longitude", 126.978);
        AddQuestActivity place = launch(AddQuestActivity.class, start).get();
        place.findViewById(R.id.add_quest_next).performClick();
        // The next button starts the detail screen for a result; its intent is checked and then
        // reused to launch that screen.
        ShadowActivity.IntentForResult request = shadowOf(place).getNextStartedActivityForResult();
        assertEquals(StaticValue.REQUEST_CODE_ADD_NEW_PLACE, request.requestCode);
        assertEquals(37.566, request.intent.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(126.978, request.intent.getDoubleExtra("longitude", 0), 1e-9);

        ActivityController<AddQuestDetailActivity> screen = launch(AddQuestDetailActivity.class, request.intent);
        AddQuestDetailActivity detail = screen.get();
        assertEquals(" 서울특별시 중구 세종대로 110", ((TextView) detail.findViewById(R.id.add_quest_detail_address)).getText().toString());
        waitUntil(() -> ((ImageView) detail.findViewById(R.id.add_quest_detail_map)).getDrawable() != null);
        // %7C is the URL-encoded |, so this checks for a red marker labelled C at latitude 37.566,
        // longitude 126.978.
        assertTrue(staticMap.contains("markers=color:red%7Clabel:C%7C37.566,126.978"));

        pickPhoto(screen, R.id.add_quest_detail_photo);
        // Type 1 is the short answer kind ("short-answer" below); its choice holder is hidden, so
        // the third choice is left empty.
        fill(detail, 1, "1926", "");
        detail.findViewById(R.id.add_quest_detail_post).performClick();
        waitUntil(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // Reads the newest quests from the server with the test account's token and takes the
        // first as the one just posted.
        JSONObject quest = new JSONArray(call("GET", "quests/new", token(), null)).getJSONObject(0);
        assertEquals("Town hall", quest.getString("name"));
        assertEquals("short-answer", quest.getString("condition"));
        assertEquals(" 서울특별시 중구 세종대로 110", quest.getString("address"));
        // The server stores longitude first: the picked 37.566, 126.978 comes back as
        // [126.978,37.566].
        assertEquals("[126.978,37.566]", quest.getJSONArray("location").toString());
        // The photo was uploaded first, so the cover is a file address on the test server.
        assertTrue(quest.getString("coverImage").startsWith(url + "files/"));
        assertEquals("maker", quest.getJSONObject("author").getString("name"));
        String id = quest.getString("_id");
        assertNotNull(NewQuestDataController.getInstance().getData(id));
        assertNotNull(MapQuestDataController.getInstance().getData(id));
        assertNotNull(NearByQuestDataController.getInstance().getData(id));
        // Posting must also mark every list screen and the profile for refresh.
        assertTrue(StaticValue.REFRESH_NEW_DATA && StaticValue.REFRESH_MAP_DATA
                && StaticValue.REFRESH_NEARBY_DATA && StaticValue.REFRESH_PROFILE_DATA);

        // Handing the detail screen's result back closes the place screen too.
        shadowOf(place).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertTrue(place.isFinishing());
    }

    @Test
    public void typeShapesTheAnswer() {
        AddQuestDetailActivity detail = openDetail().get();
        View choices = detail.findViewById(R.id.add_quest_detail_choice_holder);
        assertEquals(View.VISIBLE, choices.getVisibility());
        // Type 1 hides the choices; type 2 also hides them and limits the answer to digits.
        select(detail, 1);
        assertEquals(View.GONE, choices.getVisibility());
        select(detail, 2);
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) detail.findViewById(R.id.add_quest_detail_answer)).getInputType());
        assertEquals(View.GONE, choices.getVisibility());
    }

    /**
     * The checks run in a fixed order: title first, then photo, then the answer; "123" is only
     * three digits for type 2, so the four-digit message appears and the screen stays open.
     */
    @Test
    public void missingFieldsToastInOrder() throws Exception {
        ActivityController<AddQuestDetailActivity> screen = openDetail();
        AddQuestDetailActivity detail = screen.get();
        View post = detail.findViewById(R.id.add_quest_detail_post);
        post.performClick();
        assertEquals("퀘스트명을 입력해 주세요.", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.add_quest_detail_title, "Town hall");
        type(detail, R.id.add_quest_detail_contents, "Old building");
        post.performClick();
        assertEquals("사진을 등록해 주세요.", ShadowToast.getTextOfLatestToast());
        pickPhoto(screen, R.id.add_quest_detail_photo);
        fill(detail, 2, "123", "x");
        post.performClick();
        assertEquals("4자리의 비밀번호를 입력해주세요.", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        // The finish button closes without posting, giving RESULT_CANCELED.
        detail.findViewById(R.id.add_quest_detail_finish).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());
    }

    /** Posts, sending the photo to one server address and the quest to another; gives the toast. */
    private static String post(ActivityController<AddQuestDetailActivity> screen, String uploadTo, String postTo) {
        // The address is switched back right after the click, so only the photo upload, which
        // starts on the click, goes to uploadTo and the later quest post goes to postTo.
        System.setProperty("wayg.server", uploadTo);
        screen.get().findViewById(R.id.add_quest_detail_post).performClick();
        System.setProperty("wayg.server", postTo);
        // Clearing old toasts makes the wait below stop only at the toast this post produces.
        ShadowToast.reset();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void failedUploadPostsNothingAndRefusedPostKeepsTheScreen() throws Exception {
        logInNamed("maker");
        ActivityController<AddQuestDetailActivity> screen = openDetail();
        pickPhoto(screen, R.id.add_quest_detail_photo);
        fill(screen.get(), 1, "1926", "");
        // Atomic because the server's handler runs on its own thread.
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system choose a free port.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        refusing.createContext("/", exchange -> {
            requests.incrementAndGet();
            while (exchange.getRequestBody().read() != -1) {
                // read the whole request, so the client sees the answer and not a broken pipe
            }
            // 500 with length -1 answers with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        refusing.start();
        String refused = "http://localhost:" + refusing.getAddress().getPort() + "/";

        assertEquals("잠시 후 다시 시도해 주세요.", post(screen, refused, refused));
        // Only the refused upload reached this server: nothing was posted after it failed.
        assertEquals(1, requests.get());
        assertEquals("잠시 후 다시 시도해 주세요.", post(screen, url, refused));
        // This time the upload succeeded elsewhere and the one post request was refused.
        assertEquals(2, requests.get());
        refusing.stop(0);
        assertFalse(screen.get().isFinishing());
    }
}
