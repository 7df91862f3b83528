/*
 * Drives a phone-number login screen built from three panels: password login in layout1,
 * requesting and checking an SMS code in layout2, and a new-password form in layout3. Password
 * login posts the 10-digit number and the password to login.php, and on "success" copies the first
 * returned user record into the "id" preferences before opening Home_Activity. The forgot-password
 * path calls the registration OTP service twice with one number, first with an empty code and then
 * with the typed code, and it shows the change-password form only after a SUCCESS result. A
 * Firebase chain (phone callbacks or email sign-in, then checkUserExist, checkUniqueLogin,
 * openMainActivity and login(uid)) opens AdminActivity or Home_Activity depending on the uid. The
 * steps share state through fields: mobber holds the number, and signInWay chooses
 * phone-credential or email sign-in.
 */
package com.pelnotor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.chaos.view.PinView;
import com.pelnotor.halper.api.RequestMethod;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pelnotor.fragment.Profile_fragment;
import com.pelnotor.halper.Api;
import com.pelnotor.model.Register_Result;
import com.pelnotor.model.ResponseData;
import com.pelnotor.model.SmsResponse;
import com.pelnotor.network.APIClient;
import com.pelnotor.network.NetworkInterface;
import com.pelnotor.network.RegistrationOtpClient;
import com.pelnotor.network.RegistrationOtpResponse;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Login_Activity extends AppCompatActivity {
    /**
     * Shared by sendSms and changepassword. Each of them dismisses the previous instance before
     * creating a new one, so at most one of these dialogs is on screen.
     */
    ProgressDialog progressDialog;
    private static final String TAG = "FirebasemobAuth";
    /**
     * mob and pass belong to the password-login panel, and mob1 is the forgot-password number
     * field. Watchers keep both number fields starting with "+91".
     */
    TextInputEditText mob, mob1, pass;
    /**
     * contactNum shows the helpline number that getMessage fetches, and tapping it opens WhatsApp
     * help.
     */
    TextView login_btn, register, contactNum;
    /**
     * Shows the number taken by the last login or submit2 tap. The register button forwards its
     * text to Register_Activity.
     */
    public TextView mobberText;
    private TextView helpButton;
    private TextView signOutButton;
    String verificationCode;
    private FirebaseAuth mAuth;
    private String mobber;
    private DatabaseReference myRef;
    /**
     * Non-cancelable loading dialog for both login overloads. Every failure branch closes it
     * through loginHome.
     */
    ProgressDialog dialog;
    AlertDialog dialog_verifying;
    private DatabaseReference mFirebaseSetting;
    LinearLayout layout1, layout2;
    /**
     * Filled by onCodeSent together with mResendToken, and holds the Firebase verification session
     * for the code that was sent.
     */
    public String mVerificationId;
    private CountDownTimer countDownTimer;
    /**
     * Passed to verifyPhoneNumber in checkIsOldUser. Both onVerificationCompleted and onCodeSent
     * switch signInWay to 1.
     */
    public PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    public PhoneAuthProvider.ForceResendingToken mResendToken;
    public int currentStep = 0;
    /**
     * Stays null until getMessage succeeds. openWhatsApp treats null, blank or the text "null" as
     * support not being available.
     */
    public String helpLineWhatsAppNumber;
    // Firebase uid of the admin account
    final String adminUid = "tkMJnnrsXVY8I84Z0HBpw6df9b33";
    //Unique identifier for explicit login
    private static String UniqueIndentifier ;

    private final static String UNIQUE_ID = "UNIQUE_ID";
    private static String uniqueIdentifier = null;

    /**
     * 0 selects email/password Firebase sign-in and 1 selects the phone-credential path. Both
     * signInWithPhoneAuthCredential and login(uid) branch on it.
     */
    int signInWay = 0;

    /**
     * The OTP pin entry. It stays hidden until a code has been sent, through either onCodeSent or
     * sendSms.
     */
    public PinView verifyCodeET;
    private static final long ONE_HOUR_MILLI = 3600000;

    AlertDialog profile_dialog;
    private FirebaseAuth firebaseAuth;


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes this screen. The super call still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts an empty parameter map to whatsapp.php. For each returned row it copies "whats_app"
     * into the helpline field and the label, so when there are several rows the last one wins. A
     * failed call shows the error text as a toast and leaves the number unchanged.
     */
    private void getMessage() {
        Api.call(this, TAG, new HashMap<>(), APIClient.baseUrl() + "whatsapp.php", new Api.ApiResponse() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                super.onSuccess(jsonArray);
                if (jsonArray != null) {
                    try {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);


                            // getString throws on a row without "whats_app". The catch then ends
                            // the loop and keeps whatever earlier rows set.
                            helpLineWhatsAppNumber = jsonObject.getString("whats_app");
                            contactNum.setText(helpLineWhatsAppNumber);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(String exception) {
                Toast.makeText(Login_Activity.this,
                        exception,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_);

        // Disable auto dark mode
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            int nightMode = getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK;
            if (nightMode == android.content.res.Configuration.UI_MODE_NIGHT_YES) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        mob = findViewById(R.id.mob);
        mob1 = findViewById(R.id.mob1);
        pass = findViewById(R.id.pass);
        login_btn = findViewById(R.id.login_btn);
        mAuth = FirebaseAuth.getInstance();
        FirebaseDatabase mFirebaseDatabase = FirebaseDatabase.getInstance();
        myRef = mFirebaseDatabase.getReference().child("Users");
        mFirebaseSetting = mFirebaseDatabase.getReference().child("Settings");
        // The fetch starts before contactNum is looked up, and its callback writes to contactNum.
        getMessage();
        contactNum = findViewById(R.id.contactNum);
        // helpLineWhatsAppNumber is set only by getMessage's callback, so this shows whatever
        // value it holds at this moment, which is null if no response has arrived yet.
        contactNum.setText(helpLineWhatsAppNumber);

        // All three help views open the same WhatsApp chat with the fetched helpline number.
        findViewById(R.id.whatsAppIcon).setOnClickListener(v -> help());
        findViewById(R.id.textWhatsapp).setOnClickListener(v -> help());
        findViewById(R.id.contactNum).setOnClickListener(v -> help());

        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);
        // Switches to the OTP request panel and hides both the login form and the new-password
        // form.
        findViewById(R.id.forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.layout3).setVisibility(View.GONE);
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.VISIBLE);
            }
        });
        // Resets the OTP panel to its first stage: the number field and submit2 are shown, and the
        // pin, submit3 and the number label are hidden. login_page2 and a successful password
        // change reuse this through performClick.
        findViewById(R.id.login_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.layout3).setVisibility(View.GONE);
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.GONE);
                mobberText.setVisibility(View.GONE);
                findViewById(R.id.submit3).setVisibility(View.GONE);
                findViewById(R.id.submit2).setVisibility(View.VISIBLE);
                findViewById(R.id.mob1_bob).setVisibility(View.VISIBLE);
                findViewById(R.id.mob1_tit).setVisibility(View.VISIBLE);
                findViewById(R.id.pinView).setVisibility(View.GONE);
            }
        });
        verifyCodeET = findViewById(R.id.pinView);
        mobberText = findViewById(R.id.mobberText);
        layout1.setVisibility(View.VISIBLE);
        // Keeps the prefix fixed. Any edit that leaves text not starting with "+91" replaces the
        // whole field with "+91" and puts the cursor at the end. For example, deleting the "1"
        // from "+919876543210" gives "+99876543210", which resets the field to just "+91". The
        // setText call fires the watcher again, but "+91" passes the check, so it does not loop.
        mob.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().startsWith("+91")) {
                    mob.setText("+91");
                    Selection.setSelection(mob.getText(), Objects.requireNonNull(mob.getText()).length());
                }
            }
        });
        mob1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().startsWith("+91")) {
                    mob1.setText("+91");
                    Selection.setSelection(mob1.getText(), Objects.requireNonNull(mob1.getText()).length());
                }
            }
        });
        // Checks the typed number and password before check() runs its own checks and starts the
        // password login.
        login_btn.setOnClickListener(v -> {
            if (mob.getText() != null) {
                mobber = mob.getText().toString();
                mobberText.setText(mobber);
                if (TextUtils.isEmpty(mobber)) {
                    mob.setError(getString(R.string.ui_enter_a_phone_number_0d0629));
                    mob.requestFocus();

                } else if (mobber.length() != 13) {
                    mob.setError(getString(R.string.ui_please_enter_a_valid_phone_9e10c2));
                    mob.requestFocus();
                } else if (pass.getText().toString().isEmpty()) {
                    pass.setError(getString(R.string.ui_please_enter_a_password_2e1956));
                    pass.requestFocus();
                } else {
                    check();
                }
            } else {
                mob.setError(getString(R.string.ui_enter_mobile_number_4cc901));
                mob.requestFocus();
            }
        });
        // Firebase phone-verification callbacks. A failure only shows the Firebase message as a
        // toast.
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            // Firebase produced a credential without the user typing the code, so sign-in
            // continues through the phone-credential branch.
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                signInWay = 1;
                signInWithPhoneAuthCredential(credential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            // Keeps the verification id and resend token for this session, then shows the OTP
            // message, the 30-second countdown and the pin entry.
            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                signInWay = 1;
                mVerificationId = verificationId;
                mResendToken = token;
                final TextView textView = findViewById(R.id.otp_message);
                textView.setText(R.string.ui_mobile_number_verified_otp_sent_a6edf6);
                startCoundown();
                verifyCodeET.setVisibility(View.VISIBLE);
            }

        };
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.ui_loading_b04ba4));
        dialog.setCancelable(false);
        register = findViewById(R.id.register);
        // Forwards the number label's text, not the mob field. The label holds the number from the
        // last login or submit2 tap and is empty if neither has run.
        register.setOnClickListener(v -> {

            Log.e(TAG, "onCreate: " + mob.getText().toString().trim() + "\n" +
                    mobberText.getText().toString());
            Intent intent = new Intent(getApplicationContext(), Register_Activity.class);
            intent.putExtra("mob", mobberText.getText().toString().trim());
            startActivity(intent);
        });

        // Needs a non-blank mob1. It then fixes mobber to that number, which both the code check
        // and the password change later send through mobile10.
        findViewById(R.id.submit2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!validateMobile1()) {
                    return;
                }
                mobber = mob1.getText().toString();
                mobberText.setText(mobber);
                sendSms();
            }
        });

        // Sends the typed pin with the same mobile10() number that sendSms used. It parses the
        // result in verified mode, and only SUCCESS opens the new-password panel. A network
        // failure and any other result show the same invalid-OTP toast.
        findViewById(R.id.submit3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otp = verifyCodeET.getText().toString().trim();
                // The server that made the code checks it, within the session that asked for it
                RegistrationOtpClient.service().registrationOtp(mobile10(), otp).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        if (otpResult(response, true) == RegistrationOtpResponse.Result.SUCCESS) {
                            findViewById(R.id.layout3).setVisibility(View.VISIBLE);
                            findViewById(R.id.layout2).setVisibility(View.GONE);
                            findViewById(R.id.layout1).setVisibility(View.GONE);
                        } else
                            Toast.makeText(Login_Activity.this, getString(R.string.ui_invalid_otp_1724a9), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        Toast.makeText(Login_Activity.this, getString(R.string.ui_invalid_otp_1724a9), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        // Leaves the new-password panel for the login form. Clicking login_page also resets the
        // OTP panel to its first stage.
        findViewById(R.id.login_page2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.layout3).setVisibility(View.GONE);
                findViewById(R.id.layout2).setVisibility(View.GONE);
                findViewById(R.id.layout1).setVisibility(View.VISIBLE);
                findViewById(R.id.login_page).performClick();
            }
        });
        // The password change starts only when both password fields are filled and match.
        findViewById(R.id.submit4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!validateNewPassword()) {
                    return;
                }
                changepassword();

            }
        });
    }

    private void help() {
        openWhatsApp(helpLineWhatsAppNumber);
    }

    /**
     * Cleans the number and checks it before building a wa.me link. It prefers an installed
     * WhatsApp app and otherwise falls back to a browsable intent.
     */
    private void openWhatsApp(String supportNumber) {
        if (supportNumber == null || supportNumber.trim().isEmpty() || supportNumber.trim().equalsIgnoreCase("null")) {
            Toast.makeText(this, getString(R.string.ui_support_not_available_right_now_7328fb), Toast.LENGTH_SHORT).show();
            return;
        }

        // Normalize number: keep digits only, strip leading zeros/plus
        String normalized = supportNumber.trim().replaceAll("[^0-9]", "").replaceFirst("^0+", "");
        // Ten digits left after cleaning get "91" prepended. For example, "9876543210" becomes
        // "919876543210".
        if (normalized.length() == 10) {
            // Assume local 10-digit requires country code; default to India
            normalized = "91" + normalized;
        }
        // Accepts 8 to 15 digits whose first digit is not zero. The cleaned example "919876543210"
        // has 12 digits and passes.
        if (!normalized.matches("[1-9][0-9]{7,14}")) {
            Toast.makeText(this, getString(R.string.ui_invalid_support_number_9fa4bf), Toast.LENGTH_SHORT).show();
            return;
        }

        final String message = "Hello"; // Prefilled message
        final String urlToShare = "https://wa.me/" + normalized + "?text=" + Uri.encode(message);

        PackageManager pm = getPackageManager();
        // Finds the apps that handle the whatsapp scheme. Each one then gets an explicit wa.me
        // intent pinned to its package.
        Intent discovery = new Intent(Intent.ACTION_VIEW, Uri.parse("whatsapp://send"));
        List<ResolveInfo> waApps = pm.queryIntentActivities(discovery, PackageManager.MATCH_DEFAULT_ONLY);

        ArrayList<Intent> targetedShareIntents = new ArrayList<>();
        HashSet<String> added = new HashSet<>();
        for (ResolveInfo info : waApps) {
            String packageName = info.activityInfo.packageName;
            // A package that contributes several matching activities is added only once.
            if (!added.add(packageName)) continue;
            Intent share = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToShare));
            share.setPackage(packageName);
            // A package is kept only if it can actually open the https wa.me link.
            if (share.resolveActivity(pm) != null) {
                targetedShareIntents.add(share);
            }
        }

        try {
            // One target is launched directly. With more than one, the first becomes the chooser's
            // main intent and the rest are offered as extra choices. With none, or if launching
            // throws, the code falls through to the generic intent.
            if (targetedShareIntents.size() == 1) {
                startActivity(targetedShareIntents.get(0));
                return;
            } else if (targetedShareIntents.size() > 1) {
                Intent chooser = Intent.createChooser(targetedShareIntents.remove(0), "Select WhatsApp");
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Intent[0]));
                startActivity(chooser);
                return;
            }
        } catch (Exception ex) {
            Log.e("WhatsApp", "Unable to open application", ex);
        }

        // Fallback generic intent
        try {
            // The generic wa.me intent lets the system pick any handler, such as a browser. If
            // nothing can handle it, a toast reports that WhatsApp could not be opened.
            Intent share = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToShare));
            share.addCategory(Intent.CATEGORY_BROWSABLE);
            startActivity(share);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.ui_unable_to_open_whatsapp_109b2f), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the trimmed new password for mobile10(), using the same OTP client as the code request
     * and check. Only a body whose res equals "success", ignoring case, resets the screen to
     * password login with a confirmation toast. Any other outcome just closes the progress dialog.
     */
    private void changepassword() {

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        progressDialog = new ProgressDialog(Login_Activity.this);
        progressDialog.setMessage(getString(R.string.ui_changing_password_444fce));
        progressDialog.show();
        TextInputEditText newpassword = findViewById(R.id.new_password);
        // Only the new-password field is sent. validateNewPassword already required the confirm
        // field to match it after trimming.
        String newp = newpassword.getText().toString().trim();
        // Sent in the session whose OTP the server verified
        NetworkInterface apiService = RegistrationOtpClient.service();
        Call<ResponseData<SmsResponse>> call = apiService.change_pwd(mobile10(), newp);
        call.enqueue(new Callback<ResponseData<SmsResponse>>() {
            @Override
            public void onResponse(@NonNull Call<ResponseData<SmsResponse>> call, @NonNull Response<ResponseData<SmsResponse>> response) {
                Log.e(TAG, "onResponse: " + response.body());
                progressDialog.dismiss();
                if (response.body() != null && response.body().getRes().equalsIgnoreCase("success")) {
                    // Clicking login_page hides layout3, shows layout1 and returns the OTP panel
                    // to its number-entry stage.
                    findViewById(R.id.login_page).performClick();
                    Toast.makeText(Login_Activity.this,
                            getString(R.string.ui_password_has_been_changed_logn_now_b6f097), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseData<SmsResponse>> call, @NonNull Throwable t) {
                Log.e(TAG, "onFailure: ", t);
                progressDialog.dismiss();
            }
        });

    }

    // The leading country code stripped only
    private String mobile10() {
        return mobber.trim().replace("+", "").replaceFirst("^91", "");
    }

    /**
     * Reads the whole body as text and passes it to RegistrationOtpResponse.parse. verified is
     * false after requesting a code and true after checking one. A missing body is parsed as "",
     * and a read error maps to UNKNOWN, which every caller treats as not SUCCESS.
     */
    private static RegistrationOtpResponse.Result otpResult(Response<ResponseBody> response, boolean verified) {
        try {
            return RegistrationOtpResponse.parse(response.body() == null ? "" : response.body().string(), verified);
        } catch (IOException e) {
            return RegistrationOtpResponse.Result.UNKNOWN;
        }
    }

    /**
     * Cancels any earlier timer first, so that a second code request does not leave two timers
     * writing to otp_message. The timer runs 30000 ms with a tick every 1000 ms.
     */
    private void startCoundown() {
        findViewById(R.id.progress).setVisibility(View.GONE);
        if (countDownTimer != null) countDownTimer.cancel();
        countDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //updating UI every second
                tickTextView(millisUntilFinished);
            }

            @Override
            public void onFinish() {
            }
        }.start();

    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so that its ticks do not keep updating views after this screen is
        // gone.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Converts the remaining milliseconds to whole seconds and uses that value both to choose the
     * plural form and as the format argument. For example, 29600 ms becomes 29 seconds.
     */
    private void tickTextView(long left) {
        final TextView textView = findViewById(R.id.otp_message);
        String time = getResources().getQuantityString(
                R.plurals.otp_expires_in, (int) TimeUnit.MILLISECONDS.toSeconds(left),
                (int) TimeUnit.MILLISECONDS.toSeconds(left)
        );
        Log.e(TAG, "tickTextView: " + time);
        textView.setText(time);
    }

    /**
     * Posts the number without "+91" to check_transfer_status.php. A status other than "1" starts
     * Firebase phone verification with a 60-second timeout and mCallbacks. A status of "1", or a
     * reply with no status, requests the server SMS through sendSms instead. An HTTP failure only
     * reaches the super handler.
     */
    private void checkIsOldUser() {
        com.pelnotor.halper.api.Api.with(this, "https://king-api.example/project/api/")
                .setRequestMethod(RequestMethod.POST)
                .setPerm("mobile", mobber.replace("+91", ""))
                .call("check_transfer_status.php", new com.pelnotor.halper.api.Response() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        super.onSuccess(jsonObject);
                        if (jsonObject.has("status")) {
                            try {
                                if (!jsonObject.getString("status").equalsIgnoreCase("1")) {
                                    PhoneAuthProvider.getInstance().verifyPhoneNumber(
                                            mobber,
                                            60,
                                            TimeUnit.SECONDS,
                                            Login_Activity.this,
                                            mCallbacks
                                    );
                                } else {
                                    sendSms();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        } else {
                            sendSms();
                        }
                    }

                    @Override
                    public void onFailed(int statusCode, String response) {
                        super.onFailed(statusCode, response);
                    }
                });
    }

    /**
     * Asks the server to generate and text a code by sending an empty code field. Only a SUCCESS
     * result, parsed in send mode, advances the panel: the number entry and submit2 are hidden,
     * and the number label, submit3, pin entry and countdown are shown. A failure or any other
     * result just closes the dialog.
     */
    private void sendSms() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        progressDialog = new ProgressDialog(Login_Activity.this);
        progressDialog.setMessage(getString(R.string.ui_sending_otp_5e62aa));
        progressDialog.show();

        // The server makes the code, texts it and keeps it in this client's session
        Call<ResponseBody> call = RegistrationOtpClient.service().registrationOtp(mobile10(), "");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                progressDialog.dismiss();
                if (otpResult(response, false) == RegistrationOtpResponse.Result.SUCCESS) {
                    mobberText.setVisibility(View.VISIBLE);
                    findViewById(R.id.submit3).setVisibility(View.VISIBLE);
                    findViewById(R.id.submit2).setVisibility(View.GONE);
                    findViewById(R.id.mob1_bob).setVisibility(View.GONE);
                    findViewById(R.id.mob1_tit).setVisibility(View.GONE);
                    final TextView textView = findViewById(R.id.otp_message);
                    textView.setText(R.string.ui_mobile_number_verified_otp_sent_a6edf6);
                    startCoundown();
                    verifyCodeET.setVisibility(View.VISIBLE);
                    Toast.makeText(Login_Activity.this, getString(R.string.ui_otp_sent_00f1ed), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Runs the blank checks for number and password again, then starts the password login.
     */
    void check() {
        if (!validateMobile()) {
            return;
        }
        if (!validatePassword()) {
            return;
        }
        login();
    }

    /**
     * Sends the number without "+91", the password exactly as typed (untrimmed) and the flag "1"
     * to login.php. When res is "success", the fields of the first record are written to the "id"
     * preferences and Home_Activity opens. Other results and failures close the dialog, and a
     * server reply shows its msg in a toast.
     */
    private void login() {
        dialog.show();
        try {
            NetworkInterface apiService = APIClient.getClient(Login_Activity.this, "login.php").create(NetworkInterface.class);
            Call<Register_Result> call = apiService.login(mob.getText().toString().replace("+91", ""), pass.getText().toString(), "1");
            call.enqueue(new Callback<Register_Result>() {
                @Override
                public void onResponse(@NonNull Call<Register_Result> call, @NonNull Response<Register_Result> response) {
                    dialog.dismiss();
                    if (response.body() != null) {
                        if (response.body().getRes().equals("success")) {
                            SharedPreferences.Editor editor = getSharedPreferences("id", MODE_PRIVATE).edit();
                            // Only the first entry of data is read, so a success reply must carry
                            // at least one record.
                            editor.putString("id", response.body().getData().get(0).getP_id());
                            editor.putString("wallet", response.body().getData().get(0).getWallet());
                            editor.putString("name", response.body().getData().get(0).getpFName());
                            editor.putString("mob",response.body().getData().get(0).getpMobile());
                            editor.putString("sharecode",String.valueOf(response.body().getData().get(0).getCode()));
                            editor.putString("referralcode",response.body().getData().get(0).getParentId());
                            editor.putString("firebase_id",response.body().getData().get(0).getFirebaseId());
                            // Of the login paths here, only this one stores "change_pwd", as the
                            // value of Profile_fragment.passwordHash for the returned password.
                            editor.putString("change_pwd", Profile_fragment.passwordHash(response.body().getData().get(0).getpPassword()));

                            editor.apply();
                            startActivity(new Intent(Login_Activity.this, Home_Activity.class));
                        } else {
                            loginHome();
                            Toast.makeText(getApplicationContext(), getString(R.string.try_again_detail, response.body().getMsg()), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        loginHome();
                        Toast.makeText(getApplicationContext(), getString(R.string.ui_try_again_042c86), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Register_Result> call, @NonNull Throwable t) {
                    dialog.dismiss();
                    Log.e(TAG, "onFailure: No Internet Connection");
                    loginHome();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            dialog.dismiss();
            loginHome();
        }
    }


    private void login(String uid) {
        dialog.show();
        if (signInWay == 1) {
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                FirebaseAuth.getInstance().getCurrentUser().updateEmail(mobber + "@gmail.com")
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unused) {
                                FirebaseAuth.getInstance().getCurrentUser().updatePassword("123456")
                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void unused) {

                                                try {
                                                    NetworkInterface apiService = APIClient.getClient(Login_Activity.this, "login.php").create(NetworkInterface.class);
                                                    Call<Register_Result> call = apiService.login(uid, "1");
                                                    call.enqueue(new Callback<Register_Result>() {
                                                        @Override
                                                        public void onResponse(@NonNull Call<Register_Result> call, @NonNull Response<Register_Result> response) {
                                                            dialog.dismiss();
                                                            if (response.body() != null) {
                                                                if (response.body().getRes().equals("success")) {
                                                                    SharedPreferences.Editor editor = getSharedPreferences("id", MODE_PRIVATE).edit();
                                                                    editor.putString("id", response.body().getData().get(0).getP_id());
                                                                    editor.putString("wallet", response.body().getData().get(0).getWallet());
                                                                    editor.putString("name", response.body().getData().get(0).getpFName());
                                                                    editor.putString("mob",response.body().getData().get(0).getpMobile());
                                                                    editor.putString("sharecode",String.valueOf(response.body().getData().get(0).getCode()));
                                                                    editor.putString("referralcode",response.body().getData().get(0).getParentId());
                                                                    editor.putString("firebase_id",response.body().getData().get(0).getFirebaseId());

                                                                    editor.apply();
                                                                    // matches treats uid as a regular expression. For a
                                                                    // plain alphanumeric uid, this is true only when it
                                                                    // equals adminUid, which sends that account to
                                                                    // AdminActivity and every other account to
                                                                    // Home_Activity.
                                                                    if (adminUid.matches(uid)) {
                                                                        startActivity(new Intent(Login_Activity.this, AdminActivity.class));
                                                                    } else {
                                                                        startActivity(new Intent(Login_Activity.this, Home_Activity.class));
                                                                    }
                                                                } else {
                                                                    loginHome();
                                                                    Toast.makeText(getApplicationContext(), getString(R.string.try_again_detail, response.body().getMsg()), Toast.LENGTH_SHORT).show();
                                                                }
                                                            } else {
                                                                loginHome();
                                                                Toast.makeText(getApplicationContext(), getString(R.string.ui_try_again_042c86), Toast.LENGTH_SHORT).show();
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(@NonNull Call<Register_Result> call, @NonNull Throwable t) {
                                                            dialog.dismiss();
                                                            loginHome();
                                                            Log.e(TAG, "onFailure: No Internet Connection");
                                                            Toast.makeText(getApplicationContext(), getString(R.string.ui_no_internet_connection_d2a8e2), Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    loginHome();
                                                    Log.e(TAG, "login: " + e.getMessage());
                                                    Toast.makeText(Login_Activity.this, e.toString(), Toast.LENGTH_SHORT).show();
                                                    dialog.dismiss();
                                                }
                                            }
                                        }).addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                e.printStackTrace();
                                                loginHome();
                                            }
                                        });

                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                e.printStackTrace();
                                loginHome();
                            }
                        });
            }

        } else {
            // The same server login and preference writes as the phone branch, but with no
            // Firebase account updates first.
            try {
                NetworkInterface apiService = APIClient.getClient(Login_Activity.this, "login.php").create(NetworkInterface.class);
                Call<Register_Result> call = apiService.login(uid, "1");
                call.enqueue(new Callback<Register_Result>() {
                    @Override
                    public void onResponse(@NonNull Call<Register_Result> call, @NonNull Response<Register_Result> response) {
                        dialog.dismiss();
                        if (response.body() != null) {
                            if (response.body().getRes().equals("success")) {
                                SharedPreferences.Editor editor = getSharedPreferences("id", MODE_PRIVATE).edit();
                                editor.putString("id", response.body().getData().get(0).getP_id());
                                editor.putString("wallet", response.body().getData().get(0).getWallet());
                                editor.putString("name", response.body().getData().get(0).getpFName());
                                editor.putString("mob",response.body().getData().get(0).getpMobile());
                                editor.putString("sharecode",String.valueOf(response.body().getData().get(0).getCode()));
                                editor.putString("referralcode",response.body().getData().get(0).getParentId());
                                editor.putString("firebase_id",response.body().getData().get(0).getFirebaseId());

                                editor.apply();
                                if (adminUid.matches(uid)) {
                                    startActivity(new Intent(Login_Activity.this, AdminActivity.class));
                                } else {
                                    startActivity(new Intent(Login_Activity.this, Home_Activity.class));
                                }
                            } else {
                                loginHome();
                                Toast.makeText(getApplicationContext(), getString(R.string.try_again_detail, response.body().getMsg()), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            loginHome();
                            Toast.makeText(getApplicationContext(), getString(R.string.ui_try_again_042c86), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<Register_Result> call, @NonNull Throwable t) {
                        dialog.dismiss();
                        Log.e(TAG, "onFailure: No Internet Connection");
                        loginHome();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                dialog.dismiss();
                loginHome();
            }
        }
    }

    /**
     * Only dismisses the loading dialog. Every failure branch of both login overloads calls it.
     */
    public void loginHome() {
        dialog.dismiss();
    }


    /**
     * requireNonNull throws if the field has no Editable. A blank number shows an error and moves
     * focus to the field.
     */
    private boolean validateMobile() {
        if (Objects.requireNonNull(mob.getText()).toString().trim().isEmpty()) {
            mob.setError(getString(R.string.ui_mobile_number_5968ac));
            requestFocus(mob);
            return false;
        } else {
            return true;
        }


    }

    private boolean validateMobile1() {
        if (Objects.requireNonNull(mob1.getText()).toString().trim().isEmpty()) {
            mob1.setError(getString(R.string.ui_mobile_number_5968ac));
            requestFocus(mob1);
            return false;
        } else {
            return true;
        }


    }

    /**
     * Checks run in order: the new password is blank, the confirm password is blank, then the two
     * differ after trimming. For example, "abc " and "abc" count as matching. The final branch
     * returns false only when either field has no Editable.
     */
    private boolean validateNewPassword() {
        TextInputEditText newPassword = findViewById(R.id.new_password);
        TextInputEditText confirmPassword = findViewById(R.id.confirm_password);
        if (newPassword.getText() != null && newPassword.getText().toString().trim().isEmpty()) {
            newPassword.setError(getString(R.string.ui_new_password_4894cb));
            newPassword.requestFocus();
            return false;
        } else if (confirmPassword.getText() != null && confirmPassword.getText().toString().trim().isEmpty()) {
            confirmPassword.setError(getString(R.string.ui_confirm_password_c2d404));
            confirmPassword.requestFocus();
            return false;
        } else if (newPassword.getText() != null && confirmPassword.getText() != null && !newPassword.getText().toString().trim().equals(confirmPassword.getText().toString().trim())) {
            confirmPassword.setError(getString(R.string.ui_password_not_matching_b7f392));
            confirmPassword.requestFocus();
            return false;

        } else {
            return newPassword.getText() != null && confirmPassword.getText() != null;
        }


    }

    /**
     * A password made only of spaces counts as blank here. login() still sends any accepted
     * password untrimmed.
     */
    private boolean validatePassword() {

        if (Objects.requireNonNull(pass.getText()).toString().trim().isEmpty()) {

            pass.setError(getString(R.string.ui_password_8be3c9));
            requestFocus(pass);
            return false;
        } else {
            return true;
        }

    }


    /**
     * The soft keyboard is forced visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Any view in this window supplies a valid token. The password field is the one used.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(pass.getWindowToken(), 0);
    }

    public void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        if (signInWay == 1) {
            mAuth.signInWithCredential(credential)
                    .addOnCompleteListener(this, task -> {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInWithCredential:success");
                            layout1.setVisibility(View.GONE);
                            layout2.setVisibility(View.GONE);
                            checkUserExist();

                        } else {
                            Toast.makeText(this, getString(R.string.ui_something_wrong_4869a7), Toast.LENGTH_SHORT).show();
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                        }
                    });
        } else {
            mAuth.signInWithEmailAndPassword(mobber + "@gmail.com", "123456")
                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                Log.d(TAG, "signInWithCredential:success");
                                layout1.setVisibility(View.GONE);
                                layout2.setVisibility(View.GONE);
                                checkUserExist();

                            } else {
                                // The missing-account case is detected by matching the exception
                                // message text, not an error code. A change in that text would
                                // send it to the generic failure toast instead of creating the
                                // account.
                                if (task.getException() != null && task.getException().getMessage() != null &&
                                        task.getException().getMessage().contains("There is no user record corresponding to this identifier. The user may have been deleted.")) {
                                    createUser();
                                } else {
                                    Toast.makeText(Login_Activity.this, getString(R.string.ui_something_wrong_4869a7), Toast.LENGTH_SHORT).show();
                                    Log.w(TAG, "signInWithCredential:failure", task.getException());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Creates the email/password account that the email sign-in branch expects. On success it
     * continues exactly like a sign-in. A failure carrying the no-user text calls createUser
     * again, and every other failure shows a toast.
     */
    private void createUser() {
        mAuth.createUserWithEmailAndPassword(mobber + "@gmail.com", "123456")
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "createUser: success");
                            layout1.setVisibility(View.GONE);
                            layout2.setVisibility(View.GONE);
                            checkUserExist();
                        } else {
                            if (task.getException() != null && task.getException().getMessage() != null &&
                                    task.getException().getMessage().contains("There is no user record corresponding to this identifier. The user may have been deleted.")) {
                                createUser();
                            } else {
                                Toast.makeText(Login_Activity.this, getString(R.string.ui_something_wrong_4869a7), Toast.LENGTH_SHORT).show();
                                Log.w(TAG, "createUser: failure", task.getException());
                            }
                        }
                    }
                });
    }

    /**
     * Compares the locally stored id from the "Login" preferences, ignoring case, with the
     * login_id stored under the user's database node. Only a match continues to openMainActivity.
     * A mismatch first clears the local id, and both a mismatch and a missing value end in
     * updateUniqueLoginIdOnServer.
     */
    public void checkUniqueLogin(DataSnapshot dataSnapshot, String user_id) {
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("Login", Context.MODE_PRIVATE);
        String uniqueID = sharedPref.getString(getString(R.string.UniqueIndentifier), null);
        if (uniqueID != null && dataSnapshot.child("login_id").getValue() != null) {
            if (uniqueID.equalsIgnoreCase(Objects.requireNonNull(dataSnapshot.child("login_id").getValue()).toString())) {
                System.out.println("Both are same");
                //  If 2 id match with each other than he will redirect to another screen
                openMainActivity(user_id);
            } else {
                // Local id does not match the stored login id: clear it
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString(getString(R.string.UniqueIndentifier), null);
                editor.apply();

                updateUniqueLoginIdOnServer(user_id, sharedPref);
            }
        } else {
            updateUniqueLoginIdOnServer(user_id, sharedPref);
        }
    }

    private void updateUniqueLoginIdOnServer(String user_id, SharedPreferences sharedPref) {
        UUID.randomUUID().toString();
    }

    /**
     * push() only creates a new child reference, so this takes a freshly generated key under
     * Users/uid/createdAt without writing to the database. The key is saved as "token" in the "id"
     * preferences before the uid login starts.
     */
    public void openMainActivity(String user_id) {
        String reference = FirebaseDatabase.getInstance().getReference().child("Users").child(user_id).child("createdAt").push().getKey();
        new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date());
        if (reference != null) {
            SharedPreferences.Editor editor = getSharedPreferences("id", MODE_PRIVATE).edit();
            editor.putString("token", reference);
            editor.apply();
           login(user_id);
        } else {
            Toast.makeText(this, getString(R.string.ui_try_again_042c86), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads Users/uid once for the signed-in Firebase user. Only an existing node continues to
     * checkUniqueLogin. A missing node, a cancelled read or no signed-in user stops the flow with
     * at most a log line.
     */
    public void checkUserExist() {
        if (mAuth.getCurrentUser() != null) {
            String user_id = mAuth.getCurrentUser().getUid();
            myRef.child(user_id).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        checkUniqueLogin(dataSnapshot, user_id);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Log.e(TAG, "onCancelled: " + databaseError.getMessage());
                }
            });
        }
    }
}
