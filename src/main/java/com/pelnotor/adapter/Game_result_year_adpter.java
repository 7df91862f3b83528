/*
 * Lists Model entries (years) by name, reusing the game_name_adapter row layout. A tap reports
 * that entry's name to Result_History.getyear, so the fragment decides what happens next.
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
import com.pelnotor.fragment.Result_History;
import com.pelnotor.model.Model;

import java.util.List;

public class Game_result_year_adpter extends RecyclerView.Adapter<Game_result_year_adpter.Objct> {
    List<Model> datal;
    Context context;
    Result_History result_history;

    public Game_result_year_adpter(List<Model> datal, Context context, Result_History result_history) {
        this.datal = datal;
        this.context = context;
        this.result_history = result_history;
    }

    @NonNull
    @Override
    public Objct onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Objct(LayoutInflater.from(context).inflate(R.layout.game_name_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Objct holder, int position) {
        holder.txt.setText(datal.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return datal.size();
    }

    public class Objct extends RecyclerView.ViewHolder {

        TextView txt;
        public Objct(@NonNull View itemView) {
            super(itemView);

            txt=itemView.findViewById(R.id.txt);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    result_history.getyear(datal.get(getLayoutPosition()).getName());
                }
            });
        }
    }
}
