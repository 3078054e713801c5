/*
 * Stand-in for the ffmpeg wrapper's run callback. On the main thread: onStart() at the start,
 * onProgress(line) for each line that ffmpeg writes, onSuccess(output) when it exits with 0 or
 * onFailure(output) otherwise, then onFinish() at the end.
 */
package com.github.hiteshsondhi88.libffmpeg;

public interface FFmpegExecuteResponseHandler {
    void onStart();

    void onProgress(String line);

    void onSuccess(String output);

    void onFailure(String output);

    void onFinish();
}
