package com.sytavio.wayg.Util;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Keeps the app's open screens so logout can close them all at once.
 */
public class ActivityManager {

    private static ActivityManager instance;

    private ArrayList<Activity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }

        return instance;
    }

    public void addActivity(Activity activity) {
        // Screens that already finished are dropped here, so the list does not keep them alive.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).isFinishing()) {
                activities.remove(i);
            }
        }
        activities.add(activity);
    }

    public void finishAllActivity() {
        for (int i = 0; i < activities.size(); i++) {
            activities.get(i).finish();
        }
        activities.clear();
    }
}
