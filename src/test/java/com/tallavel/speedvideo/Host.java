package com.tallavel.speedvideo;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;

import com.tallavel.speedvideo.bean.NativeVideoBeanDao;
import com.tallavel.speedvideo.bean.NativeVideoDaoMaster;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The phone's part in the tests: clips made with ffmpeg, their media info for Robolectric's
 * MediaPlayer, and the main looper run until a condition holds.
 */
public final class Host {

    private Host() {
    }

    /** The user's yes to the permissions that the camera and the gallery ask for. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The saved videos' table, opened as the app opens it. */
    public static NativeVideoBeanDao videoDao() {
        return new NativeVideoDaoMaster(new NativeVideoDaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(),
                "videobean.db", null).getWritableDatabase()).newSession().getNativeVideoBeanDao();
    }

    /** A testsrc clip of the given length, with a sine sound track or none. */
    public static File makeClip(File dir, String name, int seconds, boolean withSound) throws Exception {
        dir.mkdirs();
        File clip = new File(dir, name);
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error",
                "-f", "lavfi", "-i", "testsrc=size=160x120:rate=24:duration=" + seconds));
        if (withSound) {
            cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=duration=" + seconds, "-c:a", "aac"));
        }
        cmd.addAll(Arrays.asList("-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", clip.getPath()));
        run(cmd.toArray(new String[0]));
        register(clip.getPath());
        return clip;
    }

    /** The length in seconds that ffprobe reads. */
    public static double seconds(File clip) throws Exception {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", clip.getPath()).trim());
    }

    /** Lets Robolectric's MediaPlayer open the file, with its real length. */
    public static void register(String path) throws Exception {
        int ms = new File(path).exists() ? (int) (seconds(new File(path)) * 1000) : 1000;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    /** Lets MediaPlayer.create open the launch clip. */
    public static void registerLaunchClip() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.tallavel.speedvideo/" + R.raw.launch),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    /** A prepared player of the file, as a VideoView hands it to its listener. */
    public static MediaPlayer prepared(String path) throws Exception {
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        return player;
    }

    /** Runs the main looper until the condition holds; fails after 60 s. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    private static String run(String... cmd) throws Exception {
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        process.getOutputStream().close();
        StringBuilder out = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            for (String line; (line = reader.readLine()) != null; ) {
                out.append(line).append('\n');
            }
        }
        if (process.waitFor() != 0) {
            throw new IllegalStateException(Arrays.toString(cmd) + ": " + out);
        }
        return out.toString();
    }

    /** The media store's part: answers each query on a uri with the rows set for it. */
    public static class MediaStoreRows extends ContentProvider {
        public static final Map<Uri, MatrixCursor> ROWS = new HashMap<>();
        public static String[] lastSelectionArgs;
        public static String lastSortOrder;

        /** Serves the rows under the media store's authority. */
        public static void install(Uri uri, String[] columns, Object[]... rows) {
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            ROWS.put(uri, cursor);
            serve();
        }

        /** Serves the media store's authority; its media scanner gives back the file's uri. */
        public static void serve() {
            Robolectric.setupContentProvider(MediaStoreRows.class, "media");
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            lastSelectionArgs = selectionArgs;
            lastSortOrder = sortOrder;
            return ROWS.remove(uri);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
