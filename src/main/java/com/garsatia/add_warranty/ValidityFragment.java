/*
 * A page of the add-warranty pager where the user sets a purchase date, a warranty duration with
 * its unit, and whether the retailer or the brand gives the cover, then saves. onCreateView binds
 * the views and wires the clicks. setUserVisibleHint fills in today's date and the radio labels
 * each time the page shows, and onClick routes the taps. SubmitData validates the form, works out
 * the expiry date, copies the values into the static Constants fields and writes one product row
 * plus one document row per file in Constants.MaparrayofRelated before closing the activity.
 * Product name, category, brand, retailer, notes and document type are read from Constants rather
 * than from this page.
 */
package com.garsatia.add_warranty;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ParseException;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.garsatia.utils.MyApplication;
import com.garsatia.utils.MyDateRangeLimiter;
import com.garsatia.warranty.WarrantyActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.DateRangeLimiter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 */
public class ValidityFragment extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener, DateRangeLimiter {

    Typeface FontType;
    DatabaseHandler db;
    byte[] ba;
    String curr_Time;
    Bitmap bitmap;
    String rbWarranty, rbWarrantyCompany;
    String productName, productCategory, productBrand, Retailer, imagePath, documentType;
    /**
     * Snapshot of the form taken by SubmitData. CalculateExpiryDate and addProduct read these
     * fields, so they only hold meaningful values after SubmitData has set them.
     */
    String sPurchaseDate, sWarrantyPeriod, sWarratyMonth, sExpiryDate;

    @BindView(R.id.btnSave)
    Button btnSave;
    @BindView(R.id.llBtn)
    LinearLayout llBtn;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.tvPurchaseDateTitle)
    TextView tvPurchaseDateTitle;
    @BindView(R.id.tvPurchaseDate)
    TextView tvPurchaseDate;
    @BindView(R.id.tvWarrantyPeriodTitle)
    TextView tvWarrantyPeriodTitle;
    @BindView(R.id.edtDuration)
    EditText edtDuration;
    @BindView(R.id.spnWarrantyMonth)
    Spinner spnWarrantyMonth;
    @BindView(R.id.tvWarrantyContractTitle)
    TextView tvWarrantyContractTitle;
    @BindView(R.id.rbRetailer)
    RadioButton rbRetailer;
    @BindView(R.id.rbBrand)
    RadioButton rbBrand;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Result of the last Validate call; Validate assigns it on every path.
     */
    Boolean flag = true;
    static final int DATE_DIALOG_ID = 0;
    /**
     * Today's date, captured in setUserVisibleHint. The picker does not use these fields and
     * builds its own Calendar instead.
     */
    private int year, month, day;
    /**
     * Kept across taps so the same dialog instance is re-initialised instead of created again.
     */
    private DatePickerDialog dpd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_validity, container, false);
        // The views must be bound before any listener or typeface call below touches them.
        ButterKnife.bind(this, view);
        db = new DatabaseHandler(getActivity());
        FontType = CustomUtils.getFontTypeForAll(getActivity());
        // Turns the shared sync switch off while this page is in use; only a successful upload in
        // addProduct sets it back to true.
        Methods.runSync = false;
        btnSave.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        rbRetailer.setOnClickListener(this);
        rbBrand.setOnClickListener(this);
        tvPurchaseDate.setOnClickListener(this);
        btnSave.setTypeface(FontType);
        btnBack.setTypeface(FontType);
        tvPurchaseDateTitle.setTypeface(FontType);
        tvPurchaseDate.setTypeface(FontType);
        tvWarrantyPeriodTitle.setTypeface(FontType);
        edtDuration.setTypeface(FontType);
        tvWarrantyContractTitle.setTypeface(FontType);
        rbRetailer.setTypeface(FontType);
        rbBrand.setTypeface(FontType);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, the date resets to today in dd-MM-yyyy form and
        // overwrites any date picked earlier. The radio labels are refreshed from the current
        // retailer and brand in Constants, so changes made on other pages appear here.
        if (isVisibleToUser) {
            final Calendar calenderDate = Calendar.getInstance();
            year = calenderDate.get(Calendar.YEAR);
            month = calenderDate.get(Calendar.MONTH);
            day = calenderDate.get(Calendar.DAY_OF_MONTH);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            final String current_date = sdf.format(calenderDate.getTime());
            tvPurchaseDate.setText(current_date);
            Log.e("date",tvPurchaseDate.getText().toString());
            rbRetailer.setText(Constants.PurchasedFrom);
            rbBrand.setText(Constants.BrandName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                // Buttons are hidden to block a second tap while saving. SubmitData shows them
                // again when validation or the save fails.
                llBtn.setVisibility(View.GONE);
                SubmitData();
                break;

            case R.id.btnBack:
                // Moves the pager back one page without saving anything entered here.
                AddWarrantyActivity.viewPager.setCurrentItem(AddWarrantyActivity.viewPager.getCurrentItem() - 1);
                break;
            case R.id.rbRetailer:
                // The two options are kept exclusive by hand, since checking one clears the other.
                // If neither is checked, SubmitData falls through to the brand option.
                rbBrand.setChecked(false);
                break;
            case R.id.rbBrand:
                rbRetailer.setChecked(false);
                break;
            case R.id.tvPurchaseDate:
                onCalenderClick();
                break;
            default:
                break;
        }
    }

    public void onCalenderClick() {
        // Initialize a new date picker dialog fragment
        Calendar now = Calendar.getInstance();


        // The first tap creates the dialog and later taps re-initialise the same instance; either
        // way it opens on today's date with this fragment as the listener.
        if (dpd == null) {
            dpd = DatePickerDialog.newInstance(
                    this,
                    now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH)
            );
        } else {
            dpd.initialize(
                    this,
                    now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH)
            );
        }
        dpd.setThemeDark(true);
        dpd.vibrate(true);
        dpd.dismissOnPause(true);
        dpd.showYearPickerFirst(false);
        dpd.setVersion(DatePickerDialog.Version.VERSION_1);

        dpd.setAccentColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        dpd.setTitle(getString(R.string.please_select_date));

        // The picker is shown through the activity's framework FragmentManager, not the support
        // manager this fragment belongs to.
        dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear arrives zero-based, so it is incremented before use. Fields are not
        // zero-padded: day 5 with monthOfYear 2 gives "5-3-" followed by the year, which the
        // dd-MM-yyyy parser in CalculateExpiryDate still reads.
        String date = dayOfMonth + "-" + ++monthOfYear + "-" + year;
        tvPurchaseDate.setText(date);
    }

    @Override
    public boolean isOutOfRange(int year, int month, int day) {
        // Every day is reported as in range.
        return false;
    }

    @NonNull
    @Override
    public Calendar getStartDate() {
        return Calendar.getInstance();
    }

    @NonNull
    @Override
    public Calendar getEndDate() {
        return null;
    }

    @Override
    public int getMinYear() {
        // The year bounds span one hundred years on either side of the current year.
        return Calendar.getInstance().get(Calendar.YEAR) - 100;
    }

    @Override
    public int getMaxYear() {
        return Calendar.getInstance().get(Calendar.YEAR) + 100;
    }

    @NonNull
    @Override
    public Calendar setToNearestDate(@NonNull Calendar day) {
        return null;
    }

    /**
     * Saves the product and its documents in the local database.
     */
    private void SubmitData() {
        try {
            // Validate only checks that the date and duration are not empty. On failure it has
            // already shown a dialog, and the else branch brings the buttons back.
            if (Validate()) {
                progressBar.setVisibility(View.VISIBLE);
                sPurchaseDate = tvPurchaseDate.getText().toString();
                sWarrantyPeriod = edtDuration.getText().toString();
                // The spinner text sets the unit in CalculateExpiryDate, which matches Year, Month
                // or Day ignoring case.
                sWarratyMonth = spnWarrantyMonth.getSelectedItem().toString();
                sExpiryDate = CalculateExpiryDate();

                Log.v("Expiry Date", sExpiryDate);
                if (rbRetailer.isChecked()) {
                    // The stored service type comes from a string resource, while the company is
                    // the label text that setUserVisibleHint copied from Constants.
                    rbWarranty = getString(R.string.retailer);
                    rbWarrantyCompany = rbRetailer.getText().toString();
                } else {
                    rbWarranty = getString(R.string.manufacturer);
                    rbWarrantyCompany = rbBrand.getText().toString();
                }

                // These values are published to Constants so they outlive this call; addProduct
                // reads Duration and WarrantyMonth from here.
                Constants.PurchaseDate = sPurchaseDate;
                Constants.Duration = sWarrantyPeriod;
                Constants.WarrantyMonth = sWarratyMonth;
                Constants.ServiceType = rbWarranty;
                Constants.ExpiryDate = sExpiryDate;

                // created and updated share one timestamp, on the 24-hour clock.
                curr_Time = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
                HashMap<String, String> productMap = new HashMap<String, String>();
                productMap.put("product_name", Constants.ProductName);
                productMap.put("document_type", Constants.DocumentType);
                productMap.put("category_name", Constants.CategoryName);
                productMap.put("notes", Constants.Notes);
                productMap.put("brand_name", Constants.BrandName);
                productMap.put("purchased_from", Constants.PurchasedFrom);
                productMap.put("purchase_date", sPurchaseDate.toString());
                productMap.put("expiry_date", sExpiryDate.toString());
                productMap.put("service_type", rbWarranty.toString());
                productMap.put("duration", Constants.Duration);
                productMap.put("warranty_month", Constants.WarrantyMonth);
                productMap.put("created", curr_Time);
                productMap.put("updated", curr_Time);
                // Server id "0" marks the row as not yet uploaded. Every product saved here is
                // undeleted, has prod_type "W" and an empty amount.
                productMap.put("prod_id_server", "0");
                productMap.put("isdeleted", "False");
                productMap.put("prod_type", "W");
                productMap.put("prod_amount", "");


                // The id returned by insertProduct becomes the local product id that each document
                // row below points to through doc_prod_id.
                Constants.Product_id_local = String.valueOf(db.insertProduct(productMap));
                int i = 0;

                Log.e("ImageArray", "- " + Constants.MaparrayofRelated.size());

                // One document row is written per entry, and only the File values are used. The
                // first entry the map yields also sets Constants.FileName, the image addProduct
                // would upload. An empty map saves the product with no documents and leaves
                // FileName unchanged.
                for (Map.Entry m : Constants.MaparrayofRelated.entrySet()) {
                    System.out.println("Image-" + m.getKey() + " = " + m.getValue());
                    Log.e("Image", "- " + m.getKey() + " = " + m.getValue());

                    File mFile = (File) m.getValue();


                    if (i == 0) {
                        Constants.FileName = mFile.getName();
                        i++;
                    }

                    HashMap<String, String> maprelateddoc = new HashMap<String, String>();
                    maprelateddoc.put("file_name", mFile.getName());
                    maprelateddoc.put("document_type", Constants.DocumentType);
                    maprelateddoc.put("doc_prod_id", Constants.Product_id_local);
                    maprelateddoc.put("created", curr_Time);
                    maprelateddoc.put("updated", curr_Time);
                    maprelateddoc.put("doc_id_server", "0");
                    db.insertDocument(maprelateddoc);
                }
                // Both onBackPressed and finish close the host activity after the local save.
                // addProduct is not called on this path, so nothing is sent to the server from
                // here.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Product added successfully", Toast.LENGTH_LONG).show();
                getActivity().onBackPressed();
                getActivity().finish();


            } else {
                llBtn.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            // A duration too large for a number stops the save here; the user can correct it.
            progressBar.setVisibility(View.GONE);
            llBtn.setVisibility(View.VISIBLE);
            CDialog.showDialog("", getString(R.string.something_went_wrong), getActivity());
        }
    }

    /**
     * This function is used to get expiry date
     * from the purchase date, warranty-duration and warranty-period.
     *
     * @return the expiry date as dd-MM-yyyy
     */
    @SuppressLint("SimpleDateFormat")
    private String CalculateExpiryDate() {
        Log.v("purchase date", sPurchaseDate);
        // Parsing and formatting use the same dd-MM-yyyy pattern that setUserVisibleHint and
        // onDateSet produce.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(formatter.parse(sPurchaseDate.toString()));
            // Year and Month both end one day before the anniversary: a purchase on the 15th of
            // January with 2 Year gives the 14th of January two years later. Calendar.add clamps
            // to the end of a month, so the 31st of January plus 1 Month lands on February's last
            // day and then steps back one day.
            if (sWarratyMonth.toString().equalsIgnoreCase("Year")) {

                int year = Integer.parseInt(sWarrantyPeriod);
                cal.add(Calendar.YEAR, year);
                cal.add(Calendar.DATE, -1);
                Log.v("actual date", String.valueOf(cal.getTime()));
                Log.v("Duration", String.valueOf(year));

            } else if (sWarratyMonth.toString().equalsIgnoreCase("Month")) {
                int month = Integer.parseInt(sWarrantyPeriod);
                cal.add(Calendar.MONTH, month);
                Log.v("actual date", String.valueOf(cal.getTime()));
                cal.add(Calendar.DATE, -1);
                Log.v("decrement date", String.valueOf(cal.getTime()));
                Log.v("Duration", String.valueOf(month));

            } else if (sWarratyMonth.toString().equalsIgnoreCase("Day")) {
                // Day adds the count without the one-day step back, so 10 Day from the 1st of a
                // month gives the 11th.
                int Days = Integer.parseInt(sWarrantyPeriod);
                cal.add(Calendar.DATE, Days);

            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return new SimpleDateFormat("dd-MM-yyyy").format(cal.getTime());
    }

    /**
     * This function is used to add products in Remote database
     * when the device has a network connection.
     */
    @SuppressLint("SimpleDateFormat")
    private void addProduct(String tempProductID) {

        // Offline, the product stays only in the local database and the user still sees the
        // success message before WarrantyActivity opens.
        if (Methods.isNetworkAvailable(getActivity())) {
            Log.d("ConstantsFileName Add- ", Constants.FileName);
            // Constants.FileName must already name a saved image, which SubmitData sets from the
            // first document; that image is compressed and sent as Base64.
            Bitmap updatebitmap = CustomUtils.getCompressedBitmap(CustomUtils.getFullImagePath(Constants.FileName).getPath());
            String image = CustomUtils.bitmapToBase64(updatebitmap);
            // Requests are authenticated with the email and password held in the app's stored
            // values.
            ChambuRestClient.setAuth(Methods.getValue("email", getActivity()), Methods.getValue("password", getActivity()));
            RequestParams params = new RequestParams();
            params.put("Image50x50", image);
            params.put("FileName", Constants.FileName.replace(".jpg", ""));
            params.put("DocumentType", Constants.DocumentType);
            params.put("ProductName", Constants.ProductName);
            params.put("Notes", Constants.Notes);
            params.put("CategoryName", Constants.CategoryName);
            params.put("BrandName", Constants.BrandName);
            params.put("PurchaseFrom", Constants.PurchasedFrom);
            params.put("PurchaseDate", sPurchaseDate.toString());
            params.put("ExpiryDate", sExpiryDate.toString());
            params.put("ServiceType", rbWarranty.toString());
            params.put("Updated", curr_Time);
            params.put("Duration", Constants.Duration);
            params.put("WarrantyMonth", Constants.WarrantyMonth);

            // The syncing session flag is raised before the request. It is lowered in onFailure
            // and when the reply has a true status.
            Methods.setSession("syncing", "true", getActivity());
            ChambuRestClient.post("AddProduct", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    Log.v("response", response);
                    response = response.replace("\"", "");
                    // The reply, with its quotes removed, is split on hyphens into status, server
                    // product id and server document id. The product id is stored in Constants
                    // before the status is checked.
                    String[] responseArray = response.split("-");
                    Constants.ProductID = responseArray[1].toString();
                    if (responseArray[0].toString().equals("true")) {
                        // A true status maps the local product, and the document identified by
                        // Constants.New_Doc_ID, to their server ids. Syncing is then enabled again
                        // and the app moves on to WarrantyActivity.
                        db.UpdateProduct_Id(Constants.Product_id_local, Constants.ProductID);
                        db.UpdateDocument_Id(Constants.New_Doc_ID, responseArray[2].toString());
                        Methods.runSync = true;
                        Methods.setSession("syncing", "false", MyApplication.getInstance());
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), getString(R.string.product_added_successfully), Toast.LENGTH_LONG).show();

                        Intent i = new Intent(getActivity(), WarrantyActivity.class);
                        startActivity(i);
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();

                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    Methods.setSession("syncing", "false", MyApplication.getInstance());
                    Log.d("error", error.toString());
                }
            });
        } else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(getActivity(), getString(R.string.product_added_successfully), Toast.LENGTH_LONG).show();
            Intent i = new Intent(getActivity(), WarrantyActivity.class);
            startActivity(i);
            getActivity().finish();
        }
    }

    /**
     * This function is used to validate purchase-date and warranty-period
     *
     * @return true if both are filled in
     */
    private boolean Validate() {
        //Purchase date Validation
        if (tvPurchaseDate.getText().toString().equals("")) {
            CDialog.showDialog("", getString(R.string.purchasedate_is_mendatory), getActivity());
            flag = false;
        }

        //Warranty Validation
        else if (edtDuration.getText().toString().equals("")) {
            CDialog.showDialog("", getString(R.string.duration_is_mendatory), getActivity());
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * This creator builds MyDateRangeLimiter objects from a Parcel, not ValidityFragment
     * instances.
     */
    public static final Parcelable.Creator<MyDateRangeLimiter> CREATOR = new Parcelable.Creator<MyDateRangeLimiter>() {
        @Override
        public MyDateRangeLimiter createFromParcel(Parcel in) {
            return new MyDateRangeLimiter(in);
        }

        @Override
        public MyDateRangeLimiter[] newArray(int size) {
            return new MyDateRangeLimiter[size];
        }
    };
}
