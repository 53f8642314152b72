package com.pelvavex.photosuit.flip;

/** What a FlipView shows when asked to flip past its last page. */
public enum OverFlipMode {
    /** The page tilts a little and springs back. */
    RUBBER_BAND,
    /** Nothing moves. */
    GLOW
}
