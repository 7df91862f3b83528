/*
 * Builds the home screen. It reads the user id and a switch flag from preferences, shows the
 * stored name with its refer code, plays an animated background through Glide and cues a video
 * from the URL held on Home_Activity. Two requests start from onCreateView. latest_res fills the
 * game, result and time labels, then refreshes the notice and marquee from Home_Activity's static
 * text, and it runs once more after four seconds if the fragment is still added. getdata fetches
 * the wallet balance and pushes it both to this screen and to Home_Activity's wallet listener.
 * Result history replaces the activity container, and destroying this fragment finishes the host
 * activity.
 */
package com.pelnotor.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnotor.Home_Activity;
import com.pelnotor.R;
import com.pelnotor.adapter.Adapter;
import com.pelnotor.model.Home_result_model;
import com.pelnotor.model.Latest_result;
import com.pelnotor.model.Wallet_balance;
import com.pelnotor.network.APIClient;
import com.pelnotor.network.NetworkInterface;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Home_farg extends Fragment {

    private static final String TAG = "Home_farg";
    RecyclerView mPager;
    List<Home_result_model> data;
    TextView g_name, res, time;
    String userId, _uname, switch1;
    ProgressDialog dialog;
    TextView name;
    TextView wallet_bal,homepage;
    Button history;
    TextView MarqueeText;
    Adapter adapterResultHistory;
    LinearLayoutManager loopingLayoutManager;
    /**
     * Delay in milliseconds between auto-scroll ticks.
     */
    final int speedScroll = 1500;
    final Handler handler = new Handler();
    // Scrolls the list back and forth, one position per tick
    final Runnable runnable = new Runnable() {
        // count is the next position to scroll to and flag is the direction. Both live as long as
        // this Runnable, so a sweep resumes where it left off.
        int count = 0;
        boolean flag = true;

        @Override
        public void run() {
            // Each tick scrolls loopingLayoutManager to count and re-posts itself after
            // speedScroll. With 3 items the positions run 0,1,2,1,0,1 because flag flips at either
            // end. It stops re-posting once the adapter is null or count is no longer below the
            // item count.
            if (mPager.getAdapter() != null) {
                if (count < mPager.getAdapter().getItemCount()) {
                    if (count == mPager.getAdapter().getItemCount() - 1) {
                        flag = false;
                    } else if (count == 0) {
                        flag = true;
                    }
                    try {
                        loopingLayoutManager.scrollToPosition(count);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (flag) count++;
                    else count--;
                    handler.postDelayed(this, speedScroll);
                }
            }
        }
    };
    SharedPreferences sharedPreferences, sharedPreferences_switch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home_farg, container, false);
        if (getActivity() != null) {
            sharedPreferences = getActivity().getSharedPreferences("id", Context.MODE_PRIVATE);
            userId = sharedPreferences.getString("id", "");
            sharedPreferences_switch = getActivity().getSharedPreferences("switch", Context.MODE_PRIVATE);
            switch1 = sharedPreferences_switch.getString("switch", "false");
        }
        ImageView imageView = view.findViewById(R.id.back_animation);
        if (getContext() != null) {
            Glide.with(getContext()).load(R.raw.myyy).into(imageView);
        }
        // Two-line label: the stored name, then the share code after "Refer Code:".
        _uname = sharedPreferences.getString("name", "") + "\nRefer Code: " + sharedPreferences.getString("sharecode", "");
        mPager = view.findViewById(R.id.pager);
        g_name = view.findViewById(R.id.g_name);
        res = view.findViewById(R.id.res);
        time = view.findViewById(R.id.time);
        name = view.findViewById(R.id.name);
        homepage = view.findViewById(R.id.homepage);
        MarqueeText = view.findViewById(R.id.MarqueeText);
        name.setText(_uname);
        wallet_bal = view.findViewById(R.id.wallet_bal);
        history = view.findViewById(R.id.history);
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.ui_loading_b04ba4));
        dialog.setCancelable(false);
        // Opens Result_History in place of this screen. openFragment adds it to the back stack.
        history.setOnClickListener(v -> openFragment(new Result_History()));
        latest_res();
        getdata();
        // Repeats latest_res once after 4000 ms, which also reapplies Home_Activity's notice and
        // marquee text as they stand at that moment. Skipped once the user has left this screen.
        new Handler().postDelayed(() -> {
            Log.d("sdaasd", "sadashd");
            if (isAdded()) {
                latest_res();
            }
        }, 4000);

        try {
            loopingLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            mPager.setLayoutManager(new LinearLayoutManager(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        clearData();
        YouTubePlayerView youTubePlayerView = view.findViewById(R.id.youtube);
        youTubePlayerView.getYouTubePlayerWhenReady(new YouTubePlayerCallback() {
            @Override
            public void onYouTubePlayer(YouTubePlayer youTubePlayer) {
                // A null or blank URL hides the player. Otherwise the id is the text after "v="
                // (watch?v=abc gives abc), or, when "v=" is absent, the last path segment
                // (host/abc gives abc), in both cases without any further parameters
                // (watch?v=abc&t=5 and host/abc?si=x give abc).
                String videoUrl = Home_Activity.messageModule.getUrl();
                if (videoUrl == null || videoUrl.trim().isEmpty()) {
                    youTubePlayerView.setVisibility(View.GONE);
                } else {
                    String[] youtubeApiCases = videoUrl.split("v=");
                    if (youtubeApiCases.length > 1) {
                        youTubePlayer.loadVideo(youtubeApiCases[1].split("[&?#]")[0], 0);
                    } else {
                        String[] webUrlCases = videoUrl.split("/");
                        String youTubeVideoId = webUrlCases[webUrlCases.length - 1].split("[&?#]")[0];
                        youTubePlayer.loadVideo(youTubeVideoId, 0);
                    }
                    // Loading at 0 seconds and then pausing leaves the video cued without playing
                    // on.
                    youTubePlayer.pause();
                }
            }
        });
        return view;
    }

    /**
     * Fetches the latest result. The three labels change only when the body exists and its status
     * is "success", while the notice and marquee refresh on every response that reaches
     * onResponse.
     */
    void latest_res() {
        try {
            NetworkInterface apiService =
                    APIClient.getClient(getActivity(), "latest_result.php").create(NetworkInterface.class);
            final Call<Latest_result> call = apiService.latest_result();
            call.enqueue(new retrofit2.Callback<Latest_result>() {
                @Override
                public void onResponse(Call<Latest_result> call, Response<Latest_result> response) {
                    if (response.body() != null) {
                        if (response.body().getStatus().equals("success")) {
                            g_name.setText(response.body().getGame());
                            res.setText(response.body().getResult());
                            time.setText(response.body().getResultTime());
                        }
                    }
                    if (Home_Activity.notice != null && !Home_Activity.notice.trim().isEmpty()) {
                        // A null or blank notice leaves the previous text in place.
                        homepage.setText(Html.fromHtml(Home_Activity.notice, Html.FROM_HTML_MODE_COMPACT));
                    }
                    // A marquee TextView only scrolls while it is selected, so this starts the
                    // scrolling.
                    MarqueeText.setSelected(true);
                    if (Home_Activity.homepage != null && !Home_Activity.homepage.trim().isEmpty()) {
                        MarqueeText.setText(Html.fromHtml(Home_Activity.homepage, Html.FROM_HTML_MODE_COMPACT));
                    }
                }

                @Override
                public void onFailure(Call<Latest_result> call, Throwable t) {
                    dialog.dismiss();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            // stop your loader here
            dialog.dismiss();
        }
    }

    void clearData() {
        data = new ArrayList<>();
    }

    /**
     * Checks the wallet for userId and shows it as a rupee amount.
     */
    void getdata() {
        Log.e(TAG, "getdata: " + userId );
        try {
            NetworkInterface apiService =
                    APIClient.getClient(getActivity(),"register.php").create(NetworkInterface.class);
            final Call<Wallet_balance> call = apiService.wallet_check(userId);
            call.enqueue(new retrofit2.Callback<Wallet_balance>() {
                @Override
                public void onResponse(Call<Wallet_balance> call, Response<Wallet_balance> response) {
                    if (response.body() != null) {
                        if (response.body().getRes().equals("success")) {
                            // bal stays 0 unless the wallet string parses as a number: "250" shows
                            // "₹ 250" and "250.50" shows "₹ 250.50", while null shows "₹ 0".
                            BigDecimal bal=BigDecimal.ZERO;
                            if (response.body().getWallet()==null){
                                Log.e(TAG, "onResponse: response null" );
                            }else {
                                try {
                                    bal = new BigDecimal(response.body().getWallet());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            String _wallet = "\u20B9 "+ bal;
                            wallet_bal.setText(_wallet);
                            Home_Activity.updateWalletListener.updateWallet(_wallet);
                        }
                    }


                }

                @Override
                public void onFailure(Call<Wallet_balance> call, Throwable t) {
                    // A wallet failure only shows a toast; the label keeps its current text.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            // stop your loader here
            dialog.dismiss();
        }
    }

    /**
     * Replaces whatever is in R.id.container and records the transaction on the back stack, so
     * Back returns to this screen. Does nothing when the fragment is detached from an activity.
     */
    public void openFragment(Fragment fragment) {
        if (getActivity() != null) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying this fragment closes the whole host activity.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

}
