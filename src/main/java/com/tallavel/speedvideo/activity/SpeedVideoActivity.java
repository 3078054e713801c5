/*
 * Lets the user play a video, pick one of six playback speeds and save the result into the app
 * directory. Picking a speed builds an ffmpeg speed command from the original path in the
 * "editVideoPath" extra and points videoPath at that speed's cache file. An existing non-empty
 * cache file is replayed at once; otherwise FfmpegRunner runs with this activity as its callback.
 * Saving copies the current videoPath on a worker thread, then posts to messageHandler, which
 * records the file with its speed label and starts a thumbnail command. speedIndex ties the radio
 * choice, the frame estimate and the saved label together, and every callback updates whichever
 * dialog was created last.
 */
package com.tallavel.speedvideo.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.tallavel.speedvideo.R;
import com.tallavel.speedvideo.base.MyActivity;
import com.tallavel.speedvideo.base.MyApplication;
import com.tallavel.speedvideo.bean.NativeVideoBean;
import com.tallavel.speedvideo.bean.NativeVideoBeanDao;
import com.tallavel.speedvideo.bean.NativeVideoDaoMaster;
import com.tallavel.speedvideo.media.FfmpegCallback;
import com.tallavel.speedvideo.media.FfmpegRunner;
import com.tallavel.speedvideo.media.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SpeedVideoActivity extends MyActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, RadioGroup.OnCheckedChangeListener, MyApplication.ToolbarHost, FfmpegCallback {

    @BindView(R.id.edit_videoview)
    VideoView videoView;
    @BindView(R.id.edit_radio_group)
    RadioGroup group;
    @BindView(R.id.edit_duration_text)
    TextView durationText;
    @BindView(R.id.edit_radio_button_1)
    RadioButton button_1;
    @BindView(R.id.edit_radio_button_2)
    RadioButton button_2;
    @BindView(R.id.edit_radio_button_3)
    RadioButton button_3;
    @BindView(R.id.edit_radio_button_4)
    RadioButton button_4;
    @BindView(R.id.edit_radio_button_5)
    RadioButton button_5;
    @BindView(R.id.edit_radio_button_6)
    RadioButton button_6;
    /**
     * Opened in initViews; only the message handler uses it, to record each saved video.
     */
    private NativeVideoBeanDao videoBeanDao;
    /**
     * Built in a field initializer, so it is tied to the looper of the thread that constructs the
     * activity, which is the main thread. complete()'s worker thread posts here so that dialog and
     * database work leaves the worker. what 1 means the copy succeeded (obj is the file name, arg1
     * is speedIndex); what 2 means it failed.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Both outcomes turn the progress dialog from complete() into a one-button alert.
            dialog.showCancelButton(false);
            switch (message.what) {
                case 1:
                    dialog.setTitleText(getString(R.string.edit_save_success_title));
                    dialog.setContentText(getString(R.string.edit_save_success_content));
                    dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            startActivity(new Intent(SpeedVideoActivity.this, MyVideoActivity.class));
                            finish();
                        }
                    });
                    String outputName = (String) message.obj;
                    // Built with the same concatenation complete() used for the copy target, so it
                    // names the file just written.
                    String outputPath = MyApplication.appDirectory + outputName;
                    String speedLabel = "1x";
                    // Turns speedIndex into the label stored with the record; any other value
                    // keeps "1x". For example, arg1 4 gives "2x".
                    switch (message.arg1) {
                        case 1:
                            speedLabel = "0.25x";
                            break;
                        case 2:
                            speedLabel = "0.5x";
                            break;
                        case 3:
                            speedLabel = "1x";
                            break;
                        case 4:
                            speedLabel = "2x";
                            break;
                        case 5:
                            speedLabel = "3x";
                            break;
                        case 6:
                            speedLabel = "4x";
                            break;
                    }
                    videoBeanDao.insert(new NativeVideoBean(null, outputName, outputPath, speedLabel));
                    // The thumbnail command uses videoPath as it is when the message is handled
                    // (the original, or the cache file for the chosen speed) together with the
                    // saved path. Its callback ignores every event, so a thumbnail failure leaves
                    // the success dialog as it is.
                    FfmpegRunner.buildThumbnailCommand(videoPath, outputPath);
                    FfmpegRunner.getInstance(new FfmpegCallback() {
                        @Override
                        public void onFfmpegStart() {

                        }

                        @Override
                        public void onProgress(String progress) {

                        }

                        @Override
                        public void onSuccess(String success) {

                        }

                        @Override
                        public void onFailure(String failure) {

                        }

                        @Override
                        public void onFinish() {

                        }
                    }).execute();
                    break;
                // No confirm listener is set here, and the case falls through into the empty
                // default.
                case 2:
                    dialog.setTitleText(getString(R.string.edit_save_failed_title));
                    dialog.setContentText(getString(R.string.edit_save_failed_content));
                    dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                default:
            }
            // With Handler(Callback), returning false lets Handler.handleMessage run as well; it
            // does nothing here.
            return false;
        }
    });

    private MediaPlayer player;
    private String videoPath;
    private SweetAlertDialog dialog = null;

    /**
     * Becomes true once a progress line starts with "Past". Until then the dialog shows the
     * prepare text. onFfmpegStart resets it.
     */
    boolean hasPastFrame = false;
    /**
     * Values 1 to 6 stand for 0.25x, 0.5x, 1x, 2x, 3x and 4x. The default 3 matches the unchanged
     * original.
     */
    private int speedIndex = 3;
    /**
     * Length of the original in ms, captured on the first prepare. onCheckedChanged scales it for
     * the speed shown.
     */
    private int duration = 0;
    /**
     * The empty string means "not prepared yet", so only the first onPrepared, which is the
     * original's, sets the total.
     */
    private String totalDurationText = "";
    private String outputDurationText = "";
    /**
     * Expected total frame count for the progress hint. onFfmpegStart recomputes it, and it is 360
     * again if that fails.
     */
    int outputDuration = 360;
    /**
     * Reused on every onProgress call to hold the tokens of one line.
     */
    List<String> progressWords = new ArrayList<>();
    /**
     * Holds the empty-string token that removeAll strips from progressWords.
     */
    List<String> ignoredTokens = new ArrayList<>(1);

    /**
     * The button labels are swapped: the cancel button reads "yes" and finishes the activity,
     * while the confirm button reads "no" and only dismisses.
     */
    @OnClick(R.id.edit_back)
    void back() {
        dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText(getString(R.string.edit_back_title));
        dialog.setContentText(getString(R.string.edit_back_content));
        dialog.showCancelButton(true)
                .setCancelText(getString(R.string.yes))
                .setConfirmText(getString(R.string.no));
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
            }
        });
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                finish();
            }
        });
        dialog.show();
    }
    @OnClick(R.id.edit_complete)
    void complete() {
        // The progress dialog cannot be cancelled and is shown before the thread starts.
        // messageHandler later turns it into the success or failure alert.
        dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.getProgressHelper().setBarColor(getResources().getColor(R.color.sweet_progress_bar_color));
        dialog.setTitleText(getString(R.string.edit_progress_loading_title));
        dialog.setCancelable(false);
        dialog.show();
       new Thread(new Runnable() {
            @Override
            public void run() {
                // The directory is created first so that the copy target's parent exists.
                File appDir = new File(MyApplication.appDirectory);
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
                // The name carries the local time down to the second, so two saves within the same
                // second produce the same name.
                String outputFileName = "SpeedVideo_" + new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault()).format(new Date()) + ".mp4";
                // The copy is of whatever videoPath holds now: the original at 1x, or the cached
                // file for the chosen speed. Nothing is encoded at save time.
                boolean isSuccess = FileUtils.copyFile(videoPath, MyApplication.appDirectory + outputFileName);
                if (isSuccess) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = outputFileName;
                    message.arg1 = speedIndex;
                    messageHandler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 2;
                    messageHandler.sendMessage(message);
                }
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the status bar is set before the base class builds the
        // window.
        setTransparentStatusBar();
        super.onCreate(savedInstanceState);
        setDebugMode(true);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        // videoPath is assigned only in initViews, so that must already have run inside
        // super.onCreate for the original to load here.
        videoView.setVideoPath(videoPath);
        videoView.setOnErrorListener(this);
        group.setOnCheckedChangeListener(this);
    }

    @Override
    public String getToolbarTitle() {
        return null;
    }

    @Override
    public void setupToolbar(Toolbar toolbar, Button toolbarBackButton, TextView toolbarTitleText, Button toolbarDoneButton) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_speed_video;
    }

    @Override
    public void initViews() {
        // The "editVideoPath" extra always names the original. onFfmpegStart and onCheckedChanged
        // read it again because videoPath is later pointed at cache files.
        videoPath = getIntent().getStringExtra("editVideoPath");
        // Opens "videobean.db" through DevOpenHelper. A single session's DAO is kept for the
        // handler.
        SQLiteDatabase db = new NativeVideoDaoMaster.DevOpenHelper(this, "videobean.db", null).getWritableDatabase();
        NativeVideoDaoMaster videoDaoMaster = new NativeVideoDaoMaster(db);
        videoBeanDao = videoDaoMaster.newSession().getNativeVideoBeanDao();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        this.player = mp;
        // The total is set only on the first prepare. Later prepares of cache files at other
        // speeds keep the original's length.
        if ("".equals(totalDurationText)) {
            duration = player.getDuration();
            totalDurationText = formatTime(player.getDuration(), "mm:ss");
            durationText.setText(totalDurationText + "-->" + totalDurationText);
        }
        // Playback starts on every prepare, so switching speed plays the new file straight away.
        player.start();
    }

    /**
     * Formats ms as a clock time in UTC, so 0 gives "00:00" in any device time zone. With "mm:ss"
     * the minutes wrap each hour: 3,660,000 ms gives "01:00". A pattern that throws yields null.
     */
    public static String formatTime(long ms, String pattern) {
        String result = null;
        try {
            SimpleDateFormat sf = new SimpleDateFormat(pattern);
            sf.setTimeZone(TimeZone.getTimeZone("UTC"));
            result = sf.format(ms);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Restarting on completion makes playback loop.
        videoView.start();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onFfmpegStart() {
        logIfEnabled ( "VideoEditActivity", "FFmpegStart" );
        hasPastFrame = false;
        Intent intent = getIntent();
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(intent.getStringExtra("editVideoPath"));
            mediaPlayer.prepare();
            int originDuration = mediaPlayer.getDuration();
            int fps = 24;
            if (speedIndex == 1 || speedIndex == 2) {
                fps = 6;
            }
            // Example with a 10,000 ms original: index 1 gives 10000*6*4/1000 = 240, index 4 gives
            // 10000*24/2/1000 = 120. After the +3 below these become 243 and 123.
            switch (speedIndex) {
                case 1:
                    outputDuration = originDuration * fps * 4 / 1000;
                    break;
                case 2:
                    outputDuration = originDuration * fps * 2 / 1000;
                    break;
                case 3:
                    outputDuration = originDuration * fps / 1000;
                    break;
                case 4:
                    outputDuration = originDuration * fps / 2 / 1000;
                    break;
                case 5:
                    outputDuration = originDuration * fps / 3 / 1000;
                    break;
                case 6:
                    outputDuration = originDuration * fps / 4 / 1000;
                    break;
            }
            outputDuration = outputDuration + 3;
        } catch (IOException e) {
            e.printStackTrace();
            outputDuration = 360;
        }
        // The probe player is released on both the success and the IOException path.
        mediaPlayer.release();
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public void onProgress(String progress) {
        // ffmpeg pads fields with runs of spaces, and splitting on one space leaves empty tokens.
        // Removing them makes index 1 the frame number: "frame=   42 fps=..." becomes ["frame=",
        // "42", "fps=", ...]. A blank line leaves the list empty and counts as a non-frame line.
        progressWords.clear();
        String[] words = progress.split(" ");
        for (String w : words) {
            progressWords.add(w);
        }
        ignoredTokens.add("");
        progressWords.removeAll(ignoredTokens);
        if (!progressWords.isEmpty() && "frame=".equals(progressWords.get(0))) {
            // A frame line shows the current frame number against the estimated total.
            dialog.setContentText(getString(R.string.edit_progress_loading_hint, progressWords.get(1), outputDuration));
        } else {
            // Until the first "Past" line, non-frame lines show the prepare text. The "Past" line
            // itself still shows it and sets the flag; later non-frame lines show the loading
            // text.
            if (hasPastFrame) {
                dialog.setContentText(getString(R.string.edit_progress_loading_content));
            } else {
                dialog.setContentText(getString(R.string.edit_progress_loading_prepare));
                if (!progressWords.isEmpty() && "Past".equals(progressWords.get(0))) {
                    hasPastFrame = true;
                }
            }
        }
        logIfEnabled("VideoEditActivity", "FFmpegProgress:" + progress);
    }

    @Override
    public void onFailure(String failure) {
        logIfEnabled ( "VideoEditActivity", "FFmpegFailure:" + failure );
        showToast(R.string.edit_failed_hint, true);
        // Turns the progress dialog into an error alert; dismissing it finishes the activity.
        dialog.showCancelButton(false);
        dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
        dialog.setTitleText(getString(R.string.edit_progress_failed_title));
        dialog.setContentText(getString(R.string.edit_progress_failed_content));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
    }

    @Override
    public void onSuccess(final String success) {
        // videoPath already points at the cache file chosen in onCheckedChanged, so reloading
        // plays the new output.
        videoView.stopPlayback();
        videoView.setVideoPath(videoPath);
        videoView.start();
        dialog.showCancelButton(false);
        dialog.setTitleText(getString(R.string.edit_progress_success_title));
        dialog.setContentText(getString(R.string.edit_progress_success_content));
        dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                logIfEnabled("VideoEditActivity", "FFmpegSuccess:" + success);
            }
        });
        // Confirm runs onBackPressedCleanup before dismissing; the success text is logged from the
        // dismiss listener.
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                onBackPressedCleanup();
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onBackPressedCleanup() {
        super.onBackPressedCleanup();
    }

    @Override
    public void onFinish() {
        logIfEnabled("VideoEditActivity", "FFmpegFinish");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Each speed change gets a new progress dialog. It closes in the cache-reuse branch below,
        // or the ffmpeg callbacks update it.
        dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.getProgressHelper().setBarColor(getResources().getColor(R.color.sweet_progress_bar_color));
        dialog.setTitleText(getString(R.string.edit_progress_loading_title));
        dialog.setCancelable(false);
        dialog.show();
        Intent intent = getIntent();
        int currentDuration = 0;
        resetButtonBackgrounds();
        // Each case highlights its button, sets speedIndex and builds the speed command from the
        // original. videoPath then points at a cache path keyed by String.valueOf of the factor,
        // such as "0.25" or "2.0". 1x uses the original directly and builds no command.
        switch (checkedId) {
            case R.id.edit_radio_button_1:
                button_1.setBackground(getResources().getDrawable(R.drawable.biani_jiaohu));
                speedIndex = 1;
                FfmpegRunner.buildSpeedCommand(0.25f, intent.getStringExtra("editVideoPath"));
                videoPath = FfmpegRunner.getCachePath(String.valueOf(0.25f));
                // Example: with duration 90,000 ms, 0.25x gives 360,000 ms, shown as
                // "01:30-->06:00".
                currentDuration = duration * 4;
                break;
            case R.id.edit_radio_button_2:
                button_2.setBackground(getResources().getDrawable(R.drawable.biani_jiaohu));
                speedIndex = 2;
                FfmpegRunner.buildSpeedCommand(0.5f, intent.getStringExtra("editVideoPath"));
                videoPath = FfmpegRunner.getCachePath(String.valueOf(0.5f));
                currentDuration = duration * 2;
                break;
            case R.id.edit_radio_button_3:
                button_3.setBackground(getResources().getDrawable(R.drawable.biani_jiaohu));
                speedIndex = 3;
                videoPath = intent.getStringExtra("editVideoPath");
                currentDuration = duration;
                break;
            case R.id.edit_radio_button_4:
                button_4.setBackground(getResources().getDrawable(R.drawable.biani_jiaohu));
                speedIndex = 4;
                FfmpegRunner.buildSpeedCommand(2.0f, intent.getStringExtra("editVideoPath"));
                videoPath = FfmpegRunner.getCachePath(String.valueOf(2.0f));
                // With duration 90,000 ms, 2x gives 45,000 ms, shown as "01:30-->00:45".
                currentDuration = duration / 2;
                break;
            case R.id.edit_radio_button_5:
                button_5.setBackground(getResources().getDrawable(R.drawable.biani_jiaohu));
                speedIndex = 5;
                FfmpegRunner.buildSpeedCommand(3.0f, intent.getStringExtra("editVideoPath"));
                videoPath = FfmpegRunner.getCachePath(String.valueOf(3.0f));
                currentDuration = duration / 3;
                break;
            case R.id.edit_radio_button_6:
                button_6.setBackground(getResources().getDrawable(R.drawable.biani_jiaohu));
                speedIndex = 6;
                FfmpegRunner.buildSpeedCommand(4.0f, intent.getStringExtra("editVideoPath"));
                videoPath = FfmpegRunner.getCachePath(String.valueOf(4.0f));
                currentDuration = duration / 4;
                break;
        }
        outputDurationText = formatTime(currentDuration, "mm:ss");
        durationText.setText(totalDurationText + "-->" + outputDurationText);
        Log.e("VideoEditActivity", "onCheckedChanged: " + videoPath);
        File speedVideo = new File(videoPath);
        // A missing or empty file runs ffmpeg with this activity as the callback. Otherwise the
        // file plays at once and the dialog closes; for 1x the original exists, so no ffmpeg run
        // is needed.
        if (!speedVideo.exists() || speedVideo.length() == 0) {
            FfmpegRunner.getInstance(this).execute();
        } else {
            videoView.stopPlayback();
            videoView.setVideoPath(String.valueOf(speedVideo));
            videoView.start();
            dialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a dialog is showing, every key press is consumed, back included, so the progress
        // dialog cannot be left by key.
        if (dialog != null && dialog.isShowing()) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * All six buttons are cleared to the touming color before the chosen one is highlighted, so
     * only one is marked at a time.
     */
    private void resetButtonBackgrounds() {
        button_1.setBackgroundColor(getResources().getColor(R.color.touming));
        button_2.setBackgroundColor(getResources().getColor(R.color.touming));
        button_3.setBackgroundColor(getResources().getColor(R.color.touming));
        button_4.setBackgroundColor(getResources().getColor(R.color.touming));
        button_5.setBackgroundColor(getResources().getColor(R.color.touming));
        button_6.setBackgroundColor(getResources().getColor(R.color.touming));
    }
}
