/*
 * Two indicator layout directions, horizontal and vertical, as enum constants.
 */
package com.pelnotor.autoimageslider.IndicatorView.draw.data;

public enum Orientation {
    HORIZONTAL, VERTICAL
}
