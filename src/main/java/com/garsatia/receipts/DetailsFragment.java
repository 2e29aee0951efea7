/*
 * A page of the AddReceiptsActivity pager where the user enters a receipt's product name, amount,
 * purchase date and currency, then saves it locally. SubmitData validates the form, writes one
 * product row and one document row per file in Constants.MaparrayofRelated through
 * DatabaseHandler, then opens SearchReceiptsActivity and finishes the host activity. State passes
 * to and from other screens through static Constants fields, such as the local product id and the
 * first file name. The addProduct method posts those values and a base64 thumbnail to the server
 * and stores the returned server ids. The fragment also acts as its own click, date-picker,
 * date-range and spinner listener.
 */
package com.garsatia.receipts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.DateRangeLimiter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The describeContents and writeToParcel methods at the end exist because DateRangeLimiter is a
 * Parcelable interface in the date-picker library.
 */
public class DetailsFragment extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener, DateRangeLimiter, AdapterView.OnItemSelectedListener {

    @BindView(R.id.btnSave) Button btnSave;
    @BindView(R.id.llBtn) LinearLayout llBtn;
    @BindView(R.id.btnBack) Button btnBack;

    @BindView(R.id.tvPurchaseDateTitle) TextView tvPurchaseDateTitle;
    @BindView(R.id.tvPurchaseDate) TextView tvPurchaseDate;
    @BindView(R.id.tvProductNameTitle) TextView tvProductNameTitle;
    @BindView(R.id.edtProductName) EditText edtProductName;
    @BindView(R.id.tvAmountTitle) TextView tvAmountTitle;
    @BindView(R.id.edtAmount) EditText edtAmount;
    @BindView(R.id.progressBar) ProgressBar progressBar;
    @BindView(R.id.spnSearch) SearchableSpinner spnSearch;

    /**
     * This parcel factory rebuilds MyDateRangeLimiter objects, not DetailsFragment objects, from a
     * Parcel.
     */
    public static final Parcelable.Creator<MyDateRangeLimiter> CREATOR
            = new Parcelable.Creator<MyDateRangeLimiter>() {
        public MyDateRangeLimiter createFromParcel(Parcel in) {
            return new MyDateRangeLimiter(in);
        }

        public MyDateRangeLimiter[] newArray(int size) {
            return new MyDateRangeLimiter[size];
        }
    };

    /**
     * SubmitData fills these fields. CalculateExpiryDate reads sPurchaseDate, sWarrantyPeriod and
     * sWarratyMonth, and addProduct reads curr_Time and the dates.
     */
    String curr_Time, sPurchaseDate, sExpiryDate, sWarratyMonth, sWarrantyPeriod;

    byte[] ba;
    String imagePath;
    Bitmap bitmap;
    DatabaseHandler db;

    static final int DATE_DIALOG_ID = 0;
    /**
     * These hold today's date from setUserVisibleHint, with month zero-based as in Calendar.
     */
    private int year;
    private int month;
    private int day;
    Typeface FontType;

    String rbWarranty, rbWarrantyCompany;
    String productName, productCategory, productBrand, documentType, Retailer;
    /**
     * Holds the result of the last Validate call.
     */
    Boolean flag = true;
    ArrayAdapter<String> adapterSpn;
    /**
     * Currency entries backing spnSearch. onCreateView replaces this list with the one loaded by
     * CustomUtils.
     */
    ArrayList<CurrencyBean> arr = new ArrayList<CurrencyBean>();
    ArrayList<String> arrCurrency = new ArrayList<>();
    /**
     * Currency code of the chosen spinner entry, saved as prod_currency_code. It stays null if no
     * entry was matched or selected.
     */
    String CountryCode;

    public DetailsFragment() {}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_details, container, false);
        // Binding must come before any use of the @BindView fields below, or they are still null.
        ButterKnife.bind(this,v);
        db = new DatabaseHandler(getActivity());
        FontType = CustomUtils.getFontTypeForAll(getActivity());
        // Cleared here; addProduct sets it back to true after the server accepts the product.
        Methods.runSync = false;

        btnSave.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        tvPurchaseDate.setOnClickListener(this);
        btnSave.setTypeface(FontType);
        btnBack.setTypeface(FontType);
        tvPurchaseDateTitle.setTypeface(FontType);
        tvPurchaseDate.setTypeface(FontType);

        arr = CustomUtils.getCurrencyBeanList(getActivity());

        // A raw ArrayAdapter over CurrencyBean objects, so each row shows the bean's toString
        // text.
        adapterSpn = new ArrayAdapter(getActivity(),
                R.layout.itemview_spinner, arr);
        spnSearch.setAdapter(adapterSpn);
        spnSearch.setOnItemSelectedListener(this);
        spnSearch.setVisibility(View.VISIBLE);
        spnSearch.setTitle("Select");
        spnSearch.setPositiveButton("OK");

        // Preselects a currency. If no default code is stored (an empty value or the literal text
        // "null"), the stored country name is matched against each entry's entity. Otherwise the
        // stored code is matched. The loops do not break, so the last matching index wins.
        String CntCode = Methods.getValue("defaultCurrencyCode", getActivity());
        if (CntCode.equals("null") || CntCode.equals("")){
            String cntname = Methods.getValue("countryname", getActivity());
            for (int i = 0; i < arr.size(); i++) {
                if(arr.get(i).getEntity().equalsIgnoreCase(cntname)) {
                    CountryCode = arr.get(i).getCountryCode();
                    spnSearch.setSelection(i);
                }
            }
        }else {
            for (int i = 0; i < arr.size(); i++) {
                if(arr.get(i).getCountryCode().equalsIgnoreCase(CntCode)) {
                    CountryCode = arr.get(i).getCountryCode();
                    spnSearch.setSelection(i);
                }
            }
        }
        return v;
    }


    /**
     * The pager calls this when the page is shown or hidden. Each time it becomes visible, the
     * purchase date is reset to today and replaces any date picked earlier.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
            // Same pattern that CalculateExpiryDate parses, zero-padded, so day 5 prints as 05.
            SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
            tvPurchaseDate.setText(dateFormatter.format(c.getTime()));
            Log.e("date",tvPurchaseDate.getText().toString());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSave:
                // Buttons are hidden to stop a second tap while saving. A failed validation or save
                // shows them again.
                llBtn.setVisibility( View.GONE );
                SubmitData();
                break;
            case R.id.btnBack:
                // Moves AddReceiptsActivity's static pager back one page.
                AddReceiptsActivity.viewPager.setCurrentItem(AddReceiptsActivity.viewPager.getCurrentItem() - 1);
                break;
            case R.id.tvPurchaseDate:
                onCalenderClick();
                break;
        }
    }

    private DatePickerDialog dpd;

    /**
     * The picker is created once and reused. Later taps re-initialise it to today's date with this
     * fragment as the listener.
     */
    public void onCalenderClick(){
        final Calendar calendar = Calendar.getInstance();

        if (dpd == null) {
            dpd = DatePickerDialog.newInstance(
                    this,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        }
        else
            dpd.initialize(this,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));

        dpd.setThemeDark(true);
        dpd.vibrate(true);
        dpd.dismissOnPause(true);
        dpd.showYearPickerFirst(false);
        dpd.setVersion(DatePickerDialog.Version.VERSION_1);

        dpd.setAccentColor(ContextCompat.getColor(getActivity(),R.color.colorAccent));
        dpd.setTitle(getString(R.string.please_select_date));

        // Shown through the activity's framework FragmentManager, which this picker's dialog type
        // needs.
        dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");

    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // monthOfYear is zero-based, so it is incremented first. Nothing is zero-padded: day 5 of
        // month 3 gives "5-3-" plus the year. SimpleDateFormat's lenient parse in
        // CalculateExpiryDate still reads it.
        String date = dayOfMonth+"-"+(++monthOfYear)+"-"+year;
        tvPurchaseDate.setText(date);
    }

    /**
     * Together with getMaxYear, this allows a window of 100 years either side of the current year.
     */
    @Override
    public int getMinYear() {
        return Calendar.getInstance().get(Calendar.YEAR)-100;
    }

    @Override
    public int getMaxYear() {
        return Calendar.getInstance().get(Calendar.YEAR)+(100);
    }

    @NonNull
    @Override
    public Calendar getStartDate() {
        // Start of the allowed range is the current moment.
        return Calendar.getInstance();
    }

    @NonNull
    @Override
    public Calendar getEndDate() {
        return null;
    }

    @NonNull
    @Override
    public Calendar setToNearestDate(@NonNull Calendar calendar) {
        return null;
    }

    /**
     * No date is reported as outside the range.
     */
    @Override
    public boolean isOutOfRange(int year, int month, int day) {
        return false;
    }

    /**
     * Runs the whole save on the main thread. Validate gates it, and any exception shows the
     * buttons again with an error toast.
     */
    private void SubmitData() {
        try {
            if(! Validate()){
                llBtn.setVisibility( View.VISIBLE );
                return;
            }
            progressBar.setVisibility( View.VISIBLE );

            sPurchaseDate = tvPurchaseDate.getText().toString();
            // Receipts carry no warranty, so these stay empty and CalculateExpiryDate takes none
            // of its branches. It returns the purchase date reformatted, so "5-3-yyyy" becomes
            // "05-03-yyyy".
            sWarrantyPeriod = "";
            sWarratyMonth = "";
            sExpiryDate = CalculateExpiryDate();
            Log.v("Expiry Date",sExpiryDate);

            // Published through static fields so later code, such as addProduct, can read this
            // save's values.
            Constants.PurchaseDate = sPurchaseDate;
            Constants.Duration = sWarrantyPeriod;
            Constants.WarrantyMonth = sWarratyMonth;
            Constants.ServiceType = rbWarranty;
            Constants.ExpiryDate = sExpiryDate;

            // A 24-hour timestamp. The same value fills created, updated and expiry_date.
            curr_Time = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());

            // Receipt rows are marked by prod_type "R" and document_type "Receipts".
            // prod_id_server stays "0" until addProduct stores the server id through
            // UpdateProduct_Id.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("product_name", edtProductName.getText().toString());
            map.put("document_type", "Receipts");
            map.put("category_name", "");
            map.put("notes", "");
            map.put("brand_name", "");
            map.put("purchased_from", "");
            map.put("purchase_date", sPurchaseDate.toString());
            map.put("expiry_date", curr_Time);
            map.put("service_type", "");
            map.put("duration", "");
            map.put("warranty_month", "");
            map.put("created", curr_Time);
            map.put("updated", curr_Time);
            map.put("prod_id_server", "0");
            map.put("isdeleted", "False");
            map.put("prod_type", "R");
            map.put("prod_amount", edtAmount.getText().toString());
            map.put("prod_currency_code", CountryCode);


            // The value returned by insertProduct becomes the local product id, which each
            // document row below refers to through doc_prod_id.
            Constants.Product_id_local = String.valueOf(db.insertProduct(map));

            Log.e("ImageArray","- " + Constants.MaparrayofRelated.size());
            int i =0;
            // Each map value is cast to File, and a value of another type throws into the catch
            // below. The first file's name goes to Constants.FileName, which addProduct reads to
            // find the image to upload. The counter i only marks that first pass.
            for (Map.Entry mapElement : Constants.MaparrayofRelated.entrySet()) {
                System.out.println("Image-" + mapElement.getKey() + " = "+ mapElement.getValue());
                Log.e("Image","- " + mapElement.getKey() + " = "+ mapElement.getValue());
                File iFile = (File) mapElement.getValue();
                if (i==0){
                    Constants.FileName = iFile.getName();
                    i++;
                }
                HashMap<String, String> map1 = new HashMap<String, String>();
                map1.put("file_name", iFile.getName());
                Log.e("filename is",iFile.getName().replace(".jpg",""));
                map1.put("document_type", "");
                map1.put("doc_prod_id", Constants.Product_id_local);
                map1.put("created", curr_Time);
                map1.put("updated", curr_Time);
                // Stays "0" until addProduct stores the server document id.
                map1.put("doc_id_server", "0");
                db.insertDocument(map1);
            }

            progressBar.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "Product added successfully", Toast.LENGTH_LONG).show();
            // Finishing the host activity keeps Back from returning to the completed form.
            startActivity(new Intent(getActivity(), SearchReceiptsActivity.class));
            getActivity().finish();

        }catch (Exception e){
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
            llBtn.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), getString(R.string.error_in_product_saving), Toast.LENGTH_LONG).show();
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String CalculateExpiryDate() {

        Log.v("purchase date",sPurchaseDate);

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Calendar upDate = Calendar.getInstance();

        try {
            upDate.setTime(sdf.parse(sPurchaseDate.toString()));

            if(sWarratyMonth.toString().equalsIgnoreCase("Year")) {
                int duration = Integer.parseInt(sWarrantyPeriod);
                upDate.add(upDate.YEAR, duration);
                upDate.add(Calendar.DAY_OF_MONTH, -1);
                Log.v("actual date",String.valueOf(upDate.getTime()));
                Log.v("Duration",String.valueOf(duration));
            }
            else if(sWarratyMonth.toString().equalsIgnoreCase("Month")){
                int duration = Integer.parseInt(sWarrantyPeriod);
                upDate.add(upDate.MONTH, duration);
                Log.v("actual date",String.valueOf(upDate.getTime()));
                upDate.add(upDate.DAY_OF_MONTH,-1);
                Log.v("decrement date",String.valueOf(upDate.getTime()));
                Log.v("Duration",String.valueOf(duration));
            }
            else if(sWarratyMonth.toString().equalsIgnoreCase("Day")){
                int duration = Integer.parseInt(sWarrantyPeriod);
                upDate.add(upDate.DAY_OF_MONTH, duration);
            }
        } catch (android.net.ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        // Output is zero-padded even when the input was not.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        return dateFormat.format(upDate.getTime());
    }

    @SuppressLint("SimpleDateFormat")
    private void addProduct(String filePath) {

        if(Methods.isNetworkAvailable(getActivity())){
            Log.d("ConstantsFileName Add- ",Constants.FileName);

            String imgPath = CustomUtils.getFullImagePath(Constants.FileName).getPath();
            Bitmap bitmapImage = CustomUtils.getCompressedBitmap(imgPath);
            String encodedImage = CustomUtils.bitmapToBase64(bitmapImage);

            String email = Methods.getValue("email", getActivity());
            String pass = Methods.getValue("password", getActivity());

            // Credentials stored in the session are applied to the REST client before the post.
            ChambuRestClient.setAuth(email, pass);
            final RequestParams params = new RequestParams();

            params.put("Image50x50", encodedImage);
            // The server gets the file name without its ".jpg" extension.
            params.put("FileName", Constants.FileName.replace(".jpg",""));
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

            Methods.setSession("syncing","true",getActivity());

            ChambuRestClient.post("AddProduct", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String response) {
                    Log.v("response", response);
                    // Response has the form "<status>-<productId>-<documentId>"
                    String str = response;
                    str = str.replace("\"", "");
                    // Quotes are stripped, then the text is split on '-'. For example,
                    // "true-12-34" gives status "true", product id "12" and document id "34".
                    String Ids[] = str.split("-");
                    // Stored before the status check, so it is set even when the status is not
                    // "true".
                    Constants.ProductID = Ids[1].toString();
                    if(Ids[0].toString().equals("true")){
                        db.UpdateProduct_Id(Constants.Product_id_local,Constants.ProductID);


                        // The document row keyed by Constants.New_Doc_ID receives the server
                        // document id.
                        db.UpdateDocument_Id(Constants.New_Doc_ID,Ids[2].toString());


                        Methods.runSync = true;
                        Methods.setSession("syncing", "false", MyApplication.getInstance());

                        progressBar.setVisibility(View.GONE);

                        Toast.makeText(getActivity(), getString(R.string.product_added_successfully), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(getActivity(), SearchReceiptsActivity.class);
                        startActivity(intent);
                        getActivity().finish();

                    }else{
                        Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                    }
                }


                @Override
                public void onFailure(Throwable error) {
                    // Resets the syncing flag so later syncs are not held back by this failed
                    // request.
                    Methods.setSession("syncing","false",MyApplication.getInstance());
                    Log.d("error",error.toString());
                }
            });

        }else {
            progressBar.setVisibility(View.GONE);

            Toast.makeText(getActivity(), getString(R.string.product_added_successfully), Toast.LENGTH_LONG).show();
            startActivity(new Intent(getActivity(), SearchReceiptsActivity.class));
            getActivity().finish();
        }
    }

    /**
     * Checks the name, then the date, then the amount, and shows a dialog only for the first empty
     * field. Text made only of spaces counts as filled.
     */
    private boolean Validate() {

        if (edtProductName.getText().toString().equals(""))
        {
            CDialog.showDialog("",getString(R.string.product_name_validation_text), getActivity());
            flag = false;
        }
        else if (tvPurchaseDate.getText().toString().equals("")){
            CDialog.showDialog("",getString(R.string.purchasedate_is_mendatory), getActivity());
            flag = false;
        }else if (edtAmount.getText().toString().equals(""))
        {
            CDialog.showDialog("",getString(R.string.amount_validation_text), getActivity());
            flag = false;
        }
        else{
            flag = true;
        }
        return flag;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        // Reads the adapter's selected item rather than using position. The keyboard is hidden
        // because the searchable spinner's dialog may leave it open.
        CountryCode = ((CurrencyBean)parent.getSelectedItem()).getCountryCode();
        CustomUtils.hideKeyboardFrom(getActivity(), v);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Returning 0 means no special objects such as file descriptors are in the parcel.
     * writeToParcel below writes nothing.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
