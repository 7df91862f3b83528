/*
 * Displays result-history entries, one text view per Model name, with a colour scheme chosen by
 * the isWhite flag: true gives black text on the white history background drawable, false gives
 * white text on the plain history background. Rows are inflated from custom_result_history and
 * bound straight from the list by position.
 */
package com.pelnotor.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotor.R;
import com.pelnotor.model.Model;

import java.util.List;

public class Custom_Gmae_History extends RecyclerView.Adapter<Custom_Gmae_History.Object> {

    Context context;
    List<Model> data;
    /**
     * Fixed at construction, so every row of one adapter uses the same scheme; switching schemes
     * means creating a new adapter.
     */
    boolean isWhite;

    public Custom_Gmae_History(List<Model> data, Context context, boolean isWhite) {
        this.data = data;
        this.context = context;
        this.isWhite = isWhite;
    }

    @Override
    public Object onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Object(LayoutInflater.from(context).inflate(R.layout.custom_result_history, parent, false));
    }

    @Override
    public void onBindViewHolder(Object holder, int position) {
        holder.gzb.setText(data.get(position).getName());
        // Each branch sets both text colour and background, so a recycled row is always fully
        // restyled rather than keeping part of an earlier look.
        if (isWhite) {
            holder.gzb.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.black)));
            holder.itemView.setBackgroundResource(R.drawable.history_tab_background_white);
        } else {
            holder.gzb.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
            holder.itemView.setBackgroundResource(R.drawable.history_tab_background);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class Object extends RecyclerView.ViewHolder {
        TextView gzb;

        public Object(View itemView) {
            super(itemView);
            gzb = itemView.findViewById(R.id.gzb);
        }
    }
}
