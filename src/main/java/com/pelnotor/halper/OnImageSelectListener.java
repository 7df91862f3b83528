package com.pelnotor.halper;

import com.deep.apicall.ImagePojo;

import java.util.List;

public interface OnImageSelectListener {
    void onImageSelect(List<ImagePojo> list);
}
