/*
 * Robolectric tests walk the three ViewPager pages of SignUpActivity: name at 0, photo at 1 and
 * done at 2. Before each test the PhotoEventBus instance field is cleared by reflection, the
 * sign-up holder gets an empty model, logIn must route to SignUpActivity, a screen is built and
 * toasts are reset. The tests check that a free name moves to page 1 and a photo moves to page 2.
 * Finishing is expected to open MainActivity and to leave the account on the server with the name
 * and an uploaded PNG avatar. An empty or taken name, a failed name check or a missing photo each
 * keep the current page.
 */
package com.sytavio.wayg;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavio.wayg.Data.AccountData.AccountDataController;
import com.sytavio.wayg.Data.SignUpData.SignUpDataController;
import com.sytavio.wayg.Data.SignUpData.SignUpDataModel;
import com.sytavio.wayg.Main.MainActivity;
import com.sytavio.wayg.SignUp.PhotoEventBus;
import com.sytavio.wayg.SignUp.SignUpActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends TestSupport {

    private ActivityController<SignUpActivity> screen;
    private SignUpActivity signUp;
    private ViewPager pager;

    @Before
    public void openSignUp() throws Exception {
        // as in a fresh process: no photo listeners left by earlier tests' screens
        Field bus = PhotoEventBus.class.getDeclaredField("instance");
        bus.setAccessible(true);
        // The field is static, so the receiver is null; clearing it drops any listeners registered
        // by screens from earlier tests.
        bus.set(null, null);
        SignUpDataController.getInstance().setData(new SignUpDataModel());
        // A fresh login with no profile yet is expected to route to sign-up, not to the main
        // screen.
        assertEquals(SignUpActivity.class.getName(), logIn());
        open();
        // Toasts are reset so the empty-name test can assert that none appeared.
        ShadowToast.reset();
    }

    private void open() {
        screen = Robolectric.buildActivity(SignUpActivity.class).setup();
        signUp = screen.get();
        pager = signUp.findViewById(R.id.signup_viewpager);
    }

    private void enterName(String name) {
        ((EditText) signUp.findViewById(R.id.name_name)).setText(name);
        signUp.findViewById(R.id.name_next).performClick();
    }

    @Test
    public void signsUpWithNameAndPhoto() throws Exception {
        // The first screen is destroyed and a second one is built, so the whole flow runs on a
        // screen created after another was torn down.
        screen.pause().stop().destroy();
        open();
        enterName("bora");
        waitUntil(() -> pager.getCurrentItem() == 1);

        pickPhoto(screen, R.id.photo_photo);
        // Picking a photo hides the placeholder holder and stores the photo in the sign-up model.
        assertEquals(View.GONE, signUp.findViewById(R.id.photo_holder).getVisibility());
        assertNotNull(SignUpDataController.getInstance().getData().getPhoto());

        signUp.findViewById(R.id.photo_next).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("bora", ((TextView) signUp.findViewById(R.id.done_name)).getText().toString());
        ImageView donePhoto = signUp.findViewById(R.id.done_image);
        // The done page shows the entered name right away, while the photo drawable is set later,
        // so it is polled.
        waitUntil(() -> donePhoto.getDrawable() != null);

        signUp.findViewById(R.id.done_next).performClick();
        waitUntil(() -> shadowOf(signUp).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
        assertTrue(signUp.isFinishing());
        JSONObject account = new JSONObject(call("GET", "accounts/me", token(), null));
        assertEquals("bora", account.getString("name"));
        // The avatar is saved as a URL under the server's files path, and fetching that path
        // relative to url returns PNG data.
        assertTrue(account.getString("avatar").startsWith(url + "files/"));
        assertTrue(call("GET", account.getString("avatar").substring(url.length()), null, null).contains("PNG"));
        assertEquals("bora", AccountDataController.getInstance().getData().getName());
    }

    @Test
    public void emptyOrTakenNameAndMissingPhotoKeepTheStep() throws Exception {
        otherAccount("kakao-other", "taken");
        // An empty name is ignored: after idling there is no toast and the pager is still on page
        // 0.
        enterName("");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        assertEquals(0, pager.getCurrentItem());

        enterName("taken");
        // A taken name shows the inline warning and keeps page 0.
        waitUntil(() -> signUp.findViewById(R.id.name_warning).getVisibility() == View.VISIBLE);
        assertEquals(0, pager.getCurrentItem());

        enterName("free");
        waitUntil(() -> pager.getCurrentItem() == 1);
        // Moving on from the photo page without a photo toasts and stays on page 1.
        signUp.findViewById(R.id.photo_next).performClick();
        assertEquals("사진을 등록해주세요.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void nameCheckFailureToasts() {
        // With the server stopped the name check fails, so the retry string is toasted and the
        // pager stays on page 0.
        server.stop();
        enterName("bora");
        waitUntil(() -> signUp.getString(R.string.try_again_in_a_few_minutes).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, pager.getCurrentItem());
    }
}
