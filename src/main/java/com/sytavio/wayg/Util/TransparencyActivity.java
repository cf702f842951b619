/*
 * Closes itself as soon as it is created by calling finish in onCreate, so it never stays on
 * screen.
 */
package com.sytavio.wayg.Util;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public class TransparencyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
