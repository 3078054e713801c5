package com.tallavel.speedvideo.listener;

import android.net.Uri;

/**
 * What VideoTrimmerView reports to its screen.
 */
public interface PlayerCallback {

    //视频开始播放
    void onPlay();

    //剪辑完成，video为剪辑后的文件
    void onVideoChanged(Uri video);

    //取消剪辑
    void onCancel();
}
