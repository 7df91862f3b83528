/*
 * Builds rows of numbered bets, each with an amount field, for one of three games picked by the
 * game string: "jantri", "andr", or anything else handled as "bhr". Every edit runs calculate,
 * which records the amount in amounts at the row's position, stores or removes a playgame_data
 * entry in the static Game_Activity.game_data map under the game name plus position, then sums
 * amounts and hands the total to the matching Game_Activity total method.
 */
package com.pelnotor.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnotor.Game_Activity;
import com.pelnotor.R;
import com.pelnotor.model.Model;
import com.pelnotor.model.playgame_data;

import java.util.ArrayList;
import java.util.List;

public class Game_Adapter extends RecyclerView.Adapter<Game_Adapter.Object> {
    List<Model> data;
    Context context;
    Game_Activity game_activity;
    String game;
    private static final String TAG = "Game_Adapter";


    boolean isOnTextChanged = false;
    /**
     * Reset to zero on each calculate call, so it is always the full sum of amounts, never a
     * running total.
     */
    int total = 0;
    /**
     * Amount strings indexed by row position; each calculate call appends position+1 entries, all
     * "0" except the one set, so the extras never change the sum.
     */
    ArrayList<String> amounts = new ArrayList<>();

    public Game_Adapter(List<Model> data, Context context, Game_Activity game_activity, String game) {

        this.data = data;
        this.context = context;
        this.game_activity = game_activity;
        this.game = game;
    }

    @Override
    public Object onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Object(LayoutInflater.from(context).inflate(R.layout.game, parent, false));
    }

    @Override
    public void onBindViewHolder(final Object holder, int position) {

        // A Model named "100" is shown as "00", but the stored name stays "100" and is what
        // calculate puts into playgame_data.
        if (data.get(position).getName().equals("100")) {
            holder.textView.setText("00");
        } else
            holder.textView.setText(data.get(position).getName());

        // The listener captures the position from this bind, and calculate uses it both as the
        // list index and as the map key suffix. A reused row drops the listener of its former
        // position and shows the amount kept for this one.
        if (holder.watcher != null) holder.ed.removeTextChangedListener(holder.watcher);
        holder.ed.setText(position < amounts.size() && !amounts.get(position).equals("0") ? amounts.get(position) : "");

        // One-element array so the anonymous TextWatcher can change it: onTextChanged sets it and
        // afterTextChanged clears it before calculating, so calculate runs once per edit.
        final boolean[] textChanging = {false};


        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                textChanging[0] = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textChanging[0]) {
                    textChanging[0] = false;

                    calculate(position, holder.ed, s.toString());

                }
            }

        };
        holder.ed.addTextChangedListener(holder.watcher);
    }

    /**
     * Example: a first call with position 2 and "50" appends three entries and sets index 2,
     * giving ["0","0","50"] and a total of 50; a later call with position 0 and "20" appends one
     * "0", sets index 0, and reports 70.
     */
    public void calculate(int position, EditText ed, String lastValue) {
        try {
            total = 0;
            // Pads the amount list up to this position and stores the entered value there
            for (int i = 0; i <= position; i++) {
                if (i == position) {
                    amounts.add("0");
                    // Index position exists here because at least position+1 entries have just
                    // been appended.
                    amounts.set(position, lastValue);

                    // The map entry is written before any parsing, so a non-numeric amount still
                    // reaches game_data here and is removed again in the catch block.
                    if (game.equals("jantri"))
                        Game_Activity.game_data.put("jantri" + position, new playgame_data(game, ed.getText().toString(), data.get(position).getName()));
                    else if (game.equals("andr"))
                        Game_Activity.game_data.put("andr" + position, new playgame_data(game, ed.getText().toString(), data.get(position).getName()));
                    else
                        Game_Activity.game_data.put("bhr" + position, new playgame_data(game, ed.getText().toString(), data.get(position).getName()));
                    break;
                } else {
                    amounts.add("0");
                }
            }

            for (int i = 0; i <= amounts.size() - 1; i++) {
                // parseInt throws NumberFormatException for a cleared or non-numeric field, which
                // jumps to the catch block with that value still stored at position.
                int amount = Integer.parseInt(amounts.get(i));
                total = total + amount;
            }
            if (game.equals("jantri")) {
                game_activity.totalamount(String.valueOf(total));
            } else if (game.equals("andr")) {
                game_activity.andrtotal(String.valueOf(total));
            } else {
                game_activity.bhrtotal(String.valueOf(total));
            }


        } catch (java.lang.NumberFormatException e) {
            // Entered value is not a number: drop the bet and reset its amount
            total = 0;
            if (game.equals("jantri")) {
                System.out.println("HashMap: " + Game_Activity.game_data);
                Log.d("sdad", String.valueOf(Game_Activity.game_data.size()));
                Game_Activity.game_data.remove("jantri" + position);
                Log.d("sdad", String.valueOf(Game_Activity.game_data.size()));

            } else if (game.equals("andr"))
                Game_Activity.game_data.remove("andr" + position);
            else
                Game_Activity.game_data.remove("bhr" + position);
            // Only the pass where i equals position acts, putting "0" back in place of the
            // unparsable value so the re-sum below does not hit it again.
            for (int i = 0; i <= position; i++) {
                if (i == position) {
                    amounts.set(position, "0");
                }
            }

            for (int i = 0; i <= amounts.size() - 1; i++) {
                int amount = Integer.parseInt(amounts.get(i));
                total = total + amount;
            }

            // The total is still reported after a bad entry, so the shown total drops that row's
            // amount instead of keeping the old one.
            if (game.equals("jantri")) {
                game_activity.totalamount(String.valueOf(total));
            } else if (game.equals("andr")) {
                game_activity.andrtotal(String.valueOf(total));
            } else {
                game_activity.bhrtotal(String.valueOf(total));
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class Object extends RecyclerView.ViewHolder {

        TextView textView;
        public EditText ed;
        TextWatcher watcher;

        public Object(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.txt);
            ed = itemView.findViewById(R.id.ed);
        }
    }
}
