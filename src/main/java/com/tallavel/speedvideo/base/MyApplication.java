package com.tallavel.speedvideo.base;

import android.app.Application;
import android.content.res.Resources;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

/**
 * The app's Application. It keeps the one instance for code without a Context, and the folder on
 * external storage where saved videos go.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    /**
     * The app's own folder for saved videos, ending with a separator.
     */
    public static String appDirectory;

    /**
     * A screen whose layout holds the toolbar; MyActivity sets the toolbar up for it.
     */
    public interface ToolbarHost {
        String getToolbarTitle();

        void setupToolbar(Toolbar toolbar, Button leftButton, TextView titleTextView, Button rightButton);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        File moviesDir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        appDirectory = moviesDir.getAbsolutePath() + File.separator;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Resources getAppResources() {
        return instance.getResources();
    }
}
