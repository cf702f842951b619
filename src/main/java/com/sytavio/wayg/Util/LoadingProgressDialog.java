package com.sytavio.wayg.Util;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingProgressDialog {

    private static LoadingProgressDialog instance;

    /**
     * Only the last dialog shown is kept; finishProgressDialog closes that one.
     */
    private ProgressDialog progressDialog;

    public static LoadingProgressDialog getInstance() {
        if (instance == null) {
            instance = new LoadingProgressDialog();
        }

        return instance;
    }

    public void showDefaultProgressDialog(Context context, String message) {
        // A dialog still open from an earlier call is closed first, so none is left behind.
        finishProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void finishProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
