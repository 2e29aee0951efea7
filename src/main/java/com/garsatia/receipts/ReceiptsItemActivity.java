/*
 * Edits a receipt's retailer name, amount, purchase date and currency, and manages up to three
 * attached images or PDFs in slots 1 to 3. Slots are filled from local database rows and files,
 * else from the server's GetDocument list with missing files downloaded; per slot, the slot-keyed
 * maps, an isImageNSet flag, fileNameN, imageUrlN and Constants.DocIdN describe it. Tapping an
 * empty slot checks permissions and opens a chooser; onActivityResult files the result under
 * ImageNumber, then DisplayImages stores a local row and uploads it. Save writes the local
 * database then posts UpdateProduct; delete posts deleteProduct and returns to the search screen.
 */
package com.garsatia.receipts;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garsatia.R;
import com.garsatia.async_client.ChambuRestClient;
import com.garsatia.utils.CDialog;
import com.garsatia.utils.Constants;
import com.garsatia.utils.CustomUtils;
import com.garsatia.utils.DatabaseHandler;
import com.garsatia.utils.ImagesDialogFragment;
import com.garsatia.utils.Methods;
import com.garsatia.utils.MyDateRangeLimiter;
import com.squareup.picasso.Picasso;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.DateRangeLimiter;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.FilePickerConst;
import droidninja.filepicker.models.sort.SortingTypes;
import droidninja.filepicker.utils.Orientation;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * The activity is its own click, date-set, spinner-selection and date-range-limiter listener, so
 * every callback below runs against the same instance fields. Implementing DateRangeLimiter also
 * obliges it to provide the Parcelable methods describeContents and writeToParcel, which appear
 * near the end.
 */
public class ReceiptsItemActivity extends AppCompatActivity
        implements View.OnClickListener, DatePickerDialog.OnDateSetListener, DateRangeLimiter, AdapterView.OnItemSelectedListener {

    @BindView(R.id.btnToolbarBack)
    ImageView btnToolbarBack;
    @BindView(R.id.tvToolbarTitle)
    TextView tvToolbarTitle;
    @BindView(R.id.edtRetailerName)
    EditText edtRetailerName;
    @BindView(R.id.tvRetailerNameTitle)
    TextView tvRetailerNameTitle;
    @BindView(R.id.tvAmountTitle)
    TextView tvAmountTitle;
    @BindView(R.id.edtAmount)
    EditText edtAmount;
    @BindView(R.id.tvPurchaseDateTitle)
    TextView tvPurchaseDateTitle;
    @BindView(R.id.tvPurchaseDate)
    TextView tvPurchaseDate;
    @BindView(R.id.btnDelete)
    Button btnDelete;
    @BindView(R.id.btnSave)
    Button btnSave;
    @BindView(R.id.image1)
    ImageView image1;
    @BindView(R.id.image2)
    ImageView image2;
    @BindView(R.id.image3)
    ImageView image3;
    @BindView(R.id.imgBtnDelete1)
    ImageButton imgBtnDelete1;
    @BindView(R.id.imgBtnDelete2)
    ImageButton imgBtnDelete2;
    @BindView(R.id.imgBtnDelete3)
    ImageButton imgBtnDelete3;
    Button BtnFinish;
    /**
     * Request codes for the gallery and camera results handled in onActivityResult. The PDF
     * picker's result is recognised by FilePickerConst.REQUEST_CODE_DOC, which is tested before
     * these two are considered.
     */
    public static final int REQUEST_CODE_GALLERY = 0x1;
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
    /**
     * Creator that rebuilds MyDateRangeLimiter objects from a Parcel through that class's Parcel
     * constructor; newArray only allocates an array of the requested size whose entries are all
     * null.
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
    static final int DATE_DIALOG_ID = 0;
    /**
     * CountryCode holds the currency code currently chosen: onCreate seeds it from the bean,
     * onItemSelected replaces it, and both save paths send it as the product's currency.
     * sPurchaseDate is taken from the date label when saving and is read by updateProduct and
     * CalculateExpiryDate.
     */
    String Retailer, sPurchaseDate, sExpiryDate, rbWarranty, rbWarrantyCompany, sWarrantyPeriod, sWarratyMonth, CountryCode;
    byte[] ba;
    /**
     * Result of the most recent Validate call; only Validate writes it and UpdateProduct proceeds
     * only when it is true.
     */
    Boolean flag = true;
    String LfileName1, LfileName2, LfileName3;
    @BindView(R.id.SyncProgressBar)
    ProgressBar SyncProgressBar;
    /**
     * Local store for products and their document rows; built once in onCreate and used for
     * updates, inserts and deletes keyed by Constants.Product_id_local or server ids.
     */
    DatabaseHandler db;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Blocking progress dialog shown while the deleteProduct request runs; both the success and
     * the failure callback dismiss it.
     */
    ProgressDialog progressDialog;
    /**
     * Timestamp text in the pattern dd-MM-yyyy HH:mm:ss. UpdateProduct and DisplayImages set it
     * just before the code that sends it, so the local row and the server request carry the same
     * value.
     */
    String curr_Time;
    /**
     * Per-slot source markers: "old" means the slot was loaded from a local database row, "new"
     * means nothing was loaded into it, and a server path ("FilePath/FileName") means it came from
     * GetDocument. Tapping a filled slot copies the value into Constants.FilePath only when it is
     * neither "new" nor "old".
     */
    private String imageUrl1 = "1", imageUrl2 = "1", imageUrl3 = "1";
    private static final String TAG = "WarrantySubMenuItemActivity";
    public String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    private int day, month, year;
    /**
     * Date picker created on the first calendar tap and re-initialised to today on later taps
     * instead of being rebuilt.
     */
    private DatePickerDialog dpd;
    /**
     * Shared by checkAndRequestPermissions and onRequestPermissionsResult, so the result handler
     * can recognise the request it has to resume.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final String[] LOCATION_AND_CONTACTS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int RC_CAMERA_PERM = 123;
    private static final int RC_LOCATION_CONTACTS_PERM = 124;
    /**
     * Every file taken from the gallery or camera is appended here and to arrayofRelatedUri;
     * unlike the maps below, these lists are not keyed by slot and are never cleared by deletions.
     */
    ArrayList<File> arrayofRelated = new ArrayList<>();
    ArrayList<Uri> arrayofRelatedUri = new ArrayList<>();
    /**
     * Slot number (1 to 3) to the document's file. The viewer, DisplayImages and the upload all
     * read the entry for the current slot, so a slot marked as set must have an entry here.
     */
    HashMap<Integer, File> MaparrayofRelated = new HashMap<>();
    /**
     * Slot number to document file name. Its size is the count of attached documents that the
     * delete buttons check, and a ".pdf" substring in a name routes a tap to the external PDF
     * viewer instead of the image dialog.
     */
    HashMap<Integer, String> MaparrayofDocName = new HashMap<>();
    HashMap<Integer, Uri> MaparrayofRelatedUri = new HashMap<>();
    /**
     * Slot currently being viewed or filled, 1 to 3. It is set on tap and read later by
     * onActivityResult, onRequestPermissionsResult and DisplayImages, so it must still hold the
     * tapped slot when those callbacks arrive.
     */
    int ImageNumber = 1;
    /**
     * When a slot's flag is true a tap opens its document; when false, a tap starts picking a new
     * one.
     */
    boolean isImage1Set = false, isImage2Set = false, isImage3Set = false;
    /**
     * Stored file names per slot, passed to deleteDocument so the local copy and the server record
     * can be removed by name.
     */
    String fileName1, fileName2, fileName3;
    Context mContext;
    /**
     * Destination for the slot being filled: prepared before the chooser opens, the camera writes
     * straight into it, and gallery images are re-encoded into it, so the slot always points at
     * this copy rather than at the source.
     */
    private File mFileTemp;
    Bitmap bitmap;
    String imagePath, documentType, productName, productCategory, productBrand;
    private Handler handler;
    /**
     * Receipt record delivered under the "BEAN" extra; onCreate dereferences it immediately, so
     * the launching screen must always supply it.
     */
    ReceiptsItemBean bean;
    byte[] photobytearray = null;
    /**
     * Set to "local" when the first document row's file exists on the device and to "server" when
     * it has to be fetched; being static, the value is shared by every instance of this screen.
     */
    private static String status = "";
    @BindView(R.id.spnSearch)
    SearchableSpinner spnSearch;
    /**
     * Currency codes shown in the searchable spinner; onCreate selects the position whose text
     * equals CountryCode.
     */
    ArrayList<String> arrCurrency = new ArrayList<>();
    ArrayAdapter<String> adapterSpn;
    private Typeface FontType;
    /**
     * Polling timer for the sync indicator; MytimerTask cancels it once the "syncing" session
     * value reads "false".
     */
    private Timer timer;
    private ReceiptsItemActivity.MytimerTask timerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        setContentView(R.layout.activity_receipts_item);
        ButterKnife.bind(this);
        // The body typeface is loaded once and reused for every label, field and button below.
        FontType = CustomUtils.getFontTypeForAll(this);
        handler = new Handler();
        db = new DatabaseHandler(this);
        Methods.freeMemory();

        tvToolbarTitle.setTypeface(CustomUtils.getFontTypeForTitle(this));

        // The bean must be read before the form is filled, because the next block copies its name,
        // currency, amount and purchase date into the views.
        bean = getIntent().getParcelableExtra("BEAN");

        tvRetailerNameTitle.setTypeface(FontType);
        edtRetailerName.setTypeface(FontType);
        tvAmountTitle.setTypeface(FontType);
        edtAmount.setTypeface(FontType);
        tvPurchaseDateTitle.setTypeface(FontType);
        tvPurchaseDate.setTypeface(FontType);
        btnDelete.setTypeface(FontType);
        btnSave.setTypeface(FontType);

        tvPurchaseDate.setOnClickListener(this);
        btnToolbarBack.setOnClickListener(this);
        imgBtnDelete1.setOnClickListener(this);
        imgBtnDelete2.setOnClickListener(this);
        imgBtnDelete3.setOnClickListener(this);
        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        edtRetailerName.setText(bean.getProdName());
        CountryCode = bean.getProdCurrencyCode();
        edtAmount.setText(bean.getProdAmount());
        // The stored purchase date is re-formatted to day-month-year for display, and that display
        // text is exactly what is saved later.
        tvPurchaseDate.setText(CustomUtils.FormatDateDDMMYYYY(bean.getPurchaseDate()));
        Log.e("PurchaseDate Before-", bean.getPurchaseDate());
        Log.e("PurchaseDate After-", CustomUtils.FormatDateDDMMYYYY(bean.getPurchaseDate()));
        arrCurrency = CustomUtils.getCurrencyList(this);
        adapterSpn = new ArrayAdapter<>(
                this,
                R.layout.itemview_spinner,
                arrCurrency);

        spnSearch.setAdapter(adapterSpn);
        spnSearch.setOnItemSelectedListener(this);
        spnSearch.setVisibility(View.VISIBLE);
        spnSearch.setTitle("Select");
        spnSearch.setPositiveButton("OK");

        // Selects the spinner entry equal to the stored currency code; there is no break, so if
        // the code appeared twice the last match would win, and with no match the spinner keeps
        // its default position.
        for (int i = 0; i < arrCurrency.size(); i++) {
            if (arrCurrency.get(i).equals(CountryCode)) {
                spnSearch.setSelection(i);
            }
        }

        // Runs last so the bound views, the database handler and Constants.Product_id_local are
        // all in place before the slots are filled.
        getDocumentFromLocal();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets the library apply its custom fonts to
        // views inflated by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Keeps the chosen code for the next save and hides the soft keyboard the search box may
        // have opened.
        CountryCode = (String) adapterView.getSelectedItem();
        CustomUtils.hideKeyboardFrom(this, view);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for every registered view, keyed by view id.
        switch (v.getId()) {
            case R.id.btnToolbarBack:
                onBackPressed();
                break;
            case R.id.tvPurchaseDate:
                onCalenderClick();
                break;
            case R.id.imgBtnDelete1:
                // A document may only be removed while more than one name is attached, so at least
                // one always remains; with a single document a toast explains the rule and nothing
                // is deleted.
                if (MaparrayofDocName.size() > 1)
                    deleteDocument(Constants.DocId1, fileName1, 1);
                else
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.atleast_one_document_is_required), Toast.LENGTH_LONG).show();
                break;
            case R.id.imgBtnDelete2:
                if (MaparrayofDocName.size() > 1)
                    deleteDocument(Constants.DocId2, fileName2, 2);
                else
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.atleast_one_document_is_required), Toast.LENGTH_LONG).show();
                break;
            case R.id.imgBtnDelete3:
                if (MaparrayofDocName.size() > 1)
                    deleteDocument(Constants.DocId3, fileName3, 3);
                else
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.atleast_one_document_is_required), Toast.LENGTH_LONG).show();
                break;
            // The product delete goes through a confirmation dialog whose OK button calls
            // DeleteProduct with Constants.ProductID.
            case R.id.btnDelete:
                Log.e("ProdID", Constants.ProductID);
                Log.e("ProdLocal", Constants.Product_id_local);
                showDialogConfirm("", getString(R.string.are_you_sure_you_want_to_delete_this_product), ReceiptsItemActivity.this);
                break;
            case R.id.btnSave:
                UpdateProduct();
                break;
            case R.id.image1:
                // ImageNumber is set before anything else so that a later activity result or
                // permission result knows this tap was for slot 1.
                ImageNumber = 1;
                if (isImage1Set) {

                    // Publishes the slot's server path in the shared Constants.FilePath before the
                    // viewer opens; the local markers "new" and "old" are not copied.
                    if (!imageUrl1.equals("new") && !imageUrl1.equalsIgnoreCase("old"))
                        Constants.FilePath = imageUrl1;
                    // A ".pdf" anywhere in the stored name opens the local file in an external
                    // viewer through ACTION_VIEW; if no app can handle it,
                    // ActivityNotFoundException is swallowed and the tap does nothing visible.
                    if (MaparrayofDocName.get(1).contains(".pdf")) {

                        Uri path = Uri.fromFile(MaparrayofRelated.get(1));
                        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                        pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        pdfIntent.setDataAndType(path, "application/pdf");
                        try {
                            startActivity(pdfIntent);
                        } catch (ActivityNotFoundException e) {

                        }
                    } else {
                        // Non-PDF documents are shown in an in-app dialog fragment built from the
                        // slot's file and name.
                        ImagesDialogFragment dialogFragment = ImagesDialogFragment.newInstance(MaparrayofRelated.get(1), MaparrayofDocName.get(1));
                        if (dialogFragment != null) {
                            dialogFragment.show(getSupportFragmentManager(), ImagesDialogFragment.class.getSimpleName());
                        }
                    }
                } else {
                    // checkAndRequestPermissions returns false when it had to prompt; in that case
                    // onRequestPermissionsResult resumes the flow for the slot in ImageNumber.
                    // Each slot uses its own temp-file helper, so the three slots do not share one
                    // file.
                    if (checkAndRequestPermissions()) {
                        mFileTemp = CustomUtils.savePictureInExternalStorageChambuDir();
                        chooseImage();
                        ImageNumber = 1;
                    }

                }
                break;
            case R.id.image2:
                // Slot 2 follows the same view-or-pick logic as slot 1, using its own flag,
                // marker, map entries and temp-file helper.
                ImageNumber = 2;
                if (isImage2Set) {

                    if (!imageUrl2.equals("new") && !imageUrl2.equalsIgnoreCase("old"))
                        Constants.FilePath = imageUrl2;
                    if (MaparrayofDocName.get(2).contains(".pdf")) {
                        Uri path = Uri.fromFile(MaparrayofRelated.get(2));
                        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                        pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        pdfIntent.setDataAndType(path, "application/pdf");
                        try {
                            startActivity(pdfIntent);
                        } catch (ActivityNotFoundException e) {

                        }
                    } else {
                        ImagesDialogFragment dialogFragment = ImagesDialogFragment.newInstance(MaparrayofRelated.get(2), MaparrayofDocName.get(2));
                        if (dialogFragment != null) {
                            dialogFragment.show(getSupportFragmentManager(), ImagesDialogFragment.class.getSimpleName());
                        }
                    }
                } else {
                    if (checkAndRequestPermissions()) {
                        mFileTemp = CustomUtils.savePictureInExternalStorageChambuDir1();
                        chooseImage();
                        ImageNumber = 2;
                    }
                }
                break;
            case R.id.image3:
                // Slot 3 follows the same view-or-pick logic, with its own flag, marker, map
                // entries and temp-file helper.
                ImageNumber = 3;
                if (isImage3Set) {
                    if (!imageUrl3.equals("new") && !imageUrl3.equalsIgnoreCase("old"))
                        Constants.FilePath = imageUrl3;
                    if (MaparrayofDocName.get(3).contains(".pdf")) {
                        Uri path = Uri.fromFile(MaparrayofRelated.get(3));
                        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                        pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        pdfIntent.setDataAndType(path, "application/pdf");
                        try {
                            startActivity(pdfIntent);
                        } catch (ActivityNotFoundException e) {

                        }
                    } else {
                        ImagesDialogFragment dialogFragment = ImagesDialogFragment.newInstance(MaparrayofRelated.get(3), MaparrayofDocName.get(3));
                        if (dialogFragment != null) {
                            dialogFragment.show(getSupportFragmentManager(), ImagesDialogFragment.class.getSimpleName());
                        }
                    }
                } else {
                    if (checkAndRequestPermissions()) {
                        mFileTemp = CustomUtils.savePictureInExternalStorageChambuDir2();
                        chooseImage();
                        ImageNumber = 3;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the two-button confirmation dialog from a custom layout. The header only becomes the
     * window title; OK deletes the product identified by Constants.ProductID and then dismisses
     * the dialog, while Cancel only dismisses it.
     */
    public void showDialogConfirm(String header, String msg, final Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialogAnimation);
        dialog.setContentView(R.layout.custom_dialog_two_btn);
        dialog.setTitle(header);
        TextView msgView = (TextView) dialog.findViewById(R.id.tvMsg);
        msgView.setText(msg);

        msgView.setTypeface(CustomUtils.getFontTypeForAll(activity));
        Window window = dialog.getWindow();

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // Clears only the FLAG_BLUR_BEHIND bit by AND-ing with its complement, leaving every other
        // window flag as it was.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        // The dialog spans the full screen width and is only as tall as its content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.show();
        // The buttons can be looked up after show() because the content view was already set on
        // the dialog.
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnCancel.setTypeface(CustomUtils.getFontTypeForAll(activity));
        btnOk.setTypeface(CustomUtils.getFontTypeForAll(activity));

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteProduct(Constants.ProductID);
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the stored email and password as credentials and issues a GET to deleteProduct with
     * the server id. A failed request only shows a centred timeout toast, 100 pixels below centre,
     * and keeps the screen open.
     */
    private void DeleteProduct(String prodId) {
        ChambuRestClient.setAuth(Methods.getValue("email", ReceiptsItemActivity.this), Methods.getValue("password", ReceiptsItemActivity.this));
        RequestParams params = new RequestParams();
        params.put("Id", prodId);

        progressDialog = ProgressDialog.show(this, "", getString(R.string.loading));
        ChambuRestClient.get("deleteProduct", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                // The reply arrives as a quoted JSON string, so the quotes are stripped first: a
                // body of "true" in quotes becomes the bare text true, which the next test
                // accepts.
                String res = response.replace("\"", "");
                Log.v("res", res);

                progressDialog.dismiss();
                if (res.equals("true")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.product_deleted_successfully), Toast.LENGTH_SHORT).show();
                    // The local row is removed only after the server confirms, by both the local
                    // and the server product id.
                    db.DeleteProduct(Constants.Product_id_local, Constants.ProductID);
                    Intent intent = new Intent(getApplicationContext(), SearchReceiptsActivity.class);
                    // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from the
                    // search screen cannot return to the deleted product.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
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
     * Saves only when Validate passes. Form values are copied into shared Constants fields, the
     * local row is updated first, and then the server update is attempted; the success toast and
     * the return to the previous screen follow at once, without waiting for the server's reply.
     */
    private void UpdateProduct() {
        if (Validate()) {
            Constants.ProductName = edtRetailerName.getText().toString();
            Constants.ProdAmount = edtAmount.getText().toString();
            sPurchaseDate = tvPurchaseDate.getText().toString();
            Constants.PurchaseDate = sPurchaseDate;
            Constants.Duration = sWarrantyPeriod;
            Constants.WarrantyMonth = sWarratyMonth;
            Constants.ServiceType = rbWarranty;
            Constants.ExpiryDate = sExpiryDate;

            // One timestamp is taken here and read again by updateProduct, so the local "updated"
            // column and the server's Updated field match.
            curr_Time = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new java.util.Date());

            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("product_name", Constants.ProductName);
            hashMap.put("notes", "");
            hashMap.put("document_type", "");
            hashMap.put("category_name", "");
            hashMap.put("brand_name", "");
            hashMap.put("purchased_from", "");
            hashMap.put("purchase_date", sPurchaseDate.toString());
            // For a receipt ("R") the expiry date column receives the current timestamp and the
            // warranty fields stay empty.
            hashMap.put("expiry_date", curr_Time);
            hashMap.put("service_type", "");
            hashMap.put("duration", "");
            hashMap.put("warranty_month", "");
            hashMap.put("updated", curr_Time);
            hashMap.put("prod_type", "R");
            hashMap.put("prod_amount", Constants.ProdAmount);
            hashMap.put("prod_currency_code", CountryCode);
            // Keyed by the local product id in Constants.Product_id_local, not by the server id.
            db.updateProduct(hashMap, Constants.Product_id_local);

            updateProduct();
            Toast.makeText(getApplicationContext(), getString(R.string.product_updated_successfully), Toast.LENGTH_LONG).show();
            Constants.IntentFrom = "New";
            onBackPressed();
        }
    }

    /**
     * Posts the edited receipt to UpdateProduct only when a network is available; offline, nothing
     * is sent and the change exists only in the local database. The "syncing" session value is set
     * to "true" before posting; it goes back to "false" on a reply of exactly true or on a
     * failure, while any other reply shows the saving-error toast.
     */
    private void updateProduct() {
        if (Methods.isNetworkAvailable(ReceiptsItemActivity.this)) {
            ChambuRestClient.setAuth(Methods.getValue("email", ReceiptsItemActivity.this), Methods.getValue("password", ReceiptsItemActivity.this));
            RequestParams params = new RequestParams();
            params.put("ProductName", Constants.ProductName);
            params.put("Notes", "");
            params.put("CategoryName", "");
            params.put("BrandName", "");
            params.put("PurchaseFrom", "");
            params.put("PurchaseDate", sPurchaseDate.toString());
            params.put("ExpiryDate", curr_Time);
            params.put("ServiceType", "");
            // The server identifies the product by Constants.ProductID, while the local update in
            // UpdateProduct used the local id.
            params.put("Id", Constants.ProductID);
            params.put("Updated", curr_Time);
            params.put("Duration", "");
            params.put("WarrantyMonth", "");
            params.put("Type", "R");
            params.put("Amount", Constants.ProdAmount);
            params.put("CurrencyCode", CountryCode);

            Methods.setSession("syncing", "true", ReceiptsItemActivity.this);

            ChambuRestClient.post("UpdateProduct", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    Log.e("UpdateProduct-response", response);

                    if (response.toString().equals("true")) {
                        Methods.setSession("syncing", "false", ReceiptsItemActivity.this);
                    } else
                        Toast.makeText(getApplicationContext(), getString(R.string.error_in_product_saving), Toast.LENGTH_LONG).show();

                }

                @Override
                public void onFailure(Throwable error) {
                    Log.d("error", error.toString());
                    Methods.setSession("syncing", "false", ReceiptsItemActivity.this);
                }
            });
        }
    }

    /**
     * Timer callbacks run on the timer's own background thread, so the check is posted to the UI
     * thread before the progress bar is touched. Once the session value reads "false" the bar is
     * hidden and the timer is cancelled, ending the polling.
     */
    private class MytimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    Log.e("run: ", "running");
                    if (Methods.getValue("syncing", ReceiptsItemActivity.this).toString().equals("false")) {
                        SyncProgressBar.setVisibility(View.GONE);
                        Log.e("run: ", "not running");
                        if (timer != null) {
                            Log.e("run: ", "Clear");
                            timer.cancel();
                        }
                    }
                }
            });
        }
    }
    /**
     * Handler-driven variant of the same check. The value is read on the thread the handler runs
     * on, and only the view change is pushed to the UI thread; removeCallbacks drops any
     * still-pending posts of this runnable.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            Log.e("run: ", "running");

            if (Methods.getValue("syncing", ReceiptsItemActivity.this).toString().equals("false")) {
                // Stuff that updates the UI
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SyncProgressBar.setVisibility(View.GONE);
                        Log.e("run: ", "not running");
                        handler.removeCallbacks(runnable);
                    }
                });
            }

        }
    };

    /**
     * Uploads the document held by the current slot as base64 text. For a PDF, decided by
     * Constants.FileName, the file bytes are encoded unchanged and IsPdf is "1"; otherwise the
     * image is decoded as an ARGB_8888 bitmap, re-encoded through bitmapToBase64, and IsPdf is
     * "0". The name must contain a dot, since substring(0, -1) would throw for a name without one.
     */
    private void AddDocument(String iFileName1) {
        String photo = "";
        String isPdf = "";
        String docName = "";
        if (Constants.FileName.contains(".pdf")) {
            photo = CustomUtils.encodeFileToBase64Binary(CustomUtils.getFullImagePath(Constants.FileName));
            File fileName = CustomUtils.getFullImagePath(Constants.FileName);
            docName = fileName.getName().substring(0, fileName.getName().lastIndexOf("."));
            isPdf = "1";
        } else {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(CustomUtils.getFullImagePath(iFileName1).getPath(), options);

            // The server receives the name without its extension, for example "temp_photo.jpg"
            // becomes "temp_photo".
            docName = iFileName1.substring(0, iFileName1.lastIndexOf("."));
            photo = CustomUtils.bitmapToBase64(bitmap);
            isPdf = "0";
        }
        Log.v("add doc -> prod_id", "id is" + Constants.ProductID);
        try {

            ChambuRestClient.setAuth(Methods.getValue("email", ReceiptsItemActivity.this), Methods.getValue("password", ReceiptsItemActivity.this));
            RequestParams params = new RequestParams();
            params.put("ImageData", photo);
            params.put("FileName", docName);
            params.put("ProductId", Constants.ProductID);
            params.put("Type", Constants.DocumentType);
            // curr_Time was set by DisplayImages just before this upload, so it matches the
            // created and updated columns of the new local row.
            params.put("Updated", curr_Time);
            params.put("IsPdf", isPdf);

            Methods.setSession("syncing", "true", ReceiptsItemActivity.this);
            ChambuRestClient.post("AddDocument", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String content) {
                    // The server answers with the new document id in quotes; after stripping them,
                    // "0" means the upload failed, and any other value is stored as the server id
                    // of the local row named by Constants.New_Doc_ID.
                    String response = content.replace("\"", "");
                    if (response.toString().equals("0")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.error_in_product_saving), Toast.LENGTH_LONG).show();
                    } else {
                        db.UpdateDocument_Id(Constants.New_Doc_ID, response);
                        Methods.setSession("syncing", "false", ReceiptsItemActivity.this);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    Log.d("error", error.toString());
                    Methods.setSession("syncing", "false", ReceiptsItemActivity.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks the storage and camera permissions, and for any that are missing asks for all of them
     * in one system prompt. It returns true only when nothing had to be requested; a false result
     * means the flow continues in onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions() {
        int writePermission = ContextCompat.checkSelfPermission(this,
                WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(this,
                READ_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(WRITE_EXTERNAL_STORAGE);
        }
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(READ_EXTERNAL_STORAGE);
        }

        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), PERMISSION_REQUEST_CODE);
            return false;
        }
        return true;
    }

    /**
     * Returns a handle in the app's private Pictures directory, or null when getPrivateFileHandle
     * cannot reach external storage; the failure is only logged.
     */
    public static File savePictureInPrivateStorage(Context context) {
        File privateFileHandle = null;
        try {
            privateFileHandle = getPrivateFileHandle(context);
        } catch (FileNotFoundException e) {
            Log.e("PictureUploadActivity", "Failed to open private file handle.");
            e.printStackTrace();
        }

        return privateFileHandle;
    }

    /**
     * Builds, without creating it, a file named IMG_ plus the current epoch milliseconds with a
     * .jpg extension, for example 12345 gives IMG_12345.jpg. The leading separator in the
     * formatted name is harmless because File treats the child as relative to the directory. It
     * throws FileNotFoundException when getExternalFilesDir returns null.
     */
    public static File getPrivateFileHandle(Context context)
            throws FileNotFoundException {
        File accessibleDirectory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String mFileName = String.format(File.separator + "IMG_%d.jpg", System.currentTimeMillis());
        File fullPath = null;
        if (accessibleDirectory != null)
            fullPath = new File(accessibleDirectory, mFileName);
        else {
            throw new FileNotFoundException("Failed to get directory handle to DIRECTORY_PICTUERS");
        }
        Log.d("PictureUploadActivity", "Creating file: " + accessibleDirectory.getAbsolutePath() + mFileName);
        return fullPath;
    }

    /**
     * A cancelled or failed result returns before any slot state changes. Whatever arrives is
     * stored under the current ImageNumber, so that field must not change between launching the
     * picker and receiving its result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == FilePickerConst.REQUEST_CODE_DOC) {

            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // docPaths is replaced by the picker's selection; onPickDoc passes this list
                    // back as the pre-selected files on the next launch. The picker is limited to
                    // one file, so only the first path is used.
                    docPaths = new ArrayList<String>();
                    docPaths.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
                    MaparrayofRelated.put(ImageNumber, new File(docPaths.get(0)));
                    MaparrayofDocName.put(ImageNumber, new File(docPaths.get(0)).getName());

                    try {
                        // Copies the chosen PDF into the app's document folder under the same
                        // name; if the copy fails the error is only printed and the slot keeps
                        // pointing at the original file.
                        CustomUtils.copyFile(new File(docPaths.get(0)), CustomUtils.savePDFInExternalStorageChambuDir(new File(docPaths.get(0)).getName()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Shares the very same map object through Constants, so later changes to the
                    // slots are also visible there.
                    Constants.MaparrayofRelated = MaparrayofRelated;
                    Log.e("Path PDF -", docPaths.toString());
                    DisplayImages();
                }
            }

        } else {

            switch (requestCode) {
                case REQUEST_CODE_GALLERY:
                    try {
                        // The gallery returns a content Uri, which is resolved to a file path
                        // through the MediaStore DATA column; a null cursor or a missing path
                        // throws and ends in the generic error toast with the slot left unchanged.
                        Uri selectedImage = data.getData();

                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String picturePath = cursor.getString(columnIndex);
                        cursor.close();
                        File source = new File(picturePath);
                        // size in KB
                        int filesize = Integer.parseInt(String.valueOf(source.length() / 1024));
                        Log.e("filesize", " - " + filesize);
                        // Size in whole kilobytes by integer division, so 250000 bytes gives 244
                        // and takes the compression branch. Images of 200 KB or less are decoded
                        // at full size instead, but both branches rewrite the image as a
                        // quality-100 JPEG into mFileTemp.
                        if (filesize > 200) {
                            Bitmap compressedBitmap = CustomUtils.getCompressedBitmap(picturePath);
                            try {
                                FileOutputStream out = new FileOutputStream(mFileTemp);

                                compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                out.close();

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);

                            FileOutputStream out = new FileOutputStream(mFileTemp);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.close();
                        }

                        // Only after mFileTemp holds the re-encoded copy is the slot registered
                        // with that file and its name.
                        arrayofRelated.add(mFileTemp);
                        arrayofRelatedUri.add(Uri.fromFile(mFileTemp));

                        MaparrayofDocName.put(ImageNumber, mFileTemp.getName());
                        MaparrayofRelated.put(ImageNumber, mFileTemp);
                        MaparrayofRelatedUri.put(ImageNumber, Uri.fromFile(mFileTemp));
                        DisplayImages();
                    } catch (Exception exc) {
                        CustomUtils.ShortToast(this, getString(R.string.something_went_wrong));
                    }

                    break;
                case REQUEST_CODE_TAKE_PICTURE:
                    // The camera wrote the photo into mFileTemp through EXTRA_OUTPUT, so the slot
                    // is registered with that file before it is checked and recompressed.
                    arrayofRelated.add(mFileTemp);
                    arrayofRelatedUri.add(Uri.fromFile(mFileTemp));
                    MaparrayofRelated.put(ImageNumber, mFileTemp);
                    MaparrayofDocName.put(ImageNumber, mFileTemp.getName());
                    MaparrayofRelatedUri.put(ImageNumber, Uri.fromFile(mFileTemp));
                    Bitmap bitmapFromCamera = CustomUtils.getCompressedBitmap(mFileTemp.getPath());
                    // A null bitmap means no usable photo was decoded from mFileTemp.
                    if (bitmapFromCamera == null) {
                        // No photo to keep: the slot registered above is emptied again.
                        MaparrayofRelated.remove(ImageNumber);
                        MaparrayofDocName.remove(ImageNumber);
                        CustomUtils.ShortToast(this, getString(R.string.something_went_wrong));
                        break;
                    }
                    try {
                        // The decoded photo overwrites its own file as a quality-100 JPEG; a write
                        // failure is only printed and the slot still shows the file as it is.
                        FileOutputStream out = new FileOutputStream(mFileTemp);
                        bitmapFromCamera.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    DisplayImages();
                    break;
                default:
                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Marks the current slot as set, records its name in Constants.FileName, shows its delete
     * button and either a PDF icon or a 200 by 200 centre-cropped thumbnail. It then inserts a
     * local document row for the product and starts the upload. The map must already hold an entry
     * for ImageNumber, otherwise getName() fails.
     */
    private void DisplayImages() {
        // Fresh timestamp used for the row's created and updated columns and, through the shared
        // field, for the upload's Updated value.
        curr_Time = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
        if (ImageNumber == 1) {
            isImage1Set = true;
            Constants.FileName = MaparrayofRelated.get(ImageNumber).getName();
            imgBtnDelete1.setVisibility(View.VISIBLE);
            if (MaparrayofRelated.get(ImageNumber).getName().contains(".pdf")) {
                image1.setImageResource(R.drawable.ic_pdf);
            } else {
                Picasso.with(ReceiptsItemActivity.this).load(MaparrayofRelated.get(ImageNumber)).resize(200, 200).centerCrop().into(image1);
            }
        }

        if (ImageNumber == 2) {
            isImage2Set = true;
            Constants.FileName = MaparrayofRelated.get(ImageNumber).getName();
            imgBtnDelete2.setVisibility(View.VISIBLE);

            if (MaparrayofRelated.get(ImageNumber).getName().contains(".pdf")) {
                image2.setImageResource(R.drawable.ic_pdf);
            } else {
                Picasso.with(ReceiptsItemActivity.this).load(MaparrayofRelated.get(ImageNumber)).resize(200, 200).centerCrop().into(image2);
            }
        } else if (ImageNumber == 3) {
            isImage3Set = true;
            Constants.FileName = MaparrayofRelated.get(ImageNumber).getName();
            imgBtnDelete3.setVisibility(View.VISIBLE);

            if (MaparrayofRelated.get(ImageNumber).getName().contains(".pdf")) {
                image3.setImageResource(R.drawable.ic_pdf);
            } else {
                Picasso.with(ReceiptsItemActivity.this).load(MaparrayofRelated.get(ImageNumber)).resize(200, 200).centerCrop().into(image3);
            }
        }

        Log.v("edit method", "called");
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("file_name", Constants.FileName);
        hashMap.put("document_type", Constants.DocumentType);
        hashMap.put("doc_prod_id", Constants.Product_id_local);
        hashMap.put("created", curr_Time);
        hashMap.put("updated", curr_Time);
        // A server id of "0" marks the row as not yet on the server; AddDocument later records the
        // real id through db.UpdateDocument_Id.
        hashMap.put("doc_id_server", "0");


        db.insertDocument(hashMap);
        Log.v("Constants.ProductID", "-" + Constants.ProductID);
        AddDocument(Constants.FileName);
    }

    /**
     * Copies in 1 KB chunks until read returns -1; neither stream is closed here, so the caller
     * keeps ownership of both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Every permission starts out as granted, so one that was already granted and
            // therefore left out of this request does not count as denied when the results are
            // merged.
            Map<String, Integer> perms = new HashMap<>();
            // Initial
            perms.put(WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
            // Fill with results
            if (grantResults.length > 0) {
                // The platform returns permissions and grantResults as parallel arrays of equal
                // length, so index i pairs each name with its result. An empty result array, as
                // when the prompt is interrupted, skips all handling.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // With all three granted, the interrupted tap resumes: the temp file for the slot
                // in ImageNumber is prepared and the chooser opens.
                if (perms.get(WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted
                    if (ImageNumber == 1) {
                        mFileTemp = CustomUtils.savePictureInExternalStorageChambuDir();
                        chooseImage();
                    } else if (ImageNumber == 2) {
                        mFileTemp = CustomUtils.savePictureInExternalStorageChambuDir1();
                        chooseImage();
                    } else if (ImageNumber == 3) {
                        mFileTemp = CustomUtils.savePictureInExternalStorageChambuDir2();
                        chooseImage();
                    }
                } else {

                    // When Android still allows explaining a denied permission, a dialog offers to
                    // ask again; once the user has chosen never to be asked, only a toast pointing
                    // to the settings is shown.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)
                            || ActivityCompat.shouldShowRequestPermissionRationale(this, READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        showDialogOK(getString(R.string.permission_req_text),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:


                                                checkAndRequestPermissions();

                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                });
                    }
                    //permission is denied (and never ask again is  checked)
                    //shouldShowRequestPermissionRationale will return false
                    else {
                        Toast.makeText(this, getString(R.string.goto_setting),
                                Toast.LENGTH_LONG).show();
                    }

                }
            }
        }
    }

    /**
     * The same listener serves both buttons, so the caller tells them apart by the which argument.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.OK), okListener)
                .setNegativeButton(getString(R.string.CANCEL), okListener)
                .create()
                .show();
    }

    /**
     * Non-cancelable chooser, so only its four buttons can close it. Gallery, camera and PDF each
     * start their flow and then dismiss the dialog; mFileTemp must already be prepared because the
     * gallery and camera results are written into it.
     */
    private void chooseImage() {

        final Dialog dialogphoto = new Dialog(this);
        dialogphoto.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogphoto.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogphoto.setContentView(R.layout.dialog_select_photoorimage);
        dialogphoto.setCancelable(false);

        ((Button) dialogphoto.findViewById(R.id.photo_library)).setText(getResources().getString(R.string.gallery));
        ((Button) dialogphoto.findViewById(R.id.photo_library)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("open gallery", "hited");
                openGallery();
                dialogphoto.dismiss();
            }
        });

        ((Button) dialogphoto.findViewById(R.id.camera)).setText(getResources().getString(R.string.take_photo));
        ((Button) dialogphoto.findViewById(R.id.camera)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                takePicture();
                dialogphoto.dismiss();
            }
        });

        ((Button) dialogphoto.findViewById(R.id.pdf)).setText(getResources().getString(R.string.pdf_file));
        ((Button) dialogphoto.findViewById(R.id.pdf)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                takePdfFile();
                dialogphoto.dismiss();
            }
        });
        ((Button) dialogphoto.findViewById(R.id.Cancel)).setText("Cancel");
        ((Button) dialogphoto.findViewById(R.id.Cancel)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogphoto.dismiss();
            }
        });

        dialogphoto.show();
    }

    private void takePdfFile() {
        onPickDoc();
    }

    private ArrayList<String> docPaths = new ArrayList<>();

    /**
     * Opens the file picker for a single PDF only, with generic document support turned off; the
     * selection returns to onActivityResult under FilePickerConst.REQUEST_CODE_DOC.
     */
    public void onPickDoc() {
        String[] zip = {".zip", ".rar"};
        String[] pdf = {".pdf"};

        FilePickerBuilder.getInstance().setMaxCount(1)
                .setSelectedFiles(docPaths)
                .setActivityTheme(R.style.FilePickerTheme)
                .setActivityTitle("Please select doc")
                .addFileSupport("PDF", pdf, R.drawable.ic_pdf)
                .enableDocSupport(false)
                .enableSelectAll(true)
                .sortDocumentsBy(SortingTypes.name)
                .withOrientation(Orientation.UNSPECIFIED)
                .pickFile(this);
    }

    private void openGallery() {
        // ACTION_PICK on the external images collection returns a content Uri, which
        // onActivityResult resolves to a file path.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Log.e("inside open gallery", "startACtivityResult Hited");
        startActivityForResult(pickIntent, REQUEST_CODE_GALLERY);
    }

    /**
     * Asks the camera app to write its photo into mFileTemp through a file Uri; when external
     * storage is not mounted the Uri is null. Without any camera app, ActivityNotFoundException is
     * swallowed and nothing happens.
     */
    private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Uri uri = null;
        try {

            uri = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Uri.fromFile(mFileTemp) : null;
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra("return-data", true);

            startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);

        } catch (ActivityNotFoundException e) {

        }
    }

    /**
     * Adds the warranty period to the purchase date (dd-MM-yyyy) in the unit named by
     * sWarratyMonth. Year and Month periods end one day early: one Year from the 10th of March
     * gives the 9th of March of the next year. Day periods get no such adjustment, and an unknown
     * unit leaves the date unchanged. If the date fails to parse, the period is skipped and
     * today's date is returned.
     */
    @SuppressLint("SimpleDateFormat")
    private String CalculateExpiryDate() {

        Log.v("purchase date", sPurchaseDate);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(dateFormat.parse(sPurchaseDate.toString()));

            if (sWarratyMonth.toString().equalsIgnoreCase("Year")) {

                int years = Integer.parseInt(sWarrantyPeriod);
                c.add(Calendar.YEAR, years);
                c.add(Calendar.DAY_OF_MONTH, -1);
                Log.v("actual date", String.valueOf(c.getTime()));
                Log.v("Duration", String.valueOf(years));

            } else if (sWarratyMonth.toString().equalsIgnoreCase("Month")) {

                int months = Integer.parseInt(sWarrantyPeriod);
                c.add(Calendar.MONTH, months);
                Log.v("actual date", String.valueOf(c.getTime()));
                c.add(Calendar.DAY_OF_MONTH, -1);
                Log.v("decrement date", String.valueOf(c.getTime()));
                Log.v("Duration", String.valueOf(months));

            } else if (sWarratyMonth.toString().equalsIgnoreCase("Day")) {

                c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(sWarrantyPeriod));

            }
        } catch (android.net.ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }

        return new SimpleDateFormat("dd-MM-yyyy").format(c.getTime());
    }

    /**
     * Checks the name, then the amount, then the purchase date, and shows only the first failing
     * message; the result is also left in flag.
     */
    private boolean Validate() {
        if (edtRetailerName.getText().toString().equals("")) {
            CDialog.showDialog("", getString(R.string.retailer_name_validation_text), this);
            flag = false;
        } else {
            if (edtAmount.getText().toString().equals("")) {
                CDialog.showDialog("", getString(R.string.amount_validation_text), this);
                flag = false;
            }
             else {
                if (tvPurchaseDate.getText().toString().equals("")) {
                    CDialog.showDialog("", getString(R.string.purchasedate_is_mendatory), this);
                    flag = false;
                } else {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Rebuilds the slots from the document rows of Constants.Product_id_local, taking the file
     * name from column 1 and the server id from column 6. If the first row's file exists, up to
     * three rows fill slots 1 to 3 in cursor order; a missing file in row 2 or 3, or in row 1 from
     * the start, hands over to getDocuments, which reloads every slot from the server. Rows beyond
     * the third are ignored.
     */
    private void getDocumentFromLocal() {
        // Only the file map is cleared here; together with the reset flags, images and delete
        // buttons this empties the slots before they are filled again.
        MaparrayofRelated.clear();
        image1.setImageBitmap(null);
        image2.setImageBitmap(null);
        image3.setImageBitmap(null);


        isImage1Set = false;
        isImage2Set = false;
        isImage3Set = false;
        imgBtnDelete1.setVisibility(View.GONE);
        imgBtnDelete2.setVisibility(View.GONE);
        imgBtnDelete3.setVisibility(View.GONE);

        Log.v("Constants.Product_id_local", "id " + Constants.Product_id_local);
        Cursor cDocument = db.getDocument(Constants.Product_id_local);

        if (cDocument.moveToFirst()) {

            // Derives the 50x50 variant name for logging: "a.jpg" gives extension ".jpg" and then
            // "a_50x50.jpg". A name without a dot would make substring throw.
            String prefixiLL = cDocument.getString(1).substring(cDocument.getString(1).lastIndexOf("."));

            prefixiLL = cDocument.getString(1).replace(prefixiLL, "_50x50" + prefixiLL);
            Log.v("filename1", "1 is" + cDocument.getString(1) + "  " + prefixiLL);
            File image = CustomUtils.getFullImagePath(cDocument.getString(1));
            if ((CustomUtils.getFullImagePath(cDocument.getString(1)).exists())) {
                status = "local";
                if (cDocument.moveToFirst()) {
                    Log.v("filename1", cDocument.getString(1));
                    Constants.DocId1 = cDocument.getString(6);
                    String docName = cDocument.getString(1);
                    String extension = docName.substring(docName.lastIndexOf("."));

                    if (extension.equalsIgnoreCase(".pdf")) {

                        isImage1Set = true;
                        image1.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                        image = CustomUtils.getFullImagePath(cDocument.getString(1));

                        MaparrayofRelated.put(1, image);
                        MaparrayofDocName.put(1, cDocument.getString(1));
                        imgBtnDelete1.setVisibility(View.VISIBLE);
                    } else {

                        image = CustomUtils.getFullImagePath(cDocument.getString(1));

                        isImage1Set = true;

                        imgBtnDelete1.setVisibility(View.VISIBLE);
                        MaparrayofRelated.put(1, image);
                        MaparrayofDocName.put(1, cDocument.getString(1));
                        Picasso.with(ReceiptsItemActivity.this).load(image).resize(200, 200).centerCrop().into(image1);
                    }
                    // Slot 1 now comes from a local row; slots 2 and 3 stay marked "new" unless
                    // the rows below replace the markers.
                    imageUrl1 = "old";
                    fileName1 = cDocument.getString(1);
                    imageUrl2 = "new";
                    imageUrl3 = "new";


                    // Each moveToNext advances one row, so the second and third rows of the cursor
                    // map onto slots 2 and 3 in turn.
                    if (cDocument.moveToNext()) {
                        String docName2 = cDocument.getString(1);
                        Log.v("filename2", cDocument.getString(1));
                        imageUrl2 = "old";
                        fileName2 = cDocument.getString(1);
                        Constants.DocId2 = cDocument.getString(6);
                        String extension2 = docName2.substring(docName2.lastIndexOf("."));
                        if (extension2.equalsIgnoreCase(".pdf")) {
                            image = CustomUtils.getFullImagePath(cDocument.getString(1));
                            if (image.exists()) {
                                isImage2Set = true;
                                image2.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                                MaparrayofRelated.put(2, image);
                                MaparrayofDocName.put(2, cDocument.getString(1));
                                imgBtnDelete2.setVisibility(View.VISIBLE);
                            } else {
                                getDocuments();
                            }

                        } else {

                            image = CustomUtils.getFullImagePath(cDocument.getString(1));

                            if (image.exists()) {
                                isImage2Set = true;
                                MaparrayofRelated.put(2, image);
                                MaparrayofDocName.put(2, cDocument.getString(1));

                                imgBtnDelete2.setVisibility(View.VISIBLE);
                                Picasso.with(ReceiptsItemActivity.this).load(image).resize(200, 200).centerCrop().into(image2);
                            } else {
                                getDocuments();
                            }
                        }
                    }
                    if (cDocument.moveToNext()) {
                        String docName3 = cDocument.getString(1);
                        Log.v("filename3", cDocument.getString(1));
                        imageUrl3 = "old";

                        fileName3 = cDocument.getString(1);

                        Constants.DocId3 = cDocument.getString(6);
                        String extension3 = docName3.substring(docName3.lastIndexOf("."));

                        if (extension3.equalsIgnoreCase(".pdf")) {
                            image = CustomUtils.getFullImagePath(cDocument.getString(1));
                            if (image.exists()) {
                                isImage3Set = true;
                                image3.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                                MaparrayofRelated.put(3, image);
                                MaparrayofDocName.put(3, cDocument.getString(1));

                                imgBtnDelete3.setVisibility(View.VISIBLE);
                            } else {
                                getDocuments();
                            }
                        } else {
                            image = CustomUtils.getFullImagePath(cDocument.getString(1));

                            if (image.exists()) {
                                isImage3Set = true;
                                MaparrayofRelated.put(3, image);
                                MaparrayofDocName.put(3, cDocument.getString(1));
                                imgBtnDelete3.setVisibility(View.VISIBLE);

                                Picasso.with(ReceiptsItemActivity.this).load(image).resize(200, 200).centerCrop().into(image3);
                            } else {
                                getDocuments();
                            }

                        }
                    }
                }
            } else {
                status = "server";
                getDocuments();
            }
        } else {
            // No document rows: every slot is marked "new", so a tap on any of them starts
            // picking.
            imageUrl1 = "new";
            imageUrl2 = "new";
            imageUrl3 = "new";
        }
    }

    /**
     * Lists the product's documents from GetDocument as a JSON array of objects with Id, FilePath
     * and FileName. Array positions 0, 1 and 2 map to slots 1, 2 and 3, and later entries are
     * ignored. A file already present locally is used directly; otherwise a PDF or image download
     * is started for that slot. With no network only a toast is shown.
     */
    private void getDocuments() {
        if (Methods.isNetworkAvailable(ReceiptsItemActivity.this)) {
            progressBar.setVisibility(View.VISIBLE);
            ChambuRestClient.setAuth(Methods.getValue("email", ReceiptsItemActivity.this), Methods.getValue("password", ReceiptsItemActivity.this));

            RequestParams params = new RequestParams();
            params.put("productId", Constants.ProductID);
            ChambuRestClient.get("GetDocument", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String responseString) {
                    try {
                        JSONArray jArr = new JSONArray(responseString);
                        Log.v("jArr.length()", String.valueOf(jArr.length()));
                        for (int i = 0; i < jArr.length(); i++) {
                            JSONObject jobj = jArr.getJSONObject(i);
                            String id = jobj.getString("Id");
                            jobj.getString("Type");
                            String filePath = jobj.getString("FilePath");
                            Constants.URLWITHID = filePath;
                            String FileName = jobj.getString("FileName");
                            // The name is URL-encoded, for example a space becomes %20, and this
                            // encoded form is used both for the download URL and for the local
                            // file and slot names.
                            FileName = Uri.encode(FileName);

                            Log.v("filename encoding", FileName);
                            String extension = FileName.substring(FileName.lastIndexOf("."));
                            Log.v("extension", extension);
                            // Built from the element's path and name, for example FilePath P and
                            // name a.jpg give P/a_50x50.jpg. Like Constants.URLWITHID, it is
                            // overwritten for every element, so after the loop both hold the last
                            // document's values.
                            Constants.FilePath_50x50 = filePath + "/" + FileName.replace(extension, "_50x50" + extension);
                            switch (i) {
                                case 0:
                                    if (extension.equalsIgnoreCase(".pdf")) {
                                        if (CustomUtils.getFullImagePath(FileName).exists()) {
                                            isImage1Set = true;
                                            MaparrayofRelated.put(1, CustomUtils.getFullImagePath(FileName));
                                            MaparrayofDocName.put(1, FileName);
                                            image1.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                                            imgBtnDelete1.setVisibility(View.VISIBLE);
                                        } else {
                                            loadPDF1(filePath + "/" + FileName, FileName, 1);
                                        }

                                    } else {
                                        File image = CustomUtils.getFullImagePath(FileName);
                                        if (image.exists()) {
                                            Log.v("Image1", "exist");
                                            isImage1Set = true;

                                            MaparrayofRelated.put(1, image);
                                            MaparrayofDocName.put(1, FileName);

                                            image1.setImageURI(Uri.fromFile(image));
                                            imgBtnDelete1.setVisibility(View.VISIBLE);
                                        } else {
                                            Log.v("Image1", "not exit");
                                            loadBitmapFromUrl1(filePath + "/" + FileName, FileName);
                                        }
                                    }

                                    // The slot keeps the full server path, which a tap later
                                    // copies into Constants.FilePath; DocId1 and fileName1 are
                                    // what deleteDocument receives for slot 1.
                                    imageUrl1 = filePath + "/" + FileName;
                                    Constants.DocId1 = id;
                                    imageUrl2 = "new";
                                    imageUrl3 = "new";
                                    fileName1 = FileName;
                                    break;
                                case 1:

                                    if (extension.equalsIgnoreCase(".pdf")) {
                                        if (CustomUtils.getFullImagePath(FileName).exists()) {
                                            isImage2Set = true;
                                            MaparrayofRelated.put(2, CustomUtils.getFullImagePath(FileName));
                                            MaparrayofDocName.put(2, FileName);
                                            image2.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                                            imgBtnDelete2.setVisibility(View.VISIBLE);
                                        } else {
                                            loadPDF2(filePath + "/" + FileName, FileName, 2);
                                        }
                                    } else {
                                        File image = CustomUtils.getFullImagePath(FileName);
                                        if (image.exists()) {
                                            Log.v("Image2", "exist");
                                            image2.setImageURI(Uri.fromFile(image));
                                            isImage2Set = true;
                                            MaparrayofRelated.put(2, image);
                                            MaparrayofDocName.put(2, FileName);
                                            imgBtnDelete2.setVisibility(View.VISIBLE);
                                        } else {
                                            Log.v("Image2", "not exit");
                                            loadBitmapFromUrl2(filePath + "/" + FileName, FileName);
                                        }
                                    }

                                    imageUrl2 = filePath + "/" + FileName;
                                    Constants.DocId2 = id;
                                    imageUrl3 = "new";
                                    fileName2 = FileName;
                                    break;
                                case 2:
                                    Log.v("product3", "yes");
                                    if (extension.equalsIgnoreCase(".pdf")) {
                                        if (CustomUtils.getFullImagePath(FileName).exists()) {
                                            isImage3Set = true;
                                            MaparrayofRelated.put(3, CustomUtils.getFullImagePath(FileName));
                                            MaparrayofDocName.put(3, FileName);
                                            image3.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                                            imgBtnDelete3.setVisibility(View.VISIBLE);
                                        } else {
                                            loadPDF3(filePath + "/" + FileName, FileName, 3);
                                        }
                                    } else {
                                        Log.v("pdf 3", "else");
                                        File image = CustomUtils.getFullImagePath(FileName);
                                        if (image.exists()) {
                                            Log.v("Image3", "exist");
                                            isImage3Set = true;
                                            MaparrayofRelated.put(3, image);
                                            MaparrayofDocName.put(3, FileName);
                                            image3.setImageURI(Uri.fromFile(image));
                                            imgBtnDelete3.setVisibility(View.VISIBLE);
                                        } else {
                                            Log.v("Image3", "not exit");
                                            loadBitmapFromUrl3(filePath + "/" + FileName, FileName);
                                        }

                                    }
                                    imageUrl3 = filePath + "/" + FileName;
                                    Constants.DocId3 = id;
                                    fileName3 = FileName;
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The spinner is hidden after the loop whether or not the JSON parsed.
                    progressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onFailure(Throwable error) {
                    Log.d("error", error.toString());
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Downloads a PDF for the given slot. BinaryHttpResponseHandler accepts only the content types
     * in Constants.DocumentTypes and reports others through onFailure. After the bytes are saved
     * under the file name, pos decides which flag and map entries are filled and a PDF icon is
     * shown; a failed download is only printed.
     */
    private void loadPDF2(final String Link, final String filename, final int pos) {
        image2.setBackgroundResource(0);
        Log.e("image1Link- ", Link);
        AsyncHttpClient client = new AsyncHttpClient();
        String[] allowedTypes = Constants.DocumentTypes;
        Log.e("filepath - ", Link);
        client.get(Link, new BinaryHttpResponseHandler(allowedTypes) {
            @Override
            public void onSuccess(byte[] data) {
                boolean result = writeResponseBodyToDisk2(data, filename);
                if (result) {
                    if (pos == 1) {
                        isImage1Set = true;
                        MaparrayofRelated.put(1, CustomUtils.getFullImagePath(filename));
                        MaparrayofDocName.put(1, filename);
                        image1.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                    } else if (pos == 2) {
                        isImage2Set = true;
                        MaparrayofRelated.put(2, CustomUtils.getFullImagePath(filename));
                        MaparrayofDocName.put(2, filename);
                        image2.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                    } else {
                        isImage3Set = true;
                        MaparrayofRelated.put(3, CustomUtils.getFullImagePath(filename));
                        MaparrayofDocName.put(3, filename);
                        image2.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, byte[] responseBody) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Writes the downloaded bytes to the local path for the given name and returns true; any
     * IOException, including one while closing the streams in finally, returns false. A
     * ByteArrayInputStream read into a buffer of exactly body.length bytes returns the whole body
     * at once, so a single read and write copy everything.
     */
    private boolean writeResponseBodyToDisk2(byte[] body, String name) {
        try {
            File futureStudioIconFile = CustomUtils.getFullImagePath(name);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[body.length];

                long fileSize = body.length;
                long fileSizeDownloaded = 0;

                inputStream = new ByteArrayInputStream(body);
                outputStream = new FileOutputStream(futureStudioIconFile);

                int read = inputStream.read(fileReader);

                outputStream.write(fileReader, 0, read);

                fileSizeDownloaded += read;

                Log.e("file download: ", fileSizeDownloaded + " of " + fileSize);

                outputStream.flush();


                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Same download-and-register flow as loadPDF2, used for entries that belong in slot 1; the pos
     * argument picks which slot's flag and map entries are filled.
     */
    private void loadPDF1(final String Link, final String filename, final int pos) {
        image1.setBackgroundResource(0);
        Log.e("image1Link- ", Link);
        AsyncHttpClient client = new AsyncHttpClient();
        String[] allowedTypes = Constants.DocumentTypes;
        Log.e("filepath - ", Link);
        client.get(Link, new BinaryHttpResponseHandler(allowedTypes) {
            @Override
            public void onSuccess(byte[] data) {
                boolean result = writeResponseBodyToDisk1(data, filename);
                if (result) {
                    if (pos == 1) {
                        isImage1Set = true;
                        MaparrayofRelated.put(1, CustomUtils.getFullImagePath(filename));
                        MaparrayofDocName.put(1, filename);
                        image1.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                    } else if (pos == 2) {
                        isImage2Set = true;
                        MaparrayofRelated.put(2, CustomUtils.getFullImagePath(filename));
                        MaparrayofDocName.put(2, filename);
                        image2.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                    } else {
                        isImage3Set = true;
                        MaparrayofRelated.put(3, CustomUtils.getFullImagePath(filename));
                        MaparrayofDocName.put(3, filename);
                        image2.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, byte[] responseBody) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Same one-shot copy of the response bytes to the local document path as
     * writeResponseBodyToDisk2, returning false on any I/O failure.
     */
    private boolean writeResponseBodyToDisk1(byte[] body, String name) {
        try {
            File futureStudioIconFile = CustomUtils.getFullImagePath(name);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[body.length];

                long fileSize = body.length;
                long fileSizeDownloaded = 0;

                inputStream = new ByteArrayInputStream(body);
                outputStream = new FileOutputStream(futureStudioIconFile);

                int read = inputStream.read(fileReader);

                outputStream.write(fileReader, 0, read);

                fileSizeDownloaded += read;

                Log.e("file download: ", fileSizeDownloaded + " of " + fileSize);

                outputStream.flush();


                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Same download-and-register flow for slot 3 entries, writing through writeResponseBodyToDisk3
     * before the slot chosen by pos is filled.
     */
    private void loadPDF3(final String Link, final String filename, final int pos) {
        image3.setBackgroundResource(0);
        Log.e("image1Link- ", Link);
        AsyncHttpClient client = new AsyncHttpClient();
        String[] allowedTypes = Constants.DocumentTypes;
        Log.e("filepath - ", Link);
        client.get(Link, new BinaryHttpResponseHandler(allowedTypes) {
            @Override
            public void onSuccess(byte[] data) {
                boolean result = writeResponseBodyToDisk3(data, filename);
                if (result) {
                    if (pos == 1) {
                        isImage1Set = true;
                        MaparrayofRelated.put(1, CustomUtils.getFullImagePath(filename));
                        MaparrayofDocName.put(1, filename);
                        image1.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                    } else if (pos == 2) {
                        isImage2Set = true;
                        MaparrayofRelated.put(2, CustomUtils.getFullImagePath(filename));
                        MaparrayofDocName.put(2, filename);
                        image3.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                    } else {
                        isImage3Set = true;
                        MaparrayofRelated.put(3, CustomUtils.getFullImagePath(filename));
                        MaparrayofDocName.put(3, filename);
                        image3.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, byte[] responseBody) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Same one-shot copy as the other two writers; here the buffer is allocated after the size is
     * recorded, which does not change the result.
     */
    private boolean writeResponseBodyToDisk3(byte[] body, String name) {
        try {
            File futureStudioIconFile = CustomUtils.getFullImagePath(name);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader;

                long fileSize = body.length;
                long fileSizeDownloaded = 0;
                fileReader = new byte[body.length];

                inputStream = new ByteArrayInputStream(body);
                outputStream = new FileOutputStream(futureStudioIconFile);

                int read = inputStream.read(fileReader);

                outputStream.write(fileReader, 0, read);

                fileSizeDownloaded += read;

                Log.e("file download: ", fileSizeDownloaded + " of " + fileSize);

                outputStream.flush();


                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Downloads an image for slot 1, shows the decoded bitmap right away, saves a local copy
     * through saveToLocal1 so later loads can skip the network, and reveals the delete button.
     */
    private void loadBitmapFromUrl1(String Link, final String fileName) {
        image1.setBackgroundResource(0);
        AsyncHttpClient client = new AsyncHttpClient();
        String[] allowedTypes = Constants.DocumentTypes;
        Log.e("filename1", fileName);
        client.get(Link, new BinaryHttpResponseHandler(allowedTypes) {
            @Override
            public void onSuccess(byte[] fileData) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(fileData, 0, fileData.length);
                image1.setImageBitmap(bitmap);
                Log.e("filename1Inner", fileName);
                saveToLocal1(bitmap, fileName, 1);
                imgBtnDelete1.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Throwable e, byte[] responseBody) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Writes the bitmap as a lossless PNG into the hidden ".CHAMBU" folder in external storage,
     * under the server's file name; PNG ignores the quality value of 100. The slot picked by pos
     * is registered only after a successful write, and an IOException is just printed.
     */
    protected void saveToLocal1(Bitmap bitmap, String fileName, int pos) {

        File imageFile = new File(Environment.getExternalStorageDirectory() + "/.CHAMBU", fileName);

        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.close();
            if (pos == 1) {
                isImage1Set = true;
                MaparrayofRelated.put(1, imageFile);
                MaparrayofDocName.put(1, fileName);
            } else if (pos == 2) {
                isImage2Set = true;
                MaparrayofRelated.put(2, imageFile);
                MaparrayofDocName.put(2, fileName);
            } else if (pos == 3) {
                isImage3Set = true;
                MaparrayofRelated.put(3, imageFile);
                MaparrayofDocName.put(3, fileName);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Slot 2 counterpart of loadBitmapFromUrl1, saving its copy through saveToLocal2.
     */
    private void loadBitmapFromUrl2(String Link, final String fileName) {
        image2.setBackgroundResource(0);
        AsyncHttpClient client = new AsyncHttpClient();
        String[] allowedTypes = Constants.DocumentTypes;
        Log.e("filename2", fileName);
        client.get(Link, new BinaryHttpResponseHandler(allowedTypes) {
            @Override
            public void onSuccess(byte[] fileData) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(fileData, 0, fileData.length);
                image2.setImageBitmap(bitmap);
                Log.e("filename2Inner", fileName);
                saveToLocal2(bitmap, fileName, 2);
                imgBtnDelete2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Throwable e, byte[] responseBody) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Same PNG save and pos-based slot registration as saveToLocal1.
     */
    protected void saveToLocal2(Bitmap bitmap, String fileName, int pos) {

        File imageFile = new File(Environment.getExternalStorageDirectory() + "/.CHAMBU", fileName);

        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.close();
            if (pos == 1) {
                isImage1Set = true;
                MaparrayofRelated.put(1, imageFile);
                MaparrayofDocName.put(1, fileName);
            } else if (pos == 2) {
                isImage2Set = true;
                MaparrayofRelated.put(2, imageFile);
                MaparrayofDocName.put(2, fileName);
            } else if (pos == 3) {
                isImage3Set = true;
                MaparrayofRelated.put(3, imageFile);
                MaparrayofDocName.put(3, fileName);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Slot 3 counterpart of loadBitmapFromUrl1, saving its copy through saveToLocal3.
     */
    private void loadBitmapFromUrl3(String Link, final String fileName) {
        image3.setBackgroundResource(0);
        AsyncHttpClient client = new AsyncHttpClient();
        String[] allowedTypes = Constants.DocumentTypes;
        Log.e("filename3", fileName);
        client.get(Link, new BinaryHttpResponseHandler(allowedTypes) {
            @Override
            public void onSuccess(byte[] fileData) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(fileData, 0, fileData.length);
                image3.setImageBitmap(bitmap);
                Log.e("filename3Inner", fileName);
                saveToLocal3(bitmap, fileName, 3);
                imgBtnDelete3.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Throwable e, byte[] responseBody) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Same PNG save and pos-based slot registration as saveToLocal1.
     */
    protected void saveToLocal3(Bitmap bitmap, String fileName, int pos) {

        File imageFile = new File(Environment.getExternalStorageDirectory() + "/.CHAMBU", fileName);

        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.close();
            if (pos == 1) {
                isImage1Set = true;
                MaparrayofRelated.put(1, imageFile);
                MaparrayofDocName.put(1, fileName);
            } else if (pos == 2) {
                isImage2Set = true;
                MaparrayofRelated.put(2, imageFile);
                MaparrayofDocName.put(2, fileName);
            } else if (pos == 3) {
                isImage3Set = true;
                MaparrayofRelated.put(3, imageFile);
                MaparrayofDocName.put(3, fileName);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation, then clears the slot on screen and in both maps immediately, deletes
     * the local copy from the ".CHAMBU" folder, and sends DeleteDocument with the server id and
     * file name. The slot is emptied before the server answers, so a refusal leaves it cleared on
     * screen until the slots are reloaded.
     */
    private void deleteDocument(final String docId, final String filename, final int imageId) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.delete_label))
                .setMessage(getString(R.string.are_you_sure_you_want_to_delete_this_image))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        try {
                            Log.v("local doc id", "id is " + docId);
                            Log.v("filename", filename);
                            switch (imageId) {
                                case 1:
                                    isImage1Set = false;
                                    image1.setImageBitmap(null);
                                    imgBtnDelete1.setVisibility(View.GONE);
                                    MaparrayofRelated.remove(1);
                                    MaparrayofDocName.remove(1);
                                    break;
                                case 2:
                                    isImage2Set = false;
                                    image2.setImageBitmap(null);
                                    imgBtnDelete2.setVisibility(View.GONE);
                                    MaparrayofRelated.remove(2);
                                    MaparrayofDocName.remove(2);
                                    break;
                                case 3:
                                    isImage3Set = false;
                                    image3.setImageBitmap(null);
                                    MaparrayofRelated.remove(3);
                                    MaparrayofDocName.remove(3);
                                    imgBtnDelete3.setVisibility(View.GONE);
                                    break;
                            }

                            filename.substring(filename.lastIndexOf("."));
                            File imgFile = new File(Environment.getExternalStorageDirectory() + "/.CHAMBU", filename);

                            if (imgFile.exists()) {
                                imgFile.delete();
                            }
                            ChambuRestClient.setAuth(Methods.getValue("email", ReceiptsItemActivity.this), Methods.getValue("password", ReceiptsItemActivity.this));

                            RequestParams params = new RequestParams();
                            params.put("document_id", docId);
                            params.put("file_name", filename);
                            ChambuRestClient.get("DeleteDocument", params, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(String response) {
                                    Log.e("Del Doc-", response);
                                    switch (imageId) {

                                        default:
                                            // Only an exact reply of true removes the local row by
                                            // server id; getDocumentFromLocal then rebuilds every
                                            // slot from the remaining rows.
                                            if (response.equals("true")) {
                                                db.deleteDocumentByServerId(docId);
                                                getDocumentFromLocal();
                                            } else {
                                                Toast.makeText(ReceiptsItemActivity.this, "Document not deleted", Toast.LENGTH_SHORT).show();
                                            }
                                            break;
                                    }
                                }

                                @Override
                                public void onFailure(Throwable error) {
                                    Log.d("error", error.toString());
                                    error.printStackTrace();
                                    // On a failed request the row is still in the database, so the
                                    // reload finds this document again; with its local file
                                    // deleted, that row can send the reload on to the server.
                                    getDocumentFromLocal();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Opens the dark-themed date picker preset to today. dismissOnPause closes it when the
     * activity pauses, so a stale dialog is not left behind.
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
        // monthOfYear is zero-based, hence the +1; the parts are not zero-padded, so dayOfMonth 5
        // and monthOfYear 2 give "5-3-" followed by the year. This text is what UpdateProduct
        // saves as the purchase date.
        String date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
        tvPurchaseDate.setText(date);
    }

    /**
     * Parcelable members required through DateRangeLimiter; writeToParcel writes nothing, so no
     * limiter state survives parcelling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Allows years from the current year Y up to Y + 100.
     */
    @Override
    public int getMinYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    @Override
    public int getMaxYear() {
        return Calendar.getInstance().get(Calendar.YEAR) + 100;
    }

    /**
     * The earliest allowed start is the current moment, recomputed on every call.
     */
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

    /**
     * Never rejects a date by itself; limits come only from the year bounds and the start date.
     */
    @Override
    public boolean isOutOfRange(int y, int m, int d) {
        return false;
    }

    @NonNull
    @Override
    public Calendar setToNearestDate(@NonNull Calendar day) {
        return null;
    }
}
