/*
 * Stand-in for the ffmpeg wrapper's FFmpeg. The real one runs an ffmpeg built for phones;
 * this one runs the machine's ffmpeg (on PATH) with the given arguments as a process of its own, on a
 * worker thread, with its standard input closed, and reports on the main thread.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static FFmpeg instance;
    private volatile boolean running = false;

    private FFmpeg() {
    }

    public static FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /** Checks that ffmpeg can be run. */
    public void loadBinary(FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        // This stub runs synchronously on the caller's thread and calls the handler before
        // returning, and a failed run throws after onFailure and onFinish. The library instead
        // loads its binary in a background task, and throws FFmpegNotSupportedException only for
        // an unsupported CPU, before any callback.
        handler.onStart();
        boolean runs;
        try {
            Process process = new ProcessBuilder("ffmpeg", "-version").redirectErrorStream(true).start();
            process.getOutputStream().close();
            drain(process.getInputStream(), null);
            runs = process.waitFor() == 0;
        } catch (IOException | InterruptedException ex) {
            runs = false;
        }
        if (runs) {
            handler.onSuccess();
        } else {
            handler.onFailure();
        }
        handler.onFinish();
        if (!runs) {
            throw new FFmpegNotSupportedException("ffmpeg can't be run on this machine");
        }
    }

    /** Runs ffmpeg with cmd as its arguments. */
    public synchronized void execute(String[] cmd, final FFmpegExecuteResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        // This stub has no check for an empty cmd and simply runs ffmpeg with no arguments. The
        // library throws IllegalArgumentException for one.
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("ffmpeg is already running");
        }
        running = true;
        final List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(cmd));
        post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder output = new StringBuilder();
                int exitCode;
                try {
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    process.getOutputStream().close();
                    drain(process.getInputStream(), new LineSink() {
                        @Override
                        public void line(final String line) {
                            output.append(line).append('\n');
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    handler.onProgress(line);
                                }
                            });
                        }
                    });
                    exitCode = process.waitFor();
                } catch (IOException | InterruptedException ex) {
                    output.append(ex).append('\n');
                    exitCode = -1;
                }
                running = false;
                final boolean success = exitCode == 0;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            handler.onSuccess(output.toString());
                        } else {
                            handler.onFailure(output.toString());
                        }
                        handler.onFinish();
                    }
                });
            }
        }, "ffmpeg").start();
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private interface LineSink {
        void line(String line);
    }

    /** Reads the stream to its end, handing on each non-blank line ended by \n or \r. */
    private static void drain(java.io.InputStream stream, LineSink sink) throws IOException {
        Reader reader = new InputStreamReader(stream, "UTF-8");
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = reader.read()) != -1) {
            if (c == '\n' || c == '\r') {
                if (sink != null && line.toString().trim().length() > 0) {
                    sink.line(line.toString());
                }
                line.setLength(0);
            } else {
                line.append((char) c);
            }
        }
        if (sink != null && line.toString().trim().length() > 0) {
            sink.line(line.toString());
        }
        reader.close();
    }
}
