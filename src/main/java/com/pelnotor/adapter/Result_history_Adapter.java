/*
 * Shows a game result history grouped by date. Each outer item is one inner list of
 * Game_history_data whose results are shown in a horizontal nested RecyclerView. Each bind turns
 * the inner list's results into Model objects and gives them to a new Custom_Gmae_History adapter.
 * The row's date label takes its text from the first entry. Rows alternate between a white and a
 * dark style based on position.
 */
package com.pelnotor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotor.R;
import com.pelnotor.model.Game_history_data;
import com.pelnotor.model.Model;

import java.util.ArrayList;
import java.util.List;

public class Result_history_Adapter extends RecyclerView.Adapter<Result_history_Adapter.Object> {

    /**
     * One inner list per row; every inner list is expected to share one date and to be non-empty.
     */
    List<List<Game_history_data>> data;
    Context context;
    List<Model> models;
    /**
     * Overwritten on every bind, so it holds only the adapter for the most recently bound row.
     */
    Custom_Gmae_History custom_gmae_history;

    public Result_history_Adapter(List<List<Game_history_data>> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public Result_history_Adapter.Object onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Object(LayoutInflater.from(context).inflate(R.layout.result_history, parent, false));
    }

    @SuppressLint("UseCompatLoadingForColorStateLists")
    @Override
    public void onBindViewHolder(@NonNull Result_history_Adapter.Object holder, int position) {
        // A new horizontal layout manager is set on each bind, because the holder may be recycled
        // from another row.
        holder.game_name_recy.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

        models = new ArrayList<>();
        // Copies only the result of each entry, in the same order, so the nested list has one item
        // per Game_history_data.
        for (int i = 0; i < data.get(position).size(); i++) {
            models.add(new Model(data.get(position).get(i).getResult()));
        }

        boolean isWhite=false;
        // Calls get(0), so an empty inner list throws IndexOutOfBoundsException here.
        holder.date.setText(data.get(position).get(0).getDate());
        // Even positions get black text on the white tab and odd positions get white text on the
        // dark tab. For example, rows 0, 2 and 4 are white.
        if (position%2==0) {
            isWhite=true;
            holder.date.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.black)));
            holder.date.setBackgroundResource(R.drawable.history_tab_background_white);
        } else{
            holder.date.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
            holder.date.setBackgroundResource(R.drawable.history_tab_background);
        }

        // isWhite passes the row's style to the nested adapter so that its items can match the
        // date tab.
        custom_gmae_history = new Custom_Gmae_History(models, context,isWhite);
        holder.game_name_recy.setAdapter(custom_gmae_history);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class Object extends RecyclerView.ViewHolder {
        TextView date, ke, pod, gali, dswr, gzb, fb;
        RecyclerView game_name_recy;

        public Object(@NonNull View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            game_name_recy = itemView.findViewById(R.id.game_name_recy);
        }
    }
}
