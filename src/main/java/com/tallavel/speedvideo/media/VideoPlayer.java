/*
 * Plays the bundled launch clip in a loop on a SurfaceView, with the player tied to the surface's
 * lifetime. Creating the surface starts a fresh player, and destroying it releases the player. The
 * static sound flag is read only when playback starts, while mute silences the current player
 * without changing that flag.
 */
package com.tallavel.speedvideo.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tallavel.speedvideo.R;
import com.tallavel.speedvideo.base.MyApplication;

public class VideoPlayer {

    private MediaPlayer mediaPlayer = null;
    private static VideoPlayer instance;
    private static boolean soundEnabled = true;

    private VideoPlayer() {
    }

    public static VideoPlayer getInstance() {
        if (instance == null) {
            instance = new VideoPlayer();
        }
        return instance;
    }

    /**
     * Nothing plays until the surface reports that it was created, so this must be called before
     * the view's surface exists or surfaceCreated is missed.
     */
    public void bindSurface(final SurfaceView surface) {
        surface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surface.getHolder().addCallback(
                new SurfaceHolder.Callback() {

                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                        startPlayback(surface);
                        Log.e("flag", "surfaceCreated");
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder holder,
                                               int format, int width, int height) {
                        Log.e("flag", "surfaceChanged");
                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {
                        // The player goes with the surface; surfaceCreated makes a new one.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        Log.e("flag", "surfaceDestroyed");
                    }
                });
    }

    private void startPlayback(SurfaceView surface) {
        // A player still held from an earlier start is released before a new one replaces it, so
        // only one player holds the clip at a time.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(MyApplication.getInstance(), R.raw.launch);
        // Volume is set from the flag only here, so a later setSoundEnabled takes effect at the
        // next surface creation.
        if (soundEnabled) {
            mediaPlayer.setVolume(1, 1);
        } else {
            mediaPlayer.setVolume(0, 0);
        }
        mediaPlayer.setLooping(true);
        mediaPlayer.setDisplay(surface.getHolder());
        mediaPlayer.start();
    }

    public static void setSoundEnabled(boolean soundEnabled) {
        VideoPlayer.soundEnabled = soundEnabled;
    }

    /**
     * Does nothing while no surface is showing the clip.
     */
    public void mute() {
        // mute leaves soundEnabled as it is, so the next surfaceCreated brings back full volume if
        // sound is enabled.
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0, 0);
        }
    }

}
