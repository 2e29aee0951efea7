/*
 * onCreate fills the form from the shared Constants, binds three lists, and rebuilds the document
 * slots from the local table. Slots 1 to 3 are tracked by three maps keyed by slot number, plus
 * the images and delete-button arrays. A pick runs openOrPick, chooseImage, onActivityResult and
 * addDocument in that order, and ImageNumber carries the chosen slot across the external screen.
 * Network calls are asynchronous and update views and the database in their callbacks. The sync
 * tab starts a service and polls a stored flag with a Timer.
 */
package com.garsatia.warranty_submenu_item;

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
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garsatia.R;
import com.garsatia.add_warranty.AddWarrantyActivity;
import com.garsatia.async_client.ChambuRestClient;
import com.garsatia.search_warranty.SearchWarrantyActivity;
import com.garsatia.utils.CDialog;
import com.garsatia.utils.Constants;
import com.garsatia.utils.CustomUtils;
import com.garsatia.utils.DatabaseHandler;
import com.garsatia.utils.ImagesDialogFragment;
import com.garsatia.utils.Methods;
import com.garsatia.utils.UploadDataServices;
import com.garsatia.warranty.WarrantyActivity;
import com.squareup.picasso.Picasso;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.FilePickerConst;
import droidninja.filepicker.models.sort.SortingTypes;
import droidninja.filepicker.utils.Orientation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Edits the warranty product that the detail screen shows, named by Constants (Product_id_local,
 * ProductID and the field values). Save writes the local row and sends UpdateProduct. A document
 * picked for an empty slot is stored and sent with AddDocument; a removed one goes with
 * DeleteDocument. Delete removes the product with deleteProduct and returns to the dashboard.
 */
public class WarrantySubMenuItemActivity extends AppCompatActivity implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener, AdapterView.OnItemSelectedListener {

    @BindView(R.id.tvToolbarTitle)
    TextView tvToolbarTitle;
    @BindView(R.id.btnToolbarBack)
    ImageView btnToolbarBack;
    @BindView(R.id.tvCategoryTitle)
    TextView tvCategoryTitle;
    @BindView(R.id.spnCategory)
    Spinner spnCategory;
    @BindView(R.id.tvProductNameTitle)
    TextView tvProductNameTitle;
    @BindView(R.id.edtProductName)
    EditText edtProductName;
    @BindView(R.id.tvProductBrandTitle)
    TextView tvProductBrandTitle;
    @BindView(R.id.AcTvProductBrand)
    AutoCompleteTextView AcTvProductBrand;
    @BindView(R.id.tvRetailerTitle)
    TextView tvRetailerTitle;
    @BindView(R.id.AcTVRetailer)
    AutoCompleteTextView AcTVRetailer;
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
    @BindView(R.id.image1)
    ImageView image1;
    @BindView(R.id.image2)
    ImageView image2;
    @BindView(R.id.image3)
    ImageView image3;
    @BindView(R.id.btnDelete)
    Button btnDelete;
    @BindView(R.id.btnSave)
    Button btnSave;
    @BindView(R.id.imgBtnDelete1)
    ImageButton imgBtnDelete1;
    @BindView(R.id.imgBtnDelete2)
    ImageButton imgBtnDelete2;
    @BindView(R.id.imgBtnDelete3)
    ImageButton imgBtnDelete3;
    @BindView(R.id.bottomNavigation)
    AHBottomNavigation bottomNavigation;
    @BindView(R.id.llOtherCategory)
    LinearLayout llOtherCategory;
    @BindView(R.id.tvOtherCategoryTitle)
    TextView tvOtherCategoryTitle;
    @BindView(R.id.edtOtherCategory)
    EditText edtOtherCategory;
    @BindView(R.id.tvNotesTitle)
    TextView tvNotesTitle;
    @BindView(R.id.edtNotes)
    TextView edtNotes;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.SyncProgressBar)
    ProgressBar SyncProgressBar;

    /**
     * onActivityResult tells gallery and camera results apart by these request codes.
     */
    public static final int REQUEST_CODE_GALLERY = 0x1;
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
    private static final int PERMISSION_REQUEST_CODE = 1;

    DatabaseHandler db;
    ArrayList<String> arrCategory = new ArrayList<>();
    ArrayList<String> arrBrand = new ArrayList<>();
    ArrayList<String> arrRetailer = new ArrayList<>();
    ArrayAdapter<String> categoryAdapter, brandAdapter, retailerAdapter;
    /**
     * Follows the category spinner in onItemSelected. Validate and UpdateProduct read it to choose
     * between the spinner and the free-text field.
     */
    Boolean otherCategory = false;
    /**
     * The form values are copied here at save time. CalculateExpiryDate and updateProduct read
     * them from these fields, so they must be set first.
     */
    String sPurchaseDate, sWarrantyPeriod, sWarratyMonth, sExpiryDate, rbWarranty, curr_Time;
    ProgressDialog progressDialog;
    /**
     * Created on the first date tap and reused after that.
     */
    private DatePickerDialog dpd;
    /**
     * At most one poll runs: each sync cancels the previous timer and makes a new one.
     */
    private Timer timer;

    /** Slots 1 to 3 (index 0 unused). */
    ImageView[] images;
    /**
     * Parallel to images: the same slot number gives the delete button of that slot.
     */
    ImageButton[] imgBtnDeletes;
    /** Filled slots: the local file, its name and its server document id ("0" until uploaded). */
    HashMap<Integer, File> MaparrayofRelated = new HashMap<>();
    HashMap<Integer, String> MaparrayofDocName = new HashMap<>();
    /**
     * Can hold an id for a slot whose file is missing locally, because getDocumentFromLocal
     * records the id before it checks the file.
     */
    HashMap<Integer, String> MapDocId = new HashMap<>();
    /** The empty slot that a pick fills. */
    int ImageNumber = 1;
    /**
     * Created in openOrPick before the chooser opens. The camera writes into it, and gallery
     * images are re-saved into it.
     */
    private File mFileTemp;
    /**
     * Holds the last PDF pick. It is passed back to the picker as the preselected files.
     */
    private ArrayList<String> docPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty VmPolicy lets a Uri.fromFile PDF path be handed to a viewer app.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        setContentView(R.layout.activity_warranty_sub_menu_item);
        // ButterKnife.bind looks views up in the layout just set, so it must follow
        // setContentView. The @BindView fields are null before it runs.
        ButterKnife.bind(this);

        db = new DatabaseHandler(this);
        tvToolbarTitle.setTypeface(CustomUtils.getFontTypeForTitle(this));

        // The null at index 0 lets slot numbers 1 to 3 index the arrays directly.
        images = new ImageView[]{null, image1, image2, image3};
        imgBtnDeletes = new ImageButton[]{null, imgBtnDelete1, imgBtnDelete2, imgBtnDelete3};
        for (int i = 1; i <= 3; i++) {
            images[i].setOnClickListener(this);
            imgBtnDeletes[i].setOnClickListener(this);
        }
        btnToolbarBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        tvPurchaseDate.setOnClickListener(this);
        rbRetailer.setOnClickListener(this);
        rbBrand.setOnClickListener(this);
        spnCategory.setOnItemSelectedListener(this);
        // The two radio labels follow the typed brand and retailer.
        AcTvProductBrand.addTextChangedListener(labelOf(rbBrand));
        AcTVRetailer.addTextChangedListener(labelOf(rbRetailer));

        edtProductName.setText(Constants.ProductName);
        edtNotes.setText(Constants.Notes);
        AcTvProductBrand.setText(Constants.BrandName);
        AcTVRetailer.setText(Constants.PurchasedFrom);
        tvPurchaseDate.setText(Constants.PurchaseDate);
        edtDuration.setText(Constants.Duration);
        // The match ignores case. No match leaves the spinner on its default item.
        for (int i = 0; i < spnWarrantyMonth.getCount(); i++) {
            if (spnWarrantyMonth.getItemAtPosition(i).toString().equalsIgnoreCase(Constants.WarrantyMonth)) {
                spnWarrantyMonth.setSelection(i);
            }
        }
        // Any service type other than the retailer string checks the brand button.
        boolean retailer = Constants.ServiceType.equalsIgnoreCase(getString(R.string.retailer));
        rbRetailer.setChecked(retailer);
        rbBrand.setChecked(!retailer);

        // Each adapter wraps its list, so the list.add calls in bindList plus notifyDataSetChanged
        // in listBound update the views.
        categoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, arrCategory);
        spnCategory.setAdapter(categoryAdapter);
        brandAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, arrBrand);
        AcTvProductBrand.setAdapter(brandAdapter);
        retailerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, arrRetailer);
        AcTVRetailer.setAdapter(retailerAdapter);
        // Each call can return before its list is filled, when the names have to come from the
        // server.
        bindList("GetCategories", arrCategory, categoryAdapter);
        bindList("GetBrands", arrBrand, brandAdapter);
        bindList("GetRetailers", arrRetailer, retailerAdapter);

        BottomNavigationMenuSetup();
        // This runs last, because it needs the images and imgBtnDeletes arrays built above.
        getDocumentFromLocal();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the app's font to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private TextWatcher labelOf(final RadioButton radioButton) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                radioButton.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    @Override
    public void onClick(View v) {
        // One listener serves all clickable views; the view id picks the action.
        switch (v.getId()) {
            case R.id.btnToolbarBack:
                onBackPressed();
                break;
            case R.id.btnSave:
                UpdateProduct();
                break;
            case R.id.btnDelete:
                showDialogConfirm(getString(R.string.are_you_sure_you_want_to_delete_this_product));
                break;
            case R.id.tvPurchaseDate:
                onCalenderClick();
                break;
            // The two radio buttons are kept exclusive by hand.
            case R.id.rbRetailer:
                rbBrand.setChecked(false);
                break;
            case R.id.rbBrand:
                rbRetailer.setChecked(false);
                break;
            case R.id.image1:
                openOrPick(1);
                break;
            case R.id.image2:
                openOrPick(2);
                break;
            case R.id.image3:
                openOrPick(3);
                break;
            case R.id.imgBtnDelete1:
                deleteDocument(1);
                break;
            case R.id.imgBtnDelete2:
                deleteDocument(2);
                break;
            case R.id.imgBtnDelete3:
                deleteDocument(3);
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // "Other" (any case) opens the free-text category field.
        if (spnCategory.getSelectedItem().toString().equalsIgnoreCase("other")) {
            llOtherCategory.setVisibility(View.VISIBLE);
            edtOtherCategory.requestFocus();
            otherCategory = true;
        } else {
            llOtherCategory.setVisibility(View.GONE);
            otherCategory = false;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Fills one list from column 1 of its local table. An empty table is filled from the server
     * when online (each name is stored as it arrives), and from the default array otherwise.
     */
    private void bindList(final String endpoint, final ArrayList<String> list, final ArrayAdapter<String> adapter) {
        Cursor c = readNames(endpoint);
        // Three cases are possible. Rows present: they are used. Empty and offline: the defaults
        // are inserted and the table is read again. Empty and online: the server branch below
        // runs.
        if (!c.moveToFirst() && !Methods.isNetworkAvailable(this)) {
            c.close();
            storeDefaults(endpoint);
            c = readNames(endpoint);
        }
        if (c.moveToFirst()) {
            do {
                // Column 1 holds the name.
                list.add(c.getString(1));
            } while (c.moveToNext());
            listBound(endpoint, list, adapter);
        } else {
            // Credentials are set on the shared client from the stored email and password values
            // before each request in this class.
            ChambuRestClient.setAuth(Methods.getValue("email", this), Methods.getValue("password", this));
            ChambuRestClient.get(endpoint, null, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONArray names = new JSONArray(response);
                        for (int i = 0; i < names.length(); i++) {
                            list.add(names.getString(i));
                            storeName(endpoint, names.getString(i));
                        }
                        listBound(endpoint, list, adapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    Log.d("error", error.toString());
                    Toast.makeText(getApplicationContext(), getString(R.string.connection_timeout), Toast.LENGTH_LONG).show();
                }
            });
        }
        // The cursor is closed here in every branch; the callback does not use it.
        c.close();
    }

    /** The category list also gets "Other" and selects the product's category. */
    private void listBound(String endpoint, ArrayList<String> list, ArrayAdapter<String> adapter) {
        // The contains check keeps "Other" from being added twice when the stored names already
        // include it.
        if (endpoint.equals("GetCategories") && !list.contains("Other")) {
            list.add("Other");
        }
        adapter.notifyDataSetChanged();
        // A category that is not in the list leaves the spinner on its first item.
        if (endpoint.equals("GetCategories") && list.contains(Constants.CategoryName)) {
            spnCategory.setSelection(list.indexOf(Constants.CategoryName));
        }
    }

    private Cursor readNames(String endpoint) {
        if (endpoint.equals("GetCategories")) {
            return db.getCategories();
        } else if (endpoint.equals("GetBrands")) {
            return db.getBrands();
        }
        // Any endpoint other than the two above reads retailers.
        return db.getRetailers();
    }

    private void storeName(String endpoint, String name) {
        if (endpoint.equals("GetCategories")) {
            // Only categories are checked before the insert. Brand and retailer names are passed
            // straight to their insert calls.
            if (!db.isCategoryExist(name)) {
                db.insertNewCategory(name);
            }
        } else if (endpoint.equals("GetBrands")) {
            db.insertNewDefaultBrands(name);
        } else {
            db.insertNewReailers(name);
        }
    }

    private void storeDefaults(String endpoint) {
        if (endpoint.equals("GetCategories")) {
            db.insertDefaultCategory(this);
        } else if (endpoint.equals("GetBrands")) {
            db.insertDefaultBrands(this);
        } else {
            db.insertDefaultRetailers(this);
        }
    }

    /**
     * Shows the product's documents from the local table in slots 1 to 3. If a file is not on the
     * device, the server's list is fetched, which downloads the missing files.
     */
    private void getDocumentFromLocal() {
        boolean missing = false;
        MaparrayofRelated.clear();
        MaparrayofDocName.clear();
        MapDocId.clear();
        // Every slot is cleared first, so a reload after a delete leaves no old thumbnail or
        // delete button behind.
        for (int i = 1; i <= 3; i++) {
            images[i].setImageDrawable(null);
            imgBtnDeletes[i].setVisibility(View.GONE);
        }
        Cursor c = db.getDocument(Constants.Product_id_local);
        if (c.moveToFirst()) {
            // Rows fill the slots in cursor order, and rows after the third are not read. After a
            // delete, the remaining documents move down to the lower slots.
            int slot = 1;
            do {
                // column 1 = file_name, column 6 = doc_id_server
                File file = CustomUtils.getFullImagePath(c.getString(1));
                MapDocId.put(slot, c.getString(6));
                if (file.exists()) {
                    showDocument(slot, file);
                } else {
                    missing = true;
                }
                slot++;
            } while (slot <= 3 && c.moveToNext());
        }
        c.close();
        // For example, with two rows where only the second file is gone, slot 1 shows from disk
        // and getDocuments fetches the server list.
        if (missing) {
            getDocuments();
        }
    }

    private void getDocuments() {
        if (Methods.isNetworkAvailable(this)) {
            progressBar.setVisibility(View.VISIBLE);
            ChambuRestClient.setAuth(Methods.getValue("email", this), Methods.getValue("password", this));
            RequestParams params = new RequestParams();
            params.put("productId", Constants.ProductID);
            ChambuRestClient.get("GetDocument", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONArray jArr = new JSONArray(response);
                        // Slots follow the server's order, i + 1, and overwrite what the local
                        // pass put in them.
                        for (int i = 0; i < jArr.length() && i < 3; i++) {
                            JSONObject documentJson = jArr.getJSONObject(i);
                            // The encoded name is both the URL segment and the local file name.
                            String name = Uri.encode(documentJson.getString("FileName"));
                            File file = CustomUtils.getFullImagePath(name);
                            MapDocId.put(i + 1, documentJson.getString("Id"));
                            if (file.exists()) {
                                // Files already on disk are shown without downloading.
                                showDocument(i + 1, file);
                            } else {
                                // The URL is FilePath, a slash, then the encoded name. For
                                // example, "bill 1.jpg" becomes "bill%201.jpg" in both the URL and
                                // the local file name.
                                loadDocument(documentJson.getString("FilePath") + "/" + name, file, i + 1);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    progressBar.setVisibility(View.GONE);
                    Log.d("error", error.toString());
                }
            });
        } else {
            // Offline, the slots keep only the files that the local pass found.
            Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }

    /** Downloads one document into its local file and then shows it in the slot. */
    private void loadDocument(String url, final File file, final int slot) {
        // The handler is built with Constants.DocumentTypes as its list of accepted content types;
        // a response of another type goes to onFailure.
        new AsyncHttpClient().get(url, new BinaryHttpResponseHandler(Constants.DocumentTypes) {
            @Override
            public void onSuccess(byte[] data) {
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(data);
                    out.close();
                    // The slot is filled only after the whole file is written. A write error
                    // leaves it empty.
                    showDocument(slot, file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, byte[] data) {
                error.printStackTrace();
            }
        });
    }

    private void showDocument(int slot, File file) {
        MaparrayofRelated.put(slot, file);
        MaparrayofDocName.put(slot, file.getName());
        imgBtnDeletes[slot].setVisibility(View.VISIBLE);
        // The test is a case-sensitive substring match. A name must contain lower-case ".pdf" to
        // get the PDF icon and viewer.
        if (file.getName().contains(".pdf")) {
            images[slot].setImageResource(R.drawable.ic_pdf);
        } else {
            // Picasso decodes the file off the main thread and sets a 200x200 centre-cropped
            // thumbnail when it is ready.
            Picasso.with(this).load(file).resize(200, 200).centerCrop().into(images[slot]);
        }
    }

    /** A filled slot opens its document; an empty one offers to add one. */
    private void openOrPick(int slot) {
        if (MaparrayofRelated.containsKey(slot)) {
            File file = MaparrayofRelated.get(slot);
            if (MaparrayofDocName.get(slot).contains(".pdf")) {
                Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                // If no app can show PDFs, the ActivityNotFoundException is caught and the tap
                // does nothing.
                pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                pdfIntent.setDataAndType(Uri.fromFile(file), "application/pdf");
                try {
                    startActivity(pdfIntent);
                } catch (ActivityNotFoundException e) {
                }
            } else {
                ImagesDialogFragment dialogFragment = ImagesDialogFragment.newInstance(file, MaparrayofDocName.get(slot));
                if (dialogFragment != null) {
                    dialogFragment.show(getSupportFragmentManager(), ImagesDialogFragment.class.getSimpleName());
                }
            }
        } else if (checkAndRequestPermissions()) {
            ImageNumber = slot;
            // The file must exist before the chooser, because the camera intent is given its Uri
            // as the output.
            mFileTemp = CustomUtils.savePictureInExternalStorageChambuDir();
            chooseImage();
        }
    }

    /** True when storage and camera are granted; otherwise asks for the missing ones. */
    private boolean checkAndRequestPermissions() {
        ArrayList<String> listPermissionsNeeded = new ArrayList<>();
        // All three permissions are required for every option, PDF included.
        for (String permission : new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA}) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(permission);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[0]), PERMISSION_REQUEST_CODE);
            return false;
        }
        return true;
    }

    private void chooseImage() {
        final Dialog dialogphoto = new Dialog(this);
        dialogphoto.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogphoto.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogphoto.setContentView(R.layout.dialog_select_photoorimage);
        // Only the Cancel button or one of the three choices closes the dialog.
        dialogphoto.setCancelable(false);
        Button gallery = (Button) dialogphoto.findViewById(R.id.photo_library);
        gallery.setText(getString(R.string.gallery));
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK returns a content Uri. onActivityResult resolves it to a path
                // through the DATA column.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_GALLERY);
                dialogphoto.dismiss();
            }
        });
        Button camera = (Button) dialogphoto.findViewById(R.id.camera);
        camera.setText(getString(R.string.take_photo));
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT set, the camera saves the photo into mFileTemp and
                // onActivityResult reads that file. The Uri.fromFile here also relies on the empty
                // VmPolicy set in onCreate.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTemp));
                try {
                    startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
                } catch (ActivityNotFoundException e) {
                }
                dialogphoto.dismiss();
            }
        });
        Button pdf = (Button) dialogphoto.findViewById(R.id.pdf);
        pdf.setText(getString(R.string.pdf_file));
        pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One file at most, so onActivityResult reads only index 0 of the result.
                FilePickerBuilder.getInstance().setMaxCount(1)
                        .setSelectedFiles(docPaths)
                        .setActivityTheme(R.style.FilePickerTheme)
                        .setActivityTitle("Please select doc")
                        .addFileSupport("PDF", new String[]{".pdf"}, R.drawable.ic_pdf)
                        .enableDocSupport(false)
                        .sortDocumentsBy(SortingTypes.name)
                        .withOrientation(Orientation.UNSPECIFIED)
                        .pickFile(WarrantySubMenuItemActivity.this);
                dialogphoto.dismiss();
            }
        });
        dialogphoto.findViewById(R.id.Cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogphoto.dismiss();
            }
        });
        dialogphoto.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick changes nothing; the slot stays empty.
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            if (requestCode == FilePickerConst.REQUEST_CODE_DOC) {
                // The picked PDF is copied into the app's folder under its own name.
                docPaths = data.getStringArrayListExtra(FilePickerConst.KEY_SELECTED_DOCS);
                File picked = new File(docPaths.get(0));
                // The copy gets the picked file's name, so the name sent to the server and shown
                // in the slot is the original one.
                File copy = CustomUtils.savePDFInExternalStorageChambuDir(picked.getName());
                CustomUtils.copyFile(picked, copy);
                addDocument(copy);
            } else if (requestCode == REQUEST_CODE_GALLERY) {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // The path is read from the DATA column in the same way as FilePath.getPath.
                Cursor cursor = getContentResolver().query(data.getData(), filePathColumn, null, null, null);
                cursor.moveToFirst();
                String picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                cursor.close();
                // The gallery image is decoded, compressed and written into mFileTemp as JPEG. The
                // stored document is that copy, not the gallery file.
                saveAsJpeg(CustomUtils.getCompressedBitmap(picturePath));
                addDocument(mFileTemp);
            } else if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
                // The camera wrote the photo into mFileTemp; it is recompressed in place.
                saveAsJpeg(CustomUtils.getCompressedBitmap(mFileTemp.getPath()));
                addDocument(mFileTemp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void saveAsJpeg(Bitmap bitmap) throws IOException {
        FileOutputStream out = new FileOutputStream(mFileTemp);
        // JPEG at quality 100, written over whatever mFileTemp held.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
    }

    /**
     * Stores the file as a new document of the product (doc_id_server "0"), shows it in the picked
     * slot and sends it with AddDocument; the server's document id then replaces the "0".
     */
    private void addDocument(File file) {
        // The slot is copied into a final local, so the callback updates the slot that was picked
        // even if ImageNumber changes in the meantime.
        final int slot = ImageNumber;
        String name = file.getName();
        // The same timestamp is stored as created and updated and is sent as Updated.
        curr_Time = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
        HashMap<String, String> document = new HashMap<>();
        document.put("file_name", name);
        document.put("document_type", Constants.DocumentType);
        document.put("doc_prod_id", Constants.Product_id_local);
        document.put("created", curr_Time);
        document.put("updated", curr_Time);
        document.put("doc_id_server", "0");
        db.insertDocument(document);
        // Constants.New_Doc_ID is read right after the insert and kept for the callback, which
        // uses it to update that row.
        final String newDocId = Constants.New_Doc_ID;
        MapDocId.put(slot, "0");
        showDocument(slot, file);

        ChambuRestClient.setAuth(Methods.getValue("email", this), Methods.getValue("password", this));
        RequestParams params = new RequestParams();
        params.put("ImageData", CustomUtils.encodeFileToBase64Binary(file));
        // The extension is cut at the last dot, so "bill.jpg" is sent as "bill". The IsPdf flag
        // carries the type instead.
        params.put("FileName", name.substring(0, name.lastIndexOf(".")));
        params.put("ProductId", Constants.ProductID);
        params.put("Type", Constants.DocumentType);
        params.put("Updated", curr_Time);
        params.put("IsPdf", name.contains(".pdf") ? "1" : "0");
        ChambuRestClient.post("AddDocument", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                // The quotes of a JSON string body are stripped, so "57" in quotes becomes 57. "0"
                // means the server did not store the document.
                String docId = response.replace("\"", "");
                if (docId.equals("0")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_in_product_saving), Toast.LENGTH_LONG).show();
                } else {
                    db.UpdateDocument_Id(newDocId, docId);
                    // Once the server id is in MapDocId, a later delete of this slot sends the
                    // real id instead of "0".
                    MapDocId.put(slot, docId);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                Log.d("error", error.toString());
            }
        });
    }

    /** At least one document must stay; the removal is confirmed first. */
    private void deleteDocument(final int slot) {
        // Counts the slots that have a local file. With two documents one can be deleted; with
        // one, the toast shows instead.
        if (MaparrayofRelated.size() > 1) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.delete_label))
                    .setMessage(getString(R.string.are_you_sure_you_want_to_delete_this_image))
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            removeDocument(slot);
                        }
                    })
                    .setNegativeButton(getString(R.string.no), null)
                    .create()
                    .show();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.atleast_one_document_is_required), Toast.LENGTH_LONG).show();
        }
    }

    /** Deletes the local file, then the server's document; its row goes once the server agrees. */
    private void removeDocument(int slot) {
        // The id and the name are read before the maps change, because both are sent to the
        // server.
        final String docId = MapDocId.get(slot);
        String fileName = MaparrayofDocName.get(slot);
        // The local file is removed at once, before the server answers. MapDocId keeps its entry
        // until the next reload.
        MaparrayofRelated.remove(slot).delete();
        MaparrayofDocName.remove(slot);
        images[slot].setImageDrawable(null);
        imgBtnDeletes[slot].setVisibility(View.GONE);

        ChambuRestClient.setAuth(Methods.getValue("email", this), Methods.getValue("password", this));
        RequestParams params = new RequestParams();
        params.put("document_id", docId);
        params.put("file_name", fileName);
        ChambuRestClient.get("DeleteDocument", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                // Only the exact body "true" counts. Anything else keeps the local row and shows a
                // toast.
                if (response.equals("true")) {
                    db.deleteDocumentByServerId(docId);
                    // The reload renumbers the remaining documents into the lowest slots.
                    getDocumentFromLocal();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.document_not_deleted), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                Log.d("error", error.toString());
                // On failure the row is still there but its file is gone. The reload therefore
                // marks it missing and fetches the server list, which downloads the file again.
                getDocumentFromLocal();
            }
        });
    }

    /**
     * Saves the form into the local row and the Constants that the detail screen shows, then sends
     * UpdateProduct and goes back.
     */
    private void UpdateProduct() {
        // Nothing is changed or sent unless every check passes.
        if (Validate()) {
            Constants.ProductName = edtProductName.getText().toString();
            Constants.Notes = edtNotes.getText().toString();
            Constants.BrandName = AcTvProductBrand.getText().toString();
            Constants.PurchasedFrom = AcTVRetailer.getText().toString();
            // Storing the typed brand and retailer makes them appear in bindList's suggestions
            // next time.
            db.insertNewReailers(Constants.PurchasedFrom);
            db.insertNewDefaultBrands(Constants.BrandName);
            if (otherCategory) {
                Constants.CategoryName = edtOtherCategory.getText().toString();
                if (!db.isCategoryExist(Constants.CategoryName)) {
                    db.insertNewCategory(Constants.CategoryName);
                }
            } else {
                Constants.CategoryName = spnCategory.getSelectedItem().toString();
            }
            sPurchaseDate = tvPurchaseDate.getText().toString();
            sWarrantyPeriod = edtDuration.getText().toString();
            sWarratyMonth = spnWarrantyMonth.getSelectedItem().toString();
            // CalculateExpiryDate reads the three fields set just above, so this call must come
            // after them.
            sExpiryDate = CalculateExpiryDate();
            // The service type is stored as the localized retailer or manufacturer string, which
            // onCreate compares against next time.
            rbWarranty = rbRetailer.isChecked() ? getString(R.string.retailer) : getString(R.string.manufacturer);

            // The detail screen reads these Constants, so it shows the new values on return
            // without a reload.
            Constants.PurchaseDate = sPurchaseDate;
            Constants.Duration = sWarrantyPeriod;
            Constants.WarrantyMonth = sWarratyMonth;
            Constants.ServiceType = rbWarranty;
            Constants.ExpiryDate = sExpiryDate;

            curr_Time = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
            HashMap<String, String> value = new HashMap<>();
            value.put("product_name", Constants.ProductName);
            value.put("notes", Constants.Notes);
            value.put("category_name", Constants.CategoryName);
            value.put("brand_name", Constants.BrandName);
            value.put("purchased_from", Constants.PurchasedFrom);
            value.put("purchase_date", sPurchaseDate);
            value.put("expiry_date", sExpiryDate);
            value.put("service_type", rbWarranty);
            value.put("duration", sWarrantyPeriod);
            value.put("warranty_month", sWarratyMonth);
            value.put("updated", curr_Time);
            value.put("prod_type", "W");
            value.put("prod_amount", "");
            // The local row is updated first and the server call after it. Offline, only the local
            // row changes.
            db.updateProduct(value, Constants.Product_id_local);
            updateProduct();

            Toast.makeText(getApplicationContext(), getString(R.string.product_updated_successfully), Toast.LENGTH_LONG).show();
            // The screen closes without waiting for the server. The callbacks use the application
            // context for their toasts.
            onBackPressed();
        }
    }

    private void updateProduct() {
        if (Methods.isNetworkAvailable(this)) {
            ChambuRestClient.setAuth(Methods.getValue("email", this), Methods.getValue("password", this));
            RequestParams params = new RequestParams();
            params.put("ProductName", Constants.ProductName);
            params.put("Notes", Constants.Notes);
            params.put("CategoryName", Constants.CategoryName);
            params.put("BrandName", Constants.BrandName);
            params.put("PurchaseFrom", Constants.PurchasedFrom);
            params.put("PurchaseDate", sPurchaseDate);
            params.put("ExpiryDate", sExpiryDate);
            params.put("ServiceType", rbWarranty);
            params.put("Id", Constants.ProductID);
            params.put("Updated", curr_Time);
            params.put("Type", "W");
            params.put("Amount", "");
            params.put("Duration", sWarrantyPeriod);
            params.put("WarrantyMonth", sWarratyMonth);
            ChambuRestClient.post("UpdateProduct", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    // Only the exact body "true" counts as saved; any other body shows the error
                    // toast.
                    if (!response.equals("true")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.error_in_product_saving), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    Log.d("error", error.toString());
                }
            });
        }
    }

    /** Checks in order; only the first failing one shows its message. */
    private boolean Validate() {
        String message = null;
        // Only the other-category text is trimmed. The other fields fail only when they are fully
        // empty.
        if (edtProductName.getText().toString().equals("")) {
            message = getString(R.string.product_name_validation_text);
        } else if (otherCategory ? edtOtherCategory.getText().toString().trim().equals("") : spnCategory.getSelectedItem() == null) {
            message = getString(R.string.product_category_validation_text);
        } else if (AcTvProductBrand.getText().toString().equals("")) {
            message = getString(R.string.product_brand_validation_text);
        } else if (AcTVRetailer.getText().toString().equals("")) {
            message = getString(R.string.retailer_validation_text);
        } else if (tvPurchaseDate.getText().toString().equals("")) {
            message = getString(R.string.purchasedate_is_mendatory);
        } else if (edtDuration.getText().toString().equals("")) {
            message = getString(R.string.duration_is_mendatory);
        }
        if (message != null) {
            CDialog.showDialog("", message, this);
            return false;
        }
        return true;
    }

    /**
     * Purchase date plus the period, as "dd-MM-yyyy": Year and Month end the day before the
     * anniversary, Day adds the days.
     */
    private String CalculateExpiryDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Calendar c = Calendar.getInstance();
        try {
            // If parsing fails, the calendar stays at the current date, and the period is added to
            // that.
            c.setTime(sdf.parse(sPurchaseDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int duration = Integer.parseInt(sWarrantyPeriod);
        // Year and Month end a day early. A purchase on day 15 with 1 Month ends on day 14 of the
        // next month. A purchase on day 15 with 10 Day ends on day 25 of the same month.
        if (sWarratyMonth.equalsIgnoreCase("Year")) {
            c.add(Calendar.YEAR, duration);
            c.add(Calendar.DAY_OF_MONTH, -1);
        } else if (sWarratyMonth.equalsIgnoreCase("Month")) {
            c.add(Calendar.MONTH, duration);
            c.add(Calendar.DAY_OF_MONTH, -1);
        } else if (sWarratyMonth.equalsIgnoreCase("Day")) {
            c.add(Calendar.DAY_OF_MONTH, duration);
        }
        // Any unit other than these three leaves the purchase date unchanged.
        return sdf.format(c.getTime());
    }

    public void onCalenderClick() {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on today each time, not on the date already in the field.
        if (dpd == null) {
            dpd = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            dpd.initialize(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
        dpd.setThemeDark(true);
        dpd.vibrate(true);
        // The picker closes if the activity pauses, so it is not left behind when another screen
        // opens.
        dpd.dismissOnPause(true);
        dpd.showYearPickerFirst(false);
        dpd.setVersion(DatePickerDialog.Version.VERSION_1);
        dpd.setAccentColor(ContextCompat.getColor(this, R.color.colorAccent));
        dpd.setTitle(getString(R.string.please_select_date));
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, and nothing is zero-padded. Day 5 with month index 2 is shown
        // as "5-3-" followed by the year, which the "dd-MM-yyyy" parse in CalculateExpiryDate
        // still reads.
        tvPurchaseDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
    }

    public void showDialogConfirm(String msg) {
        final Dialog dialog = new Dialog(this, R.style.CustomDialogAnimation);
        dialog.setContentView(R.layout.custom_dialog_two_btn);
        ((TextView) dialog.findViewById(R.id.tvMsg)).setText(msg);
        dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request starts before the dialog closes. Its progress dialog then stays
                // until the server answers.
                DeleteProduct();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /** Once the server has deleted the product, the local row is flagged and the dashboard opens. */
    private void DeleteProduct() {
        ChambuRestClient.setAuth(Methods.getValue("email", this), Methods.getValue("password", this));
        RequestParams params = new RequestParams();
        params.put("Id", Constants.ProductID);
        progressDialog = ProgressDialog.show(this, "", getString(R.string.loading));
        ChambuRestClient.get("deleteProduct", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                progressDialog.dismiss();
                // Quotes are stripped first, so both true and "true" in quotes count as success.
                if (response.replace("\"", "").equals("true")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.product_deleted_successfully), Toast.LENGTH_SHORT).show();
                    // Both the local id and the server id are passed to the database.
                    db.DeleteProduct(Constants.Product_id_local, Constants.ProductID);
                    Intent intent = new Intent(getApplicationContext(), WarrantyActivity.class);
                    // NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to
                    // screens for the deleted product.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), getString(R.string.connection_timeout), Toast.LENGTH_LONG).show();
            }
        });
    }

    /** The same five tabs as the detail screen: home, share, add, list, sync. */
    private void BottomNavigationMenuSetup() {
        bottomNavigation.addItem(new AHBottomNavigationItem(R.string.app_name, R.drawable.ic_home, R.color.colorPrimary));
        bottomNavigation.addItem(new AHBottomNavigationItem(R.string.app_name, R.drawable.ic_share, R.color.colorPrimary));
        bottomNavigation.addItem(new AHBottomNavigationItem(R.string.app_name, R.drawable.plus, R.color.colorPrimary));
        bottomNavigation.addItem(new AHBottomNavigationItem(R.string.app_name, R.drawable.ic_list, R.color.colorPrimary));
        bottomNavigation.addItem(new AHBottomNavigationItem(R.string.app_name, R.drawable.ic_sync, R.color.colorPrimary));
        // Titles are hidden, so the app_name labels given to each item never show.
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_HIDE);
        bottomNavigation.setDefaultBackgroundColor(Color.parseColor("#FEFEFE"));
        bottomNavigation.setAccentColor(Color.parseColor("#3ba5bd"));
        bottomNavigation.setInactiveColor(Color.parseColor("#747474"));
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                // Positions follow the addItem order above.
                if (position == 0) {
                    Intent intent = new Intent(WarrantySubMenuItemActivity.this, WarrantyActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else if (position == 1) {
                    CustomUtils.ShareContent(WarrantySubMenuItemActivity.this);
                } else if (position == 2) {
                    startActivity(new Intent(WarrantySubMenuItemActivity.this, AddWarrantyActivity.class));
                } else if (position == 3) {
                    Intent intent = new Intent(WarrantySubMenuItemActivity.this, SearchWarrantyActivity.class);
                    intent.putExtra("CategoryName", "all");
                    startActivity(intent);
                } else if (position == 4) {
                    StartSyncingDatabase();
                }
                return true;
            }
        });
    }

    /** Starts (or restarts) the sync service; the bar shows until its "syncing" flag reads "false". */
    private void StartSyncingDatabase() {
        SyncProgressBar.setVisibility(View.VISIBLE);
        // Cancelling the old timer keeps a second poll from running when sync is tapped twice.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The first poll waits, so that the service has set the flag by then.
        timer.schedule(new MytimerTask(), 2000, 2000);
        // A running service is stopped first, so every tap starts a fresh upload with
        // ACTION_UPLOAD.
        if (CustomUtils.isMyServiceRunning(UploadDataServices.class, this)) {
            stopService(new Intent(this, UploadDataServices.class));
        }
        Intent intent = new Intent(this, UploadDataServices.class);
        intent.setAction(UploadDataServices.ACTION_UPLOAD);
        startService(intent);
    }

    private class MytimerTask extends TimerTask {
        @Override
        public void run() {
            // Timer tasks run on the timer's own thread, so the bar is changed on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Polls every two seconds. Any stored value other than "false" keeps the bar
                    // visible and the timer running.
                    if (Methods.getValue("syncing", WarrantySubMenuItemActivity.this).equals("false")) {
                        SyncProgressBar.setVisibility(View.GONE);
                        timer.cancel();
                    }
                }
            });
        }
    }
}
