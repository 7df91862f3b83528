/*
 * Holds the State enum that drives card styling in Game_List_Adapter, plus stateFor, which derives
 * a state from display strings.
 */
package com.pelnotor.adapter;

final class MarketPresentation {
    enum State {
        PLAYABLE,
        UPCOMING,
        CLOSED,
        FINISHED,
        UNAVAILABLE
    }

    /**
     * Checks run in order, so a "Play Game" button wins over any left-time text. leftTimeText must
     * be non-null because startsWith is called on it.
     */
    static State stateFor(String buttonText, String leftTimeText) {
        if ("Play Game".equals(buttonText)) {
            return State.PLAYABLE;
        }
        if ("Game Not Started".equals(leftTimeText)) {
            return State.UPCOMING;
        }
        if ("Time Out".equals(leftTimeText) || "Time Out".equals(buttonText)) {
            return State.FINISHED;
        }
        if (leftTimeText.startsWith("Error:")) {
            return State.UNAVAILABLE;
        }
        return State.CLOSED;
    }
}
