/*
 * Home screen fragment that shows the market list, recent results and a banner slider, and pushes
 * the wallet balance to Home_Activity. onCreateView starts four independent requests (getdata,
 * loadHomeResults, loadWalletBalance and getBanner) plus a Timer that repeats getdata every minute from the next
 * whole minute. activity is captured at creation and guards the timer's calls. The timer is
 * cancelled when the view is destroyed or when openFragment swaps in another screen. Add and
 * withdraw both open Wallet in R.id.container with a back-stack entry.
 */
package com.pelnotor.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotor.halper.api.Api;
import com.pelnotor.halper.api.RequestMethod;
import com.google.gson.Gson;
import com.pelnotor.Home_Activity;
import com.pelnotor.LanguageSelector;
import com.pelnotor.R;
import com.pelnotor.TermCondition_Activity;
import com.pelnotor.adapter.BannerAdapter;
import com.pelnotor.adapter.Game_List_Adapter;
import com.pelnotor.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.pelnotor.autoimageslider.SliderAnimations;
import com.pelnotor.autoimageslider.SliderView;
import com.pelnotor.model.BannerPojo;
import com.pelnotor.model.Model;
import com.pelnotor.model.Play_game_result;
import com.pelnotor.model.Wallet_balance;
import com.pelnotor.network.APIClient;
import com.pelnotor.network.NetworkInterface;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlayGame extends Fragment {
    RecyclerView game_recy, home_result;
    TextView tc, add, withdraw;
    List<Model> data;
    String TAG = "PlayGame";
    ProgressDialog dialog;

    SliderView sliderView;

    /**
     * Captured once in onCreateView. getdata runs only while it is non-null and posts its UI work
     * through it, since the Timer calls getdata from its own background thread.
     */
    public Activity activity;
    /**
     * Repeating refresh timer for this view. It is cancelled in onDestroyView and in openFragment.
     */
    Timer newTimer;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_play_game, container, false);


        activity = getActivity();
        LanguageSelector.bind(view);

        game_recy = view.findViewById(R.id.game_recy);
        home_result = view.findViewById(R.id.home_result);
        tc = view.findViewById(R.id.tc);
        withdraw = view.findViewById(R.id.withdraw);
        add = view.findViewById(R.id.add_money);
        sliderView = view.findViewById(R.id.imageSlider);

        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.ui_loading_b04ba4));
        dialog.setCancelable(false);

        // Terms opens as a separate activity, while withdraw and add money both open Wallet inside
        // this activity.
        tc.setOnClickListener(v -> startActivity(new Intent(getActivity(), TermCondition_Activity.class)));

        withdraw.setOnClickListener(v -> openFragment(new Wallet()));


        add.setOnClickListener(v -> openFragment(new Wallet()));

        game_recy.setLayoutManager(new LinearLayoutManager(getActivity()));
        home_result.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The market list and the result list load in parallel, and neither waits for the other.
        getdata();
        loadHomeResults();


        // refresh the game list every minute, starting at the next full minute
        Calendar c = Calendar.getInstance();
        //Getting the current date and time
        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        String currentTime = dateFormat.format(c.getTime());

        //Splitting the current time for getting hour and minute
        String[] parts = currentTime.split(":");

        String h = parts[0];
        String m = parts[1];

        // Next whole minute: at 10:42:17, nextMinute is 43, so the first run is at 10:43:00 and then every
        // 60 seconds.
        int nextMinute = Integer.parseInt(m) + 1;

        String time = h + ":" + nextMinute + ":" + "00";

        Log.e(TAG, "onCreateView:  current time by sdf: " + currentTime + " new Time: " + time);

        Date date = new Date();

        Calendar firingCal = Calendar.getInstance();

        firingCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(h)); // At the hour you want to fire
        // A minute value of 60 is accepted by the lenient Calendar and rolls into the next hour.
        firingCal.set(Calendar.MINUTE, nextMinute); // Particular minute
        firingCal.set(Calendar.SECOND, 0); // particular second

        long intendedTime = firingCal.getTimeInMillis();
        date.setTime(intendedTime);

        Log.e(TAG, "onCreateView: time: " + date.getTime());

        try {
            newTimer = new Timer();
            // The task starts at the computed time and then repeats every minute. Each run calls
            // getdata only while activity is set.
            newTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (activity != null) {
                        getdata();
                    }

                }
            }, date, 60 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Wallet balance and banners load last, and also do not wait on the other requests.
        loadWalletBalance();
        getBanner();
        return view;
    }

    /**
     * Stops the timer so that getdata is no longer called after the view is gone, and recycles
     * the market cards, which stops their countdowns.
     */
    @Override
    public void onDestroyView() {
        if (newTimer != null) {
            newTimer.cancel();
            newTimer = null;
        }
        if (game_recy != null) {
            game_recy.setAdapter(null);
            home_result.setAdapter(null);
        }
        super.onDestroyView();
    }

    /**
     * Posts banner=1 to banner.php and turns each JSON object in the returned array into a
     * BannerPojo with Gson. A parse error stops the loop but keeps the banners read so far. The
     * slider is set up with whatever was read, even an empty list.
     */
    private void getBanner() {
        if (getActivity() == null) {
            return;
        }
        Api.with(getActivity(), APIClient.baseUrl()).setRequestMethod(RequestMethod.POST)
                .setPerm("banner", "1").call("banner.php", new com.pelnotor.halper.api.Response() {

            @Override
            public void onSuccess(JSONArray jsonArray) {
                super.onSuccess(jsonArray);

                List<BannerPojo> bannerPojos = new ArrayList<>();
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        bannerPojos.add(new Gson().fromJson(jsonArray.getJSONObject(i).toString(), BannerPojo.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                BannerAdapter bannerAdapter = new BannerAdapter(getContext(), bannerPojos);
                sliderView.setSliderAdapter(bannerAdapter);

                // The slider cycles back and forth, moving on every four seconds.
                sliderView.setIndicatorAnimation(IndicatorAnimationType.WORM); //set indicator animation
                sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
                sliderView.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH);
                sliderView.setIndicatorSelectedColor(Color.WHITE);
                sliderView.setIndicatorUnselectedColor(Color.GRAY);
                sliderView.setScrollTimeInSec(4);
                sliderView.startAutoCycle();

            }

            // Failures go only to the library's default handling, and the slider gets no adapter.
            @Override
            public void onFailed(int code, String exception) {
                super.onFailed(code, exception);
            }
        });
    }

    /**
     * Loads the market list (argument 1 to register.php) into game_recy using Game_List_Adapter
     * mode 0, while loadHomeResults() uses mode 1 for results. It is called at start and by the timer, and
     * each successful call replaces the adapter with a new one.
     */
    void getdata() {

        if (activity != null) {

            try {
                Call<Play_game_result> call = APIClient.getClient(getActivity(), "register.php").
                        create(NetworkInterface.class).game("1");
                call.enqueue(new Callback<Play_game_result>() {
                    @Override
                    public void onResponse(Call<Play_game_result> call, Response<Play_game_result> response) {
                        if (response.body() != null && response.body().getResult().equals("success")) {


                            // UI changes go through runOnUiThread on the captured activity, so
                            // they run on the main thread whichever thread delivers the callback.
                            activity.runOnUiThread(
                                    () ->
                                            game_recy.setAdapter(new Game_List_Adapter(response.body().getData(), getActivity(), 0)));

                        } else if (getActivity() != null) {

                            activity.runOnUiThread(
                                    () ->
                                            Toast.makeText(activity, getString(R.string.ui_error_7f2f6a), Toast.LENGTH_LONG).show());

                        }

                    }

                    @Override
                    public void onFailure(Call<Play_game_result> call, Throwable t) {
                        activity.runOnUiThread(
                                () ->
                                        Toast.makeText(activity, t.getMessage(), Toast.LENGTH_LONG).show());

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                activity.runOnUiThread(
                        () ->
                                Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show());
            }
        }
    }

    /**
     * Loads home results into home_result with Game_List_Adapter mode 1. A non-success body is
     * ignored without a message, and the adapter is set only while getActivity is non-null.
     */
    void loadHomeResults() {


        try {

            NetworkInterface apiService =
                    APIClient.getClient(getActivity(), "home_result.php").create(NetworkInterface.class);
            Call<Play_game_result> call = apiService.Home_result();
            call.enqueue(new Callback<Play_game_result>() {
                @Override
                public void onResponse(Call<Play_game_result> call, Response<Play_game_result> response) {
                    if (response.body() != null && response.body().getResult().equals("success")) {

                        if (getActivity() != null) {
                            home_result.setAdapter(new Game_List_Adapter(response.body().getData(), getActivity(), 1));

                        }


                    }

                }

                @Override
                public void onFailure(Call<Play_game_result> call, Throwable t) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Reads the stored user id from the id preference file and asks for that user's wallet
     * balance. On success, the formatted text is passed to Home_Activity through its static
     * updateWalletListener.
     */
    void loadWalletBalance() {


        String id = getContext().getSharedPreferences("id", Context.MODE_PRIVATE).getString("id", "");
        try {
            NetworkInterface apiService =
                    APIClient.getClient(getActivity(), "register.php").create(NetworkInterface.class);
            Call<Wallet_balance> call = apiService.wallet_check(id);
            call.enqueue(new Callback<Wallet_balance>() {
                @Override
                public void onResponse(Call<Wallet_balance> call, Response<Wallet_balance> response) {
                    if (response.body() != null && response.body().getRes().equals("success")) {


                        // balance stays 0 when the wallet value is missing or not a number, so zero is
                        // shown. A wallet value of 250.50 gives the currency sign, a space and
                        // 250.50.
                        BigDecimal balance = BigDecimal.ZERO;
                        if (response.body().getWallet() == null) {
                            Log.e(TAG, "onResponse: response null");
                        } else {
                            try {
                                balance = new BigDecimal(response.body().getWallet());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                            String walletText = "\u20B9 " + balance;

                        Home_Activity.updateWalletListener.updateWallet(walletText);

                    }

                }

                @Override
                public void onFailure(Call<Wallet_balance> call, Throwable t) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * Cancels the refresh timer, then replaces this fragment in R.id.container and adds the step
     * to the back stack so that back returns here. Without an attached activity, nothing happens.
     */
    public void openFragment(Fragment fragment) {
        if (getActivity() != null) {
            if (newTimer != null) {
                newTimer.cancel();
            }
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }


    }


}
