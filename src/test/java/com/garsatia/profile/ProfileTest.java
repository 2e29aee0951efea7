/*
 * Drives the profile editor against the test server: it opens the editor from the settings screen,
 * checks the fields loaded from the account, saves changes and reopens the editor to see them, and
 * changes the password. Each test calls loginAs first, so the loaded first name "Test" and country
 * "India" come from that registration. openProfile treats the account's email appearing in its
 * field as the sign that the load reply arrived. A successful password change empties the session
 * email and starts login, and the last test uses that login screen with the new password.
 */
package com.garsatia.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.garsatia.R;
import com.garsatia.ServerTest;
import com.garsatia.login.LoginActivity;
import com.garsatia.utils.Methods;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile loads from GetUser, saves with UpdateUser and changes the password. */
public class ProfileTest extends ServerTest {

    private static final String EMAIL = "ann@example.com";

    /**
     * Opens the editor from the intent the settings screen started, so it gets the same extras the
     * app passes. The wait fails after 10 s if the loaded email never shows.
     */
    private ProfileEditActivity openProfile() throws Exception {
        ProfileSettingActivity settings = Robolectric.buildActivity(ProfileSettingActivity.class).setup().get();
        settings.findViewById(R.id.llEditProfile).performClick();
        Intent edit = shadowOf(settings).getNextStartedActivity();
        ProfileEditActivity profile = Robolectric.buildActivity(ProfileEditActivity.class, edit).setup().get();
        waitFor(() -> text(profile, R.id.edtEmail).equals(EMAIL));
        return profile;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(android.app.Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /**
     * Returns the latest alert only when it is a showing message dialog rather than the progress
     * dialog; null means the reply has not come yet, and waitFor loops on that.
     */
    private static AlertDialog messageDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || dialog instanceof ProgressDialog || !dialog.isShowing() ? null : dialog;
    }

    @Test
    public void profileLoadsSavesAndShowsTheChange() throws Exception {
        loginAs(EMAIL, "secret1");
        ProfileEditActivity profile = openProfile();
        assertEquals("Test", text(profile, R.id.edtFirstname));
        assertEquals("India", text(profile, R.id.AcTvCountry));
        Spinner currency = profile.findViewById(R.id.spnSearch);
        assertEquals("INR", currency.getSelectedItem()); // from the stored country, as none is saved yet

        type(profile, R.id.edtFirstname, "Ann");
        type(profile, R.id.edtLastname, "Lee");
        type(profile, R.id.edtPhone, "555123");
        type(profile, R.id.AcTvCountry, "Kenya");
        // Picks KES by its position in the spinner's adapter, which is cast to an adapter of
        // strings. The idle lets the selection listener run before saving.
        currency.setSelection(((ArrayAdapter<String>) currency.getAdapter()).getPosition("KES"));
        shadowOf(Looper.getMainLooper()).idle();
        profile.findViewById(R.id.btnSave).performClick();
        waitFor(() -> messageDialog() != null);
        AlertDialog done = messageDialog();
        assertEquals(profile.getString(R.string.success), shadowOf(done).getTitle().toString());
        // Pressing OK on the success dialog is what finishes the editor.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(profile.isFinishing());

        // Reopening loads the profile from the server again, so the checks below show that the
        // save reached it.
        ProfileEditActivity again = openProfile();
        assertEquals("Ann", text(again, R.id.edtFirstname));
        assertEquals("Lee", text(again, R.id.edtLastname));
        assertEquals("555123", text(again, R.id.edtPhone));
        assertEquals("Kenya", text(again, R.id.AcTvCountry));
        assertEquals("KES", ((Spinner) again.findViewById(R.id.spnSearch)).getSelectedItem());
    }

    /**
     * Opens the change-password dialog, fills its three fields and presses its save button. The
     * dialog is returned so callers can check whether it stayed open.
     */
    private Dialog changePassword(ProfileEditActivity profile, String old, String fresh, String confirm) {
        profile.findViewById(R.id.tvChangePWTitle).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edtOldPassword)).setText(old);
        ((TextView) dialog.findViewById(R.id.edtNewPassword)).setText(fresh);
        ((TextView) dialog.findViewById(R.id.edtConfirmNewPassword)).setText(confirm);
        dialog.findViewById(R.id.btnSave).performClick();
        return dialog;
    }

    /**
     * A mismatched confirmation is caught before any server call: the dialog stays open and a
     * message alert shows. A wrong old password gets a toast, and the editor stays open. The right
     * one finishes the editor, empties the session email and starts login, and logging in there
     * with the new password stores it.
     */
    @Test
    public void passwordChangeChecksTheOldOneThenLogsInAgainWithTheNewOne() throws Exception {
        loginAs(EMAIL, "secret1");
        ProfileEditActivity profile = openProfile();

        Dialog mismatch = changePassword(profile, "secret1", "newpass1", "newpass2");
        assertTrue(mismatch.isShowing());
        assertEquals(profile.getString(R.string.password_mismatch), shadowOf(messageDialog()).getMessage().toString());
        mismatch.dismiss();

        changePassword(profile, "wrong12", "newpass1", "newpass1");
        String wrongOld = profile.getString(R.string.old_pw_maybe_wrong_please_try_again);
        waitFor(() -> wrongOld.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(profile.isFinishing());

        changePassword(profile, "secret1", "newpass1", "newpass1");
        waitFor(profile::isFinishing);
        assertEquals("", Methods.getValue("email", profile));
        // The login start is read from the application-wide start list.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        type(login, R.id.edtEmail, EMAIL);
        type(login, R.id.edtPassword, "newpass1");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);
        assertEquals("newpass1", Methods.getValue("password", login));
    }
}
