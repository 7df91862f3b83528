/*
 * Lists Model1 entries by name, reusing the game_name_adapter row layout. A tap reports that
 * entry's name and id to Result_History.getmonth, so the fragment decides what happens next.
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
import com.pelnotor.model.Model1;

import java.util.List;

public class Game_history_month_adapter extends RecyclerView.Adapter<Game_history_month_adapter.Objct> {
    List<Model1> datal;
    Context context;
    Result_History result_history;

    public Game_history_month_adapter(List<Model1> datal, Context context, Result_History result_history) {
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
        // Only the name is displayed, and the id stays in datal until the row is tapped.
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
                    // getLayoutPosition is read at click time, so both values come from the row
                    // currently under the tap.
                    result_history.getmonth(datal.get(getLayoutPosition()).getName(),datal.get(getLayoutPosition()).getId());
                }
            });
        }
    }
}
