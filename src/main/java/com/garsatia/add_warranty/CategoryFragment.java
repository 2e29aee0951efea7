/*
 * Second step of the add-warranty flow. The user picks a category, or types one under "Other", and
 * enters product name, brand, retailer and notes. onCreateView starts a chain of bindCategory,
 * bindBrands and bindRetailers. Each fills its list from a local table and, when the table is
 * empty, from the server or from defaults. Next validates, copies the values into static Constants
 * fields, saves the new brand, retailer and custom category locally and advances the shared
 * AddWarrantyActivity.viewPager; Back moves one page back.
 */
package com.garsatia.add_warranty;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garsatia.R;
import com.garsatia.async_client.ChambuRestClient;
import com.garsatia.utils.CDialog;
import com.garsatia.utils.Constants;
import com.garsatia.utils.CustomUtils;
import com.garsatia.utils.DatabaseHandler;
import com.garsatia.utils.Methods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CategoryFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    @BindView(R.id.tvCategoryTitle) TextView tvCategoryTitle;
    @BindView(R.id.spnCategory) Spinner spnCategory;
    @BindView(R.id.llOtherCategory) LinearLayout llOtherCategory;
    @BindView(R.id.edtOtherCategory) EditText edtOtherCategory;
    @BindView(R.id.tvOtherCategoryTitle) TextView tvOtherCategoryTitle;
    @BindView(R.id.tvProductNameTitle) TextView tvProductNameTitle;
    @BindView(R.id.edtProductName) EditText edtProductName;
    @BindView(R.id.tvProductBrandTitle) TextView tvProductBrandTitle;
    @BindView(R.id.AcTvProductBrand) AutoCompleteTextView AcTvProductBrand;
    @BindView(R.id.tvRetailerTitle) TextView tvRetailerTitle;
    @BindView(R.id.AcTVRetailer) AutoCompleteTextView AcTVRetailer;
    @BindView(R.id.tvNotesTitle) TextView tvNotesTitle;
    @BindView(R.id.edtNotes) EditText edtNotes;
    @BindView(R.id.btnNext) Button btnNext;
    @BindView(R.id.btnBack) Button btnBack;

    Typeface FontType;
   /**
    * True while the spinner shows "Other". It decides whether Validate checks the free-text box
    * and which value Next saves as the category.
    */
   Boolean otherCategory = false;
    ArrayAdapter<String> categoryAdapter, brandAdapter, retailerAdapter;

    /**
     * Result holder for Validate; every branch there assigns it before it is returned.
     */
    Boolean flag = true;
    DatabaseHandler db;

    /**
     * Backing lists for the three adapters. The server callbacks append to these same lists and
     * then notify the adapter.
     */
    ArrayList<String> arrCategory = new ArrayList<>();
    ArrayList<String> arrBrand = new ArrayList<>();
    ArrayList<String> arrRetailer = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new DatabaseHandler(getActivity());
        // Clears the shared Methods.runSync flag each time this fragment is created.
        Methods.runSync = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category, container, false);
        ButterKnife.bind(this, rootView);

        // Starts the category, brand and retailer chain. It must run after ButterKnife.bind
        // because it sets adapters on bound views.
        bindCategory();

        FontType = CustomUtils.getFontTypeForAll(getActivity());

        btnNext.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        btnNext.setTypeface(FontType);
        btnBack.setTypeface(FontType);

        tvCategoryTitle.setTypeface(FontType);
        tvProductNameTitle.setTypeface(FontType);
        edtProductName.setTypeface(FontType);
        tvNotesTitle.setTypeface(FontType);
        edtNotes.setTypeface(FontType);
        tvProductBrandTitle.setTypeface(FontType);
        AcTvProductBrand.setTypeface(FontType);
        tvRetailerTitle.setTypeface(FontType);
        AcTVRetailer.setTypeface(FontType);

        tvOtherCategoryTitle.setTypeface(FontType);
        edtOtherCategory.setTypeface(FontType);

        spnCategory.setOnItemSelectedListener(this);

        // Shows the anylabel text as a placeholder: gaining focus clears it, and leaving the box
        // empty puts it back. For example, focusing a box that shows anylabel empties it, and
        // moving on without typing restores anylabel.
        AcTvProductBrand.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (AcTvProductBrand.getText().toString().equals(getString(R.string.anylabel))) {
                        AcTvProductBrand.setText("");
                    }
                } else {
                    if (AcTvProductBrand.getText().toString().equals("")) {
                        AcTvProductBrand.setText(getString(R.string.anylabel));
                    }
                }
            }
        });

        // Same placeholder handling as the brand box.
        AcTVRetailer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (AcTVRetailer.getText().toString().equals(getString(R.string.anylabel))) {
                        AcTVRetailer.setText("");
                    }
                } else {
                    if (AcTVRetailer.getText().toString().equals("")) {
                        AcTVRetailer.setText(getString(R.string.anylabel));
                    }
                }
            }
        });

        // Both boxes start with the placeholder, so Validate's empty checks do not fire for a box
        // left untouched.
        AcTvProductBrand.setText(getString(R.string.anylabel));
        AcTVRetailer.setText(getString(R.string.anylabel));
        // Only the activated look changes here. bindRetailers sets it back at the end of the
        // chain, and onClick does not read it.
        btnNext.setActivated(false);

        return rootView;
    }

   @Override
    public void onClick(View v) {
       int id = v.getId();
       switch (id) {
           case R.id.btnNext:

               // Nothing is saved and the page does not change unless Validate passes; Validate
               // shows its own dialog on failure.
               if (Validate()) {
                   Constants.ProductName = edtProductName.getText().toString();
                   Constants.BrandName = AcTvProductBrand.getText().toString();
                   Constants.Notes = edtNotes.getText().toString();
                   Constants.PurchasedFrom = AcTVRetailer.getText().toString();

                   db.insertNewReailers(AcTVRetailer.getText().toString());
                   db.insertNewDefaultBrands(AcTvProductBrand.getText().toString());

                   if (otherCategory) {
                       Constants.CategoryName = edtOtherCategory.getText().toString();
                       // A custom category is inserted only when isCategoryExist reports it as
                       // new, so entering the same name again adds no second row.
                       if (!db.isCategoryExist(edtOtherCategory.getText().toString())) {
                           db.insertNewCategory(edtOtherCategory.getText().toString());
                       }
                   } else {
                       Constants.CategoryName = spnCategory.getSelectedItem().toString();
                   }

                   // Category is page 1, so this moves to page 2, the validity step.
                   AddWarrantyActivity.viewPager.setCurrentItem(AddWarrantyActivity.viewPager.getCurrentItem() + 1);
               }
               break;
           case R.id.btnBack:
               // From page 1 this returns to page 0, the photo step.
               AddWarrantyActivity.viewPager.setCurrentItem(AddWarrantyActivity.viewPager.getCurrentItem() - 1);
               break;

       }
   }

    /**
     * Checks run in order and stop at the first failure, which shows a dialog. The category test
     * fails when no item is selected, or when both the custom text and the selected item are
     * blank, since && binds tighter than ||.
     */
    private boolean Validate() {
        if(edtProductName.getText().toString().equals("")) {
            CDialog.showDialog("", getString(R.string.product_name_validation_text), getActivity());
            flag = false;
        } else if(spnCategory.getSelectedItem() == null || edtOtherCategory.getText().toString().trim().equals("") && spnCategory.getSelectedItem().toString().trim().equals("")) {
            CDialog.showDialog("", getString(R.string.product_category_validation_text), getActivity());
            flag = false;
        } else if(otherCategory) {
            if (edtOtherCategory.getText().toString().trim().equals("")) {
                CDialog.showDialog("", getString(R.string.product_category_validation_text), getActivity());
                flag = false;
            } else {
                flag = true;
            }
        } else if(AcTvProductBrand.getText().toString().equals("")) {
           CDialog.showDialog("", getString(R.string.product_brand_validation_text), getActivity());
           flag = false;
       } else if(AcTVRetailer.getText().toString().equals("")) {
           CDialog.showDialog("", getString(R.string.retailer_validation_text), getActivity());
           flag = false;
       } else {
           flag = true;
       }

        return flag;
    }

    /**
     * Local rows come first, with column 1 as the name, and "Other" is appended to allow free-text
     * entry. An empty table is filled from the server when online, or from defaults offline or when
     * the server fails, which then re-reads the table.
     */
    private void bindCategory() {
        Cursor c = db.getCategories();
        if (c.moveToFirst()) {
            do {
                arrCategory.add(c.getString(1));
            } while (c.moveToNext());
            arrCategory.add("Other");
        } else {
            // Sends the stored email and password as auth, then fetches the list asynchronously.
            // The callback runs after this method has built categoryAdapter below, so notifying
            // the adapter there is valid.
            if (Methods.isNetworkAvailable(getActivity())) {
                ChambuRestClient.setAuth(Methods.getValue("email", getActivity()), Methods.getValue("password", getActivity()));
                ChambuRestClient.get("GetCategories", null, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                arrCategory.add(jsonArray.getString(i));
                                // Server names are added to the list as they are, but stored
                                // locally only when not yet present.
                                if (!db.isCategoryExist(jsonArray.getString(i))) {
                                    db.insertNewCategory(jsonArray.getString(i));
                                }
                            }

                            categoryAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            // A malformed body leaves in the list any entries added before the
                            // error, and the adapter is not refreshed.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        Log.d("error", error.toString());
                        Toast.makeText(getActivity(), getString(R.string.connection_timeout), Toast.LENGTH_LONG).show();
                        // The offline defaults fill the list once; brands and retailers are bound
                        // already.
                        db.insertDefaultCategory(getActivity());
                        // Reads the table back after the defaults are inserted and appends "Other"
                        // last, as the local branch does.
                        Cursor d = db.getCategories();
                        if (d.moveToFirst()) {
                            do {
                                arrCategory.add(d.getString(1));
                            } while (d.moveToNext());
                        }
                        d.close();
                        arrCategory.add("Other");
                        categoryAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                // Once the defaults have filled the table, the nested call takes the local branch,
                // builds the adapter and goes on to bindBrands.
                db.insertDefaultCategory(getActivity());
                bindCategory();
                // The nested call has bound everything after this list already.
                c.close();
                return;
            }
        }
        c.close();

        // The adapter wraps arrCategory itself, so later appends show up after
        // notifyDataSetChanged.
        categoryAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, arrCategory);
        spnCategory.setAdapter(categoryAdapter);

        bindBrands();
    }

    /**
     * Same order as bindCategory (local table, then server, then defaults), for the brand
     * suggestions, without an "Other" entry.
     */
    private void bindBrands() {
        Cursor c = db.getBrands();
        if (c.moveToFirst()) {
            do {
                arrBrand.add(c.getString(1));
            } while (c.moveToNext());
        } else {
            if (Methods.isNetworkAvailable(getActivity())) {
                ChambuRestClient.setAuth(Methods.getValue("email", getActivity()), Methods.getValue("password", getActivity()));
                ChambuRestClient.get("GetBrands", null, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        Log.v("GetBrands", "- " + response);
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                arrBrand.add(jsonArray.getString(i));
                                // Each server brand is written through insertNewDefaultBrands.
                                db.insertNewDefaultBrands(jsonArray.getString(i));
                            }

                            brandAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
            } else {
                db.insertDefaultBrands(getActivity());
                bindBrands();
                // The nested call has bound everything after this list already.
                c.close();
                return;
            }
        }
        c.close();

        // The suggestion dropdown filters this list as the user types into AcTvProductBrand.
        brandAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, arrBrand);
        AcTvProductBrand.setAdapter(brandAdapter);

        brandAdapter.notifyDataSetChanged();

        bindRetailers();
    }

    /**
     * Last link of the chain, for retailer suggestions; it ends by marking btnNext activated.
     */
    private void bindRetailers() {
        Cursor c = db.getRetailers();
        if (c.moveToFirst()) {
            do {
                arrRetailer.add(c.getString(1));
            } while (c.moveToNext());
        } else {
            if (Methods.isNetworkAvailable(getActivity())) {
                ChambuRestClient.setAuth(Methods.getValue("email", getActivity()), Methods.getValue("password", getActivity()));
                ChambuRestClient.get("GetRetailers", null, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        Log.v("GetRetailers", "- " + response);
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                arrRetailer.add(jsonArray.getString(i));
                                db.insertNewReailers(jsonArray.getString(i));
                            }

                            retailerAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
            } else {
                db.insertDefaultRetailers(getActivity());
                bindRetailers();
            }
        }
        c.close();

        retailerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, arrRetailer);
        AcTVRetailer.setAdapter(retailerAdapter);

        retailerAdapter.notifyDataSetChanged();
        // Reached once the chain has run. On the network path this happens before the server
        // responses arrive.
        btnNext.setActivated(true);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Does nothing until the category list has entries.
        if (arrCategory.size() > 0) {
            if (position == 0) {
                // The first row is not kept: the selection moves to the row whose text equals
                // anylabel.
                int index = arrCategory.indexOf(getString(R.string.anylabel));
                spnCategory.setSelection(index, true);
            } else if (spnCategory.getSelectedItem().toString().equalsIgnoreCase("other")) {
                llOtherCategory.setVisibility(View.VISIBLE);
                edtOtherCategory.requestFocus();
                otherCategory = true;
            } else {
                // Any other row hides the box and switches back to the spinner value.
                llOtherCategory.setVisibility(View.GONE);
                otherCategory = false;
            }
        }
    }

    /**
     * Leaves otherCategory and the free-text box as they were.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
