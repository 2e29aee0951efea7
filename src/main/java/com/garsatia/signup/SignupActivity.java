/*
 * Runs the account sign-up screen. onCreate styles and wires the views, fills the country
 * suggestions, pre-fills the email from a device account and resolves the push token. A tap on
 * sign-up goes through DoRegistration, which runs validation, checks connectivity and then calls
 * Registration. Registration posts the form and the token asynchronously. On a success reply it
 * stores the access code, email and password in the session and opens either the introduction or
 * the QR code screen; other replies and failures are shown in a dialog or a toast. The start,
 * pause and stop callbacks keep an isBackGround session value in step with visibility.
 */
package com.garsatia.signup;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garsatia.R;
import com.garsatia.async_client.ChambuRestClient;
import com.garsatia.introduction.IntroductionActivity;
import com.garsatia.login.LoginActivity;
import com.garsatia.qrcode.QRCodeBarCodeActivity;
import com.garsatia.utils.CDialog;
import com.garsatia.utils.Constants;
import com.garsatia.utils.CustomUtils;
import com.garsatia.utils.Methods;

import java.util.regex.Pattern;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Acts as the one click listener for the five clickable views; onClick tells them apart by view
 * id.
 */
public class SignupActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.tvSignupTitle)
    TextView tvSignupTitle;
    @BindView(R.id.edtName)
    EditText edtName;
    @BindView(R.id.edtEmail)
    EditText edtEmail;
    @BindView(R.id.edtPassword)
    EditText edtPassword;
    @BindView(R.id.edtConfirmPassword)
    EditText edtConfirmPassword;
    @BindView(R.id.btnSignup)
    Button btnSignup;
    @BindView(R.id.tvLogin)
    TextView tvLogin;
    @BindView(R.id.tvTermsAndConditions)
    TextView tvTermsAndConditions;
    @BindView(R.id.tvPrivacy)
    TextView tvPrivacy;
    @BindView(R.id.AcTvCountry)
    AutoCompleteTextView AcTvCountry;
    /**
     * Holds the result of the latest validation run; validation assigns it in every branch before
     * returning it.
     */
    Boolean flag = true;
    /**
     * Created by Registration just before the request and dismissed by whichever response callback
     * runs.
     */
    ProgressDialog progressDialog;
    @BindView(R.id.btnClear)
    ImageButton btnClear;
    @BindView(R.id.chkTerm)
    CheckBox chkTerm;
    private Typeface FontType;
    @BindView(R.id.text_reg1)
    TextView text_reg1;
    @BindView(R.id.text_reg2)
    TextView text_reg2;

    /**
     * Device push token sent as deviceid; onCreate sets it before any click can start a
     * registration.
     */
    String Token="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        ButterKnife.bind(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Methods.runSync = false;
        FontType= CustomUtils.getFontTypeForAll(SignupActivity.this);
        tvSignupTitle.setTypeface(CustomUtils.getFontTypeForTitle(SignupActivity.this));
        edtName.setTypeface(FontType);
        edtEmail.setTypeface(FontType);
        edtPassword.setTypeface(FontType);
        edtConfirmPassword.setTypeface(FontType);
        btnSignup.setTypeface(FontType);
        tvLogin.setTypeface(FontType);
        AcTvCountry.setTypeface(FontType);
        text_reg1.setTypeface(FontType);
        tvTermsAndConditions.setTypeface(FontType);
        text_reg2.setTypeface(FontType);
        tvPrivacy.setTypeface(FontType);
        btnSignup.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        tvTermsAndConditions.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
        GetCountriesData();
        // Pre-fills the email field, so the user can usually submit without typing it.
        edtEmail.setText(getGmailId());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String fstring = getResources().getString(R.string.createNewAccountTextLogin);
        SpannableString redSpannable= new SpannableString(fstring);
        // Colours the text from character 25 to the end, so the string resource must be at least
        // 25 characters long or setSpan throws.
        redSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(SignupActivity.this, R.color.colorAccent)), 25, fstring.length(), 0);
        builder.append(redSpannable);

        tvLogin.setText(builder, TextView.BufferType.SPANNABLE);

        // Uses the token already held in Constants and asks Firebase only when that value is
        // empty.
        if(Constants.FCM_TOKEN.equals(""))
        {
            Token = FirebaseInstanceId.getInstance().getToken();
            Log.e("FCMToken", "- " + Token);
        }
        else
        {
            Token=Constants.FCM_TOKEN;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    private String getGmailId() {
        String gmailId = "";
        Pattern gmailPattern = android.util.Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(getBaseContext()).getAccounts();
        for (Account account : accounts) {
            if (gmailPattern.matcher(account.name).matches()) {
                gmailId = account.name;

            }
        }
        Log.v("email", gmailId);

        return gmailId;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnClear:
                AcTvCountry.setText("");
                break;
            case R.id.btnSignup:
                DoRegistration();
                break;
            case R.id.tvLogin:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.tvPrivacy:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.shopapp.example/Home/Privacy")));
                break;
            case R.id.tvTermsAndConditions:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://shopapp.example/Home/Terms")));
                break;
        }
    }

    /**
     * Starts a request only when validation passes and a network is available. Exceptions thrown
     * while setting up are caught and logged, but the asynchronous callbacks run later, outside
     * this try block.
     */
    private void DoRegistration() {

        try {
            if (validation()) {
                if (Methods.isNetworkAvailable(SignupActivity.this)) {
                    Registration();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void GetCountriesData() {
        String[] myCountries = getResources().getStringArray(R.array.countries_array);
        // The adapter feeds suggestions from the countries array, yet the field still accepts free
        // text, and validation only checks that it is not empty.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, myCountries);
        AcTvCountry.setAdapter(adapter);
    }

    /**
     * Sends the fields exactly as typed, so the email is posted untrimmed even though validation
     * checks the trimmed form.
     */
    private void Registration() {
        RequestParams params = new RequestParams();
        params.put("fname", edtName.getText().toString());
        params.put("email", edtEmail.getText().toString());
        params.put("password", edtPassword.getText().toString());
        params.put("countryname", AcTvCountry.getText().toString());
        params.put("deviceid", Token);
        params.put("devicetype", "A");

        // Blocks the screen until a callback dismisses it; onSuccess dismisses it without a null
        // check, because this line always assigns it first.
        progressDialog = ProgressDialog.show(this, "", getString(R.string.loading));

        ChambuRestClient.post("Registration", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                progressDialog.dismiss();
                Log.v("res", response);
                // Strips quotes before splitting. Example: a body of "Registered successfully-ABC"
                // becomes Registered successfully-ABC, which splits into the message and the code
                // ABC.
                String values = response.replace("\"", "");
                // Response has the form "<message>-<access code>"
                String[] smessage = values.split("-");
                if (smessage[0].toString().equalsIgnoreCase("Registered successfully")) {
                    Toast.makeText(getApplicationContext(), smessage[0].toString(), Toast.LENGTH_LONG).show();
                    Constants.Email = edtEmail.getText().toString();
                    // Session entries persist the login so later screens can use the access code
                    // and credentials.
                    Methods.setSession("accesscode", smessage[1].toString(), SignupActivity.this);
                    Methods.setSession("email", edtEmail.getText().toString(), SignupActivity.this);
                    Methods.setSession("password", edtPassword.getText().toString(), SignupActivity.this);
                    // First launch goes to the introduction, marked as coming from Splash;
                    // otherwise the QR screen opens with NEW_TASK and CLEAR_TASK, so Back cannot
                    // return to sign-up.
                    if (Methods.isFirstTime(SignupActivity.this))
                    {
                        Intent intent = new Intent(getApplicationContext(),IntroductionActivity.class);
                        intent.putExtra("FROM","Splash");
                        startActivity(intent);
                        finish();
                    }
                    else {
                        Intent intent = new Intent(getApplicationContext(), QRCodeBarCodeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // Shows the whole stripped reply, with any text after a hyphen, as the error
                    // message.
                    CDialog.showDialog(getString(R.string.registration),values, SignupActivity.this);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                Log.d("error", error.toString());
            }
        });
    }


    /**
     * Checks run in order, and only the first failure shows its dialog. Example: a name, a valid
     * email and the password "abc12" stop at the length rule, since 5 < 6, and return false.
     */
    private Boolean validation() {
        String confirmPass = edtConfirmPassword.getText().toString();
        if (edtName.getText().toString().equals("")) {
            CDialog.showDialog("",getString(R.string.name_is_mandatory), SignupActivity.this);
            flag = false;
        } else if (edtEmail.getText().toString().equals("")) {
            CDialog.showDialog("",getString(R.string.email_is_mendatory), SignupActivity.this);
            flag = false;
        } else if (!Methods.checkEmail(edtEmail.getText().toString().trim())) {
            CDialog.showDialog("",getString(R.string.email_is_not_valid), SignupActivity.this);
            flag = false;
        } else if (edtPassword.getText().toString().equals("")) {
            CDialog.showDialog("",getString(R.string.password_is_mendatory), SignupActivity.this);
            flag = false;
        } else if (edtPassword.getText().toString().length() < 6) {
            CDialog.showDialog("",getString(R.string.min_pw_length_6_character), SignupActivity.this);
            flag = false;
        } else if (edtConfirmPassword.getText().toString().equals("")) {
            CDialog.showDialog("",getString(R.string.confirm_password_is_mendatory), SignupActivity.this);
            flag = false;
        } else if (edtConfirmPassword.getText().toString().length() < 6) {
            CDialog.showDialog("",getString(R.string.min_pw_length_6_character), SignupActivity.this);
            flag = false;
        } else if (!edtPassword.getText().toString().equals(confirmPass)) {
            CDialog.showDialog("",getString(R.string.password_mismatch), SignupActivity.this);
            flag = false;
        } else if (AcTvCountry.getText().toString().equals("")) {
            CDialog.showDialog("",getString(R.string.please_select_country_fromlist), SignupActivity.this);
            flag = false;
        }
        else if (!chkTerm.isChecked()) {
            CDialog.showDialog("",getString(R.string.please_read_and_accept_terms_and_condition), SignupActivity.this);
            flag = false;
        }
        else {
            flag = true;
        }
        return flag;
    }


    @Override
    protected void onStart() {
        super.onStart();

        Log.v("search", "oncreat");
        // Marks the app as being in the foreground whenever this screen becomes visible.
        Methods.setSession("isBackGround", "false", SignupActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.v("search", "onPause");

        // Set on every pause, so it also reads true while another of the app's screens is opening
        // over this one.
        Methods.setSession("isBackGround", "true", SignupActivity.this);
    }

    @Override
    public void onStop() {
        super.onStop();

        Log.v("search", "onStop");
        // Reads the stored value but discards the result.
        Methods.getValue("isBackGround", SignupActivity.this);

    }
}
