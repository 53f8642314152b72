package com.pelvavex.Object;

/**
 * A colour swatch: the colour as Color.parseColor reads it, and whether it is the picked one.
 */
public class ColorModel {
    public String color;
    public boolean isSelected;

    public ColorModel(String color, boolean isSelected) {
        this.color = color;
        this.isSelected = isSelected;
    }
}
