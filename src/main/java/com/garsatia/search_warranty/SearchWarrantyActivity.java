/*
 * Lets the user browse stored warranty products by category, narrow them by a typed name prefix or
 * by an expiry colour passed in the intent, and open one product's details. Categories come from
 * the local database, or, when it has none, from the "GetCategories" web call or the built-in
 * defaults. Choosing a spinner entry calls listview, which reads that category's rows into
 * productList and tags each row with a colour from getColor. The prefix filter and SearchByColor
 * both copy matching maps from productList into searchResults, and SearchResultAdapter renders
 * whichever list it was built with. Tapping a row copies the row's text views into static
 * Constants fields and then opens the detail screen.
 */
package com.garsatia.search_warranty;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garsatia.R;
import com.garsatia.async_client.ChambuRestClient;
import com.garsatia.settings.SettingsActivity;
import com.garsatia.utils.Constants;
import com.garsatia.utils.CustomUtils;
import com.garsatia.utils.DatabaseHandler;
import com.garsatia.utils.Methods;
import com.garsatia.warranty_submenu_itemview.WarrantySubMenuItemViewActivity;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SearchWarrantyActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Tracks whether llRevealView is collapsed. It starts false, so the first toggle plays the
     * hide animation. ShowSearchContainer reads it to choose reveal or hide, and the hide path
     * sets it true only when the animation ends.
     */
    private boolean hidden = false;
    /**
     * Keys of the per-product HashMaps built in listview and read by SearchResultAdapter and both
     * filters. The TAG_COLOR value comes from getColor, not from a database column.
     */
    private static final String TAG_ID = "Id";
    private static final String TAG_PROD = "ProductName";
    private static final String TAG_NOTES = "notes";
    private static final String TAG_CATEGORYNAME = "CategoryName";
    private static final String TAG_BRAND = "BrandName";
    private static final String TAG_PURCHASEDFROM = "PurchaseFrom";
    private static final String TAG_PURCHASEDATE = "PurchaseDate";
    private static final String TAG_SERVICETYPE = "ServiceType";
    private static final String TAG_EXPIRYDATE = "ExpiryDate";
    private static final String TAG_DURATION = "Duration";
    private static final String TAG_WARRANTYMONTH = "WarrantyMonth";
    private static final String TAG_PRODUCT_ID_LOCAL = "ProductIdLocal";
    private static final String TAG_COLOR = "Color";

    ProgressDialog progressDialog;

    /**
     * Spinner entries, filled by bindCategory with "All" first. The list is only ever appended to,
     * and categoryAdapter wraps this same list.
     */
    ArrayList<String> arrCategory = new ArrayList<>();
    ArrayAdapter<String> categoryAdapter, categoryAdapterAll;
    DatabaseHandler db;
    ArrayList<String> arrProducts = new ArrayList<>();
    JSONArray jProducts = null;
    /**
     * The one shared adapter. Its backing list is productList when listview builds it, and
     * searchResults when the text filter or SearchByColor builds it, so notifying it refreshes
     * whichever of the two it was built on.
     */
    SearchResultAdapter sAdapter;

    /**
     * productList holds every row of the selected category and is refilled on each listview call.
     * searchResults holds the current subset and is cleared at the start of each filter pass.
     */
    ArrayList<HashMap<String, String>> productList = new ArrayList<>();
    ArrayList<HashMap<String, String>> searchResults = new ArrayList<>();
    Button btnHome,btnClear,btnBack,btnLogout,btnSetting;

    @BindView(R.id.spnCategory)
    Spinner spnCategory;

    @BindView(R.id.llNoRecords)
    LinearLayout llNoRecords;

    @BindView(R.id.btnToolbarSearch)
    CheckBox btnToolbarSearch;

    @BindView(R.id.llRevealView)
    LinearLayout llRevealView;

    @BindView(R.id.RlToolbar)
    RelativeLayout RlToolbar;

    @BindView(R.id.btnToolbarSettings)
    ImageView btnToolbarSettings;

    @BindView(R.id.tvToolbarTitle)
    TextView tvToolbarTitle;

    @BindView(R.id.lvSearchList)
    ListView lvSearchList;

    @BindView(R.id.etSearchbox)
    EditText etSearchbox;

    /**
     * The order matters here. Views must be bound before listeners are set, db must exist before
     * bindCategory reads categories, and bindCategory may already call listview, which reads the
     * intent extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_warranty);
        // Fills every @BindView field; any use of those views before this call would find null.
        ButterKnife.bind(this);

        db = new DatabaseHandler(this);
        btnToolbarSettings.setOnClickListener(this);
        btnToolbarSearch.setOnCheckedChangeListener(this);

        tvToolbarTitle.setTypeface(CustomUtils.getFontTypeForTitle(this));
        tvToolbarTitle.setOnClickListener(this);

        // Resets two pieces of app-wide static state each time this screen is created.
        Methods.runSync=false;
        Constants.New_Prod_ID="0";
        // The listener is attached before bindCategory gives the spinner its adapter, so the
        // spinner's initial selection arrives through onItemSelected and loads the first entry's
        // list.
        spnCategory.setOnItemSelectedListener(this);
        bindCategory();

        etSearchbox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

            // Matches by case-insensitive prefix. With "sa" typed, "Samsung TV" matches because
            // its first two characters equal "sa" ignoring case. Empty text has length 0, so every
            // name matches and the full category comes back.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any exception in the filtering, such as a map without a product name, is
                // swallowed, and the list keeps the adapter it last had.
                try {
                    String SearchTxt = etSearchbox.getText().toString();
                    int text_length = SearchTxt.length();
                    searchResults.clear();
                    // With an empty productList nothing is matched, and the list view is left
                    // untouched.
                    if (productList.size() > 0) {
                        for (int i = 0; i < productList.size(); i++) {
                            String ProductName = productList.get(i).get(TAG_PROD).toString();
                            // Names shorter than the typed text are skipped before substring is
                            // called. For example, "TV" cannot match the three characters "tel",
                            // and the check keeps substring(0, 3) from running past its end.
                            if (text_length <= ProductName.length()) {
                                if (SearchTxt.equalsIgnoreCase(ProductName.substring(0, text_length))) {
                                    searchResults.add(productList.get(i));
                                    // The first match with no adapter yet creates sAdapter over
                                    // searchResults. Later matches only notify it, and because the
                                    // adapter keeps its own list reference, that refreshes
                                    // whatever list it was built on.
                                    if (sAdapter == null) {
                                        if (searchResults.size() > 0) {
                                            sAdapter = new SearchResultAdapter(searchResults, SearchWarrantyActivity.this,
                                                    new String[]{TAG_PROD, TAG_BRAND, TAG_COLOR},
                                                    new int[]{R.id.ProductName, R.id.BrandName, R.id.BrandName});
                                            lvSearchList.setAdapter(sAdapter);
                                            llNoRecords.setVisibility(View.GONE);
                                            lvSearchList.setVisibility(View.VISIBLE);
                                        } else {
                                            llNoRecords.setVisibility(View.VISIBLE);
                                            lvSearchList.setVisibility(View.GONE);
                                        }
                                    } else {
                                        sAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                        // The list shows the matches, not the category's whole list.
                        lvSearchList.setAdapter(new SearchResultAdapter(searchResults, SearchWarrantyActivity.this,
                                new String[]{TAG_PROD, TAG_BRAND, TAG_COLOR},
                                new int[]{R.id.ProductName, R.id.BrandName, R.id.BrandName}));
                    }
                    if (searchResults.isEmpty()) {
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Wraps the base context with Calligraphy so the custom fonts apply to views inflated in this
     * activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View v) {
        // The settings icon opens SettingsActivity, and a tap on the toolbar title behaves like
        // the back key.
        switch (v.getId()) {

            case R.id.btnToolbarSettings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;

            case R.id.tvToolbarTitle:
                onBackPressed();
                break;
        }
    }

    /**
     * Ends this screen and returns to the previous one; onClick routes title taps here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        listview(spnCategory.getSelectedItem().toString());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    // Classifies a product by the number of days left until its expiry date
    @SuppressLint("SimpleDateFormat")
    public static String getColor(Date dateObject, String product_name) {
        int days;
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Calendar calendar = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateObject);
        java.util.Date currentdate = null;
        java.util.Date expiredate = null;

        try {
            expiredate = dateFormat.parse(dateFormat.format(cal.getTime()));
            currentdate = dateFormat.parse(dateFormat.format(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long difference = expiredate.getTime() - currentdate.getTime();
        // Divides by 86,400,000 milliseconds per day; the integer division truncates toward zero.
        days = (int) (difference / (1000 * 60 * 60 * 24));
        // Writes the day count and product name to standard output for every product classified.
        System.out.println(days + "-" + product_name);
        String color;
        // The thresholds give "green" above 30 days, "red" below 0, and "orange" from 0 to 30
        // inclusive, so exactly 30 days left is still orange.
        if (days > 30) {
            //green color
            color = "green";
        } else if (days < 0) {
            //red color
            color = "red";
        } else if (days >= 0 && days <= 30) {
            //yellow color
            color = "orange";
        } else {
            color = "no";
        }
        return color;
    }

    @SuppressLint("SimpleDateFormat")
    private void listview(String category_name) {
        Cursor products = null;
        try {
            // Clears the list first so it holds only this category. An sAdapter built on
            // productList shows the new rows once it is notified below.
            productList.clear();
            // Refreshes Constants.Email from the stored "email" value; nothing later in this
            // method reads it.
            Constants.Email = Methods.getValue("email", this);

            products = db.getProductByCategoryNameWarranty(category_name);

            // Stored dates use "dd-MM-yyyy", while getColor works in "dd/MM/yyyy". Any exception,
            // such as an unparsable date, ends the loop with a toast. Rows read before it stay in
            // productList.
            if (products.moveToFirst()) {
                do {
                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                    java.util.Date date = null;
                    date = formatter.parse(products.getString(products.getColumnIndex("expiry_date")));


                    String color = getColor(date, products.getString(products.getColumnIndex("product_name")));
                    // Logs each row's is_deleted value; rows are not filtered on it here.
                    Log.v("isdeleted", products.getString(products.getColumnIndex("is_deleted")));
                    HashMap<String, String> map = new HashMap<>();
                    // TAG_ID takes the server id column, and TAG_PRODUCT_ID_LOCAL takes the local
                    // prod_id column.
                    map.put(TAG_ID, products.getString(products.getColumnIndex("prod_id_server")));
                    map.put(TAG_PROD, products.getString(products.getColumnIndex("product_name")));
                    map.put(TAG_CATEGORYNAME, products.getString(products.getColumnIndex("category_name")));
                    map.put(TAG_BRAND, products.getString(products.getColumnIndex("brand_name")));
                    map.put(TAG_NOTES, products.getString(products.getColumnIndex("notes")));
                    map.put(TAG_PURCHASEDFROM, products.getString(products.getColumnIndex("purchased_from")));
                    map.put(TAG_PURCHASEDATE, products.getString(products.getColumnIndex("purchase_date")));
                    map.put(TAG_SERVICETYPE, products.getString(products.getColumnIndex("service_type")));
                    map.put(TAG_DURATION, products.getString(products.getColumnIndex("duration")));
                    map.put(TAG_WARRANTYMONTH, products.getString(products.getColumnIndex("warranty_month")));
                    map.put(TAG_PRODUCT_ID_LOCAL, products.getString(products.getColumnIndex("prod_id")));
                    // Keeps the raw expiry string; the adapter formats it only for display.
                    map.put(TAG_EXPIRYDATE, products.getString(products.getColumnIndex("expiry_date")));
                    map.put(TAG_COLOR, color);
                    productList.add(map);
                } while (products.moveToNext());
            }

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        } finally {
            // products is still null if the query itself threw; otherwise the cursor is closed
            // whether the loop finished or not.
            if (products != null) {
                products.close();
            }
        }

        // Called from the main thread, runOnUiThread runs the action at once, so the views are
        // updated before the colour filter below runs.
        runOnUiThread(new Runnable() {


            @Override
            public void run() {
                // On the first load, sAdapter is created over productList. An empty category shows
                // the no-records view instead, and sAdapter stays null for the next call.
                if (sAdapter == null) {
                    if (productList.size() > 0) {
                        sAdapter = new SearchResultAdapter(productList, SearchWarrantyActivity.this,
                                new String[]{TAG_PROD, TAG_BRAND, TAG_COLOR},
                                new int[]{R.id.ProductName, R.id.BrandName, R.id.BrandName});
                        lvSearchList.setAdapter(sAdapter);
                        llNoRecords.setVisibility(View.GONE);
                        lvSearchList.setVisibility(View.VISIBLE);
                    } else {
                        llNoRecords.setVisibility(View.VISIBLE);
                        lvSearchList.setVisibility(View.GONE);
                    }
                } else {
                    if(productList.size()==0){
                        llNoRecords.setVisibility(View.VISIBLE);
                        lvSearchList.setVisibility(View.GONE);
                    }
                    else{
                        llNoRecords.setVisibility(View.GONE);
                        lvSearchList.setVisibility(View.VISIBLE);
                        // Reattaches sAdapter, because the text filter may have put a different
                        // adapter on the list view.
                        lvSearchList.setAdapter(sAdapter);
                        sAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // The starting intent must carry an extras bundle. A "color" extra, when present, narrows
        // the freshly loaded list through SearchByColor.
        Bundle bundle = getIntent().getExtras();
        if(bundle.getString("color")!=null){
            SearchByColor(getIntent().getExtras().getString("color").toString());
        }

        // The handler reads the values back from the tapped row's text views, not from the data
        // list. Each listview call installs a new handler in place of the old one.
        lvSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {

                TextView tId = (TextView) itemView.findViewById(R.id.productId);
                TextView product_id_local = (TextView) itemView.findViewById(R.id.productIdLocal);
                TextView tBRand = (TextView) itemView.findViewById(R.id.BrandName);
                TextView tProd = (TextView) itemView.findViewById(R.id.ProductName);
                TextView tNotes = (TextView) itemView.findViewById(R.id.TvNotes);
                TextView tPurchasedFrom = (TextView) itemView.findViewById(R.id.purchasedFrom);
                TextView tServiceType = (TextView) itemView.findViewById(R.id.serviceType);
                TextView tCategoryName = (TextView) itemView.findViewById(R.id.categoryName);
                TextView tPurchaseDate = (TextView) itemView.findViewById(R.id.purchaseDate);
                TextView tDuration = (TextView) itemView.findViewById(R.id.duration);
                TextView tWarrantyMonth = (TextView) itemView.findViewById(R.id.warrantyMonth);
                TextView tExpiryDate = (TextView) itemView.findViewById(R.id.expiryDate);

                String id = tId.getText().toString();
                String prodIdlocal = product_id_local.getText().toString();
                String Brand = tBRand.getText().toString();
                String Prod = tProd.getText().toString();
                String Notes = tNotes.getText().toString();
                String PurchasedFrom = tPurchasedFrom.getText().toString();
                String ServiceType = tServiceType.getText().toString();
                String CategoryName = tCategoryName.getText().toString();
                String PurchaseDate = tPurchaseDate.getText().toString();
                String Duration = tDuration.getText().toString();
                String WarrantyMonth = tWarrantyMonth.getText().toString();
                String ExpiryDate = tExpiryDate.getText().toString();


                // Copies the selection into static Constants fields, which are shared app-wide
                // state, before WarrantySubMenuItemViewActivity is started with Action "search".
                Constants.ProductID = id.toString();
                Constants.Product_id_local = prodIdlocal.toString();
                Constants.ProductName = Prod.toString();
                Constants.Notes = Notes.toString();
                Constants.BrandName = Brand.toString();
                Constants.PurchasedFrom = PurchasedFrom.toString();
                Constants.ServiceType = ServiceType.toString();
                Log.e("ServiceType", Constants.ServiceType);
                Constants.CategoryName = CategoryName.toString();
                Log.v("prodId", "prodid" + Constants.ProductID);
                // A purchase date of exactly "01-01-1900" is passed on as an empty string; any
                // other text is copied as shown.
                if (PurchaseDate.equals("01-01-1900")) {
                    Constants.PurchaseDate = "";
                } else {
                    Constants.PurchaseDate = PurchaseDate.toString();
                }

                Constants.Duration = Duration.toString();
                Constants.WarrantyMonth = WarrantyMonth.toString();
                // This is the displayed expiry text, formatted by CustomUtils.FormatDateDDMMMYYYY
                // in getView, not the raw "dd-MM-yyyy" value.
                Constants.ExpiryDate = ExpiryDate.toString();
                Constants.IntentFrom = "Search";
                Intent intent = new Intent(getApplicationContext(), WarrantySubMenuItemViewActivity.class);
                intent.putExtra("Action", "search");
                startActivity(intent);

            }

        });
        // Returning true consumes the long press, so no click follows and nothing else happens.
        lvSearchList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return true;
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            ShowSearchContainer();
        } else {
            ShowSearchContainer();
        }
    }

    /**
     * The reveal is centred on the toolbar's top-left corner, with a radius equal to its larger
     * side. For example, a 1080 by 168 toolbar gives a radius of 1080.
     */
    private void ShowSearchContainer() {
        int cx = (RlToolbar.getLeft());
        int cy = RlToolbar.getTop();
        int finalRadius = Math.max(RlToolbar.getWidth(), RlToolbar.getHeight());
        SupportAnimator animator;
        // circular reveal of the search bar; the support animator is used before Lollipop
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            animator = ViewAnimationUtils.createCircularReveal(llRevealView,
                    cx, cy, 0, finalRadius);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(1000);
            // The reversed animator is built on every call, but it is started only on the hide
            // path.
            SupportAnimator animator_reverse = animator.reverse();
            // The reveal path shows the view and clears hidden at once. The hide path sets GONE
            // and hidden only when the reverse animation ends, so a toggle during a hide still
            // sees hidden as false and starts another hide.
            if (hidden) {
                llRevealView.setVisibility(View.VISIBLE);
                animator.start();
                hidden = false;
            } else {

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
            Animator anim;

            if (hidden) {
                // The framework reveal grows from radius 0 to finalRadius; the hide branch below
                // runs the same circle in reverse.
                anim = android.view.ViewAnimationUtils.createCircularReveal(llRevealView, cx, cy, 0, finalRadius);
                llRevealView.setVisibility(View.VISIBLE);
                anim.start();
                hidden = false;
            } else {
                anim = android.view.ViewAnimationUtils.createCircularReveal(llRevealView, cx, cy, finalRadius, 0);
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
     * Renders each product map into an itempassed2 row. The adapter holds the list reference it is
     * given, so changes to that list appear after notifyDataSetChanged.
     */
    public class SearchResultAdapter extends BaseAdapter {
        public Activity activity;
        ArrayList<HashMap<String, String>> data;
        String sItem[];
        int item[];
        LayoutInflater mInflater;
        public int lytId = 0;

        SearchResultAdapter(ArrayList<HashMap<String, String>> arrSearchResults,
                            Activity a, String[] sitem, int[] item) {
            activity = a;
            data = arrSearchResults;
            this.sItem = sitem;
            this.item = item;
            mInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Reads the backing list's size at call time, so clearing that list and notifying
            // empties the view.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, boxed as an Integer, rather than the row's map.
            return position;
        }

        @Override
        public long getItemId(int position) {
            // Returns 0 for every row; the click handlers here do not use the row id.
            return 0;
        }

        @Override
        @SuppressLint("DefaultLocale")
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            SResult results;


            if (convertView == null) {

                view = mInflater.inflate(R.layout.itempassed2, null);
                results = new SResult();
                results.id = (TextView) view.findViewById(R.id.productId);
                results.product_id_local = (TextView) view.findViewById(R.id.productIdLocal);
                results.name = (TextView) view.findViewById(R.id.ProductName);
                results.brand = (TextView) view.findViewById(R.id.BrandName);
                results.TvNotes = (TextView) view.findViewById(R.id.TvNotes);
                results.purchasedFrom = (TextView) view.findViewById(R.id.purchasedFrom);
                results.serviceType = (TextView) view.findViewById(R.id.serviceType);
                results.categoryName = (TextView) view.findViewById(R.id.categoryName);
                results.purchaseDate = (TextView) view.findViewById(R.id.purchaseDate);
                results.duration = (TextView) view.findViewById(R.id.duration);
                results.warrantyMonth = (TextView) view.findViewById(R.id.warrantyMonth);
                results.expiryDate = (TextView) view.findViewById(R.id.expiryDate);

                view.setTag(results);
            } else {
                results = (SResult) view.getTag();
            }
            // "green" gives the green colour and "orange" the yellow resource. "no" gives the
            // brand text colour, and any other value, including "red", gives red.
            String color = data.get(position).get(TAG_COLOR);
            String date = data.get(position).get(TAG_PURCHASEDATE);

            if (color.equals("green")) {

                results.expiryDate.setTextColor(ContextCompat.getColor(SearchWarrantyActivity.this, R.color.colorGreen));

            } else if (color.equals("orange")) {

                results.expiryDate.setTextColor(ContextCompat.getColor(SearchWarrantyActivity.this, R.color.colorYellow));

            } else if (color.equals("no")) {

                results.expiryDate.setTextColor(ContextCompat.getColor(SearchWarrantyActivity.this, R.color.brand_text_color));

            } else {

                results.expiryDate.setTextColor(ContextCompat.getColor(SearchWarrantyActivity.this, R.color.colorRed));

            }
            results.name.setText(data.get(position).get(TAG_PROD));
            results.brand.setText(data.get(position).get(TAG_BRAND));
            results.TvNotes.setText(data.get(position).get(TAG_NOTES));
            results.id.setText(data.get(position).get(TAG_ID));
            results.product_id_local.setText(data.get(position).get(TAG_PRODUCT_ID_LOCAL));
            results.purchasedFrom.setText(data.get(position).get(TAG_PURCHASEDFROM));
            results.serviceType.setText(data.get(position).get(TAG_SERVICETYPE));
            results.categoryName.setText(data.get(position).get(TAG_CATEGORYNAME));
            // Shows a reformatted expiry date, while the map keeps the raw string; the click
            // handler reads this displayed text.
            results.expiryDate.setText(CustomUtils.FormatDateDDMMMYYYY(data.get(position).get(TAG_EXPIRYDATE)));
            results.duration.setText(data.get(position).get(TAG_DURATION));
            results.warrantyMonth.setText(data.get(position).get(TAG_WARRANTYMONTH));
            results.purchaseDate.setText(data.get(position).get(TAG_PURCHASEDATE));

            // Upper-cases only the first character, so "samsung tv" shows as "Samsung tv". This
            // needs a non-empty product name.
            String forCapital = results.name.getText().toString();
            String ResultviewName = String.valueOf(forCapital.charAt(0)).toUpperCase() + forCapital.substring(1, forCapital.length());
            results.name.setText(ResultviewName);


            return view;
        }

        /**
         * Holder for one row's views, stored as the row's tag so findViewById runs once per
         * inflated row.
         */
        public class SResult {
            TextView id, product_id_local, name, brand, TvNotes, purchasedFrom,
                    serviceType, categoryName, purchaseDate, duration, warrantyMonth, expiryDate;
            RelativeLayout rel_bg;
        }
    }
    /**
     * Colour filter over productList, matched case-insensitively against the strings from
     * getColor; "all" matches every product. When nothing matches, the no-records view is shown.
     * For any colour other than "all", the adapter is detached as well.
     */
    private void SearchByColor(String color) {

        // Becomes true on the first match, so it mirrors searchResults being non-empty.
        boolean color_found = false;
        searchResults.clear();
        for (int i = 0; i < productList.size(); i++) {
            String color_per_list = productList.get(i).get(TAG_COLOR).toString();

            // Matching ignores case, so an extra of "Orange" selects the rows getColor tagged
            // "orange".
            if (color.equalsIgnoreCase("all") || color.equalsIgnoreCase(color_per_list)) {
                searchResults.add(productList.get(i));
                color_found = true;
            }

        }

        if (searchResults.size() > 0) {
            // sAdapter now points at searchResults, so later code that notifies or reattaches
            // sAdapter shows this filtered list.
            sAdapter = new SearchResultAdapter(searchResults, SearchWarrantyActivity.this,
                    new String[]{TAG_PROD, TAG_BRAND, TAG_COLOR},
                    new int[]{R.id.ProductName, R.id.BrandName, R.id.BrandName});
            lvSearchList.setAdapter(sAdapter);
            llNoRecords.setVisibility(View.GONE);
            lvSearchList.setVisibility(View.VISIBLE);
        } else {
            llNoRecords.setVisibility(View.VISIBLE);
            lvSearchList.setVisibility(View.GONE);
        }
        if (!color.equalsIgnoreCase("all"))
            if (!color_found) {
                lvSearchList.setAdapter(null);
            }

    }

    /**
     * Fills arrCategory along one of three paths. With local rows, it adds "All", each row's name,
     * and then "Other". With an empty database and a network connection, a request fills the list
     * later. Offline, it inserts the defaults and calls itself again. Every path then binds the
     * spinner and handles a "CategoryName" extra.
     */
    private void bindCategory() {
        Cursor categories = db.getCategories();
        if (categories.moveToFirst()) {
            arrCategory.add("All");
            do {
                // Takes column index 1 of the categories cursor as the category name.
                arrCategory.add(categories.getString(1));
            } while (categories.moveToNext());
            // "Other" goes last unless a stored category already has that name, so this path never
            // leaves it out.
            if (!arrCategory.contains("Other")) {
                arrCategory.add("Other");
            }

        } else {
            if (Methods.isNetworkAvailable(this)) {
                ChambuRestClient.setAuth(Methods.getValue("email", this),
                        Methods.getValue("password", this));
                // The request completes after this method has already bound the spinner to the
                // still-empty arrCategory. onSuccess then appends to that same list and notifies
                // categoryAdapter.
                ChambuRestClient.get("GetCategories", null, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONArray category = new JSONArray(s);
                            arrCategory.add("All");
                            for (int i = 0; i < category.length(); i++) {
                                arrCategory.add(category.getString(i));
                                // Each fetched category not yet stored is saved, so the next call
                                // takes the database path.
                                if (!db.isCategoryExist(category.getString(i))) {
                                    db.insertNewCategory(category.getString(i));
                                }
                            }
                            categoryAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        Log.d("error", e.toString());
                        Toast.makeText(getApplicationContext(), getString(R.string.connection_timeout), Toast.LENGTH_LONG).show();
                        // On failure the defaults are inserted, as offline, and bindCategory reruns
                        // to bind them, so no further request is started.
                        db.insertDefaultCategory(SearchWarrantyActivity.this);
                        bindCategory();
                    }
                });
            } else {
                // After the recursive call returns, this call still closes its own cursor, builds
                // a new adapter over the same arrCategory, and handles the CategoryName extra
                // again.
                db.insertDefaultCategory(this);
                bindCategory();
            }
        }
        categories.close();

        // The adapter wraps arrCategory itself, so later additions appear once it is notified.
        categoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, arrCategory);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnCategory.setAdapter(categoryAdapter);
        Bundle bundle = getIntent().getExtras();
        // A "CategoryName" extra loads that category directly and selects the matching spinner
        // entry. If several entries match, the last one wins, and extras must be present here too.
        if (bundle.getString("CategoryName") != null) {
            listview(getIntent().getExtras().getString("CategoryName"));
            for (int i = 0; i < arrCategory.size(); i++) {
                if (arrCategory.get(i).equals(getIntent().getExtras().getString("CategoryName"))) {
                    spnCategory.setSelection(i);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v("search", "oncreat");

        Methods.setSession("isBackGround", "false", this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v("search","onPause");
        Methods.setSession("isBackGround", "true", this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.v("search","onStop");
        // Reads the stored "isBackGround" value and discards the result.
        Methods.getValue("isBackGround", this);

    }


}
