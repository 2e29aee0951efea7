/*
 * Opens the warranty search screen with intents keyed by category or expiry colour and checks
 * which product names its list shows. The tests also cover the text filter, the category spinner,
 * and a row click that fills the shared Constants fields before starting the detail screen. Stored
 * rows and the login come from the support class. One test makes the category request fail to
 * check that the spinner still offers default categories. Another reaches the search screen from
 * the detail screen's bottom navigation.
 */
package com.garsatia.warranty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.garsatia.R;
import com.garsatia.search_warranty.SearchWarrantyActivity;
import com.garsatia.utils.Constants;
import com.garsatia.utils.Methods;
import com.garsatia.warranty_submenu_itemview.WarrantySubMenuItemViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Listing warranties by category, by expiry colour and by name. */
public class SearchWarrantyTest extends WarrantyTestSupport {

    /**
     * Builds the activity through its whole start-up, then runs every task queued on the main
     * looper, so lists filled by posted work are in place on return.
     */
    private SearchWarrantyActivity open(Intent intent) {
        SearchWarrantyActivity a = Robolectric.buildActivity(SearchWarrantyActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Each intent carries one extra, "CategoryName" or "color", holding a category name, a colour
     * or "all".
     */
    private static Intent search(String key, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), SearchWarrantyActivity.class).putExtra(key, value);
    }

    /** Names of the rows shown (none while the list is hidden). */
    private static List<String> names(SearchWarrantyActivity a) {
        ListView lv = a.findViewById(R.id.lvSearchList);
        List<String> names = new ArrayList<>();
        // A hidden list counts as empty, so a search with no results gives an empty list whether
        // the screen hides the list or empties it.
        ListAdapter adapter = lv.getVisibility() == View.VISIBLE ? lv.getAdapter() : null;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // getView with a null convertView inflates a fresh row for each position, so names are
            // read without laying out the ListView.
            names.add(((TextView) adapter.getView(i, null, lv).findViewById(R.id.ProductName)).getText().toString());
        }
        return names;
    }

    private void storeFour() {
        // Default categories are inserted before the four warranties, which are spread over three
        // categories.
        db.insertDefaultCategory(RuntimeEnvironment.getApplication());
        // The lower-case "television" is expected back as "Television". Torch carries server id
        // "7", which is read back later from Constants.ProductID.
        storeWarranty("television", "Electronics", day(100), "0");
        storeWarranty("Toaster", "Appliances", day(10), "0");
        storeWarranty("Table", "Furniture", day(-3), "0");
        storeWarranty("Torch", "Electronics", day(-3), "7");
    }

    @Test
    public void byCategoryByColourAndByText() {
        storeFour();
        assertEquals(Arrays.asList("Television", "Torch"), names(open(search("CategoryName", "Electronics"))));
        // Both rows that expired 3 days ago are red, whatever their category.
        assertEquals(Arrays.asList("Table", "Torch"), names(open(search("color", "red"))));
        assertEquals(4, names(open(search("color", "all"))).size());

        SearchWarrantyActivity all = open(search("CategoryName", "all"));
        assertEquals(4, names(all).size());
        ((EditText) all.findViewById(R.id.etSearchbox)).setText("to");
        assertEquals(Arrays.asList("Toaster", "Torch"), names(all));
        // a row opens the detail screen with that warranty
        ListView lv = all.findViewById(R.id.lvSearchList);
        // Position 1 of the filtered list is Torch.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
        assertEquals(WarrantySubMenuItemViewActivity.class.getName(),
                shadowOf(all).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Torch", Constants.ProductName);
        assertEquals("7", Constants.ProductID);

        // another category shows that category again
        ((Spinner) all.findViewById(R.id.spnCategory)).setSelection(3);
        // Selecting spinner position 3 queues a new listing, and idling the looper applies it.
        // That category is expected to list only Table.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Table"), names(all));
    }

    @Test
    public void aFailedCategoryRequestOffersTheDefaultCategories() throws Exception {
        // A password changed elsewhere makes the category request fail.
        Methods.setSession("password", "changed elsewhere", RuntimeEnvironment.getApplication());

        Spinner spinner = open(search("CategoryName", "all")).findViewById(R.id.spnCategory);

        // More than one entry means defaults were added after "All", and the failure is reported
        // by a single toast.
        waitFor(() -> spinner.getAdapter().getCount() > 1);
        assertEquals("All", spinner.getAdapter().getItem(0));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void theDetailScreensListTabListsEveryWarranty() {
        storeFour();
        // A fifth warranty becomes the current product, so the detail screen has one to show.
        select(storeWarranty("Kettle", "Appliances", day(400), "0"), "0", "Kettle");
        WarrantySubMenuItemViewActivity detail = Robolectric.buildActivity(WarrantySubMenuItemViewActivity.class).setup().get();

        ((AHBottomNavigation) detail.findViewById(R.id.bottomNavigation)).setCurrentItem(3);

        // Bottom navigation item 3 starts the search screen, which is expected to list all five
        // warranties.
        assertEquals(5, names(open(shadowOf(detail).getNextStartedActivity())).size());
    }
}
