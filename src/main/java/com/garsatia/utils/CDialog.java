package com.garsatia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.garsatia.R;

/**
 * Message dialogs with a single OK button.
 */
public class CDialog {

    /**
     * Shows message under title; an empty title shows no title bar. OK only closes the dialog.
     */
    public static void showDialog(String title, String message, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!title.equals(""))
            builder.setTitle(title);
        builder.setMessage(message)
                .setPositiveButton(context.getString(R.string.OK), null)
                .create()
                .show();
    }

    /**
     * Shows the server's answer to a profile update; OK closes the dialog and the edit screen.
     */
    public static void ShowProfileUpdateDilaog(final Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .create()
                .show();
    }
}
