/*
 * App-wide constants; holds the PaymentMode values a payment option can carry.
 */
package com.pelnotor;

public class Constant {

    public enum PaymentMode {
        QR,
        UPI,
        ACCOUNT_TRANSFER
    }
}
