package com.tallavel.speedvideo.media;

/**
 * 执行CMD命令的回调
 */
public interface FfmpegCallback {


    //回调开始
    void onFfmpegStart();

    //回调过程中的输出
    void onProgress(String message);

    //回调成功的输出
    void onSuccess(String message);

    //回调失败的输出
    void onFailure(String message);

    //回调结束
    void onFinish();
}
