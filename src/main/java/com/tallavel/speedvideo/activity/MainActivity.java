/*
 * Home screen that sends the user to record, pick or browse videos. Each button click first asks
 * for camera and storage permissions, then posts a numbered message to messageHandler. The handler
 * opens the camera (1), a video picker (2), the speed editor (3, 4) or the saved-video list (5).
 * onActivityResult turns a picked uri into a file path for TrimmerActivity, or a camera result
 * into message 4, and sets resumedFromResult so the next onResume skips rebinding the player
 * surface. The camera writes to a fixed file name inside an external cache directory that is wiped
 * before each capture.
 */
package com.tallavel.speedvideo.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tallavel.speedvideo.R;
import com.tallavel.speedvideo.base.MyActivity;
import com.tallavel.speedvideo.base.MyApplication;
import com.tallavel.speedvideo.base.SettingActivity;
import com.tallavel.speedvideo.media.UriPathResolver;
import com.tallavel.speedvideo.media.VideoPlayer;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.IOException;

import rx.functions.Action1;

public class MainActivity extends MyActivity implements MyApplication.ToolbarHost {
    @BindView(R.id.main_surface)
    SurfaceView surfaceView;

    /**
     * Set in onActivityResult, which Android calls before onResume when a launched activity
     * returns. onResume reads it once and then resets it to false.
     */
    private boolean resumedFromResult = false;
    /**
     * Static, so the capture target survives this activity instance being recreated while the
     * camera app is in front. It is null again if the process was killed meanwhile; the capture
     * file's name is fixed, so onActivityResult then names it anew.
     */
    private static File capturedFile = null;
    /**
     * Dispatches on msg.what: 1 camera, 2 picker, 3 and 4 speed editor with the path in msg.obj, 5
     * saved videos. Other codes are ignored. Returning false also lets the Handler's own
     * handleMessage run, and that does nothing for a plain Handler.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());
                    }
                    File captureFile = null;
                    try {
                        // Wipes the cache directory and returns the fixed capture target. The
                        // static copy lets onActivityResult find the file later.
                        captureFile = createCaptureFile();
                        capturedFile = captureFile;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Intent videoIntent = new Intent();
                    videoIntent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
                    videoIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    Uri captureUri = Uri.fromFile(captureFile);
                    videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                    // Limits the recording to 30 seconds.
                    videoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
                    // 1002 is the capture request code that onActivityResult checks.
                    startActivityForResult(videoIntent, 1002);
                    break;
                case 2:
                    Intent pickIntent;
                    // API 24 and up use GET_CONTENT and older versions use PICK. Both are limited
                    // to video by the type set below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        pickIntent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    } else {
                        pickIntent = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    }
                    pickIntent.setType("video/*");
                    // 1001 is the pick request code that onActivityResult checks.
                    startActivityForResult(pickIntent, 1001);
                    break;
                case 3:
                    // String.valueOf turns whatever obj holds into text: a String passes through,
                    // a File becomes its path, and null becomes the text "null".
                    String trimmedVideoPath = String.valueOf(msg.obj);
                    Intent mIntent = new Intent(
                            MainActivity.this, SpeedVideoActivity.class);
                    mIntent.putExtra("editVideoPath", trimmedVideoPath);
                    startActivity(mIntent);
                    break;
                case 4:
                    // Message 4 comes from onActivityResult, where obj is either a uri path String
                    // or a File. For a File such as <cache>/trimCache.mp4, String.valueOf yields
                    // that path.
                    String editVideo = String.valueOf(msg.obj);
                    Intent editIntent = new Intent(
                            MainActivity.this, SpeedVideoActivity.class);
                    editIntent.putExtra("editVideoPath", editVideo);
                    startActivity(editIntent);
                    logIfEnabled("MainActivity", editVideo);
                    break;
                case 5:
                    Intent mGotoIntent = new Intent(MainActivity.this, MyVideoActivity.class);
                    startActivity(mGotoIntent);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTransparentStatusBar();
        super.onCreate(savedInstanceState);
        setDebugMode(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews() {

    }

    @Override
    public String getToolbarTitle() {
        return null;
    }

    @Override
    public void setupToolbar(Toolbar toolbar, Button leftButton, TextView titleTextView, Button rightButton) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only mutes the shared player singleton; it is not released here.
        VideoPlayer.getInstance().mute();
        Log.e("MainActivity", "onPause: " + resumedFromResult);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A normal resume reattaches the singleton player to this screen's surface. A resume right
        // after onActivityResult keeps the current binding and only turns sound off.
        if (!resumedFromResult) {
            VideoPlayer.getInstance().bindSurface(surfaceView);
            Log.e("MainActivity", "onResume: play");
        } else {
            VideoPlayer.getInstance().setSoundEnabled(false);
        }
        Log.e("MainActivity", "onResume: " + resumedFromResult);
        // Cleared so that only the first resume after a result is handled this way.
        resumedFromResult = false;
    }

    @OnClick(R.id.main_camera_button)
    void gotoCamera() {
        // request emits a single Boolean that is true only when all three permissions are granted.
        // Every button on this screen requests the same three.
        RxPermissions.getInstance(this)
                .request(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            messageHandler.sendEmptyMessage(1);
                        } else {
                            showToast(R.string.main_need_permission, true);
                        }
                    }
                });
    }

    @OnClick(R.id.main_ablum_button)
    void gotoAlbum() {
        RxPermissions.getInstance(this)
                .request(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            messageHandler.sendEmptyMessage(2);
                        } else {
                            showToast(R.string.main_need_permission, true);
                        }
                    }
                });
    }

    @OnClick(R.id.main_myvideo_button)
    void gotoMyVideo() {
        RxPermissions.getInstance(this)
                .request(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            messageHandler.sendEmptyMessage(5);
                        } else {
                            showToast(R.string.main_need_permission, true);
                        }
                    }
                });
    }

    @OnClick(R.id.main_setting)
    void gotoSetting() {
        Intent intentSetting = new Intent(this, SettingActivity.class);
        startActivity(intentSetting);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set before any of the checks below, so the next onResume sees a just-delivered result
        // even when the request was cancelled or not recognised.
        resumedFromResult = true;
        Log.e("MainActivity", "onActivityResult: " + resumedFromResult);
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String filePath = null;
                    // API 24 and up resolve the returned uri with UriPathResolver. Older versions
                    // read the MediaStore DATA column, which is the same file-path column in the
                    // image and video tables.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        filePath = UriPathResolver.getPath(this, data.getData());
                    } else {
                        Uri selectedVideo = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(selectedVideo, filePathColumn, null, null, null);
                        // Reads the path from the first row of the query, then closes the cursor.
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        String picturePath = cursor.getString(columnIndex);
                        cursor.close();
                        filePath = picturePath;
                    }
                    // Files under the app's own directory are refused as input. A uri that names no
                    // file gives a null path, which the trimmer does not open.
                    if (filePath != null && filePath.contains(MyApplication.appDirectory)) {
                        showToast(R.string.main_select_error, true);
                    } else {
                        TrimmerActivity.startWithHandler(this, filePath, messageHandler);
                    }
                }
            }
        } else if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                Message mMessage = new Message();
                mMessage.what = 4;
                // Uses the uri the camera app returns if there is one. Otherwise it falls back to
                // the static capture target, and if that was lost with the process, to the fixed
                // name in the cache directory, which is the same file createCaptureFile names.
                if (data != null && data.getData() != null) {
                    mMessage.obj = data.getData().getPath();
                } else {
                    mMessage.obj = capturedFile != null ? capturedFile.getAbsoluteFile()
                            : new File(getCacheDirPath(), "trimCache.mp4");
                }
                messageHandler.sendMessage(mMessage);
            }
        }
    }

    /**
     * Filled in by getCacheDirPath. It stays null while the external cache directory is
     * unavailable.
     */
    String cachePath = null;

    /**
     * Deletes the whole cache directory first, so any earlier capture or other cached file is
     * gone. It then recreates the directory and returns <cache>/trimCache.mp4 without creating the
     * file itself.
     */
    private File createCaptureFile() throws IOException {
        File cacheDir = new File(getCacheDirPath()); //设置视频获取路径
        deleteRecursively(cacheDir);
        cacheDir.mkdirs();
        return new File(getCacheDirPath() + File.separator + "trimCache.mp4");
    }

    /**
     * Returns quietly for null or a path that does not exist. For a directory it deletes the
     * files, recurses into subdirectories, then removes the emptied directory. A plain file passed
     * in directly is left untouched.
     */
    public static void deleteRecursively(File file) {
        if (file != null) {
            if (!file.exists())
                return;
            if (file.isDirectory()) {
                for (File subFile : file.listFiles()) {
                    if (subFile.isFile()) {
                        subFile.delete();           // delete a file
                    } else if (subFile.isDirectory()) {
                        deleteRecursively(subFile); // deep delete
                    }
                }
                file.delete();                    // this is an empty directory, delete self
            }
        }
    }

    /**
     * Returns the absolute path of the app's external cache directory, looked up once and kept in
     * cachePath. While that directory is unavailable it returns null and tries again on the next
     * call.
     */
    private String getCacheDirPath() {
        if (cachePath == null) {
            File cacheDir = MyApplication.getInstance().getExternalCacheDir();
            if (cacheDir != null) {
                cachePath = cacheDir.getAbsolutePath();
            }
        }
        return cachePath;
    }
}
