/*
 * Robolectric tests drive the settings screen and the screens it opens (profile, language, about,
 * help, contact and privacy pages, logout) and check what they store through Methods, which
 * activities they start and whether the upload service notifies. Most tests build a new
 * SettingsActivity after an action, so a state seen on the new instance must have been read back
 * from storage rather than kept in a view. Preferences and the database are shared through the
 * Robolectric application context. loginAs and waitFor are inherited and are used only by the
 * sync-related test.
 */
package com.garsatia.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.garsatia.R;
import com.garsatia.ServerTest;
import com.garsatia.SplashActivity;
import com.garsatia.app_webview.InAppWebViewActivity;
import com.garsatia.introduction.IntroductionActivity;
import com.garsatia.login.LoginActivity;
import com.garsatia.profile.ProfileSettingActivity;
import com.garsatia.utils.Constants;
import com.garsatia.utils.CustomUtils;
import com.garsatia.utils.DatabaseHandler;
import com.garsatia.utils.Methods;
import com.garsatia.utils.UploadDataServices;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;

/** Settings, language, about, contact/privacy page, log out. */
public class SettingsTest extends ServerTest {

    /**
     * Application context used both to read preferences through Methods and to open
     * DatabaseHandler, so the tests see the same storage as the activities.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * setup() takes the activity through create, start and resume. Each call returns a new
     * instance, which is how the tests check that a value was stored.
     */
    private static SettingsActivity openSettings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Clicks the view and returns the next intent the shadow recorded. Reading it removes it from
     * the queue, so each call sees only its own click's intent. If nothing was started the result
     * is null, and the callers' getComponent() would fail.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void notificationSwitchStoresTheFlagAndShowsItAgain() {
        Switch off = openSettings().findViewById(R.id.SwitchNotification);
        // Preferences start empty, so the switch starts unchecked. The stored values are the
        // capitalised strings "True" and "False".
        assertFalse(off.isChecked());
        off.performClick();
        assertEquals("True", Methods.getValue(Constants.NOTIFICATION, app));

        Switch on = openSettings().findViewById(R.id.SwitchNotification);
        assertTrue(on.isChecked());
        on.performClick();
        assertEquals("False", Methods.getValue(Constants.NOTIFICATION, app));
        // A third instance shows the "False" value is read back as well.
        assertFalse(((Switch) openSettings().findViewById(R.id.SwitchNotification)).isChecked());
    }

    /** Stores a warranty with one PDF that the next sync uploads, as the add screens leave it. */
    private void addPendingWarranty(String name) throws Exception {
        // Writes a few bytes that begin with a PDF header at the path the app builds for its
        // files, under the same name the document row gets below.
        try (FileOutputStream out = new FileOutputStream(CustomUtils.getFullImagePath(name + ".pdf"))) {
            out.write("%PDF-1.4".getBytes());
        }
        DatabaseHandler db = new DatabaseHandler(app);
        HashMap<String, String> product = new HashMap<>();
        product.put(DatabaseHandler.PRODUCT_NAME, name);
        product.put(DatabaseHandler.PURCHASE_DATE, "01-01-2024");
        product.put(DatabaseHandler.EXPIRY_DATE, "31-12-2024");
        product.put(DatabaseHandler.UPDATED, "01-01-2024 10:00:00");
        product.put("isdeleted", "False");
        // "W" is the warranty type. The "0" server ids on the product and the document are what
        // synced() waits to see replaced, through the "notuploaded" query.
        product.put(DatabaseHandler.PROD_TYPE, "W");
        product.put(DatabaseHandler.PROD_ID_SERVER, "0");
        HashMap<String, String> document = new HashMap<>();
        document.put("file_name", name + ".pdf");
        // The document is linked by the local id that insertProduct returns, so the product row
        // must be inserted first.
        document.put("doc_prod_id", String.valueOf(db.insertProduct(product)));
        document.put("doc_id_server", "0");
        db.insertDocument(document);
    }

    /**
     * Checks both for no pending product and for the flag being "false". The flag already reads
     * "false" before the service starts, so on its own it would pass at once. The cursor is closed
     * before returning.
     */
    private boolean synced() {
        android.database.Cursor pending = new DatabaseHandler(app).getProductByCategoryName("notuploaded");
        boolean none = !pending.moveToFirst();
        pending.close();
        return none && Methods.getValue("syncing", app).equals("false");
    }

    @Test
    public void syncNotifiesOnlyWhenTheSwitchIsOn() throws Exception {
        loginAs("ann@example.com", "secret1");
        Methods.setSession("syncing", "false", app); // as every launch leaves it
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (boolean on : new boolean[]{false, true}) {
            Switch notify = openSettings().findViewById(R.id.SwitchNotification);
            // Each click toggles the switch and stores the value, so it is clicked only when the
            // state differs from the one wanted.
            if (notify.isChecked() != on) {
                notify.performClick();
            }
            addPendingWarranty(on ? "tv" : "radio");
            Robolectric.buildService(UploadDataServices.class, new Intent("com.garsatia.action.UPLOAD")).create().startCommand(0, 1);
            waitFor(this::synced);
            // Waits one more second after the sync ends, so that a notification posted just after
            // the flag clears is counted before the assertion.
            long settle = System.currentTimeMillis() + 1000;
            waitFor(() -> System.currentTimeMillis() > settle);
            assertEquals(on ? 1 : 0, shadowOf(notifications).size());
        }
    }

    @Test
    public void eachRowOpensItsScreen() {
        SettingsActivity settings = openSettings();
        // The profile, language and about rows start their activities by component. The help row
        // also passes FROM = "Settings" to the introduction screen.
        assertEquals(ProfileSettingActivity.class.getName(), click(settings, R.id.llProfile).getComponent().getClassName());
        assertEquals(LanguageSettingsActivity.class.getName(), click(settings, R.id.llLanguage).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), click(settings, R.id.llAbout).getComponent().getClassName());
        Intent help = click(settings, R.id.llHelp);
        assertEquals(IntroductionActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("Settings", help.getStringExtra("FROM"));
        // The QR row starts a chooser, whose component is not the target, so only the action is
        // checked.
        assertEquals(Intent.ACTION_CHOOSER, click(settings, R.id.llQRcode).getAction());
        settings.findViewById(R.id.btnToolbarBack).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void contactAndPrivacyRowsOpenTheirPage() {
        SettingsActivity settings = openSettings();
        Object[][] rows = {{R.id.llContactUs, Constants.ContactUsUrl}, {R.id.llPrivacy, Constants.PrivacyUrl}};
        for (Object[] row : rows) {
            Intent page = click(settings, (Integer) row[0]);
            assertEquals(InAppWebViewActivity.class.getName(), page.getComponent().getClassName());
            // The captured intent is replayed into a real InAppWebViewActivity, so the URL check
            // covers what the page actually loads, not only the extras.
            InAppWebViewActivity web = Robolectric.buildActivity(InAppWebViewActivity.class, page).setup().get();
            assertEquals(row[1], shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
            web.findViewById(R.id.btnToolbarBack).performClick();
            assertTrue(web.isFinishing());
        }
    }

    private static View row(RecyclerView list, int position, int id) {
        // RecyclerView makes view holders only during layout. Without measure and layout,
        // findViewHolderForAdapterPosition returns null. Only positions that fit in the 1600 px
        // height get a holder.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void languageTapMovesTheCheck() {
        LanguageSettingsActivity language = Robolectric.buildActivity(LanguageSettingsActivity.class).setup().get();
        RecyclerView list = language.findViewById(R.id.RvLanguage);
        // Position 0 is English and starts checked.
        assertEquals("English", ((TextView) row(list, 0, R.id.tvLanguageTitle)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 0, R.id.imgSelect).getVisibility());

        ((View) row(list, 2, R.id.imgSelect).getParent()).performClick();
        // The row's parent of imgSelect, at position 2, was clicked. Idling the main looper runs
        // the work the adapter posted before the check images are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // After the tap, only the tapped position shows its check and every other row is
            // INVISIBLE.
            assertEquals(i == 2 ? View.VISIBLE : View.INVISIBLE, row(list, i, R.id.imgSelect).getVisibility());
        }
        // The toast text equals the tapped language's title.
        assertEquals(((TextView) row(list, 2, R.id.tvLanguageTitle)).getText().toString(), ShadowToast.getTextOfLatestToast());

        language.findViewById(R.id.btnToolbarBack).performClick();
        assertTrue(language.isFinishing());
    }

    @Test
    public void aboutShowsItsTexts() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        int[] ids = {R.id.tvAboutTitle, R.id.tvAboutTitle1, R.id.tvAboutTitle2, R.id.tvAboutTitle3,
                R.id.tvAboutTitle4, R.id.tvAboutTitle5, R.id.tvAboutTitle6};
        // Every text must be non-empty and contain no "<", so raw markup never reaches the screen.
        // The assertion message prints the failing text.
        for (int id : ids) {
            String text = ((TextView) about.findViewById(id)).getText().toString();
            assertFalse(text.isEmpty());
            assertFalse(text, text.contains("<"));
        }
        assertTrue(((TextView) about.findViewById(R.id.tvAboutTitle4)).getText().toString().startsWith("Warranties"));
        about.findViewById(R.id.btnToolbarBack).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void logoutAsksThenClearsTheSessionAndTheNextLaunchGoesToLogin() {
        Methods.setSession("email", "ann@example.com", app);
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.llLogout).performClick();
        // BUTTON_NEGATIVE is the cancel choice. The looper is idled so the dialog has dismissed
        // before isShowing is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("ann@example.com", Methods.getValue("email", app));
        assertFalse(settings.isFinishing());

        settings.findViewById(R.id.llLogout).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.are_you_sure_you_want_to_logout), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getSession returns a boolean, and false here means no email is stored any more.
        assertFalse(Methods.getSession("email", app));
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // assertEquals on the flags means exactly CLEAR_TASK and NEW_TASK are set, so the back
        // stack is emptied.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
        assertTrue(settings.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper clock by 2.5 s so the splash screen's delayed work runs. With
        // the session cleared, that work must start LoginActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
