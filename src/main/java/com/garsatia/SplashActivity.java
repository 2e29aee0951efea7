/*
 * Launch screen that prepares shared state and then routes the user. onCreate applies fullscreen
 * and the title font, copies the Firebase token into Constants.FCM_TOKEN, resets the "syncing"
 * session value and checks storage and camera permissions. Once all three are granted, either at
 * once or in onRequestPermissionsResult, NavigateUser opens the QR/barcode screen or the login
 * screen after a delay. onStart and onPause keep the "isBackGround" session value current.
 */
package com.garsatia;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.iid.FirebaseInstanceId;
import com.garsatia.login.LoginActivity;
import com.garsatia.qrcode.QRCodeBarCodeActivity;
import com.garsatia.utils.Constants;
import com.garsatia.utils.CustomUtils;
import com.garsatia.utils.Methods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends AppCompatActivity {

    @BindView(R.id.tv1) TextView tv1;
    Typeface FontType;

    /**
     * Tags the permission request so onRequestPermissionsResult can recognise its answer.
     */
    private final static int PERMISSION_REQUEST_CODE = 1;
    /**
     * Created on the main thread, so posted runnables run there; NavigateUser posts on it and
     * onDestroy clears it.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        // Hides the status bar while the splash is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        FontType = CustomUtils.getFontTypeForTitle(SplashActivity.this);

        // getToken returns null until a token has been issued; storing "" in that case keeps
        // Constants.FCM_TOKEN non-null for later readers.
        if (FirebaseInstanceId.getInstance().getToken() != null) {
            Constants.FCM_TOKEN = FirebaseInstanceId.getInstance().getToken();
            Log.e("FCMToken","- "+Constants.FCM_TOKEN);
        }else {
            Constants.FCM_TOKEN = "";
        }

        tv1.setTypeface(FontType);

        Methods.setSession("syncing", "false", getApplicationContext());
        Methods.freeMemory();

        // When a permission is still missing, the request dialog is shown and navigation waits for
        // onRequestPermissionsResult instead.
        if (checkAndRequestPermissions()) {
            NavigateUser();
        }
    }

    /**
     * Returns true only if write storage, read storage and camera are all granted. Otherwise it
     * requests just the missing ones and returns false. For example, with camera granted and both
     * storage permissions denied, a two-item request goes out.
     */
    private boolean checkAndRequestPermissions() {
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray
                    (new String[listPermissionsNeeded.size()]), PERMISSION_REQUEST_CODE);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                // Every entry starts as granted, so a permission that is absent from the answer
                // arrays does not block navigation.
                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with all requested permissions
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                if (grantResults.length > 0) {
                    // Pairs permissions[i] with grantResults[i]. An empty grantResults, as when
                    // the request is interrupted, skips all of this and leaves the user on the
                    // splash with no prompt.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for all permissions
                    if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                        NavigateUser();
                    } else {

                        // The rationale flag is true for a permission denied without "don't ask
                        // again". If any of the three has it, a dialog explains and may ask again;
                        // otherwise only a toast pointing to the system settings is shown.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {

                            showDialogOK(getString(R.string.permission_req_text), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Both buttons share this listener. Only OK asks again; Cancel
                                    // just closes the dialog.
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            checkAndRequestPermissions();
                                            break;
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(this, getString(R.string.goto_setting), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }

    private void NavigateUser() {
        // The 2500 ms delay keeps the splash visible. finish() removes it so Back cannot return
        // here. onDestroy drops the pending navigation, so a splash left during the delay opens
        // nothing, and a recreated one opens the next screen once.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // When Methods.getSession reports true for "email", the QR/barcode screen opens;
                // otherwise the login screen opens.
                if (Methods.getSession("email", SplashActivity.this)) {

                    Intent myIntent = new Intent(SplashActivity.this, QRCodeBarCodeActivity.class);
                    startActivity(myIntent);
                    finish();
                } else {

                    Intent myIntent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(myIntent);
                    finish();
                }
            }
        }, 2500);
    }

    /**
     * OK and Cancel both report to okListener, which tells them apart by its which argument.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(SplashActivity.this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.OK), okListener)
                .setNegativeButton(getString(R.string.CANCEL), okListener)
                .create()
                .show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v("main","onstart");
        // isBackGround holds "false" from onStart until the next onPause sets it to "true".
        Methods.setSession("isBackGround","false",SplashActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("main","onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        // app moved to background
        Log.v("main","onPause");
        Methods.setSession("isBackGround","true",SplashActivity.this);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on this handler, including the
        // delayed navigation.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
