/*
 * Plain holder pairing a display name and an int colour with a PaymentMode value, built through
 * the constructor rather than from JSON.
 */
package com.pelnotor.model;

import com.pelnotor.Constant.PaymentMode;

public class PaymentModePojo {
    String name;
    int color;
    PaymentMode paymentMode;

    public PaymentModePojo(String name, int color, PaymentMode paymentMode) {
        this.name = name;
        this.color = color;
        this.paymentMode = paymentMode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PaymentMode getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(PaymentMode paymentMode) {
        this.paymentMode = paymentMode;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
