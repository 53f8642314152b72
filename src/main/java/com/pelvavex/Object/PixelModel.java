package com.pelvavex.Object;

/**
 * A texture entry: the "file://" URI of its image, and whether it is the applied one.
 */
public class PixelModel {
    public String Pixel;
    public boolean isSelected;

    public PixelModel(String Pixel, boolean isSelected) {
        this.Pixel = Pixel;
        this.isSelected = isSelected;
    }
}
