/*
 * Checks where the launch leads and the app-update flow. launch() builds MainActivity, waits for
 * the screen it starts and returns that intent. openUpdate raises the backend's offered version so
 * the launch goes to Activity_Update. It then gives the environment external storage, the right to
 * request installs and all-files access before building that screen. The tests cover a download
 * that reaches the installer, the permission round trip, a failed download and the browser link.
 */
package com.pelnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Launch (MainActivity) and the app update (Activity_Update). */
public class LaunchTest extends AppTest {

    private Intent launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        // MainActivity finishes itself as it hands off.
        assertTrue(main.isFinishing());
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void freshInstallOpensLogin() {
        Intent next = launch();
        assertEquals(Login_Activity.class.getName(), next.getComponent().getClassName());
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.login_btn));
    }

    @Test
    public void savedUserOpensHomeAndUnreachableBackendStillGoesOn() {
        loginAsDemoUser();
        assertEquals(Home_Activity.class.getName(), launch().getComponent().getClassName());

        // commit() writes synchronously, so the cleared preferences are in place before the next
        // launch.
        context.getSharedPreferences("id", 0).edit().clear().commit();
        // With no saved user and the backend down, the launch must still reach login.
        backend.stop();
        assertEquals(Login_Activity.class.getName(), launch().getComponent().getClassName());
    }

    /** The stand-in offers version 1.1; the launch opens the update screen as a user would see it. */
    private Activity_Update openUpdate() {
        synchronized (backend.state()) {
            // Raising the offered version is what sends the launch to the update screen.
            backend.state().getAsJsonObject("app").addProperty("version", "1.1");
        }
        Intent next = launch();
        assertEquals(Activity_Update.class.getName(), next.getComponent().getClassName());
        // The launch has saved the APK's address, built from the backend's base URL, for the
        // update screen.
        assertEquals(backend.baseUrl() + "files/app.apk", Activity_Helper.getShared("appUrlPath"));
        // a phone's shared storage (Robolectric has none by default), all-files access and installs allowed
        File sd = ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(sd.toPath());
        shadowOf(context.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(Activity_Update.class, next).setup().get();
    }

    @Test
    public void newerVersionDownloadsTheApkAndOpensTheInstaller() throws Exception {
        Activity_Update update = openUpdate();
        TextView download = update.findViewById(R.id.download1);
        download.performClick();
        waitUntil(() -> shadowOf(update).peekNextStartedActivity() != null);

        assertEquals("Downloaded", download.getText().toString());
        assertEquals(context.getString(R.string.check_downloads), toast());
        File apk = new File(Activity_Helper.getShared("Down_Location"), "app.apk");
        // An APK is a ZIP archive, so the saved file must start with the PK signature.
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "ISO-8859-1").startsWith("PK"));
        Intent installer = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer gets a content URI under the app's provider authority, not a file path.
        assertEquals("content://com.pelnotor.provider/external_files/Download/app.apk", installer.getData().toString());
        // Without the read grant, the installer couldn't open the content URI.
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void installsNotAllowedAsksTheUserAndDownloadsOnceAllowed() {
        Activity_Update update = openUpdate();
        // Switched off only after the screen is open, so the click meets the disallowed case.
        shadowOf(context.getPackageManager()).setCanRequestPackageInstalls(false);
        TextView download = update.findViewById(R.id.download1);
        download.performClick();
        ShadowActivity.IntentForResult ask = shadowOf(update).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask.intent.getAction());
        // Started in a new task, Android would answer "cancelled" at once, before the user chose
        assertEquals(0, ask.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        shadowOf(context.getPackageManager()).setCanRequestPackageInstalls(true);
        // Simulates coming back from settings with installs now allowed; the download then
        // proceeds.
        shadowOf(update).receiveResult(ask.intent, Activity.RESULT_OK, null);
        waitUntil(() -> "Downloaded".equals(download.getText().toString()));
    }

    @Test
    public void failedDownloadShowsTheErrorAndOpensNothing() {
        Activity_Update update = openUpdate();
        // Stopped after the screen has opened, so the download request fails.
        backend.stop();
        TextView download = update.findViewById(R.id.download1);
        download.performClick();
        waitUntil(() -> toast() != null);
        // A toast appears, but not the success message.
        assertNotEquals(context.getString(R.string.check_downloads), toast());
        assertNotEquals("Downloaded", download.getText().toString());
        assertNull(shadowOf(update).getNextStartedActivity());
    }

    @Test
    public void linkOpensTheBrowserAndBackLeavesTheApp() {
        Activity_Update update = openUpdate();
        update.findViewById(R.id.download2).performClick();
        Intent browser = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The link points at the same APK address the download uses.
        assertEquals(backend.baseUrl() + "files/app.apk", browser.getDataString());

        assertFalse(update.isFinishing());
        update.onBackPressed();
        // Back finishes the update screen rather than returning into the app.
        assertTrue(update.isFinishing());
    }
}
