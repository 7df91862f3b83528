/*
 * Shows a user's play history for one market on one date. onCreateView reads the stored user id,
 * sets the date field to today through showDate, and wires up the market picker, the date picker
 * and the search button. The market selector built by game() is closed by onMarketChosen, which stores
 * the chosen id in g_id. my_play_game sends userId, datee and g_id to the history endpoint and fills
 * recy. When the fragment is built with a market id, checkGameSetting runs first, may move datee
 * back one day, and then loads the history itself.
 */
package com.pelnotor.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotor.Home_Activity;
import com.pelnotor.R;
import com.pelnotor.adapter.Game_Name_Adapter;
import com.pelnotor.adapter.My_Playgame_Adapter;
import com.pelnotor.model.Check_Setting_Module;
import com.pelnotor.model.Model;
import com.pelnotor.model.My_play_game_res;
import com.pelnotor.model.Play_game_result;
import com.pelnotor.network.APIClient;
import com.pelnotor.network.NetworkInterface;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class My_Playgame extends Fragment {
    View promptsView;
    LayoutInflater li;
    RecyclerView recy, game_recy;
    TextView date;
    AlertDialog alertDialog;
    /**
     * Date sent with the history request, in yyyy-MM-dd form. The label in date shows dd/MM/yyyy
     * instead, except after checkGameSetting steps back a day, when both hold yyyy-MM-dd.
     */
    String datee;
    /**
     * Today's date, captured once in onCreateView, with month zero-based as Calendar returns it.
     * These values seed the date picker every time it opens, so the picker starts on today rather
     * than on the last chosen date.
     */
    private int year, month, day;
    private Calendar calendar;
    ImageView search;
    TextView game_name;
    SharedPreferences sharedPreferences;
    /**
     * userId is the stored user id, or empty when none was saved. monthh and dayy hold the
     * zero-padded parts built by showDate.
     */
    String userId, monthh, dayy;
    /**
     * Selected market id. Empty means none is chosen, which keeps checkGameSetting from running;
     * my_play_game sends it as it is.
     */
    String g_id = "";
    List<Model> data;
    String name, mob;
    String TAG = "My_Playgame";
    ProgressDialog dialog;
    private DatePicker datePicker;

    /**
     * Empty constructor used when the fragment is recreated. datee and g_id then come only from
     * onCreateView and later user choices.
     */
    public My_Playgame() {
    }

    /**
     * Takes a date and a market id to open with. datee is overwritten by showDate in onCreateView,
     * so only g_id survives to decide whether checkGameSetting runs.
     */
    public My_Playgame(String d, String g_id) {
        datee = d;
        this.g_id = g_id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my__playgame, container, false);
        if (getActivity() != null) {
            // The user id is saved under key id in the preference file named id. Without an
            // attached activity, userId stays null.
            sharedPreferences = getActivity().getSharedPreferences("id", Context.MODE_PRIVATE);
            userId = sharedPreferences.getString("id", "");
        }
        date = view.findViewById(R.id.date);
        search = view.findViewById(R.id.search);
        recy = view.findViewById(R.id.recy);
        // One progress dialog is shared by all three requests. It is not cancelable, so every
        // response path must dismiss it.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.ui_loading_b04ba4));
        dialog.setCancelable(false);

        game_name = view.findViewById(R.id.game_name);
        game_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                game();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                my_play_game();
            }
        });
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months run from 0 to 11, so one is added before formatting: in March, month is
        // 2 and showDate gets 3.
        showDate(year, month + 1, day);

        recy.setLayoutManager(new LinearLayoutManager(getActivity()));


        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the values captured above and reports to myDateListener,
                // which only reformats datee and the label. Loading that date's history still
                // needs the search button.
                DatePickerDialog picker = new DatePickerDialog(getActivity(), R.style.MarketDatePickerDialog, myDateListener, year, month, day);
                picker.show();
                picker.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#173F30"));
                picker.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#173F30"));
            }
        });

        // A market id passed to the constructor triggers the settings check, which ends by loading
        // the history itself.
        if (!g_id.equals("")) {
            checkGameSetting(g_id);
        }


        // The root view needs focus to receive key events. Back then starts Home_Activity and
        // returns true, so the default back handling does not run.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.e("TAG", "onKey: back");
                    if (getActivity() != null) {
                        getActivity().startActivity(new Intent(getContext(), Home_Activity.class));
                    }
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    /**
     * Asks the settings endpoint about this market and, on a success result, always loads history
     * afterwards. A data value of 1 switches on the early-morning rule, which shows the previous
     * day. Any non-success or missing body shows a not found toast and skips the history load.
     */
    private void checkGameSetting(final String gameID) {

        dialog.show();

        Log.e(TAG, "checkGameSetting: " + gameID);
        try {

            NetworkInterface apiService =
                    APIClient.getClient(getActivity(), "setting.php").create(NetworkInterface.class);
            Call<Check_Setting_Module> call = apiService.check_game(gameID);
            call.enqueue(new Callback<Check_Setting_Module>() {
                @Override
                public void onResponse(Call<Check_Setting_Module> call, Response<Check_Setting_Module> response) {
                    if (response.body() != null && response.body().getResult().equals("success")) {

                        Log.e(TAG, "onResponse: game id " + response.body().getData());
                        if (response.body().getData().matches("1")) {

                            Calendar c = Calendar.getInstance();
                            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                            String dateCurrent = dt.format(c.getTime());


                            // The aa pattern yields the AM or PM marker, and the English locale
                            // fixes its text.
                            DateFormat dateFormat = new SimpleDateFormat("aa", Locale.ENGLISH);
                            Date now = new Date();
                            String timeAm = dateFormat.format(now);

                            Log.e(TAG, "onResponse: time am/pm: " + timeAm);

                            // early in the morning the previous day's history is shown
                            if (timeAm.matches("AM") || timeAm.matches("am")) {

                                // HHmmss gives a 24-hour clock time as six digits, and parsing
                                // drops leading zeros: 02:15:40 becomes 21540, 00:30:00 becomes 3000.
                                DateFormat clockFormat = new SimpleDateFormat("HHmmss", Locale.ENGLISH);
                                String time = clockFormat.format(new Date());
                                Log.e(TAG, "onResponse: time : " + time);


                                // At 02:15:40 AM, time parses to 21540, which is below 30000, so
                                // the date moves back a day. At 09:05:00 AM it is 90500, and
                                // today's date stays.
                                if (Integer.parseInt(time) <= 120000) {
                                    if (Integer.parseInt(time) < 30000) {

                                        // The split day is only logged. The step back itself is
                                        // done on the Calendar.
                                        String[] newDate = dateCurrent.split("-");
                                        String d = newDate[2];
                                        Log.e(TAG, "onResponse: time day " + d);

                                        // step back one calendar day so month and year roll over correctly
                                        c.add(Calendar.DAY_OF_MONTH, -1);
                                        String previousDay = dt.format(c.getTime());

                                        Log.e(TAG, "onResponse: new day " + previousDay);

                                        // Both the label and datee get the yyyy-MM-dd string here,
                                        // so the request below asks for the previous day.
                                        date.setText(previousDay);
                                        datee = previousDay;

                                    }

                                }


                            }


                        }

                        // History is requested only after the date decision, so it uses datee as
                        // left by showDate or by the rollback above.
                        my_play_game();
                        dialog.dismiss();
                    } else {

                        dialog.dismiss();

                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), getString(R.string.ui_result_not_found_20ffcb), Toast.LENGTH_LONG).show();
                        }
                    }
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Call<Check_Setting_Module> call, Throwable t) {
                    // Network and parse failures show the error text and leave the current list
                    // and market choice unchanged.
                    dialog.dismiss();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });

        } catch (Exception e) {
            // Errors thrown while building the call, before any request goes out, land here.
            e.printStackTrace();
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }

    /**
     * Builds two strings from a one-based month, a day and a year: dd/MM/yyyy for the label and
     * yyyy-MM-dd for datee. Day and month below ten get a leading zero, so year Y, month 3, day 7
     * gives 07/03/Y and Y-03-07.
     */
    private void showDate(int year, int month, int day) {

        if (day < 10) { //01,02,=>1,2,
            dayy = "0" + day;
            if (month < 10) {  //01,02,=>1,2,
                monthh = "0" + month;
                date.setText(dayy + "/" + monthh + "/" + year);
                datee = year + "-" + monthh + "-" + dayy;
            } else {

                date.setText(dayy + "/" + month + "/" + year);
                datee = year + "-" + month + "-" + dayy;
            }


        }
        // The two day checks together cover every value. Days of 10 and up are used as they are.
        if (day >= 10) {
            dayy = String.valueOf(day);

            if (month < 10) {
                Log.d("cr", String.valueOf(month));
                monthh = "0" + month;
                date.setText(dayy + "/" + monthh + "/" + year);
                datee = year + "-" + monthh + "-" + dayy;
            } else {
                date.setText(dayy + "/" + month + "/" + year);
                datee = year + "-" + month + "-" + dayy;
            }

        }


    }

    /**
     * Receives the picker's choice and updates only datee and the label. The year, month and day
     * fields that the picker reopens with stay unchanged.
     */
    private final DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view,
                                      int selectedYear, int selectedMonth, int selectedDay) {
                    // the picker's month is zero-based
                    showDate(selectedYear, selectedMonth + 1, selectedDay);

                }
            };

    /**
     * Builds the market selector dialog and starts getdata, which fills game_recy asynchronously,
     * so the dialog can appear before its list does. The dialog is kept in alertDialog, which
     * onMarketChosen closes.
     */
    void game() {

        li = LayoutInflater.from(getActivity());
        promptsView = li.inflate(R.layout.game_name, null);
        TextView title = promptsView.findViewById(R.id.selector_title);
        title.setText(R.string.ui_select_a_market_3ecc5a);

        game_recy = promptsView.findViewById(R.id.game_recy);
        game_recy.setLayoutManager(new LinearLayoutManager(getActivity()));

        getdata();

        if (getActivity() != null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(),R.style.DialogTheme);
            alertDialogBuilder.setView(promptsView);

            alertDialog = alertDialogBuilder.create();
            // The close view is the only way to dismiss the dialog, because it is not cancelable.
            promptsView.findViewById(R.id.selector_close).setOnClickListener(v -> alertDialog.dismiss());
            alertDialog.setCancelable(false);
            // The dialog fills the screen width, and its height wraps the list.
            alertDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            alertDialog.show();

        }
    }

    /**
     * Requests the market list with argument 1 from register.php and hands it to Game_Name_Adapter
     * together with this fragment. A non-success result or a failure shows a toast and leaves
     * game_recy without an adapter.
     */
    void getdata() {

        dialog.show();

        try {
            Call<Play_game_result> call = APIClient.getClient(getActivity(), "register.php").
                    create(NetworkInterface.class).game("1");
            call.enqueue(new Callback<Play_game_result>() {
                @Override
                public void onResponse(Call<Play_game_result> call, Response<Play_game_result> response) {
                    if (response.body() != null && response.body().getResult().equals("success")) {

                        game_recy.setAdapter(new Game_Name_Adapter(response.body().getData(), getActivity(), My_Playgame.this));
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), getString(R.string.ui_result_not_found_20ffcb), Toast.LENGTH_LONG).show();
                        }
                    }
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Call<Play_game_result> call, Throwable t) {
                    dialog.dismiss();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }

    }

    /**
     * Closes the selector and records the chosen market's name and id. alertDialog must already
     * exist, so this only works after game() has built the dialog. The new g_id is used on the
     * next search.
     */
    public void onMarketChosen(String name, String gid) {
        alertDialog.dismiss();
        game_name.setText(name);
        g_id = gid;
    }

    /**
     * Sends userId, datee and g_id to play_game_history.php. On success, the list gets a new
     * adapter. A non-success body still has its data put into the list before the not found toast.
     */
    void my_play_game() {
        dialog.show();
        Log.d("sadas", datee);
        try {

            NetworkInterface apiService =
                    APIClient.getClient(getActivity(), "play_game_history.php").create(NetworkInterface.class);
            Call<My_play_game_res> call = apiService.play_game_history(userId, datee, g_id);
            call.enqueue(new Callback<My_play_game_res>() {
                @Override
                public void onResponse(Call<My_play_game_res> call, Response<My_play_game_res> response) {

                    if (response.body() != null && response.body().getResult().equals("success")) {

                        recy.setAdapter(new My_Playgame_Adapter(response.body().getData(), getActivity()));
                        dialog.dismiss();
                    } else {

                        dialog.dismiss();
                        if (response.body() != null) {
                            recy.setAdapter(new My_Playgame_Adapter(response.body().getData(), getActivity()));
                        }
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), getString(R.string.ui_result_not_found_d546d0), Toast.LENGTH_LONG).show();
                        }
                    }
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Call<My_play_game_res> call, Throwable t) {
                    dialog.dismiss();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }

    }
}
