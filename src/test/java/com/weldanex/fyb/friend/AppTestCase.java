package com.weldanex.fyb.friend;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in server runs on a loopback port, and the app is pointed at
 * it (system property fyb.server) before its URL classes load.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * A static initializer runs once per test JVM, before any test method, so the system property
     * is set before the app's classes read it.
     */
    protected static final StubServer SERVER = startServer();

    private static StubServer startServer() {
        try {
            // Port 0 lets the system choose a free loopback port; every other part of the test
            // reads the address from server.url().
            StubServer server = new StubServer(0).start();
            System.setProperty("fyb.server", server.url());
            return server;
        } catch (IOException e) {
            // A checked exception cannot leave a static initializer. When it is wrapped, the class
            // fails to load and every test in it errors.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each test is a fresh start of the app: the singletons that hold the previous test's context
     * are dropped, as a new process would have them.
     */
    @Before
    public void freshProcess() throws Exception {
        String[] singletons = {
                "com.weldanex.fyb.medcommon.logic.UserManager", "sInstance",
                "com.weldanex.fyb.medcommon.logic.IMManager", "sInstance",
                "com.weldanex.fyb.medcommon.logic.DraftManager", "sInstance",
                "com.weldanex.fyb.medcommon.logic.content.DBHelper", "sInstance",
                "com.weldanex.fyb.medcommon.receiver.CorePushService", "sInstance",
                "com.weldanex.fyb.friend.dao.SQLiteHelper", "dbHelper",
                "com.weldanex.fyb.medcommon.ui.view.im.SmileyParser", "sInstance"};
        // The array holds pairs of class name and then static field name, so it must have an even
        // length.
        for (int i = 0; i < singletons.length; i += 2) {
            java.lang.reflect.Field field = Class.forName(singletons[i]).getDeclaredField(singletons[i + 1]);
            field.setAccessible(true);
            // The receiver is null because the fields are static. The next getInstance call then
            // builds a new object against this test's context.
            field.set(null, null);
        }
        // LocalActivityManager (the main screen's tabs) starts an embedded activity through a check
        // for SDK-sandbox activities that Robolectric's package manager can't answer; the check is
        // behind a flag, which is turned off here.
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
    }

    /** Runs the main looper until the condition holds (network answers come from other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // One 10-second deadline covers the whole wait, not each pass.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Idling runs main-thread work that network threads have posted. The sleep gives those
            // threads time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Posts a form to the stand-in server as the app does, and returns its answer. */
    public static JSONObject post(String endpoint, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            // The first pair gets no "&". Only values are URL-encoded; keys go as given. An odd
            // number of arguments throws on keyValues[i + 1].
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER.url() + "/AppService.asmx/" + endpoint).openConnection();
        // Writing a body makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // On an HTTP error status getInputStream throws, so a refused request fails the test
        // instead of returning JSON.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** An account made as a registration would make it: 258, user name, phone, real name, password; its user id. */
    public static String account(String userName, String phone, String password) throws Exception {
        return post("DocFriendRegister", "login_name", userName, "phone_no", phone, "real_name", "", "password", password,
                "identify_code", "").getJSONObject("results").getString("user_id");
    }

    /** The main screen of a logged-in patient, as LoginActivity leaves the saved login. */
    public static MainActivity as(String userId) {
        MainApp.getAppPrefrences().putStrValue("last_user_id", userId);
        MainApp.getAppPrefrences().putStrValue("last_user_type", "医友");
        return Robolectric.setupActivity(MainActivity.class);
    }

    /** The screen the last click on from opened, built as the app starts it. */
    public static <T extends Activity> T opened(Activity from, Class<T> screen) {
        // This consumes the recorded intent, so each call takes the next started screen. With none
        // started the intent is null and the line below throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The texts shown on the whole screen, once the main thread has done its pending work. */
    public static String screenText(Activity screen) {
        // Idling first lets pending text and visibility updates land before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        return screenText(screen.getWindow().getDecorView());
    }

    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The texts a person sees on the screen: each shown TextView, button or field (text or hint). */
    public static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint, so empty fields still show what they ask for.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                // Each piece is wrapped as "[text] ", which is the form the tests match on.
                out.append('[').append(shown).append("] ");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
