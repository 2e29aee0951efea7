/*
 * Shows the locally stored receipt products in a swipeable list, filters them by name prefix as
 * the user types, and keeps the local database in step with a server. On resume, and from the sync
 * tab, a download from GetSyncData inserts or updates products and their documents locally; the
 * upload phase then walks a static cursor of products read under the "notuploaded" category. In
 * that phase addProduct posts one product with its first pending document, addDocuments posts the
 * rest, and syncLocal advances the cursor and calls addProduct again until no rows remain. The
 * current product travels between these asynchronous calls in static Constants fields. The
 * "syncing" session value is set to "true" during a run and back to "false" at its end or on
 * failure, and a new run starts only while it reads "false".
 */
package com.garsatia.receipts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.daimajia.swipe.util.Attributes;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garsatia.R;
import com.garsatia.async_client.ChambuRestClient;
import com.garsatia.settings.SettingsActivity;
import com.garsatia.utils.CDialog;
import com.garsatia.utils.Constants;
import com.garsatia.utils.CustomUtils;
import com.garsatia.utils.DatabaseHandler;
import com.garsatia.utils.Methods;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The activity is its own click listener for the toolbar settings icon and title, and its own
 * checked-change listener for the search toggle, so both callbacks are implemented below and
 * dispatch by view or state.
 */
public class SearchReceiptsActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    Button btnBack, btnLogout, btnHome, btnSetting, btnClear;

    /**
     * Made visible when the download phase starts and hidden again at the end of syncLocaltoServer
     * or when the download request fails.
     */
    @BindView(R.id.SyncProgressBar)
    ProgressBar SyncProgressBar;

    @BindView(R.id.lvSearchList)
    ListView lvSearchList;

    @BindView(R.id.llNoRecords)
    LinearLayout llNoRecords;

    @BindView(R.id.RlToolbar)
    RelativeLayout RlToolbar;

    @BindView(R.id.bottomNavigation)
    AHBottomNavigation bottomNavigation;

    DatabaseHandler db;

    @BindView(R.id.tvToolbarTitle)
    TextView tvToolbarTitle;

    @BindView(R.id.etSearchbox)
    EditText etSearchbox;

    SearchResultAdapter sAdapter;

    @BindView(R.id.btnToolbarSettings)
    ImageView btnToolbarSettings;

    @BindView(R.id.btnToolbarSearch)
    CheckBox btnToolbarSearch;

    /**
     * Panel revealed and hidden by ShowSearchContainer with a circular animation anchored on the
     * toolbar.
     */
    @BindView(R.id.llRevealView)
    LinearLayout llRevealView;
    /**
     * Tracks whether llRevealView is collapsed. It starts false, so the first toggle of the search
     * checkbox runs the hiding animation; it becomes true only when a hide animation ends, and
     * false as soon as a show starts.
     */
    private boolean hidden = false;

    ProgressDialog progressDialog;
    /**
     * Holds the pending-upload product query across the asynchronous upload chain.
     * syncLocaltoServer fills it and reads row one; each later syncLocal call moves it one row
     * forward. Being static, it is shared by every instance of this activity.
     */
    private static Cursor cursor;

    ArrayAdapter<String> categoryAdapter, categoryAdapterAll;
    ArrayList<String> arrCategory = new ArrayList<String>();
    ArrayList<String> arrProducts = new ArrayList<String>();
    JSONArray jProducts = null;

    /**
     * Every product read from the database by listview, in reversed cursor order; the prefix
     * filter scans this list and DeleteProduct removes from it.
     */
    ArrayList<ReceiptsItemBean> productList = new ArrayList<ReceiptsItemBean>();

    /**
     * Subset of productList matching the current search text; cleared and rebuilt on every text
     * change, and handed to the adapter while a filter is shown.
     */
    ArrayList<ReceiptsItemBean> searchResults = new ArrayList<ReceiptsItemBean>();

    private Timer timer;

    private static final String TAG_ID = "Id";
    private static final String TAG_PRODUCT_ID_LOCAL = "ProductIdLocal";

    /**
     * Keys passed, together with row view ids, to each SearchResultAdapter that is created.
     */
    private static final String TAG_PROD = "ProductName";
    private static final String TAG_NOTES = "notes";
    private static final String TAG_CATEGORYNAME = "CategoryName";
    private static final String TAG_BRAND = "BrandName";
    private static final String TAG_PURCHASEDFROM = "PurchaseFrom";
    private static final String TAG_PURCHASEDATE = "PurchaseDate";
    private static final String TAG_SERVICETYPE = "ServiceType";
    private static final String TAG_DURATION = "Duration";
    private static final String TAG_WARRANTYMONTH = "WarrantyMonth";
    private static final String TAG_EXPIRYDATE = "ExpiryDate";

    private static final String TAG_COLOR = "Color";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_recepits);
        // Must come right after setContentView: it fills the @BindView fields, which are null
        // before it, so every listener set below depends on this order.
        ButterKnife.bind(this);
        db = new DatabaseHandler(this);

        btnToolbarSettings.setOnClickListener(this);
        btnToolbarSearch.setOnCheckedChangeListener(this);

        tvToolbarTitle.setTypeface(CustomUtils.getFontTypeForTitle(SearchReceiptsActivity.this));
        tvToolbarTitle.setOnClickListener(this);

        // Reset each time this screen is created, before any sync can start from onResume.
        Methods.runSync = false;
        Constants.New_Prod_ID = "0";

        BottomNavigationMenuSetup();

        etSearchbox.addTextChangedListener(new TextWatcher() {
            // Case-insensitive prefix match on product names. With text "la", "Laptop" and "LAMP"
            // match and "Flash" does not. Empty text has length 0, and substring(0, 0) equals "",
            // so every product matches and the full list returns. Any exception inside is
            // swallowed, leaving the list as it was.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String searchtext = etSearchbox.getText().toString();
                    int textlength = searchtext.length();
                    // Cleared first so the results reflect only the current text, not the previous
                    // keystroke.
                    searchResults.clear();
                    if (productList.size() > 0) {
                        for (int i = 0; i < productList.size(); i++) {
                            String product_name = productList.get(i).getProdName();

                            // A name shorter than the typed text cannot match, and substring(0,
                            // textlength) would throw for it, so such names are skipped.
                            if (textlength <= product_name.length()) {
                                if (searchtext.equalsIgnoreCase(product_name.substring(0, textlength))) {
                                    searchResults.add(productList.get(i));
                                    if (searchResults.size() > 0) {
                                        // A new adapter is built around searchResults after each
                                        // match. It holds that same list object, so matches added
                                        // later in the loop appear once notifyDataSetChanged runs
                                        // below.
                                        sAdapter = new SearchResultAdapter(searchResults, SearchReceiptsActivity.this, new String[]{TAG_PROD, TAG_BRAND, TAG_COLOR}, new int[]{R.id.ProductName, R.id.BrandName, R.id.BrandName});
                                        lvSearchList.setAdapter(sAdapter);

                                        // Called again because it sets the swipe mode on the
                                        // adapter just created.
                                        InitOnClickListView();

                                        llNoRecords.setVisibility(View.GONE);
                                        lvSearchList.setVisibility(View.VISIBLE);
                                    } else {
                                        llNoRecords.setVisibility(View.VISIBLE);
                                        lvSearchList.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                        // Reached only when productList has rows; it refreshes the list after the
                        // whole scan.
                        sAdapter.notifyDataSetChanged();
                    }
                    // Covers both no match and an empty productList: the no-records panel replaces
                    // the list.
                    if (searchResults.isEmpty()) {
                        llNoRecords.setVisibility(View.VISIBLE);
                        lvSearchList.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Sets single swipe mode on the current sAdapter, so opening one row closes any other, then
     * attaches touch, long-click, scroll and selection listeners that only log or show a toast. It
     * must run after sAdapter is assigned.
     */
    private void InitOnClickListView() {
        sAdapter.setMode(Attributes.Mode.Single);
        lvSearchList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("ListView", "OnTouch");
                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // dispatches item clicks.
                return false;
            }
        });
        lvSearchList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(SearchReceiptsActivity.this, "OnItemLongClickListener", Toast.LENGTH_SHORT).show();
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });

        lvSearchList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.e("ListView", "onScrollStateChanged");
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        lvSearchList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.e("ListView", "onItemSelected:" + position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.e("ListView", "onNothingSelected:");
            }
        });
    }

    /**
     * Wraps the base context so the Calligraphy font setup applies to every view this activity
     * inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void BottomNavigationMenuSetup() {
        // Create items
        AHBottomNavigationItem item1 = new AHBottomNavigationItem(R.string.app_name, R.drawable.ic_home, R.color.colorPrimary);
        // Five items give tab positions 0 to 4. Every item uses the app_name string, which is
        // never shown because titles are hidden below.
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

        // The accent colour marks the selected tab; onResume selects position 3.
        bottomNavigation.setAccentColor(ContextCompat.getColor(this, R.color.colorBotNaviAccent));
        bottomNavigation.setInactiveColor(ContextCompat.getColor(this, R.color.colorBotNaviInActive));

        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_HIDE);

        // Position 0 goes back, 1 shares, 2 opens the add screen, 4 starts a sync. Position 3 has
        // no branch, so selecting it only changes the highlight.
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {

            public boolean onTabSelected(int position, boolean wasSelected) {
                if (position == 0) {
                    onBackPressed();
                } else if (position == 1) {
                    CustomUtils.ShareContent(SearchReceiptsActivity.this);
                } else if (position == 2) {
                    Intent i1 = new Intent(getApplicationContext(), AddReceiptsActivity.class);
                    startActivity(i1);
                } else if (position == 4) {
                    // A sync starts only when the stored "syncing" value is exactly "false"; while
                    // a run has it at "true" the tap does nothing.
                    if (Methods.getValue("syncing", getApplicationContext()).equals("false")) {
                        StartSynching();
                    }
                }
                // Returning true accepts the selection so the tapped tab is highlighted.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the settings icon and the toolbar title are registered with this listener in
        // onCreate.
        switch (v.getId()) {
            case R.id.btnToolbarSettings:
                startActivity(new Intent(SearchReceiptsActivity.this, SettingsActivity.class));
                break;
            case R.id.tvToolbarTitle:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Also reached from tab 0 and the toolbar title, not only from the back key.
        super.onBackPressed();
        finish();
    }

    // Colour by days left until the expiry date: over 30 green, 0..30 orange, past due red.
    @SuppressLint("SimpleDateFormat")
    public static String getColor(Date expDate, String p_name) {
        // Both dates are formatted to day precision and parsed back, which drops the time of day,
        // so the difference counts calendar days. If the expiry is nine days after today, diff is
        // 9 and the result is orange; 30 gives orange, 31 green, and the day before today gives -1
        // and red.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        Calendar cal_current = Calendar.getInstance();
        Calendar cal_exp = Calendar.getInstance();
        cal_exp.setTime(expDate);
        Date d1 = null;
        Date d2 = null;

        try {
            d1 = format.parse(format.format(cal_exp.getTime()));
            d2 = format.parse(format.format(cal_current.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // One day is 86,400,000 ms; integer division truncates toward zero, so 36 hours gives 1.
        int diff = (int) ((d1.getTime() - d2.getTime()) / (1000 * 60 * 60 * 24));
        System.out.println(diff + "-" + p_name);

        String str_color = "no";
        if (diff > 30) {
            str_color = "green";
        } else if (diff < 0) {
            str_color = "red";
        } else if (diff >= 0 && diff <= 30) {
            str_color = "orange";
        }
        return str_color;
    }

    /**
     * Reads the products of the given category into productList, skipping the rest if any read
     * throws, then posts the adapter swap to the UI thread. It also installs the item click
     * handler, which copies the tapped row's shown values into Constants and opens the detail
     * screen. It is called from onResume with "All" and again at the end of syncLocaltoServer.
     */
    private void listview(String category) {
        try {
            // Cleared so that repeated calls, from onResume and after each sync, do not append
            // duplicates.
            productList.clear();
            Constants.Email = Methods.getValue("email", this);
            Cursor product = db.getProductByCategoryNameReceipts(category);
            if (product.moveToFirst()) {
                do {
                    ReceiptsItemBean bean = new ReceiptsItemBean();
                    bean.setProdId(product.getString(product.getColumnIndex("prod_id_server")));
                    bean.setProdName(product.getString(product.getColumnIndex("product_name")));
                    bean.setCategoryName(product.getString(product.getColumnIndex("category_name")));
                    bean.setBrandName(product.getString(product.getColumnIndex("brand_name")));
                    bean.setNotes(product.getString(product.getColumnIndex("notes")));
                    bean.setPurchasedFrom(product.getString(product.getColumnIndex("purchased_from")));
                    bean.setPurchaseDate(product.getString(product.getColumnIndex("purchase_date")));
                    bean.setServiceType(product.getString(product.getColumnIndex("service_type")));
                    bean.setDuration(product.getString(product.getColumnIndex("duration")));
                    bean.setWarrantyMonth(product.getString(product.getColumnIndex("warranty_month")));
                    bean.setProdIdLocal(product.getString(product.getColumnIndex("prod_id")));
                    bean.setExpiryDate(product.getString(product.getColumnIndex("expiry_date")));
                    bean.setProdType(product.getString(product.getColumnIndex("prod_type")));
                    bean.setProdAmount(product.getString(product.getColumnIndex("prod_amount")));
                    bean.setProdCurrencyCode(product.getString(product.getColumnIndex("prod_currency_code")));
                    // Every row gets the colour green here, whatever its expiry date.
                    bean.setColor("green");
                    productList.add(bean);

                }
                while (product.moveToNext());
            }
            // Closed once every row has been copied into beans.
            product.close();
        } catch (Exception e) {
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (productList.size() > 0) {
                    // Reverses productList in place, so the list and the prefix filter both see
                    // the reversed cursor order.
                    Collections.reverse(productList);
                    // The adapter holds productList itself, so while no filter is shown,
                    // DeleteProduct's productList.remove and data.remove act on one list.
                    sAdapter = new SearchResultAdapter(productList, SearchReceiptsActivity.this,
                            new String[]{TAG_PROD, TAG_BRAND, TAG_COLOR}, new int[]{R.id.ProductName, R.id.BrandName, R.id.BrandName});
                    lvSearchList.setAdapter(sAdapter);

                    llNoRecords.setVisibility(View.GONE);
                    lvSearchList.setVisibility(View.VISIBLE);
                } else {
                    llNoRecords.setVisibility(View.VISIBLE);
                    lvSearchList.setVisibility(View.GONE);
                }
            }
        });

        // Values are read back from the row's TextViews, not from the bean, so Constants receives
        // what fillValues wrote, such as the capitalised product name.
        lvSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> a, View view, int position, long id) {
                ReceiptsItemBean bean = (ReceiptsItemBean) a.getItemAtPosition(position);
                TextView TvProdID = (TextView) view.findViewById(R.id.productId);
                TextView TvProdIDlocal = (TextView) view.findViewById(R.id.productIdLocal);
                TextView TvBrandName = (TextView) view.findViewById(R.id.BrandName);
                TextView TvProductName = (TextView) view.findViewById(R.id.ProductName);
                TextView TvNotes = (TextView) view.findViewById(R.id.TvNotes);
                TextView TvPurchasedFrom = (TextView) view.findViewById(R.id.purchasedFrom);
                TextView TvServiceType = (TextView) view.findViewById(R.id.serviceType);
                TextView TvCategoryName = (TextView) view.findViewById(R.id.categoryName);
                TextView TvPurchasedDate = (TextView) view.findViewById(R.id.purchaseDate);
                TextView TvDuration = (TextView) view.findViewById(R.id.duration);
                TextView TvWarrantyMonth = (TextView) view.findViewById(R.id.warrantyMonth);
                TextView TvExpiryDate = (TextView) view.findViewById(R.id.expiryDate);

                String s_ProdID = TvProdID.getText().toString();
                String s_ProdIDlocal = TvProdIDlocal.getText().toString();
                String s_BrandName = TvBrandName.getText().toString();
                String s_ProductName = TvProductName.getText().toString();
                String s_Notes = TvNotes.getText().toString();
                String s_PurchasedFrom = TvPurchasedFrom.getText().toString();
                String s_ServiceType = TvServiceType.getText().toString();
                String s_CategoryName = TvCategoryName.getText().toString();
                String s_PurchasedDate = TvPurchasedDate.getText().toString();
                String s_Duration = TvDuration.getText().toString();
                String s_WarrantyMonth = TvWarrantyMonth.getText().toString();
                String s_ExpiryDate = TvExpiryDate.getText().toString();

                Constants.ProductID = s_ProdID.toString();
                Constants.Product_id_local = s_ProdIDlocal.toString();
                Constants.ProductName = s_ProductName.toString();
                Constants.Notes = s_Notes.toString();
                Constants.BrandName = s_BrandName.toString();
                Constants.PurchasedFrom = s_PurchasedFrom.toString();
                Constants.ServiceType = s_ServiceType.toString();
                Log.e("ServiceType", Constants.ServiceType);
                Constants.CategoryName = s_CategoryName.toString();
                Log.v("prodId", "prodid" + Constants.ProductID);
                // A purchase date of 01-01-1900 is handed on as empty; any other text is passed
                // unchanged.
                if (s_PurchasedDate.equals("01-01-1900")) {
                    Constants.PurchaseDate = "";
                } else {
                    Constants.PurchaseDate = s_PurchasedDate.toString();
                }
                Constants.Duration = s_Duration.toString();
                Constants.WarrantyMonth = s_WarrantyMonth.toString();
                Constants.ExpiryDate = s_ExpiryDate.toString();
                // The origin is recorded both in Constants.IntentFrom and in the Action extra of
                // the intent.
                Constants.IntentFrom = "Search";

                Intent i1 = new Intent(getApplicationContext(), ReceiptsItemViewActivity.class);
                i1.putExtra("BEAN", bean);
                i1.putExtra("Action", "search");
                startActivity(i1);
            }
        });
    }

    @Override
    protected void onResume() {
        // A sync starts first; it runs asynchronously, so the listview call below shows the
        // database as it is now, and syncLocaltoServer reloads it when the download phase is done.
        if (Methods.getValue("syncing", getApplicationContext()).equals("false")) {
            StartSynching();
        }

        listview("All");
        // Highlights the list tab; the tab handler has no action for position 3.
        bottomNavigation.setCurrentItem(3);

        super.onResume();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both branches call the same method, which decides from the hidden field, not from
        // isChecked, whether to show or hide.
        if (isChecked) {
            ShowSearchContainer();
        } else {
            ShowSearchContainer();
        }
    }

    /**
     * The circle is centred on the toolbar's left and top edges, and its radius is the larger of
     * the toolbar's width and height; a 1080 by 168 toolbar gives 1080. Below API 21 the support
     * animator runs for 1000 ms with its reverse used for hiding; from API 21 the platform
     * animator runs with its default duration.
     */
    private void ShowSearchContainer() {
        int x = RlToolbar.getLeft();
        int y = RlToolbar.getTop();
        int startRadius = 0;
        int endRadius = Math.max(RlToolbar.getWidth(), RlToolbar.getHeight());
        if (Build.VERSION.SDK_INT < 21) {
            SupportAnimator animator = ViewAnimationUtils.createCircularReveal(llRevealView, x, y, startRadius, endRadius);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(1000);

            // The reverse is built before the direction is known and is used only on the hiding
            // path.
            SupportAnimator animator_reverse = animator.reverse();

            // Showing makes the panel visible before the reveal starts, so the growing circle has
            // something to draw.
            if (hidden) {
                llRevealView.setVisibility(View.VISIBLE);
                animator.start();
                hidden = false;
            } else {
                // hidden turns true only when the hide animation ends, so a tap during the hide
                // still sees false and starts another hide.
                animator_reverse.addListener(new SupportAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart() {

                    }

                    @Override
                    public void onAnimationEnd() {
                        llRevealView.setVisibility(View.GONE);
                        hidden = true;
                    }

                    @Override
                    public void onAnimationCancel() {

                    }

                    @Override
                    public void onAnimationRepeat() {

                    }
                });
                animator_reverse.start();
            }
        } else {
            if (hidden) {
                Animator anim = android.view.ViewAnimationUtils.createCircularReveal(llRevealView, x, y, startRadius, endRadius);
                llRevealView.setVisibility(View.VISIBLE);
                anim.start();
                hidden = false;
            } else {
                // Start and end radius are swapped, so the circle shrinks to nothing, and the
                // panel is set to GONE when the animation ends.
                Animator anim = android.view.ViewAnimationUtils.createCircularReveal(llRevealView, x, y, endRadius, startRadius);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        llRevealView.setVisibility(View.GONE);
                        hidden = true;
                    }
                });
                anim.start();
            }
        }
    }

    /**
     * Builds a two-button dialog on the given activity, centred, as wide as the window and as tall
     * as its content, with blur-behind cleared. OK starts the delete for the given bean and
     * dismisses at once; the delete shows its own progress dialog while the request runs. Cancel
     * only dismisses.
     */
    public void showDialogConfirm(String title, String message, final Activity activity, final ReceiptsItemBean bean) {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialogAnimation);
        dialog.setContentView(R.layout.custom_dialog_two_btn);
        dialog.setTitle(title);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
        tvMsg.setText(message);
        tvMsg.setTypeface(CustomUtils.getFontTypeForAll(activity));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        // Width and height are applied after the window attributes, so the dialog spans the full
        // width.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        // The buttons come from the dialog's content view, which setContentView filled above.
        Button BtnOk = (Button) dialog.findViewById(R.id.btnOk);
        Button BtnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        BtnCancel.setTypeface(CustomUtils.getFontTypeForAll(activity));
        BtnOk.setTypeface(CustomUtils.getFontTypeForAll(activity));
        BtnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Deletes by the server id of bean, the row that the delete tap opened this dialog
                // for and that gets removed from the lists.
                DeleteProduct(bean.getProdId(), bean);

                dialog.dismiss();
            }
        });
        BtnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sets basic credentials from the stored email and password, then sends a GET to deleteProduct
     * with the given server id, showing a progress dialog until either callback dismisses it.
     */
    private void DeleteProduct(String id, final ReceiptsItemBean bean) {
        ChambuRestClient.setAuth(Methods.getValue("email", this), Methods.getValue("password", this));
        RequestParams params = new RequestParams();
        params.put("Id", id);
        progressDialog = ProgressDialog.show(SearchReceiptsActivity.this, "", getString(R.string.loading));
        ChambuRestClient.get("deleteProduct", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                // Quotes are stripped before the comparison, so a reply of "true" in quotes counts
                // as success; any other reply shows the generic error.
                String res = response.replace("\"", "");
                Log.v("res", res);
                progressDialog.dismiss();
                if (res.equals("true")) {
                    Toast.makeText(SearchReceiptsActivity.this, getString(R.string.product_deleted_successfully), Toast.LENGTH_SHORT).show();
                    // The local rows are removed only after the server answers "true". The ids
                    // are bean's, which a running sync does not change.
                    db.DeleteProduct(bean.getProdIdLocal(), bean.getProdId());

                    try {
                        // The adapter's list is searchResults while a filter is shown and
                        // productList otherwise, so the bean is removed from both to keep the full
                        // list and the shown list in step.
                        ArrayList<ReceiptsItemBean> data = sAdapter.getArrayList();
                        productList.remove(bean);
                        data.remove(bean);
                        // When the last shown row goes, the no-records panel replaces the list;
                        // otherwise the adapter is refreshed.
                        if (data.size() == 0) {
                            llNoRecords.setVisibility(View.VISIBLE);
                            lvSearchList.setVisibility(View.GONE);
                        } else {
                            sAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(SearchReceiptsActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Every failure, whatever its cause, shows the connection-timeout message, centred
                // and lifted 100 px.
                Log.d("error", error.toString());
                progressDialog.dismiss();
                Toast toast = Toast.makeText(SearchReceiptsActivity.this, getString(R.string.connection_timeout), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 100);
                toast.show();
            }
        });
    }

    /**
     * Swipe-enabled adapter over a list it holds by reference: generateView inflates a new row and
     * fillValues writes one bean's values into it. Changes made to that list from outside appear
     * after notifyDataSetChanged.
     */
    public class SearchResultAdapter extends BaseSwipeAdapter {
        public int lytId = 0;
        public Activity activity;
        LayoutInflater mInflater;
        String[] sItem;
        int[] item;
        ArrayList<ReceiptsItemBean> data;

        /**
         * Stores the list itself, not a copy, so removals in DeleteProduct reach the adapter.
         */
        SearchResultAdapter(ArrayList<ReceiptsItemBean> d, Activity a, String[] si, int[] i) {
            activity = a;
            data = d;
            sItem = si;
            item = i;
            mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View generateView(int position, ViewGroup parent) {
            View v = LayoutInflater.from(activity).inflate(R.layout.itemreceipts_new, null);
            final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
            swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout layout) {
                    YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout.findViewById(R.id.trash));
                    YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout.findViewById(R.id.trash1));
                }
            });
            swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
                @Override
                public void onDoubleClick(SwipeLayout layout, boolean surface) {
                    Toast.makeText(activity, "DoubleClick", Toast.LENGTH_SHORT).show();
                }
            });
            return v;
        }

        /**
         * Looks every view up afresh on each call into a new SResult, then writes the bean at this
         * position, including the server and local ids into hidden TextViews that the item click
         * handler later reads.
         */
        @Override
        public void fillValues(final int position, final View convertView) {
            final SResult holder = new SResult();
            holder.id = (TextView) convertView.findViewById(R.id.productId);
            holder.product_id_local = (TextView) convertView.findViewById(R.id.productIdLocal);
            holder.name = (TextView) convertView.findViewById(R.id.ProductName);
            holder.brand = (TextView) convertView.findViewById(R.id.BrandName);
            holder.TvNotes = (TextView) convertView.findViewById(R.id.TvNotes);
            holder.purchasedFrom = (TextView) convertView.findViewById(R.id.purchasedFrom);
            holder.serviceType = (TextView) convertView.findViewById(R.id.serviceType);
            holder.categoryName = (TextView) convertView.findViewById(R.id.categoryName);
            holder.purchaseDate = (TextView) convertView.findViewById(R.id.purchaseDate);
            holder.duration = (TextView) convertView.findViewById(R.id.duration);
            holder.warrantyMonth = (TextView) convertView.findViewById(R.id.warrantyMonth);
            holder.expiryDate = (TextView) convertView.findViewById(R.id.expiryDate);
            holder.amount = (TextView) convertView.findViewById(R.id.amount);

            holder.name.setText(data.get(position).getProdName());
            holder.name.setTypeface(CustomUtils.getFontTypeForTitle(activity));
            holder.brand.setText(data.get(position).getBrandName());
            holder.TvNotes.setText(data.get(position).getNotes());
            holder.id.setText(data.get(position).getProdId());
            holder.product_id_local.setText(data.get(position).getProdIdLocal());
            holder.purchasedFrom.setText(data.get(position).getPurchasedFrom());
            holder.serviceType.setText(data.get(position).getServiceType());
            holder.categoryName.setText(data.get(position).getCategoryName());

            // Currency code and amount are joined by one space: code EUR and amount 12.50 show as
            // "EUR 12.50".
            holder.amount.setText(data.get(position).getProdCurrencyCode() + " " + data.get(position).getProdAmount());


            holder.duration.setText(data.get(position).getDuration());
            holder.warrantyMonth.setText(data.get(position).getWarrantyMonth());
            holder.expiryDate.setText(CustomUtils.FormatDateDDMMYYYY(data.get(position).getPurchaseDate()));
            holder.purchaseDate.setText(data.get(position).getPurchaseDate());

            String s = holder.name.getText().toString();
            // Capitalises only the first character: "laptop" becomes "Laptop". The name must have
            // at least one character for charAt(0).
            String cap = String.valueOf(s.charAt(0)).toUpperCase() + s.substring(1, s.length());
            holder.name.setText(cap);

            // The bean and position are captured for the transfer and delete listeners; each
            // fillValues call sets new listeners, so a reused row acts on its current bean.
            final ReceiptsItemBean bean = data.get(position);
            holder.llTransfer = (LinearLayout) convertView.findViewById(R.id.llTransfer);
            holder.llTransfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A server id of "0" is refused with an error dialog; any other id opens the
                    // transfer screen with the bean as an extra.
                    if (!bean.getProdId().equals("0")) {
                        Intent intent = new Intent(SearchReceiptsActivity.this, TransferReceiptToWarrantyActivity.class);
                        intent.putExtra("ReceiptBean", bean);
                        startActivity(intent);
                    } else {
                        CDialog.showDialog(getString(R.string.converttowarranty), getString(R.string.error_convert_warranty), SearchReceiptsActivity.this);
                    }
                    // The swipe is closed after either branch, with animation.
                    final SwipeLayout sl = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
                    sl.close(true);
                }
            });
            holder.llDelete = (LinearLayout) convertView.findViewById(R.id.llDelete);
            holder.llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is closed before the confirm dialog appears.
                    final SwipeLayout sl = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
                    sl.close(true);

                    String proID = bean.getProdId();
                    String proIDlocal = bean.getProdIdLocal();

                    // Also stored in Constants; the confirm dialog and DeleteProduct take the ids
                    // from bean, as a running sync overwrites these fields.
                    Constants.ProductID = proID;
                    Constants.Product_id_local = proIDlocal;
                    Log.e("ProdID", Constants.ProductID);
                    Log.e("ProdLocal", Constants.Product_id_local);

                    showDialogConfirm("", getString(R.string.are_you_sure_you_want_to_delete_this_product), SearchReceiptsActivity.this, bean);
                }
            });
        }

        @Override
        public int getCount() {
            // Count follows the held list, so removals show after notifyDataSetChanged.
            return data.size();
        }

        public ArrayList<ReceiptsItemBean> getArrayList() {
            return data;
        }

        @Override
        public ReceiptsItemBean getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift when rows are removed.
            return position;
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            // Every row uses the same swipe layout id.
            return R.id.swipe;
        }

        /**
         * Holds the looked-up views of one row for a single fillValues call.
         */
        public class SResult {
            TextView id, product_id_local, name, brand, TvNotes, purchasedFrom, serviceType, categoryName, purchaseDate, duration, warrantyMonth, expiryDate, amount;
            SwipeLayout swipeLayout;
            RelativeLayout rel_bg;
            LinearLayout llDelete, llTransfer;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v("search", "oncreat");
        // Marks the app as in the foreground; onPause sets it back, and the sync callbacks also
        // write this value.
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

    public void StartSynching() {
        // Without a network only a toast appears, and the "syncing" value is left unchanged.
        if (Methods.isNetworkAvailable(this)) {
            syncServerToLocal();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets "syncing" to "true", shows the bar and GETs GetSyncData without parameters. For each
     * product in the reply, an unknown server id is inserted as a new local product with its
     * documents. A known id found by getProductByUpdated is updated from the server, and its
     * documents replaced, only when getProductByUpdated1 finds no row. A known id not found by
     * getProductByUpdated is inserted as a new product. The upload phase follows the loop.
     */
    private void syncServerToLocal() {
        SyncProgressBar.setVisibility(View.VISIBLE);
        Methods.setSession("syncing", "true", this);
        Constants.Email = Methods.getValue("email", this);
        ChambuRestClient.setAuth(Methods.getValue("email", this), Methods.getValue("password", this));
        ChambuRestClient.get("GetSyncData", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String respons) {

                Log.v("res", respons + "");
                try {
                    // A local array; the jProducts field is not touched.
                    JSONArray jProducts = new JSONArray(respons);
                    // A missing key in any product throws JSONException and ends the loop there;
                    // products already written stay in the database.
                    for (int i = 0; i < jProducts.length(); i++) {
                        JSONObject json = jProducts.getJSONObject(i);
                        String prodIdServer = json.getString("Id");
                        String productName = json.getString("ProductName");
                        String notes = json.getString("Notes");
                        String categoryName = json.getString("CategoryName");
                        String brandName = json.getString("BrandName");
                        String purchasedFrom = json.getString("PurchaseFrom");
                        String purchaseDate = json.getString("PurchaseDate");
                        String warrantyMonth = json.getString("WarrantyMonth");
                        String duration = json.getString("Duration");
                        String serviceType = json.getString("ServiceType");
                        String warrantyExpiryDate = json.getString("WarrantyExpiryDate");
                        String updated = json.getString("Updated");
                        String created = json.getString("Created");
                        String isdeleted = json.getString("IsDeleted");
                        String type = json.getString("Type");
                        String amount = json.getString("Amount");
                        String accCurrencyCode = json.getString("CurrencyCode");

                        boolean prodIsExist = db.isProdExist(prodIdServer);
                        Log.e("ProductExist? ", " - " + prodIsExist);
                        if (prodIsExist) {
                            Cursor check_prod_updated = db.getProductByUpdated(updated, prodIdServer);
                            if (check_prod_updated.moveToFirst()) {
                                Cursor cursor_local_prod = db.getProductByUpdated1(updated, prodIdServer);
                                if (cursor_local_prod.moveToFirst()) {
                                    Log.v("Prod Name local", cursor_local_prod.getString(1));
                                } else {
                                    Log.v("Prod Name local1", productName);
                                    HashMap<String, String> Product = new HashMap<String, String>();
                                    Product.put("product_name", productName);
                                    Product.put("notes", notes);
                                    Product.put("category_name", categoryName);
                                    Product.put("brand_name", brandName);
                                    Product.put("purchased_from", purchasedFrom);
                                    Product.put("purchase_date", purchaseDate);
                                    Product.put("expiry_date", warrantyExpiryDate);
                                    Product.put("service_type", serviceType);
                                    Product.put("duration", duration);
                                    Product.put("warranty_month", warrantyMonth);
                                    Product.put("updated", updated);
                                    Product.put("isdeleted", isdeleted);
                                    Product.put("prod_type",type);
                                    Product.put("prod_amount",amount);
                                    Product.put("prod_currency_code",accCurrencyCode);

                                    // A product's category is added to the category table the
                                    // first time it appears, so category lists include names that
                                    // came only from the server.
                                    boolean isCategoryExist = db.isCategoryExist(categoryName);
                                    if (!isCategoryExist) {
                                        db.insertNewCategory(categoryName);
                                    } else {
                                        Log.e("catIsExist - ", categoryName);
                                    }

                                    db.updateProductFromServer(Product, prodIdServer);
                                    // The local id is read after the update, and the documents
                                    // inserted below point at it.
                                    String newprod_id = db.getLocalProductId(prodIdServer);

                                    // The Documents value is read as text and parsed into its own
                                    // array.
                                    JSONArray jDocuments = new JSONArray(json.getString("Documents"));
                                    // Runs before the inserts: local documents whose server id is
                                    // absent from this list are deleted first.
                                    checkDocumentDeletedOrNot(jDocuments, prodIdServer);

                                    for (int j = 0; j < jDocuments.length(); j++) {

                                        JSONObject json1 = jDocuments.getJSONObject(j);
                                        String doc_id_server = json1.getString("Id");
                                        String filePath = json1.getString("FilePath");
                                        String type1 = json1.getString("Type");
                                        String updated1 = json1.getString("Updated");

                                        HashMap<String, String> Document = new HashMap<String, String>();
                                        // The path is URI-encoded before storing, so a space
                                        // becomes %20.
                                        Document.put("file_name", Uri.encode(filePath));
                                        Document.put("document_type", type1);
                                        Document.put("doc_prod_id", newprod_id);
                                        // Created and updated both take the document's Updated
                                        // value.
                                        Document.put("created", updated1);
                                        Document.put("updated", updated1);
                                        Document.put("doc_id_server", doc_id_server);
                                        db.insertDocumentFromServer(Document, newprod_id);
                                    }
                                }
                            } else {
                                HashMap<String, String> Pro = new HashMap<String, String>();
                                Pro.put("product_name", productName);
                                Pro.put("category_name", categoryName);
                                Pro.put("notes", notes);
                                Pro.put("brand_name", brandName);
                                Pro.put("purchased_from", purchasedFrom);
                                Pro.put("purchase_date", purchaseDate);
                                Pro.put("expiry_date", warrantyExpiryDate);
                                Pro.put("service_type", serviceType);
                                Pro.put("duration", duration);
                                Pro.put("warranty_month", warrantyMonth);
                                Pro.put("created", created);
                                Pro.put("updated", updated);
                                Pro.put("isdeleted", isdeleted);
                                Pro.put("prod_id_server", prodIdServer);
                                Pro.put("prod_type", type);
                                Pro.put("prod_amount", amount);
                                Pro.put("prod_currency_code", accCurrencyCode);

                                // The new local row id becomes doc_prod_id for each document
                                // inserted below.
                                long id = db.insertProduct(Pro);

                                boolean isCategoryExist = db.isCategoryExist(categoryName);
                                if (!isCategoryExist) {
                                    db.insertNewCategory(categoryName);
                                } else {
                                    Log.e("catIsExist - ", categoryName);
                                }

                                String ID = String.valueOf(id);
                                JSONArray jDocuments = new JSONArray(json.getString("Documents"));
                                for (int j = 0; j < jDocuments.length(); j++) {
                                    JSONObject json1 = jDocuments.getJSONObject(j);
                                    Log.v("doc_id_server", json1.getString("Id"));
                                    String doc_id_server = json1.getString("Id");
                                    String filePath = json1.getString("FilePath");
                                    String type1 = json1.getString("Type");
                                    String updated1 = json1.getString("Updated");


                                    HashMap<String, String> Document = new HashMap<String, String>();

                                    Document.put("file_name", Uri.encode(filePath));
                                    Document.put("document_type", type1);
                                    Document.put("doc_prod_id", ID);
                                    Document.put("created", updated1);
                                    Document.put("updated", updated1);
                                    Document.put("doc_id_server", doc_id_server);

                                    db.insertDocument(Document);
                                }
                            }
                            // Closed on both branches of the updated check; the inner cursor from
                            // getProductByUpdated1 is left as is.
                            check_prod_updated.close();
                        } else {
                            HashMap<String, String> Pro = new HashMap<String, String>();
                            Pro.put("product_name", productName);
                            Pro.put("notes", notes);
                            Pro.put("category_name", categoryName);
                            Pro.put("brand_name", brandName);
                            Pro.put("purchased_from", purchasedFrom);
                            Pro.put("purchase_date", purchaseDate);
                            Pro.put("expiry_date", warrantyExpiryDate);
                            Pro.put("service_type", serviceType);
                            Pro.put("duration", duration);
                            Pro.put("warranty_month", warrantyMonth);
                            Pro.put("created", created);
                            Pro.put("updated", updated);
                            Pro.put("isdeleted", isdeleted);
                            Pro.put("prod_id_server", prodIdServer);
                            Pro.put("prod_type", type);
                            Pro.put("prod_amount", amount);
                            Pro.put("prod_currency_code", accCurrencyCode);

                            boolean isCategoryExist = db.isCategoryExist(categoryName);
                            if (!isCategoryExist) {
                                db.insertNewCategory(categoryName);
                            } else {
                                Log.e("catIsExist - ", categoryName);
                            }

                            // Here the category is checked before the product is inserted; the new
                            // row id links the documents below.
                            long id = db.insertProduct(Pro);

                            String ID = String.valueOf(id);
                            JSONArray jDocuments = new JSONArray(json.getString("Documents"));
                            for (int j = 0; j < jDocuments.length(); j++) {
                                JSONObject json1 = jDocuments.getJSONObject(j);
                                Log.v("doc_id_server", json1.getString("Id"));
                                String doc_id_server = json1.getString("Id");
                                String filePath = json1.getString("FilePath");
                                String type1 = json1.getString("Type");
                                String updated1 = json1.getString("Updated");


                                HashMap<String, String> Document = new HashMap<String, String>();

                                Document.put("file_name", Uri.encode(filePath));
                                Document.put("document_type", type1);
                                Document.put("doc_prod_id", ID);
                                Document.put("created", updated1);
                                Document.put("updated", updated1);
                                Document.put("doc_id_server", doc_id_server);

                                db.insertDocument(Document);
                            }

                        }
                    }
                } catch (JSONException e) {
                    // The bar is hidden here, and the upload phase still runs after this catch.
                    SyncProgressBar.setVisibility(View.GONE);
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    SyncProgressBar.setVisibility(View.GONE);
                }
                // Runs whether the loop finished or stopped early, so local changes are uploaded
                // in either case.
                syncLocaltoServer();
            }

            @Override
            public void onFailure(Throwable error) {
                // No upload phase follows a failed download; "syncing" returns to "false" so a
                // later resume or tab tap can start again.
                SyncProgressBar.setVisibility(View.GONE);
                Log.d("error", error.toString());
                Methods.setSession("syncing", "false", SearchReceiptsActivity.this);
            }
        });
    }

    /**
     * For each local document of the product whose server id is not "0", deletes it locally unless
     * the server list has that id. With local server ids 10, 11 and "0" and a server list holding
     * only 10, document 11 is deleted, 10 stays and the "0" row is skipped.
     */
    private void checkDocumentDeletedOrNot(JSONArray jDocuments, String prodIdServer) throws JSONException {
        String prodId = db.getLocalProductId(prodIdServer);

        Cursor cursor = db.getDocument(prodId);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    String docIdServer = cursor.getString(cursor.getColumnIndex("doc_id_server"));
                    if (!docIdServer.equals("0")) {
                        boolean docIsOnServer = checkDocIsExistOnServer(jDocuments, docIdServer);

                        if (!docIsOnServer) {
                            db.deleteDocumentByServerId(docIdServer);
                        }
                    }

                } while (cursor.moveToNext());
            }
        }
    }


    /**
     * Linear scan of the server documents, stopping at the first id equal to docIdServer; returns
     * false for an empty array.
     */
    private boolean checkDocIsExistOnServer(JSONArray jDocuments, String docIdServer) throws JSONException {
        boolean docIsOnServer = false;

        for (int j = 0; j < jDocuments.length(); j++) {
            JSONObject json1 = jDocuments.getJSONObject(j);
            String doc_id_server = json1.getString("Id");

            if (doc_id_server.equals(docIdServer)) {
                docIsOnServer = true;
                break;
            }

        }

        return docIsOnServer;
    }


    /**
     * If any product is pending, copies its columns into Constants, picks its first pending
     * document and calls addProduct, which continues the chain. Otherwise uploads every pending
     * document against its product's server id, sets "syncing" to "false" and shows a
     * notification. Either way it reloads the list and hides the bar at once, without waiting for
     * any reply.
     */
    public void syncLocaltoServer() {
        Methods.setSession("isBackGround", "false", this);
        // Kept open in the static field because syncLocal continues from this cursor's position
        // after each upload.
        cursor = db.getProductByCategoryNameReceipts("notuploaded");
        if (cursor.moveToFirst()) {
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

            // The local id is what the upload replies later link to the server id through
            // UpdateProduct_Id.
            Constants.Product_id_local = cursor.getString(cursor.getColumnIndex("prod_id"));

            Cursor cur = db.getDocumentNotUploaded(Constants.Product_id_local);
            Constants.FileName = "";
            Log.v("first doc name", "out side ");
            if (cur.moveToFirst()) {
                Log.v("first doc name", "in doc name is " + cur.getString(1));
                // Only the product's first pending document goes with AddProduct. Columns 0, 1 and
                // 2 are read as document id, file name and type. If the product has none,
                // FileName stays empty and AddProduct sends no document.
                Constants.FileName = cur.getString(1);
                Constants.DocumentType = cur.getString(2);
                Constants.New_Doc_ID = cur.getString(0);
            }
            addProduct();
        } else {
            // Each addDocuments call starts its own asynchronous post; the loop does not wait for
            // replies.
            Cursor c = db.getDocumentsNotUploaded();
            if (c.moveToFirst()) {
                Log.v("document", "not uploaded");
                do {
                    String filename = c.getString(1);
                    String type = c.getString(2);
                    String newDocid = c.getString(0);
                    // Column 5 is read as the document's local product id, which is mapped to the
                    // server product id for the post.
                    String ProdID_local = c.getString(5);
                    String ProdID_server = db.getServerProductId(ProdID_local);

                    String isPdf = "";
                    // A name containing ".pdf" anywhere is sent as PDF; the test is
                    // case-sensitive, so "scan.PDF" is sent as an image.
                    if (filename.contains(".pdf")) {
                        isPdf = "1";
                    } else {
                        isPdf = "0";
                    }
                    addDocuments(filename, type, ProdID_server, newDocid, isPdf);
                } while (c.moveToNext());
                Methods.setSession("syncing", "false", this);
            } else {
                Methods.setSession("syncing", "false", this);
            }
            CustomUtils.showNotification(this);
        }
        // Reloads from the database before any upload reply has arrived.
        listview("All");
        SyncProgressBar.setVisibility(View.GONE);
    }

    /**
     * Expects Constants to hold the current product, as set by syncLocaltoServer or syncLocal. A
     * PDF is sent as the whole file in Base64; any other non-empty name is decoded as a bitmap and
     * encoded through CustomUtils. The name without its extension is sent as FileName. The reply
     * decides whether the chain continues to documents, to the next product, or stops.
     */
    private void addProduct() {
        if (Methods.isNetworkAvailable(this)) {
            Methods.setSession("syncing", "true", this);

            String ProdImage50 = "", ProdImage50_fileWithoutExtension = "";

            if (Constants.FileName.contains(".pdf")) {
                Constants.IsPDF = "1";
                ProdImage50 = CustomUtils.encodeFileToBase64Binary(CustomUtils.getFullImagePath(Constants.FileName));
                File f = CustomUtils.getFullImagePath(Constants.FileName);
                String fileName = f.getName();
                // A PDF name always has a dot, so lastIndexOf finds one and the extension is cut
                // off: "bill.pdf" gives "bill".
                ProdImage50_fileWithoutExtension = fileName.substring(0, fileName.lastIndexOf("."));
            } else if (!Constants.FileName.isEmpty()) {
                // An empty name (no pending document) sends no image.
                Constants.IsPDF = "0";
                BitmapFactory.Options options = new BitmapFactory.Options();
                // ARGB_8888 keeps full colour with 4 bytes per pixel before encoding.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bmp_50 = BitmapFactory.decodeFile(CustomUtils.getFullImagePath(Constants.FileName).getPath(), options);
                // The image name must contain a dot; "photo.jpg" gives "photo".
                ProdImage50_fileWithoutExtension = Constants.FileName.substring(0, Constants.FileName.lastIndexOf("."));
                // A file that fails to decode sends an empty image string rather than stopping the
                // upload.
                ProdImage50 = bmp_50 == null ? "" : CustomUtils.bitmapToBase64(bmp_50);
            }

            ChambuRestClient.setAuth(Methods.getValue("email", this), Methods.getValue("password", this));
            RequestParams params = new RequestParams();

            // A product with no pending document may leave DocumentType null; it is sent as empty
            // text.
            if (Constants.DocumentType == null) {
                Constants.DocumentType = "";
            }

            Log.e("ProdIDLocal-  ", Constants.Product_id_local);
            Log.e("ProdImage1fileWithoutExtension", ProdImage50_fileWithoutExtension);

            params.put("Image50x50", ProdImage50);
            params.put("FileName", ProdImage50_fileWithoutExtension);
            params.put("DocumentType", Constants.DocumentType);
            params.put("ProductName", Constants.ProductName);
            params.put("Notes", Constants.Notes);
            params.put("CategoryName", Constants.CategoryName);
            params.put("BrandName", Constants.BrandName);
            params.put("PurchaseFrom", Constants.PurchasedFrom);
            params.put("PurchaseDate", Constants.PurchaseDate);
            params.put("ExpiryDate", Constants.ExpiryDate);
            params.put("ServiceType", Constants.ServiceType);
            params.put("Updated", Constants.Updated);
            params.put("Duration", Constants.Duration);
            params.put("Type",Constants.ProdType);
            params.put("Amount",Constants.ProdAmount);
            params.put("CurrencyCode",Constants.CProdCurrencyCode);
            params.put("WarrantyMonth", Constants.WarrantyMonth);
            params.put("IsPdf", Constants.IsPDF);

            Methods.setSession("syncing", "true", this);
            ChambuRestClient.post("AddProduct", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    Log.v("response", response);

                    // The reply is a quoted string split on "-". For "\"true-512-87\"" the parts
                    // are true, the server product id 512 and the server document id 87. A reply
                    // without a "-", such as a failure, carries no id and ends in the last branch.
                    String resp = response.replace("\"", "");
                    // Splitting "true-512-87" gives three parts; a reply without "-" gives one.
                    String[] as = resp.split("-");
                    // The server product id is taken only when a second part exists.
                    if (as.length > 1) {
                        Constants.ProductID = as[1].toString();
                    }
                    if (as[0].toString().equals("true")) {
                        Log.e("ProdIDLocal-  ", Constants.Product_id_local);
                        Log.e("ProdIDServer-  ", Constants.ProductID);
                        Log.e("NewDocID-  ", Constants.New_Doc_ID);
                        // The success branch reads the third part as the server document id, so a
                        // true reply must carry three parts.
                        Log.e("ProdIDServer-  ", as[2].toString());
                        // Relinks the local product and its first document to the server ids,
                        // after which the query below returns what is still pending for this
                        // product.
                        db.UpdateProduct_Id(Constants.Product_id_local, Constants.ProductID);
                        db.UpdateDocument_Id(Constants.New_Doc_ID, as[2].toString());

                        Methods.setSession("syncing", "false", SearchReceiptsActivity.this);
                        // Remaining documents are posted one by one, and addDocuments moves to the
                        // next product after the last of them; with none left, syncLocal moves on
                        // at once.
                        Cursor c = db.getDocumentNotUploaded(Constants.Product_id_local);
                        if (c.moveToFirst()) {
                            do {
                                String filename = c.getString(1);
                                String type = c.getString(2);
                                String newDocid = c.getString(0);
                                String isPdf = "";
                                if (filename.contains(".pdf")) {
                                    isPdf = "1";
                                } else {
                                    isPdf = "0";
                                }
                                addDocuments(filename, type, Constants.ProductID, newDocid, isPdf);
                            } while (c.moveToNext());
                        } else {
                            syncLocal(cursor);
                        }
                        Methods.setSession("isBackGround", "true", SearchReceiptsActivity.this);
                    } else if (as[0].toString().equals("imageNotUploaded")) {
                        db.UpdateProduct_Id(Constants.Product_id_local, Constants.ProductID);
                        syncLocal(cursor);
                        Toast.makeText(getApplicationContext(), as[0].toString(), Toast.LENGTH_LONG).show();
                    } else {
                        Methods.setSession("syncing", "false", SearchReceiptsActivity.this);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    // A failed post also ends the chain, with "syncing" set back to "false".
                    Methods.setSession("syncing", "false", SearchReceiptsActivity.this);
                    Log.d("error", error.toString());
                }
            });
        } else {
            Methods.setSession("syncing", "false", this);
            Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts one document file as Base64 with its server product id. The local product id is
     * captured at call time because syncLocal overwrites Constants.Product_id_local while replies
     * are outstanding. If the file does not exist, nothing is sent, no callback runs and the chain
     * does not advance from this call.
     */
    @SuppressLint("SimpleDateFormat")
    private void addDocuments(final String filename, String type, String prodId, final String newDocId, String isPdf) {
        final String localId = Constants.Product_id_local;
        Methods.setSession("isBackGround", "false", this);
        File file = new File(Environment.getExternalStorageDirectory() + "/.CHAMBU", filename);
        if (file.exists()) {
            Methods.setSession("syncing", "true", this);
            // Size in whole kilobytes, only logged: 2,500 bytes gives 2.
            int file_size = Integer.parseInt(String.valueOf(file.length() / 1024));
            Log.e("filesize", " - " + file_size);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            String receiptImage = "", receiptImage_fileWithoutExtension = "";

            if (filename.contains(".pdf")) {
                Constants.IsPDF = "1";
                receiptImage = CustomUtils.encodeFileToBase64Binary(CustomUtils.getFullImagePath(filename));
                File f = CustomUtils.getFullImagePath(filename);
                String fileName = f.getName();
                receiptImage_fileWithoutExtension = fileName.substring(0, fileName.lastIndexOf("."));
            } else {
                Constants.IsPDF = "0";
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bmp_50 = BitmapFactory.decodeFile(CustomUtils.getFullImagePath(filename).getPath(), options);
                receiptImage_fileWithoutExtension = filename.substring(0, filename.lastIndexOf("."));
                receiptImage = bmp_50 == null ? "" : CustomUtils.bitmapToBase64(bmp_50);
            }

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            // The Updated value is the device time when the post is built, in day-month-year and
            // 24-hour form.
            final String currentDateandTime = sdf.format(new Date());

            ChambuRestClient.setAuth(Methods.getValue("email", this), Methods.getValue("password", this));
            RequestParams params = new RequestParams();

            params.put("ImageData", receiptImage);
            params.put("FileName", receiptImage_fileWithoutExtension);
            params.put("ProductId", prodId);
            params.put("Type", type);
            params.put("Updated", currentDateandTime);
            params.put("IsPdf", isPdf);

            ChambuRestClient.post("AddDocument", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    Log.v("response", response);
                    String res = response.replace("\"", "");
                    // A reply of "0" means the document was not saved; any other reply is taken as
                    // the new server document id.
                    if (res.toString().equals("0")) {
                        Methods.setSession("syncing", "false", SearchReceiptsActivity.this);
                        Toast.makeText(getApplicationContext(), getString(R.string.error_in_product_saving), Toast.LENGTH_LONG).show();
                    } else {
                        Log.v("response- local db doci", res);
                        db.UpdateDocument_Id(newDocId, res);
                        // After the product's last pending document that is sent (one whose file is
                        // missing is not), advances the static cursor to the next pending product
                        // and uploads it.
                        Cursor pending = db.getDocumentNotUploaded(localId);
                        boolean last = true;
                        // last stays true only if no pending row has a file on disk. With two
                        // pending rows where one file exists, last is false and the chain waits
                        // for that file's own reply.
                        for (boolean row = pending.moveToFirst(); row; row = pending.moveToNext()) {
                            last = last && !CustomUtils.getFullImagePath(pending.getString(1)).exists();
                        }
                        if (last) {
                            syncLocal(cursor);
                        }
                        pending.close();
                    }
                    // Set after either reply branch; the failure callback below leaves it
                    // unchanged.
                    Methods.setSession("isBackGround", "true", SearchReceiptsActivity.this);
                }

                @Override
                public void onFailure(Throwable error) {
                    Log.d("error", error.toString());
                    Methods.setSession("syncing", "false", SearchReceiptsActivity.this);
                }
            });
        }
    }

    /**
     * The parameter shadows the static cursor and is called with it. The row after the current one
     * becomes the next product: its columns go into Constants, its first pending document is
     * chosen, and addProduct posts it. With no row left, "syncing" returns to "false" and the
     * notification is shown, which ends the upload chain.
     */
    private void syncLocal(Cursor cursor) {

        // The first row was read by syncLocaltoServer's moveToFirst, so each call moves exactly
        // one row past the product just uploaded.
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

            Cursor cur = db.getDocumentNotUploaded(Constants.Product_id_local);
            // Reset so a product without pending documents does not resend the previous product's
            // file.
            Constants.FileName = "";
            if (cur.moveToFirst()) {
                Constants.FileName = cur.getString(1);
                Constants.DocumentType = cur.getString(2);
                Constants.New_Doc_ID = cur.getString(0);
            }
            addProduct();
        } else {
            Methods.setSession("syncing", "false", this);
            CustomUtils.showNotification(this);
            Log.v("synclcoal", "no product for upload");
        }
    }
}
