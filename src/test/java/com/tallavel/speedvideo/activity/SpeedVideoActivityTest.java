/*
 * Tests the speed editor against real ffmpeg clips: making speeds, replaying them, saving,
 * failures, the back prompts, and FfmpegRunner's command building and time formatting. Clips come
 * from Host.makeClip, and openEditor prepares the VideoView by hand. pick and press drive the
 * SweetAlertDialog that the editor reuses for progress, success and failure, running the main
 * looper until the ffmpeg work reports back. The command tests read the private static commandArgs
 * list by reflection instead of running ffmpeg.
 */
package com.tallavel.speedvideo.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.VideoView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.tallavel.speedvideo.Host;
import com.tallavel.speedvideo.R;
import com.tallavel.speedvideo.base.MyApplication;
import com.tallavel.speedvideo.bean.NativeVideoBean;
import com.tallavel.speedvideo.media.FfmpegRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SpeedVideoActivityTest {

    private static File makeClip(String name, boolean withSound) throws Exception {
        // Six-second clips keep each speed's expected length easy to work out, such as 6 / 2 = 3 s
        // at 2x.
        return Host.makeClip(new File(Environment.getExternalStorageDirectory(), "DCIM"), name, 6, withSound);
    }

    /** The editor on the path, its VideoView prepared as the phone would. */
    private static SpeedVideoActivity openEditor(String path) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeedVideoActivity.class).putExtra("editVideoPath", path);
        SpeedVideoActivity editor = Robolectric.buildActivity(SpeedVideoActivity.class, intent).setup().get();
        VideoView video = editor.findViewById(R.id.edit_videoview);
        // The prepared listener is called by hand with a player that has the clip's real length,
        // since Robolectric's VideoView does not prepare itself; this is what lets the editor show
        // 00:06.
        shadowOf(video).getOnPreparedListener().onPrepared(Host.prepared(path));
        return editor;
    }

    private static SweetAlertDialog dialog() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(SweetAlertDialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
        // Two seconds of looper time run after the click, so work posted with a delay up to then
        // also runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Picks a speed and runs the main looper while the progress dialog shows; gives its contents. */
    private static List<String> pick(SpeedVideoActivity editor, int buttonId) throws Exception {
        editor.findViewById(buttonId).performClick();
        SweetAlertDialog progress = dialog();
        List<String> contents = new ArrayList<>();
        Host.idleUntil(() -> {
            // Each loop records the content text, so progress lines that show only briefly are
            // still caught.
            contents.add(progress.getContentText());
            // The loop stops once the dialog closes or turns from progress into another type, such
            // as success or failure.
            return !progress.isShowing() || progress.getAlerType() != SweetAlertDialog.PROGRESS_TYPE;
        });
        return contents;
    }

    private static String text(SpeedVideoActivity editor, int id) {
        return ((TextView) editor.findViewById(id)).getText().toString();
    }

    private static String playing(SpeedVideoActivity editor) {
        return shadowOf((VideoView) editor.findViewById(R.id.edit_videoview)).getVideoPath();
    }

    @Test
    public void speedsAreMadeWithFfmpegOnceAndThenReplayed() throws Exception {
        File clip = makeClip("six.mp4", true);
        SpeedVideoActivity editor = openEditor(clip.getPath());
        assertEquals("00:06-->00:06", text(editor, R.id.edit_duration_text));

        List<String> shown = pick(editor, R.id.edit_radio_button_4);
        File fast = new File(FfmpegRunner.getCachePath("2.0"));
        assertEquals(3.0, Host.seconds(fast), 0.3);
        // Formatting with a marker in place of the first argument and splitting on it gives the
        // text around the number; \Q and \E below keep that text literal, so a shown line matches
        // when it has digits where the marker stood.
        String[] hint = editor.getString(R.string.edit_progress_loading_hint, "#", 75).split("#");
        assertTrue(shown.toString(), shown.stream().anyMatch(s -> s != null && s.matches("\\Q" + hint[0] + "\\E\\d+\\Q" + hint[1] + "\\E")));
        assertEquals(editor.getString(R.string.edit_progress_success_title), dialog().getTitleText());
        assertEquals(fast.getPath(), playing(editor));
        // At 2x the six-second clip is shown as lasting three.
        assertEquals("00:06-->00:03", text(editor, R.id.edit_duration_text));

        // A speed that was already made must not bring the dialog back: it plays the cached file,
        // and this button plays the source clip itself.
        editor.findViewById(R.id.edit_radio_button_3).performClick();
        assertFalse(dialog().isShowing());
        assertEquals(clip.getPath(), playing(editor));
        editor.findViewById(R.id.edit_radio_button_4).performClick();
        assertFalse(dialog().isShowing());
        assertEquals(fast.getPath(), playing(editor));

        pick(editor, R.id.edit_radio_button_1);
        // 0.25x stretches six seconds to 24, within half a second.
        assertEquals(24.0, Host.seconds(new File(FfmpegRunner.getCachePath("0.25"))), 0.5);
        assertEquals(147, editor.outputDuration);
        assertEquals("00:06-->00:24", text(editor, R.id.edit_duration_text));
        editor.onProgress(" ");
        press(dialog(), cn.pedant.SweetAlert.R.id.confirm_button);
        // A back key press, down then up, is expected to finish the editor once the dialog is
        // closed.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void completeSavesTheVideoItsRowAndThumbnailThenOpensMyVideos() throws Exception {
        SpeedVideoActivity editor = openEditor(makeClip("six.mp4", true).getPath());
        pick(editor, R.id.edit_radio_button_4);
        press(dialog(), cn.pedant.SweetAlert.R.id.confirm_button);

        editor.findViewById(R.id.edit_complete).performClick();
        SweetAlertDialog saving = dialog();
        Host.idleUntil(() -> saving.getAlerType() == SweetAlertDialog.SUCCESS_TYPE);
        assertEquals(editor.getString(R.string.edit_save_success_title), saving.getTitleText());
        List<NativeVideoBean> rows = Host.videoDao().queryBuilder().build().list();
        assertEquals(1, rows.size());
        assertEquals("2x", rows.get(0).getVideoSpeed());
        File saved = new File(rows.get(0).getVideoPath());
        // The saved path is appDirectory with the name appended directly as a string, and its size
        // must equal the cached 2x file's.
        assertEquals(MyApplication.appDirectory + rows.get(0).getVideoName(), saved.getPath());
        assertEquals(new File(FfmpegRunner.getCachePath("2.0")).length(), saved.length());
        File thumbnail = new File(FfmpegRunner.getImagePath(saved.getPath()));
        // The thumbnail is waited for rather than checked at once, since it may be written after
        // the success dialog appears.
        Host.idleUntil(() -> thumbnail.length() > 0);

        press(saving, cn.pedant.SweetAlert.R.id.confirm_button);
        assertEquals(MyVideoActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void saveFailureIsShownAndAddsNoRow() throws Exception {
        String missing = new File(Environment.getExternalStorageDirectory(), "gone.mp4").getPath();
        // The file does not exist, so register gives its player a one-second length; the editor
        // still opens, but saving then fails.
        Host.register(missing);
        SpeedVideoActivity editor = openEditor(missing);
        editor.findViewById(R.id.edit_complete).performClick();
        SweetAlertDialog saving = dialog();
        Host.idleUntil(() -> saving.getAlerType() == SweetAlertDialog.ERROR_TYPE);
        assertEquals(editor.getString(R.string.edit_save_failed_title), saving.getTitleText());
        assertEquals(0, Host.videoDao().count());
    }

    @Test
    public void ffmpegFailureShowsTheFailureDialogWhoseClosingEndsTheScreen() throws Exception {
        // The speed filter reads the audio stream [0:a], so a clip made without sound makes the
        // ffmpeg run fail.
        SpeedVideoActivity editor = openEditor(makeClip("silent.mp4", false).getPath());
        pick(editor, R.id.edit_radio_button_4);
        assertEquals(editor.getString(R.string.edit_progress_failed_title), dialog().getTitleText());
        assertEquals(editor.getString(R.string.edit_failed_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        press(dialog(), cn.pedant.SweetAlert.R.id.confirm_button);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backAsksFirstNoStaysYesCloses() throws Exception {
        SpeedVideoActivity editor = openEditor(makeClip("six.mp4", true).getPath());
        editor.findViewById(R.id.edit_back).performClick();
        assertEquals(editor.getString(R.string.edit_back_title), dialog().getTitleText());
        // In this prompt the confirm button keeps the editor open and the cancel button closes it.
        press(dialog(), cn.pedant.SweetAlert.R.id.confirm_button);
        assertFalse(dialog().isShowing());
        assertFalse(editor.isFinishing());

        editor.findViewById(R.id.edit_back).performClick();
        press(dialog(), cn.pedant.SweetAlert.R.id.cancel_button);
        assertTrue(editor.isFinishing());
    }

    @SuppressWarnings("unchecked")
    private static List<String> built() throws Exception {
        // Reads the argument list that the last buildSpeedCommand call left in FfmpegRunner's
        // private static field.
        Field commandArgs = FfmpegRunner.class.getDeclaredField("commandArgs");
        commandArgs.setAccessible(true);
        return (List<String>) commandArgs.get(null);
    }

    private static List<String> speedCommand(String rate, String filter, String speed) {
        return Arrays.asList("-i", "/v.mp4", "-r", rate, "-filter_complex", filter,
                "-map", "[v]", "-map", "[a]", FfmpegRunner.getCachePath(speed));
    }

    @Test
    public void speedCommandsChainTwoTempoStagesOutsideHalfToDouble() throws Exception {
        FfmpegRunner.buildSpeedCommand(0.25f, "/v.mp4");
        // At 0.25x, setpts 4.00 slows the video fourfold, the rate goes from 24 to 6, and the
        // audio uses two atempo stages, 0.5 × .50 = 0.25.
        assertEquals(speedCommand("6", "[0:v]setpts=4.00*PTS[v];[0:a]atempo=0.5,atempo=.50[a]", "0.25"), built());
        FfmpegRunner.buildSpeedCommand(1f, "/v.mp4");
        // At 1x the rate stays 24, with a single atempo stage of 1.00.
        assertEquals(speedCommand("24", "[0:v]setpts=1.00*PTS[v];[0:a]atempo=1.00[a]", "1.0"), built());
        FfmpegRunner.buildSpeedCommand(3.0f, "/v.mp4");
        // At 3x, setpts .33 is about 1/3, and the audio change is split into two stages, atempo 2
        // × 1.50 = 3.
        assertEquals(speedCommand("24", "[0:v]setpts=.33*PTS[v];[0:a]atempo=2,atempo=1.50[a]", "3.0"), built());
    }

    @Test
    public void formatTimeGivesMinutesAndSecondsOrNullForABadPattern() {
        TimeZone zone = TimeZone.getDefault();
        // Asia/Kolkata's offset is half an hour off the hour, so a result shifted by the local
        // zone would show minutes other than 01:35.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        assertEquals("01:35", SpeedVideoActivity.formatTime(95000, "mm:ss"));
        TimeZone.setDefault(zone);
        // With qq in the pattern, formatTime is expected to return null rather than throw.
        assertNull(SpeedVideoActivity.formatTime(95000, "mm:qq"));
    }
}
