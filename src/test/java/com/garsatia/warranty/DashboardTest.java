/*
 * Drives the warranty dashboard against stored warranties and the test server. It checks the
 * green, orange and red expiry counts, the category rows with their counts, and the colour tile
 * that opens the search screen. Each test stores rows through the shared support class, builds the
 * activity, waits for its asynchronous loads and then reads the views. The tests cover categories
 * fetched from the server, a product that arrives through a sync the dashboard starts, and the
 * default category array used when the request fails or no network is active.
 */
package com.garsatia.warranty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garsatia.R;
import com.garsatia.search_warranty.SearchWarrantyActivity;
import com.garsatia.utils.Methods;
import com.garsatia.utils.UploadDataServices;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** The warranty dashboard. */
public class DashboardTest extends WarrantyTestSupport {

    /**
     * Reads a TextView's current text as a String, so counts compare directly with literals such
     * as "1".
     */
    private static String text(WarrantyActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** "name count" of each category row. */
    private static List<String> categories(WarrantyActivity a) {
        // Lays the RecyclerView out by hand before reading children, because it binds rows only
        // once laid out and getChildCount would be 0 without this. The 5000 pixel height leaves
        // room for the category rows; rows falling outside it would not be bound or counted.
        RecyclerView rv = a.findViewById(R.id.RvCategories);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        List<String> rows = new ArrayList<>();
        // Each row becomes "name count", for example "Electronics 3".
        for (int i = 0; i < rv.getChildCount(); i++) {
            rows.add(((TextView) rv.getChildAt(i).findViewById(R.id.tvCategory)).getText() + " "
                    + ((TextView) rv.getChildAt(i).findViewById(R.id.tvCategoryCount)).getText());
        }
        return rows;
    }

    @Test
    public void countsFollowExpiryAndCategoriesComeFromTheServer() throws Exception {
        // Expiries 31, 30, 0 and -1 days from today: the asserts expect one green (31), two orange
        // (30 and today) and one red (yesterday), so an expiry exactly 30 days away counts as
        // orange.
        storeWarranty("TV", "Electronics", day(31), "0");
        storeWarranty("Radio", "Electronics", day(30), "0");
        storeWarranty("Lamp", "Electronics", day(0), "0");
        storeWarranty("Sofa", "Furniture", day(-1), "0");

        final WarrantyActivity a = Robolectric.buildActivity(WarrantyActivity.class).setup().get();
        // Categories arrive from the server asynchronously, so counts are read only once the
        // adapter has rows.
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.RvCategories)).getAdapter().getItemCount() > 0);

        assertEquals("1", text(a, R.id.tvGreenCount));
        assertEquals("2", text(a, R.id.tvOrangeCount));
        assertEquals("1", text(a, R.id.tvRedCount));
        List<String> rows = categories(a);
        // The order expected is that of the server's categories, and Home Appliances is listed at
        // 0 although no stored warranty uses it.
        assertEquals("Electronics 3", rows.get(0));
        assertEquals("Home Appliances 0", rows.get(1));
        assertEquals(true, rows.contains("Furniture 1"));

        // The test expects the tile with id llYellow to open the search screen with the color
        // extra "orange".
        a.findViewById(R.id.llYellow).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchWarrantyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("orange", next.getStringExtra("color"));
    }

    @Test
    public void theSyncStartedHereShowsAServerProductOnTheSameScreen() throws Exception {
        // This product exists only on the server and expires 100 days from today, so after the
        // sync it should count as green, in a category no local row uses.
        call("AddProduct", true, "ProductName", "Sofa", "CategoryName", "Furniture", "ExpiryDate", day(100),
                "Updated", "01-02-2020 10:00:00", "FileName", "IMG_1", "IsPdf", "0", "Type", "W",
                "Image50x50", base64(JPEG));
        Methods.setSession("syncing", "false", RuntimeEnvironment.getApplication()); // as SplashActivity does
        WarrantyActivity a = Robolectric.buildActivity(WarrantyActivity.class).setup().get();
        // Robolectric records the service the dashboard starts instead of running it, so the test
        // takes that intent and runs UploadDataServices itself with start id 1.
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(UploadDataServices.class, sync).create().startCommand(0, 1);

        // Waiting first for the progress bar to hide and then for the Furniture row lets the
        // sync's results reach the screen before anything is counted.
        waitFor(() -> a.findViewById(R.id.SyncProgressBar).getVisibility() == View.GONE);
        waitFor(() -> categories(a).contains("Furniture 1"));
        assertEquals("1", text(a, R.id.tvGreenCount));
        List<String> rows = categories(a);
        // A set of the rows with the same size as the list means the refresh after the sync added
        // no duplicate category rows.
        assertEquals(new HashSet<>(rows).size(), rows.size());
    }

    @Test
    public void aFailedCategoryRequestShowsTheDefaultCategoriesOnce() throws Exception {
        // A password that no longer matches the server makes the category request fail.
        Methods.setSession("password", "changed elsewhere", RuntimeEnvironment.getApplication());

        final WarrantyActivity a = Robolectric.buildActivity(WarrantyActivity.class).setup().get();

        // Expected: one row per entry of the category_array resource, and exactly one toast
        // reporting the failure.
        waitFor(() -> categories(a).size() > 0);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.category_array).length,
                categories(a).size());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void offlineTheDefaultCategoriesAreShown() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the rows are read straight after setup, with no waiting, and must
        // already be the defaults.
        shadowOf(cm).setActiveNetworkInfo(null);
        // An Appliances warranty, so the default rows carry local counts: Electronics 0 and
        // Appliances 1.
        storeWarranty("TV", "Appliances", day(100), "0");

        WarrantyActivity a = Robolectric.buildActivity(WarrantyActivity.class).setup().get();

        List<String> rows = categories(a);
        assertEquals("Electronics 0", rows.get(0));
        assertEquals("Appliances 1", rows.get(1));
        assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.category_array).length,
                rows.size());
    }
}
