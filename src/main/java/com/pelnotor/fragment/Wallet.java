package com.pelnotor.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotor.Home_Activity;
import com.pelnotor.R;
import com.pelnotor.adapter.Statement_Adapter;
import com.pelnotor.model.Add_wallet_Amount;
import com.pelnotor.model.Wallet_History;
import com.pelnotor.model.Wallet_balance;
import com.pelnotor.network.APIClient;
import com.pelnotor.network.NetworkInterface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Wallet: deposit and winning balances, the statement, an add-money request (amount and the
 * payment's UTR, credited by the backend once verified) and a withdrawal to the bank account saved
 * on the account-details screen.
 */
public class Wallet extends Fragment {
    TextView deposit, winning;
    EditText addAmount, utr, withdrawAmount;
    RecyclerView statement;
    SharedPreferences sharedPreferences;
    String id;
    Call<Wallet_History> history;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet, container, false);
        sharedPreferences = requireActivity().getSharedPreferences("id", Context.MODE_PRIVATE);
        id = sharedPreferences.getString("id", "");
        deposit = view.findViewById(R.id.deposit);
        winning = view.findViewById(R.id.winning);
        addAmount = view.findViewById(R.id.e_amnt);
        utr = view.findViewById(R.id.e_utr);
        withdrawAmount = view.findViewById(R.id.amt);
        statement = view.findViewById(R.id.statement_recy);
        statement.setLayoutManager(new LinearLayoutManager(getActivity()));
        view.findViewById(R.id.add_money).setOnClickListener(v -> addMoney());
        view.findViewById(R.id.withdraw).setOnClickListener(v -> withdraw());
        refresh();
        return view;
    }

    NetworkInterface api(String name) {
        return APIClient.getClient(getActivity(), name).create(NetworkInterface.class);
    }

    void refresh() {
        api("wallet_check.php").wallet_check(id).enqueue(new Callback<Wallet_balance>() {
            @Override
            public void onResponse(Call<Wallet_balance> call, Response<Wallet_balance> response) {
                Wallet_balance body = response.body();
                if (body != null && "success".equals(body.getRes())) {
                    long total = toLong(body.getWallet()), win = toLong(body.getWinwallet());
                    deposit.setText("\u20B9 " + (total - win));
                    winning.setText("\u20B9 " + win);
                    Home_Activity.updateWalletListener.updateWallet("\u20B9 " + total);
                }
            }

            @Override
            public void onFailure(Call<Wallet_balance> call, Throwable t) {
                toast(t.getMessage());
            }
        });
        // Only the latest statement is shown: an earlier request still pending is dropped
        if (history != null) history.cancel();
        history = api("wallet_history.php").wallet_history(id);
        history.enqueue(new Callback<Wallet_History>() {
            @Override
            public void onResponse(Call<Wallet_History> call, Response<Wallet_History> response) {
                if (response.body() != null && "success".equals(response.body().getResult()) && getActivity() != null) {
                    statement.setAdapter(new Statement_Adapter(response.body().getData(), getActivity()));
                }
            }

            @Override
            public void onFailure(Call<Wallet_History> call, Throwable t) {
            }
        });
    }

    void addMoney() {
        String amount = addAmount.getText().toString().trim(), transaction = utr.getText().toString().trim();
        if (amount.isEmpty()) {
            addAmount.setError(getString(R.string.ui_enter_amount_e1bb37));
            return;
        }
        if (transaction.isEmpty()) {
            utr.setError(getString(R.string.ui_enter_utr_3780b1));
            return;
        }
        Date now = new Date();
        api("add_money.php").add_Wallet(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(now), id,
                sharedPreferences.getString("name", ""), sharedPreferences.getString("mob", ""), amount,
                new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(now), transaction).enqueue(answer(addAmount));
    }

    void withdraw() {
        String amount = withdrawAmount.getText().toString().trim();
        if (amount.isEmpty()) {
            withdrawAmount.setError(getString(R.string.ui_enter_amount_e1bb37));
            return;
        }
        String account = sharedPreferences.getString("accountNumber", "");
        if (account.isEmpty()) {
            toast(getString(R.string.ui_payment_mode_not_fond_try_again_6ac3cc));
            return;
        }
        api("withdrawal.php").withdrawal(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()), id,
                sharedPreferences.getString("name", ""), sharedPreferences.getString("upiNumber", ""),
                sharedPreferences.getString("mob", ""), amount, account,
                sharedPreferences.getString("accountIfsc", ""), sharedPreferences.getString("accountHolderName", ""))
                .enqueue(answer(withdrawAmount));
    }

    /** Shows the backend's answer; on success clears the field and reloads balances and statement. */
    Callback<Add_wallet_Amount> answer(EditText field) {
        return new Callback<Add_wallet_Amount>() {
            @Override
            public void onResponse(Call<Add_wallet_Amount> call, Response<Add_wallet_Amount> response) {
                Add_wallet_Amount body = response.body();
                if (body != null && "success".equals(body.getResult())) {
                    field.setText("");
                    toast(body.getMsg() == null || body.getMsg().isEmpty() ? getString(R.string.ui_transaction_successful_af3f69) : body.getMsg());
                    refresh();
                } else {
                    toast(body == null || body.getMsg() == null ? getString(R.string.ui_try_again_042c86) : body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<Add_wallet_Amount> call, Throwable t) {
                toast(t.getMessage());
            }
        };
    }

    void toast(String message) {
        if (getActivity() != null) Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    static long toLong(String value) {
        try {
            return Math.round(Double.parseDouble(value));
        } catch (Exception e) {
            return 0;
        }
    }
}
