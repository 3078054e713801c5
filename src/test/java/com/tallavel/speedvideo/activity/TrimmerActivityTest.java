/*
 * Robolectric tests of the trimming screen. The first test follows a clip from the gallery pick in
 * MainActivity through a trimmed save to the editor. The second checks how the start and end seek
 * bars hold each other to the clip's length and a 30-second span. The third checks the failure
 * text and Cancel. The openTrimmer helpers build the activity, check that its VideoView got the
 * path, and fire the prepared callback. Saving runs ffmpeg as a separate process on another thread
 * (see the FFmpeg stub), so the tests wait on a condition with Host.idleUntil rather than a single
 * looper idle.
 */
package com.tallavel.speedvideo.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.tallavel.speedvideo.Host;
import com.tallavel.speedvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TrimmerActivityTest {

    /** The trimmer on the path, its VideoView prepared as the phone would. */
    private static TrimmerActivity openTrimmer(Intent intent, String path) throws Exception {
        // setup() takes the activity through create, start and resume before the views are read.
        TrimmerActivity trimmer = Robolectric.buildActivity(TrimmerActivity.class, intent).setup().get();
        VideoView video = trimmer.findViewById(R.id.trimmer_video);
        // The path from the intent must reach the VideoView unchanged.
        assertEquals(path, shadowOf(video).getVideoURIString());
        // No real player prepares the video here, so the prepared callback is fired by hand with
        // Host's player for the same path.
        shadowOf(video).getOnPreparedListener().onPrepared(Host.prepared(path));
        return trimmer;
    }

    private static TrimmerActivity openTrimmer(String path, int durationMs) throws Exception {
        // The duration is registered under the same path string the activity will give the
        // VideoView; the 0 is the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return openTrimmer(new Intent(RuntimeEnvironment.getApplication(), TrimmerActivity.class).putExtra("path", path), path);
    }

    /**
     * The span label holds either the formatted range or, after a failed save, the trimmer_failed
     * text, as the third test shows.
     */
    private static String span(Activity trimmer) {
        return ((TextView) trimmer.findViewById(R.id.trimmer_span)).getText().toString();
    }

    @Test
    public void galleryClipTrimmedToSecondsTwoToSixOpensTheEditorOnIt() throws Exception {
        // The RxPermissions stub reports true only when every permission asked for is already
        // granted, so the album button can go on to the picker.
        Host.grantPermissions();
        File clip = Host.makeClip(new File(Environment.getExternalStorageDirectory(), "DCIM"), "ten.mp4", 10, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_ablum_button).performClick();
        // Runs the work posted by the click, so the picker launch is recorded before it is read.
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // Answers the pick as a gallery would, with a file URI for the clip.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));

        TrimmerActivity trimmer = openTrimmer(shadowOf(main).getNextStartedActivity(), clip.getPath());
        ((SeekBar) trimmer.findViewById(R.id.trimmer_start)).setProgress(2000);
        ((SeekBar) trimmer.findViewById(R.id.trimmer_end)).setProgress(6000);
        // Progress is in milliseconds: 2000 and 6000 format as 00:02 and 00:06.
        assertEquals(trimmer.getString(R.string.trimmer_span, "00:02", "00:06"), span(trimmer));
        trimmer.findViewById(R.id.trimmer_save).performClick();
        Host.idleUntil(trimmer::isFinishing);

        File trimmed = new File(trimmer.getExternalCacheDir(), "trimCache.mp4");
        // 6000 − 2000 = 4000 ms, so the saved file should last about 4 s, within 0.3 s.
        assertEquals(4.0, Host.seconds(trimmed), 0.3);
        assertEquals(trimmer.getString(R.string.onSaveClicked_success) + trimmed.getPath(), ShadowToast.getTextOfLatestToast());
        // The editor is started from MainActivity, not from the trimmer, so main's looper must run
        // before its next started activity is read.
        shadowOf(getMainLooper()).idle();
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(SpeedVideoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(trimmed.getPath(), editor.getStringExtra("editVideoPath"));
    }

    @Test
    public void spanIsHeldToThirtySecondsAndToTheClipsLength() throws Exception {
        // The clip lasts 40 s, 10 s longer than the 30-second span limit.
        TrimmerActivity trimmer = openTrimmer("/sdcard/forty.mp4", 40000);
        SeekBar start = trimmer.findViewById(R.id.trimmer_start);
        SeekBar end = trimmer.findViewById(R.id.trimmer_end);
        assertEquals(0, start.getProgress());
        // On opening, the end sits at 30000, the limit, not at the clip's end.
        assertEquals(30000, end.getProgress());

        end.setProgress(50000);
        // 50000 is clamped to the 40000 ms duration.
        assertEquals(40000, end.getProgress());
        // The start is dragged along to 40000 − 30000 = 10000 so the span stays at 30 s.
        assertEquals(10000, start.getProgress());
        start.setProgress(0);
        // Moving the start back to 0 pulls the end down to 0 + 30000.
        assertEquals(30000, end.getProgress());
        trimmer.onPause();
        trimmer.onResume();
        // The label must still show the current range after a pause and resume.
        assertEquals(trimmer.getString(R.string.trimmer_span, "00:00", "00:30"), span(trimmer));
    }

    @Test
    public void failedTrimIsShownAndCancelClosesTheTrimmer() throws Exception {
        File fifo = new File(Environment.getExternalStorageDirectory(), "fifo");
        // A named pipe that ffmpeg will try to read as its input.
        new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor();
        // busy's save keeps the FFmpeg singleton's running flag set until its process exits.
        TrimmerActivity busy = openTrimmer(fifo.getPath(), 10000);
        busy.findViewById(R.id.trimmer_save).performClick(); // ffmpeg waits for the fifo's writer
        TrimmerActivity trimmer = openTrimmer("/sdcard/missing.mp4", 10000);
        // The shared FFmpeg is still busy, so this save is refused at once and no idling is needed
        // before the check.
        trimmer.findViewById(R.id.trimmer_save).performClick();
        String failed = trimmer.getString(R.string.trimmer_failed);
        assertEquals(failed, span(trimmer));
        // Opening and closing a writer gives ffmpeg an empty input, so the busy run ends with a
        // failure.
        new FileOutputStream(fifo).close();
        Host.idleUntil(() -> failed.equals(span(busy)));
        // A failed save leaves the trimmer open; only Cancel finishes it.
        assertFalse(trimmer.isFinishing());

        trimmer.findViewById(R.id.trimmer_cancel).performClick();
        assertTrue(trimmer.isFinishing());
    }
}
