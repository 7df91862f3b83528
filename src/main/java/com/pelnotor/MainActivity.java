package com.pelnotor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.pelnotor.model.NewVersion;
import com.pelnotor.network.APIClient;
import com.pelnotor.network.NetworkInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher. Asks apk_version.php for the latest version: a newer one opens Activity_Update with
 * its download URL kept under "appUrlPath"; otherwise (or when the backend can't be reached) a
 * saved user id opens Home_Activity and no saved user opens Login_Activity.
 */
public class MainActivity extends Activity_Helper {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Call<NewVersion> call = APIClient.getClient(this, "apk_version.php").create(NetworkInterface.class).new_version();
        call.enqueue(new Callback<NewVersion>() {
            @Override
            public void onResponse(Call<NewVersion> call, Response<NewVersion> response) {
                NewVersion body = response.body();
                if (body != null && "success".equals(body.getResult()) && isNewer(body.getVersion())) {
                    putShared("appUrlPath", body.getUrl());
                    startActivity(new Intent(MainActivity.this, Activity_Update.class));
                    finish();
                } else {
                    openNext();
                }
            }

            @Override
            public void onFailure(Call<NewVersion> call, Throwable t) {
                openNext();
            }
        });
    }

    void openNext() {
        String id = getSharedPreferences("id", Context.MODE_PRIVATE).getString("id", "");
        startActivity(new Intent(this, id.isEmpty() ? Login_Activity.class : Home_Activity.class));
        finish();
    }

    /** True when the dotted version is above this app's versionName ("1.10" is above "1.9"). */
    boolean isNewer(String version) {
        String current;
        try {
            current = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (version == null || current == null) return false;
        String[] a = version.trim().split("\\."), b = current.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length && a[i].matches("\\d+") ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length && b[i].matches("\\d+") ? Integer.parseInt(b[i]) : 0;
            if (x != y) return x > y;
        }
        return false;
    }
}
