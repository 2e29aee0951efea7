/*
 * Robolectric tests of TransferReceiptToWarrantyActivity opened with a stored receipt's bean under
 * "ReceiptBean". Saving turns the receipt into a warranty in the local row, and after the sync on
 * the server too; WarrantyActivity then counts it on its dashboard. Deleting from the form must
 * act on the bean it was opened with, whatever the shared statics hold. With the server stopped,
 * the category and brand lists come from the phone's database without duplicates.
 */
package com.garsatia.receipts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.garsatia.R;
import com.garsatia.utils.Constants;
import com.garsatia.warranty.WarrantyActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Transfer a receipt into a warranty. */
public class TransferReceiptTest extends ReceiptsTestSupport {

    @Test
    public void transferMakesTheReceiptAWarrantyOnTheDashboard() throws Exception {
        ReceiptsItemBean bean = storeReceipt("Mega Mart", "250", "IMG_7.jpg");
        Intent open = new Intent(app, TransferReceiptToWarrantyActivity.class).putExtra("ReceiptBean", bean);
        TransferReceiptToWarrantyActivity transfer =
                Robolectric.buildActivity(TransferReceiptToWarrantyActivity.class, open).setup().get();
        Spinner category = transfer.findViewById(R.id.spnCategory);
        // Categories load in the background, so the spinner starts empty.
        waitFor(() -> category.getCount() > 0);
        // The form takes the retailer from the receipt's name and the purchase date from the
        // receipt.
        assertEquals("Mega Mart", ((TextView) transfer.findViewById(R.id.AcTVRetailer)).getText().toString());
        assertEquals("05-03-2020", ((TextView) transfer.findViewById(R.id.tvPurchaseDate)).getText().toString());

        // Selects the category by its text, since its position in the spinner is not fixed.
        for (int i = 0; i < category.getCount(); i++) {
            if (category.getItemAtPosition(i).equals("Electronics")) {
                category.setSelection(i);
            }
        }
        ((EditText) transfer.findViewById(R.id.edtProductName)).setText("Television");
        ((EditText) transfer.findViewById(R.id.AcTvProductBrand)).setText("Sony");
        ((EditText) transfer.findViewById(R.id.edtDuration)).setText("20");
        // Saving with these values succeeds and closes the form.
        transfer.findViewById(R.id.btnSave).performClick();
        assertTrue(transfer.isFinishing());

        // The local row becomes a warranty ("W") at once, before any sync.
        assertEquals("W", local(bean.getProdIdLocal(), "prod_type"));
        // The expiry is 20 years after the purchase date 05-03-2020, one day short: 05-03-2040
        // less a day gives 04-03-2040.
        assertEquals("04-03-2040", local(bean.getProdIdLocal(), "expiry_date"));
        // The server sees the change only after the sync has run.
        waitFor(this::syncDone);
        JSONObject onServer = serverProduct(bean.getProdId());
        assertEquals("W", onServer.getString("Type"));
        assertEquals("Television", onServer.getString("ProductName"));
        assertEquals("Electronics", onServer.getString("CategoryName"));

        WarrantyActivity dashboard = Robolectric.buildActivity(WarrantyActivity.class).setup().get();
        // The dashboard's green count shows the one new warranty.
        assertEquals("1", ((TextView) dashboard.findViewById(R.id.tvGreenCount)).getText().toString());
        RecyclerView categories = dashboard.findViewById(R.id.RvCategories);
        String count = null;
        // Binds each category position into a fresh view holder to read its texts. If no
        // Electronics row is found, count stays null and the assertion fails.
        for (int i = 0; i < categories.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = categories.getAdapter().createViewHolder(categories, 0);
            categories.getAdapter().bindViewHolder(row, i);
            if (((TextView) row.itemView.findViewById(R.id.tvCategory)).getText().toString().equals("Electronics")) {
                count = ((TextView) row.itemView.findViewById(R.id.tvCategoryCount)).getText().toString();
            }
        }
        assertEquals("1", count);
    }

    @Test
    public void deleteRemovesTheReceiptItWasOpenedForNotTheLastOneShown() throws Exception {
        ReceiptsItemBean shown = storeReceipt("Shown before", "1", "IMG_1.jpg");
        ReceiptsItemBean swiped = storeReceipt("Swiped", "2", "IMG_2.jpg");
        // The statics point at the other receipt, so a delete that used them would remove the
        // wrong one.
        Constants.ProductID = shown.getProdId(); // left by an earlier screen; the list's swipe sets none
        Constants.Product_id_local = shown.getProdIdLocal();
        Intent open = new Intent(app, TransferReceiptToWarrantyActivity.class).putExtra("ReceiptBean", swiped);
        TransferReceiptToWarrantyActivity transfer =
                Robolectric.buildActivity(TransferReceiptToWarrantyActivity.class, open).setup().get();

        transfer.findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // Only the receipt passed in the intent is marked deleted, both locally and on the server;
        // the other receipt is left untouched.
        waitFor(() -> local(swiped.getProdIdLocal(), "is_deleted").equals("True"));
        assertEquals("False", local(shown.getProdIdLocal(), "is_deleted"));
        assertEquals("True", serverProduct(swiped.getProdId()).getString("IsDeleted"));
        assertEquals("False", serverProduct(shown.getProdId()).getString("IsDeleted"));
    }

    @Test
    public void withTheServerUnreachableTheCategoriesOnThePhoneAreShownOnce() throws Exception {
        ReceiptsItemBean bean = storeReceipt("Mega Mart", "250", "IMG_7.jpg");
        db.insertNewCategory("Electronics");
        db.insertNewDefaultBrands("Sony");
        // The brand count is taken before the screen opens, so the check below catches any brands
        // the screen adds a second time.
        int brands = db.getBrands().getCount();
        // With the server stopped, the form can only use the categories and brands stored on the
        // phone.
        server.stop();
        Intent open = new Intent(app, TransferReceiptToWarrantyActivity.class).putExtra("ReceiptBean", bean);
        TransferReceiptToWarrantyActivity transfer =
                Robolectric.buildActivity(TransferReceiptToWarrantyActivity.class, open).setup().get();
        Spinner category = transfer.findViewById(R.id.spnCategory);
        waitFor(() -> category.getCount() > 0);
        // The spinner holds exactly as many entries as the local category table, so none is shown
        // twice.
        assertEquals(db.getCategories().getCount(), category.getCount());
        assertEquals(brands, ((AutoCompleteTextView) transfer.findViewById(R.id.AcTvProductBrand)).getAdapter().getCount());
    }
}
