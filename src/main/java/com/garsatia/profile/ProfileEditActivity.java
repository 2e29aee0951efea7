/*
 * Lets a signed-in user edit profile fields, choose a default currency and change the password,
 * using the REST client with credentials read from stored values. onCreate binds the views and
 * starts an asynchronous GetUser load. It then fills the country autocomplete from a string array
 * and the currency spinner from CustomUtils lists. The GetUser response fills the fields and
 * preselects a currency in that spinner. CountryCode is shared state: the profile load and spinner
 * selection each set it, and updateProfile sends it as defaultCurrencyCode. The password dialog
 * assigns the three password fields that validate and updatePassword read, so those two methods
 * run only from that dialog's save button.
 */
package com.garsatia.profile;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garsatia.R;
import com.garsatia.async_client.ChambuRestClient;
import com.garsatia.login.LoginActivity;
import com.garsatia.receipts.CurrencyBean;
import com.garsatia.utils.CDialog;
import com.garsatia.utils.CustomUtils;
import com.garsatia.utils.Methods;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The activity is the click listener for its buttons and the item-selected listener for the
 * currency spinner, so onClick and onItemSelected receive events for those views.
 */
public class ProfileEditActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    @BindView(R.id.tvToolbarTitle)
    TextView tvToolbarTitle;
    @BindView(R.id.tvFirstnameTitle)
    TextView tvFirstnameTitle;
    @BindView(R.id.edtFirstname)
    EditText edtFirstname;
    @BindView(R.id.tvLastnameTitle)
    TextView tvLastnameTitle;
    @BindView(R.id.edtLastname)
    EditText edtLastname;
    @BindView(R.id.tvPhoneTitle)
    TextView tvPhoneTitle;
    @BindView(R.id.edtPhone)
    EditText edtPhone;
    @BindView(R.id.tvCountryTitle)
    TextView tvCountryTitle;
    @BindView(R.id.tvEmailTitle)
    TextView tvEmailTitle;
    @BindView(R.id.edtEmail)
    EditText edtEmail;
    @BindView(R.id.tvChangePWTitle)
    TextView tvChangePWTitle;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.btnSave)
    Button btnSave;
    @BindView(R.id.btnToolbarBack)
    ImageView btnToolbarBack;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.AcTvCountry)
    AutoCompleteTextView AcTvCountry;
    /**
     * These fields are assigned only when the change-password dialog is built, and stay null until
     * then.
     */
    EditText edtOldPassword, edtNewPassword, edtConfirmNewPassword;
    private Typeface FontType;
    /**
     * Holds the outcome of the last validate call, which sets it on every branch before returning
     * it.
     */
    Boolean flag = true;

    /**
     * Reassigned by updatePassword and updateProfile before each request; the matching response
     * handler dismisses it.
     */
    ProgressDialog progressDialog;

    @BindView(R.id.spnSearch)
    SearchableSpinner spnSearch;

    /**
     * Spinner entries; loadProfile compares them with CountryCode to find the position to select,
     * and onItemSelected stores the chosen entry back into CountryCode.
     */
    ArrayList<String> arrCurrency = new ArrayList<>();

    /**
     * Currency beans, read only to map the stored country name to a code when the profile has no
     * saved currency.
     */
    ArrayList<CurrencyBean> arr = new ArrayList<CurrencyBean>();
    /**
     * Set by loadProfile and by onItemSelected, whichever runs last, and read by updateProfile as
     * defaultCurrencyCode.
     */
    String CountryCode;
    ArrayAdapter<String> adapterSpn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        // Assigns the @BindView fields through ProfileEditActivity_ViewBinding; every view field
        // used below needs this to run first.
        ButterKnife.bind(this);

        FontType = CustomUtils.getFontTypeForAll(this);
        tvToolbarTitle.setTypeface(CustomUtils.getFontTypeForTitle(this));
        tvFirstnameTitle.setTypeface(FontType);
        edtFirstname.setTypeface(FontType);
        tvLastnameTitle.setTypeface(FontType);
        edtLastname.setTypeface(FontType);
        tvPhoneTitle.setTypeface(FontType);
        edtPhone.setTypeface(FontType);
        tvCountryTitle.setTypeface(FontType);
        AcTvCountry.setTypeface(FontType);
        tvEmailTitle.setTypeface(FontType);
        edtEmail.setTypeface(FontType);
        tvChangePWTitle.setTypeface(FontType);
        btnCancel.setTypeface(FontType);
        btnSave.setTypeface(FontType);

        btnCancel.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        tvChangePWTitle.setOnClickListener(this);
        btnToolbarBack.setOnClickListener(this);

        // The GetUser request is asynchronous, and its handler runs on the main thread after
        // onCreate returns. By then arr and arrCurrency below are filled for the currency
        // matching.
        bindProfileData();
        GetCountriesData();

        arr = CustomUtils.getCurrencyBeanList(this);
        arrCurrency = CustomUtils.getCurrencyList(this);

        // Shows the currency strings with the itemview_spinner row layout; onItemSelected reads
        // the selected string back through this adapter.
        adapterSpn = new ArrayAdapter<String>(this, R.layout.itemview_spinner, arrCurrency);
        spnSearch.setAdapter(adapterSpn);
        spnSearch.setOnItemSelectedListener(this);

        spnSearch.setVisibility(View.VISIBLE);
        spnSearch.setTitle("Select");
        spnSearch.setPositiveButton("OK");


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View v) {
        // Cancel and the toolbar back button act the same; only Save needs a network check before
        // the update request.
        switch (v.getId()) {
            case R.id.tvChangePWTitle:
                ShowChangePasswordDialog();
                break;
            case R.id.btnToolbarBack:
                onBackPressed();
                break;
            case R.id.btnCancel:
                onBackPressed();
                break;
            case R.id.btnSave:
                if (Methods.isNetworkAvailable(this)) {
                    updateProfile();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }


    private void ShowChangePasswordDialog() {
        // A new dialog is built on each tap, so the password fields are pointed at this dialog's
        // views every time.
        final Dialog dialog = new Dialog(this, R.style.CustomDialogAnimation);
        dialog.setContentView(R.layout.custom_dialog_change_password);

        edtOldPassword = (EditText) dialog.findViewById(R.id.edtOldPassword);
        edtNewPassword = (EditText) dialog.findViewById(R.id.edtNewPassword);
        edtConfirmNewPassword = (EditText) dialog.findViewById(R.id.edtConfirmNewPassword);

        Button btnSave = (Button) dialog.findViewById(R.id.btnSave);
        ImageButton imgBtnCancel = (ImageButton) dialog.findViewById(R.id.imgBtnCancel);

        edtOldPassword.setTypeface(CustomUtils.getFontTypeForAll(this));
        edtNewPassword.setTypeface(CustomUtils.getFontTypeForAll(this));
        edtConfirmNewPassword.setTypeface(CustomUtils.getFontTypeForAll(this));
        btnSave.setTypeface(CustomUtils.getFontTypeForAll(this));


        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        // Clears the blur-behind flag so content behind the centered dialog is not blurred.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        // Full screen width, while the height follows the dialog's content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //now that the dialog is set up, it's time to show it
        dialog.show();

        imgBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // When validate passes, the dialog closes before updatePassword runs; the EditText
        // references still hold the typed text. Without a network the dialog closes with a toast
        // and the entries are dropped.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Methods.isNetworkAvailable(ProfileEditActivity.this)) {

                    if (validate()) {
                        dialog.dismiss();
                        updatePassword();
                    }
                } else {
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                }
            }
        });


    }

    /**
     * Checks, in order, that the old, new and confirm fields are filled, that the new one is at
     * least 6 characters, and that new equals confirm. The first failure shows its message and
     * returns false. For example, a new password "abc12" stops at the length check even when
     * confirm matches.
     */
    private boolean validate() {
        final String str_newpw_confirm = edtConfirmNewPassword.getText().toString().trim();
        if (edtOldPassword.getText().toString().equals("")) {
            CDialog.showDialog("", getString(R.string.password_is_mendatory), this);
            flag = false;
        } else if (edtNewPassword.getText().toString().equals("")) {
            CDialog.showDialog("", getString(R.string.newpassword_is_mendatory), this);
            flag = false;
        } else if (edtConfirmNewPassword.getText().toString().equals("")) {
            CDialog.showDialog("", getString(R.string.confirm_password_is_mendatory), this);
            flag = false;
        } else if (edtNewPassword.getText().toString().length() < 6) {
            CDialog.showDialog("", getString(R.string.min_pw_length_6_character), this);
            flag = false;
        } else if (!edtNewPassword.getText().toString().equals(str_newpw_confirm)) {
            CDialog.showDialog("", getString(R.string.password_mismatch), this);
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }

    private void updatePassword() {
        // Sets the client's credentials from the stored email and password before the request.
        ChambuRestClient.setAuth(Methods.getValue("email", this), Methods.getValue("password", this));
        RequestParams param = new RequestParams();
        param.put("oldPassword", edtOldPassword.getText().toString());
        param.put("password", edtNewPassword.getText().toString());

        // Shows a modal progress dialog until one of the handlers below dismisses it.
        progressDialog = ProgressDialog.show(this, "", getString(R.string.loading));

        ChambuRestClient.post("UpdatePassword", param, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                progressDialog.dismiss();
                Log.v("res", response);
                // Only a body of exactly true counts as success; any other body is reported as a
                // possibly wrong old password.
                if (response.toString().equals("true")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.updated_successfully), Toast.LENGTH_LONG).show();

                    // Blanks the stored email and starts LoginActivity in a fresh task, clearing
                    // the back stack, so the user signs in again.
                    Methods.setSession("email", "", ProfileEditActivity.this);
                    Intent mIntent = new Intent(getApplicationContext(), LoginActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mIntent);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.old_pw_maybe_wrong_please_try_again), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Throwable error) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), getString(R.string.password_isnot_updated_please_try_again), Toast.LENGTH_LONG).show();
                Log.d("error", error.toString());
            }
        });

    }

    /**
     * Without a network the fields stay empty and only a toast is shown.
     */
    private void bindProfileData() {
        if (Methods.isNetworkAvailable(this)) {
            loadProfile();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }

    private void loadProfile() {
        // The progress bar stays visible until success, a JSON error or a failure hides it.
        progressBar.setVisibility(View.VISIBLE);
        ChambuRestClient.setAuth(Methods.getValue("email", this), Methods.getValue("password", this));
        ChambuRestClient.get("GetUser", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                Log.v("res", response);
                try {
                    // getString throws for a missing key, so a response lacking a later field
                    // lands in the catch block with the earlier fields already filled.
                    JSONObject jObject = new JSONObject(response);
                    edtFirstname.setText(jObject.getString("fname"));
                    edtLastname.setText(jObject.getString("lname"));
                    edtPhone.setText(jObject.getString("phone"));
                    AcTvCountry.setText(jObject.getString("countryname"));
                    edtEmail.setText(jObject.getString("email"));

                    // Without a saved currency, fall back to the one of the stored country
                    if (jObject.getString("defaultCurrencyCode").equals("null") || jObject.getString("defaultCurrencyCode").equals("")) {
                        String CountryName = Methods.getValue("countryname", ProfileEditActivity.this);

                        // Scans every bean and keeps the last one whose entity equals the stored
                        // country name, ignoring case; with no match, CountryCode keeps its
                        // earlier value.
                        for (int i = 0; i < arr.size(); i++) {
                            CurrencyBean bean = arr.get(i);
                            if (bean.getEntity().equalsIgnoreCase(CountryName)) {
                                CountryCode = arr.get(i).getCountryCode();
                            }
                        }
                    } else {
                        CountryCode = jObject.getString("defaultCurrencyCode");
                    }

                    // Selects the position whose entry equals CountryCode; with duplicates the
                    // last match wins, and with no match the current selection stays.
                    for (int i = 0; i < arrCurrency.size(); i++) {
                        if (arrCurrency.get(i).equals(CountryCode)) {
                            spnSearch.setSelection(i);
                        }
                    }

                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                progressBar.setVisibility(View.GONE);
                // Shows the throwable's own message rather than a string resource.
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                super.onFailure(error);
            }
        });

    }

    /**
     * Sends the edited names, phone and country text, but email and password come from stored
     * values, not from the on-screen email field.
     */
    private void updateProfile() {
        ChambuRestClient.setAuth(Methods.getValue("email", this), Methods.getValue("password", this));
        RequestParams param = new RequestParams();
        param.put("fname", edtFirstname.getText().toString());
        param.put("lname", edtLastname.getText().toString());
        param.put("phone", edtPhone.getText().toString());
        param.put("email", Methods.getValue("email", this));
        param.put("password", Methods.getValue("password", this));
        param.put("countryname", AcTvCountry.getText().toString());
        param.put("alternateemail", "");
        param.put("defaultCurrencyCode", CountryCode);

        progressDialog = new ProgressDialog(this, R.style.progressDialog);
        progressDialog.setTitle("");
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.show();

        ChambuRestClient.post("UpdateUser", param, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                progressDialog.dismiss();

                Log.v("res", response);
                // Removes every double quote from the body before passing it to CDialog as the
                // message, so a body of "Saved" in quotes is shown as Saved.
                CDialog.ShowProfileUpdateDilaog(ProfileEditActivity.this, getResources().getString(R.string.success), response.replace("\"", ""));
            }

            @Override
            public void onFailure(Throwable error) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                Log.d("error", error.toString());
            }
        });

    }

    private void GetCountriesData() {
        // Suggestions come from the countries_array resource; the field still accepts free text,
        // which updateProfile sends as countryname.
        String[] text = getResources().getStringArray(R.array.countries_array);
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, text);
        AcTvCountry.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v("search", "oncreat");
        // Stores isBackGround as false here, and onPause stores true.
        Methods.setSession("isBackGround", "false", this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v("search", "onPause");
        Methods.setSession("isBackGround", "true", this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.v("search", "onStop");
        Methods.getValue("isBackGround", this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reads the selected item from the spinner as a string, replacing any code loadProfile
        // chose.
        CountryCode = (String) parent.getSelectedItem();
        CustomUtils.hideKeyboardFrom(this, view);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


}
