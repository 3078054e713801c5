/*
 * Starts the home screen under Robolectric, drives its launch clip and saves a picture of it,
 * printing what it finds rather than asserting anything. The launch clip is registered and a
 * create listener records every MediaPlayer before the activity starts. The surface callbacks are
 * then fired by hand and the main looper is run so playback can begin before the players' states
 * are printed.
 */
package com.tallavel.speedvideo;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.tallavel.speedvideo.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start, run by `mvn test -Dtest=Start`. On a phone the OS starts MainActivity; here Robolectric
 * is that host: it starts the home screen, creates its surface as the OS would, and writes a
 * picture of it to target/start/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Host.registerLaunchClip();
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // visible() attaches the window, giving the decor view the nonzero width and height that
        // createBitmap below needs.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
        System.out.println("Started " + activity.getClass().getName());

        SurfaceView surface = activity.findViewById(R.id.main_surface);
        // Each callback's surfaceCreated is called with the fake holder, since nothing creates a
        // real surface here.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        shadowOf(getMainLooper()).idle();
        for (MediaPlayer player : players) {
            System.out.println("Launch clip player: playing " + player.isPlaying() + ", looping " + player.isLooping());
        }

        View decor = activity.getWindow().getDecorView();
        // Native graphics mode makes this draw produce real pixels, which are then written at full
        // PNG quality.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        File png = new File("target/start/home.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen picture: " + png.getAbsolutePath());
    }
}
