/*
 * Produces a preview bitmap for a video in three steps. It first tries a frame read by
 * MediaMetadataRetriever, then a .jpg beside the video with the same base name, and last a bundled
 * placeholder image. The retriever is released in every case before either fallback runs.
 */
package com.tallavel.speedvideo.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.DisplayMetrics;

import com.tallavel.speedvideo.R;
import com.tallavel.speedvideo.base.MyApplication;

import java.io.File;
import java.util.HashMap;

public class FrameExtractor {

    private static FrameExtractor instance;

    /**
     * 私有化构造器
     */
    private FrameExtractor() {
    }

    /**
     * @return 本类实例
     */
    public static FrameExtractor getInstance() {
        if (instance == null) {
            instance = new FrameExtractor();
        }
        return instance;
    }

    /**
     * 使用内置方法抽取视频帧
     *
     * @param videoPath - 源视频路径
     * @return 图片对象
     */
    public Bitmap extractFrame(String videoPath, int width, int height) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                retriever.setDataSource(videoPath, new HashMap<String, String>());//only for api 14 +
            } else {
                retriever.setDataSource(videoPath);
            }
            // With no time argument the retriever chooses which frame to return; any failure here
            // leaves bitmap null, which leads to the fallbacks below.
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            // Assume this is a corrupt video file
        } catch (RuntimeException ex) {
            // Assume this is a corrupt video file.
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up; from API 29 release() also declares IOException.
            }
        }

        if (bitmap == null) {
            // This naming matches FfmpegRunner.getImagePath, the path buildThumbnailCommand writes
            // its thumbnail to; a path with no dot throws here.
            String imagePath = videoPath.substring(0, videoPath.lastIndexOf(".")) + ".jpg";
            File file = new File(imagePath);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(String.valueOf(file));
            } else {
                bitmap = BitmapFactory.decodeResource(MyApplication.getAppResources(), R.drawable.downloading);
            }
        }
        return bitmap;
    }

    /**
     * 将dp转为px
     *
     * @param dp dp
     * @return px
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = MyApplication.getInstance().getResources().getDisplayMetrics();
        // The cast truncates toward zero: 3 dp at density 1.5 gives 4, not 5.
        return (int) (dp * displayMetrics.density);
    }

}
