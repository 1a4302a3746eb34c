/*
 * Only holds Guidelines; the library's CropImageView is a view.
 */
package com.theartofdev.edmodo.cropper;

/** Stand-in for the image cropper's view: only the guideline setting that the app passes. */
public class CropImageView {

    public enum Guidelines { OFF, ON_TOUCH, ON }
}
