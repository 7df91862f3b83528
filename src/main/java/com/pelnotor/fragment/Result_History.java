/*
 * Shows game results for a chosen year and month. onCreateView defaults both to the current date,
 * the year as four digits in the year view and the month as a two-digit code in month_id, then
 * loads results at once. Tapping year or month inflates a list into promptsView and opens it
 * through showSelector. The list adapters are given this fragment, and getyear and getmonth store
 * a pick and close alertDialog. getdata sends the year text and month_id to r_history.php, puts
 * the first row's game names in the horizontal header list and hands the whole response to the
 * results list.
 */
package com.pelnotor.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotor.R;
import com.pelnotor.adapter.Custom_Gmae_History;
import com.pelnotor.adapter.Game_history_month_adapter;
import com.pelnotor.adapter.Game_result_year_adpter;
import com.pelnotor.adapter.Result_history_Adapter;
import com.pelnotor.model.Model;
import com.pelnotor.model.Model1;
import com.pelnotor.model.game_history_res;
import com.pelnotor.network.APIClient;
import com.pelnotor.network.NetworkInterface;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Result_History extends Fragment {

    TextView year, month;
    RecyclerView game_name_recy, result_history_recy, game_recy;
    /**
     * Reused by listYears, game_history and getdata; each replaces it with a new list.
     */
    List<Model> data;
    ProgressDialog dialog;
    /**
     * Reassigned for each pattern in onCreateView.
     */
    SimpleDateFormat sdf;
    View promptsView;
    AlertDialog alertDialog;
    LayoutInflater li;
    ImageView search;
    /**
     * Two-digit month code, "01" to "12", sent with each request; getmonth replaces it while the
     * month view shows the month's name.
     */
    String month_id;
    String thisYear;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_result__history, container, false);
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale, since these strings
        // are sent to the server.
        sdf = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        thisYear = sdf.format(new Date());

        sdf = new SimpleDateFormat("MM", Locale.ENGLISH);
        month_id = sdf.format(new Date());
        Log.d("sdaasd", thisYear + month_id);
        year = view.findViewById(R.id.year);
        search = view.findViewById(R.id.search);
        game_name_recy = view.findViewById(R.id.game_name);
        game_name_recy.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        month = view.findViewById(R.id.month);

        search.setOnClickListener((View v) -> {
            // month_id is set above and the year text below before any tap, so this toast shows
            // only if both are emptied later.
            if (year.getText().toString().isEmpty() && month_id.isEmpty()) {
                Toast.makeText(getActivity(), getString(R.string.ui_select_month_year_b0570b), Toast.LENGTH_SHORT).show();
            } else {
                getdata();
            }
        });

        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.ui_loading_b04ba4));
        dialog.setCancelable(false);

        result_history_recy = view.findViewById(R.id.result_history_recy);
        result_history_recy.setLayoutManager(new LinearLayoutManager(getActivity()));

        game_history();

        year.setText(thisYear);

        sdf = new SimpleDateFormat("MM", Locale.ENGLISH);
        // At first shows the numeric month such as "03"; after a pick getmonth shows the month's
        // name instead.
        month.setText(sdf.format(new Date()));


        year.setOnClickListener((View v) -> {

            final Calendar c = Calendar.getInstance();
            int currentYear = c.get(Calendar.YEAR);
            li = LayoutInflater.from(getActivity());
            promptsView = li.inflate(R.layout.game_name, null);
            TextView title = promptsView.findViewById(R.id.selector_title);
            title.setText(R.string.ui_select_a_year_1fe066);
            game_recy = promptsView.findViewById(R.id.game_recy);
            game_recy.setLayoutManager(new LinearLayoutManager(getActivity()));
            listYears(currentYear);
            showSelector();
        });
        month.setOnClickListener((View v) -> {
            li = LayoutInflater.from(getActivity());
            promptsView = li.inflate(R.layout.game_name, null);
            TextView title = promptsView.findViewById(R.id.selector_title);
            title.setText(R.string.ui_select_a_month_e4fd95);
            game_recy = promptsView.findViewById(R.id.game_recy);
            game_recy.setLayoutManager(new LinearLayoutManager(getActivity()));
            month();
            showSelector();
        });

        // First load uses the current year and month.
        getdata();

        return view;
    }

    /**
     * Builds a fresh dialog around whichever promptsView the last tap inflated; the close button,
     * getyear and getmonth all dismiss this alertDialog.
     */
    void showSelector() {
        if (getActivity() != null) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);

            alertDialogBuilder.setView(promptsView);
            alertDialog = alertDialogBuilder.create();
            promptsView.findViewById(R.id.selector_close).setOnClickListener((View v) -> {
                alertDialog.dismiss();
            });
            alertDialog.setCancelable(false);
            // Stretches the dialog to full width, with its height fitted to the list.
            alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            alertDialog.show();
        }
    }

    /**
     * Lists years from yr down to 1975 inclusive, newest first, so yr - 1974 entries.
     */
    void listYears(int yr) {
        data = new ArrayList<>();
        for (int i = yr; i > 1974; i--) {
            data.add(new Model(i + ""));
        }

        game_recy.setAdapter(new Game_result_year_adpter(data, getActivity(), this));
    }

    void month() {

        List<Model1> months = new ArrayList<Model1>();
        // Month names follow the first configured locale, while the codes below stay English
        // digits.
        Locale locale = getResources().getConfiguration().getLocales().get(0);
        DateFormatSymbols dfs = new DateFormatSymbols(locale);
        String[] monthNames = dfs.getMonths();
        // getMonths returns thirteen entries for the Gregorian calendar, the last one empty, so
        // only the first twelve are used; i = 0 gives the locale's first month with code "01".
        for (int i = 0; i < 12; i++) {
            months.add(new Model1(monthNames[i], String.format(Locale.ENGLISH, "%02d", i + 1)));
        }

        game_recy.setAdapter(new Game_history_month_adapter(months, getActivity(), this));
    }

    /**
     * Fills data with five blank items; listYears and getdata replace the list later.
     */
    void game_history() {
        data = new ArrayList<>();
        data.add(new Model(""));
        data.add(new Model(""));
        data.add(new Model(""));
        data.add(new Model(""));
        data.add(new Model(""));
    }

    /**
     * Only the displayed text changes; getdata reads the year back from this view.
     */
    public void getyear(String yr) {
        year.setText(yr);
        alertDialog.dismiss();
    }

    /**
     * Keeps the code apart from the shown name, so the request gets "01" to "12" rather than a
     * localised word.
     */
    public void getmonth(String name, String id) {
        month.setText(name);
        alertDialog.dismiss();
        month_id = id;
    }

    void getdata() {

        try {
            NetworkInterface apiService =
                    APIClient.getClient(getActivity(), "r_history.php").create(NetworkInterface.class);
            Call<game_history_res> call = apiService.r_history(year.getText().toString(), month_id);
            call.enqueue(new Callback<game_history_res>() {
                @Override
                public void onResponse(Call<game_history_res> call, Response<game_history_res> response) {


                    if (response.body() != null) {
                        // Status "1" means results came back; the game names become the header
                        // row.
                        if (response.body().getStatus().equals("1")) {
                            data = new ArrayList<>();
                            // Header names are taken from the first inner list only, while the
                            // adapter below gets every list.
                            for (int i = 0; i < response.body().getResponse().get(0).size(); i++) {
                                data.add(new Model(response.body().getResponse().get(0).get(i).getGame()));

                            }
                            game_name_recy.setAdapter(new Custom_Gmae_History(data, getActivity(), false));
                            result_history_recy.setAdapter(new Result_history_Adapter(response.body().getResponse(), getActivity()));
                        } else {
                            // Any other status clears the results list, while the header list
                            // keeps what it showed before.
                            result_history_recy.setAdapter(null);
                        }
                    }
                }

                @Override
                public void onFailure(Call<game_history_res> call, Throwable t) {
                    // The reply may arrive after the fragment is detached, when getString would
                    // throw, so the activity is checked first.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), getString(R.string.ui_no_internet_connection_549961), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            // Reached only for errors while building the client or enqueuing; request failures go
            // to onFailure.
            e.printStackTrace();
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();

        }

    }

}
