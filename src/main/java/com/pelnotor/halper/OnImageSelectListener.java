/*
 * Callback that hands a list of ImagePojo items to its implementer.
 */
package com.pelnotor.halper;

import com.pelnotor.halper.api.ImagePojo;

import java.util.List;

public interface OnImageSelectListener {
    void onImageSelect(List<ImagePojo> list);
}
