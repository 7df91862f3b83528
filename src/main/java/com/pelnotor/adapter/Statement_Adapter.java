/*
 * Shows wallet statement entries as rows with a date, a description and an amount. Five known
 * description codes are replaced with localized strings, and any other description is shown as
 * received. Debits ("Play Game", "Withdrawal") are shown in red with a "-" prefix. Credits ("Win
 * Amount", "Recharge", "Commission") are shown in green with a "+" prefix.
 */
package com.pelnotor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotor.R;
import com.pelnotor.model.Wallet_History_data;

import java.util.List;

public class Statement_Adapter extends RecyclerView.Adapter<Statement_Adapter.Object> {

    List<Wallet_History_data> data;
    Context context;

    public Statement_Adapter(List<Wallet_History_data> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public Statement_Adapter.Object onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Object(LayoutInflater.from(context).inflate(R.layout.statement, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Statement_Adapter.Object holder, int position) {
        holder.date.setText(data.get(position).getDate());
        
        // A switch on a String throws NullPointerException if getDescription() returns null, so
        // every entry needs a non-null description. Matching is exact and case-sensitive.
        switch (data.get(position).getDescription()) {
            case "Play Game":
                holder.desc.setText(R.string.market_play_game);
                break;
            case "Withdrawal":
                holder.desc.setText(R.string.statement_withdrawal);
                break;
            case "Win Amount":
                holder.desc.setText(R.string.statement_win);
                break;
            case "Recharge":
                holder.desc.setText(R.string.ui_recharge_1cb70f);
                break;
            case "Commission":
                holder.desc.setText(R.string.ui_commission_4bfc46);
                break;
            default:
                holder.desc.setText(data.get(position).getDescription());
                break;
        }
        // The raw amount is set first so that descriptions outside both groups below still show
        // it, without a sign.
        holder.amount.setText(data.get(position).getAmount());

        // A "Withdrawal" entry with amount "50" ends up with the localized withdrawal text, red
        // colour and "-50". This replaces the unsigned text set just above.
        if (data.get(position).getDescription().equals("Play Game") || data.get(position).getDescription().equals("Withdrawal")) {
            holder.desc.setTextColor(Color.RED);
            holder.amount.setTextColor(Color.RED);
            holder.amount.setText("-" + data.get(position).getAmount());
        }
        // The credit and debit checks are exclusive, so at most one of the two blocks runs for any
        // entry.
        if (data.get(position).getDescription().equals("Win Amount") || data.get(position).getDescription().equals("Recharge") || data.get(position).getDescription().equals("Commission")) {
            holder.desc.setTextColor(Color.parseColor("#4c8252"));
            holder.amount.setTextColor(Color.parseColor("#4c8252"));
            holder.amount.setText("+" + data.get(position).getAmount());
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class Object extends RecyclerView.ViewHolder {
        TextView date, desc, amount;

        public Object(@NonNull View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            desc = itemView.findViewById(R.id.desc);
            amount = itemView.findViewById(R.id.amount);
        }
    }
}
