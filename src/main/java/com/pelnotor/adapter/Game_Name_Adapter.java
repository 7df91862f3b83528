/*
 * Lists game names in single-line rows using the game_name_adapter layout. Tapping a row passes
 * that row's name and id to My_Playgame.onMarketChosen. Each constructor sets only one of the two
 * callback fields.
 */
package com.pelnotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotor.R;
import com.pelnotor.fragment.My_Playgame;
import com.pelnotor.fragment.Result_History;
import com.pelnotor.model.Play_game_Data;

import java.util.List;

public class Game_Name_Adapter extends RecyclerView.Adapter<Game_Name_Adapter.Object> {
    List<Play_game_Data> data;
    Context context;
    /**
     * Set only by the first constructor; the click listener calls this field.
     */
    My_Playgame my_playgame;
    /**
     * Set only by the second constructor and never read here.
     */
    Result_History result_history;

    public Game_Name_Adapter(List<Play_game_Data> data, Context context, My_Playgame my_playgame) {
        this.data = data;
        this.context = context;
        this.my_playgame = my_playgame;
    }

    public Game_Name_Adapter(List<Play_game_Data> data, Context context, Result_History result_history) {
        this.data = data;
        this.context = context;
        this.result_history = result_history;
    }

    @NonNull
    @Override
    public Object onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Object(LayoutInflater.from(context).inflate(R.layout.game_name_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Object holder, int position) {
// Only the name is shown; the id is read again from data when the row is clicked.
holder.txt.setText(data.get(position).getgName());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class Object extends RecyclerView.ViewHolder {

        TextView txt;
        public Object(@NonNull View itemView) {
            super(itemView);

            txt=itemView.findViewById(R.id.txt);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, and the name and id are taken from the
                    // same row. Only a list built for My_Playgame reports the tap.
                    if (my_playgame != null) my_playgame.onMarketChosen(data.get(getLayoutPosition()).getgName(),data.get(getLayoutPosition()).getgId());
                }
            });
        }
    }
}
