/*
 * Empty marker interface; it declares no methods for implementers to provide.
 */
package com.pelnotor.autoimageslider.IndicatorView.animation.data;

public interface Value {
}
