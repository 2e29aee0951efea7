package com.garsatia.warranty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garsatia.R;
import com.garsatia.add_warranty.AddWarrantyActivity;
import com.garsatia.async_client.ChambuRestClient;
import com.garsatia.qrcode.QRCodeBarCodeActivity;
import com.garsatia.search_warranty.SearchWarrantyActivity;
import com.garsatia.settings.SettingsActivity;
import com.garsatia.utils.Constants;
import com.garsatia.utils.CustomUtils;
import com.garsatia.utils.DatabaseHandler;
import com.garsatia.utils.Methods;
import com.garsatia.utils.UploadDataServices;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DateFormat;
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

public class WarrantyActivity extends AppCompatActivity implements View.OnClickListener, CategoriesAdapter.OnItemClickListener {

    private static String sGreen = "", sOrange = "", sRed = "";
    /**
     * Tallies for the green, orange and red tiles. They are static because the static
     * getExpiryCount increments them, so getCountFromLocal zeroes all three before each pass;
     * otherwise counts from earlier passes would add up.
     */
    private static int iGreen, iOrange, iRed;
    /**
     * Products still waiting for upload, opened by syncLocaltoServer. syncLocal moves it one row
     * per call, so its position is the progress of the upload chain across the asynchronous
     * callbacks of addProduct and addDocuments.
     */
    private static Cursor cursor;
    @BindView(R.id.btnToolbarSearch)
    ImageView btnToolbarSearch;
    @BindView(R.id.btnToolbarSettings)
    ImageView btnToolbarSettings;
    @BindView(R.id.tvToolbarTitle)
    TextView tvToolbarTitle;
    @BindView(R.id.RvCategories)
    RecyclerView RvCategories;
    @BindView(R.id.SyncProgressBar)
    ProgressBar SyncProgressBar;
    /**
     * Backing list of categoryAdapter. Each bindCategory call replaces it with a new list together
     * with a new adapter instead of clearing it.
     */
    ArrayList<CategoryBean> arrCategory = new ArrayList<>();
    DatabaseHandler db;
    CategoriesAdapter categoryAdapter;
    byte[] ba;
    Bitmap bitmap;
    @BindView(R.id.bottomNavigation)
    AHBottomNavigation bottomNavigation;

    /**
     * Font from CustomUtils, set on the three tally texts in onCreate.
     */
    private Typeface FontType;
    @BindView(R.id.tvGreenCount)
    TextView tvGreenCount;
    @BindView(R.id.tvRedCount)
    TextView tvRedCount;
    @BindView(R.id.tvOrangeCount)
    TextView tvOrangeCount;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.llGreen)
    LinearLayout llGreen;
    @BindView(R.id.llYellow)
    LinearLayout llYellow;
    @BindView(R.id.llRed)
    LinearLayout llRed;
    private Handler handler;
    private MytimerTask timerTask;
    /**
     * Replaced by each StartSyncingDatabase call. It is cancelled when MytimerTask sees "syncing"
     * read "false", and in onDestroy.
     */
    private Timer timer;
    private boolean doubleBackToExitPressedOnce = false;
    // To cancel a Timer call myTimer.cancel()
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Log.e("run: ", "running");
            // Only the exact text "false" hides SyncProgressBar. The view change is wrapped in
            // runOnUiThread, so this body does not itself need to run on the UI thread.
            if (Methods.getValue("syncing", WarrantyActivity.this).equals("false")) {
                runOnUiThread(new Runnable() {
                    public void run() {  //this is the Main/UI thread
                        SyncProgressBar.setVisibility(View.GONE);
                        Log.e("run: ", "not running");
                        // Drops any pending post of this runnable from handler, so the check stops
                        // once the flag reads false.
                        handler.removeCallbacks(runnable); //remove callback when done
                    }
                });
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font settings to views inflated by
        // this activity. attachBaseContext runs before onCreate, so the wrapped context is in
        // place before setContentView.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Inflates the layout, binds the views, applies fonts and listeners and builds the bottom bar.
     * It then starts a sync only when a network is present and the "syncing" value reads "false".
     * The tallies and categories are filled later by onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warranty);
        // ButterKnife looks up each @BindView id in the layout just set, so it has to follow
        // setContentView. Every view field is unusable before this call.
        ButterKnife.bind(this);

        Methods.freeMemory();

        FontType = CustomUtils.getFontTypeForAll(this);
        tvToolbarTitle.setTypeface(CustomUtils.getFontTypeForTitle(this));
        // db has to exist before onResume, which queries it through getCountFromLocal and
        // bindCategory.
        db = new DatabaseHandler(this);

        tvGreenCount.setTypeface(FontType);
        tvOrangeCount.setTypeface(FontType);
        tvRedCount.setTypeface(FontType);
        btnToolbarSearch.setOnClickListener(this);
        btnToolbarSettings.setOnClickListener(this);

        // The three tiles open the search screen filtered by status; onClick maps each one to its
        // "color" extra.
        llGreen.setOnClickListener(this);
        llYellow.setOnClickListener(this);
        llRed.setOnClickListener(this);


        BottomNavigationMenuSetup();

        if (Methods.isNetworkAvailable(this)) {
            // A sync already flagged as running is not started again here, so returning to this
            // screen during an upload does not restart the service.
            if (Methods.getValue("syncing", WarrantyActivity.this).equals("false")) {
                StartSyncingDatabase();
            }
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }

        // Window transitions exist from API 21, the level that setupWindowAnimations is annotated
        // with.
        if (Build.VERSION.SDK_INT >= 21)
            setupWindowAnimations();
    }

    /**
     * Builds the five-tab bar. Tab positions follow the order of the addItem calls, so the
     * branches in onTabSelected (0 QR scanner, 1 share, 2 add warranty, 3 search all, 4 sync)
     * depend on that order. All titles use the same string and are hidden, so the tabs are told
     * apart by icon alone.
     */
    private void BottomNavigationMenuSetup() {
        // Create items
        AHBottomNavigationItem item1 = new AHBottomNavigationItem(R.string.app_name, R.drawable.ic_home, R.color.colorPrimary);
        AHBottomNavigationItem item2 = new AHBottomNavigationItem(R.string.app_name, R.drawable.ic_share, R.color.colorPrimary);
        AHBottomNavigationItem item3 = new AHBottomNavigationItem(R.string.app_name, R.drawable.plus, R.color.colorPrimary);
        AHBottomNavigationItem item4 = new AHBottomNavigationItem(R.string.app_name, R.drawable.ic_list, R.color.colorPrimary);
        AHBottomNavigationItem item5 = new AHBottomNavigationItem(R.string.app_name, R.drawable.ic_sync, R.color.colorPrimary);


        // Add items
        bottomNavigation.addItem(item1);
        bottomNavigation.addItem(item2);
        bottomNavigation.addItem(item3);
        bottomNavigation.addItem(item4);
        bottomNavigation.addItem(item5);


        // Set background color
        bottomNavigation.setDefaultBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite));

        // Change colors
        bottomNavigation.setAccentColor(ContextCompat.getColor(this, R.color.colorBotNaviAccent));
        bottomNavigation.setInactiveColor(ContextCompat.getColor(this, R.color.colorBotNaviInActive));


        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_HIDE);
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                // wasSelected is not checked, so tapping the current tab repeats its action;
                // pressing tab 4 twice restarts the sync twice.
                if (position == 0) {
                    Intent i = new Intent(WarrantyActivity.this, QRCodeBarCodeActivity.class);
                    startActivity(i);
                    // finish removes this screen, so leaving the QR screen does not come back
                    // here. The other tabs keep it on the back stack.
                    finish();
                } else if (position == 1) {
                    CustomUtils.ShareContent(WarrantyActivity.this);
                } else if (position == 2) {
                    Intent i2 = new Intent(getApplicationContext(), AddWarrantyActivity.class);
                    startActivity(i2);
                } else if (position == 3) {
                    Intent i3 = new Intent(getApplicationContext(), SearchWarrantyActivity.class);
                    // CategoryName "all" is the same extra that the toolbar search button sends.
                    i3.putExtra("CategoryName", "all");
                    startActivity(i3);
                } else if (position == 4) {
                    // Unlike onCreate, this tap starts a sync without checking the network or the
                    // "syncing" value. StartSyncingDatabase restarts an upload service that is
                    // already running.
                    StartSyncingDatabase();
                }
                // Returning true lets the bar mark the tapped tab as selected.
                return true;
            }
        });
    }

    /**
     * Shows SyncProgressBar, starts a fresh MytimerTask to watch for the end of the sync, and
     * starts UploadDataServices with the UPLOAD action. MytimerTask hides the bar once the
     * "syncing" session value reads "false".
     */
    private void StartSyncingDatabase() {
        SyncProgressBar.setVisibility(View.VISIBLE);
        // Cancelling the previous timer ends its polling, so only one task refreshes the list and
        // tallies at a time.
        if (timer != null) {
            timer.cancel();
        }
        //re-schedule the timer here
        //otherwise, IllegalStateException of
        //"TimerTask is scheduled already"
        //will be thrown
        timer = new Timer();
        timerTask = new MytimerTask();
        // The first check comes after 2000 ms, then one every 10000 ms: at 2 s, 12 s, 22 s and so
        // on after the tap, until the task cancels the timer.
        timer.schedule(timerTask, 2000, 10000);

        // Both branches end with startService on the same UPLOAD intent. When the service is
        // already running, a stop request is sent before the start request.
        if (!CustomUtils.isMyServiceRunning(UploadDataServices.class, WarrantyActivity.this)) {
            Log.e("ServiceInsert ", "not running");
            Intent i1 = new Intent(WarrantyActivity.this, UploadDataServices.class);
            i1.setAction("com.garsatia.action.UPLOAD");
            startService(i1);
        } else {
            stopService(new Intent(WarrantyActivity.this, UploadDataServices.class));
            Log.e("ServiceInsert ", " running");
            Intent i2 = new Intent(WarrantyActivity.this, UploadDataServices.class);
            i2.setAction("com.garsatia.action.UPLOAD");
            startService(i2);
        }
    }

    /**
     * Rebuilds the category list: each category row in the database becomes an entry holding the
     * number of rows getProductByCategoryName returns for it. With no category rows it asks
     * GetCategories when online and stores any missing names. When offline, or when that request
     * fails, it writes the default categories and runs again.
     */
    private void bindCategory() {
        // A new list and adapter on each call keep entries from doubling. onResume and MytimerTask
        // both call this, and appending to the old list would show each category twice after the
        // second call.
        arrCategory = new ArrayList<>();
        categoryAdapter = new CategoriesAdapter(this, arrCategory);
        RvCategories.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(this);

        Cursor cCate = db.getCategories();
        if (cCate.moveToFirst()) {
            do {
                Cursor c = db.getProductByCategoryName(cCate.getString(cCate.getColumnIndex("cate_name")));
                Log.e("CategoryCount - ", cCate.getString(cCate.getColumnIndex("cate_name")) + " - " + c.getCount());
                // Rows with an empty name are left out of the list, though their product count is
                // still queried and the cursor closed.
                if (!cCate.getString(cCate.getColumnIndex("cate_name")).equals("")) {
                    arrCategory.add(new CategoryBean(cCate.getString(cCate.getColumnIndex("cate_name")), c.getCount()));
                }
                c.close();
            } while (cCate.moveToNext());
            // One notify after the loop redraws the whole list at once.
            categoryAdapter.notifyDataSetChanged();
        } else {
            if (Methods.isNetworkAvailable(this)) {
                // Credentials come from the stored email and password session values and are set
                // on the shared client before each request.
                ChambuRestClient.setAuth(Methods.getValue("email", WarrantyActivity.this), Methods.getValue("password", WarrantyActivity.this));
                ChambuRestClient.get("GetCategories", null, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        Log.v("GetCategories - ", response);
                        try {
                            // The response is read as a JSON array of category names. A
                            // two-element array yields two entries, each with the local product
                            // count for that name.
                            JSONArray jsonCategories = new JSONArray(response);
                            for (int i = 0; i < jsonCategories.length(); i++) {
                                Cursor c = db.getProductByCategoryName(jsonCategories.getString(i));
                                arrCategory.add(new CategoryBean(jsonCategories.getString(i), c.getCount()));
                                c.close();
                                // Storing the names that are missing lets the next call find them
                                // in the database and skip the request. Names already present are
                                // not inserted twice.
                                if (!db.isCategoryExist(jsonCategories.getString(i)))
                                    db.insertNewCategory(jsonCategories.getString(i));
                            }

                            categoryAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            // A malformed response leaves any entries already appended in
                            // arrCategory without a redraw.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        Log.d("error", error.toString());
                        Toast.makeText(getApplicationContext(), getString(R.string.connection_timeout), Toast.LENGTH_LONG).show();
                        // as offline, the defaults are bound, so no further request is started
                        db.insertDefaultCategory(WarrantyActivity.this);
                        bindCategory();
                    }
                });
            } else {
                db.insertDefaultCategory(this);
                // This call reads the rows that insertDefaultCategory just wrote, and it ends in
                // the database branch as long as that call added at least one category.
                bindCategory();
            }
        }
        // The request callbacks do not read cCate, so it can be closed before they run.
        cCate.close();
    }

    /**
     * Sets the slide transition from resources as the window's exit transition, used when this
     * activity starts another one with activity transitions.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setupWindowAnimations() {
        Transition slide = TransitionInflater.from(this).inflateTransition(R.transition.activity_slide);
        getWindow().setExitTransition(slide);
    }

    /** SYNC LOCAL TO SERVER START**/
    public void syncLocaltoServer() {
        // Starts the upload chain. With a pending product, its fields and its first pending
        // document go into Constants and addProduct sends them. With no pending product, each
        // pending document is sent through addDocuments with the server id of its product.
        // syncServerToLocal calls this after its download, so uploads follow the merge.
        Methods.setSession("isBackGround", "false", WarrantyActivity.this);
        // Kept in the static field so that syncLocal can continue from this row after each upload
        // response.
        cursor = db.getProductByCategoryName("notuploaded");

        if (cursor.moveToFirst()) {
            // The Constants fields carry this product to addProduct, which reads them instead of
            // taking parameters. syncLocal fills the same fields for later rows.
            Constants.ProductName = cursor.getString(cursor.getColumnIndex("product_name"));
            Constants.Notes = cursor.getString(cursor.getColumnIndex("notes"));
            Constants.CategoryName = cursor.getString(cursor.getColumnIndex("category_name"));
            Constants.BrandName = cursor.getString(cursor.getColumnIndex("brand_name"));
            Constants.PurchasedFrom = cursor.getString(cursor.getColumnIndex("purchased_from"));
            Constants.PurchaseDate = cursor.getString(cursor.getColumnIndex("purchase_date"));
            Constants.ExpiryDate = cursor.getString(cursor.getColumnIndex("expiry_date"));
            Constants.ServiceType = cursor.getString(cursor.getColumnIndex("service_type"));
            Constants.Duration = cursor.getString(cursor.getColumnIndex("duration"));
            Constants.WarrantyMonth = cursor.getString(cursor.getColumnIndex("warranty_month"));
            Constants.Updated = cursor.getString(cursor.getColumnIndex("updated"));
            Constants.ProdType = cursor.getString(cursor.getColumnIndex("prod_type"));
            Constants.ProdAmount = cursor.getString(cursor.getColumnIndex("prod_amount"));
            Constants.CProdCurrencyCode = cursor.getString(cursor.getColumnIndex("prod_currency_code"));
            Constants.Product_id_local = cursor.getString(cursor.getColumnIndex("prod_id"));

            // Column positions used for document rows here and below: 0 is the local document id,
            // 1 the file name and 2 the document type. The unfiltered query in the else branch
            // also supplies the local product id at 5.
            Cursor doc_name_cursor = db.getDocumentNotUploaded(Constants.Product_id_local);
            Log.v("first doc name", "out side ");
            // With no pending document, FileName, DocumentType and New_Doc_ID keep the values of
            // the last product that had one.
            if (doc_name_cursor.moveToFirst()) {
                Log.v("first doc name", "in doc name is " + doc_name_cursor.getString(1));
                Constants.FileName = doc_name_cursor.getString(1);
                Constants.DocumentType = doc_name_cursor.getString(2);
                Constants.New_Doc_ID = doc_name_cursor.getString(0);
            }
            addProduct();

        } else {
            // No product is pending, so only leftover documents remain, and each one is matched to
            // its product's server id.
            Cursor c = db.getDocumentsNotUploaded();

            if (c.moveToFirst()) {
                Log.v("document", "not uploaded");
                do {
                    String fileName = c.getString(1);
                    String docType = c.getString(2);
                    String newDocID = c.getString(0);
                    String prodIDLocal = c.getString(5);
                    String serverProdID = db.getServerProductId(prodIDLocal);
                    // ".pdf" anywhere in the name marks a PDF, and the test is case-sensitive:
                    // "bill.pdf" gives "1", while "scan.jpg" and "BILL.PDF" give "0".
                    String isPdf = (fileName.contains(".pdf") ? "1" : "0");
                    addDocuments(fileName, docType, serverProdID, newDocID, isPdf);
                } while (c.moveToNext());
                // The flag is written "false" right after the requests are queued, and each
                // addDocuments response writes it again when it arrives.
                Methods.setSession("syncing", "false", WarrantyActivity.this);
            }else {
                Methods.setSession("syncing", "false", WarrantyActivity.this);
            }
        }
        // This is the progressBar that syncServerToLocal shows. It is hidden as soon as the upload
        // requests are queued, not when they finish.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Posts the product held in Constants to AddProduct, together with the image or PDF named by
     * Constants.FileName. A "true" reply stores the server ids, then either uploads the product's
     * other pending documents or moves on through syncLocal. An "imageNotUploaded" reply stores
     * the product id and stops the chain. Offline, the flag is cleared and nothing is sent.
     */
    private void addProduct() {
        if (Methods.isNetworkAvailable(this)) {
            Methods.setSession("syncing", "true", WarrantyActivity.this);
            String encodedImage = null;
            String fileWithoutExtension;
            // A PDF is sent as Base64 of its raw bytes; any other file is decoded to a bitmap and
            // sent through bitmapToBase64. Constants.IsPDF records which path was taken.
            if (Constants.FileName.contains(".pdf")) {
                Constants.IsPDF = "1";
                encodedImage = CustomUtils.encodeFileToBase64Binary(CustomUtils.getFullImagePath(Constants.FileName));
                File fullImagePath = CustomUtils.getFullImagePath(Constants.FileName);
                // The name must contain a dot: "receipt.v2.jpg" becomes "receipt.v2", while a name
                // without a dot gives lastIndexOf -1 and substring throws.
                fileWithoutExtension = fullImagePath.getName().substring(0, fullImagePath.getName().lastIndexOf("."));
            } else {
                Constants.IsPDF = "0";
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeFile(CustomUtils.getFullImagePath(Constants.FileName).getPath(), options);
                fileWithoutExtension = Constants.FileName.substring(0, Constants.FileName.lastIndexOf("."));
                encodedImage = CustomUtils.bitmapToBase64(bitmap);
            }

            ChambuRestClient.setAuth(Methods.getValue("email", WarrantyActivity.this), Methods.getValue("password", WarrantyActivity.this));
            RequestParams rp = new RequestParams();
            if (Constants.DocumentType == null) {
                Constants.DocumentType = "";
            }
            Log.e("ProdIDLocal-  ", Constants.Product_id_local);
            Log.e("ProdImage1fileWithoutExtension", fileWithoutExtension);
            rp.put("Image50x50", encodedImage);
            rp.put("FileName", fileWithoutExtension);
            rp.put("DocumentType", Constants.DocumentType);
            rp.put("ProductName", Constants.ProductName);
            rp.put("Notes", Constants.Notes);
            rp.put("CategoryName", Constants.CategoryName);
            rp.put("BrandName", Constants.BrandName);
            rp.put("PurchaseFrom", Constants.PurchasedFrom);
            rp.put("PurchaseDate", Constants.PurchaseDate);
            rp.put("ExpiryDate", Constants.ExpiryDate);
            rp.put("ServiceType", Constants.ServiceType);
            rp.put("Updated", Constants.Updated);
            rp.put("Duration", Constants.Duration);
            rp.put("Type", Constants.ProdType);
            rp.put("Amount", Constants.ProdAmount);
            rp.put("CurrencyCode", Constants.CProdCurrencyCode);
            rp.put("WarrantyMonth", Constants.WarrantyMonth);
            rp.put("IsPdf", Constants.IsPDF);
            Methods.setSession("syncing", "true", WarrantyActivity.this);
            ChambuRestClient.post("AddProduct", rp, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    Log.v("response", response);
                    // With the quotes removed, the reply has the form status-productId-documentId,
                    // so "true-42-7" splits into "true", "42" and "7". string[1] is read before
                    // the status is checked, so every reply needs at least one "-". The "true"
                    // branch also reads string[2].
                    response = response.replace("\"", "");
                    String[] string = response.split("-");
                    Constants.ProductID = string[1].toString();
                    if (string[0].toString().equals("true")) {
                        Log.e("ProdIDLocal-  ", Constants.Product_id_local);
                        Log.e("ProdIDServer-  ", Constants.ProductID);
                        Log.e("NewDocID-  ", Constants.New_Doc_ID);
                        Log.e("ProdIDServer-  ", string[2].toString());
                        // Stores the server ids on the local product and on the document sent with
                        // it, before the remaining pending documents are queried.
                        db.UpdateProduct_Id(Constants.Product_id_local, Constants.ProductID);
                        db.UpdateDocument_Id(Constants.New_Doc_ID, string[2].toString());
                        Methods.setSession("syncing", "false", WarrantyActivity.this);
                        // Each remaining document goes up with the server product id. Their
                        // success responses call syncLocal, which moves on to the next product.
                        Cursor c = db.getDocumentNotUploaded(Constants.Product_id_local);
                        // looping through all rows and adding to list
                        if (c.moveToFirst()) {
                            do {
                                String fileName = c.getString(1);
                                String docType = c.getString(2);
                                String newDocID = c.getString(0);
                                String isPdf = (fileName.contains(".pdf") ? "1" : "0");
                                addDocuments(fileName, docType, Constants.ProductID, newDocID, isPdf);
                            } while (c.moveToNext());
                        } else {
                            // With nothing left for this product, the chain moves to the next
                            // pending product.
                            syncLocal(cursor);
                        }
                        Methods.setSession("isBackGround", "true", WarrantyActivity.this);
                    } else if (string[0].toString().equals("imageNotUploaded")) {
                        db.UpdateProduct_Id(Constants.Product_id_local, Constants.ProductID);
                        // The toast shows the raw status text.
                        Toast.makeText(getApplicationContext(), string[0].toString(), Toast.LENGTH_LONG).show();
                        Methods.setSession("syncing", "false", WarrantyActivity.this);
                    }

                }

                @Override
                public void onFailure(Throwable error) {
                    // On failure the chain stops, and no further product is tried until a new sync
                    // starts.
                    Methods.setSession("syncing", "false", WarrantyActivity.this);
                    Log.d("error", error.toString());
                }
            });

        } else {
            Methods.setSession("syncing", "false", WarrantyActivity.this);
            Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uploads one stored document for a product that already has a server id, posting it to
     * AddDocument. It reads the file from the .CHAMBU folder in external storage; if the file is
     * missing, nothing is sent and "syncing" stays "true" as just written. A reply other than "0"
     * is the server document id, stored on the local row before syncLocal moves the shared product
     * cursor, so each successful document response moves it one row.
     */
    @SuppressLint("SimpleDateFormat")
    private void addDocuments(final String fileName, final String docType, final String productID, final String newDocId, final String isPdf) {
        Methods.setSession("isBackGround", "false", WarrantyActivity.this);
        Methods.setSession("syncing", "true", WarrantyActivity.this);
        File file = new File(Environment.getExternalStorageDirectory() + "/.CHAMBU", fileName);
        if (file.exists()) {
            long fileSizeInBytes = file.length();
            // Integer division: 1536 bytes is 1 KB and 1023 bytes is 0. The value is used only in
            // the log.
            long fileSizeInKB = fileSizeInBytes / 1024;
            int size = Integer.parseInt(String.valueOf(fileSizeInKB));
            Log.e("filesize", " - " + size);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            String encodedImage = null;
            String fileWithoutExtension;
            // Here the file type is chosen from fileName, while the IsPdf field sent below comes
            // from the caller. Both callers derive it with the same ".pdf" test.
            if (fileName.contains(".pdf")) {
                Constants.IsPDF = "1";
                encodedImage = CustomUtils.encodeFileToBase64Binary(CustomUtils.getFullImagePath(fileName));
                File fullImagePath = CustomUtils.getFullImagePath(fileName);
                fileWithoutExtension = fullImagePath.getName().substring(0, fullImagePath.getName().lastIndexOf("."));
            } else {
                Constants.IsPDF = "0";
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeFile(CustomUtils.getFullImagePath(fileName).getPath(), options);
                fileWithoutExtension = fileName.substring(0, fileName.lastIndexOf("."));
                encodedImage = CustomUtils.bitmapToBase64(bitmap);
            }

            // The Updated field is the device's current time as day-month-year and 24-hour time,
            // not the time stored with the document.
            String updatedTemp = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());

            ChambuRestClient.setAuth(Methods.getValue("email", WarrantyActivity.this), Methods.getValue("password", WarrantyActivity.this));
            RequestParams rp = new RequestParams();
            rp.put("ImageData", encodedImage);
            rp.put("FileName", fileWithoutExtension);
            rp.put("ProductId", productID);
            rp.put("Type", docType);
            rp.put("Updated", updatedTemp);
            rp.put("IsPdf", isPdf);
            ChambuRestClient.post("AddDocument", rp, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String response) {
                    Log.v("AddDocumentRes-", response);
                    // With the quotes removed, "0" means the server did not store the document.
                    // Any other text, such as "15", is taken as its id.
                    response = response.replace("\"", "");
                    String serverDocID = response.toString();
                    if (!serverDocID.equals("0")) {
                        Log.v("AddDocResLocalDbDocID-", serverDocID);
                        db.UpdateDocument_Id(newDocId, serverDocID);
                        // continue with the next product that is not uploaded
                        syncLocal(cursor);
                    } else {
                        // On a "0" reply the chain stops here, since syncLocal is not called.
                        Toast.makeText(WarrantyActivity.this.getApplicationContext(), getString(R.string.error_in_product_saving), Toast.LENGTH_LONG).show();
                    }
                    // Both values are written after every successful HTTP response, whatever the
                    // reply.
                    Methods.setSession("isBackGround", "true", WarrantyActivity.this);
                    Methods.setSession("syncing", "false", WarrantyActivity.this);
                }

                @Override
                public void onFailure(Throwable error) {
                    Log.d("error", error.toString());
                    Methods.setSession("syncing", "false", WarrantyActivity.this);
                }
            });

        }
    }

    /**
     * Moves the shared product cursor one row. A next row is copied into Constants as in
     * syncLocaltoServer and sent by addProduct. Past the last row, "syncing" is set to "false" and
     * CustomUtils.showNotification is called, which ends the chain. The argument has to be the
     * cursor that syncLocaltoServer opened, since its position is what marks progress.
     */
    private void syncLocal(Cursor cursor) {
        if (cursor.moveToNext()) {
            Constants.ProductName = cursor.getString(cursor.getColumnIndex("product_name"));
            Constants.Notes = cursor.getString(cursor.getColumnIndex("notes"));
            Constants.CategoryName = cursor.getString(cursor.getColumnIndex("category_name"));
            Constants.BrandName = cursor.getString(cursor.getColumnIndex("brand_name"));
            Constants.PurchasedFrom = cursor.getString(cursor.getColumnIndex("purchased_from"));
            Constants.PurchaseDate = cursor.getString(cursor.getColumnIndex("purchase_date"));
            Constants.ExpiryDate = cursor.getString(cursor.getColumnIndex("expiry_date"));
            Constants.ServiceType = cursor.getString(cursor.getColumnIndex("service_type"));
            Constants.Duration = cursor.getString(cursor.getColumnIndex("duration"));
            Constants.WarrantyMonth = cursor.getString(cursor.getColumnIndex("warranty_month"));
            Constants.Updated = cursor.getString(cursor.getColumnIndex("updated"));
            Constants.ProdType = cursor.getString(cursor.getColumnIndex("prod_type"));
            Constants.ProdAmount = cursor.getString(cursor.getColumnIndex("prod_amount"));
            Constants.CProdCurrencyCode = cursor.getString(cursor.getColumnIndex("prod_currency_code"));
            Constants.Product_id_local = cursor.getString(cursor.getColumnIndex("prod_id"));

            Cursor doc_name_cursor = db.getDocumentNotUploaded(Constants.Product_id_local);
            // Without a pending document, the document fields keep the previous product's values.
            if (doc_name_cursor.moveToFirst()) {
                Constants.FileName = doc_name_cursor.getString(1);
                Constants.DocumentType = doc_name_cursor.getString(2);
                Constants.New_Doc_ID = doc_name_cursor.getString(0);
            }
            addProduct();

        } else {
            Methods.setSession("syncing", "false", WarrantyActivity.this);

            CustomUtils.showNotification(WarrantyActivity.this);
            Log.v("synclcoal", "no product for upload");
        }
    }

    /** END SYNC LOCAL TO SERVER**/

    /** START SERVER TO LOCAL**/

    private void syncServerToLocal(){
        // Downloads GetSyncData and merges each product into the database by its server Id. It
        // then runs syncLocaltoServer and getCountFromLocal even after a JSON or null error, so
        // uploads and the tiles follow every successful response. A network failure skips both.
        progressBar.setVisibility(View.VISIBLE);
        Methods.setSession("syncing", "true", WarrantyActivity.this);
        Constants.Email = Methods.getValue("email", WarrantyActivity.this);

        ChambuRestClient.setAuth(Methods.getValue("email", WarrantyActivity.this), Methods.getValue("password", WarrantyActivity.this));
        ChambuRestClient.get("GetSyncData", null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                Log.v("res", "" + response);
                try {
                    // Each array element is a product object. Its Documents entry is read with
                    // getString and parsed again, so it can arrive either as a nested array or as
                    // JSON text holding one.
                    JSONArray ja = new JSONArray(response);
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        String ProdID = jo.getString("Id");
                        String Prodname = jo.getString("ProductName");
                        String Prodnote = jo.getString("Notes");
                        String Prodcategory = jo.getString("CategoryName");
                        String Brand = jo.getString("BrandName");
                        String Purchase = jo.getString("PurchaseFrom");
                        String PurDate = jo.getString("PurchaseDate");
                        String war = jo.getString("WarrantyMonth");
                        String dur = jo.getString("Duration");
                        String add = jo.getString("ServiceType");
                        String exdate = jo.getString("WarrantyExpiryDate");
                        String updated = jo.getString("Updated");
                        String created = jo.getString("Created");
                        String IsDeleted = jo.getString("IsDeleted");
                        String prodType = jo.getString("Type");
                        String prodAmount = jo.getString("Amount");
                        String prodCurCode = jo.getString("CurrencyCode");

                        Log.e("ProductExist? ", " - " + db.isProdExist(ProdID));
                        // There are three cases by server Id: known and
                        // getProductByUpdated(updated, Id) finds a row; known but no such row; and
                        // unknown.
                        if (db.isProdExist(ProdID)) {
                            Cursor c = db.getProductByUpdated(updated, ProdID);
                            if (c.moveToFirst()) {
                                Cursor c1 = db.getProductByUpdated1(updated, ProdID);
                                // A row from getProductByUpdated1 leaves the product as it is.
                                // Otherwise the local copy is overwritten with the server fields
                                // and its documents are added through insertDocumentFromServer.
                                if (c1.moveToFirst()) {
                                    Log.v("Prod Name local", c1.getString(1));
                                } else {
                                    Log.v("Prod Name local1", Prodname);
                                    String local_prod_id;
                                    HashMap<String, String> productValue = new HashMap<>();
                                    productValue.put("product_name", Prodname);
                                    productValue.put("notes", Prodnote);
                                    productValue.put("category_name", Prodcategory);
                                    productValue.put("brand_name", Brand);
                                    productValue.put("purchased_from", Purchase);
                                    productValue.put("purchase_date", PurDate);
                                    productValue.put("expiry_date", exdate);
                                    productValue.put("service_type", add);
                                    productValue.put("duration", dur);
                                    productValue.put("warranty_month", war);
                                    productValue.put("updated", updated);
                                    productValue.put("isdeleted", IsDeleted);
                                    productValue.put("prod_type", prodType);
                                    productValue.put("prod_amount", prodAmount);
                                    productValue.put("prod_currency_code", prodCurCode);
                                    // Categories named by server products are created locally, so
                                    // bindCategory lists them.
                                    if (!db.isCategoryExist(Prodcategory))
                                        db.insertNewCategory(Prodcategory);
                                    else
                                        Log.e("catIsExist - ", Prodcategory);
                                    db.updateProductFromServer(productValue, ProdID);

                                    // The local id that the documents are stored under is looked
                                    // up from the server Id after the update.
                                    local_prod_id = db.getLocalProductId(ProdID);

                                    JSONArray ja1 = new JSONArray(jo.getString("Documents"));
                                    for (int j1 = 0; j1 < ja1.length(); j1++) {
                                        JSONObject jo1 = ja1.getJSONObject(j1);
                                        String DocID = jo1.getString("Id");
                                        String FilePath = jo1.getString("FilePath");
                                        String DocType = jo1.getString("Type");
                                        String Updated = jo1.getString("Updated");

                                        HashMap<String, String> documentValue = new HashMap<>();
                                        // File paths are stored percent-encoded: Uri.encode turns
                                        // "docs/a b.jpg" into "docs%2Fa%20b.jpg".
                                        documentValue.put("file_name", Uri.encode(FilePath));
                                        documentValue.put("document_type", DocType);
                                        documentValue.put("doc_prod_id", local_prod_id);
                                        // Both the created and the updated column of the document
                                        // take the server's Updated value.
                                        documentValue.put("created", Updated);
                                        documentValue.put("updated", Updated);
                                        documentValue.put("doc_id_server", DocID);

                                        db.insertDocumentFromServer(documentValue, local_prod_id);
                                    }
                                }
                            } else {
                                // A known product with no matching row from getProductByUpdated is
                                // inserted as a new local row carrying the server Id, and its
                                // documents go through insertDocument.
                                String local_prod_id;
                                long product_id;
                                HashMap<String, String> productValue = new HashMap<>();
                                productValue.put("product_name", Prodname);
                                productValue.put("category_name", Prodcategory);
                                productValue.put("notes", Prodnote);
                                productValue.put("brand_name", Brand);
                                productValue.put("purchased_from", Purchase);
                                productValue.put("purchase_date", PurDate);
                                productValue.put("expiry_date", exdate);
                                productValue.put("service_type", add);
                                productValue.put("duration", dur);
                                productValue.put("warranty_month", war);
                                productValue.put("created", created);
                                productValue.put("updated", updated);
                                productValue.put("isdeleted", IsDeleted);
                                productValue.put("prod_id_server", ProdID);
                                productValue.put("prod_type", prodType);
                                productValue.put("prod_amount", prodAmount);
                                productValue.put("prod_currency_code", prodCurCode);

                                // The value insertProduct returns is used as the local product id
                                // for the documents below.
                                product_id = db.insertProduct(productValue);
                                if (!db.isCategoryExist(Prodcategory))
                                    db.insertNewCategory(Prodcategory);
                                else
                                    Log.e("catIsExist - ", Prodcategory);
                                local_prod_id = String.valueOf(product_id);

                                JSONArray ja1 = new JSONArray(jo.getString("Documents"));
                                for (int j1 = 0; j1 < ja1.length(); j1++) {
                                    JSONObject jo1 = ja1.getJSONObject(j1);
                                    Log.v("doc_id_server", jo1.getString("Id"));
                                    String DocID = jo1.getString("Id");
                                    String FilePath = jo1.getString("FilePath");
                                    String DocType = jo1.getString("Type");
                                    String Updated = jo1.getString("Updated");

                                    HashMap<String, String> documentValue = new HashMap<>();
                                    documentValue.put("file_name", Uri.encode(FilePath));
                                    documentValue.put("document_type", DocType);
                                    documentValue.put("doc_prod_id", local_prod_id);
                                    documentValue.put("created", Updated);
                                    documentValue.put("updated", Updated);
                                    documentValue.put("doc_id_server", DocID);

                                    db.insertDocument(documentValue);
                                }
                            }
                            c.close();
                        } else {
                            // For a server Id not yet stored locally, the category is created if
                            // needed, the product is inserted with its server Id, and its
                            // documents are stored under the value insertProduct returns.
                            String local_prod_id;
                            long product_id;
                            HashMap<String, String> productValue = new HashMap<>();
                            productValue.put("product_name", Prodname);
                            productValue.put("notes", Prodnote);
                            productValue.put("category_name", Prodcategory);
                            productValue.put("brand_name", Brand);
                            productValue.put("purchased_from", Purchase);
                            productValue.put("purchase_date", PurDate);
                            productValue.put("expiry_date", exdate);
                            productValue.put("service_type", add);
                            productValue.put("duration", dur);
                            productValue.put("warranty_month", war);
                            productValue.put("created", created);
                            productValue.put("updated", updated);
                            productValue.put("isdeleted", IsDeleted);
                            productValue.put("prod_id_server", ProdID);
                            productValue.put("prod_type", prodType);
                            productValue.put("prod_amount", prodAmount);
                            productValue.put("prod_currency_code", prodCurCode);

                            if (!db.isCategoryExist(Prodcategory))
                                db.insertNewCategory(Prodcategory);
                            else
                                Log.e("catIsExist - ", Prodcategory);

                            product_id = db.insertProduct(productValue);

                            local_prod_id = String.valueOf(product_id);

                            JSONArray ja1 = new JSONArray(jo.getString("Documents"));
                            for (int j1 = 0; j1 < ja1.length(); j1++) {
                                JSONObject jo1 = ja1.getJSONObject(j1);
                                Log.v("doc_id_server", jo1.getString("Id"));
                                String DocID = jo1.getString("Id");
                                String FilePath = jo1.getString("FilePath");
                                String DocType = jo1.getString("Type");
                                String Updated = jo1.getString("Updated");

                                HashMap<String, String> documentValue = new HashMap<>();
                                documentValue.put("file_name", Uri.encode(FilePath));
                                documentValue.put("document_type", DocType);
                                documentValue.put("doc_prod_id", local_prod_id);
                                documentValue.put("created", Updated);
                                documentValue.put("updated", Updated);
                                documentValue.put("doc_id_server", DocID);

                                db.insertDocument(documentValue);
                            }
                        }

                    }

                } catch (JSONException e) {
                    // On a parse error, products merged before the bad element stay in the
                    // database. The flag is cleared and the upload below still runs.
                    progressBar.setVisibility(View.GONE);
                    Methods.setSession("syncing", "false", WarrantyActivity.this);
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Methods.setSession("syncing", "false", WarrantyActivity.this);
                    progressBar.setVisibility(View.GONE);
                }
                // Runs after the try block whether or not parsing failed.
                syncLocaltoServer();
                getCountFromLocal();
            }

            @Override
            public void onFailure(Throwable error) {
                // A failed request leaves the database unchanged and starts no upload.
                progressBar.setVisibility(View.GONE);
                Log.d("error", error.toString());
                Methods.setSession("syncing", "false", WarrantyActivity.this);
            }
        });
    }
    /** END SERVER TO LOCAL**/

    private void getCountFromLocal() {
        // Recounts the status tiles from each product that getProductByCategoryNameWarranty("all")
        // returns. Rows with an empty or unparsable expiry_date are skipped, and the rest go to
        // getExpiryCount. The tallies are zeroed first because getExpiryCount only increments
        // them.
        Constants.Email = Methods.getValue("email", WarrantyActivity.this);

        Cursor cursor = db.getProductByCategoryNameWarranty("all");
        iGreen = 0;
        iOrange = 0;
        iRed = 0;
        if (cursor.moveToFirst()) {
            do {
                try {
                    Log.v("is deleted", cursor.getString(cursor.getColumnIndex("is_deleted")));
                    // Stored expiry dates use day-month-year with dashes; getExpiryCount uses
                    // slashes only inside its own round trip.
                    DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                    Date ExpiryDate;
                    // A continue inside do-while jumps to the moveToNext condition, so a row with
                    // an empty date is skipped and the loop goes on.
                    if (!cursor.getString(cursor.getColumnIndex("expiry_date")).equals(""))
                        ExpiryDate = df.parse(cursor.getString(cursor.getColumnIndex("expiry_date")));
                    else
                        continue;
                    getExpiryCount(ExpiryDate);
                } catch (ParseException e) {
                    // A date in another format is logged, and that product is not counted in any
                    // tile.
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        // The tiles are written after the loop, so an empty cursor shows 0 in all three.
        tvGreenCount.setText(String.valueOf(iGreen));
        tvOrangeCount.setText(String.valueOf(iOrange));
        tvRedCount.setText(String.valueOf(iRed));
        cursor.close();
    }

    /**
     * Adds one to exactly one tally for the given expiry date: green when more than 30 days
     * remain, orange from 0 to 30 days, and red once the date has passed. Formatting and
     * re-parsing both dates as day/month/year drops the time of day, so the difference counts
     * whole calendar days. The 86,400,000 ms in a day fit in an int.
     */
    @SuppressLint("SimpleDateFormat")
    public static void getExpiryCount(Date ExDate) {
        SimpleDateFormat df1 = new SimpleDateFormat("dd/MM/yyyy");
        Calendar Ccurrent = Calendar.getInstance();
        Calendar Cexpiry = Calendar.getInstance();
        Cexpiry.setTime(ExDate);
        Date Dex = null, Dcur = null;
        try {
            Dex = df1.parse(df1.format(Cexpiry.getTime()));
            Dcur = df1.parse(df1.format(Ccurrent.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // An expiry 31 days after today gives diff 31 and green. Exactly 30, or today (0), gives
        // orange. Yesterday gives -1 and red.
        int diff = (int) ((Dex.getTime() - Dcur.getTime()) / (1000 * 60 * 60 * 24));
        Log.e("ExDate", ExDate + "-" + diff);
        if (diff > 30)
            iGreen++;
        else if (diff < 0)
            iRed++;
        else if (diff >=0 && diff <=30)
            iOrange++;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts and categories are read again on each return, e.g. after adding a product.
        getCountFromLocal();
        // With an empty category table, this call is also what triggers the GetCategories request
        // or the default categories.
        bindCategory();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v("main", "onPause");
        // isBackGround is "true" while this screen is paused. syncLocaltoServer and addDocuments
        // set it to "false" when they start work, and the upload callbacks set it to "true" again.
        Methods.setSession("isBackGround", "true", WarrantyActivity.this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.v("main", "onstop");
        Methods.getValue("isBackGround", this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the sync watcher must not go on touching the views of a finished screen
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Each status tile opens the search screen with a "color" extra; the yellow layout sends
        // "orange", the name used for the middle tally. The toolbar search sends CategoryName
        // "all", like bottom tab 3.
        switch (v.getId()) {
            case R.id.llGreen: {
                Intent i = new Intent(getApplicationContext(),
                        SearchWarrantyActivity.class);
                i.putExtra("color", "green");
                startActivity(i);
            }
            break;
            case R.id.llYellow: {
                Intent i = new Intent(getApplicationContext(),
                        SearchWarrantyActivity.class);
                i.putExtra("color", "orange");
                startActivity(i);
            }
            break;
            case R.id.llRed: {
                Intent i = new Intent(getApplicationContext(),
                        SearchWarrantyActivity.class);
                i.putExtra("color", "red");
                startActivity(i);
            }
            break;

            case R.id.btnToolbarSearch: {
                Intent i = new Intent(getApplicationContext(), SearchWarrantyActivity.class);
                i.putExtra("CategoryName", "all");
                startActivity(i);
                break;
            }
            case R.id.btnToolbarSettings: {
                startActivity(new Intent(WarrantyActivity.this, SettingsActivity.class));
                break;
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCategoryItemClick(String categoryName, int position) {
        // Opens the search screen filtered by the tapped category's name. Only the name is passed
        // on.
        Intent i = new Intent(getApplicationContext(), SearchWarrantyActivity.class);
        i.putExtra("CategoryName", categoryName);
        startActivity(i);
    }

    /**
     * Polls the "syncing" session value for a sync started by StartSyncingDatabase. A TimerTask
     * runs on the Timer's own thread, so the body posts to the UI thread before it touches views.
     * Once the value reads "false", it hides SyncProgressBar, reloads categories and tallies, and
     * cancels the timer, so one timer lives for one sync. A sync that ends 15 s after the tap is
     * noticed at the 22 s check.
     */
    private class MytimerTask extends TimerTask {
        @Override
        public void run() {
            // check the sync state on the UI thread and refresh once syncing has finished
            runOnUiThread(new Runnable() {
                public void run() {
                    Log.e("run: ", "running");
                    // Any other value leaves the timer running until the next 10 s check.
                    if (Methods.getValue("syncing", WarrantyActivity.this).equals("false")) {
                        SyncProgressBar.setVisibility(View.GONE);
                        bindCategory();
                        getCountFromLocal();
                        Log.e("run: ", "not running");
                        if (timer != null) {
                            Log.e("run: ", "Clear");
                            // Stops the 10 s checks until StartSyncingDatabase schedules a new
                            // timer.
                            timer.cancel();
                        }
                    }
                }
            });
        }
    }
}
