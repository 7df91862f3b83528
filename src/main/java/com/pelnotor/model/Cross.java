/*
 * Plain holder for one crossing row: its index, the number and the price, built through the
 * constructor rather than from JSON.
 */
package com.pelnotor.model;

public class Cross {
    int index;
    String number;
    String price;

    public Cross(int index, String number, String price) {
        this.index = index;
        this.number = number;
        this.price = price;
    }

    public String getNumber() {
        return number;
    }

    public String getPrice() {
        return price;
    }
}
