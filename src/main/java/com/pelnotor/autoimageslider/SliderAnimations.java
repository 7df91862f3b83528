/*
 * Page transition styles a SliderView can be given.
 */
package com.pelnotor.autoimageslider;

public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
