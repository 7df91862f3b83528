/*
 * Drives Login_Activity under Robolectric through its login form, the forgot-password flow and the
 * WhatsApp help link. It checks each result on both sides: the screens started, toasts, field
 * errors and saved preferences on the phone, and the user record held in the shared backend state.
 * Helpers build the activity, fill fields by id and read errors. Each flow waits with waitUntil
 * for asynchronous answers before asserting. askOtp must run before the OTP screens are used,
 * since it returns the code the backend recorded for the mobile, which later steps type back in.
 */
package com.pelnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnotor.fragment.Profile_fragment;
import com.pelnotor.network.APIClient;
import com.pelnotor.network.NetworkInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Login, forgot password and WhatsApp help: Login_Activity against the backend stand-in. */
public class LoginTest extends AppTest {

    /**
     * setup runs the activity through create, start and resume, so its views exist before any
     * helper looks them up by id.
     */
    private static Login_Activity open() {
        return Robolectric.buildActivity(Login_Activity.class).setup().get();
    }

    private static EditText field(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Returns the field's error as a String, or null when no error is set, so assertions can
     * compare plain text.
     */
    private static String error(Activity a, int id) {
        CharSequence e = field(a, id).getError();
        return e == null ? null : e.toString();
    }

    /** Types the mobile after the +91 the field starts with, and the password, then taps login. */
    private static void login(Login_Activity a, String mobile, String password) {
        // The field is reset to +91 and the digits appended rather than typed over, so repeated
        // login calls in one test start from the same prefix; "98765" gives "+9198765".
        field(a, R.id.mob).setText("+91");
        field(a, R.id.mob).getText().append(mobile);
        field(a, R.id.pass).setText(password);
        a.findViewById(R.id.login_btn).performClick();
    }

    private static String started(Activity a) {
        // Waits until some activity has been started, then pops it with getNextStartedActivity, so
        // a later call sees only later starts.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Forget → the registered mobile → send OTP; the code the stand-in texted. */
    private String askOtp(Login_Activity a) {
        a.findViewById(R.id.forget).performClick();
        // The digits are appended, not set, so whatever the field already holds stays in front of
        // them.
        field(a, R.id.mob1).getText().append("9876543210");
        a.findViewById(R.id.submit2).performClick();
        // The PIN view turns visible once the OTP request is answered; only then does the backend
        // hold a code for the mobile.
        waitUntil(() -> a.findViewById(R.id.pinView).getVisibility() == View.VISIBLE);
        return backend.lastOtp("9876543210");
    }

    @Test
    public void demoUserLogsIn() {
        Login_Activity a = open();
        assertEquals("+91", field(a, R.id.mob).getText().toString());
        login(a, "9876543210", "demo123");
        assertEquals(Home_Activity.class.getName(), started(a));
        // The session is kept in the private preferences file "id"; change_pwd holds
        // Profile_fragment.passwordHash of the typed password, not the password itself.
        SharedPreferences prefs = context.getSharedPreferences("id", Context.MODE_PRIVATE);
        assertEquals("1", prefs.getString("id", null));
        assertEquals("Demo User", prefs.getString("name", null));
        assertEquals("9876543210", prefs.getString("mob", null));
        assertEquals("123456", prefs.getString("sharecode", null));
        assertEquals("", prefs.getString("referralcode", null));
        assertEquals(Profile_fragment.passwordHash("demo123"), prefs.getString("change_pwd", null));
    }

    @Test
    public void loginErrors() {
        Login_Activity a = open();
        // Each call breaks one field only: first an empty password with a valid mobile, then a
        // five-digit mobile with a valid password.
        login(a, "9876543210", "");
        assertEquals("Please enter a password", error(a, R.id.pass));
        login(a, "98765", "demo123");
        assertEquals("Please enter a valid phone number", error(a, R.id.mob));
        assertNull(ShadowDialog.getLatestDialog()); // nothing sent: the loading dialog never showed

        // A well-formed but wrong password reaches the server, whose refusal comes back as a toast
        // and starts no screen.
        login(a, "9876543210", "wrong");
        waitUntil(() -> toast() != null);
        assertEquals("Try again: Invalid mobile or password", toast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Forget → OTP by SMS → new password; then the new password logs in and the old one is refused. */
    @Test
    public void forgotPasswordSetsANewOne() {
        Login_Activity a = open();
        String otp = askOtp(a);
        // The countdown is matched by pattern, as its seconds depend on how much time has passed.
        assertEquals("OTP sent", toast());
        assertTrue(((TextView) a.findViewById(R.id.otp_message)).getText().toString().matches("OTP expires in \\d+ seconds"));

        field(a, R.id.pinView).setText(otp);
        // Verifying the code reveals layout3, the new-password form; after submit4 the screen
        // returns to layout1, the login form.
        a.findViewById(R.id.submit3).performClick();
        waitUntil(() -> a.findViewById(R.id.layout3).getVisibility() == View.VISIBLE);
        field(a, R.id.new_password).setText("new456");
        field(a, R.id.confirm_password).setText("new456");
        a.findViewById(R.id.submit4).performClick();
        waitUntil(() -> a.findViewById(R.id.layout1).getVisibility() == View.VISIBLE);
        assertEquals("Password has been changed, login now", toast());
        assertEquals("new456", user("9876543210").get("p_password").getAsString());

        // The wait matches the toast text, because the previous toast, with other text, may still
        // be the latest one.
        login(a, "9876543210", "demo123");
        waitUntil(() -> "Try again: Invalid mobile or password".equals(toast()));
        login(a, "9876543210", "new456");
        assertEquals(Home_Activity.class.getName(), started(a));
    }

    @Test
    public void forgotPasswordErrors() throws Exception {
        Login_Activity a = open();
        String otp = askOtp(a);
        // Picks a code sure to differ from the real one: if the OTP is 111111 it types 222222,
        // otherwise 111111.
        field(a, R.id.pinView).setText(otp.equals("111111") ? "222222" : "111111");
        // Counting toasts makes the wait pass only on a toast shown after this click, not on the
        // earlier "OTP sent".
        int shown = ShadowToast.shownToastCount();
        a.findViewById(R.id.submit3).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("Invalid OTP", toast());
        assertEquals(View.GONE, a.findViewById(R.id.layout3).getVisibility());
        // Only the session that verified the code may set a new password for that mobile
        NetworkInterface api = APIClient.getClient().create(NetworkInterface.class);
        // execute runs the Retrofit call synchronously on the test thread, so its answer can be
        // asserted at once.
        assertEquals("failure", api.change_pwd("9876543210", "new456").execute().body().getRes());

        field(a, R.id.pinView).setText(otp);
        a.findViewById(R.id.submit3).performClick();
        waitUntil(() -> a.findViewById(R.id.layout3).getVisibility() == View.VISIBLE);
        field(a, R.id.new_password).setText("new456");
        // The mismatch is caught on the phone: the confirmation field shows an error and the
        // stored password stays demo123.
        field(a, R.id.confirm_password).setText("new457");
        a.findViewById(R.id.submit4).performClick();
        assertEquals("Password not matching", error(a, R.id.confirm_password));
        assertEquals("demo123", user("9876543210").get("p_password").getAsString());
    }

    @Test
    public void whatsAppHelpOpensTheSupportNumber() {
        Login_Activity a = open();
        TextView number = a.findViewById(R.id.contactNum);
        // The number arrives asynchronously from the backend settings, so the test waits for the
        // text; it is shown with 91 in front of the mobile.
        waitUntil(() -> number.getText().length() > 0);
        assertEquals("919876543210", number.getText().toString());
        a.findViewById(R.id.whatsAppIcon).performClick();
        // With no WhatsApp activity registered, the click opens a plain ACTION_VIEW of the wa.me
        // link carrying the text Hello.
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://wa.me/919876543210?text=Hello", open.getDataString());
    }

    @Test
    public void whatsAppAppWhenInstalledAndNoNumber() {
        // Changed while holding the state's lock, as every other edit of backend.state() in these
        // tests is, and before open so the new activity fetches the empty value.
        synchronized (backend.state()) {
            backend.state().getAsJsonObject("settings").addProperty("whats_app", "");
        }
        Login_Activity none = open();
        // helpLineWhatsAppNumber turns non-null once the settings answer arrives; with an empty
        // number a tap gives a toast and starts nothing.
        waitUntil(() -> none.helpLineWhatsAppNumber != null);
        none.findViewById(R.id.textWhatsapp).performClick();
        assertEquals("Support not available right now", toast());
        assertNull(shadowOf(none).getNextStartedActivity());

        synchronized (backend.state()) {
            backend.state().getAsJsonObject("settings").addProperty("whats_app", "9876543210");
        }
        // Registers an activity in the com.whatsapp package that answers ACTION_VIEW for whatsapp:
        // links and https links to wa.me, so the package manager resolves the chat intent to it;
        // the intent is then expected to name that package.
        ComponentName app = new ComponentName("com.whatsapp", "com.whatsapp.Conversation");
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        pm.addActivityIfNotPresent(app);
        pm.addIntentFilterForActivity(app, viewFilter("whatsapp", null));
        pm.addIntentFilterForActivity(app, viewFilter("https", "wa.me"));
        Login_Activity a = open();
        waitUntil(() -> a.helpLineWhatsAppNumber != null);
        a.findViewById(R.id.contactNum).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals("com.whatsapp", open.getPackage());
        assertEquals("https://wa.me/919876543210?text=Hello", open.getDataString());
    }

    private static IntentFilter viewFilter(String scheme, String host) {
        // CATEGORY_DEFAULT is added because implicit activity intents only match filters that
        // carry it; with a null host the filter matches on the scheme alone.
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme(scheme);
        if (host != null) f.addDataAuthority(host, null);
        return f;
    }
}
