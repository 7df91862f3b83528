/*
 * Callback through which the implementer is asked to choose an image for an ImageView.
 */
package com.pelnotor.halper;

import android.widget.ImageView;

public interface HomeListener {

    void chooseImage(ImageView imageView);
}
