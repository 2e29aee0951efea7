/*
 * Drives the app's first screens under Robolectric against the test server: the splash screen's
 * routing by session and permissions, login against a registered account, sign-up checks and
 * registration, the introduction's two exits and the home screen's links. Helpers build an
 * activity, press its views and read the next intent it started. Tests that reach the server call
 * waitFor, so the main looper delivers the replies. State shared between steps lives in the
 * session store and Constants.Email, which loginAs sets and some tests clear before logging in
 * through the screens.
 */
package com.garsatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.garsatia.introduction.IntroductionActivity;
import com.garsatia.login.LoginActivity;
import com.garsatia.qrcode.QRCodeBarCodeActivity;
import com.garsatia.receipts.SearchReceiptsActivity;
import com.garsatia.signup.SignupActivity;
import com.garsatia.utils.Constants;
import com.garsatia.utils.Methods;
import com.garsatia.warranty.WarrantyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

/** Launch, login, sign-up, introduction and home. */
public class StartTest extends ServerTest {

    /**
     * Granted up front in the launch tests so the splash screen goes on past its permission step;
     * the denial test passes the same three with the camera one denied.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Returns the class of the first started intent that names a component, or null when none is
     * left. Each call consumes the intents it reads, so a later call sees only later starts.
     */
    private Class<?> nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() == null) { // the permission request
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next == null ? null : toClass(next);
    }

    /**
     * Resolves the target class by name so tests can compare classes; an unknown name fails the
     * test as an AssertionError instead of a checked exception.
     */
    private static Class<?> toClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Creates and resumes a splash screen, then moves the main looper's clock 2.5 s ahead so its
     * delayed steps due by then run. It returns the screen the splash started, or null if nothing
     * was started by then.
     */
    private Class<?> launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        return nextStarted(splash);
    }

    /**
     * Reads the message of the latest alert dialog; it expects one to have been shown.
     */
    private String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * With no stored email, the splash goes to login. After storing only the email key, the next
     * launch goes to the home screen.
     */
    @Test
    public void launchGoesToLoginWithoutSessionAndHomeWithOne() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        assertEquals(LoginActivity.class, launch());
        Methods.setSession("email", "ann@example.com", RuntimeEnvironment.getApplication());
        assertEquals(QRCodeBarCodeActivity.class, launch());
    }

    /**
     * One splash is backed out of and destroyed, and another is recreated as on rotation. After
     * the delay, the application-wide start list holds exactly one login start and no second
     * start, since starts from different instances all land there.
     */
    @Test
    public void splashLeftOrTurnedDuringTheDelayOpensTheNextScreenOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        Robolectric.buildActivity(SplashActivity.class).setup().recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals(LoginActivity.class, toClass(app.getNextStartedActivity()));
        assertNull(app.getNextStartedActivity());
    }

    /**
     * Feeds a result with the camera permission denied and its rationale enabled. After the delay,
     * the permission dialog must show and no screen may be started.
     */
    @Test
    public void launchWithDeniedPermissionShowsTheDialog() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        splash.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(splash.getString(R.string.permission_req_text), dialogMessage());
        assertNull(nextStarted(splash));
    }

    /**
     * Builds a fresh login screen, types the credentials and presses login; the server's reply
     * arrives only when waitFor runs the looper.
     */
    private LoginActivity logIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.edtEmail)).setText(email);
        ((TextView) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /**
     * The session email and Constants.Email are cleared after loginAs, so the login screen is what
     * sets them again. A wrong password shows invalid_login and stores no email. The right one
     * finishes the screen, opens the introduction and stores the email, password and country from
     * the account. After setFirstTime, a repeat login skips the introduction and goes home.
     */
    @Test
    public void loginChecksThePasswordAndStoresTheSession() throws Exception {
        loginAs("ann@example.com", "secret1");
        Methods.setSession("email", "", RuntimeEnvironment.getApplication());
        Constants.Email = "";

        LoginActivity wrong = logIn("ann@example.com", "wrong12");
        // The wait ends once the latest alert is no longer the progress dialog, that is, once the
        // reply has replaced it with a message.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(wrong.getString(R.string.invalid_login), dialogMessage());
        assertFalse(Methods.getSession("email", wrong));

        LoginActivity right = logIn("ann@example.com", "secret1");
        waitFor(right::isFinishing);
        assertEquals(IntroductionActivity.class, nextStarted(right));
        assertEquals("ann@example.com", Methods.getValue("email", right));
        assertEquals("secret1", Methods.getValue("password", right));
        assertEquals("India", Methods.getValue("countryname", right));
        assertEquals("ann@example.com", Constants.Email);

        Methods.setFirstTime(right);
        LoginActivity again = logIn("ann@example.com", "secret1");
        waitFor(again::isFinishing);
        assertEquals(QRCodeBarCodeActivity.class, nextStarted(again));
    }

    @Test
    public void loginLeadsToSignUp() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvSignup).performClick();
        assertEquals(SignupActivity.class, nextStarted(login));
    }

    /**
     * Fills every sign-up field with valid values apart from the given name and email, ticks the
     * terms box and submits. Callers vary only those two values, so each call hits one check.
     */
    private SignupActivity fillSignup(String name, String email) {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ((TextView) signup.findViewById(R.id.edtName)).setText(name);
        ((TextView) signup.findViewById(R.id.edtEmail)).setText(email);
        ((TextView) signup.findViewById(R.id.edtPassword)).setText("secret1");
        ((TextView) signup.findViewById(R.id.edtConfirmPassword)).setText("secret1");
        ((TextView) signup.findViewById(R.id.AcTvCountry)).setText("India");
        signup.findViewById(R.id.chkTerm).performClick();
        signup.findViewById(R.id.btnSignup).performClick();
        return signup;
    }

    /**
     * An empty name and a bad email each fail with their own message, asserted without waiting, so
     * no server reply is involved. A valid form registers, finishes and opens the introduction.
     * Clearing the session email and then logging in with the same password shows that the account
     * was stored on the server.
     */
    @Test
    public void signUpChecksTheFormThenRegistersAnAccountThatLogsIn() throws Exception {
        SignupActivity noName = fillSignup("", "bob@example.com");
        assertEquals(noName.getString(R.string.name_is_mandatory), dialogMessage());
        SignupActivity badEmail = fillSignup("Bob", "bob@");
        assertEquals(badEmail.getString(R.string.email_is_not_valid), dialogMessage());

        SignupActivity good = fillSignup("Bob", "bob@example.com");
        waitFor(good::isFinishing);
        assertEquals(IntroductionActivity.class, nextStarted(good));
        assertEquals("bob@example.com", Methods.getValue("email", good));

        Methods.setSession("email", "", good);
        LoginActivity login = logIn("bob@example.com", "secret1");
        waitFor(login::isFinishing);
        assertEquals("bob@example.com", Methods.getValue("email", login));
    }

    /**
     * The FROM extra chooses the exit. With "Splash", Got it goes home and clears the first-time
     * flag. With "Settings", Got it only finishes and starts nothing.
     */
    @Test
    public void introductionGoesHomeFromSignUpAndBackFromSettings() {
        Intent fromSignup = new Intent(RuntimeEnvironment.getApplication(), IntroductionActivity.class).putExtra("FROM", "Splash");
        IntroductionActivity first = Robolectric.buildActivity(IntroductionActivity.class, fromSignup).setup().get();
        first.findViewById(R.id.btnGotIt).performClick();
        assertEquals(QRCodeBarCodeActivity.class, nextStarted(first));
        assertFalse(Methods.isFirstTime(first));

        Intent fromSettings = new Intent(RuntimeEnvironment.getApplication(), IntroductionActivity.class).putExtra("FROM", "Settings");
        IntroductionActivity again = Robolectric.buildActivity(IntroductionActivity.class, fromSettings).setup().get();
        again.findViewById(R.id.btnGotIt).performClick();
        assertTrue(again.isFinishing());
        assertNull(nextStarted(again));
    }

    /**
     * Each tile starts its own screen. nextStarted consumes the first start, so the second
     * assertion sees only the receipts start.
     */
    @Test
    public void homeLeadsToTheWarrantyDashboardAndTheReceiptsList() {
        QRCodeBarCodeActivity home = Robolectric.buildActivity(QRCodeBarCodeActivity.class).setup().get();
        home.findViewById(R.id.llWarranty).performClick();
        assertEquals(WarrantyActivity.class, nextStarted(home));
        home.findViewById(R.id.llReceipts).performClick();
        assertEquals(SearchReceiptsActivity.class, nextStarted(home));
    }
}
