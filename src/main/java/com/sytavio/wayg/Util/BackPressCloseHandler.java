package com.sytavio.wayg.Util;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * Closes the app on a second back press within two seconds; the first one only shows a toast.
 */
public class BackPressCloseHandler {

    private Activity activity;
    private Toast toast;
    /**
     * Time of the last press that showed the toast; 0 before the first press.
     */
    private long backKeyPressedTime = 0;

    public BackPressCloseHandler(Activity activity) {
        this.activity = activity;
    }

    public void onBackPressed() {
        long now = SystemClock.elapsedRealtime();
        if (backKeyPressedTime != 0 && now - backKeyPressedTime <= 2000) {
            toast.cancel();
            // finishAffinity also closes the login screen that may still be below.
            activity.finishAffinity();
            return;
        }
        backKeyPressedTime = now;
        toast = Toast.makeText(activity, "'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT);
        toast.show();
    }
}
