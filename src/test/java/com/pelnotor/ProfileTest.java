/*
 * Opens the profile from Home_Activity as the demo user and checks three things against the
 * backend's user record and the saved preferences: what it shows, the change-password dialog and
 * the edit form. openProfile must run first, since it sets home and waits until the fragment in
 * R.id.container shows the mobile. screen() and shown() read whichever fragment sits in that
 * container at the time of the call. changePassword fills the dialog's three fields in order and
 * taps send, leaving the caller to check the dialog or its errors.
 */
package com.pelnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnotor.fragment.Profile_fragment;
import com.pelnotor.network.APIClient;
import com.pelnotor.network.NetworkInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The profile, its change-password dialog and the edit screen, opened from the drawer. */
public class ProfileTest extends AppTest {
    private Home_Activity home;

    private View screen() {
        // The fragment is looked up anew on each call, so after edit and submit this returns the
        // newly shown screen.
        return home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private String shown(int id) {
        return ((TextView) screen().findViewById(id)).getText().toString();
    }

    private void openProfile() {
        loginAsDemoUser();
        home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        home.findViewById(R.id.profile).performClick();
        // The mobile text is filled in only after the profile answer arrives.
        waitUntil(() -> screen() != null && screen().findViewById(R.id.mob) != null && !shown(R.id.mob).isEmpty());
    }

    /** Opens the dialog, types old, new and confirmation and sends them; returns the dialog. */
    private Dialog changePassword(String... passwords) {
        screen().findViewById(R.id.change_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] fields = {R.id.old_password, R.id.new_password, R.id.confirm_password};
        for (int i = 0; i < 3; i++) ((EditText) dialog.findViewById(fields[i])).setText(passwords[i]);
        dialog.findViewById(R.id.send_change_password_request).performClick();
        return dialog;
    }

    private static String error(Dialog dialog, int field) {
        // String.valueOf turns a missing error into the text "null".
        return String.valueOf(((EditText) dialog.findViewById(field)).getError());
    }

    @Test
    public void showsProfileAndChangesPassword() throws Exception {
        openProfile();
        assertEquals("Demo User", shown(R.id.name));
        assertEquals("9876543210", shown(R.id.mob));

        // A valid change closes the dialog at once. The backend password and the change_pwd hash
        // in preferences are updated later, so both are waited for.
        assertFalse(changePassword("demo123", "secret9", "secret9").isShowing());
        waitUntil(() -> user("9876543210").get("p_password").getAsString().equals("secret9"));
        waitUntil(() -> Profile_fragment.passwordHash("secret9").equals(
                context.getSharedPreferences("id", Context.MODE_PRIVATE).getString("change_pwd", null)));
        NetworkInterface api = APIClient.getClient().create(NetworkInterface.class);
        // Direct login calls show that the server now accepts only the new password.
        assertEquals("success", api.login("9876543210", "secret9", "1").execute().body().getRes());
        assertEquals("failure", api.login("9876543210", "demo123", "1").execute().body().getRes());
    }

    @Test
    public void wrongPasswordsShowTheirErrorsAndSendNothing() throws Exception {
        openProfile();
        // Each wrong case keeps the dialog open with an error; an unchanged password is reported
        // on the old-password field.
        assertEquals("Old password is incorrect", error(changePassword("wrong1", "secret9", "secret9"), R.id.old_password));
        assertEquals("Passwords do not match", error(changePassword("demo123", "secret9", "secret8"), R.id.new_password));
        Dialog same = changePassword("demo123", "demo123", "demo123");
        assertEquals("New password must be different from the old password", error(same, R.id.old_password));
        assertTrue(same.isShowing());
        Thread.sleep(300); // a request, had one been sent, would have been answered by now
        // Idling the main looper runs any queued callbacks before the record is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("demo123", user("9876543210").get("p_password").getAsString());

        // The server checks the old password too: changed elsewhere, the phone's copy no longer passes
        user("9876543210").addProperty("p_password", "other7");
        // The phone's own check still passes, so the dialog closes; the server then refuses, and
        // the record keeps other7.
        assertFalse(changePassword("demo123", "secret9", "secret9").isShowing());
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the loading dialog, closed by the answer
        assertEquals("other7", user("9876543210").get("p_password").getAsString());
    }

    @Test
    public void editSavesNameAndProfileShowsIt() {
        openProfile();
        screen().findViewById(R.id.edit).performClick();
        waitUntil(() -> screen() != null && screen().findViewById(R.id.first_name) != null);
        ((EditText) screen().findViewById(R.id.first_name)).setText("Ravi");
        ((EditText) screen().findViewById(R.id.last_name)).setText("Kumar");
        // Submitting returns to the profile, whose name field shows only the first name.
        screen().findViewById(R.id.submit).performClick();

        waitUntil(() -> screen() != null && screen().findViewById(R.id.mob) != null && shown(R.id.name).equals("Ravi"));
        assertEquals("Saved successfully", toast());
        assertEquals("Ravi", user("9876543210").get("p_f_name").getAsString());
        assertEquals("Kumar", user("9876543210").get("p_l_name").getAsString());
    }
}
