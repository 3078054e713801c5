/*
 * Stand-in for the ffmpeg wrapper's load callback: onStart() at the start, then onSuccess() when
 * ffmpeg can be run or onFailure() when it can't, then onFinish() at the end.
 */
package com.github.hiteshsondhi88.libffmpeg;

public interface FFmpegLoadBinaryResponseHandler {
    void onStart();

    void onSuccess();

    void onFailure();

    void onFinish();
}
