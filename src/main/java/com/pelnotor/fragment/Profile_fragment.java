/*
 * Shows the signed-in user's profile and lets them change their password. onCreateView reads the
 * user id from the "id" preferences, wires the buttons and starts getdata, which fills the text
 * views from the profile_view.php reply. The password dialog checks the old password against a
 * SHA-256 hash kept in the same preferences under "change_pwd". requestPasswordChange then sends
 * the change and, on a success reply, replaces that hash with the new password's. The shared
 * ProgressDialog is shown for each request and dismissed on every callback path, and userId plus
 * the two password fields carry state from the dialog into the request.
 */
package com.pelnotor.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.button.MaterialButton;
import com.pelnotor.R;
import com.pelnotor.model.ChangePasswordModule;
import com.pelnotor.model.Profile_data;
import com.pelnotor.network.APIClient;
import com.pelnotor.network.NetworkInterface;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Profile_fragment extends Fragment {
    private final static String TAG = "Profile_fragment";
    /**
     * Blocking, non-cancelable loading dialog shared by both requests; each callback and each
     * catch block dismisses it.
     */
    ProgressDialog dialog;
    TextView name, username, full_name, mob, city;
    MaterialButton edit, changePassword;
    SharedPreferences sharedPreferences;
    /**
     * Read once in onCreateView; stays null if the fragment had no activity then, and is an empty
     * string when nothing was stored.
     */
    String userId;
    AlertDialog changePasswordDialog;
    /**
     * Filled by the dialog just before requestPasswordChange runs: the request sends
     * oldPasswordToCheck and the success callback hashes newPasswordToUpdate, so both must be set
     * first.
     */
    String newPasswordToUpdate;
    String oldPasswordToCheck;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_fragment, container, false);

        if (getActivity() != null) {
            sharedPreferences = getActivity().getSharedPreferences("id", Context.MODE_PRIVATE);
            userId = sharedPreferences.getString("id", "");
        }

        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.ui_loading_b04ba4));
        dialog.setCancelable(false);
        name = view.findViewById(R.id.name);
        username = view.findViewById(R.id.username);
        full_name = view.findViewById(R.id.full_name);
        mob = view.findViewById(R.id.mob);
        city = view.findViewById(R.id.city);
        edit = view.findViewById(R.id.edit);
        // Replaces this fragment in the activity's container and keeps it on the back stack, so
        // Back returns to the profile.
        edit.setOnClickListener(v -> openFragment(new Edit_Profile_Fragment()));

        changePassword = view.findViewById(R.id.change_password);
        changePassword.setOnClickListener(v -> showChangePasswordDilog());

        // Starts the profile request only after every view it fills has been bound above.
        getdata();

        return view;
    }

    private void showChangePasswordDilog() {
        if (getActivity() != null) {
            if (getContext() != null) {
                // The fallback single space can never equal a 64-character hex digest, so with no
                // stored hash every old password is rejected.
                String oldPasswordHash = getActivity().getSharedPreferences("id", Context.MODE_PRIVATE).getString("change_pwd", " ");
                AlertDialog.Builder changePasswordDialogBuilder = new AlertDialog.Builder(getContext());
                View view = LayoutInflater.from(getContext()).inflate(R.layout.change_password_dialog, null, false);

                EditText confirmPasswordField = view.findViewById(R.id.confirm_password);
                EditText oldPasswordField = view.findViewById(R.id.old_password);
                EditText newPasswordField = view.findViewById(R.id.new_password);

                Button sendChangePasswordRequest = view.findViewById(R.id.send_change_password_request);
                sendChangePasswordRequest.setOnClickListener(v -> {

                    // Checks run in order: old password present and matching the stored hash, then
                    // new and confirm present and equal, then new different from old; each failure
                    // sets an error on one field and leaves the dialog open.
                    if (!oldPasswordField.getText().toString().trim().isEmpty() && oldPasswordHash.equals(passwordHash(oldPasswordField.getText().toString().trim()))) {
                        if (!newPasswordField.getText().toString().trim().isEmpty() && !confirmPasswordField.getText().toString().trim().isEmpty() && confirmPasswordField.getText().toString().trim().equals(newPasswordField.getText().toString().trim())) {
                            if (!newPasswordField.getText().toString().trim().equals(oldPasswordField.getText().toString().trim())) {
                                newPasswordToUpdate = confirmPasswordField.getText().toString().trim();
                                oldPasswordToCheck = oldPasswordField.getText().toString().trim();
                                requestPasswordChange(confirmPasswordField.getText().toString().trim());
                                // changePasswordDialog is assigned below before show(), so it is
                                // set by the time this click can happen.
                                changePasswordDialog.dismiss();
                            } else {
                                oldPasswordField.setError(getString(R.string.validation_new_password));
                            }

                        } else {
                            // An empty or mismatched new or confirm field is reported on the
                            // new-password field, not the confirm field.
                            newPasswordField.setError(getString(R.string.validation_password_match));
                        }
                    } else {
                        oldPasswordField.setError(getString(R.string.validation_old_password));
                    }

                });
                changePasswordDialogBuilder.setView(view);
                changePasswordDialog = changePasswordDialogBuilder.create();
                changePasswordDialog.show();
            }
        }
    }

    /**
     * Passes the raw old and new passwords to change_password together with userId; only the copy
     * kept on the phone is hashed.
     */
    void requestPasswordChange(String newPassword) {
        dialog.show();
        try {
            NetworkInterface apiService =
                    APIClient.getClient(getActivity(), "change_pwd.php").create(NetworkInterface.class);
            Call<ChangePasswordModule> call = apiService.change_password(userId, oldPasswordToCheck, newPassword);
            call.enqueue(new Callback<ChangePasswordModule>() {
                @Override
                public void onResponse(Call<ChangePasswordModule> call, Response<ChangePasswordModule> response) {

                    if (response.body() != null) {
                        // On a "success" reply the stored hash moves to the new password, so the
                        // next dialog checks against it; any other reply changes nothing and shows
                        // no message.
                        if (response.body().getRes().matches("success")) {
                            if (getActivity() != null) {
                                SharedPreferences.Editor editor = getActivity().getSharedPreferences("id", Context.MODE_PRIVATE).edit();
                                editor.putString("change_pwd", passwordHash(newPasswordToUpdate));
                                editor.apply();
                            }
                        }
                    }
                    // Dismissed whether or not a body came back, so the loading dialog never stays
                    // up after a reply.
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Call<ChangePasswordModule> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            // Reached only for errors while building the client or enqueuing; failures of the call
            // itself arrive in onFailure instead.
            e.printStackTrace();
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }

    void getdata() {
        dialog.show();
        try {
            NetworkInterface apiService =
                    APIClient.getClient(getActivity(), "profile_view.php").create(NetworkInterface.class);
            Call<Profile_data> call = apiService.profile_view(userId);
            call.enqueue(new Callback<Profile_data>() {
                @Override
                public void onResponse(Call<Profile_data> call, Response<Profile_data> response) {

                    if (response.body() != null) {
                        // Only the first record of data is used: its first name fills both name
                        // and full_name, and its mobile number fills both username and mob.
                        if (response.body().getResult().equals("success")) {

                            String firstName = response.body().getData().get(0).getpFName();
                            name.setText(firstName);
                            username.setText(response.body().getData().get(0).getpMobile());
                            mob.setText(response.body().getData().get(0).getpMobile());
                            full_name.setText(firstName);

                        }
                    }
                    dialog.dismiss();

                }

                @Override
                public void onFailure(Call<Profile_data> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }

    /** What the phone keeps of a password to check it: its SHA-256, never the password itself. */
    public static String passwordHash(String password) {
        if (password == null) return null;
        try {
            StringBuilder hex = new StringBuilder();
            // UTF-8 is fixed so the same password gives the same bytes whatever the device's
            // default charset.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
                // Each of the 32 digest bytes becomes two lowercase hex digits, 64 characters in
                // all; a negative byte such as -1 prints as ff because the formatter treats it as
                // unsigned.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is one of the algorithms every Java platform must provide, so this is not
            // expected and is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public void openFragment(Fragment fragment) {
        if (getActivity() != null) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
}
