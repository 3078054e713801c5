package com.tallavel.speedvideo.model;

/**
 * A video of the device's media store: its path and its length in ms.
 */
public class VideoItem {
    private final String videoPath;
    private final long duration;

    public VideoItem(String videoPath, long duration) {
        this.videoPath = videoPath;
        this.duration = duration;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public long getDuration() {
        return duration;
    }
}
