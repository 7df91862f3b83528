/*
 * Shows a list of Commission_res records in a RecyclerView, one row each inflated from the
 * commision layout, filling three text views with the record's date, its getRefPlayGameAmnt value
 * and its getCommissionAmnt value.
 */
package com.pelnotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnotor.R;
import com.pelnotor.model.Commission_res;

import java.util.List;

public class Commison_adpter extends RecyclerView.Adapter<Commison_adpter.Object> {

    Context context;
    /**
     * Read directly by onBindViewHolder and getItemCount, so this list alone sets the row count
     * and order.
     */
    List<Commission_res> data;

    public Commison_adpter(List<Commission_res> data, Context context) {

        this.data = data;
        this.context = context;
    }

    @Override
    public Object onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Object(LayoutInflater.from(context).inflate(R.layout.commision, parent, false));
    }

    @Override
    public void onBindViewHolder(Object holder, int position) {

        holder.date.setText(data.get(position).getDate());
        holder.ref_amnt.setText(data.get(position).getRefPlayGameAmnt());
        holder.com_amnt.setText(data.get(position).getCommissionAmnt());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Inside this adapter the simple name Object means this holder class, not java.lang.Object; it
     * caches the three text views once per inflated row so binding skips findViewById.
     */
    public class Object extends RecyclerView.ViewHolder {

        TextView date, ref_amnt, com_amnt;

        public Object(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            ref_amnt = itemView.findViewById(R.id.ref_amnt);
            com_amnt = itemView.findViewById(R.id.com_amnt);
        }
    }
}
