/*
 * Lists the game modes, each with a display label that toString returns, so PlayCrossing prints as
 * Play Cross.
 */
package com.pelnotor.halper;

public enum GameType {
    PlayGame("Play Game"),
    PlayHaruf("Play Haruf"),
    PlayJodi("Play Jodi"),
    PlayCrossing("Play Cross"),
    PlayQuick("Play Quick");

    private final String stringValue;

    GameType(final String s) {
        stringValue = s;
    }

    public String toString() {
        return stringValue;
    }

}
