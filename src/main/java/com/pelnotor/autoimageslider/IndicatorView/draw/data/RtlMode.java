/*
 * Three right-to-left mode constants for indicators: On, Off and Auto.
 */
package com.pelnotor.autoimageslider.IndicatorView.draw.data;

public enum RtlMode {
    On,
    Off,
    Auto
}
