/*
 * Plain holder for one bet being entered: the game type ("jantri", "andr" or "bhr"), the amount
 * as typed and the number, built through the constructor rather than from JSON.
 */
package com.pelnotor.model;

public class playgame_data {
    String game;
    String amount;
    String number;

    public playgame_data(String game, String amount, String number) {
        this.game = game;
        this.amount = amount;
        this.number = number;
    }

    public String getGame() {
        return game;
    }

    public String getAmount() {
        return amount;
    }

    public String getNumber() {
        return number;
    }
}
