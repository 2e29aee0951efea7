/*
 * Tests walk AddWarrantyActivity's three pager pages (photos, product details, validity) through
 * their buttons and dialogs, then check the saved product and document rows and the dashboard's
 * count. Pages are reached through the static AddWarrantyActivity.viewPager and the views of its
 * adapter's fragments. Every click idles the main looper, so dialogs and page changes are done
 * before assertions. db, writeFile, JPEG, localFile, day and the test server come from
 * WarrantyTestSupport. Some tests hold or break the server to reach the category page's fallback
 * paths.
 */
package com.garsatia.warranty;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.garsatia.R;
import com.garsatia.add_warranty.AddWarrantyActivity;
import com.garsatia.utils.Constants;
import com.garsatia.utils.Methods;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/** Adding a warranty in three steps. */
public class AddWarrantyTest extends WarrantyTestSupport {

    private static View page(ViewPager pager, int i) {
        // Returns whatever view the fragment from getItem currently holds.
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    private static void click(View v) {
        // Idles the main looper after the click, so posted work, dialogs and page moves finish
        // before the caller asserts.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void photoCategoryAndDatesAreSavedAndCounted() throws Exception {
        // Storage is mounted and permissions are granted, so tapping a slot goes straight to the
        // chooser dialog. Another test covers a tap before the grant.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA);
        ActivityController<WarrantyActivity> dashboard = Robolectric.buildActivity(WarrantyActivity.class).setup();
        ((AHBottomNavigation) dashboard.get().findViewById(R.id.bottomNavigation)).setCurrentItem(2);
        // Index 2 of the dashboard's bottom navigation starts the add screen, and that intent is
        // replayed.
        Intent add = shadowOf(dashboard.get()).getNextStartedActivity();
        // Pausing and stopping the dashboard lets the later restart/resume refresh its counts.
        dashboard.pause().stop();
        AddWarrantyActivity a = Robolectric.buildActivity(AddWarrantyActivity.class, add).setup().get();
        ViewPager pager = AddWarrantyActivity.viewPager;

        // step 1: a photo from the camera
        click(page(pager, 0).findViewById(R.id.image1));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.camera));
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent's EXTRA_OUTPUT gives the file path. The test writes a JPEG there, as a
        // camera app would, before returning RESULT_OK.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        writeFile(photo, JPEG);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
        click(page(pager, 0).findViewById(R.id.btnNext));
        assertEquals(1, pager.getCurrentItem());

        // step 2: an empty name is refused with its message, then the form is filled
        View category = page(pager, 1);
        final Spinner spinner = category.findViewById(R.id.spnCategory);
        // The category spinner fills only after the server answers, so the test waits for entries.
        waitFor(() -> spinner.getCount() > 0);
        // An empty name shows its validation dialog and the pager stays on page 1.
        click(category.findViewById(R.id.btnNext));
        assertEquals(a.getString(R.string.product_name_validation_text),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, pager.getCurrentItem());
        ((EditText) category.findViewById(R.id.edtProductName)).setText("Kettle");
        spinner.setSelection(2);
        ((AutoCompleteTextView) category.findViewById(R.id.AcTvProductBrand)).setText("Bosch");
        ((AutoCompleteTextView) category.findViewById(R.id.AcTVRetailer)).setText("IKEA");
        click(category.findViewById(R.id.btnNext));
        assertEquals(2, pager.getCurrentItem());

        // step 3: bought today, two years of warranty
        View validity = page(pager, 2);
        // The purchase date defaults to today.
        assertEquals(day(0), ((TextView) validity.findViewById(R.id.tvPurchaseDate)).getText().toString());
        ((EditText) validity.findViewById(R.id.edtDuration)).setText("2");
        click(validity.findViewById(R.id.btnSave));
        assertTrue(a.isFinishing());

        Cursor products = db.getProductByCategoryNameWarranty("all");
        assertEquals(1, products.getCount());
        HashMap<String, String> p = db.getProduct(products.getString(products.getColumnIndex("prod_id")));
        assertEquals("Kettle", p.get("product_name"));
        assertEquals(spinner.getItemAtPosition(2), p.get("category_name"));
        assertEquals("Bosch", p.get("brand_name"));
        assertEquals("IKEA", p.get("purchased_from"));
        assertEquals(day(0), p.get("purchase_date"));
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.YEAR, 2);
        expiry.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(expiry.getTime()), p.get("expiry_date"));
        Cursor docs = db.getDocument(p.get("prod_id"));
        assertEquals(1, docs.getCount());
        // Column 1 of the document cursor holds the file name, which must be the camera output's
        // name.
        assertEquals(photo.getName(), docs.getString(1));
        assertTrue(localFile(photo.getName()).exists());

        // back on the dashboard
        dashboard.restart().start().resume();
        assertEquals("1", ((TextView) dashboard.get().findViewById(R.id.tvGreenCount)).getText().toString());
    }

    @Test
    public void theFirstAndLastStepsRefuseWhatTheyCheck() {
        AddWarrantyActivity a = Robolectric.buildActivity(AddWarrantyActivity.class).setup().get();
        ViewPager pager = AddWarrantyActivity.viewPager;

        // With no photo, Next shows atleast_one_image_msg and the pager stays on page 0.
        click(page(pager, 0).findViewById(R.id.btnNext));
        assertEquals(a.getString(R.string.atleast_one_image_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, pager.getCurrentItem());

        // Jumps straight to the validity page. An empty duration shows duration_is_mendatory and
        // keeps the button bar visible.
        pager.setCurrentItem(2);
        View validity = page(pager, 2);
        click(validity.findViewById(R.id.btnSave));
        assertEquals(a.getString(R.string.duration_is_mendatory),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, validity.findViewById(R.id.llBtn).getVisibility());

        // a duration too large for a number is refused with a message, and Save comes back
        ((EditText) validity.findViewById(R.id.edtDuration)).setText("12345678901");
        click(validity.findViewById(R.id.btnSave));
        assertEquals(a.getString(R.string.something_went_wrong),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, validity.findViewById(R.id.llBtn).getVisibility());
        assertEquals(View.GONE, validity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(0, db.getProductByCategoryNameWarranty("all").getCount());
    }

    @Test
    public void aSlotTappedBeforeThePermissionsOpensTheChooserOnceGranted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AddWarrantyActivity a = Robolectric.buildActivity(AddWarrantyActivity.class).setup().get();
        click(page(AddWarrantyActivity.viewPager, 0).findViewById(R.id.image1));

        // Without permissions, the slot tap only requests them. The test grants what was asked for
        // and replays the result.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so every permission reads as
        // granted.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.camera));
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The camera output must be the app's own local file for that name.
        assertEquals(localFile(photo.getName()), photo);
    }

    @Test
    public void theFirstStepKeepsItsSlotsAndOutlivesAPhotoItCannotRead() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA);
        AddWarrantyActivity a = Robolectric.buildActivity(AddWarrantyActivity.class).setup().get();
        ViewPager pager = AddWarrantyActivity.viewPager;

        // slot 1: a photo; slot 2: the camera app writes none
        File photo = null;
        // Slot 1 receives a written JPEG. Slot 2 gets RESULT_OK but its output file is never
        // written, since photo is set only on the first pass.
        for (int slot : new int[]{R.id.image1, R.id.image2}) {
            click(page(pager, 0).findViewById(slot));
            click(ShadowDialog.getLatestDialog().findViewById(R.id.camera));
            Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
            if (photo == null) {
                photo = writeFile(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), JPEG);
            }
            shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
        }

        // the page's view is built anew
        android.support.v4.app.Fragment step1 = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        // commitNow detaches and reattaches synchronously, so the fragment's view is destroyed and
        // rebuilt before Next is tapped.
        a.getSupportFragmentManager().beginTransaction().detach(step1).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(step1).commitNow();
        click(page(pager, 0).findViewById(R.id.btnNext));
        // Moving to page 1 shows the slot survived the rebuild and the unreadable second photo.
        // Entry 1 of MaparrayofRelated still holds the photo.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(photo, Constants.MaparrayofRelated.get(1));
    }

    @Test
    public void theCategoryStepWaitsForItsListAndKeepsWhatIsTyped() throws Exception {
        View category;
        // While the server's monitor is held, Next with a name but no category list gives
        // product_category_validation_text.
        synchronized (server) { // the server does not answer yet
            AddWarrantyActivity a = Robolectric.buildActivity(AddWarrantyActivity.class).setup().get();
            category = page(AddWarrantyActivity.viewPager, 1);
            ((EditText) category.findViewById(R.id.edtProductName)).setText("Kettle");
            click(category.findViewById(R.id.btnNext));
            assertEquals(a.getString(R.string.product_category_validation_text),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }

        for (int id : new int[]{R.id.AcTvProductBrand, R.id.AcTVRetailer}) {
            AutoCompleteTextView field = category.findViewById(id);
            // Focus enters the field, leaves to the notes field and returns. Either move must
            // leave the typed "Bosch" in place.
            field.requestFocus();
            field.setText("Bosch");
            category.findViewById(R.id.edtNotes).requestFocus();
            field.requestFocus();
            assertEquals("Bosch", field.getText().toString());
        }
    }

    @Test
    public void aFailedCategoryRequestOffersTheDefaultsOnce() throws Exception {
        // Default brands are inserted first and a wrong password makes the category request fail.
        // The fallback gives 6 categories and still only 3 brand suggestions, not a second copy.
        db.insertDefaultBrands(RuntimeEnvironment.getApplication());
        Methods.setSession("password", "wrong", RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(AddWarrantyActivity.class).setup();
        View category = page(AddWarrantyActivity.viewPager, 1);

        final Spinner spinner = category.findViewById(R.id.spnCategory);
        waitFor(() -> spinner.getCount() > 0);
        assertEquals(6, spinner.getCount());
        assertEquals(3, suggestions(category, R.id.AcTvProductBrand));
    }

    @Test
    public void offlineTheDefaultBrandsAndRetailersAreOfferedOnce() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the brand and retailer fields each offer 3 entries.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(AddWarrantyActivity.class).setup();
        View category = page(AddWarrantyActivity.viewPager, 1);

        assertEquals(3, suggestions(category, R.id.AcTvProductBrand));
        assertEquals(3, suggestions(category, R.id.AcTVRetailer));
    }

    /** Entries the field offers with no text typed (the field starts with a placeholder). */
    private int suggestions(View page, int id) throws Exception {
        final ListAdapter adapter = ((AutoCompleteTextView) page.findViewById(id)).getAdapter();
        ((Filterable) adapter).getFilter().filter("");
        waitFor(() -> adapter.getCount() > 0);
        return adapter.getCount();
    }
}
