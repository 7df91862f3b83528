/*
 * An image picked for upload; OnImageSelectListener hands a list of them on.
 */
package com.pelnotor.halper.api;

public class ImagePojo {
}
