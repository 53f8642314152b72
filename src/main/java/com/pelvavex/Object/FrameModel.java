package com.pelvavex.Object;

/**
 * A frame entry: the "file://" URI of its raw nine-patch image, and whether it is the applied one.
 */
public class FrameModel {
    public String Frame;
    public boolean isSelected;

    public FrameModel(String Frame, boolean isSelected) {
        this.Frame = Frame;
        this.isSelected = isSelected;
    }
}
