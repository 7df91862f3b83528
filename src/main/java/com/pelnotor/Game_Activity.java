/*
 * Screen where a user builds a set of number bets in one of four entry modes (a 00–100 jantri grid
 * with ander and bahar digit grids, crossing, number-to-number range, and open sheet), watches the
 * running total, and submits the set. onCreate reads the user from shared preferences and the game
 * id, closing time and title from the launching intent, loads the wallet balance into bal and
 * fills the grids. Play starts a chain: checkNewBhav fetches current rates, checks each bet
 * against limits from Home_Activity.messageModule and builds jsonArray; checkGameSetting then
 * checks the closing time and calls playgame, whose confirm button sends jsonArray. Entry handlers
 * and the public total callbacks write ttl, cross_data and the static maps, and the submit chain
 * reads them, so entry must come before Play and Play before confirm.
 */
package com.pelnotor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.pelnotor.adapter.Cross_Adapter;
import com.pelnotor.adapter.Game_Adapter;
import com.pelnotor.adapter.ItemDatamodel;
import com.pelnotor.fragment.My_Playgame;
import com.pelnotor.halper.CheckTime;
import com.pelnotor.halper.UpdateFirebase;
import com.pelnotor.model.Add_wallet_Amount;
import com.pelnotor.model.Check_Bhav;
import com.pelnotor.model.Check_Setting_Module;
import com.pelnotor.model.Cross;
import com.pelnotor.model.Model;
import com.pelnotor.model.Wallet_balance;
import com.pelnotor.model.playgame_data;
import com.pelnotor.network.APIClient;
import com.pelnotor.network.NetworkInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the bet-entry state for one game session. The public total and row-removal methods are
 * called with plain values and recompute the shared totals, and the adapters are constructed with
 * this activity.
 */
public class Game_Activity extends AppCompatActivity {
    private static final String TAG = "Game_Activity";
    /**
     * Running total of the bet set now on screen. It is reset by every mode switch and by each add
     * button before rows are summed, and confirm compares it with bal.
     */
    public static int ttl = 0;
    /**
     * Jantri-mode bets, read by checkNewBhav, where each value's getGame() picks jodi, ander or
     * bahar pricing. Because the map is static it outlives the activity, so onCreate and onResume
     * replace it with an empty map.
     */
    public static HashMap<String, playgame_data> game_data = new HashMap<>();
    public static HashMap<Integer, String> numbber = new HashMap<>();
    /**
     * Crossing pairs keyed by the integer value of the two-digit string, so a repeated pair
     * overwrites one entry. Pair "0" then "5" gives key 5 with the value "05".
     */
    public static HashMap<Integer, String> crossPairs = new HashMap<>();
    /**
     * Cleared together with crossPairs after a jantri set is processed.
     */
    public static HashMap<Integer, String> game = new HashMap<>();
    /**
     * Rows for the crossing, number-to-number and open-sheet modes. Each add button replaces the
     * whole list, setCross_data removes single rows, and checkNewBhav turns each row into one JSON
     * bet.
     */
    List<Cross> cross_data = new ArrayList<>();
    /**
     * Payload built by checkNewBhav and sent unchanged by the confirm button in playgame. It is
     * replaced on every Play tap.
     */
    JSONArray jsonArray;
    /**
     * One non-cancelable progress dialog shared by all network calls. Each callback dismisses it
     * on both success and failure.
     */
    ProgressDialog dialog;
    /**
     * Marks why the screen is leaving: 1 when checkGameSetting finds the closing time has passed,
     * 10 on back press.
     */
    public volatile int closeReason = 0;
    /**
     * Sub-total of the jantri grid. It is added to andr and bhr in the total callbacks to give
     * ttl.
     */
    int jn;
    int andr;
    /**
     * Wallet balance as an integer, set by getdata. It stays 0 until a successful reply arrives.
     */
    int bal;
    int bhr = 0;
    String gameName;
    String g_id;
    RecyclerView game_recy, cross_rcy, no_to_no_rcy, andr_recy, bhr_recy;
    String userId;
    SharedPreferences sharedPreferences;
    String name;
    RadioButton crossing;
    RadioGroup parentgrp;
    RadioButton no_to_no;
    TextView total;
    String time = null;
    Thread thread;
    AlertDialog alertDialog;
    List<String> amounts;
    List<Integer> key_data;
    EditText first, sec, amnt, no_fst, no_sec, no_amt;
    TextView add_btn, no_add_btn;
    LinearLayout crossing_lay, no_to_no_lay, open_lyt;
    LinearLayout jantri_lay;
    LinearLayout no_to_no_recy_lay, cross_recy_lay;
    CheckBox jodi;
    Boolean jodiChecked = false;
    LayoutInflater li;
    RadioButton jantri;
    View promptsView;
    RadioButton selectedModeButton;
    List<Model> data;
    List<String> number;
    List<String> game_name;
    ItemDatamodel itemDatamodel;
    /**
     * Blocks a second submit while one is in flight. It is set false before the request and set
     * true again only on failure or a non-success reply.
     */
    private volatile boolean canSubmit = true;
    /**
     * Firebase node and listener kept so onDestroy can detach exactly the listener added in
     * onCreate.
     */
    private DatabaseReference userUpdated;
    private ValueEventListener userUpdatedListener;

    private static ArrayList<ItemDatamodel> data1;
    private static Game_Adapter adapter;

    RecyclerView open_rcy;

    String referralCode;

    /**
     * Reduces both the given time and the current time to time of day, then reports whether they
     * are at most 30 minutes apart in either direction. For example, a closing part of 18:00:00
     * checked at 17:40:00 differs by 20 minutes and gives true. An unparseable string gives false.
     */
    private boolean isTimeWithin30Minutes(String dateTimeString) {
        try {
            // Matches the Date.toString layout: weekday, month, day, HH:mm:ss, zone, year. The
            // English locale keeps the month and weekday names parseable on any device language.
            SimpleDateFormat inputFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);

            SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);

            Date givenDate = inputFormat.parse(dateTimeString);

            if (givenDate == null) {
                return false;
            }

            // Formatting to HH:mm:ss and parsing back drops the date, so both times sit on the
            // same base day and only the clock difference counts.
            String givenTimeStr = outputFormat.format(givenDate);

            Date givenTime = outputFormat.parse(givenTimeStr);

            Calendar calendar = Calendar.getInstance();
            String currentTimeStr = outputFormat.format(calendar.getTime());
            Date currentTime = outputFormat.parse(currentTimeStr);

            // The absolute value makes a time 20 minutes after closing count the same as one 20
            // minutes before it.
            long difference = Math.abs(currentTime.getTime() - givenTime.getTime());

            final long thirtyMinutesInMillis = 30 * 60 * 1000;

            return difference <= thirtyMinutesInMillis;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_);

        // Hides the action bar, since the layout supplies its own title area.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Forces light mode: on API 29 and above only when the system reports night mode, below it
        // always. setDefaultNightMode applies app-wide, not just to this screen.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {

            // For Android 10 (API level 29) and above
            if ((getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES) {
                // Device is in dark mode

                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

            }
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        // The map is static and survives earlier instances, so it is cleared here to keep old bets
        // out of this session's payload.
        game_data = new HashMap<>();
        // The "id" preferences file holds the user id, name and referral code. Each is sent with
        // every bet, and a missing value becomes an empty string.
        sharedPreferences = getSharedPreferences("id", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("id", "");
        name = sharedPreferences.getString("name", "");
        referralCode = sharedPreferences.getString("referralcode", "");
        // Game id, closing time and game title come from the launching intent. checkGameSetting
        // proceeds only when the closing time is non-null.
        g_id = getIntent().getStringExtra("id");
        time = getIntent().getStringExtra("Closing_Time");
        gameName = getIntent().getStringExtra("game_name");
        Log.e(TAG, "onCreate: " + time);


        // Logs whether the screen opened inside the 30-minute window that later caps single
        // jantri, ander and bahar bets at 100.
        Log.e(TAG, "onCreate: check = " + isTimeWithin30Minutes(time));

        // The remote watch is attached only for a signed-in Firebase user, so userUpdated and its
        // listener stay null otherwise.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {

            userUpdated = UpdateFirebase.getUserUpdated(FirebaseAuth.getInstance().getCurrentUser().getUid());
            // Runs on every change of the user's node, so the check repeats whenever the remote
            // value changes while the screen is open.
            userUpdatedListener = userUpdated.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() != null) {
                        Map<String, String> userData = (Map<String, String>) dataSnapshot.getValue();
                        if (userData != null) {
                            String s = userData.get("url");
                            String v_code = userData.get("v");
                            String m_v_code = "1.0";
                            // Close the screen when the published version differs from this build
                            if (v_code != null) {
                                // String.matches treats the remote value as a regular expression
                                // that must match the whole local string. A missing "v" key skips
                                // the check.
                                if (!m_v_code.matches(v_code)) {


                                    finish();


                                }
                            }
                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                }
            });
        }


        total = findViewById(R.id.total);
        no_to_no_recy_lay = findViewById(R.id.no_to_no_recy_lay);
        cross_recy_lay = findViewById(R.id.cross_recy_lay);

        jodi = findViewById(R.id.jodi);
        game_recy = findViewById(R.id.game_recy);
        cross_rcy = findViewById(R.id.cross_rcy);
        no_to_no_rcy = findViewById(R.id.no_to_no_rcy);
        no_fst = findViewById(R.id.no_fst);
        no_sec = findViewById(R.id.no_sec);
        no_amt = findViewById(R.id.no_amt);
        // Non-cancelable so the user cannot act while a request is pending. Each network method
        // shows it first.
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.ui_loading_b04ba4));
        dialog.setCancelable(false);

        first = findViewById(R.id.first);
        sec = findViewById(R.id.sec);
        amnt = findViewById(R.id.amnt);
        add_btn = findViewById(R.id.add_btn);
        no_add_btn = findViewById(R.id.no_add_btn);

        // The checkbox only stores its state. The crossing add button reads jodiChecked to choose
        // between de-duplicated and full pair lists.
        jodi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                jodiChecked = isChecked;
                if (isChecked) {

                    Toast.makeText(getApplicationContext(), getString(R.string.ui_enable_20063a), Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.ui_disable_9a7d4e), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Crossing mode pairs each digit of the first field with each digit of the second. With
        // first "12", second "34" and amount 10, the pairs are 13, 14, 23 and 24, which gives four
        // rows and a total of 40.
        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                amnt.clearFocus();


                // The total, the key list and the pair map are reset before any check, so a
                // rejected tap still zeroes ttl.
                ttl = 0;
                key_data = new ArrayList<>();
                crossPairs.clear();
                if (amnt.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.ui_add_money_481a72), Toast.LENGTH_LONG).show();
                } else {
                    // In the jodi branch, rows come from crossPairs, so repeated pairs collapse.
                    // First "11" with second "2" yields one "12" row and a total equal to one
                    // amount.
                    if (jodiChecked.equals(true)) {

                        Toast.makeText(getApplicationContext(), getString(R.string.ui_true_5ffe53), Toast.LENGTH_LONG).show();

                        // Only emptiness is checked first, so text that is not an integer throws
                        // NumberFormatException here.
                        int total_amnt = Integer.parseInt(amnt.getText().toString());
                        cross_data = new ArrayList<>();
                        List<String> data = new ArrayList<>();
                        int a;
                        for (int i = 0; i < first.getText().length(); i++) {
                            // Each character is parsed on its own, so every character in both
                            // fields must be a digit.
                            a = Integer.parseInt(String.valueOf(first.getText().charAt(i)));
                            Log.d("sdaa", String.valueOf(a));

                            for (int j = 0; j < sec.getText().length(); j++) {

                                crossPairs.put(Integer.parseInt(String.valueOf(a) + Integer.parseInt(String.valueOf(sec.getText().charAt(j)))), String.valueOf(a) + Integer.parseInt(String.valueOf(sec.getText().charAt(j))));
                                data.add(String.valueOf(a) + Integer.parseInt(String.valueOf(sec.getText().charAt(j))));
                            }
                        }

                        // Rows are numbered 1 upward in HashMap key order, which need not be
                        // numeric order.
                        int j = 0;
                        for (int ii : crossPairs.keySet()) {
                            j++;
                            ttl = ttl + total_amnt;

                            cross_data.add(new Cross(j, crossPairs.get(ii), amnt.getText().toString()));

                        }
                        cross_rcy.setAdapter(new Cross_Adapter(cross_data, Game_Activity.this, Game_Activity.this));
                        cross_recy_lay.setVisibility(View.VISIBLE);


                        Log.d("syhdas", crossPairs.toString());
                        Log.d("syhdas", data.toString());
                        total.setText(ttl + "");
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.ui_false_7cb6ef), Toast.LENGTH_LONG).show();

                        int total_amnt = Integer.parseInt(amnt.getText().toString());
                        cross_data = new ArrayList<>();
                        List<String> data = new ArrayList<>();
                        int a;
                        int j = 0;
                        for (int i = 0; i < first.getText().length(); i++) {
                            a = Integer.parseInt(String.valueOf(first.getText().charAt(i)));
                            Log.d("sdaa", String.valueOf(a));
                            for (int jj = 0; jj < sec.getText().length(); jj++) {
                                j++;
                                crossPairs.put(Integer.parseInt(String.valueOf(a) + Integer.parseInt(String.valueOf(sec.getText().charAt(jj)))), String.valueOf(a) + Integer.parseInt(String.valueOf(sec.getText().charAt(jj))));
                                data.add(String.valueOf(a) + Integer.parseInt(String.valueOf(sec.getText().charAt(jj))));

                            }
                        }

                        Log.d("sdhjasd", String.valueOf(crossPairs.size()));

                        // The total is the amount times the number of generated pairs, for example
                        // 2 x 3 digits at 5 gives 30.
                        int i = 0;
                        for (int ii = 0; ii < data.size(); ii++) {
                            i++;
                            ttl = ttl + total_amnt;

                            cross_data.add(new Cross(i, data.get(ii), amnt.getText().toString()));

                        }
                        cross_rcy.setAdapter(new Cross_Adapter(cross_data, Game_Activity.this, Game_Activity.this));
                        cross_recy_lay.setVisibility(View.VISIBLE);


                        Log.d("syhdas", crossPairs.toString());
                        Log.d("syhdas", data.toString());
                        total.setText(ttl + "");

                    }

                }
            }
        });

        // Number-to-number mode makes one row per integer from the first field to the second,
        // inclusive. From 10 to 15 at amount 5 gives six rows and a total of 30, and a start above
        // the end gives no rows and a total of 0.
        no_add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                no_amt.clearFocus();

                if (no_amt.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.ui_add_money_481a72), Toast.LENGTH_LONG).show();
                } else {
                    if (no_fst.getText().toString().isEmpty() || no_sec.getText().toString().isEmpty()) {
                        Toast.makeText(Game_Activity.this, getString(R.string.ui_please_enter_number_1a1f58), Toast.LENGTH_SHORT).show();
                    } else {
                        // The total resets only after both fields pass the emptiness checks,
                        // unlike the crossing button.
                        ttl = 0;
                        int total_amnt = Integer.parseInt(no_amt.getText().toString());
                        cross_data = new ArrayList<>();
                        List<String> data = new ArrayList<>();
                        int j = 0;
                        for (int i = Integer.parseInt(no_fst.getText().toString()); i <= Integer.parseInt(no_sec.getText().toString()); i++) {
                            j++;

                            ttl = ttl + total_amnt;

                            // Numbers are written with String.valueOf, so 5 appears as "5", not
                            // "05".
                            cross_data.add(new Cross(j, String.valueOf(i), no_amt.getText().toString()));

                        }

                        no_to_no_rcy.setAdapter(new Cross_Adapter(cross_data, Game_Activity.this, Game_Activity.this));
                        no_to_no_recy_lay.setVisibility(View.VISIBLE);

                        Log.d("syhdas", crossPairs.toString());
                        Log.d("syhdas", data.toString());
                        total.setText(ttl + "");
                    }

                }
            }
        });

        andr_recy = findViewById(R.id.andr_recy);
        bhr_recy = findViewById(R.id.bhr_recy);
        jantri_lay = findViewById(R.id.jantri_lay);
        no_to_no_lay = findViewById(R.id.no_to_no_lay);
        open_lyt = findViewById(R.id.open_lyt);
        crossing_lay = findViewById(R.id.crossing_lay);
        jantri = findViewById(R.id.jantri);
        crossing = findViewById(R.id.crossing);
        no_to_no = findViewById(R.id.no_to_no);
        // Jantri is the starting mode, matching the layout that is visible first.
        jantri.setChecked(true);


        parentgrp = findViewById(R.id.parentgrp);
        play = findViewById(R.id.play);
        // The balance is requested at start so bal is ready before the confirm dialog compares it
        // with ttl.
        getdata();

        // Play starts the rate check, which later runs the time check and the confirm dialog in
        // that order.
        play.setOnClickListener(v -> {
            checkNewBhav();
        });

        // Every branch zeroes ttl and shows exactly one entry layout, so totals from one mode
        // never carry into another.
        parentgrp.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.jantri) {
                ttl = 0;
                jantri_lay.setVisibility(View.VISIBLE);
                crossing_lay.setVisibility(View.GONE);
                no_to_no_lay.setVisibility(View.GONE);
                open_lyt.setVisibility(View.GONE);
            } else if (checkedId == R.id.crossing) {
                ttl = 0;
                jantri_lay.setVisibility(View.GONE);
                crossing_lay.setVisibility(View.VISIBLE);
                no_to_no_lay.setVisibility(View.GONE);
                open_lyt.setVisibility(View.GONE);
            } else if (checkedId == R.id.no_to_no) {
                ttl = 0;
                jantri_lay.setVisibility(View.GONE);
                crossing_lay.setVisibility(View.GONE);
                no_to_no_lay.setVisibility(View.VISIBLE);
                open_lyt.setVisibility(View.GONE);
            } else if (checkedId == R.id.open_sheet) {
                ttl = 0;
                jantri_lay.setVisibility(View.GONE);
                crossing_lay.setVisibility(View.GONE);
                no_to_no_lay.setVisibility(View.GONE);
                open_lyt.setVisibility(View.VISIBLE);
            }
        });

        // Ten columns lay the 100 jantri numbers out as ten rows, and each digit grid as one row.
        game_recy.setLayoutManager(new GridLayoutManager(this, 10));
        cross_rcy.setLayoutManager(new LinearLayoutManager(this));
        no_to_no_rcy.setLayoutManager(new LinearLayoutManager(this));
        getnumber();

        andr_recy.setLayoutManager(new GridLayoutManager(this, 10));
        bhr_recy.setLayoutManager(new GridLayoutManager(this, 10));
        andrnumber();

        TextInputEditText openAmount = findViewById(R.id.amount);
        TextInputEditText openNumber = findViewById(R.id.number);

        open_rcy = findViewById(R.id.open_number_list);
        open_rcy.setLayoutManager(new LinearLayoutManager(this));

        // Open-sheet mode reads the number field as consecutive two-character pairs. "123456" at
        // amount 20 gives rows 12, 34 and 56 and a total of 60.
        findViewById(R.id.add_number_amount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAmount.clearFocus();
                // Both fields must be present before anything is reset, so a rejected tap leaves
                // ttl and cross_data as they were.
                if (openAmount.getText() == null || openAmount.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.ui_add_money_481a72), Toast.LENGTH_LONG).show();
                    return;
                }

                if (openNumber.getText() == null || openNumber.getText().toString().isEmpty()) {
                    Toast.makeText(Game_Activity.this, getString(R.string.ui_please_enter_number_1a1f58), Toast.LENGTH_SHORT).show();
                    return;
                }
                ttl = 0;
                int total_amnt = Integer.parseInt(openAmount.getText().toString());
                cross_data = new ArrayList<>();

                // trim removes only outer spaces, and inner characters still count toward the
                // pairs.
                String finalNumbers = openNumber.getText().toString().trim();
                char[] finalNumbersList = finalNumbers.toCharArray();

                // Numbers are entered as consecutive two-digit pairs
                if (finalNumbersList.length % 2 != 0) {
                    Toast.makeText(Game_Activity.this, getString(R.string.ui_number_is_not_complete_c3f206), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Stepping by two reads characters i and i+1 together. The odd-length check above
                // makes i+1 always in range.
                for (int i = 0; i < finalNumbersList.length; i += 2) {
                    String number = "" + finalNumbersList[i] + finalNumbersList[i + 1];

                    ttl = ttl + total_amnt;

                    // The row id is the character offset, so rows are numbered 0, 2, 4 rather than
                    // 1, 2, 3.
                    cross_data.add(new Cross(i, number, String.valueOf(total_amnt)));
                }

                open_rcy.setAdapter(new Cross_Adapter(cross_data, Game_Activity.this, Game_Activity.this));

                total.setText(ttl + "");
            }
        });

    }

    /**
     * Clears focus from the amount field of each Game_Adapter holder now bound to a view.
     * Off-screen positions have no holder and are skipped. Each holder is cast to
     * Game_Adapter.Object, so the method only suits lists backed by Game_Adapter.
     */
    public void clearAllFocus(RecyclerView mRecyclerView) {
        if (mRecyclerView == null)
            return;
        RecyclerView.Adapter<?> adapter = mRecyclerView.getAdapter();
        if (adapter == null)
            return;

        final int size = adapter.getItemCount();
        for (int i = 0; i < size; i++) {
            final Game_Adapter.Object viewHolder = (Game_Adapter.Object) mRecyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder == null || viewHolder.ed == null)
                continue;
            viewHolder.ed.clearFocus();
        }
    }

    /**
     * Asks setting.php about the game. On success it compares the current time with the closing
     * time from the intent and either sends the user to Home_Activity or opens the confirm dialog
     * via playgame. If time is null, nothing follows the reply.
     */
    private void checkGameSetting(String id) {
        dialog.show();

        Log.e(TAG, "checkGameSetting: " + id);
        try {

            NetworkInterface apiService = APIClient.getClient(this, "setting.php").create(NetworkInterface.class);


            Call<Check_Setting_Module> call = apiService.check_game(id);
            call.enqueue(new Callback<Check_Setting_Module>() {
                @Override
                public void onResponse(Call<Check_Setting_Module> call, Response<Check_Setting_Module> response) {
                    dialog.dismiss();

                    // A missing body or any result other than "success" gives the not-found toast
                    // and no confirm dialog.
                    if (response.body() != null && response.body().getResult().equals("success")) {
                        Log.e(TAG, "onResponse: game id " + response.body().getData());

                        if (time != null) {
                            // Data "1" selects the branch where only morning hours can close the
                            // game. Any other value uses a direct comparison with the closing
                            // time.
                            if (response.body().getData().matches("1")) {
                                Calendar c = Calendar.getInstance();
                                SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                String date = dt.format(c.getTime());
                                // With the English locale, the "aa" pattern gives "AM" or "PM". In
                                // the afternoon this branch always goes on to playgame.
                                String timeAm = new SimpleDateFormat("aa", Locale.ENGLISH).format(new Date());

                                Log.e(TAG, "onResponse: time am/pm: " + timeAm);

                                if (timeAm.matches("AM") || timeAm.matches("am")) {
                                    String nowHhmmss = new SimpleDateFormat("HHmmss", Locale.ENGLISH).format(new Date());

                                    Log.e(TAG, "onResponse: time : " + time + "\n" + nowHhmmss);
                                    // The closing string is split on spaces in Date.toString
                                    // layout, so the fourth token is HH:mm:ss. Removing the colons
                                    // turns "02:00:00" into the integer 20000.
                                    String[] a = time.split(" ");
                                    String h = a[3];
                                    String[] t = h.split(":");
                                    String tt = t[0] + t[1] + t[2];
                                    int closingHhmmss = Integer.parseInt(tt);

                                    // During AM hours the game is closed when now is past closing
                                    // and below 63000 on the same HHmmss integer scale. With
                                    // closing 20000 and now 31500, the user is sent home.
                                    if (Integer.parseInt(nowHhmmss) > closingHhmmss && Integer.parseInt(nowHhmmss) < 63000) {
                                        startActivity(new Intent(Game_Activity.this, Home_Activity.class));
                                    } else {
                                        playgame();
                                    }
                                } else {
                                    playgame();
                                }
                            } else {
                                // Same HHmmss conversion: "18:30:00" becomes 183000 for integer
                                // comparison with the current time.
                                String[] a = time.split(" ");
                                String h = a[3];
                                String[] t = h.split(":");
                                String tt = t[0] + t[1] + t[2];
                                int closingHhmmss = Integer.parseInt(tt);

                                String date = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date());
                                String date1 = new SimpleDateFormat("HHmmss", Locale.ENGLISH).format(new Date());
                                int nowHhmmss = Integer.parseInt(date1);
                                Log.e(TAG, "run: " + time + "\n" + date + "\n" + date1 + "\n" + closingHhmmss + "\n" + t);
                                // The game is closed when the current HH:mm:ss equals the closing
                                // token or is later. At 18:45:00 against 183000 the user goes
                                // home. Home_Activity is started without finishing this screen.
                                if (date.matches(h) || closingHhmmss < nowHhmmss) {
                                    Log.i("TAG", "run: thread close");
                                    closeReason = 1;
                                    startActivity(new Intent(Game_Activity.this, Home_Activity.class));
                                } else {
                                    playgame();
                                }
                            }
                        }
                    } else {
                        Toast.makeText(Game_Activity.this, getString(R.string.ui_result_not_found_20ffcb), Toast.LENGTH_LONG).show();


                    }
                }

                @Override
                public void onFailure(Call<Check_Setting_Module> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(Game_Activity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }

    /**
     * Fetches the current rates, then turns the bets of the selected mode into jsonArray, checking
     * every bet's amount against the limits. It calls checkGameSetting only when every bet passes.
     * Any failed bet shows a toast and returns from the callback without opening the dialog.
     */
    private void checkNewBhav() {
        dialog.show();

        try {

            NetworkInterface apiService = APIClient.getClient(this, "p_current_rate.php").create(NetworkInterface.class);


            Call<Check_Bhav> call = apiService.check_bhav(userId);
            call.enqueue(new Callback<Check_Bhav>() {
                @Override
                public void onResponse(Call<Check_Bhav> call, Response<Check_Bhav> response) {
                    dialog.dismiss();

                    Log.e(TAG, "onResponse: " + String.valueOf(response.body()));

                    // A non-success reply only dismisses the progress dialog, with no message.
                    if (response.body() != null && response.body().getRes().matches("success")) {
                        // Fallback multipliers used when the reply's rates are not integers. With
                        // the fallbacks, a 10 jodi bet wins 900 and a 10 haruf bet wins 90.
                        int bhavJODI = 90;
                        int bhavHARUF = 9;
                        try {
                            bhavJODI = Integer.parseInt(response.body().getData());
                            bhavHARUF = Integer.parseInt(response.body().getHaruf_rate());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // An empty total, "₹0/-" or "0" means nothing has been entered, so the
                        // enter-amount toast is shown instead.
                        if (!TextUtils.isEmpty(total.getText().toString().trim()) && !total.getText().toString().trim().matches("₹0/-") && !total.getText().toString().trim().matches("0")) {
                            int selectedId = parentgrp.getCheckedRadioButtonId();

                            selectedModeButton = findViewById(selectedId);


                            // Jantri mode copies game_data into three parallel lists in one loop.
                            // Although HashMap order is unspecified, index i refers to the same
                            // bet in all three lists.
                            if (selectedId == R.id.jantri) {
                                jsonArray = new JSONArray();
                                number = new ArrayList<String>();
                                game_name = new ArrayList<String>();
                                amounts = new ArrayList<String>();

                                Log.e("asddas", String.valueOf(game_data.size()));

                                for (Map.Entry<String, playgame_data> entry : game_data.entrySet()) {
                                    playgame_data bet = entry.getValue();
                                    System.out.println("HashMap: " + game_data);

                                    game_name.add(bet.getGame());
                                    amounts.add(bet.getAmount());
                                    number.add(bet.getNumber());
                                }

                                for (int i = 0; i < number.size(); i++) {
                                    Log.d("dfsaf", String.valueOf(number.size()));
                                    String ah, bh;
                                    JSONObject jsonObject = new JSONObject();

                                    try {
                                        // The bet's game label picks pricing: "jantri" is a jodi
                                        // bet at the jodi rate, "andr" is an ander haruf bet with
                                        // ah "Yes", and any other label is a bahar haruf bet with
                                        // bh "Yes".
                                        if (game_name.get(i).equals("jantri")) {
                                            int win;
                                            Log.d("sadd", String.valueOf(i));
                                            ah = "No";
                                            bh = "No";
                                            int amount = Integer.parseInt(amounts.get(i));
                                            win = amount * bhavJODI;

                                            String jMax = Home_Activity.messageModule.getJodi_maximum();
                                            String jMin = Home_Activity.messageModule.getJodi_minimum();

                                            try {

                                                int jMaxInt = Integer.parseInt(jMax);
                                                int jMinInt = Integer.parseInt(jMin);


                                                // Close to the game's closing time a single bet is capped at 100
                                                if (isTimeWithin30Minutes(time) && amount > 100) {
                                                    Toast toast = Toast.makeText(Game_Activity.this, getString(R.string.number_amount_limits, getString(R.string.bet_jodi), number.get(i),
                                                            Home_Activity.messageModule.getJodi_minimum(), 100), Toast.LENGTH_SHORT);
                                                    toast.setGravity(Gravity.TOP, 0, 0);
                                                    toast.show();
                                                    return;

                                                }

                                                // Both limits are inclusive, so an amount equal to
                                                // the minimum or the maximum is accepted.
                                                if (amount <= jMaxInt && amount >= jMinInt) {

                                                    ah = "No";
                                                    bh = "No";
                                                    win = amount * bhavJODI;

                                                } else {
                                                    Toast toast = Toast.makeText(Game_Activity.this, getString(R.string.number_amount_limits, getString(R.string.bet_jodi), number.get(i),
                                                            Home_Activity.messageModule.getJodi_minimum(), Home_Activity.messageModule.getJodi_maximum()), Toast.LENGTH_SHORT);
                                                    toast.setGravity(Gravity.TOP, 0, 0);
                                                    toast.show();
                                                    return;
                                                }
                                            } catch (Exception e) {
                                                Toast toast = Toast.makeText(Game_Activity.this, getString(R.string.number_amount_limits, getString(R.string.bet_jodi), number.get(i),
                                                        Home_Activity.messageModule.getJodi_minimum(), Home_Activity.messageModule.getJodi_maximum()), Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.TOP, 0, 0);
                                                toast.show();
                                                return;
                                            }

                                            Calendar c = Calendar.getInstance();
                                            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                            String date = dt.format(c.getTime());

                                            // Every bet object has the same keys in all modes:
                                            // today's device date, game, user, name, number,
                                            // amount, the ah/bh side flags, the computed
                                            // win_amount and the referral code.
                                            jsonObject.put("datee", date);
                                            jsonObject.put("game_id", g_id);
                                            jsonObject.put("user_id", userId);
                                            jsonObject.put("user_name", name);
                                            jsonObject.put("number", number.get(i));
                                            jsonObject.put("amount", amounts.get(i));
                                            jsonObject.put("ah", ah);
                                            jsonObject.put("bh", bh);
                                            jsonObject.put("win_amount", win + "");
                                            jsonObject.put("refer_id", referralCode);

                                            jsonArray.put(jsonObject);
                                        } else if (game_name.get(i).equals("andr")) {
                                            int win;

                                            ah = "Yes";
                                            bh = "No";
                                            int amount = Integer.parseInt(amounts.get(i));
                                            win = amount * bhavHARUF;

                                            String hMax = Home_Activity.messageModule.getHaruf_maximum();
                                            String hMin = Home_Activity.messageModule.getHaruf_mimimum();

                                            try {

                                                int hMaxInt = Integer.parseInt(hMax);
                                                int hMinInt = Integer.parseInt(hMin);


                                                if (isTimeWithin30Minutes(time) && amount > 100) {
                                                    Toast toast = Toast.makeText(Game_Activity.this, getString(R.string.number_amount_limits, getString(R.string.bet_ander_haruf), number.get(i),
                                                            Home_Activity.messageModule.getHaruf_mimimum(), 100), Toast.LENGTH_SHORT);
                                                    toast.setGravity(Gravity.TOP, 0, 0);
                                                    toast.show();
                                                    return;

                                                }

                                                if (amount <= hMaxInt && amount >= hMinInt) {
                                                    ah = "Yes";
                                                    bh = "No";
                                                    win = amount * bhavHARUF;

                                                } else {
                                                    Toast toast = Toast.makeText(Game_Activity.this, getString(R.string.number_amount_limits, getString(R.string.bet_ander_haruf), number.get(i),
                                                            Home_Activity.messageModule.getHaruf_mimimum(), Home_Activity.messageModule.getHaruf_maximum()), Toast.LENGTH_SHORT);
                                                    toast.setGravity(Gravity.TOP, 0, 0);
                                                    toast.show();
                                                    return;
                                                }
                                            } catch (Exception e) {
                                                Toast toast = Toast.makeText(Game_Activity.this, getString(R.string.number_amount_limits, getString(R.string.bet_ander_haruf), number.get(i),
                                                        Home_Activity.messageModule.getHaruf_mimimum(), Home_Activity.messageModule.getHaruf_maximum()), Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.TOP, 0, 0);
                                                toast.show();
                                                return;
                                            }

                                            Calendar c = Calendar.getInstance();
                                            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                            String date = dt.format(c.getTime());


                                            jsonObject.put("datee", date);
                                            jsonObject.put("game_id", g_id);
                                            jsonObject.put("user_id", userId);
                                            jsonObject.put("user_name", name);
                                            jsonObject.put("number", number.get(i));
                                            jsonObject.put("amount", amounts.get(i));
                                            jsonObject.put("ah", ah);
                                            jsonObject.put("bh", bh);
                                            jsonObject.put("win_amount", win + "");
                                            jsonObject.put("refer_id", referralCode);

                                            jsonArray.put(jsonObject);
                                        } else {
                                            int win;
                                            ah = "No";
                                            bh = "Yes";

                                            int amount = Integer.parseInt(amounts.get(i));
                                            win = amount * bhavHARUF;

                                            String hMax = Home_Activity.messageModule.getHaruf_maximum();
                                            String hMin = Home_Activity.messageModule.getHaruf_mimimum();

                                            try {

                                                int hMaxInt = Integer.parseInt(hMax);
                                                int hMinInt = Integer.parseInt(hMin);


                                                if (isTimeWithin30Minutes(time) && amount > 100) {
                                                    Toast toast = Toast.makeText(Game_Activity.this, getString(R.string.number_amount_limits, getString(R.string.bet_bahar_haruf), number.get(i),
                                                            Home_Activity.messageModule.getHaruf_mimimum(), 100), Toast.LENGTH_SHORT);
                                                    toast.setGravity(Gravity.TOP, 0, 0);
                                                    toast.show();
                                                    return;

                                                }

                                                if (amount <= hMaxInt && amount >= hMinInt) {
                                                    ah = "No";
                                                    bh = "Yes";
                                                    win = amount * bhavHARUF;

                                                } else {
                                                    Toast toast = Toast.makeText(Game_Activity.this, getString(R.string.number_amount_limits, getString(R.string.bet_bahar_haruf), number.get(i),
                                                            Home_Activity.messageModule.getHaruf_mimimum(), Home_Activity.messageModule.getHaruf_maximum()), Toast.LENGTH_SHORT);
                                                    toast.setGravity(Gravity.TOP, 0, 0);
                                                    toast.show();
                                                    return;
                                                }
                                            } catch (Exception e) {
                                                Toast toast = Toast.makeText(Game_Activity.this, getString(R.string.number_amount_limits, getString(R.string.bet_bahar_haruf), number.get(i),
                                                        Home_Activity.messageModule.getHaruf_mimimum(), Home_Activity.messageModule.getHaruf_maximum()), Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.TOP, 0, 0);
                                                toast.show();
                                                return;
                                            }


                                            Calendar c = Calendar.getInstance();
                                            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                            String date = dt.format(c.getTime());


                                            jsonObject.put("datee", date);
                                            jsonObject.put("game_id", g_id);
                                            jsonObject.put("user_id", userId);
                                            jsonObject.put("user_name", name);
                                            jsonObject.put("number", number.get(i));
                                            jsonObject.put("amount", amounts.get(i));
                                            jsonObject.put("ah", ah);
                                            jsonObject.put("bh", bh);
                                            jsonObject.put("win_amount", win + "");
                                            jsonObject.put("refer_id", referralCode);

                                            jsonArray.put(jsonObject);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Runs only after every bet has passed, and starts the
                                // asynchronous time check that opens the confirm dialog.
                                checkGameSetting(g_id);

                                Log.e("value", String.valueOf(jsonArray));

                                // These clears run as soon as the setting request is queued,
                                // before its reply. jsonArray is kept because the confirm button
                                // sends it later.
                                number.clear();
                                crossPairs.clear();
                                game.clear();
                            } else if (selectedId == R.id.crossing) {
                                jsonArray = new JSONArray();
                                for (int i = 0; i < cross_data.size(); i++) {
                                    String ah, bh;
                                    JSONObject jsonObject = new JSONObject();

                                    int win;

                                    try {
                                        Log.d("sadd", String.valueOf(i));
                                        ah = "No";
                                        bh = "No";
                                        // The amount comes from the row's price string, which
                                        // every crossing row copies from the amount field.
                                        int amount = Integer.parseInt(cross_data.get(i).getPrice());
                                        win = amount * bhavJODI;

                                        String jMax = Home_Activity.messageModule.getJodi_maximum();
                                        String jMin = Home_Activity.messageModule.getJodi_minimum();

                                        try {
                                            int jMaxInt = Integer.parseInt(jMax);
                                            int jMinInt = Integer.parseInt(jMin);


                                            if (amount <= jMaxInt && amount >= jMinInt) {
                                                ah = "No";
                                                bh = "No";
                                                win = amount * bhavJODI;
                                            } else {
                                                Toast toast = Toast.makeText(Game_Activity.this, getString(R.string.amount_limits, Home_Activity.messageModule.getJodi_minimum(),
                                                        Home_Activity.messageModule.getJodi_maximum()), Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.TOP, 0, 0);
                                                toast.show();
                                                return;
                                            }
                                        } catch (Exception e) {
                                            Toast toast = Toast.makeText(Game_Activity.this, getString(R.string.amount_limits, Home_Activity.messageModule.getJodi_minimum(),
                                                    Home_Activity.messageModule.getJodi_maximum()), Toast.LENGTH_SHORT);
                                            toast.setGravity(Gravity.TOP, 0, 0);
                                            toast.show();
                                            return;
                                        }


                                        Calendar c = Calendar.getInstance();
                                        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                        String date = dt.format(c.getTime());


                                        jsonObject.put("datee", date);
                                        jsonObject.put("game_id", g_id);
                                        jsonObject.put("user_id", userId);
                                        jsonObject.put("user_name", name);
                                        jsonObject.put("number", cross_data.get(i).getNumber());
                                        jsonObject.put("amount", cross_data.get(i).getPrice());
                                        jsonObject.put("ah", ah);
                                        jsonObject.put("bh", bh);
                                        jsonObject.put("win_amount", win + "");
                                        jsonObject.put("refer_id", referralCode);

                                        jsonArray.put(jsonObject);


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                checkGameSetting(g_id);

                                Log.e("value", String.valueOf(jsonArray));
                            } else {
                                jsonArray = new JSONArray();
                                for (int i = 0; i < cross_data.size(); i++) {
                                    JSONObject jsonObject = new JSONObject();
                                    String ah, bh;

                                    int win;

                                    try {
                                        Log.d("sadd", String.valueOf(i));
                                        ah = "No";
                                        bh = "No";
                                        int amount = Integer.parseInt(cross_data.get(i).getPrice());

                                        String jMax = Home_Activity.messageModule.getJodi_maximum();
                                        String jMin = Home_Activity.messageModule.getJodi_minimum();

                                        try {
                                            int jMaxInt = Integer.parseInt(jMax);
                                            int jMinInt = Integer.parseInt(jMin);


                                            if (amount <= jMaxInt && amount >= jMinInt) {
                                                ah = "No";
                                                bh = "No";
                                                // win is set only when the amount is within limits,
                                                // and every other path returns before the field is
                                                // written.
                                                win = amount * bhavJODI;
                                            } else {
                                                Toast toast = Toast.makeText(Game_Activity.this, getString(R.string.amount_limits, Home_Activity.messageModule.getJodi_minimum(),
                                                        Home_Activity.messageModule.getJodi_maximum()), Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.TOP, 0, 0);
                                                toast.show();
                                                return;
                                            }
                                        } catch (Exception e) {
                                            Toast toast = Toast.makeText(Game_Activity.this, getString(R.string.amount_limits, Home_Activity.messageModule.getJodi_minimum(),
                                                    Home_Activity.messageModule.getJodi_maximum()), Toast.LENGTH_SHORT);
                                            toast.setGravity(Gravity.TOP, 0, 0);
                                            toast.show();
                                            return;
                                        }

                                        Calendar c = Calendar.getInstance();
                                        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                        String date = dt.format(c.getTime());


                                        jsonObject.put("datee", date);
                                        jsonObject.put("game_id", g_id);
                                        jsonObject.put("user_id", userId);
                                        jsonObject.put("user_name", name);
                                        jsonObject.put("number", cross_data.get(i).getNumber());
                                        jsonObject.put("amount", cross_data.get(i).getPrice());
                                        jsonObject.put("ah", ah);
                                        jsonObject.put("bh", bh);
                                        jsonObject.put("win_amount", win + "");
                                        jsonObject.put("refer_id", referralCode);

                                        jsonArray.put(jsonObject);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                                checkGameSetting(g_id);
                                Log.d("value", String.valueOf(jsonArray));
                            }
                        } else {
                            // Shown when no amount has been entered on any number.
                            Toast.makeText(Game_Activity.this, getString(R.string.ui_enter_valid_amount_on_number_adf42e), Toast.LENGTH_SHORT).show();
                        }

                    }
                }

                @Override
                public void onFailure(Call<Check_Bhav> call, Throwable t) {
                    dialog.dismiss();

                    Toast.makeText(Game_Activity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }

    /**
     * Returns false and sends the user home only when the current HH:mm:ss equals the closing
     * token exactly, so it blocks during that one second. It assumes time is non-null, which holds
     * because it is reached only through checkGameSetting.
     */
    private boolean checkGameTime() {
        String[] a = time.split(" ");
        String h = a[3];
        String date = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date());
        if (date.matches(h)) {
            Log.i("TAG", "run: thread close");
            startActivity(new Intent(this, Home_Activity.class));
            return false;
        }
        return true;
    }

    /**
     * Builds the jantri grid's 100 labels: 1–9 are zero-padded to "01"–"09" and the rest are
     * written as is, ending with "100". The list goes to a Game_Adapter tagged "jantri".
     */
    void getnumber() {
        data = new ArrayList<>();
        data1 = new ArrayList<>();
        for (int i = 1; i <= 100; i++) {
            if (i < 10) {
                itemDatamodel = new ItemDatamodel(i, i);
                data1.add(itemDatamodel);
                Model model = new Model("0" + i);
                data.add(model);
            } else {
                itemDatamodel = new ItemDatamodel(i, i);
                data1.add(itemDatamodel);
                Model model = new Model("" + i);
                data.add(model);
            }
        }
        adapter = new Game_Adapter(data, Game_Activity.this, this, "jantri");
        game_recy.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the ten digit labels "1" to "9" followed by "0". The same Model list is given to both
     * the ander and bahar adapters, so the two grids share the label objects.
     */
    void andrnumber() {
        data = new ArrayList<>();
        data1 = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            if (i == 10) {
                itemDatamodel = new ItemDatamodel(i, 0);
                data1.add(itemDatamodel);
                Model model = new Model("0");
                data.add(model);
            } else {
                data1.add(itemDatamodel);
                Model model = new Model("" + i);
                data.add(model);
            }
        }
        adapter = new Game_Adapter(data, Game_Activity.this, this, "andr");
        andr_recy.setAdapter(adapter);


        // The static adapter field is overwritten, so after onCreate it points to the bahar grid's
        // adapter.
        adapter = new Game_Adapter(data, Game_Activity.this, this, "bhr");
        bhr_recy.setAdapter(adapter);
    }

    TextView play;

    /**
     * Inflates a new confirm dialog on each call and replaces alertDialog with it. The dialog
     * shows the game title and the balance from the last getdata reply.
     */
    void playgame() {
        li = LayoutInflater.from(this);
        promptsView = li.inflate(R.layout.play_popup, null);

        TextView gameNameTitle = promptsView.findViewById(R.id.game_name_title);
        gameNameTitle.setText(gameName);
        TextView view_bal = promptsView.findViewById(R.id.view_bal);
        TextView cancel_button = promptsView.findViewById(R.id.cancel_button);
        TextView confirm_button = promptsView.findViewById(R.id.confirm_button);
        view_bal.setText(getString(R.string.balance_confirmation, String.valueOf(bal)));
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("sadhjs", ttl + "," + bal);
                // A balance lower than the total is refused before any time check. For example,
                // bal 500 against ttl 600 shows the insufficient-money toast.
                if (bal < ttl) {
                    Toast.makeText(getApplicationContext(), getString(R.string.ui_insufficiant_money_e96354), Toast.LENGTH_LONG).show();
                } else {
                    // canSubmit is tested first, so the time check runs only when no submit is in
                    // flight.
                    if (canSubmit && checkGameTime()) {
                        Log.e("TAG", "onClick: I am in ");
                        canSubmit = false;
                        dialog.show();
                        try {

                            NetworkInterface apiService = APIClient.getClient(Game_Activity.this, "register.php").create(NetworkInterface.class);


                            // Sends the jsonArray string built by checkNewBhav, the only payload
                            // this screen submits.
                            Call<Add_wallet_Amount> call = apiService.playgame(jsonArray.toString());
                            call.enqueue(new Callback<Add_wallet_Amount>() {
                                @Override
                                public void onResponse(Call<Add_wallet_Amount> call, Response<Add_wallet_Amount> response) {
                                    // On success the user's bets for today and this game open in a
                                    // fragment. canSubmit stays false, so further confirm taps do
                                    // nothing.
                                    if (response.body() != null && response.body().getResult().equals("success")) {
                                        Calendar c = Calendar.getInstance();
                                        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                        String date = dt.format(c.getTime());
                                        openFragment(new My_Playgame(date, g_id));
                                        if (alertDialog.isShowing()) {
                                            alertDialog.dismiss();
                                        }
                                    } else {
                                        // A non-success reply restores canSubmit without a
                                        // message, so the user can tap confirm again.
                                        canSubmit = true;
                                    }
                                    dialog.dismiss();
                                }

                                @Override
                                public void onFailure(Call<Add_wallet_Amount> call, Throwable t) {
                                    canSubmit = true;
                                    dialog.dismiss();

                                    Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                            canSubmit = true;
                            dialog.dismiss();
                        }
                    }
                }
            }
        });
        ImageView close = promptsView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Game_Activity.this, R.style.DialogTheme);


        alertDialogBuilder.setView(promptsView);
        alertDialog = alertDialogBuilder.create();
        // Not cancelable, so the dialog closes only through the cancel button, the close icon or a
        // successful submit.
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Requested before show, when window features can still be changed.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

        alertDialog.show();

    }

    /**
     * Stores the jantri grid sub-total and recomputes ttl as the sum of all three grids. For
     * example, jn 50, andr 20 and bhr 0 give 70. The argument must be an integer string.
     */
    public void totalamount(String op) {
        jn = Integer.parseInt(op);
        total.setText("" + (jn + andr + bhr));
        ttl = 0;
        ttl = jn + andr + bhr;

    }

    /**
     * Same as totalamount, but for the ander sub-total.
     */
    public void andrtotal(String op) {
        andr = Integer.parseInt(op);
        total.setText("" + (jn + andr + bhr));
        ttl = 0;
        ttl = jn + andr + bhr;

    }

    /**
     * Same as totalamount, but for the bahar sub-total.
     */
    public void bhrtotal(String op) {
        bhr = Integer.parseInt(op);
        total.setText("" + (jn + andr + bhr));
        ttl = 0;
        ttl = jn + andr + bhr;

    }

    /**
     * Loads the wallet balance from register.php into bal. A null wallet value counts as 0, and a
     * non-success reply leaves bal unchanged.
     */
    void getdata() {
        dialog.show();
        try {

            NetworkInterface apiService = APIClient.getClient(this, "register.php").create(NetworkInterface.class);


            Call<Wallet_balance> call = apiService.wallet_check(userId);
            call.enqueue(new Callback<Wallet_balance>() {
                @Override
                public void onResponse(Call<Wallet_balance> call, Response<Wallet_balance> response) {
                    if (response.body() != null && response.body().getRes().equals("success")) {
                        int balance = 0;
                        if (response.body().getWallet() != null) {
                            balance = Integer.parseInt(response.body().getWallet());
                        } else {
                            Log.e(TAG, "onResponse: wallet null");
                        }
                        bal = balance;
                    }
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Call<Wallet_balance> call, Throwable t) {
                    dialog.dismiss();

                    Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }

    /**
     * Puts the fragment in the container view and adds it to the back stack.
     */
    public void openFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Removes one row and recomputes the total as rows times the given amount. Four rows at 10
     * drop to three rows and 30. This relies on every row in one add sharing a single amount. The
     * list is then rebound to the current mode's view, and any mode other than crossing or open
     * sheet uses the number-to-number list.
     */
    public void setCross_data(int pos, int total_amnt) {
        cross_data.remove(pos);
        ttl = 0;
        ttl = cross_data.size() * total_amnt;
        total.setText("" + ttl);
        int selectedId = parentgrp.getCheckedRadioButtonId();
        selectedModeButton = findViewById(selectedId);

        if (selectedId == R.id.crossing) {
            cross_rcy.setAdapter(new Cross_Adapter(cross_data, this, Game_Activity.this));

        } else if (selectedId == R.id.open_sheet) {
            open_rcy.setAdapter(new Cross_Adapter(cross_data, this, Game_Activity.this));
        } else {
            no_to_no_rcy.setAdapter(new Cross_Adapter(cross_data, this, Game_Activity.this));
        }

    }

    @Override
    public void onBackPressed() {
        // finish() runs after the default back handling, so the screen closes even when a fragment
        // was on the back stack.
        super.onBackPressed();
        closeReason = 10;
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static bet map is cleared each time the screen returns to the foreground, which
        // discards grid bets held in it.
        game_data = new HashMap<>();

        // When CheckTime's SettingCheck returns false, Home_Activity is started on top. This
        // screen is not finished.
        if (!new CheckTime(this).SettingCheck()) {
            startActivity(new Intent(this, Home_Activity.class));


        }
    }

    @Override
    protected void onDestroy() {
        // The listener is removed only if it was attached, which happens only when a Firebase user
        // was signed in during onCreate.
        if (userUpdatedListener != null) userUpdated.removeEventListener(userUpdatedListener);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Repeats the onResume check on restart.
        if (!new CheckTime(this).SettingCheck()) {
            startActivity(new Intent(this, Home_Activity.class));
        }
    }
}
