package com.garsatia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.garsatia.server.RestServer;
import com.garsatia.utils.Constants;
import com.garsatia.utils.Methods;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that talk to the server replacement, which each test starts on a free loopback port,
 * or, when the system property server.url is given, to the server at that address.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected RestServer server;

    @Before
    public void startServer() throws Exception {
        Constants.URL = System.getProperty("server.url");
        if (Constants.URL == null) {
            server = new RestServer(0);
            server.start();
            Constants.URL = server.url();
        }
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Registers the user on the server and stores the session as the login screen does. */
    protected void loginAs(String email, String password) throws Exception {
        String body = "fname=Test&countryname=India&devicetype=A&email=" + URLEncoder.encode(email, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(Constants.URL + "/Registration").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        c.getInputStream().close();
        Constants.Email = email;
        Methods.setSession("email", email, RuntimeEnvironment.getApplication());
        Methods.setSession("password", password, RuntimeEnvironment.getApplication());
        Methods.setSession("countryname", "India", RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper, where the server's answers arrive, until the condition holds. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
