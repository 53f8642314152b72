// Stand-in for the Google Mobile Ads class MediaContent (no network).
package com.google.android.gms.ads;

/** Media without video. */
public class MediaContent {
    private final VideoController videoController = new VideoController();

    public VideoController getVideoController() {
        return videoController;
    }

    public boolean hasVideoContent() {
        return false;
    }
}
