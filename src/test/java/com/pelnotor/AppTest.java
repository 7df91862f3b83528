/*
 * Shared base for the Robolectric tests. Before each test it pins the default zone to Asia/Kolkata
 * and switches on automatic time. It also installs a new WorkManager, marks the default network as
 * online and validated, and starts a new Backend whose base URL goes into the pelnotor.api
 * property; after the test it stops that backend. The helpers pump the main looper while waiting,
 * save the demo user's session straight into preferences, look up users in the backend's JSON
 * state under its lock, and read toasts and visible texts.
 */
package com.pelnotor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnotor.fragment.Profile_fragment;
import com.pelnotor.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/** Runs each test against a freshly seeded backend stand-in, on a phone set up as in India. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * A new Backend per test, so edits one test makes to its state never reach the next.
     */
    protected Backend backend;
    protected Context context;

    @Before
    public void startBackend() throws Exception {
        // Code reading the JVM default zone sees India's time; HomeTest overrides this to check a
        // phone in another zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        context = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        // the app's manifest initialises WorkManager through androidx.startup, which Robolectric
        // doesn't run: bind a fresh one to this test's application
        Configuration config = new Configuration.Builder().build();
        // setDelegate makes WorkManager.getInstance return this instance, so work enqueued by one
        // test doesn't carry over to the next.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config,
                new WorkManagerTaskExecutor(config.getTaskExecutor())));
        // a phone online: WorkManager's CONNECTED constraint needs a validated default network
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // The capabilities are attached to the active network, the one connectivity checks query.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        backend = Backend.start();
        // Tests that need a different server overwrite this property, as HomeTest does; the next
        // @Before sets it back.
        System.setProperty("pelnotor.api", backend.baseUrl());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        // Ten-second real-time budget; the 20 ms sleep between checks gives the network threads
        // time to post their results.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // idle() runs everything queued on the main looper so far, including callbacks posted
            // from other threads, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }

    /** Saves the demo user as a password login does. */
    protected void loginAsDemoUser() {
        // The saved values come from the backend's own record, so the session matches the server's
        // data; change_pwd holds the hash Profile_fragment computes from the stored password.
        JsonObject user = user("9876543210");
        context.getSharedPreferences("id", Context.MODE_PRIVATE).edit()
                .putString("id", user.get("p_id").getAsString())
                .putString("name", user.get("p_f_name").getAsString())
                .putString("mob", "9876543210")
                .putString("sharecode", user.get("code").getAsString())
                .putString("change_pwd", Profile_fragment.passwordHash(user.get("p_password").getAsString()))
                .apply();
    }

    /** The stand-in's record of the user with that mobile. */
    protected JsonObject user(String mobile) {
        // Same monitor the tests take around their edits, so the users array isn't read
        // mid-change.
        synchronized (backend.state()) {
            for (JsonElement e : backend.state().getAsJsonArray("users")) {
                if (mobile.equals(e.getAsJsonObject().get("p_mobile").getAsString())) return e.getAsJsonObject();
            }
        }
        // Null when no user has that mobile.
        return null;
    }

    protected static String toast() {
        // Null if no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every text shown under a view, one per line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // INVISIBLE and GONE views are both skipped, children included.
        if (view.getVisibility() != View.VISIBLE) return "";
        // Buttons count too, since they extend TextView; empty texts add no blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first in child order, so a card holding a title and then a value gives
                // "title\nvalue\n".
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
