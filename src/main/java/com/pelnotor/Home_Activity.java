package com.pelnotor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelnotor.fragment.Commision_fragment;
import com.pelnotor.fragment.Home_farg;
import com.pelnotor.fragment.My_Playgame;
import com.pelnotor.fragment.PlayGame;
import com.pelnotor.fragment.Profile_fragment;
import com.pelnotor.fragment.Result_History;
import com.pelnotor.halper.UpdateWalletListener;
import com.pelnotor.model.CheckWinWalletModule;
import com.pelnotor.model.MessageModule;
import com.pelnotor.network.APIClient;
import com.pelnotor.network.NetworkInterface;
import com.pelnotor.service.TokenSyncWorker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home shell: the wallet header, the screens in R.id.container switched by the bottom navigation
 * and the drawer, and the settings (limits, notice, home page text, terms, video) that the other
 * screens read from the static fields below.
 */
public class Home_Activity extends AppCompatActivity implements UpdateWalletListener {
    public static MessageModule messageModule;
    public static String notice;
    public static String homepage;
    public static UpdateWalletListener updateWalletListener;

    TextView wallet;
    DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_);
        updateWalletListener = this;
        wallet = findViewById(R.id.wallet_bal);
        drawer = findViewById(R.id.drawer_layout);

        BottomNavigationView navigation = findViewById(R.id.nv);
        navigation.setOnItemSelectedListener(item -> {
            if (item.getItemId() == R.id.navigation_albums) {
                openFragment(new PlayGame());
            } else if (item.getItemId() == R.id.navigation_artists) {
                openFragment(new Home_farg());
            } else if (item.getItemId() == R.id.navigation_bids) {
                openFragment(new My_Playgame());
            } else if (item.getItemId() == R.id.navigation_history) {
                openFragment(new Result_History());
            } else if (item.getItemId() == R.id.navigation_menu) {
                drawer.openDrawer(GravityCompat.START);
                return false;
            }
            return true;
        });

        findViewById(R.id.profile).setOnClickListener(v -> openFragment(new Profile_fragment()));
        findViewById(R.id.commision).setOnClickListener(v -> openFragment(new Commision_fragment()));
        findViewById(R.id.account_detail_title).setOnClickListener(v -> openActivity(Register_Activity.class));
        findViewById(R.id.term).setOnClickListener(v -> openActivity(TermCondition_Activity.class));
        findViewById(R.id.logout).setOnClickListener(v -> {
            getSharedPreferences("id", Context.MODE_PRIVATE).edit().clear().apply();
            startActivity(new Intent(this, Login_Activity.class));
            finish();
        });

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new PlayGame()).commit();
        }
        getSettings();
        TokenSyncWorker.schedule(this);
    }

    @Override
    public void updateWallet(String walletText) {
        wallet.setText(walletText);
    }

    /** Replaces the screen with a back-stack entry, so Back returns and no screen is destroyed. */
    void openFragment(Fragment fragment) {
        drawer.closeDrawer(GravityCompat.START);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
                .addToBackStack(null).commit();
    }

    void openActivity(Class<?> activity) {
        drawer.closeDrawer(GravityCompat.START);
        startActivity(new Intent(this, activity));
    }

    /** Loads the settings from wallet_check_withdrawal.php into the static fields. */
    void getSettings() {
        String id = getSharedPreferences("id", Context.MODE_PRIVATE).getString("id", "");
        Call<CheckWinWalletModule> call = APIClient.getClient(this, "wallet_check_withdrawal.php")
                .create(NetworkInterface.class).check_win_wallet(id);
        call.enqueue(new Callback<CheckWinWalletModule>() {
            @Override
            public void onResponse(Call<CheckWinWalletModule> call, Response<CheckWinWalletModule> response) {
                CheckWinWalletModule body = response.body();
                if (body != null && body.getData() != null && !body.getData().isEmpty()) {
                    messageModule = body.getData().get(0);
                    notice = messageModule.getNotice();
                    homepage = messageModule.getHome_page();
                }
            }

            @Override
            public void onFailure(Call<CheckWinWalletModule> call, Throwable t) {
            }
        });
    }
}
