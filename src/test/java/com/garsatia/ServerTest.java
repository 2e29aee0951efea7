package com.garsatia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.garsatia.server.RestServer;
import com.garsatia.utils.Constants;
import com.garsatia.utils.Methods;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpServer;

/**
 * Base of the tests that talk to the server replacement, which each test starts on a free loopback port,
 * or, when the system property server.url is given, to the server at that address.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    /** A small JPEG, for documents that the tests store. */
    protected static final byte[] JPEG = jpeg();

    protected RestServer server;
    private String credentials;
    private final List<Activity> activities = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        Constants.URL = System.getProperty("server.url");
        if (Constants.URL == null) {
            server = new RestServer(0);
            server.start();
            Constants.URL = server.url();
        }
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                activities.add(activity);
            }
            public void onActivityStarted(Activity activity) {}
            public void onActivityResumed(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    /**
     * Stops the server and the sync watchers' timers of the test's activities, which would otherwise
     * go on polling, with this test's session, in the tests that follow.
     */
    @After
    public void stopServer() throws IllegalAccessException {
        for (Activity activity : activities) {
            for (Field field : activity.getClass().getDeclaredFields()) {
                if (field.getType() == Timer.class) {
                    field.setAccessible(true);
                    Timer timer = (Timer) field.get(activity);
                    if (timer != null) {
                        timer.cancel();
                    }
                }
            }
        }
        if (server != null) {
            server.stop();
        }
    }

    /** Registers the user on the server and stores the session as the login screen does. */
    protected void loginAs(String email, String password) throws Exception {
        credentials = null;
        call("Registration", true, "fname", "Test", "countryname", "India", "devicetype", "A",
                "email", email, "password", password);
        credentials = email + ":" + password;
        Constants.Email = email;
        Methods.setSession("email", email, RuntimeEnvironment.getApplication());
        Methods.setSession("password", password, RuntimeEnvironment.getApplication());
        Methods.setSession("countryname", "India", RuntimeEnvironment.getApplication());
    }

    /** Calls the server as the logged-in user: GET with a query, or POST a form when post is set. */
    protected String call(String endpoint, boolean post, String... keysAndValues) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(Constants.URL + "/" + endpoint
                + (post ? "" : "?" + form)).openConnection();
        if (credentials != null) {
            c.setRequestProperty("Authorization", "Basic "
                    + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        }
        if (post) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Runs the main looper, where the server's answers arrive, until the condition holds. The server
     * answers only between runs, as a phone's network is slower than one run of the looper.
     */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            synchronized (server != null ? server : this) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(10);
        }
    }

    /**
     * Starts a server on a free loopback port that answers GetSyncData with no products and any other
     * call with "false", and points the app at it.
     */
    protected static HttpServer refusingServer() throws IOException {
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        refusing.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestURI().getPath().endsWith("/GetSyncData") ? "[]" : "false").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        Constants.URL = "http://127.0.0.1:" + refusing.getAddress().getPort();
        return refusing;
    }

    private static byte[] jpeg() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
