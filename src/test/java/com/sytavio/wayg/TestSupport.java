/*
 * Gives every test a new server and resets the account singleton and the four refresh flags,
 * because these are static and would otherwise carry over between tests. Tests log in through the
 * real login screen, create other accounts and quests by calling the server directly with OkHttp,
 * and launch screens under Robolectric. Anything asynchronous is awaited with waitUntil, which
 * drives the main looper.
 */
package com.sytavio.wayg;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytavio.wayg.Data.AccountData.AccountDataController;
import com.sytavio.wayg.Login.LoginActivity;
import com.sytavio.wayg.Util.StaticValue;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import standin.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts a fresh stand-in server for each test and helps tests wait for its answers. */
public abstract class TestSupport {

    protected StandInServer server;
    protected String url;

    @Before
    public void startServer() {
        // Passes 0 and then reads getPort, so the URL always matches the port the server reports.
        server = new StandInServer(0);
        server.start();
        url = "http://localhost:" + server.getPort() + "/";
        System.setProperty("wayg.server", url);
        // Clears the login left by an earlier test in the same process; token() reads from this
        // data.
        AccountDataController.getInstance().clearData();
        // SolveTest expects these flags to be true after a solve, which proves something only
        // because each test starts them false.
        StaticValue.REFRESH_MAP_DATA = false;
        StaticValue.REFRESH_NEW_DATA = false;
        StaticValue.REFRESH_NEARBY_DATA = false;
        StaticValue.REFRESH_PROFILE_DATA = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) {
        try {
            // 500 rounds of a 20 ms sleep give the ten seconds. Idling first runs tasks that are
            // already posted, such as login callbacks, before each check.
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception from the condition, or an interrupt, fails the test as an
            // AssertionError.
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Logs the stand-in Kakao account in through the login screen; gives the screen it opened. */
    protected String logIn() {
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The session's callback is posted to the main looper, so nothing starts until waitUntil
        // idles it.
        login.findViewById(R.id.login_login).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // peek leaves the intent queued and get removes it, so a later check sees only newer
        // starts.
        return shadowOf(login).getNextStartedActivity().getComponent().getClassName();
    }

    /** Logs in and names the account, so that it counts as signed up. */
    protected void logInNamed(String name) throws Exception {
        logIn();
        // Renames the account on the server first, then in local data, so both agree without
        // reloading the account.
        call("PUT", "accounts/me", token(), "{\"name\":\"" + name + "\",\"avatar\":\"\"}");
        AccountDataController.getInstance().setName(name);
    }

    protected String token() {
        return AccountDataController.getInstance().getData().getToken();
    }

    /** A second account, made on the server directly; gives its token. */
    protected String otherAccount(String kakaoKey, String name) throws Exception {
        // Each distinct kakaoKey gives its own account, separate from the one the login screen
        // uses.
        String token = new org.json.JSONObject(call("POST", "auth/kakao", null,
                "{\"accessToken\":\"" + kakaoKey + "\"}")).getString("token");
        call("PUT", "accounts/me", token, "{\"name\":\"" + name + "\",\"avatar\":\"\"}");
        return token;
    }

    protected String accountId(String token) throws Exception {
        return new org.json.JSONObject(call("GET", "accounts/me", token, null)).getString("_id");
    }

    /** Posts a quest as the given account; gives its id. */
    protected String postQuest(String token, String name, String condition, String answer, double lat, double lng) throws Exception {
        // Only multiple-choice quests carry choices; c1 to c3 plus the answer make the four
        // buttons SolveTest checks.
        String choices = condition.equals("multiple-choice") ? ",\"choices\":[\"c1\",\"c2\",\"c3\"]" : "";
        // Location is written longitude first: lat 37.5, lng 127.0 becomes [127.0,37.5].
        String body = "{\"name\":\"" + name + "\",\"description\":\"d\",\"coverImage\":\"" + url + "files/none\","
                + "\"distance\":50,\"question\":\"q\",\"answer\":\"" + answer + "\",\"condition\":\"" + condition + "\","
                + "\"hint\":\"h\",\"location\":[" + lng + "," + lat + "],\"address\":\"addr\"" + choices + "}";
        return new org.json.JSONObject(call("POST", "quests", token, body)).getString("_id");
    }

    /** A plain request to the stand-in server, outside the app. */
    protected String call(String method, String path, String token, String json) throws Exception {
        Request.Builder request = new Request.Builder().url(url + path);
        if (token != null) {
            request.header("x-access-token", token);
        }
        // GET passes a null body; OkHttp rejects a null body for POST and PUT, so those callers
        // must pass json.
        request.method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json));
        // Returns the body whatever the status code, so a caller sees server errors only as
        // unexpected text.
        return new OkHttpClient().newCall(request.build()).execute().body().string();
    }

    /** Every text that the view tree shows. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Buttons are TextViews too, so their labels count; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    protected static <T extends Activity> ActivityController<T> launch(Class<T> type, android.content.Intent intent) {
        // setup runs create, start, post-create and resume, and makes the window visible.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Logs in as a named account with a stored position and location permission, then opens the main screen. */
    protected ActivityController<com.sytavio.wayg.Main.MainActivity> openMainAs(String name) throws Exception {
        logInNamed(name);
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // Stored as strings; 37.5, 127.0 is the same point at which SolveTest posts its quests.
        com.sytavio.wayg.Data.GpsData.GpsDataController.getInstance().setLatitude(app, "37.5");
        com.sytavio.wayg.Data.GpsData.GpsDataController.getInstance().setLongitude(app, "127.0");
        return launch(com.sytavio.wayg.Main.MainActivity.class, null);
    }

    /** A small real PNG file in the app's cache. */
    protected static java.io.File pngFile() throws java.io.IOException {
        java.io.File png = java.io.File.createTempFile("photo", ".png", org.robolectric.RuntimeEnvironment.getApplication().getCacheDir());
        // An 8 by 8 all-black RGB image, written by ImageIO as real PNG bytes.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        return png;
    }

    /** Hands a result back as Android does when another screen closes: stop, restart, result, resume. */
    protected static void returnResult(ActivityController<?> screen, android.content.Intent request, android.content.Intent data) {
        screen.pause().stop().restart();
        // Robolectric matches the result to the pending request through this intent, which carries
        // the request code.
        shadowOf(screen.get()).receiveResult(request, Activity.RESULT_OK, data);
        screen.resume();
    }

    /** Clicks the photo button, then answers the album picker (request 1) and uCrop (request 69) with a PNG. */
    protected static void pickPhoto(ActivityController<? extends Activity> screen, int photoButton) throws java.io.IOException {
        Activity activity = screen.get();
        android.net.Uri png = android.net.Uri.fromFile(pngFile());
        activity.findViewById(photoButton).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        // Also drains the matching plain started-activity entry, so later peeks do not see this
        // picker.
        shadowOf(activity).getNextStartedActivity();
        org.junit.Assert.assertEquals(1, album.requestCode);
        org.junit.Assert.assertEquals(android.content.Intent.ACTION_PICK, album.intent.getAction());
        returnResult(screen, album.intent, new android.content.Intent().setData(png));
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        org.junit.Assert.assertEquals(com.yalantis.ucrop.UCrop.REQUEST_CROP, crop.requestCode);
        org.junit.Assert.assertEquals(png, crop.intent.getParcelableExtra(com.yalantis.ucrop.UCrop.EXTRA_INPUT_URI));
        // The cropped output is the same PNG, so the screen ends up with a readable image.
        returnResult(screen, crop.intent, new android.content.Intent().putExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI, png));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The rows of a list, laid out so that they exist. */
    public static List<View> rows(Activity activity, int listId) {
        android.support.v7.widget.RecyclerView list = activity.findViewById(listId);
        // A RecyclerView creates row views only during layout. At 1000 by 4000 pixels, only rows
        // that fit that height exist, so a longer list is cut short.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    public static List<String> titles(Activity activity, int listId) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(activity, listId)) {
            titles.add(((TextView) row.findViewById(R.id.item_quest_title)).getText().toString());
        }
        return titles;
    }

    /** The app makes its own Geocoder, so ShadowGeocoder's per-instance answer can't be set. */
    @org.robolectric.annotation.Implements(android.location.Geocoder.class)
    public static class FixedGeocoder {
        /**
         * Static, so one value serves every Geocoder; it stays null until a test sets it, and
         * startServer does not reset it.
         */
        static List<android.location.Address> addresses;

        @org.robolectric.annotation.Implementation
        protected List<android.location.Address> getFromLocation(double lat, double lng, int max) {
            // Ignores the position and the max count, and applies only in tests that list this
            // class among their Robolectric shadows.
            return addresses;
        }
    }
}
