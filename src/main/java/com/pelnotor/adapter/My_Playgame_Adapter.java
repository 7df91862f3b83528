/*
 * Binds My_Play_game_data rows into the playgame layout, showing the played number, game, amount,
 * win amount, a formatted id and the time. The number cell is chosen from three fields, and the
 * last non-empty one wins.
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
import com.pelnotor.model.My_Play_game_data;

import java.util.List;

public class My_Playgame_Adapter extends RecyclerView.Adapter<My_Playgame_Adapter.Object> {
    List<My_Play_game_data> data;
    Context context;

    public My_Playgame_Adapter(List<My_Play_game_data> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public Object onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Object(LayoutInflater.from(context).inflate(R.layout.playgame, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Object holder, int position) {
        // The three checks each overwrite the same view, so No beats Bh and Bh beats Ah. Example:
        // Ah "5" with Bh and No empty gives "5A". Ah "5" with No "12" gives "12".
        if (!data.get(position).getAh().isEmpty()){
            holder.no.setText(data.get(position).getAh()+"A");
        }
        if (!data.get(position).getBh().isEmpty()){
            holder.no.setText("B"+data.get(position).getBh());
        }
        if (!data.get(position).getNo().isEmpty()){
            holder.no.setText(data.get(position).getNo());
        }

        holder.game.setText(data.get(position).getGame());
        holder.amt.setText(data.get(position).getAmt());
        holder.winamt.setText(data.get(position).getWinAmt());
        holder.id.setText(context.getString(R.string.transaction_identifier, data.get(position).getId()));
        holder.time.setText(data.get(position).getTime());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

     /**
      * Static because it uses nothing from the adapter; all binding happens in onBindViewHolder.
      */
     public static class Object extends RecyclerView.ViewHolder {

        TextView game,ah,bh,no,amt,winamt,id,time;
        public Object(@NonNull View itemView) {
            super(itemView);

            game=itemView.findViewById(R.id.game);
            ah=itemView.findViewById(R.id.ah);
            bh=itemView.findViewById(R.id.bh);
            no=itemView.findViewById(R.id.no);
            amt=itemView.findViewById(R.id.amt);
            winamt=itemView.findViewById(R.id.winamt);
            id=itemView.findViewById(R.id.id);
            time=itemView.findViewById(R.id.time);
        }
    }
}
