package com.pelnotor.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelnotor.R;
import com.pelnotor.model.Add_wallet_Amount;
import com.pelnotor.network.APIClient;
import com.pelnotor.network.NetworkInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Saves the first and last name with profile_edit.php, then returns to the profile. */
public class Edit_Profile_Fragment extends Fragment {
    EditText firstName, lastName;
    SharedPreferences sharedPreferences;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit__profile_, container, false);
        sharedPreferences = requireActivity().getSharedPreferences("id", Context.MODE_PRIVATE);
        firstName = view.findViewById(R.id.first_name);
        lastName = view.findViewById(R.id.last_name);
        firstName.setText(sharedPreferences.getString("name", ""));
        view.findViewById(R.id.submit).setOnClickListener(v -> {
            if (firstName.getText().toString().trim().isEmpty()) {
                firstName.setError(getString(R.string.ui_first_name_b6ea99));
            } else {
                save(firstName.getText().toString().trim(), lastName.getText().toString().trim());
            }
        });
        return view;
    }

    void save(String fname, String lname) {
        Call<Add_wallet_Amount> call = APIClient.getClient(getActivity(), "profile_edit.php").create(NetworkInterface.class)
                .profile_edit(sharedPreferences.getString("id", ""), fname, lname);
        call.enqueue(new Callback<Add_wallet_Amount>() {
            @Override
            public void onResponse(Call<Add_wallet_Amount> call, Response<Add_wallet_Amount> response) {
                if (getActivity() == null) return;
                if (response.body() != null && "success".equals(response.body().getResult())) {
                    sharedPreferences.edit().putString("name", fname).apply();
                    Toast.makeText(getActivity(), getString(R.string.ui_saved_successful_4a5fdc), Toast.LENGTH_SHORT).show();
                    getParentFragmentManager().popBackStack();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.ui_try_again_042c86), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Add_wallet_Amount> call, Throwable t) {
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
