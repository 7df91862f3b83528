/*
 * Shows a list of payment options as tappable rows and reports the tapped option's PaymentMode to
 * one registered listener. Each row shows the option's name and background from its
 * PaymentModePojo, and an "or" label that is hidden on the first row. The listener is read when a
 * row is tapped, not when the row is bound. It can therefore be set before or after the adapter is
 * attached, and rows bound earlier still use it.
 */
package com.pelnotor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotor.Constant.PaymentMode;
import com.pelnotor.R;
import com.pelnotor.model.PaymentModePojo;

import java.util.List;

public class PaymentModeAdapter extends RecyclerView.Adapter<PaymentModeAdapter.PaymentModeViewHolder> {
    List<PaymentModePojo> list;
    Context context;

    public PaymentModeAdapter(Context context, List<PaymentModePojo> list) {
        this.context = context;
        this.list = list;
    }
    /**
     * Single optional callback; a later setter call replaces any earlier listener, and null leaves
     * taps with no effect.
     */
    OnPaymentModeSelectListener onPaymentModeSelectListener;

    public void setOnPaymentModeSelectListener(OnPaymentModeSelectListener onPaymentModeSelectListener) {
        this.onPaymentModeSelectListener = onPaymentModeSelectListener;
    }

    @NonNull
    @Override
    public PaymentModeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PaymentModeViewHolder(LayoutInflater.from(context).inflate(R.layout.payment_mode_view, parent, false));
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(@NonNull PaymentModeViewHolder holder, int position) {
        PaymentModePojo paymentModePojo = list.get(position);
        holder.text.setText(paymentModePojo.getName());
        // The click handler captures this row's own PaymentModePojo, so each recycled view
        // forwards the option it was last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPaymentModeSelectListener != null) {
                    onPaymentModeSelectListener.onSelect(paymentModePojo.getPaymentMode());
                }
            }
        });
        // getColor() is passed as a resource id, so it must return a drawable or colour resource
        // id rather than a packed ARGB value.
        holder.lyt.setBackgroundResource(paymentModePojo.getColor());
        // The label works as a separator placed before each option but the first: with three
        // options, row 0 hides "or" and rows 1 and 2 show it.
        if (position==0)
        {
            holder.or.setVisibility(View.GONE);
        }
        else holder.or.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class PaymentModeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lyt;
        TextView text, or;

        public PaymentModeViewHolder(@NonNull View itemView) {
            super(itemView);
            lyt = itemView.findViewById(R.id.lyt);
            text = itemView.findViewById(R.id.text);
            or = itemView.findViewById(R.id.or);
        }
    }

    public interface OnPaymentModeSelectListener {
        void onSelect(PaymentMode paymentMode);
    }
}
