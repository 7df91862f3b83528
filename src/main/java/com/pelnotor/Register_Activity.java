/*
 * Runs a sign-up screen that only allows account creation after a phone OTP is verified. The same
 * layout doubles as a profile and payout-details screen when the launching intent has no mob
 * extra. In registration mode, the OTP card asks RegistrationOtpClient to send and then verify a
 * code for a 10-digit number. Once verified, the details card appears with the number locked, and
 * the register button validates the form, posts it to the register endpoint and stores the
 * returned user in the "id" preferences before opening Home_Activity. In profile mode, values come
 * from preferences and a live Firebase listener, and bank or UPI details are saved locally; one
 * ProgressDialog is shared by every network step.
 */
package com.pelnotor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pelnotor.fragment.Profile_fragment;
import com.pelnotor.halper.UpdateFirebase;
import com.pelnotor.model.Reffer_model;
import com.pelnotor.model.Register_Result;
import com.pelnotor.model.UserModule;
import com.pelnotor.network.APIClient;
import com.pelnotor.network.NetworkInterface;
import com.pelnotor.network.RegistrationOtpClient;
import com.pelnotor.network.RegistrationOtpResponse;

import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Register_Activity extends AppCompatActivity {
    private static final String TAG = "Register_Activity";
    /**
     * Bundle keys for OTP state kept across recreation; OTP_PROCESS holds the process marker that
     * decides whether the other three values may be reused on restore.
     */
    private static final String OTP_REQUESTED = "registration_otp_requested";
    private static final String OTP_VERIFIED = "registration_otp_verified";
    private static final String OTP_MOBILE = "registration_otp_mobile";
    private static final String OTP_PROCESS = "registration_otp_process";

    /**
     * Made visible only in profile mode, alongside the last-name field that shows the commission.
     */
    TextView commissionRate;
    private TextView changeNumber, otpFeedback, otpLogin, otpSentTo;
    private TextInputEditText otpMobileInput, otpInput;
    private MaterialButton sendOtpButton, verifyOtpButton;
    private View otpCard, otpStep, detailsCard;
    /**
     * In-flight OTP request. Non-null means a send or verify is pending, which blocks new requests
     * and lets callbacks recognise responses that are no longer current.
     */
    private Call<ResponseBody> otpCall;
    /**
     * otpMobile is the 10-digit number a code was sent to (or the candidate before sending);
     * verifiedMobile is set only by a successful verify and equals otpMobile at that moment.
     */
    private String otpMobile, verifiedMobile;
    /**
     * registrationMode is true when the launching intent carries a mob extra; otpRequested turns
     * true once the server confirms a code was sent.
     */
    private boolean otpRequested, registrationMode;
    /**
     * Shared by OTP, referral and registration calls; setOtpBusy swaps its message and restores
     * the default loading text when a request ends.
     */
    ProgressDialog dialog;
    TextInputEditText f_name, l_name;
    TextInputEditText mob, pass, re_pass,reffer;
    TextView reg_btn;
    private DatabaseReference myRef;
    private FirebaseUser mCurrentUser;

    private String mUserId = null;
    private ValueEventListener userListener;
    public String act = null;
    private FirebaseAuth mAuth;
    /**
     * Parent id returned by a successful referral lookup; stays empty if no valid code has been
     * checked.
     */
    private String parentId = "";
    /**
     * Set to 1 after a valid referral lookup, 0 after an invalid one or a rejected registration;
     * read only by the debug log in the register click handler.
     */
    int count = 0;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // From Android Q the app is switched to light mode only when the device is currently in
        // night mode; older versions force light mode unconditionally, so both paths end in the
        // day theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int currentNightMode = getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK;
            switch (currentNightMode) {
                case Configuration.UI_MODE_NIGHT_NO:
                    // Night mode is not active on device.
                    break;
                case Configuration.UI_MODE_NIGHT_YES:
                    //force day mode
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    break;
            }
        }
        else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        commissionRate = findViewById(R.id.commission_rate);
        re_pass = findViewById(R.id.re_pass);
        pass = findViewById(R.id.pass);
        mob = findViewById(R.id.mob);
        l_name = findViewById(R.id.l_name);
        f_name = findViewById(R.id.f_name);
        reffer = findViewById(R.id.reffer);
        reg_btn = findViewById(R.id.reg_btn);

        mob.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Keeps the +91 prefix: any text not starting with it is replaced by just "+91"
                // and the cursor is moved to the end. The replacement re-enters this watcher, but
                // "+91" passes the check, so the recursion stops after one step.
                if (!editable.toString().startsWith("+91")) {
                    mob.setText("+91");
                    Selection.setSelection(mob.getText(), Objects.requireNonNull(mob.getText()).length());

                }

            }
        });
        findViewById(R.id.login_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // mUserId stays null when nobody is signed in; it is later used as the Users child key and
        // to register and remove the profile listener.
        mAuth = FirebaseAuth.getInstance();
        mCurrentUser = mAuth.getCurrentUser();
        myRef = FirebaseDatabase.getInstance().getReference().child("Users");
        if (mCurrentUser != null) {
            mUserId = mCurrentUser.getUid();
        }

        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.ui_loading_b04ba4));
        dialog.setCancelable(false);


        reg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("cccc", String.valueOf(count));

                Log.e("TAG", "onClick: " + mob.getText().length());
                // Thirteen characters is the "+91" prefix plus ten digits, e.g. "+919876543210";
                // check() then still requires that number to equal the OTP-verified one.
                if (mob.getText().length() == 13) {
                    check();
                    hideKeyboard();

                } else {
                    mob.setError(getString(R.string.ui_invalid_mobile_no_c5a46c));
                    Toast.makeText(Register_Activity.this, getString(R.string.ui_invalid_mobile_no_c5a46c), Toast.LENGTH_SHORT).show();
                }

            }
        });
        reffer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A lookup runs each time the referral text reaches exactly six characters,
                // whether by typing a sixth or deleting a seventh; other lengths do nothing.
                if (s.length() == 6) {
                    check_reffer();
                } else if (s.length() < 6) {

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        TextInputEditText accountNumber = findViewById(R.id.account_number);
        TextInputEditText confirmAccountNumber = findViewById(R.id.c_account_number);
        TextInputEditText upi = findViewById(R.id.upi_number);
        upi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to a payout field re-enables the save button, undoing the disable
                // applied after a save.
                findViewById(R.id.save_account_detail).setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        accountNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                findViewById(R.id.save_account_detail).setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        pass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                findViewById(R.id.save_account_detail).setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        re_pass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                findViewById(R.id.save_account_detail).setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (getIntent() != null) {
            // Whatever arrives passes through the prefix watcher, so a value without +91, or no
            // value at all, leaves just "+91" in the field.
            mob.setText(getIntent().getStringExtra("mob"));
            // No mob extra means profile mode: the form is repurposed to show stored user and
            // payout details instead of registering.
            if (!getIntent().hasExtra("mob")) {


                f_name.setEnabled(false);
                reg_btn.setVisibility(View.GONE);
                l_name.setVisibility(View.VISIBLE);
                findViewById(R.id.t_3).setVisibility(View.VISIBLE);
                findViewById(R.id.t_4).setVisibility(View.VISIBLE);
                findViewById(R.id.t_5).setVisibility(View.VISIBLE);
                findViewById(R.id.account_detail_title).setVisibility(View.VISIBLE);
                findViewById(R.id.divider2).setVisibility(View.VISIBLE);
                accountNumber.setVisibility(View.VISIBLE);
                confirmAccountNumber.setVisibility(View.VISIBLE);
                findViewById(R.id.re_pass).setVisibility(View.VISIBLE);
                findViewById(R.id.save_account_detail).setVisibility(View.VISIBLE);
                commissionRate.setVisibility(View.VISIBLE);

                findViewById(R.id.l_name).setEnabled(false);
                SharedPreferences prefs = getSharedPreferences("id", MODE_PRIVATE);
                mob.setText("+91" + prefs.getString("mob", ""));
                f_name.setText(prefs.getString("name", ""));

                String accountName = prefs.getString("accountHolderName", "");
                String bankAccount = prefs.getString("accountNumber", "");
                String bankIFSC = prefs.getString("accountIfsc", "");
                String upiAccount = prefs.getString("upiNumber", "");
                String confirmAccount = prefs.getString("cAccountNumber", "");
                if (!bankAccount.trim().isEmpty()) {
                    findViewById(R.id.save_account_detail).setEnabled(false);
                }

                // In this mode fields are reused: pass shows the account holder name, re_pass the
                // IFSC code, and l_name the commission filled in by the listener below.
                accountNumber.setText(bankAccount);
                confirmAccountNumber.setText(confirmAccount);
                re_pass.setText(bankIFSC);
                pass.setText(accountName);
                upi.setText(upiAccount);
                // Live listener on the signed-in user's database record; each change overwrites
                // the phone, name and commission first taken from preferences. It is removed in
                // onDestroy.
                userListener = UpdateFirebase.getUser(mUserId).addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.getValue() != null) {
                            UserModule user = snapshot.getValue(UserModule.class);
                            if (user != null) {
                                mob.setText(user.getPhone());
                                f_name.setText(user.getName());
                                l_name.setText(user.getCommission());
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
            }


        }

        // Registration mode depends only on the presence of the mob extra; the OTP views are bound
        // only in this mode, so the other OTP methods rely on setupRegistrationOtp having run.
        registrationMode = getIntent() != null && getIntent().hasExtra("mob");
        if (registrationMode) {
            setupRegistrationOtp(savedInstanceState);
        }

        findViewById(R.id.save_account_detail).setOnClickListener(v -> {
            if (validateEditText(confirmAccountNumber) && validateEditText(accountNumber)) {
                // Both account fields must be non-empty and the confirmation must match before
                // anything is written; after a save the button stays disabled until the next edit.
                if (confirmAccountNumber.getText().toString().matches(accountNumber.getText().toString())) {
                    findViewById(R.id.save_account_detail).setEnabled(false);
                    // Payout details are kept only in the local "id" preferences, under the same
                    // keys profile mode reads at startup.
                    SharedPreferences sharedPreferences = getSharedPreferences("id", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("accountHolderName", pass.getText().toString().trim());
                    editor.putString("accountNumber", accountNumber.getText().toString().trim());
                    editor.putString("accountIfsc", re_pass.getText().toString().trim());
                    editor.putString("upiNumber", upi.getText().toString().trim());
                    editor.putString("cAccountNumber", confirmAccountNumber.getText().toString().trim());
                    editor.apply();
                    Toast.makeText(this, getString(R.string.ui_saved_successful_4a5fdc), Toast.LENGTH_SHORT).show();
                } else {
                    confirmAccountNumber.setError(getString(R.string.ui_account_number_should_be_same_22a9d3));
                    confirmAccountNumber.requestFocus();
                }
            }
        });



    }

    /**
     * Binds the OTP views and either restores or resets OTP progress before the first render.
     */
    private void setupRegistrationOtp(Bundle state) {
        otpCard = findViewById(R.id.registration_otp_card);
        otpStep = findViewById(R.id.registration_otp_step);
        detailsCard = findViewById(R.id.registration_details_card);
        otpMobileInput = findViewById(R.id.registration_otp_mobile);
        otpInput = findViewById(R.id.registration_otp);
        sendOtpButton = findViewById(R.id.registration_send_otp);
        verifyOtpButton = findViewById(R.id.registration_verify_otp);
        otpFeedback = findViewById(R.id.registration_otp_feedback);
        otpSentTo = findViewById(R.id.registration_otp_sent_to);
        changeNumber = findViewById(R.id.registration_change_number);
        otpLogin = findViewById(R.id.registration_otp_login);

        // Saved OTP state is reused only when the bundle's marker equals
        // RegistrationOtpClient.processMarker() now. Otherwise the client session is reset and the
        // number is taken from the intent, so a restore into a new process starts the OTP flow
        // over.
        boolean sameProcess = state != null
                && RegistrationOtpClient.processMarker().equals(state.getString(OTP_PROCESS));
        if (sameProcess) {
            otpMobile = state.getString(OTP_MOBILE);
            otpRequested = state.getBoolean(OTP_REQUESTED, false);
            // verifiedMobile is rebuilt from otpMobile because only a flag is saved; this holds
            // because a verify always submits the stored otpMobile.
            if (state.getBoolean(OTP_VERIFIED, false)) verifiedMobile = otpMobile;
        } else {
            RegistrationOtpClient.resetSession();
            otpMobile = normalizeMobile(getIntent().getStringExtra("mob"));
        }

        if (otpMobile != null) otpMobileInput.setText(otpMobile);
        otpLogin.setOnClickListener(v -> finish());
        // Changing the number clears the client session and all local OTP progress, returning to
        // the number-entry step.
        changeNumber.setOnClickListener(v -> {
            RegistrationOtpClient.resetSession();
            otpRequested = false;
            verifiedMobile = null;
            otpMobile = null;
            otpInput.setText("");
            otpFeedback.setVisibility(View.GONE);
            renderRegistrationStep();
            otpMobileInput.requestFocus();
        });
        // Both buttons use the same request path; the flag chooses between sending and verifying.
        sendOtpButton.setOnClickListener(v -> requestRegistrationOtp(false));
        verifyOtpButton.setOnClickListener(v -> requestRegistrationOtp(true));
        renderRegistrationStep();
    }

    /**
     * Reduces input to a bare 10-digit number or an empty string. Non-digits are stripped, a
     * 12-digit result starting with 91 loses that prefix, and any other length is rejected. E.g.
     * "+91 98765 43210" gives "9876543210", while "12345" or null gives "", which callers reject
     * through their 10-digit checks.
     */
    private static String normalizeMobile(String value) {
        if (value == null) return "";
        String digits = value.replaceAll("[^0-9]", "");
        if (digits.length() == 12 && digits.startsWith("91")) return digits.substring(2);
        return digits.length() == 10 ? digits : "";
    }

    /**
     * Shows the OTP card until a number is verified and the details card afterwards. After
     * verification, mob is set to "+91" plus the verified number and disabled, so
     * isRegistrationVerified keeps matching. Before that, the code-entry step appears only once a
     * code was sent, and the number input stays locked while one was sent or a request is pending.
     */
    private void renderRegistrationStep() {
        boolean verified = verifiedMobile != null;
        otpCard.setVisibility(verified ? View.GONE : View.VISIBLE);
        detailsCard.setVisibility(verified ? View.VISIBLE : View.GONE);
        if (verified) {
            mob.setText("+91" + verifiedMobile);
            mob.setEnabled(false);
        } else {
            otpStep.setVisibility(otpRequested ? View.VISIBLE : View.GONE);
            otpMobileInput.setEnabled(!otpRequested && otpCall == null);
            sendOtpButton.setText(otpRequested ? R.string.registration_resend_otp : R.string.registration_send_otp);
            if (otpRequested) otpSentTo.setText(getString(R.string.registration_otp_sent, otpMobile));
        }
    }

    /**
     * Locks all OTP controls while a request runs and shows the shared dialog with a sending or
     * verifying message; the mobile input stays locked once a code was sent. Ending busy restores
     * the default loading message for later register or referral calls.
     */
    private void setOtpBusy(boolean busy, boolean verifying) {
        sendOtpButton.setEnabled(!busy);
        verifyOtpButton.setEnabled(!busy);
        changeNumber.setEnabled(!busy);
        otpLogin.setEnabled(!busy);
        otpInput.setEnabled(!busy);
        otpMobileInput.setEnabled(!busy && !otpRequested);
        if (busy) {
            dialog.setMessage(getString(verifying ? R.string.registration_otp_verifying
                    : R.string.registration_otp_sending));
            // Skipped while finishing, so no dialog is attached to an activity that is going away.
            if (!isFinishing()) dialog.show();
        } else {
            if (dialog.isShowing()) dialog.dismiss();
            dialog.setMessage(getString(R.string.ui_loading_b04ba4));
        }
    }

    private void showOtpError(int message) {
        otpFeedback.setText(message);
        otpFeedback.setVisibility(View.VISIBLE);
    }

    /**
     * Sends a code (verifying false, empty otp) or verifies one (verifying true, six-digit otp)
     * through the same registrationOtp call.
     */
    private void requestRegistrationOtp(boolean verifying) {
        // Only one OTP request at a time; taps while one is pending are ignored.
        if (otpCall != null) return;
        // Once a code was sent, the stored number is used instead of the input text, so a code is
        // always verified against the number it was sent to.
        String mobile = otpRequested
                ? otpMobile
                : normalizeMobile(otpMobileInput.getText() == null ? "" : otpMobileInput.getText().toString());
        if (mobile == null || !mobile.matches("[0-9]{10}")) {
            otpMobileInput.setError(getString(R.string.registration_mobile_invalid));
            otpMobileInput.requestFocus();
            return;
        }
        String otp = "";
        if (verifying) {
            // Verifying before any code was sent returns without a message.
            if (!otpRequested) return;
            otp = otpInput.getText() == null ? "" : otpInput.getText().toString().trim();
            if (!otp.matches("[0-9]{6}")) {
                otpInput.setError(getString(R.string.registration_otp_required));
                otpInput.requestFocus();
                return;
            }
        }
        otpFeedback.setVisibility(View.GONE);
        // Captured so the callback records the number this request used, even if fields change
        // meanwhile.
        String submittedMobile = mobile;
        otpCall = RegistrationOtpClient.service().registrationOtp(mobile, otp);
        // otpCall is assigned before enqueueing, so the callback's identity check compares against
        // this call.
        setOtpBusy(true, verifying);
        otpCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Ignores responses for calls no longer current (cancelled in onDestroy) and for a
                // closing activity. otpCall is cleared before re-rendering so the number input can
                // be re-enabled.
                if (call != otpCall || isFinishing() || isDestroyed()) return;
                otpCall = null;
                setOtpBusy(false, verifying);
                String body;
                try {
                    // The body is read as a string and any error body is closed; a read failure is
                    // shown as an unexpected response.
                    body = response.body() == null ? "" : response.body().string();
                    if (response.errorBody() != null) response.errorBody().close();
                } catch (IOException error) {
                    showOtpError(R.string.registration_otp_unexpected_response);
                    return;
                }
                // Non-2xx statuses fail without parsing, with a message matching the action.
                if (!response.isSuccessful()) {
                    showOtpError(verifying ? R.string.registration_otp_verify_failed
                            : R.string.registration_otp_send_failed);
                    return;
                }
                // A successful verify stores the verified number and switches to the details card.
                // A successful send records the number, marks the code as requested and focuses
                // code entry. UNKNOWN gets the unexpected-response message; any other result gets
                // the send or verify failure message.
                RegistrationOtpResponse.Result result = RegistrationOtpResponse.parse(body, verifying);
                if (verifying && result == RegistrationOtpResponse.Result.SUCCESS) {
                    verifiedMobile = submittedMobile;
                    otpInput.setText("");
                    renderRegistrationStep();
                } else if (!verifying && result == RegistrationOtpResponse.Result.SUCCESS) {
                    otpMobile = submittedMobile;
                    otpRequested = true;
                    otpInput.setText("");
                    renderRegistrationStep();
                    otpInput.requestFocus();
                } else {
                    showOtpError(result == RegistrationOtpResponse.Result.UNKNOWN
                            ? R.string.registration_otp_unexpected_response
                            : verifying ? R.string.registration_otp_verify_failed
                            : R.string.registration_otp_send_failed);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // Network failures and cancellations pass the same currency check; a call
                // cancelled in onDestroy was already removed from otpCall, so it is ignored here.
                if (call != otpCall || isFinishing() || isDestroyed()) return;
                otpCall = null;
                setOtpBusy(false, verifying);
                showOtpError(verifying ? R.string.registration_otp_verify_failed
                        : R.string.registration_otp_send_failed);
            }
        });
    }

    /**
     * True only in registration mode when the phone field, reduced by normalizeMobile, equals the
     * verified number, e.g. "+919876543210" matches "9876543210". Profile mode always yields
     * false.
     */
    private boolean isRegistrationVerified() {
        return registrationMode && verifiedMobile != null && mob.getText() != null
                && verifiedMobile.equals(normalizeMobile(mob.getText().toString()));
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // OTP state is saved only in registration mode, together with the current process marker
        // that setupRegistrationOtp compares on restore.
        if (registrationMode) {
            outState.putString(OTP_PROCESS, RegistrationOtpClient.processMarker());
            outState.putString(OTP_MOBILE, otpMobile);
            outState.putBoolean(OTP_REQUESTED, otpRequested);
            outState.putBoolean(OTP_VERIFIED, verifiedMobile != null);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling and nulling otpCall makes any late callback fail the call != otpCall check.
        if (otpCall != null) {
            otpCall.cancel();
            otpCall = null;
        }
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        // Removes the profile listener registered in onCreate, looked up with the same user id.
        if (userListener != null) UpdateFirebase.getUser(mUserId).removeEventListener(userListener);
        super.onDestroy();
    }

    /**
     * Flags a null or whitespace-only field with an error and returns false.
     */
    boolean validateEditText(TextInputEditText field) {
        if (field.getText() == null || field.getText().toString().trim().isEmpty()) {
            field.setError(getString(R.string.ui_this_filed_must_be_field_a7dd26));
            return false;
        }
        return true;
    }

    /**
     * Repeats the OTP verification guard before any request is made.
     */
    void register() {
        if (!isRegistrationVerified()) {
            Toast.makeText(this, R.string.registration_verify_first, Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.show();
        try {
            if (f_name.getText() != null && mob.getText() != null && pass.getText() != null) {
                NetworkInterface apiService = APIClient.getClient(this, "register.php").create(NetworkInterface.class);
                // The mobile is sent without the +91 prefix, e.g. "+919876543210" becomes
                // "9876543210". The password is trimmed, the referral text is sent as typed, and
                // the last argument is a fixed "1".
                Call<Register_Result> call = apiService.register(f_name.getText().toString(), mob.getText().toString().replace("+91", ""), pass.getText().toString().trim(), reffer.getText().toString(), "1");
                call.enqueue(new Callback<Register_Result>() {
                    @Override
                    public void onResponse(Call<Register_Result> call, Response<Register_Result> response) {
                        // Only a body whose res equals "success" counts. The first data entry is
                        // stored as the signed-in user, with the password kept as
                        // Profile_fragment.passwordHash output under change_pwd.
                        if ((response.body() != null) && (response.body().getRes().equals("success"))) {

                            SharedPreferences prefs = getSharedPreferences("id", MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("id", response.body().getData().get(0).getP_id());
                            editor.putString("wallet", response.body().getData().get(0).getWallet());
                            editor.putString("name", response.body().getData().get(0).getpFName());
                            editor.putString("mob", response.body().getData().get(0).getpMobile());
                            editor.putString("sharecode", String.valueOf(response.body().getData().get(0).getCode()));
                            editor.putString("referralcode",response.body().getData().get(0).getParentId());
                            editor.putString("change_pwd", Profile_fragment.passwordHash(response.body().getData().get(0).getpPassword()));

                            editor.apply();
                            startActivity(new Intent(Register_Activity.this, Home_Activity.class));
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                            count = 0;
                            if (response.body() != null) {
                                Toast.makeText(getApplicationContext(), response.body().getRes(), Toast.LENGTH_SHORT).show();
                            }

                        }
                        dialog.dismiss();

                    }

                    @Override
                    public void onFailure(Call<Register_Result> call, Throwable t) {
                        dialog.dismiss();
                        Log.e(TAG, "onFailure: " + t.getMessage());
                        Toast.makeText(getApplicationContext(), getString(R.string.ui_no_internet_connection_d2a8e2), Toast.LENGTH_SHORT).show();

                    }
                });
            } else {

                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }

    }

    /**
     * Looks up the six-character referral code. Success keeps the returned parent id for
     * startSaving and sets count to 1; otherwise the field is marked invalid.
     */
    void check_reffer() {
        dialog.show();
        try {
            if (reffer.getText() != null) {

                NetworkInterface apiService = APIClient.getClient(this, "register.php").create(NetworkInterface.class);
                Call<Reffer_model> call = apiService.check_refferid(reffer.getText().toString());
                call.enqueue(new Callback<Reffer_model>() {
                    @Override
                    public void onResponse(Call<Reffer_model> call, Response<Reffer_model> response) {
                        if ((response.body() != null) && (response.body().getRes().equals("success"))) {


                            parentId = response.body().getParentId();
                            count = 1;

                        } else {
                            reffer.setError(getString(R.string.ui_invalid_refer_id_1ec55c));
                            count = 0;

                        }
                        dialog.dismiss();

                    }

                    @Override
                    public void onFailure(Call<Reffer_model> call, Throwable t) {
                        dialog.dismiss();
                        Toast.makeText(getApplicationContext(), getString(R.string.ui_no_internet_connection_d2a8e2), Toast.LENGTH_SHORT).show();

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }

    }

    /**
     * Runs the checks in order (OTP verification, first name, mobile, then password) and stops at
     * the first failure, which sets an error or focus on that field; only then is register()
     * called.
     */
    void check() {
        if (!isRegistrationVerified()) {
            Toast.makeText(this, R.string.registration_verify_first, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!validate_f_name()) {
            return;
        }
        if (!validateMobile()) {
            return;
        }
        if (!validatePassword()) {
            return;
        }

        register();
    }

    /**
     * Builds a UserModule for a new user with fixed starting values: zero points and temp, access
     * "1", commission "92", an empty refer code and the referral parent id.
     */
    public void startSaving() {
        dialog.setMessage(getString(R.string.ui_saving_3ec416));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        String name = f_name.getText().toString().trim();
        Timestamp createTime = new Timestamp(new Date(System.currentTimeMillis()));


        String mobile = mob.getText().toString().trim();
        // Requires a non-empty trimmed name and mobile; otherwise the user is told to fill all
        // fields and the dialog is closed.
        if (!name.isEmpty() && !mobile.isEmpty()) {
            UserModule userModule = new UserModule();
            userModule.setPoints("0");
            userModule.setTemp("0");
            userModule.setAccess("1");
            userModule.setCommission("92");
            userModule.setReferCode("");
            userModule.setParentId(parentId);
            userModule.setName(name);
            userModule.setPhone(mobile);

            HashMap<String, String> createdAt = new HashMap<>();
            // push().getKey() generates a new unique child key locally without writing anything.
            // It keys the creation time, formatted as a 14-digit year-to-second string in the
            // default locale.
            String uploadId = myRef.child(mUserId).child("createdAt").push().getKey();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            java.util.Date apiDate = new java.util.Date();
            String updateTime = dateFormat.format(apiDate);
            createdAt.put(uploadId, updateTime);
            userModule.setCreatedAt(createdAt);

            userModule.setFcmToken("");
            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.ui_please_fill_up_all_the_fields_830ee5), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }

    private boolean validate_f_name() {

        if (f_name.getText().toString().trim().isEmpty()) {
            f_name.setError(getString(R.string.ui_first_name_b6ea99));
            f_name.requestFocus();
            return false;
        }
        return true;
    }

    private boolean validateMobile() {
        if (mob.getText().toString().trim().isEmpty()) {
            mob.setError(getString(R.string.ui_mobile_number_5968ac));
            mob.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Emptiness is tested on trimmed text, but the comparison with re_pass uses the untrimmed text
     * exactly, so trailing spaces on only one side fail the match.
     */
    private boolean validatePassword() {
        if (pass.getText().toString().trim().isEmpty()) {
            pass.setError(getString(R.string.ui_password_8be3c9));
            pass.requestFocus();
            return false;
        } else {
            if (!pass.getText().toString().equals(re_pass.getText().toString())) {
                re_pass.setError(getString(R.string.ui_password_not_correct_2440a9));
                re_pass.requestFocus();
                return false;
            }
        }
        return true;
    }


    /**
     * When the view accepts focus, the window asks for the soft keyboard to be kept visible.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Uses the password field's window token; any view attached to this window would do, since the
     * token identifies the window.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(pass.getWindowToken(), 0);
    }

}
