package com.tallavel.speedvideo.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.tallavel.speedvideo.R;
import com.tallavel.speedvideo.activity.MainActivity;
import com.tallavel.speedvideo.base.MyApplication;
import com.tallavel.speedvideo.listener.PlayerCallback;
import com.tallavel.speedvideo.media.FfmpegCallback;
import com.tallavel.speedvideo.media.FfmpegRunner;

import java.io.File;

/**
 * Plays a video and lets the user keep a part of it, picked with two SeekBars (start and end, in
 * ms) and held to the max duration and to the clip's length. Save trims that part with ffmpeg into
 * the external cache dir and hands the new file to the listener; cancel hands back onCancel().
 */
public class VideoTrimmerView extends LinearLayout {

    private final VideoView videoView;
    private final SeekBar startBar;
    private final SeekBar endBar;
    private final TextView spanText;
    private PlayerCallback listener;
    private Uri videoUri;
    private int maxDurationMs = Integer.MAX_VALUE;
    private int startMs = 0;
    private int endMs = 0;
    private int pausedPosition = 0;
    private boolean restoreState = false;

    public VideoTrimmerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_video_trimmer, this, true);
        videoView = (VideoView) findViewById(R.id.trimmer_video);
        startBar = (SeekBar) findViewById(R.id.trimmer_start);
        endBar = (SeekBar) findViewById(R.id.trimmer_end);
        spanText = (TextView) findViewById(R.id.trimmer_span);
        SeekBar.OnSeekBarChangeListener spanListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (seekBar == startBar) {
                    setSpan(progress, Math.max(progress, Math.min(endMs, progress + maxDurationMs)));
                } else {
                    setSpan(Math.min(progress, Math.max(startMs, progress - maxDurationMs)), progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        startBar.setOnSeekBarChangeListener(spanListener);
        endBar.setOnSeekBarChangeListener(spanListener);
        findViewById(R.id.trimmer_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        findViewById(R.id.trimmer_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                trim();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                if (endMs == 0) {
                    startBar.setMax(mp.getDuration());
                    endBar.setMax(mp.getDuration());
                    setSpan(0, Math.min(mp.getDuration(), maxDurationMs));
                }
                if (restoreState) {
                    mp.seekTo(pausedPosition);
                    restoreState = false;
                }
                videoView.start();
                if (listener != null) {
                    listener.onPlay();
                }
            }
        });
    }

    /**
     * @param seconds the longest part that may be kept
     */
    public void setMaxDuration(int seconds) {
        maxDurationMs = seconds * 1000;
    }

    public void setOnTrimVideoListener(PlayerCallback listener) {
        this.listener = listener;
    }

    public void setVideoURI(Uri videoUri) {
        this.videoUri = videoUri;
        videoView.setVideoURI(videoUri);
    }

    public void pauseVideo() {
        pausedPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    /**
     * @param restoreState true to go on from the paused position when the video plays again
     */
    public void setRestoreState(boolean restoreState) {
        this.restoreState = restoreState;
    }

    public void release() {
        videoView.stopPlayback();
    }

    private void setSpan(int start, int end) {
        startMs = start;
        endMs = end;
        // Setting a bar to the value it holds calls no listener, so the two settle at once.
        startBar.setProgress(start);
        endBar.setProgress(end);
        spanText.setText(getContext().getString(R.string.trimmer_span,
                DateUtils.formatElapsedTime(start / 1000), DateUtils.formatElapsedTime(end / 1000)));
    }

    private void trim() {
        File cacheDir = MyApplication.getInstance().getExternalCacheDir();
        // Emptied first, as for a camera capture, so that no speed file of an earlier video is
        // replayed for this one.
        MainActivity.deleteRecursively(cacheDir);
        cacheDir.mkdirs();
        final File trimmedFile = new File(cacheDir, "trimCache.mp4");
        FfmpegRunner.buildTrimCommand(videoUri.getPath(), startMs, endMs, trimmedFile.getAbsolutePath());
        FfmpegRunner.getInstance(new FfmpegCallback() {
            @Override
            public void onFfmpegStart() {
            }

            @Override
            public void onProgress(String message) {
            }

            @Override
            public void onSuccess(String message) {
                if (listener != null) {
                    listener.onVideoChanged(Uri.fromFile(trimmedFile));
                }
            }

            @Override
            public void onFailure(String message) {
                spanText.setText(R.string.trimmer_failed);
            }

            @Override
            public void onFinish() {
            }
        }).execute();
    }
}
