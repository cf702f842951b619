/*
 * Runs as a single test so the app starts without a device. The server port comes from the port
 * system property, or 8080 when it is absent, and the server URL is set before the login screen is
 * created.
 */
package com.sytavio.wayg;

import com.sytavio.wayg.Login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The README's start command: starts the stand-in server and the launcher activity under
 * Robolectric, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        StandInServer server = new StandInServer(Integer.parseInt(System.getProperty("port", "8080")));
        server.start();
        System.setProperty("wayg.server", "http://localhost:" + server.getPort() + "/");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        System.out.println("stand-in server: http://localhost:" + server.getPort() + "/");
        System.out.println("screen: " + login.getClass().getSimpleName());
        // Prints only visible, non-empty texts, each parent before its children.
        for (String text : TestSupport.texts(login.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        server.stop();
    }
}
