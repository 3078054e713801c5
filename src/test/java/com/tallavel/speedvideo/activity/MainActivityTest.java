/*
 * Tests the home screen's buttons and UriPathResolver under Robolectric, with each test starting
 * its own MainActivity and answering its requests as the phone would. Clicks go through click,
 * which runs the main looper so posted work finishes before anything is checked. Results from the
 * camera and the gallery are fed back with receiveResult, and media store rows come from
 * Host.MediaStoreRows, whose static map serves each installed cursor to one query.
 */
package com.tallavel.speedvideo.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.tallavel.speedvideo.R;
import com.tallavel.speedvideo.Host;
import com.tallavel.speedvideo.base.MyApplication;
import com.tallavel.speedvideo.base.SettingActivity;
import com.tallavel.speedvideo.media.UriPathResolver;
import com.tallavel.speedvideo.media.VideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Idling the main looper after the click lets work the handler posts finish before the caller
     * checks toasts or started activities.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void homePlaysTheLaunchClipInALoopAndMutesOnPause() {
        Host.registerLaunchClip();
        // With sound on, the launch player is expected at full left volume 1 until the pause.
        VideoPlayer.setSoundEnabled(true);
        final List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        SurfaceView surface = controller.get().findViewById(R.id.main_surface);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // The newest recorded player is taken as the launch clip's, since the create listener sees
        // every MediaPlayer made.
        MediaPlayer player = players.get(players.size() - 1);
        ShadowMediaPlayer shadow = shadowOf(player);
        assertEquals(R.raw.launch, shadow.getSourceResId());
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertEquals(1f, shadow.getLeftVolume(), 0f);
        controller.pause();
        assertEquals(0f, shadow.getLeftVolume(), 0f);
        // Creating the surface again before destroying it checks that both the first player and
        // any player the second creation makes end up released.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
            callback.surfaceDestroyed(surface.getHolder());
        }
        // The first player is checked through its earlier shadow, the newest through the list,
        // which may now hold another player.
        assertEquals(ShadowMediaPlayer.State.END, shadow.getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());
    }

    @Test
    public void cameraRecordsThirtySecondsAndOpensTheEditor() throws Exception {
        Host.grantPermissions();
        // Serving the media authority makes the media scanner call return the file's uri.
        Host.MediaStoreRows.serve();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(activity, R.id.main_camera_button);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        File captureFile = new File(activity.getExternalCacheDir(), "trimCache.mp4");
        assertEquals(Uri.fromFile(captureFile), capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The capture is expected to go to trimCache.mp4 in the external cache, with a 30-second
        // limit.
        assertEquals(30, capture.intent.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));

        Field capturedFile = MainActivity.class.getDeclaredField("capturedFile");
        capturedFile.setAccessible(true);
        // Clearing the static field mimics the process dying while the camera app ran; the editor
        // must still receive the capture file's path, so that path is expected to come from its
        // fixed name rather than from the field.
        capturedFile.set(null, null); // the process was killed meanwhile
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        shadowOf(getMainLooper()).idle();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpeedVideoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(captureFile.getAbsolutePath(), editor.getStringExtra("editVideoPath"));
    }

    @Test
    public void refusedPermissionsAreAskedForAndGiveAToast() {
        // No permissions are granted in this test, so the camera button is expected to ask for
        // them, starting with CAMERA, and to show the need-permission toast.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(activity, R.id.main_camera_button);
        assertEquals(activity.getString(R.string.main_need_permission), ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void galleryPickOpensTheTrimmerButRefusesTheAppsOwnVideos() {
        Host.grantPermissions();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(activity, R.id.main_ablum_button);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("video/*", pick.intent.getType());

        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/clip.mp4");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent trimmer = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrimmerActivity.class.getName(), trimmer.getComponent().getClassName());
        assertEquals(picked.getPath(), trimmer.getStringExtra("path"));
        // Clearing the started activities lets the null check below see only what the later
        // results start.
        shadowOf(activity).clearNextStartedActivities();

        // A file under the app's own directory is expected to be refused with the select-error
        // toast.
        File own = new File(MyApplication.appDirectory, "SpeedVideo_saved.mp4");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(own)));
        assertEquals(activity.getString(R.string.main_select_error), ShadowToast.getTextOfLatestToast());
        // No rows are installed for this uri, so no path is found and nothing is started.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/x")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void settingsButtonOpensSettingsWhoseBackButtonClosesIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(activity, R.id.main_setting);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        assertEquals(settings.getString(R.string.setting_title),
                ((TextView) settings.findViewById(R.id.toolbar_title)).getText().toString());
        click(settings, R.id.toolbar_left);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void uriPathResolverReadsContentRowsAndDocumentIds() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        String[] data = {MediaStore.MediaColumns.DATA};
        Uri content = Uri.parse("content://media/external/video/media/7");
        // install keeps one cursor per uri and query removes it, so every lookup needs its own
        // install.
        Host.MediaStoreRows.install(content, data, new Object[]{"/sdcard/b.mp4"});
        assertEquals("/sdcard/b.mp4", UriPathResolver.getPath(context, content));

        // A media-documents id of the form type:number is looked up in the Files table, with the
        // number, 7 here, as the selection argument checked below.
        Host.MediaStoreRows.install(MediaStore.Files.getContentUri("external"), data, new Object[]{"/sdcard/c.mp4"});
        assertEquals("/sdcard/c.mp4", UriPathResolver.getPath(context,
                DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "video:7")));
        assertEquals("7", Host.MediaStoreRows.lastSelectionArgs[0]);

        // The external-storage document id primary:Movies/d.mp4 resolves to the external storage
        // directory plus Movies/d.mp4.
        assertEquals(Environment.getExternalStorageDirectory() + "/Movies/d.mp4", UriPathResolver.getPath(context,
                DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:Movies/d.mp4")));

        Uri noRow = Uri.parse("content://media/external/video/media/8");
        // A cursor with columns but no rows makes getPath return null.
        Host.MediaStoreRows.install(noRow, data);
        assertNull(UriPathResolver.getPath(context, noRow));
    }
}
