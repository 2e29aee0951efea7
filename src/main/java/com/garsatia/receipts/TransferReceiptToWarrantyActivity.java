/*
 * Shows a form prefilled from a receipt passed in the intent and lets the user turn it into a
 * warranty record, delete it, or go back. onCreate binds the views and fills the fields, then
 * bindCategory chains into bindBrands and bindRetailers, each filling a list from the local
 * database or the server and attaching an adapter. Saving runs Validate, computes an expiry date
 * from the purchase date plus a duration, copies the values into static Constants fields,
 * overwrites the local row with prod_type "W", and then posts the same data to the server when a
 * network is available. Deleting asks for confirmation, calls the server, and removes the local
 * row only after the server answers "true". The activity is also the date picker's listener for
 * the purchase date.
 */
package com.garsatia.receipts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ParseException;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garsatia.R;
import com.garsatia.async_client.ChambuRestClient;
import com.garsatia.utils.CDialog;
import com.garsatia.utils.Constants;
import com.garsatia.utils.CustomUtils;
import com.garsatia.utils.DatabaseHandler;
import com.garsatia.utils.Methods;
import com.garsatia.utils.MyDateRangeLimiter;
import com.garsatia.warranty.WarrantyActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.DateRangeLimiter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TransferReceiptToWarrantyActivity extends AppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener, DateRangeLimiter, AdapterView.OnItemSelectedListener {

    Context mContext;
    DatabaseHandler db;
    /**
     * UpdateProduct fills rbWarranty just before the local update, and updateProduct then reads
     * it, along with sPurchaseDate, sExpiryDate and curr_Time, for the server request, so the two
     * calls must stay in that order.
     */
    String rbWarranty, rbWarrantyCompany, productName, productBrand, productCategory, documentType;
    /**
     * CalculateExpiryDate takes no parameters and reads sPurchaseDate, sWarrantyPeriod and
     * sWarratyMonth from these fields, so all three must be set before it is called.
     */
    String sPurchaseDate, sWarrantyPeriod, sExpiryDate, sWarratyMonth, imagePath, Retailer;
    static final int DATE_DIALOG_ID = 0;
    String curr_Time;
    ProgressDialog progressDialog;
    /**
     * Supplies the prefilled values and the category to preselect, and carries both ids: the local
     * id is used for the database row and the server id for the requests.
     */
    ReceiptsItemBean receiptsItemBean;
    private int year, month, day;
    private Typeface FontType;
    /**
     * The dialog is created on the first tap on the date and kept afterwards; later taps
     * re-initialize the same instance to today instead of building a new one.
     */
    private DatePickerDialog dpd;
    /**
     * True while the spinner shows "Other" in any case, as set by onItemSelected; on save, the
     * text in edtOtherCategory then replaces the spinner value as the category.
     */
    Boolean otherCategory = false;
    /**
     * Holds the result of the last Validate run; Validate assigns it in every branch, so the value
     * it returns is never left over from an earlier call.
     */
    Boolean flag = true;
    @BindView(R.id.tvToolbarTitle)
    TextView tvToolbarTitle;
    @BindView(R.id.btnToolbarBack)
    ImageView btnToolbarBack;
    @BindView(R.id.edtProductName)
    EditText edtProductName;
    @BindView(R.id.edtOtherCategory)
    EditText edtOtherCategory;
    @BindView(R.id.edtDuration)
    EditText edtDuration;
    @BindView(R.id.llOtherCategory)
    LinearLayout llOtherCategory;
    @BindView(R.id.tvProductBrandTitle)
    TextView tvProductBrandTitle;
    @BindView(R.id.tvNotesTitle)
    TextView tvNotesTitle;
    @BindView(R.id.tvRetailerTitle)
    TextView tvRetailerTitle;
    @BindView(R.id.tvPurchaseDateTitle)
    TextView tvPurchaseDateTitle;
    @BindView(R.id.tvWarrantyPeriodTitle)
    TextView tvWarrantyPeriodTitle;
    @BindView(R.id.tvWarrantyContractTitle)
    TextView tvWarrantyContractTitle;
    @BindView(R.id.SyncProgressBar)
    ProgressBar SyncProgressBar;
    @BindView(R.id.tvOtherCategoryTitle)
    TextView tvOtherCategoryTitle;
    @BindView(R.id.tvCategoryTitle)
    TextView tvCategoryTitle;
    @BindView(R.id.tvPurchaseDate)
    TextView tvPurchaseDate;
    @BindView(R.id.spnWarrantyMonth)
    Spinner spnWarrantyMonth;
    @BindView(R.id.btnSave)
    Button btnSave;
    @BindView(R.id.btnDelete)
    Button btnDelete;
    @BindView(R.id.tvProductNameTitle)
    TextView tvProductNameTitle;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.edtNotes)
    TextView edtNotes;
    @BindView(R.id.spnCategory)
    Spinner spnCategory;
    @BindView(R.id.rbRetailer)
    RadioButton rbRetailer;
    @BindView(R.id.rbBrand)
    RadioButton rbBrand;
    @BindView(R.id.AcTvProductBrand)
    AutoCompleteTextView AcTvProductBrand;
    @BindView(R.id.AcTVRetailer)
    AutoCompleteTextView AcTVRetailer;
    /**
     * These adapters are assigned at the end of the bind methods. The network callbacks call
     * notifyDataSetChanged on them only after the bind method has returned, so by then the
     * adapters exist.
     */
    ArrayAdapter<String> categoryAdapter,brandAdapter;
    ArrayAdapter<String> retailerAdapter;
    Button BtnFinish;

    /**
     * These are the backing lists of the adapters. The callbacks append to the same instances, so
     * the adapters show the new rows after notifyDataSetChanged.
     */
    ArrayList<String> arrCategory = new ArrayList<>();
    ArrayList<String> arrBrand=new ArrayList<>();
    ArrayList<String> arrRetailer=new ArrayList<>();

    /**
     * A value of "RECEIPTVIEW" makes onBackPressed report RESULT_OK to the caller; with any other
     * value, or with no extra, the screen closes without setting a result.
     */
    String intentFrom = "";
    private static String status = "";
    private final static String TAG = TransferReceiptToWarrantyActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lifts the thread checks and sets an empty VM policy, so the disk reads done on the UI
        // thread in this screen are not flagged.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        setContentView(R.layout.activity_transfer_receipt_to_warranty);

        // Fills every @BindView field. It must run after setContentView and before any use of the
        // views below.
        ButterKnife.bind(this);

        FontType = CustomUtils.getFontTypeForAll(this);

        db = new DatabaseHandler(this);

        Methods.freeMemory();

        receiptsItemBean = getIntent().getParcelableExtra("ReceiptBean");
        if (getIntent().hasExtra("INTENT_FROM")) {
            intentFrom = getIntent().getStringExtra("INTENT_FROM");
        } else {
            intentFrom = "";
        }

        tvToolbarTitle.setTypeface(CustomUtils.getFontTypeForTitle(this));
        tvCategoryTitle.setTypeface(FontType);
        tvProductNameTitle.setTypeface(FontType);
        edtProductName.setTypeface(FontType);
        tvNotesTitle.setTypeface(FontType);
        edtNotes.setTypeface(FontType);
        tvProductBrandTitle.setTypeface(FontType);
        AcTvProductBrand.setTypeface(FontType);
        // Copies the typed brand into the label of the Manufacturer radio button. When that button
        // is checked, UpdateProduct saves this label as the warranty company.
        AcTvProductBrand.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                rbBrand.setText(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        tvRetailerTitle.setTypeface(FontType);
        AcTVRetailer.setTypeface(FontType);
        // Copies the typed retailer into the label of the Retailer radio button, which
        // UpdateProduct saves as the warranty company while that button is checked.
        AcTVRetailer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                rbRetailer.setText(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        tvOtherCategoryTitle.setTypeface(FontType);
        edtOtherCategory.setTypeface(FontType);
        tvPurchaseDateTitle.setTypeface(FontType);
        tvPurchaseDate.setTypeface(FontType);
        tvWarrantyPeriodTitle.setTypeface(FontType);
        tvWarrantyContractTitle.setTypeface(FontType);
        rbRetailer.setTypeface(FontType);
        rbBrand.setTypeface(FontType);
        btnDelete.setTypeface(FontType);
        btnSave.setTypeface(FontType);

        // Each radio button tap is routed to onClick, which unchecks the other button.
        rbRetailer.setOnClickListener(this);
        rbBrand.setOnClickListener(this);
        tvPurchaseDate.setOnClickListener(this);
        spnCategory.setOnItemSelectedListener(this);
        btnToolbarBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        // The fields are prefilled from the receipt handed over. The retailer field starts with the
        // receipt's product name.
        edtNotes.setText(receiptsItemBean.getNotes());
        AcTvProductBrand.setText(receiptsItemBean.getBrandName());
        AcTVRetailer.setText(receiptsItemBean.getProdName());

        // Runs before the selection below. Offline, it fills arrCategory synchronously. Online,
        // the list is still empty at this point, so indexOf returns -1 here, and the server
        // callback repeats the selection once the list is filled.
        bindCategory();

        int spinnerPosition = arrCategory.indexOf(receiptsItemBean.getCategoryName());
        spnCategory.setSelection(spinnerPosition, true);
        tvPurchaseDate.setText(receiptsItemBean.getPurchaseDate());
        // Retailer is the default warranty provider, and its label starts with the same prefilled
        // name as the retailer field.
        rbRetailer.setChecked(true);
        rbRetailer.setText(receiptsItemBean.getProdName());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {

        // UpdateProduct also ends by calling this method, so a caller from the receipt view gets
        // RESULT_OK, with an empty intent, after a save as well as after a plain back press.
        if (intentFrom.equals("RECEIPTVIEW")) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Checking one provider clears the other, so the isChecked test in UpdateProduct picks
            // the button tapped last.
            case R.id.rbRetailer:

                rbBrand.setChecked(false);
                break;
            case R.id.rbBrand:
                rbRetailer.setChecked(false);

                break;
            case R.id.btnToolbarBack:
                onBackPressed();
                break;
            case R.id.btnSave: {

                UpdateProduct();
            }
            break;

            case R.id.btnDelete:
                // These logs show the static ids held in Constants. The delete itself uses the ids
                // from receiptsItemBean.
                Log.e("ProdID", "" + Constants.ProductID);
                Log.e("ProdLocal", "" + Constants.Product_id_local);
                showDialogConfirm("", getString(R.string.are_you_sure_you_want_to_delete_this_product), this);
                break;
            case R.id.tvPurchaseDate:
                onCalenderClick();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a centered, full-width dialog with two buttons. Only OK calls DeleteProduct with the
     * receipt's server id; both buttons dismiss the dialog.
     */
    public void showDialogConfirm(String title, String message, Activity _activity) {

        final Dialog dialog = new Dialog(_activity, R.style.CustomDialogAnimation);
        dialog.setContentView(R.layout.custom_dialog_two_btn);

        dialog.setTitle(title);
        TextView text = (TextView) dialog.findViewById(R.id.tvMsg);
        text.setText(message);
        text.setTypeface(CustomUtils.getFontTypeForAll(_activity));

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Clears the blur flag on the dialog window, so the screen behind it is not blurred.
        lp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(lp);
        (dialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        Button dialogButtonCancel = (Button) dialog.findViewById(R.id.btnCancel);
        Button dialogButton = (Button) dialog.findViewById(R.id.btnOk);
        dialogButtonCancel.setTypeface(CustomUtils.getFontTypeForAll(_activity));
        dialogButton.setTypeface(CustomUtils.getFontTypeForAll(_activity));
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DeleteProduct(receiptsItemBean.getProdId());
                dialog.dismiss();
            }
        });

        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Deletes on the server first and locally second. The local row is removed, using both ids,
     * only when the response body with its quote characters stripped equals "true"; for example,
     * the body true wrapped in quotes also counts. Any other body keeps the record and shows a
     * generic error, and a request failure shows a timeout toast. On success, WarrantyActivity is
     * started in a cleared task.
     */
    private void DeleteProduct(String ProdId) {

        // Credentials read from the saved values are set on the shared client before each request.
        // The same step comes first in every server call in this screen.
        ChambuRestClient.setAuth(Methods.getValue("email", TransferReceiptToWarrantyActivity.this), Methods.getValue("password", TransferReceiptToWarrantyActivity.this));

        RequestParams params = new RequestParams();

        params.put("Id", ProdId);

        // The progress dialog is dismissed in both callbacks, so it closes whether the request
        // succeeds or fails.
        progressDialog = ProgressDialog.show(TransferReceiptToWarrantyActivity.this, "", getString(R.string.loading));
        ChambuRestClient.get("deleteProduct", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {

                String res = response.replace("\"", "");
                Log.v("res", res);
                progressDialog.dismiss();
                if (res.equals("true")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.product_deleted_successfully),
                            Toast.LENGTH_SHORT).show();

                    db.DeleteProduct(receiptsItemBean.getProdIdLocal(), receiptsItemBean.getProdId());

                    Intent intent = new Intent(getApplicationContext(), WarrantyActivity.class);

                    // NEW_TASK together with CLEAR_TASK removes this screen and every screen under
                    // it, so Back from the warranty list cannot return to the deleted product.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.something_went_wrong),
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                Log.d("error", error.toString());
                progressDialog.dismiss();
                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.connection_timeout), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 100);
                toast.show();

            }

        });
    }

    /**
     * Saves locally first and does not wait for the server. Once Validate passes, the form is
     * copied into static Constants fields, the names entered are recorded in the local tables, and
     * the local row is overwritten. updateProduct then sends the same values if the device is
     * online. The success toast and the return to the caller happen whatever the server later
     * answers.
     */
    private void UpdateProduct() {

        if (Validate()) {
            Constants.ProductName = edtProductName.getText().toString();
            Constants.Notes = edtNotes.getText().toString();
            Constants.BrandName = AcTvProductBrand.getText().toString();
            Constants.PurchasedFrom = AcTVRetailer.getText().toString();

            db.insertNewReailers(AcTVRetailer.getText().toString());
            db.insertNewDefaultBrands(AcTvProductBrand.getText().toString());

            if (otherCategory == true) {
                Constants.CategoryName = edtOtherCategory.getText().toString();

                // A custom category is added only when the local table does not already have it,
                // so saving twice with the same name leaves one row.
                if (!db.isCategoryExist(edtOtherCategory.getText().toString())) {
                    db.insertNewCategory(edtOtherCategory.getText().toString());
                }
            } else {
                Constants.CategoryName = spnCategory.getSelectedItem().toString();
            }

            sPurchaseDate = tvPurchaseDate.getText().toString();
            sWarrantyPeriod = edtDuration.getText().toString();
            sWarratyMonth = spnWarrantyMonth.getSelectedItem().toString();
            // Worked example: a purchase on the 10th with period 6 and unit Month gives the 9th of
            // the month six months later.
            sExpiryDate = CalculateExpiryDate();
            Log.v("Expiry Date", sExpiryDate);
            // The saved provider name is the checked radio button's label, which the text watchers
            // keep equal to the latest text typed into the brand or retailer field.
            if (rbRetailer.isChecked()) {
                rbWarranty = "Retailer";
                rbWarrantyCompany = rbRetailer.getText().toString();
            } else {
                rbWarranty = "Manufacturer";
                rbWarrantyCompany = rbBrand.getText().toString();
            }

            Constants.PurchaseDate = sPurchaseDate;
            Constants.Duration = sWarrantyPeriod;
            Constants.WarrantyMonth = sWarratyMonth;
            Constants.ServiceType = rbWarranty;
            Constants.ExpiryDate = sExpiryDate;

            // The timestamp uses the same day-first pattern as the dates. It is stored locally as
            // "updated" and sent to the server as "Updated", so both copies carry the same value.
            curr_Time = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());

            HashMap<String, String> value = new HashMap<String, String>();

            value.put("product_name", Constants.ProductName);
            value.put("notes", Constants.Notes);
            // This value comes from whatever Constants.DocumentType already holds, because this
            // screen never assigns it.
            value.put("document_type", Constants.DocumentType);
            value.put("category_name", Constants.CategoryName);
            value.put("brand_name", Constants.BrandName);
            value.put("purchased_from", Constants.PurchasedFrom);
            value.put("purchase_date", sPurchaseDate.toString());
            value.put("expiry_date", sExpiryDate.toString());
            value.put("service_type", rbWarranty.toString());
            value.put("duration", Constants.Duration);
            value.put("warranty_month", Constants.WarrantyMonth);

            value.put("updated", curr_Time);
            // "W" marks the row as a warranty, and the amount is stored empty. updateProduct sends
            // the same two values.
            value.put("prod_type", "W");
            value.put("prod_amount", "");

            db.updateProduct(value, receiptsItemBean.getProdIdLocal());
            updateProduct();

            Toast.makeText(getApplicationContext(), getString(R.string.product_updated_successfully), Toast.LENGTH_LONG).show();
            Constants.IntentFrom = "New";
            onBackPressed();
        }
    }

    /**
     * Sends the values just saved locally to the server. When offline, nothing is sent or queued
     * here. The session flag "syncing" is set to true before the post and back to false on a
     * "true" response or on a failure. Any other response shows an error toast and leaves the flag
     * at true.
     */
    private void updateProduct() {
        if (Methods.isNetworkAvailable(this) == true) {

            ChambuRestClient.setAuth(Methods.getValue("email", this),
                    Methods.getValue("password", this));
            RequestParams params = new RequestParams();
            params.put("ProductName", Constants.ProductName);
            params.put("Notes", Constants.Notes);
            params.put("CategoryName", Constants.CategoryName);
            params.put("BrandName", Constants.BrandName);
            params.put("PurchaseFrom", Constants.PurchasedFrom);
            params.put("PurchaseDate", sPurchaseDate.toString());
            params.put("ExpiryDate", sExpiryDate.toString());
            params.put("ServiceType", rbWarranty.toString());
            // The server request uses the server id, while the local update used the local id.
            params.put("Id", receiptsItemBean.getProdId());
            params.put("Updated", curr_Time);
            params.put("Type", "W");
            params.put("Amount", "");
            params.put("Duration", Constants.Duration);
            params.put("WarrantyMonth", Constants.WarrantyMonth);

            Methods.setSession("syncing", "true", TransferReceiptToWarrantyActivity.this);
            ChambuRestClient.post("UpdateProduct", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {

                    Log.e("UpdateProduct-response", "" + response);
                    // The body is compared as it arrives, with no quote stripping as in
                    // DeleteProduct, so only a bare true counts as success.
                    if (response.toString().equals("true")) {
                        Methods.setSession("syncing", "false", TransferReceiptToWarrantyActivity.this);

                    } else {

                        Toast.makeText(getApplicationContext(), getString(R.string.error_in_product_saving), Toast.LENGTH_LONG).show();
                    }

                }


                @Override
                public void onFailure(Throwable error) {

                    Log.d("error", error.toString());
                    Methods.setSession("syncing", "false", TransferReceiptToWarrantyActivity.this);
                }

            });

        }
    }

    /**
     * Parses sPurchaseDate as dd-MM-yyyy and adds sWarrantyPeriod in the unit named by
     * sWarratyMonth: Year, Month or Day, in any case. The result is formatted with the same
     * pattern. The Year and Month branches end one day before the anniversary; the Day branch does
     * not subtract a day. Examples: period 1 Year from the 10th gives the 9th one year later, and
     * period 10 Day from the 10th gives the 20th. Any other unit returns the purchase date
     * unchanged.
     */
    @SuppressLint("SimpleDateFormat")
    private String CalculateExpiryDate() {

        Log.v("purchase date", sPurchaseDate);

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Calendar c = Calendar.getInstance();
        try {
            //Setting the date to the given date

            c.setTime(sdf.parse(sPurchaseDate.toString()));

            if (sWarratyMonth.toString().equalsIgnoreCase("Year")) {

                int Duration = Integer.parseInt(sWarrantyPeriod);
                c.add(Calendar.YEAR, Duration);
                c.add(Calendar.DAY_OF_MONTH, -1);    // one day before the anniversary
                Log.v("actual date", String.valueOf(c.getTime()));
                Log.v("Duration", String.valueOf(Duration));

            } else if (sWarratyMonth.toString().equalsIgnoreCase("Month")) {

                int Duration = Integer.parseInt(sWarrantyPeriod);
                c.add(Calendar.MONTH, Duration);                // Adding months to initial date
                Log.v("actual date", String.valueOf(c.getTime()));

                c.add(Calendar.DAY_OF_MONTH, -1);    // one day before the anniversary
                Log.v("decrement date", String.valueOf(c.getTime()));
                Log.v("Duration", String.valueOf(Duration));

            } else if (sWarratyMonth.toString().equalsIgnoreCase("Day")) {
                // No day is subtracted here, so 30 Day ends exactly 30 days after purchase, while
                // 1 Month ends the day before the monthly anniversary.
                c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(sWarrantyPeriod));  // number of days to add
            }

        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");

        return sdf1.format(c.getTime());
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, so each save attempt shows
     * at most one dialog. The order is: product name, some category, typed category when Other is
     * chosen, brand, retailer, purchase date, duration.
     */
    private boolean Validate() {

        if (edtProductName.getText().toString().equals("")) {

            CDialog.showDialog("", getString(R.string.product_name_validation_text),
                    TransferReceiptToWarrantyActivity.this);
            flag = false;
        }  else if (edtOtherCategory.getText().toString().trim().equals("")&&spnCategory.getSelectedItem().toString().trim().equals("")){
            CDialog.showDialog("", getString(R.string.product_category_validation_text),
                    TransferReceiptToWarrantyActivity.this);
            flag = false;
        }
        else if (otherCategory == true && edtOtherCategory.getText().toString().trim().equals("")) {
            CDialog.showDialog("", getString(R.string.product_category_validation_text),
                    TransferReceiptToWarrantyActivity.this);
            flag = false;

        }  else if (AcTvProductBrand.getText().toString().equals("")) {
            CDialog.showDialog("", getString(R.string.product_brand_validation_text),
                    TransferReceiptToWarrantyActivity.this);
            flag = false;
        } else if (AcTVRetailer.getText().toString().equals("")) {
            CDialog.showDialog("", getString(R.string.retailer_validation_text),
                    TransferReceiptToWarrantyActivity.this);
            flag = false;
        } else if (tvPurchaseDate.getText().toString().equals("")) {
            CDialog.showDialog("", getString(R.string.purchasedate_is_mendatory),
                    TransferReceiptToWarrantyActivity.this);
            flag = false;
        } else if (edtDuration.getText().toString().equals("")) {
            CDialog.showDialog("", getString(R.string.duration_is_mendatory),
                    TransferReceiptToWarrantyActivity.this);
            flag = false;
        } else {
            flag = true;
        }

        return flag;
    }

    /**
     * Opens the picker at today's date on every tap, not at the date already shown. The chosen
     * date comes back through onDateSet on this activity.
     */
    public void onCalenderClick() {
        Calendar calendar = Calendar.getInstance();
        if (dpd == null) {
            dpd = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            dpd.initialize(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
        dpd.setThemeDark(true);
        dpd.vibrate(true);
        dpd.dismissOnPause(true);
        dpd.showYearPickerFirst(false);
        dpd.setVersion(DatePickerDialog.Version.VERSION_1);
        dpd.setAccentColor(ContextCompat.getColor(this, R.color.colorAccent));
        dpd.setTitle(getString(R.string.please_select_date));
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, so 1 is added to it. Day and month are not
        // zero-padded; for example, the 5th of March gives 5-3 followed by the year.
        String date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
        tvPurchaseDate.setText(date);
    }

    /**
     * Returns the current year as the earliest year; getMaxYear allows years up to 100 years past
     * it.
     */
    @Override
    public int getMinYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    @Override
    public int getMaxYear() {
        return Calendar.getInstance().get(Calendar.YEAR) + 100;
    }

    @NonNull
    @Override
    public Calendar getStartDate() {
        // Returns a fresh Calendar set to the current moment on each call.
        return Calendar.getInstance();
    }

    @NonNull
    @Override
    public Calendar getEndDate() {
        return null;
    }

    @Override
    public boolean isOutOfRange(int year, int month, int day) {
        return false;
    }

    @NonNull
    @Override
    public Calendar setToNearestDate(@NonNull Calendar dayToReturn) {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Parcelable.Creator<MyDateRangeLimiter> CREATOR = new Parcelable.Creator<MyDateRangeLimiter>() {
        @Override
        public MyDateRangeLimiter createFromParcel(Parcel source) {
            return new MyDateRangeLimiter(source);
        }

        @Override
        public MyDateRangeLimiter[] newArray(int size) {
            return new MyDateRangeLimiter[size];
        }
    };

    /**
     * When online, categories come from the server and the list is filled in the callback. The
     * adapter created at the end of this method must exist by then, because the callback calls
     * notifyDataSetChanged on it. When offline, or when the server fails, the local table is used;
     * offline, the defaults are inserted first if it is empty.
     */
    private void bindCategory() {

        if (Methods.isNetworkAvailable(this)) {
            ChambuRestClient.setAuth(Methods.getValue("email", this),
                    Methods.getValue("password", this));

            ChambuRestClient.get("GetCategories", null, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {

                    try {

                        // Each server name is appended to arrCategory and copied into the local
                        // table if it is missing there, so a later offline visit can read it.
                        JSONArray jCategory = new JSONArray(response);

                        for (int i = 0; i < jCategory.length(); i++) {
                            arrCategory.add(jCategory.getString(i));
                            if (!db.isCategoryExist(jCategory.getString(i))) {
                                db.insertNewCategory(jCategory.getString(i));
                            }
                        }

                        // Repeats the selection made in onCreate, because online the list was
                        // still empty at that point.
                        int spinnerPosition = arrCategory.indexOf(receiptsItemBean.getCategoryName());
                        spnCategory.setSelection(spinnerPosition, true);
                        // No "Other" entry is appended in this branch, so it appears only if the
                        // server sends it.
                        categoryAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Throwable error) {
                    Log.d("error", error.toString());
                    Toast.makeText(TransferReceiptToWarrantyActivity.this, getString(R.string.connection_timeout), Toast.LENGTH_LONG).show();
                    // The categories kept on the phone are shown instead, once; brands and
                    // retailers are already bound.
                    Cursor cursor = db.getCategories();
                    if (cursor.moveToFirst()) {
                        do {
                            arrCategory.add(cursor.getString(1));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    categoryAdapter.notifyDataSetChanged();
                }

            });
        } else {

            Cursor cursor = db.getCategories();
            // The defaults go only into an empty table, so that offline visits do not add them again.
            if (!cursor.moveToFirst()) {
                db.insertDefaultCategory(this);
                cursor.close();
                cursor = db.getCategories();
            }
            if (cursor.moveToFirst()) {
                do {
                    arrCategory.add(cursor.getString(1));
                } while (cursor.moveToNext());
                // "Other" is appended last unless the stored list already holds it. Selecting it
                // opens the free-text category field.
                if (!existOtherCategory()) {
                    arrCategory.add("Other");
                }
            }
            cursor.close();
        }
        // The adapter is built here even when online, over a list that is still empty; the
        // callback fills the list later.
        categoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, arrCategory);
        spnCategory.setAdapter(categoryAdapter);
        // Starts the brand and retailer binding right away. It does not wait for the categories to
        // arrive from the server.
        bindBrands();
    }

    /**
     * Looks for the literal "Other" with a case-sensitive match, while onItemSelected compares
     * ignoring case.
     */
    private boolean existOtherCategory() {
        for (int i = 0; i < arrCategory.size(); i++) {
            if (arrCategory.get(i).equals("Other")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the local table first. The server, or the built-in defaults when offline, is used only
     * when the table is empty. When online, the adapter is created over the still-empty list, and
     * the callback later fills it and stores each brand locally, so the next visit reads from the
     * table.
     */
    private void bindBrands() {

        Cursor cursor = db.getBrands();
        if (cursor.moveToFirst()) {
            do {
                arrBrand.add(cursor.getString(1));
            } while (cursor.moveToNext());
        } else {

            if (Methods.isNetworkAvailable(this)) {
                ChambuRestClient.setAuth(Methods.getValue("email", this),
                        Methods.getValue("password", this));

                // This handler overrides only onSuccess, so a failed request leaves the brand list
                // empty for this visit.
                ChambuRestClient.get("GetBrands", null, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {

                        try {

                            JSONArray jBrands = new JSONArray(response);
                            for (int i = 0; i < jBrands.length(); i++) {
                                arrBrand.add(jBrands.getString(i));
                                // Each brand from the server is inserted with no existence check,
                                // unlike the categories in bindCategory.
                                db.insertNewDefaultBrands(jBrands.getString(i));
                            }
                            brandAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                db.insertDefaultBrands(this);
                // After the defaults are inserted, the nested call reads them back and itself sets
                // the adapter and calls bindRetailers, so this call ends here.
                bindBrands();
                cursor.close();
                return;
            }
        }
        cursor.close();
        brandAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, arrBrand);
        AcTvProductBrand.setAdapter(brandAdapter);
        bindRetailers();
    }

    /**
     * Last step of the chain, in the same order as bindBrands: local rows first; otherwise the
     * server when online; otherwise the built-in defaults, after which the method calls itself to
     * read them back.
     */
    private void bindRetailers() {
        Cursor cursor = db.getRetailers();
        if (cursor.moveToFirst()) {
            do {
                arrRetailer.add(cursor.getString(1));
            } while (cursor.moveToNext());
        } else {
            if (Methods.isNetworkAvailable(this)) {

                ChambuRestClient.setAuth(Methods.getValue("email", this),
                        Methods.getValue("password", this));
                // Like the brand request, this handler has only an onSuccess override, so a
                // failure leaves the retailer list empty.
                ChambuRestClient.get("GetRetailers", null, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {

                        try {

                            JSONArray jRetailers = new JSONArray(response);
                            for (int i = 0; i < jRetailers.length(); i++) {
                                arrRetailer.add(jRetailers.getString(i));
                                db.insertNewReailers(jRetailers.getString(i));
                            }
                            retailerAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            } else {
                db.insertDefaultRetailers(this);
                bindRetailers();
            }
        }
        cursor.close();

        // The adapter wraps arrRetailer itself, so rows the callback adds later appear after
        // notifyDataSetChanged.
        retailerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, arrRetailer);
        AcTVRetailer.setAdapter(retailerAdapter);
    }

    /**
     * When the selected item reads "other" in any case, shows the free-text category row and moves
     * focus to it; otherwise the row is hidden. otherCategory follows the same choice and decides
     * which category UpdateProduct saves. The size check skips all of this while the list is
     * empty.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (arrCategory.size() > 0) {
            if (spnCategory.getSelectedItem().toString().equalsIgnoreCase("other")) {
                llOtherCategory.setVisibility(View.VISIBLE);
                edtOtherCategory.requestFocus();
                otherCategory = true;
            } else {
                llOtherCategory.setVisibility(View.GONE);
                otherCategory = false;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
