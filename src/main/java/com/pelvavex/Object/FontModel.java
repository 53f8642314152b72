package com.pelvavex.Object;

/**
 * A font entry: its asset path (for example "fonts/DejaVuSans.ttf"), and whether it is the picked one.
 */
public class FontModel {
    public String font;
    public boolean isSelected;

    public FontModel(String font, boolean isSelected) {
        this.font = font;
        this.isSelected = isSelected;
    }
}
