/*
 * Plain holder for one bet being entered: the game type ("jantri", "andr" or "bhr"), the amount
 * as typed and the number, built through the constructor rather than from JSON.
 */
package com.pelnotor.model;

public class playgame_data {
    String name;
    String amount;
    String number;

    public playgame_data(String game, String amount, String number) {
        this.name = game;
        this.amount = amount;
        this.number = number;
    }

    /**
     * The game type passed as the first constructor argument.
     */
    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getNumber() {
        return number;
    }
}
