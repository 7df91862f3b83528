/*
 * Lists Cross entries as rows of a number and a price, each with a delete icon. Tapping the icon
 * does not touch the list here; it passes the row's current position and its price, parsed as an
 * int, to Game_Activity.setCross_data, leaving any change to the list and totals to that method.
 */
package com.pelnotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnotor.Game_Activity;
import com.pelnotor.R;
import com.pelnotor.model.Cross;

import java.util.List;

public class Cross_Adapter extends RecyclerView.Adapter<Cross_Adapter.Object> {

    Context context;
    List<Cross> data;
    /**
     * The screen that receives delete taps; it must be set, since every click calls it.
     */
    Game_Activity game_activity;
    public Cross_Adapter(List<Cross> data, Context context, Game_Activity game_activity) {

        this.data = data;
        this.context = context;

        this.game_activity = game_activity;
    }

    @Override
    public Object onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Object(LayoutInflater.from(context).inflate(R.layout.cross, parent, false));
    }
    @Override
    public void onBindViewHolder(final Object holder, int position) {

        holder.number.setText(data.get(position).getNumber());
        holder.amnt.setText(data.get(position).getPrice());

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // getLayoutPosition is read at click time rather than using the bind-time
                // position, so the index matches the row as currently laid out; the price must be
                // an integer string, otherwise parseInt throws NumberFormatException inside the
                // click handler.
                game_activity.setCross_data(holder.getLayoutPosition(),Integer.parseInt(data.get(holder.getLayoutPosition()).getPrice()));

            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class Object extends RecyclerView.ViewHolder {

        TextView number,amnt;
        ImageView delete;

        public Object(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.number);
            amnt = itemView.findViewById(R.id.amnt);
            delete = itemView.findViewById(R.id.delete);
        }
    }
}
