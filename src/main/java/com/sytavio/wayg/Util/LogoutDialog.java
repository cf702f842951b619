/*
 * Shows a yes/no alert; only the yes button acts, and no just closes the alert.
 */
package com.sytavio.wayg.Util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.sytavio.wayg.Data.AccountData.AccountDataController;
import com.sytavio.wayg.Login.LoginActivity;

/**
 * Asks before logging out. On yes the stored account is cleared, every open screen closes and
 * the login screen starts in a new task.
 */
public class LogoutDialog {

    /**
     * Used both to build the alert and to start the login screen, so it must be a context that can
     * show a dialog, such as an activity.
     */
    private Context context;

    public LogoutDialog(Context context) {
        this.context = context;
    }

    public void showDialog() {
        new AlertDialog.Builder(context)
                .setMessage("로그아웃 하시겠습니까?")
                .setPositiveButton("예", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AccountDataController.getInstance().clearData();
                        ActivityManager.getInstance().finishAllActivity();
                        Intent intent = new Intent(context, LoginActivity.class);
                        // CLEAR_TASK only takes effect with NEW_TASK; together they leave the
                        // login screen alone in its task, so back cannot return to a screen of the
                        // old account.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("아니오", null)
                .show();
    }
}
