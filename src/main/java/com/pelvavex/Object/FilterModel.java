package com.pelvavex.Object;

/**
 * An effect entry ("filter_n", n from 0), and whether it is the applied one.
 */
public class FilterModel {
    public String name;
    public boolean isSelected;

    public FilterModel(String name, boolean isSelected) {
        this.name = name;
        this.isSelected = isSelected;
    }
}
