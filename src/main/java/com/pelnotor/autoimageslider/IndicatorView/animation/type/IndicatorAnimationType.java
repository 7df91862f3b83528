/*
 * Enumerates ten indicator animation styles as named constants, starting with NONE.
 */
package com.pelnotor.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    NONE,
    COLOR,
    SCALE,
    WORM,
    SLIDE,
    FILL,
    THIN_WORM,
    DROP,
    SWAP,
    SCALE_DOWN;
}
