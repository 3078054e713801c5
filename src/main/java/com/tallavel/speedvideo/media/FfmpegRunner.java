/*
 * Builds ffmpeg argument lists for changing playback speed, trimming and grabbing a thumbnail. It
 * then runs the most recently built list through the FFmpeg wrapper and relays the wrapper's
 * events to an FfmpegCallback. The argument list, the callback and the single instance are all
 * static, so each build call overwrites the previous command and each getInstance call replaces
 * the callback. A caller gets the instance with its callback, calls one build method, then calls
 * execute. Speed output goes to the external cache directory, in a file named after the speed.
 */
package com.tallavel.speedvideo.media;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.tallavel.speedvideo.base.MyApplication;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FfmpegRunner {

    private static FfmpegRunner instance;
    /**
     * Shared by every build method and by execute; each build clears it first, so only one command
     * can be prepared at a time.
     */
    private static List<String> commandArgs = new ArrayList<>();
    private static String cacheDir;
    /**
     * The %s is filled with the speed text, so speed 1.5 gives "/ffmpegCache1.5.mp4"; the leading
     * separator lets it be appended straight to the directory path.
     */
    private static String cacheVideoFormat = File.separator + "ffmpegCache%s.mp4";
    private static String cacheImageName = File.separator + "ffmpegCache.jpg";
    /**
     * The pattern has no integer digits, so 1/3 formats as ".33" and 1.5 as "1.50"; this is the
     * text placed into the filter expressions.
     */
    private static DecimalFormat speedFormat = new DecimalFormat(".00");
    private static FfmpegCallback listener;

    /**
     * 私有化构造器
     */
    private FfmpegRunner() {
    }

    /**
     * @param listener 执行CMD命令的回调
     * @return 本类实例
     */
    public static FfmpegRunner getInstance(FfmpegCallback listener) {
        if (instance == null) {
            instance = new FfmpegRunner();
        }
        // The listener is static, so each call replaces it for every holder of the instance;
        // execute takes the one set when it starts, so a run in progress keeps its own.
        FfmpegRunner.listener = listener;
        return instance;
    }

    /**
     * 建立调速的cmd命令
     *
     * @param speed     速度
     * @param videoPath 视频的路径
     */
    public static void buildSpeedCommand(float speed, String videoPath) {
        commandArgs.clear();
        commandArgs.add("-i");
        commandArgs.add(videoPath);
        commandArgs.add("-r");
        // Output frame rate is 24 for speeds from 1 up to 4, and 6 for 0.25 up to below 1.
        if (speed <= 2 && speed >= 1) {
            commandArgs.add("24");
        } else if (speed < 1 && speed >= 0.25) {
            commandArgs.add("6");
        } else if (speed > 2 && speed <= 4) {
            commandArgs.add("24");
        }
        commandArgs.add("-filter_complex");
        // setpts multiplies each video timestamp by 1/speed, so speed 2 gives setpts=.50*PTS and
        // the video plays twice as fast; atempo changes the audio tempo by the same factor without
        // shifting pitch.
        if (speed <= 2 && speed >= 0.5) {
            commandArgs.add("[0:v]setpts=" + speedFormat.format(1 / speed) + "*PTS[v];[0:a]atempo=" + speedFormat.format(speed) + "[a]");
        } else if (speed < 0.5 && speed >= 0.25) {
            commandArgs.add("[0:v]setpts=" + speedFormat.format(1 / speed) + "*PTS[v];[0:a]atempo=" + "0.5,atempo" + "=" + speedFormat.format(speed / 0.5) + "[a]");
        } else if (speed > 2 && speed <= 4) {
            commandArgs.add("[0:v]setpts=" + speedFormat.format(1 / speed) + "*PTS[v];[0:a]atempo=" + "2,atempo" + "=" + speedFormat.format(speed / 2) + "[a]");
        }
        // The -map pairs choose the filter graph's labelled outputs [v] and [a] as the output
        // streams, instead of the input's own streams.
        commandArgs.add("-map");
        commandArgs.add("[v]");
        commandArgs.add("-map");
        commandArgs.add("[a]");
        // The output name comes from String.valueOf(speed), so each speed gets its own cache file;
        // 0.5f gives ffmpegCache0.5.mp4.
        commandArgs.add(FfmpegRunner.getCachePath(String.valueOf(speed)));
    }

    /**
     * 建立剪辑的cmd命令
     *
     * @param videoPath  视频的路径
     * @param startMs    保留部分的开始，毫秒
     * @param endMs      保留部分的结束，毫秒
     * @param outputPath 剪辑后的文件地址
     */
    public static void buildTrimCommand(String videoPath, int startMs, int endMs, String outputPath) {
        commandArgs.clear();
        // Seeking before -i and encoding again cuts at the given times, not at key frames.
        commandArgs.add("-ss");
        // Milliseconds become seconds as float text: startMs 1500 and endMs 4000 give -ss 1.5 and
        // -t 2.5, so -t carries the length kept rather than the end time.
        commandArgs.add(String.valueOf(startMs / 1000f));
        commandArgs.add("-i");
        commandArgs.add(videoPath);
        commandArgs.add("-t");
        commandArgs.add(String.valueOf((endMs - startMs) / 1000f));
        commandArgs.add(outputPath);
    }

    /**
     * 构建截取缩略图的cmd命令
     *
     * @param videoPath 视频地址
     * @param fileName  待保存的缩略图文件地址
     */
    public static void buildThumbnailCommand(String videoPath, String fileName) {
        commandArgs.clear();
        commandArgs.add("-i");
        commandArgs.add(videoPath);

        commandArgs.add("-y");

        commandArgs.add("-f");//format
        commandArgs.add("image2");

        // A duration of 0.001 seconds keeps only the first moment of the video, so a single frame
        // is written, scaled to 200x250 and overwriting any old image because of -y.
        commandArgs.add("-t");

        commandArgs.add("0.001");

        commandArgs.add("-s");
        commandArgs.add("200x250");
        commandArgs.add(getImagePath(fileName));
    }

    /**
     * 执行CMD命令
     */
    public void execute() {
        final FfmpegCallback listener = FfmpegRunner.listener;
        String[] commands = new String[commandArgs.size()];
        commands = commandArgs.toArray(commands);
        FFmpeg ffMpeg = FFmpeg.getInstance(MyApplication.getInstance());

        /**
         * 加载ffmpeg二进制文件
         */
        try {
            // Only an FFmpegNotSupportedException thrown by this call reaches the callback;
            // nothing is done with what these handlers receive, and execution continues below
            // without waiting on them.
            ffMpeg.loadBinary(new FFmpegLoadBinaryResponseHandler() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFailure() {

                }

                @Override
                public void onSuccess() {

                }

                @Override
                public void onFinish() {

                }
            });
        } catch (FFmpegNotSupportedException e) {
            // Reports failure, then finish, and returns, so no command is attempted where the
            // binary is not supported.
            listener.onFailure(e.getMessage());
            listener.onFinish();
            return;
        }

        /**
         * 执行ffmpeg命令
         */
        try {
            // Each handler event is forwarded unchanged to the callback method with the matching
            // meaning, with onStart mapped to onFfmpegStart.
            ffMpeg.execute(commands, new FFmpegExecuteResponseHandler() {

                /**
                 * 执行成功
                 * @param message 执行成功的提示信息
                 */
                @Override
                public void onSuccess(String message) {
                    listener.onSuccess(message);
                }

                /**
                 * 执行失败
                 * @param message 执行失败的提示信息
                 */
                @Override
                public void onFailure(String message) {
                    listener.onFailure(message);
                }

                /**
                 * 执行开始
                 */
                @Override
                public void onStart() {
                    listener.onFfmpegStart();
                }

                /**
                 * 执行结束
                 */
                @Override
                public void onFinish() {
                    listener.onFinish();
                }

                /**
                 * 执行过程中
                 * @param message 执行过程中的提示信息
                 */
                @Override
                public void onProgress(String message) {
                    listener.onProgress(message);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Thrown while another ffmpeg command is still running; the caller gets failure and
            // then finish, so this path also ends in onFinish.
            e.printStackTrace();
            listener.onFailure(e.getMessage());
            listener.onFinish();
        }
    }

    /**
     * 获取缓存文件地址
     *
     * @param fileName 文件名字
     * @return 文件地址
     */
    public static String getCachePath(String fileName) {
        // getExternalCacheDir can return null when external storage is unavailable; cacheDir then
        // keeps the value from an earlier call.
        File cacheFile = MyApplication.getInstance().getExternalCacheDir();
        if (cacheFile != null) {
            cacheDir = cacheFile.getAbsolutePath();
        }
        // Reached only when the cache directory does not exist yet; createFile then makes the
        // directory and an empty file at the same path this method returns.
        if (cacheFile != null && !cacheFile.exists()) {
            FileUtils.createFile(cacheDir, String.format(cacheVideoFormat, fileName));
        }

        return cacheDir + String.format(cacheVideoFormat, fileName);
    }

    public static String getImagePath(String videoPath) {
        // "/videos/clip.mp4" gives "/videos/clip.jpg"; a path with no dot throws
        // StringIndexOutOfBoundsException, because lastIndexOf returns -1.
        return videoPath.substring(0, videoPath.lastIndexOf(".")) + ".jpg";
    }

}
