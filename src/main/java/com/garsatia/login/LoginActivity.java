/*
 * Login screen: it checks the typed e-mail and password locally and, only when a network is
 * available, sets them as basic auth on the shared client and asks the server for the user. On a
 * JSON answer it stores the session and opens the next screen. A failed request shows an
 * invalid-login dialog, and the sign-up link opens SignupActivity.
 */
package com.garsatia.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garsatia.R;
import com.garsatia.async_client.ChambuRestClient;
import com.garsatia.introduction.IntroductionActivity;
import com.garsatia.qrcode.QRCodeBarCodeActivity;
import com.garsatia.signup.SignupActivity;
import com.garsatia.utils.CDialog;
import com.garsatia.utils.Constants;
import com.garsatia.utils.CustomUtils;
import com.garsatia.utils.Methods;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Login screen. The server has no login call: the credentials are checked by reading the user
 * with them (GetUser). On success the session keys that the other screens read are stored, and
 * the user goes on to the introduction the first time, else to home.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText edtEmail, edtPassword;
    /**
     * Shown while the GetUser request runs; both callbacks dismiss it before doing anything else.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        Button btnLogin = (Button) findViewById(R.id.btnLogin);
        TextView tvSignup = (TextView) findViewById(R.id.tvSignup);
        ((TextView) findViewById(R.id.tvLoginTitle)).setTypeface(CustomUtils.getFontTypeForTitle(this));
        btnLogin.setOnClickListener(this);
        tvSignup.setOnClickListener(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLogin:
                // Validation runs first, so a dialog about a bad field appears even when offline;
                // the network check only guards the request.
                if (validation()) {
                    if (Methods.isNetworkAvailable(LoginActivity.this)) {
                        Login();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.tvSignup:
                startActivity(new Intent(this, SignupActivity.class));
                break;
        }
    }

    private boolean validation() {
        String email = edtEmail.getText().toString().trim();
        // Checks run in order, and only the first failing one shows a dialog; for example, an
        // empty e-mail with an empty password reports only the e-mail.
        if (email.equals("")) {
            CDialog.showDialog("", getString(R.string.email_is_mendatory), LoginActivity.this);
        } else if (!Methods.checkEmail(email)) {
            CDialog.showDialog("", getString(R.string.email_is_not_valid), LoginActivity.this);
        } else if (edtPassword.getText().toString().equals("")) {
            CDialog.showDialog("", getString(R.string.password_is_mendatory), LoginActivity.this);
        } else {
            return true;
        }
        return false;
    }

    private void Login() {
        final String email = edtEmail.getText().toString().trim();
        final String password = edtPassword.getText().toString();
        progressDialog = ProgressDialog.show(this, "", getString(R.string.loading));
        // The credentials are set on the shared static client before the request, so this call and
        // later ones carry them; they stay set even if the login fails.
        ChambuRestClient.setAuth(email, password);
        ChambuRestClient.get("GetUser", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                progressDialog.dismiss();
                try {
                    // Parsing comes before any session write, so text that is not a JSON object
                    // saves nothing and shows the error dialog. A missing countryname or
                    // defaultCurrencyCode key also throws, but only after the e-mail and password
                    // have been stored.
                    JSONObject jObject = new JSONObject(response);
                    Constants.Email = email;
                    Methods.setSession("email", email, LoginActivity.this);
                    Methods.setSession("password", password, LoginActivity.this);
                    Methods.setSession("countryname", jObject.getString("countryname"), LoginActivity.this);
                    Methods.setSession("defaultCurrencyCode", jObject.getString("defaultCurrencyCode"), LoginActivity.this);
                } catch (JSONException e) {
                    CDialog.showDialog(getString(R.string.login), getString(R.string.something_went_wrong), LoginActivity.this);
                    return;
                }
                // First-time users go to the introduction with FROM = "Splash", which sends them
                // on to home afterwards; other users go straight home in a new task that drops the
                // login screen.
                if (Methods.isFirstTime(LoginActivity.this)) {
                    Intent intent = new Intent(getApplicationContext(), IntroductionActivity.class);
                    intent.putExtra("FROM", "Splash");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), QRCodeBarCodeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                // finish also removes the login screen in the first-time path, where no clear-task
                // flags are set.
                finish();
            }

            @Override
            public void onFailure(Throwable error) {
                // Every failure, whether a network error or rejected credentials, gets the same
                // invalid-login message.
                progressDialog.dismiss();
                CDialog.showDialog(getString(R.string.login), getString(R.string.invalid_login), LoginActivity.this);
            }
        });
    }
}
