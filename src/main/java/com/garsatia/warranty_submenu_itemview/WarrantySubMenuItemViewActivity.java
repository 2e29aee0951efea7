/*
 * Shows one stored product's details and up to three attached documents, each in a thumbnail slot
 * that opens an image dialog or a PDF viewer when tapped. On each resume, bindData reads the
 * product from the local database and getDocumentFromLocal fills the slots from local files,
 * falling back to the GetDocument server call and downloads. A slot becomes tappable once its
 * isImageNSet flag and its entries in MaparrayofRelated and MaparrayofDocName are set, always
 * together. The bottom bar navigates elsewhere or restarts the upload service, then a Timer polls
 * the stored "syncing" flag to hide a progress bar.
 */
package com.garsatia.warranty_submenu_itemview;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.garsatia.utils.Constants;
import com.garsatia.utils.CustomUtils;
import com.garsatia.utils.DatabaseHandler;
import com.garsatia.utils.ImagesDialogFragment;
import com.garsatia.utils.Methods;
import com.garsatia.utils.UploadDataServices;
import com.garsatia.warranty.WarrantyActivity;
import com.garsatia.warranty_submenu_item.WarrantySubMenuItemActivity;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Keeps each of the three document slots in parallel state: a layout, thumbnail and spinner view,
 * an imageUrlN marker, a fileNameN, an isImageNSet flag and entries under key N in the two maps.
 * Slot N always holds cursor row or array index N-1. Inputs such as the product ids, ServiceType
 * and dates arrive through static fields of Constants set by other screens, and this screen writes
 * Email, FilePath, DocId1 to DocId3 and the URL fields back there.
 */
public class WarrantySubMenuItemViewActivity extends AppCompatActivity implements View.OnClickListener {
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Read only by runnable, which removes its own pending callbacks from it.
     */
    private Handler handler;
    /**
     * Containers of the document slots. getDocumentFromLocal hides them with INVISIBLE, not GONE,
     * so empty slots keep their place in the layout; downloads show them again and failed
     * downloads hide them.
     */
    @BindView(R.id.llImage1)
    LinearLayout llImage1;
    @BindView(R.id.llImage2)
    LinearLayout llImage2;
    @BindView(R.id.llImage3)
    LinearLayout llImage3;
    ImageView myImage1, myImage2, myImage3;
    ImageView ivDelete1, ivDelete2, ivDelete3;
    ProgressBar progress1, progress2, progress3;
    TextView tv1, tv2, tv3;
    Context mContext;

    /**
     * Thumbnails of slots 1 to 3. Taps reach onClick, which does nothing for a slot until its
     * isImageNSet flag is true.
     */
    @BindView(R.id.image1)
    ImageView image1;
    @BindView(R.id.image2)
    ImageView image2;
    @BindView(R.id.image3)
    ImageView image3;
    @BindView(R.id.tvCategoryTitle)
    TextView tvCategoryTitle;
    @BindView(R.id.tvCategoryValue)
    TextView tvCategoryValue;
    @BindView(R.id.tvProductNameTitle)
    TextView tvProductNameTitle;
    @BindView(R.id.tvProductNameValue)
    TextView tvProductNameValue;
    @BindView(R.id.tvNotesTitle)
    TextView tvNotesTitle;
    @BindView(R.id.tvNotesValue)
    TextView tvNotesValue;
    @BindView(R.id.tvProductBrandTitle)
    TextView tvProductBrandTitle;
    @BindView(R.id.tvProductBrandValue)
    TextView tvProductBrandValue;
    @BindView(R.id.tvRetailerTitle)
    TextView tvRetailerTitle;
    @BindView(R.id.tvRetailerValue)
    TextView tvRetailerValue;
    @BindView(R.id.tvPurchaseDateTitle)
    TextView tvPurchaseDateTitle;
    @BindView(R.id.tvPurchaseDateValue)
    TextView tvPurchaseDateValue;
    @BindView(R.id.tvWarrantyPeriodTitle)
    TextView tvWarrantyPeriodTitle;
    @BindView(R.id.tvWarrantyPeriodValue)
    TextView tvWarrantyPeriodValue;
    @BindView(R.id.tvExpireDateTitle)
    TextView tvExpireDateTitle;
    @BindView(R.id.tvExpireDateValue)
    TextView tvExpireDateValue;
    @BindView(R.id.tvWarrantyContractTitle)
    TextView tvWarrantyContractTitle;
    @BindView(R.id.tvWarrantyContractValue)
    TextView tvWarrantyContractValue;
    @BindView(R.id.btnToolbarBack)
    ImageView btnToolbarBack;

    /**
     * Opens the edit screen without extras; when it closes, onResume reloads this screen's data.
     */
    @BindView(R.id.btnToolbarEdit)
    ImageView btnToolbarEdit;
    @BindView(R.id.tvToolbarTitle)
    TextView tvToolbarTitle;
    @BindView(R.id.btnDelete)
    Button btnDelete;
    @BindView(R.id.btnSave)
    Button btnSave;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.RlToolbar)
    RelativeLayout RlToolbar;
    /**
     * Shown when the sync tab is tapped and hidden by the timer task once the syncing flag reads
     * "false".
     */
    @BindView(R.id.SyncProgressBar)
    ProgressBar SyncProgressBar;
    /**
     * Per-slot spinners, visible only while a download for that slot is running; success and
     * failure handlers both hide them.
     */
    @BindView(R.id.progressBarImg1)
    ProgressBar progressBarImg1;
    @BindView(R.id.progressBarImg2)
    ProgressBar progressBarImg2;
    @BindView(R.id.progressBarImg3)
    ProgressBar progressBarImg3;
    TextView tvProductAdded, tvProduct, tvCategory, tvBrand, tvPurchaseFrom, tvPurchaseDate, tvExpireDate, tvContactWarranty;
    Button BtnFinish;
    ProgressDialog progressDialog;
    /**
     * Created in onCreate, which runs before the first onResume, so bindData finds it set.
     */
    DatabaseHandler db;
    /**
     * The current sync poll. A cancelled Timer accepts no new tasks, so each sync tap cancels the
     * old one and builds a new Timer and task; the task cancels it when syncing ends, and
     * onDestroy cancels it if it is still alive.
     */
    private Timer timer;
    private MytimerTask timerTask;

    @BindView(R.id.bottomNavigation)
    AHBottomNavigation bottomNavigation;
    /**
     * Body typeface from CustomUtils, applied to every title, value and button; the toolbar title
     * gets its own title typeface.
     */
    private Typeface FontType;

    /**
     * Builds the views, fonts, listeners and bottom bar only; the product data is loaded in
     * onResume, which follows onCreate and runs again whenever the screen returns to the front.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // permitAll lets disk and network work run on the main thread without StrictMode
        // penalties; bindData queries the database and checks files on that thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        setContentView(R.layout.activity_warranty_sub_menu_item_view);
        // Binding has to follow setContentView, because ButterKnife looks the @BindView ids up in
        // the inflated layout; every bound field is still null before this line.
        ButterKnife.bind(this);

        db = new DatabaseHandler(this);

        FontType = CustomUtils.getFontTypeForAll(this);
        tvToolbarTitle.setTypeface(CustomUtils.getFontTypeForTitle(this));
        tvCategoryTitle.setTypeface(FontType);
        tvCategoryValue.setTypeface(FontType);
        tvProductNameTitle.setTypeface(FontType);
        tvProductNameValue.setTypeface(FontType);
        tvNotesTitle.setTypeface(FontType);
        tvNotesValue.setTypeface(FontType);
        tvProductBrandTitle.setTypeface(FontType);
        tvProductBrandValue.setTypeface(FontType);
        tvRetailerTitle.setTypeface(FontType);
        tvRetailerValue.setTypeface(FontType);
        tvPurchaseDateTitle.setTypeface(FontType);
        tvPurchaseDateValue.setTypeface(FontType);
        tvWarrantyPeriodTitle.setTypeface(FontType);
        tvWarrantyPeriodValue.setTypeface(FontType);
        tvExpireDateTitle.setTypeface(FontType);
        tvExpireDateValue.setTypeface(FontType);
        tvWarrantyContractTitle.setTypeface(FontType);
        tvWarrantyContractValue.setTypeface(FontType);
        btnDelete.setTypeface(FontType);
        btnSave.setTypeface(FontType);

        // All clickable views share this activity as listener, and onClick tells them apart by
        // view id.
        btnToolbarBack.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnToolbarEdit.setOnClickListener(this);
        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);


        // All five items share one title string because the title state set below hides titles;
        // only the icons tell them apart.
        AHBottomNavigationItem item1 = new AHBottomNavigationItem(R.string.app_name, R.drawable.ic_home, R.color.colorPrimary);
        AHBottomNavigationItem item2 = new AHBottomNavigationItem(R.string.app_name, R.drawable.ic_share, R.color.colorPrimary);
        AHBottomNavigationItem item3 = new AHBottomNavigationItem(R.string.app_name, R.drawable.plus, R.color.colorPrimary);
        AHBottomNavigationItem item4 = new AHBottomNavigationItem(R.string.app_name, R.drawable.ic_list, R.color.colorPrimary);
        AHBottomNavigationItem item5 = new AHBottomNavigationItem(R.string.app_name, R.drawable.ic_sync, R.color.colorPrimary);

        // The order of addItem fixes the positions 0 to 4 that onTabSelected switches on, so
        // reordering these calls changes what each tab does.
        bottomNavigation.addItem(item1);
        bottomNavigation.addItem(item2);
        bottomNavigation.addItem(item3);
        bottomNavigation.addItem(item4);
        bottomNavigation.addItem(item5);

        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_HIDE);
        bottomNavigation.setDefaultBackgroundColor(Color.parseColor("#FEFEFE"));
        bottomNavigation.setAccentColor(Color.parseColor("#3ba5bd"));
        bottomNavigation.setInactiveColor(Color.parseColor("#747474"));
        // Highlights position 3, the list icon. It runs before the listener is attached below, so
        // it does not open the search screen.
        bottomNavigation.setCurrentItem(3);
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                // Home: NEW_TASK with CLEAR_TASK drops every activity of the task before the home
                // screen starts, and finish() ends this one too.
                if (position == 0) {
                    Intent intent = new Intent(WarrantySubMenuItemViewActivity.this, WarrantyActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else if (position == 1) {
                    // Sharing does not leave or close this screen.
                    CustomUtils.ShareContent(WarrantySubMenuItemViewActivity.this);

                } else if (position == 2) {
                    // Add opens on top of this screen, so back returns here and onResume refreshes
                    // the data.
                    Intent intent = new Intent(WarrantySubMenuItemViewActivity.this, AddWarrantyActivity.class);
                    startActivity(intent);

                } else if (position == 3) {
                    Intent intent = new Intent(WarrantySubMenuItemViewActivity.this, SearchWarrantyActivity.class);
                    // The search screen receives the category name "all" under the CategoryName
                    // key.
                    intent.putExtra("CategoryName", "all");
                    startActivity(intent);


                } else if (position == 4) {
                    // The service sets the flag to "true" itself and starts only while it reads
                    // "false". The poll below stops when the value reads "false" again.
                    SyncProgressBar.setVisibility(View.VISIBLE);

                    // A second tap while a poll is running would otherwise leave two timers
                    // polling; cancelling the old one first keeps one poll at a time.
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    timerTask = new MytimerTask();
                    // Polls every 2000 ms, the first time 2000 ms after the sync starts.
                    timer.schedule(timerTask, 2000, 2000);

                    // Either way the service receives one start intent carrying the upload action;
                    // a running instance is stopped before that same intent is sent.
                    if (!CustomUtils.isMyServiceRunning(UploadDataServices.class, WarrantySubMenuItemViewActivity.this)) {
                        Log.e("ServiceInsert ", "not running");
                        Intent ii1 = new Intent(WarrantySubMenuItemViewActivity.this, UploadDataServices.class);
                        ii1.setAction("com.garsatia.action.UPLOAD");
                        startService(ii1);
                    } else {

                        stopService(new Intent(WarrantySubMenuItemViewActivity.this, UploadDataServices.class));
                        Log.e("ServiceInsert ", " running");
                        Intent ii1 = new Intent(WarrantySubMenuItemViewActivity.this, UploadDataServices.class);
                        ii1.setAction("com.garsatia.action.UPLOAD");
                        startService(ii1);

                    }
                }
                // Returning true lets the bar mark the tapped item as selected.
                return true;
            }

        });
    }

    /**
     * Timer work for the sync poll. Timer runs it on its own background thread, so the view
     * changes are handed to the UI thread.
     */
    private class MytimerTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Log.e("run: ", "running");

                    // Only the exact string "false" ends the poll; any other stored value keeps
                    // the bar visible and the timer running. With the flag "true" at the 2000 ms
                    // and 4000 ms runs and "false" at 6000 ms, the bar hides on the third run.
                    if (Methods.getValue("syncing", WarrantySubMenuItemViewActivity.this).equals("false")) {
                        SyncProgressBar.setVisibility(View.GONE);
                        // Clears the selected state of the bar view once the sync has ended.
                        bottomNavigation.setSelected(false);
                        Log.e("run: ", "not running");
                        // Cancelling the timer from inside its own task stops the later runs; a
                        // run already in progress still finishes.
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
     * Wrapping the base context with Calligraphy lets its font settings take effect on the views
     * this activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Routes taps by view id. For the thumbnails the slot number N selects isImageNSet, imageUrlN
     * and key N in the maps; the slot's flag must be true, which means both maps hold key N.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnToolbarBack:

                onBackPressed();
                break;

            case R.id.btnToolbarEdit:

                startActivity(new Intent(WarrantySubMenuItemViewActivity.this, WarrantySubMenuItemActivity.class));
                break;

            case R.id.image1:


                // False while the slot is empty or its download has not finished, so taps on a
                // loading thumbnail are ignored.
                if (isImage1Set) {


                    // imageUrl1 holds "new" for an empty slot, "old" for a document taken from the
                    // local database, or the full server URL; only the URL case is copied into
                    // Constants.FilePath.
                    if (!imageUrl1.equals("new") && !imageUrl1.equalsIgnoreCase("old")) {
                        Constants.FilePath = imageUrl1;
                    }
                    // A name containing ".pdf" opens in an external viewer; any other document is
                    // shown inside the app.
                    if (MaparrayofDocName.get(1).contains(".pdf")) {

                        Uri path = Uri.fromFile(MaparrayofRelated.get(1));
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        intent.setDataAndType(path, "application/pdf");

                        // With no app that handles application/pdf, the exception is swallowed and
                        // the tap has no visible effect.
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {

                        }

                    } else {
                        // The dialog gets the local file and its name from the same map key, so
                        // both must belong to the same document.
                        ImagesDialogFragment dialogFragment = ImagesDialogFragment
                                .newInstance(MaparrayofRelated.get(1), MaparrayofDocName.get(1));
                        if (dialogFragment != null) {
                            dialogFragment.show(getSupportFragmentManager(), ImagesDialogFragment.class.getSimpleName());
                        }
                    }
                }

                break;

            // Same handling as slot 1, reading key 2 of the maps.
            case R.id.image2:

                // Ignored until slot 2 has a saved file.
                if (isImage2Set) {

                    if (!imageUrl2.equals("new") && !imageUrl2.equalsIgnoreCase("old")) {
                        Constants.FilePath = imageUrl2;
                    }
                    if (MaparrayofDocName.get(2).contains(".pdf")) {


                        Uri path = Uri.fromFile(MaparrayofRelated.get(2));
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        intent.setDataAndType(path, "application/pdf");

                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {

                        }
                    } else {
                        ImagesDialogFragment dialogFragment = ImagesDialogFragment.newInstance(
                                MaparrayofRelated.get(2), MaparrayofDocName.get(2));
                        if (dialogFragment != null) {
                            dialogFragment.show(getSupportFragmentManager(), ImagesDialogFragment.class.getSimpleName());
                        }
                    }
                }

                break;

            // Same handling as slot 1, reading key 3 of the maps.
            case R.id.image3:

                if (isImage3Set) {


                    if (!imageUrl3.equals("new") && !imageUrl3.equalsIgnoreCase("old")) {
                        Constants.FilePath = imageUrl3;
                    }

                    if (MaparrayofDocName.get(3).contains(".pdf")) {

                        Uri path = Uri.fromFile(MaparrayofRelated.get(3));
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        intent.setDataAndType(path, "application/pdf");

                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {

                        }
                    } else {
                        ImagesDialogFragment dialogFragment = ImagesDialogFragment.newInstance(
                                MaparrayofRelated.get(3), MaparrayofDocName.get(3));
                        if (dialogFragment != null) {
                            dialogFragment.show(getSupportFragmentManager(), ImagesDialogFragment.class.getSimpleName());
                        }
                    }
                }

                break;
        }
    }

    /**
     * Reloads everything on each return to the front, for example after the edit or add screens
     * close, so changes show without recreating this activity.
     */
    @Override
    protected void onResume() {
        super.onResume();

        bindData();
    }

    /**
     * Both branches pop the screen the same way, whatever Constants.IntentFrom holds.
     */
    @Override
    public void onBackPressed() {
        if (Constants.IntentFrom.equals("Search")) {
            super.onBackPressed();
            finish();
        } else {
            super.onBackPressed();
            finish();
        }

    }

    /**
     * Fills the text fields, then the document slots. With a database row for the product the row
     * wins; without one the Constants fields set by the previous screen are shown and the slots
     * keep their current state.
     */
    private void bindData() {
        /*
          fetch the details from database
         */
        Log.e("product_id_local", "id: " + Constants.Product_id_local);
        // Copies the stored account e-mail into the shared Constants.
        Constants.Email = Methods.getValue("email", WarrantySubMenuItemViewActivity.this);

        // An empty map means no local row for this id and selects the fallback branch.
        HashMap<String, String> product = db.getProduct(Constants.Product_id_local);
        try {
            if (product.size() != 0) {
                tvCategoryValue.setText(product.get("category_name"));// category name
                tvProductNameValue.setText(product.get("product_name"));// Product name
                tvProductBrandValue.setText(product.get("brand_name"));// Brand name
                tvNotesValue.setText(product.get("notes"));// Notes
                // The stored date is shown only after CustomUtils has reformatted it.
                tvPurchaseDateValue.setText(CustomUtils.FormatDateDDMMMYYYY(product.get("purchase_date")));//purchase date
                tvRetailerValue.setText(product.get("purchased_from"));//purchase from
                // Joins the two columns with one space; duration "12" and warranty_month "Months"
                // give "12 Months".
                String DurationWarranty = product.get("duration") + " " + product.get("warranty_month");// warranty duration or period
                tvWarrantyPeriodValue.setText(DurationWarranty);
                // Slots are loaded only for products found in the database.
                getDocumentFromLocal();//get Documents from local storage
            } else {
                // Fallback values come straight from Constants; notes and warranty period have no
                // fallback and keep their previous text.
                tvCategoryValue.setText(Constants.CategoryName);
                tvProductNameValue.setText(Constants.ProductName);
                tvProductBrandValue.setText(Constants.BrandName);
                tvPurchaseDateValue.setText(CustomUtils.FormatDateDDMMMYYYY(Constants.PurchaseDate));
                tvRetailerValue.setText(Constants.PurchasedFrom);
            }
        } catch (Exception e) {
            // An exception from any step above skips the rest of the try block, including loading
            // the slots, but the contract text below is still set.
            e.printStackTrace();
        }
        Log.e("ServiceType", "hi" + Constants.ServiceType);
        // When ServiceType equals the retailer string the contract line names the retailer,
        // otherwise the brand; both come from Constants, not from the database row.
        String name = Constants.ServiceType.equals(getString(R.string.retailer)) ? Constants.PurchasedFrom : Constants.BrandName;
        // An empty PurchaseDate leaves the contract and expiry fields untouched.
        if (!Constants.PurchaseDate.equals("")) {
            // The three parts are joined with no separator added, so any spacing has to be part of
            // the string resources.
            tvWarrantyContractValue.setText(getString(R.string.please_contact) + name + getString(R.string.for_warranty));
            // The expiry date is shown as held in Constants, without the reformatting applied to
            // the purchase date.
            tvExpireDateValue.setText(Constants.ExpiryDate);
        }
    }

    //Get Documents from local storage, falling back to the server
    private void getDocumentFromLocal() {

        // Every load starts from empty slots; the flags, names and visibility are rebuilt from the
        // cursor or the server below.
        isImage1Set = false;
        isImage2Set = false;
        isImage3Set = false;


        // Names go back to "" so an empty slot carries no name from an earlier load.
        fileName1 = "";
        fileName2 = "";
        fileName3 = "";

        // Hidden until a document is known to be available for the slot.
        llImage1.setVisibility(View.INVISIBLE);
        llImage2.setVisibility(View.INVISIBLE);
        llImage3.setVisibility(View.INVISIBLE);
        // Spinners reappear only when a download below starts for that slot.
        progressBarImg1.setVisibility(View.GONE);
        progressBarImg2.setVisibility(View.GONE);
        progressBarImg3.setVisibility(View.GONE);


        // A fresh map drops files from an earlier load. MaparrayofDocName is not replaced, but
        // onClick reads it only behind the flags reset above.
        MaparrayofRelated = new HashMap<>();

        Log.v("Constants.Product_id_local", "id " + Constants.Product_id_local);

        // Rows are the product's documents; column 1 holds the file name and column 6 the document
        // id, both read below by position.
        Cursor nameCursor = db.getDocument(Constants.Product_id_local);


        // No rows means no documents: all three slots are marked "new" and stay hidden.
        if (nameCursor.moveToFirst()) {
            // The extension starts at the last dot, so "warranty.card.jpg" gives ".jpg"; here it
            // only feeds the log line with the _50x50 name.
            String extension = nameCursor.getString(1).substring(nameCursor.getString(1).lastIndexOf("."));
            Log.v("filename1", "1 is" + nameCursor.getString(1) + "  " + nameCursor.getString(1).replace(extension, "_50x50" + extension));
            // The first document's file decides the source: if it is on disk the rows are read
            // from the database and only a later missing file triggers a fetch, otherwise the
            // whole set is fetched from the server.
            if (CustomUtils.getFullImagePath(nameCursor.getString(1)).exists()) {
                status = "local";
                // Repositions on the first row, which the outer check has already read.
                if (nameCursor.moveToFirst()) {
                    Log.v("filename1", nameCursor.getString(1));
                    // Publishes the first document's id in Constants.
                    Constants.DocId1 = nameCursor.getString(6);


                    // The PDF test is case-insensitive, so ".PDF" also gets the PDF icon.
                    if (nameCursor.getString(1).substring(nameCursor.getString(1).lastIndexOf(".")).equalsIgnoreCase(".pdf")) {


                        File outputFile1 = CustomUtils.getFullImagePath(nameCursor.getString(1));

                        // Checked again here although the outer condition tested the same path; a
                        // miss falls back to the server fetch.
                        if (outputFile1.exists()) {
                            image1.setImageResource(R.drawable.ic_pdf);
                            MaparrayofRelated.put(1, outputFile1);
                            llImage1.setVisibility(View.VISIBLE);
                            MaparrayofDocName.put(1, nameCursor.getString(1));
                            isImage1Set = true;
                        } else {
                            // A first PDF missing from disk at this point switches to fetching the
                            // full list from the server.
                            getDocuments();
                        }
                    } else {


                        // The outer check already found this file, so the image is set without
                        // another exists test.
                        File file = CustomUtils.getFullImagePath(nameCursor.getString(1));
                        isImage1Set = true;
                        MaparrayofRelated.put(1, file);
                        MaparrayofDocName.put(1, nameCursor.getString(1));
                        llImage1.setVisibility(View.VISIBLE);
                        // Picasso loads the file off the main thread and scales it to 200 by 200
                        // pixels, cropping to fill, before setting it.
                        Picasso.with(WarrantySubMenuItemViewActivity.this).load(file).resize(200, 200).centerCrop().into(image1);
                    }

                    // "old" marks a slot filled from the database, so onClick leaves
                    // Constants.FilePath alone; slots 2 and 3 stay "new" unless a row is found for
                    // them.
                    imageUrl1 = "old";
                    fileName1 = nameCursor.getString(1);
                    imageUrl2 = "new";
                    imageUrl3 = "new";

                    // The second and third rows, when present, fill slots 2 and 3; any further
                    // rows are ignored.
                    if (nameCursor.moveToNext()) {

                        Log.v("filename2", nameCursor.getString(1));
                        imageUrl2 = "old";
                        fileName2 = nameCursor.getString(1);
                        Constants.DocId2 = nameCursor.getString(6);

                        if (nameCursor.getString(1).substring(nameCursor.getString(1).lastIndexOf(".")).equalsIgnoreCase(".pdf")) {


                            File outputFile2 = CustomUtils.getFullImagePath(nameCursor.getString(1));

                            if (outputFile2.exists()) {
                                image2.setImageResource(R.drawable.ic_pdf);
                                llImage2.setVisibility(View.VISIBLE);
                                MaparrayofRelated.put(2, outputFile2);
                                MaparrayofDocName.put(2, nameCursor.getString(1));
                                isImage2Set = true;
                            } else {
                                // A missing second file triggers a fetch of the whole document
                                // list, which refills all three slots from the server response.
                                getDocuments();
                            }
                        } else {
                            File outputFile2 = CustomUtils.getFullImagePath(nameCursor.getString(1));

                            if (outputFile2.exists()) {
                                isImage2Set = true;
                                MaparrayofRelated.put(2, outputFile2);
                                MaparrayofDocName.put(2, nameCursor.getString(1));
                                llImage2.setVisibility(View.VISIBLE);

                                Picasso.with(WarrantySubMenuItemViewActivity.this).load(outputFile2).resize(200, 200).centerCrop().into(image2);
                            } else {
                                getDocuments();
                            }


                        }
                    }
                    // Same as slot 2 for the third row; if both later files are missing,
                    // getDocuments runs twice.
                    if (nameCursor.moveToNext()) {

                        Log.v("filename3", nameCursor.getString(1));
                        imageUrl3 = "old";
                        fileName3 = nameCursor.getString(1);
                        Constants.DocId3 = nameCursor.getString(6);
                        if (nameCursor.getString(1).substring(nameCursor.getString(1).lastIndexOf(".")).equalsIgnoreCase(".pdf")) {


                            File outputFile3 = CustomUtils.getFullImagePath(nameCursor.getString(1));


                            if (outputFile3.exists()) {
                                image3.setImageResource(R.drawable.ic_pdf);
                                llImage3.setVisibility(View.VISIBLE);
                                MaparrayofRelated.put(3, outputFile3);
                                MaparrayofDocName.put(3, nameCursor.getString(1));
                                isImage3Set = true;
                            } else {
                                getDocuments();
                            }
                        } else {
                            File outputFile3 = CustomUtils.getFullImagePath(nameCursor.getString(1));
                            if (outputFile3.exists()) {
                                isImage3Set = true;
                                MaparrayofRelated.put(3, outputFile3);
                                MaparrayofDocName.put(3, nameCursor.getString(1));
                                llImage3.setVisibility(View.VISIBLE);

                                Picasso.with(WarrantySubMenuItemViewActivity.this).load(outputFile3).resize(200, 200).centerCrop().into(image3);
                            } else {
                                getDocuments();
                            }
                        }
                    }
                }
            } else {
                // status is static, so the source chosen here is shared by every instance of this
                // activity.
                status = "server";
                getDocuments();
            }
        } else {

            imageUrl1 = "new";
            imageUrl2 = "new";
            imageUrl3 = "new";
        }
        // Closed after all reads; the server path works from the JSON response, not from the
        // cursor.
        nameCursor.close();
    }

    //get documents from server
    private void getDocuments() {

        // Without a network only a toast is shown and the slots stay as getDocumentFromLocal left
        // them.
        if (Methods.isNetworkAvailable(WarrantySubMenuItemViewActivity.this)) {

            // Authenticates with the stored credentials before every request.
            String email = Methods.getValue("email", WarrantySubMenuItemViewActivity.this);
            String password = Methods.getValue("password", WarrantySubMenuItemViewActivity.this);
            ChambuRestClient.setAuth(email, password);
            RequestParams params = new RequestParams();

            // The server is queried by Constants.ProductID, while the local database uses
            // Constants.Product_id_local.
            params.put("productId", Constants.ProductID);//to get the Documents and display to the Screen

            // The response arrives later in onSuccess, so the slot fields may be filled well after
            // getDocumentFromLocal has returned.
            ChambuRestClient.get("GetDocument", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    JSONArray jArr;
                    try {
                        // The body must be a JSON array of objects with Id, Type, FilePath and
                        // FileName keys; a malformed body or a missing key stops the loop at that
                        // point and is only logged.
                        jArr = new JSONArray(response);
                        Log.v("jArr.length()", String.valueOf(jArr.length()));
                        for (int i = 0; i < jArr.length(); i++) {
                            JSONObject documentJson = jArr.getJSONObject(i);
                            String documentId = documentJson.getString("Id");
                            String type = documentJson.getString("Type");
                            final String filepath = documentJson.getString("FilePath");
                            // Overwritten per document, so after the loop it holds the last
                            // document's FilePath.
                            Constants.URLWITHID = filepath;
                            // The encoded name is used both in the download URL and as the local
                            // file name: "my bill.pdf" becomes "my%20bill.pdf", fetched from
                            // FilePath + "/my%20bill.pdf" and saved under that name.
                            String encodedfileName = Uri.encode(documentJson.getString("FileName"));
                            Log.v("filename encoding", encodedfileName);
                            String extension = encodedfileName.substring(encodedfileName.lastIndexOf("."));
                            Log.v("extension", extension);
                            // Inserts _50x50 before the extension, so with FilePath P and name
                            // "bill.jpg" the result is "P/bill_50x50.jpg"; like URLWITHID it ends
                            // up describing the last document.
                            Constants.FilePath_50x50 = filepath + "/" + encodedfileName.replace(extension, "_50x50" + extension);

                            // Array index i fills slot i+1; indexes above 2 match no case and are
                            // skipped.
                            switch (i) {
                                case 0:
                                    /*
                                     *   show the document on screen: a pdf icon or the image itself,
                                     *   downloading it from the server when there is no local copy
                                     */
                                    if (extension.equalsIgnoreCase(".pdf")) {


                                        // A PDF already on disk under the encoded name is shown at
                                        // once; otherwise it is downloaded and the slot becomes
                                        // tappable only after the file is written.
                                        File outputFile1 = CustomUtils.getFullImagePath(encodedfileName);

                                        if (outputFile1.exists()) {
                                            image1.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                                            llImage1.setVisibility(View.VISIBLE);
                                            MaparrayofRelated.put(1, outputFile1);
                                            MaparrayofDocName.put(1, encodedfileName);
                                            isImage1Set = true;

                                        } else {
                                            // Slot 1 is passed explicitly; loadPDF1 shows its own
                                            // slot-1 spinner and layout while downloading.
                                            loadPDF1(filepath + "/" + encodedfileName, encodedfileName, 1);
                                        }

                                    } else {
                                        File outputFile1 = CustomUtils.getFullImagePath(encodedfileName);

                                        if (outputFile1.exists()) {
                                            Log.v("Image1", "exist");
                                            isImage1Set = true;
                                            MaparrayofRelated.put(1, outputFile1);
                                            MaparrayofDocName.put(1, encodedfileName);
                                            llImage1.setVisibility(View.VISIBLE);
                                            Picasso.with(WarrantySubMenuItemViewActivity.this).load(outputFile1).resize(200, 200).centerCrop().into(image1);
                                        } else {
                                            Log.v("Image1", "not exit");
                                            // The image is downloaded, decoded and saved before
                                            // the slot is marked set.
                                            loadBitmapFromUrl1(filepath + "/" + encodedfileName, encodedfileName);
                                        }
                                    }
                                    // Set at once to the server URL even while the download is
                                    // running, so a later tap copies it into Constants.FilePath.
                                    imageUrl1 = filepath + "/" + encodedfileName;
                                    Constants.DocId1 = documentId;
                                    // Slots 2 and 3 are reset to "new" here and overwritten by
                                    // cases 1 and 2 when the array has those entries; with a
                                    // one-item array they stay "new".
                                    imageUrl2 = "new";
                                    imageUrl3 = "new";
                                    fileName1 = encodedfileName;
                                    break;

                                // Same as case 0 for slot 2, with the slot-2 download helpers.
                                case 1:
                                    if (extension.equalsIgnoreCase(".pdf")) {


                                        File outputFile2 = CustomUtils.getFullImagePath(encodedfileName);


                                        if (outputFile2.exists()) {
                                            image2.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                                            llImage2.setVisibility(View.VISIBLE);
                                            isImage2Set = true;
                                            MaparrayofRelated.put(2, outputFile2);
                                            MaparrayofDocName.put(2, encodedfileName);

                                        } else {
                                            loadPDF2(filepath + "/" + encodedfileName, encodedfileName, 2);
                                        }
                                    } else {
                                        File outputFile2 = CustomUtils.getFullImagePath(encodedfileName);

                                        if (outputFile2.exists()) {
                                            Log.v("Image2", "exist");
                                            isImage2Set = true;
                                            MaparrayofRelated.put(2, outputFile2);
                                            MaparrayofDocName.put(2, encodedfileName);
                                            llImage2.setVisibility(View.VISIBLE);
                                            Picasso.with(WarrantySubMenuItemViewActivity.this).load(outputFile2).resize(200, 200).centerCrop().into(image2);
                                        } else {
                                            Log.v("Image2", "not exit");
                                            loadBitmapFromUrl2(filepath + "/" + encodedfileName, encodedfileName);
                                        }
                                    }
                                    imageUrl2 = filepath + "/" + encodedfileName;
                                    Constants.DocId2 = documentId;
                                    imageUrl3 = "new";
                                    fileName2 = encodedfileName;
                                    break;

                                // Same as case 0 for slot 3, with the slot-3 download helpers.
                                case 2:

                                    Log.v("product3", "yes");

                                    if (extension.equalsIgnoreCase(".pdf")) {

                                        File outputFile3 = CustomUtils.getFullImagePath(encodedfileName);
                                        if (outputFile3.exists()) {
                                            image3.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                                            isImage3Set = true;
                                            MaparrayofRelated.put(3, outputFile3);
                                            MaparrayofDocName.put(3, encodedfileName);
                                            llImage3.setVisibility(View.VISIBLE);
                                        } else {
                                            loadPDF3(filepath + "/" + encodedfileName, encodedfileName, 3);

                                        }
                                    } else {
                                        Log.v("pdf 3", "else");
                                        File outputFile3 = CustomUtils.getFullImagePath(encodedfileName);

                                        if (outputFile3.exists()) {
                                            Log.v("Image3", "exist");
                                            isImage3Set = true;
                                            MaparrayofRelated.put(3, outputFile3);
                                            MaparrayofDocName.put(3, encodedfileName);
                                            llImage3.setVisibility(View.VISIBLE);
                                            Picasso.with(WarrantySubMenuItemViewActivity.this).load(outputFile3).resize(200, 200).centerCrop().into(image3);
                                        } else {
                                            Log.v("Image3", "not exit");
                                            loadBitmapFromUrl3(filepath + "/" + encodedfileName, encodedfileName);
                                        }

                                    }
                                    imageUrl3 = filepath + "/" + encodedfileName;
                                    Constants.DocId3 = documentId;

                                    fileName3 = encodedfileName;
                                    break;

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    // Only logged; the slots keep the state getDocumentFromLocal gave them, hidden
                    // unless filled locally.
                    Log.d("error", error.toString());
                }
            });
        } else {
            Toast.makeText(getApplicationContext(),getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Downloads a PDF and saves it under fileName. The caller here passes pos 2, matching the
     * slot-2 layout and spinner this method shows and hides.
     */
    private void loadPDF2(final String Urlpath2, final String fileName, final int pos) {


        llImage2.setVisibility(View.VISIBLE);
        progressBarImg2.setVisibility(View.VISIBLE);

        // Removes the thumbnail's background drawable while the spinner shows.
        image2.setBackgroundResource(0);
        Log.e("image1Link- ", Urlpath2);

        // Each download uses its own client, separate from ChambuRestClient and the credentials
        // set on it.
        AsyncHttpClient browserClient = new AsyncHttpClient();

        Log.e("filepath - ", Urlpath2);


        // BinaryHttpResponseHandler accepts only the content types listed in
        // Constants.DocumentTypes; a response of any other type is routed to onFailure.
        browserClient.get(Urlpath2, new BinaryHttpResponseHandler(Constants.DocumentTypes) {

            @Override
            public void onSuccess(byte[] pdf) {


                progressBarImg2.setVisibility(View.GONE);

                //For save in Internal memory
                if (writeResponseBodyToDisk2(pdf, fileName)) {
                    // After a successful write, pos picks which slot's flag and map entries are
                    // set, making the document tappable.
                    if (pos == 1) {
                        isImage1Set = true;
                        MaparrayofRelated.put(1, CustomUtils.getFullImagePath(fileName));
                        MaparrayofDocName.put(1, fileName);
                        image1.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                        llImage1.setVisibility(View.VISIBLE);
                    } else if (pos == 2) {
                        isImage2Set = true;
                        MaparrayofRelated.put(2, CustomUtils.getFullImagePath(fileName));
                        MaparrayofDocName.put(2, fileName);
                        image2.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                        llImage2.setVisibility(View.VISIBLE);
                    } else {
                        isImage3Set = true;
                        MaparrayofRelated.put(3, CustomUtils.getFullImagePath(fileName));
                        MaparrayofDocName.put(3, fileName);
                        image2.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                        llImage2.setVisibility(View.VISIBLE);
                    }
                }
            }

            // A failed download hides the whole slot, so no half-loaded entry stays on screen.
            @Override
            public void onFailure(Throwable error, byte[] pdf) {
                error.printStackTrace();
                llImage2.setVisibility(View.INVISIBLE);
                progressBarImg2.setVisibility(View.GONE);

            }


        });
    }
    // For save Images in internal memory

    private boolean writeResponseBodyToDisk2(final byte[] body, String name) {
        // Writes the downloaded bytes to the local path for name, replacing any file already
        // there, and returns true only when the write and both closes succeed.
        try {
            File localFile = CustomUtils.getFullImagePath(name);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                // The buffer matches the body size: for a 1,024-byte body read returns 1024 and
                // the log reads "1024 of 1024".
                byte[] fileReader = new byte[body.length];

                long fileSize = body.length;
                long fileSizeDownloaded = 0;

                inputStream = new ByteArrayInputStream(body);
                // Opening the stream creates or truncates the target file.
                outputStream = new FileOutputStream(localFile);

                // the buffer holds the whole body, so a single read copies it
                int read = inputStream.read(fileReader);

                outputStream.write(fileReader, 0, read);

                fileSizeDownloaded += read;

                Log.e("file download: ", fileSizeDownloaded + " of " + fileSize);

                // Flushes so every byte reaches the file before true is returned.
                outputStream.flush();

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                // Both streams are closed whether or not the write worked; an IOException from
                // close reaches the outer catch and turns the result into false.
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
     * Slot-1 counterpart of loadPDF2, called from case 0 with pos 1.
     */
    private void loadPDF1(final String Urlpath1, final String fileName, final int pos) {


        llImage1.setVisibility(View.VISIBLE);
        progressBarImg1.setVisibility(View.VISIBLE);

        image1.setBackgroundResource(0);
        Log.e("image1Link- ", Urlpath1);

        AsyncHttpClient browserClient = new AsyncHttpClient();


        Log.e("filepath - ", Urlpath1);


        browserClient.get(Urlpath1, new BinaryHttpResponseHandler(Constants.DocumentTypes) {

            @Override
            public void onSuccess(byte[] pdf) {


                progressBarImg1.setVisibility(View.GONE);

                //For save in Internal memory
                if (writeResponseBodyToDisk1(pdf, fileName)) {
                    if (pos == 1) {
                        isImage1Set = true;
                        MaparrayofRelated.put(1, CustomUtils.getFullImagePath(fileName));
                        MaparrayofDocName.put(1, fileName);
                        image1.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                        llImage1.setVisibility(View.VISIBLE);
                    } else if (pos == 2) {
                        isImage2Set = true;
                        MaparrayofRelated.put(2, CustomUtils.getFullImagePath(fileName));
                        MaparrayofDocName.put(2, fileName);
                        image2.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                        llImage2.setVisibility(View.VISIBLE);
                    } else {
                        isImage3Set = true;
                        MaparrayofRelated.put(3, CustomUtils.getFullImagePath(fileName));
                        MaparrayofDocName.put(3, fileName);
                        image2.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                        llImage2.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, byte[] pdf) {
                error.printStackTrace();
                llImage1.setVisibility(View.INVISIBLE);
                progressBarImg1.setVisibility(View.GONE);

            }


        });
    }
    // For save images in local internal memory

    private boolean writeResponseBodyToDisk1(final byte[] body, String name) {
        // Same write as writeResponseBodyToDisk2, used by loadPDF1.
        try {
            File localFile = CustomUtils.getFullImagePath(name);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[body.length];

                long fileSize = body.length;
                long fileSizeDownloaded = 0;

                inputStream = new ByteArrayInputStream(body);
                outputStream = new FileOutputStream(localFile);

                // the buffer holds the whole body, so a single read copies it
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
     * Slot-3 counterpart of loadPDF2, called from case 2 with pos 3.
     */
    private void loadPDF3(final String Urlpath3, final String fileName, final int pos) {


        llImage3.setVisibility(View.VISIBLE);
        progressBarImg3.setVisibility(View.VISIBLE);

        image3.setBackgroundResource(0);
        Log.e("image1Link- ", Urlpath3);

        AsyncHttpClient browserClient = new AsyncHttpClient();


        Log.e("filepath - ", Urlpath3);


        browserClient.get(Urlpath3, new BinaryHttpResponseHandler(Constants.DocumentTypes) {

            @Override
            public void onSuccess(byte[] pdf) {


                progressBarImg3.setVisibility(View.GONE);

                //For save in Internal memory
                if (writeResponseBodyToDisk3(pdf, fileName)) {
                    if (pos == 1) {
                        isImage1Set = true;
                        MaparrayofRelated.put(1, CustomUtils.getFullImagePath(fileName));
                        MaparrayofDocName.put(1, fileName);
                        image1.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                        llImage1.setVisibility(View.VISIBLE);
                    } else if (pos == 2) {
                        isImage2Set = true;
                        MaparrayofRelated.put(2, CustomUtils.getFullImagePath(fileName));
                        MaparrayofDocName.put(2, fileName);
                        image3.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                        llImage3.setVisibility(View.VISIBLE);
                    } else {
                        isImage3Set = true;
                        MaparrayofRelated.put(3, CustomUtils.getFullImagePath(fileName));
                        MaparrayofDocName.put(3, fileName);
                        image3.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
                        llImage3.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, byte[] pdf) {
                error.printStackTrace();
                llImage3.setVisibility(View.INVISIBLE);
                progressBarImg3.setVisibility(View.GONE);

            }


        });
    }
    // For save images in local internal memory

    private boolean writeResponseBodyToDisk3(final byte[] body, String name) {
        // Same write as writeResponseBodyToDisk2, used by loadPDF3.
        try {
            File localFile = CustomUtils.getFullImagePath(name);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[body.length];

                long fileSize = body.length;
                long fileSizeDownloaded = 0;

                inputStream = new ByteArrayInputStream(body);
                outputStream = new FileOutputStream(localFile);

                // the buffer holds the whole body, so a single read copies it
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
     * Downloads an image for slot 1, shows it once it decodes, and saves it under fileName so
     * later loads find it on disk.
     */
    private void loadBitmapFromUrl1(final String Urlpath1, final String fileName) {
        // The slot becomes visible with its spinner for the length of the download, before any
        // picture exists.
        llImage1.setVisibility(View.VISIBLE);
        progressBarImg1.setVisibility(View.VISIBLE);

        image1.setBackgroundResource(0);
        Log.e("image1Link- ", Urlpath1);

        AsyncHttpClient browserClient = new AsyncHttpClient();


        Log.e("filepath - ", Urlpath1);


        browserClient.get(Urlpath1, new BinaryHttpResponseHandler(Constants.DocumentTypes) {

            @Override
            public void onSuccess(byte[] data) {

                // decodeByteArray returns null for bytes that are not a decodable image.
                Bitmap bitmap1 = BitmapFactory.decodeByteArray(data, 0, data.length);

                // Shown before saving, so the picture appears even if the save below fails; a null
                // bitmap clears the thumbnail.
                image1.setImageBitmap(bitmap1);


                // The save sets the slot flag and maps, so the image becomes tappable only after
                // this call. Bytes that are no image leave the slot hidden, as a failed download.
                if (bitmap1 != null) {
                    saveToLocal1(bitmap1, fileName, 1);
                } else {
                    llImage1.setVisibility(View.INVISIBLE);
                }
                // The spinner hides after either outcome of the decode.
                progressBarImg1.setVisibility(View.GONE);


            }

            // As with the PDFs, a failed request hides the slot and its spinner.
            @Override
            public void onFailure(Throwable error, byte[] data) {
                error.printStackTrace();
                llImage1.setVisibility(View.INVISIBLE);
                progressBarImg1.setVisibility(View.GONE);

            }


        });
    }
    //save image to local internal memory

    protected void saveToLocal1(Bitmap bitmap, String name, int position) {
        // Writes the bitmap as PNG under name and, only after the stream closes without error,
        // sets the flag and map entries for position; a position outside 1 to 3 still writes the
        // file but marks no slot.
        OutputStream fos = null;

        File imageFile12 = CustomUtils.getFullImagePath(name);
        try {
            fos = new FileOutputStream(imageFile12);
            // PNG is lossless and ignores the quality argument; the file keeps the server's name,
            // so a name ending in .jpg holds PNG bytes.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();


            if (position == 1) {
                isImage1Set = true;
                MaparrayofRelated.put(1, imageFile12);
                MaparrayofDocName.put(1, name);
            } else if (position == 2) {
                isImage2Set = true;
                MaparrayofRelated.put(2, imageFile12);
                MaparrayofDocName.put(2, name);
            } else if (position == 3) {
                isImage3Set = true;
                MaparrayofRelated.put(3, imageFile12);
                MaparrayofDocName.put(3, name);
            }

        } catch (IOException e) {
            // On an IOException the slot keeps its displayed bitmap but stays untappable, since
            // its flag was not set.
            e.printStackTrace();
        }
    }

    /**
     * Slot-2 version of loadBitmapFromUrl1, saving through saveToLocal2 with position 2.
     */
    private void loadBitmapFromUrl2(final String Urlpath2, final String fileName) {
        llImage2.setVisibility(View.VISIBLE);
        progressBarImg2.setVisibility(View.VISIBLE);

        image2.setBackgroundResource(0);
        Log.e("image2Link- ", Urlpath2);

        AsyncHttpClient browserClient = new AsyncHttpClient();

        browserClient.get(Urlpath2, new BinaryHttpResponseHandler(Constants.DocumentTypes) {

            @Override
            public void onSuccess(byte[] data) {

                Bitmap bitmap2 = BitmapFactory.decodeByteArray(data, 0, data.length);

                image2.setImageBitmap(bitmap2);


                if (bitmap2 != null) {
                    saveToLocal2(bitmap2, fileName, 2);
                } else {
                    llImage2.setVisibility(View.INVISIBLE);
                }
                progressBarImg2.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Throwable error, byte[] data) {
                error.printStackTrace();
                llImage2.setVisibility(View.INVISIBLE);
                progressBarImg2.setVisibility(View.GONE);

            }


        });
    }
    //save image to local internal memory

    protected void saveToLocal2(Bitmap finalBitmap, String name, int position) {
        // Same save as saveToLocal1, called for slot 2.
        OutputStream fos = null;

        File imageFile2 = CustomUtils.getFullImagePath(name);
        try {
            fos = new FileOutputStream(imageFile2);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();

            if (position == 1) {
                isImage1Set = true;
                MaparrayofRelated.put(1, imageFile2);
                MaparrayofDocName.put(1, name);
            } else if (position == 2) {
                isImage2Set = true;
                MaparrayofRelated.put(2, imageFile2);
                MaparrayofDocName.put(2, name);
            } else if (position == 3) {
                isImage3Set = true;
                MaparrayofRelated.put(3, imageFile2);
                MaparrayofDocName.put(3, name);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Slot-3 version of loadBitmapFromUrl1, saving through saveToLocal3 with position 3.
     */
    private void loadBitmapFromUrl3(final String Urlpath3, final String fileName) {
        llImage3.setVisibility(View.VISIBLE);
        progressBarImg3.setVisibility(View.VISIBLE);

        image3.setBackgroundResource(0);
        Log.e("image3Link- ", Urlpath3);

        AsyncHttpClient browserClient = new AsyncHttpClient();

        browserClient.get(Urlpath3, new BinaryHttpResponseHandler(Constants.DocumentTypes) {

            @Override
            public void onSuccess(byte[] data) {

                Bitmap bitmap3 = BitmapFactory.decodeByteArray(data, 0, data.length);
                image3.setImageBitmap(bitmap3);

                if (bitmap3 != null) {
                    saveToLocal3(bitmap3, fileName, 3);
                } else {
                    llImage3.setVisibility(View.INVISIBLE);
                }
                progressBarImg3.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Throwable error, byte[] data) {
                error.printStackTrace();
                llImage3.setVisibility(View.INVISIBLE);
                progressBarImg3.setVisibility(View.GONE);

            }


        });
    }
    //save image to local internal memory

    protected void saveToLocal3(Bitmap finalBitmap, String name, int position) {
        // Same save as saveToLocal1, called for slot 3.
        OutputStream fos = null;

        File imageFile3 = CustomUtils.getFullImagePath(name);
        try {
            fos = new FileOutputStream(imageFile3);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();

            if (position == 1) {
                isImage1Set = true;
                MaparrayofRelated.put(1, imageFile3);
                MaparrayofDocName.put(1, name);
            } else if (position == 2) {
                isImage2Set = true;
                MaparrayofRelated.put(2, imageFile3);
                MaparrayofDocName.put(2, name);
            } else if (position == 3) {
                isImage3Set = true;
                MaparrayofRelated.put(3, imageFile3);
                MaparrayofDocName.put(3, name);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    //Check for background
    @Override
    protected void onStart() {
        super.onStart();
        // Stores "false" under isBackGround in the session while this screen is in front; onPause
        // sets it back to "true".
        Methods.setSession("isBackGround", "false", this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marked as background on every pause, including when another screen of the app opens on
        // top.
        Methods.setSession("isBackGround", "true", this);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Reads isBackGround, which onPause has just set to "true".
        Methods.getValue("isBackGround", this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The sync watcher must not go on touching the views of a finished screen.
        if (timer != null) {
            timer.cancel();
        }
    }

    //Declaration of Global Variable

    private static String status = "";

    /**
     * Start as "1"; getDocumentFromLocal and getDocuments replace them with "new", "old" or a
     * server URL, and onClick reads them only after a slot's flag is set.
     */
    private String imageUrl1 = "1", imageUrl2 = "1", imageUrl3 = "1";
    byte[] photobytearray = null;
    ArrayList<File> arrayofRelated = new ArrayList<>();

    ArrayList<Uri> arrayofRelatedUri = new ArrayList<>();

    /**
     * Keys 1 to 3 are slot numbers: MaparrayofRelated holds the local file and MaparrayofDocName
     * the file name, which decides PDF or image in onClick.
     */
    HashMap<Integer, File> MaparrayofRelated = new HashMap<>();
    HashMap<Integer, String> MaparrayofDocName = new HashMap<>();
    HashMap<Integer, Uri> MaparrayofRelatedUri = new HashMap<>();

    int ImageNumber = 1;


    /**
     * Name of each slot's document as last loaded, "" while the slot is empty.
     */
    String fileName1, fileName2, fileName3;
    String LfileName1, LfileName2, LfileName3;

    /**
     * True once slot N has a file on disk and both map entries; reset at the start of each
     * getDocumentFromLocal.
     */
    boolean isImage1Set = false,
            isImage2Set = false, isImage3Set = false;

    /**
     * Handler-style version of the sync poll: reads the syncing flag on whatever thread runs it
     * and, once it reads "false", hides the sync bar on the UI thread and removes its own pending
     * posts from handler.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {

            Log.e("run: ", "running");

            // As in MytimerTask, only the exact string "false" counts as finished.
            if (Methods.getValue("syncing", WarrantySubMenuItemViewActivity.this).equals("false")) {

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        SyncProgressBar.setVisibility(View.GONE);

                        Log.e("run: ", "not running");
                        // Removes any further posts of this runnable, ending the poll.
                        handler.removeCallbacks(runnable);

                    }
                });
            }
        }

    };
}
