/*
 * Drives Register_Activity through its two cards: the OTP card (mobile, send, verify) and, once
 * verified, the details card (name, password, referral, register). The backend's outbox and user
 * records confirm what was sent and stored, and one test covers each error path in order. The same
 * activity, opened from Home's account details without a "mob" extra, edits bank details that are
 * kept in the "id" shared preferences and read back on reopening.
 */
package com.pelnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Registration with OTP and referral, and the account details: Register_Activity against the backend stand-in. */
public class RegisterTest extends AppTest {

    /**
     * setup() takes the activity through create, start and resume so its views can be clicked.
     */
    private static Register_Activity open(Intent intent) {
        return Robolectric.buildActivity(Register_Activity.class, intent).setup().get();
    }

    private static EditText field(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Null when the field shows no error.
     */
    private static String error(Activity a, int id) {
        CharSequence e = field(a, id).getError();
        return e == null ? null : e.toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void verify(Register_Activity a, String otp) {
        field(a, R.id.registration_otp).setText(otp);
        click(a, R.id.registration_verify_otp);
    }

    /**
     * sent is the cumulative outbox size, so a second send in the same test expects 2; returns the
     * newest code the backend sent to that number.
     */
    private String sendOtp(Register_Activity a, String mobile, int sent) {
        click(a, R.id.registration_send_otp);
        waitUntil(() -> backend.outbox().size() == sent
                && a.findViewById(R.id.registration_otp_step).getVisibility() == View.VISIBLE);
        return backend.lastOtp(mobile);
    }

    private static void fillDetails(Register_Activity a, String name, String pwd, String again) {
        field(a, R.id.f_name).setText(name);
        field(a, R.id.pass).setText(pwd);
        field(a, R.id.re_pass).setText(again);
    }

    @Test
    public void registersWithOtpAndReferral() {
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        click(login, R.id.register);
        Register_Activity a = open(shadowOf(login).getNextStartedActivity());
        field(a, R.id.registration_otp_mobile).setText("9123456789");
        String otp = sendOtp(a, "9123456789", 1);
        assertTrue(otp.matches("\\d{6}"));
        assertEquals("OTP sent to +91 9123456789",
                ((TextView) a.findViewById(R.id.registration_otp_sent_to)).getText().toString());

        verify(a, otp);
        waitUntil(() -> a.findViewById(R.id.registration_details_card).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.registration_otp_card).getVisibility());
        // The verified number is copied into the mob field with the +91 prefix and the field is
        // locked.
        assertEquals("+919123456789", field(a, R.id.mob).getText().toString());
        assertFalse(field(a, R.id.mob).isEnabled());

        // The referral code 123456 must end up as parent_id "1" in the stored record.
        field(a, R.id.reffer).setText("123456");
        fillDetails(a, "New Player", "pw1234", "pw1234");
        click(a, R.id.reg_btn);
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(Home_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        JsonObject user = user("9123456789");
        assertEquals("New Player", user.get("p_f_name").getAsString());
        assertEquals("pw1234", user.get("p_password").getAsString());
        assertEquals("1", user.get("parent_id").getAsString());
    }

    /** The number typed on the login screen comes along (extra "mob"); here it is already registered. */
    @Test
    public void registrationErrors() {
        // The mob extra prefills the number, which belongs to an existing user, so registration is
        // refused at the end.
        Register_Activity a = open(new Intent(context, Register_Activity.class).putExtra("mob", "+919876543210"));
        click(a, R.id.reg_btn); // the details card (and its button) only shows once verified
        assertEquals("Please verify your mobile number first", toast());

        String first = sendOtp(a, "9876543210", 1);
        // Chooses a code that cannot equal the one sent, so verification must fail.
        verify(a, first.equals("111111") ? "222222" : "111111");
        TextView feedback = a.findViewById(R.id.registration_otp_feedback);
        waitUntil(() -> feedback.getVisibility() == View.VISIBLE);
        assertEquals("OTP verification failed. Please try again.", feedback.getText().toString());

        // After changing the number a new code is sent; verifying with the first code must then
        // leave the details card hidden.
        click(a, R.id.registration_change_number); // a new OTP session: the first code is void
        assertTrue(field(a, R.id.registration_otp_mobile).isEnabled());
        String second = sendOtp(a, "9876543210", 2);
        verify(a, first);
        // Waits for the dialog shown during verification to close before checking that the old
        // code was refused.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, a.findViewById(R.id.registration_details_card).getVisibility());
        verify(a, second);
        waitUntil(() -> a.findViewById(R.id.registration_details_card).getVisibility() == View.VISIBLE);

        // The referral is checked while typing and the error arrives later, hence the wait.
        field(a, R.id.reffer).setText("999999");
        waitUntil(() -> error(a, R.id.reffer) != null);
        assertEquals("Invalid refer ID", error(a, R.id.reffer));
        // Mismatched passwords are refused at once, with no request: the error is checked without
        // waiting.
        fillDetails(a, "Again", "pw1", "pw2");
        click(a, R.id.reg_btn);
        assertEquals("Password not correct", error(a, R.id.re_pass));
        field(a, R.id.re_pass).setText("pw1");
        click(a, R.id.reg_btn);
        // The server's refusal shows only as a toast; no activity is started.
        waitUntil(() -> "Mobile already registered".equals(toast()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void accountDetailsAreSavedOnThePhone() {
        loginAsDemoUser();
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        // From Home the intent carries no mob extra, and the screen shows the logged-in user's
        // number and name.
        click(home, R.id.account_detail_title);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertFalse(intent.hasExtra("mob"));
        Register_Activity a = open(intent);
        assertEquals("+919876543210", field(a, R.id.mob).getText().toString());
        assertEquals("Demo User", field(a, R.id.f_name).getText().toString());

        field(a, R.id.pass).setText("Demo Holder");          // account holder
        field(a, R.id.re_pass).setText("SBIN0001234");        // IFSC
        field(a, R.id.account_number).setText("1234567890");
        field(a, R.id.c_account_number).setText("1234567899");
        field(a, R.id.upi_number).setText("9876543210");
        click(a, R.id.save_account_detail);
        // A mismatched confirmation blocks the save, so nothing reaches the preferences.
        assertEquals("Account number should be same", error(a, R.id.c_account_number));
        SharedPreferences prefs = context.getSharedPreferences("id", Context.MODE_PRIVATE);
        assertNull(prefs.getString("accountNumber", null));

        field(a, R.id.c_account_number).setText("1234567890");
        click(a, R.id.save_account_detail);
        assertEquals("Saved successfully", toast());
        assertEquals("1234567890", prefs.getString("accountNumber", null));

        // Reopening with the same intent must read the saved values back into the fields.
        Register_Activity again = open(intent);
        assertEquals("Demo Holder", field(again, R.id.pass).getText().toString());
        assertEquals("SBIN0001234", field(again, R.id.re_pass).getText().toString());
        assertEquals("1234567890", field(again, R.id.account_number).getText().toString());
        assertEquals("9876543210", field(again, R.id.upi_number).getText().toString());
    }
}
