/*
 * One static slot per process; each setImage replaces the last image, and PDFCreationJob reads
 * whatever is held.
 */
package com.cyvetix.publishertoimage.scanner;

/** Holds the image that the next PDF is made from. */
public class ScannerHelper {

    private static byte[] image;

    public static void setImage(byte[] data) {
        image = data;
    }

    public static byte[] getImage() {
        return image;
    }
}
