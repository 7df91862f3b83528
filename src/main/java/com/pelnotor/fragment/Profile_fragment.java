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
    ProgressDialog dialog;
    TextView name, username, full_name, mob, city;
    MaterialButton edit, changePassword;
    SharedPreferences sharedPreferences;
    String id_2;
    AlertDialog changePasswordDialog;
    String newPasswordToUpdate;
    String oldPasswordToCheck;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_fragment, container, false);

        if (getActivity() != null) {
            sharedPreferences = getActivity().getSharedPreferences("id", Context.MODE_PRIVATE);
            id_2 = sharedPreferences.getString("id", "");
        }

        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.ui_loading_b04ba4));
        dialog.setCancelable(false);
        name = (TextView) view.findViewById(R.id.name);
        username = (TextView) view.findViewById(R.id.username);
        full_name = (TextView) view.findViewById(R.id.full_name);
        mob = (TextView) view.findViewById(R.id.mob);
        city = (TextView) view.findViewById(R.id.city);
        edit = (MaterialButton) view.findViewById(R.id.edit);
        edit.setOnClickListener(v -> openFragment(new Edit_Profile_Fragment()));

        changePassword = (MaterialButton) view.findViewById(R.id.change_password);
        changePassword.setOnClickListener(v -> showChangePasswordDilog());

        getdata();

        return view;
    }

    private void showChangePasswordDilog() {
        if (getActivity() != null) {
            if (getContext() != null) {
                String oldPassword = getActivity().getSharedPreferences("id", Context.MODE_PRIVATE).getString("change_pwd", " ");
                AlertDialog.Builder changePasswordDialogBuilder = new AlertDialog.Builder(getContext());
                View view = LayoutInflater.from(getContext()).inflate(R.layout.change_password_dialog, null, false);

                EditText editText = view.findViewById(R.id.confirm_password);
                EditText editText1 = view.findViewById(R.id.old_password);
                EditText editText2 = view.findViewById(R.id.new_password);

                Button sendWithDrawRequest = view.findViewById(R.id.send_change_password_request);
                sendWithDrawRequest.setOnClickListener(v -> {

                    if (!editText1.getText().toString().trim().isEmpty() && oldPassword.equals(passwordHash(editText1.getText().toString().trim()))) {
                        if (!editText2.getText().toString().trim().isEmpty() && !editText.getText().toString().trim().isEmpty() && editText.getText().toString().trim().equals(editText2.getText().toString().trim())) {
                            if (!editText2.getText().toString().trim().equals(editText1.getText().toString().trim())) {
                                newPasswordToUpdate = editText.getText().toString().trim();
                                oldPasswordToCheck = editText1.getText().toString().trim();
                                getNewPassword(editText.getText().toString().trim());
                                changePasswordDialog.dismiss();
                            } else {
                                editText1.setError(getString(R.string.validation_new_password));
                            }

                        } else {
                            editText2.setError(getString(R.string.validation_password_match));
                        }
                    } else {
                        editText1.setError(getString(R.string.validation_old_password));
                    }

                });
                changePasswordDialogBuilder.setView(view);
                changePasswordDialog = changePasswordDialogBuilder.create();
                changePasswordDialog.show();
            }
        }
    }

    void getNewPassword(String newPassword) {
        dialog.show();
        try {
            NetworkInterface apiService =
                    APIClient.getClient(getActivity(), "change_pwd.php").create(NetworkInterface.class);
            Call<ChangePasswordModule> call = apiService.change_password(id_2, oldPasswordToCheck, newPassword);
            call.enqueue(new Callback<ChangePasswordModule>() {
                @Override
                public void onResponse(Call<ChangePasswordModule> call, Response<ChangePasswordModule> response) {

                    if (response.body() != null) {
                        if (response.body().getRes().matches("success")) {
                            if (getActivity() != null) {
                                SharedPreferences.Editor sharedPreferences = getActivity().getSharedPreferences("id", Context.MODE_PRIVATE).edit();
                                sharedPreferences.putString("change_pwd", passwordHash(newPasswordToUpdate));
                                sharedPreferences.apply();
                            }
                        }
                    }
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Call<ChangePasswordModule> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "" + e.toString(), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }

    void getdata() {
        dialog.show();
        try {
            NetworkInterface apiService =
                    APIClient.getClient(getActivity(), "profile_view.php").create(NetworkInterface.class);
            Call<Profile_data> call = apiService.profile_view(id_2);
            call.enqueue(new Callback<Profile_data>() {
                @Override
                public void onResponse(Call<Profile_data> call, Response<Profile_data> response) {

                    if (response.body() != null) {
                        if (response.body().getResult().equals("success")) {

                            String n = response.body().getData().get(0).getpFName();
                            name.setText(n);
                            username.setText(response.body().getData().get(0).getpMobile());
                            mob.setText(response.body().getData().get(0).getpMobile());
                            full_name.setText(n);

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
            Toast.makeText(getActivity(), "" + e.toString(), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }

    /** What the phone keeps of a password to check it: its SHA-256, never the password itself. */
    public static String passwordHash(String password) {
        if (password == null) return null;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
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
