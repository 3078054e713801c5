/*
 * Plain entity for one row of the saved-video table, read and written field by field by
 * NativeVideoBeanDao.
 */
package com.tallavel.speedvideo.bean;

/**
 * One saved video: its file name, its path and the speed label it was saved with ("0.25x" to "4x").
 */
public class NativeVideoBean {
    /**
     * Null until the row is inserted; the DAO then sets it to the new row id, and hasKey tests for
     * it.
     */
    private Long id;
    private String videoName;
    private String videoPath;
    /**
     * Kept as text, not as a number, so it is shown exactly as stored.
     */
    private String videoSpeed;

    public NativeVideoBean(Long id, String videoName, String videoPath, String videoSpeed) {
        this.id = id;
        this.videoName = videoName;
        this.videoPath = videoPath;
        this.videoSpeed = videoSpeed;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoSpeed() {
        return videoSpeed;
    }

    public void setVideoSpeed(String videoSpeed) {
        this.videoSpeed = videoSpeed;
    }
}
