/*
 * Shows a trimmer view for the video passed in the "path" extra, with a max duration of 30.
 * start() and startWithHandler() launch it for result with request code 1, and they do nothing for
 * an empty path. startWithHandler() also stores a handler in a static field; onVideoChanged posts
 * the trimmed file's path to it as what 3, shows a toast and finishes.
 */
package com.tallavel.speedvideo.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.tallavel.speedvideo.R;
import com.tallavel.speedvideo.databinding.ActivityTrimmerBinding;
import com.tallavel.speedvideo.listener.PlayerCallback;

public class TrimmerActivity extends AppCompatActivity implements PlayerCallback {

    private ActivityTrimmerBinding binding;

    /**
     * Static, so it outlives each launch. start() never clears it, so a later start() still posts
     * to the last handler that was stored.
     */
    private static Handler resultHandler = null;
    //启动方法
    public static void start(FragmentActivity context, String videoPath) {
        if (!TextUtils.isEmpty(videoPath)) {
            Bundle bundle = new Bundle ();
            bundle.putString ( "path" , videoPath);
            Intent intent = new Intent (context, TrimmerActivity.class);
            intent.putExtras ( bundle);
            context.startActivityForResult(intent,1);

        }
    }

    public static void startWithHandler(FragmentActivity context, String videoPath, Handler handler) {
        if (!TextUtils.isEmpty(videoPath)) {
            resultHandler = handler;
            Bundle bundle = new Bundle ();
            bundle.putString ( "path" , videoPath);
            Intent intent = new Intent (context, TrimmerActivity.class);
            intent.putExtras ( bundle);
            context.startActivityForResult(intent,1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Laid out once: onResume sets the video again on the same trimmer view, which keeps its
        // span and goes on from the position that onPause kept.
        binding = DataBindingUtil.setContentView (this, R.layout.activity_trimmer);
    }

    @Override
    public void onResume(){
        super.onResume ();
        //获取video的路径
        Bundle bundle = this.getIntent ().getExtras ();
        // Without extras the path stays "", and that is what gets parsed into the URI.
        String videoPath = "";
        if (bundle != null) videoPath = bundle.getString ( "path" );

        if (binding.trimmerView != null) {
            binding.trimmerView.setMaxDuration ( 30 );
            binding.trimmerView.setOnTrimVideoListener ( this );
            binding.trimmerView.setVideoURI ( Uri.parse ( videoPath ) );
        }
    }

    @Override
    public void onPause(){
        super.onPause ();
        binding.trimmerView.pauseVideo ();
        binding.trimmerView.setRestoreState ( true );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding.trimmerView.release();
    }

    @Override
    public void onPlay() {

    }
    //剪辑完成接收后调用activity，让trimmer退出
    @Override
    public void onVideoChanged(Uri video) {
        // The message carries the trimmed file's path as obj with what 3; without a handler only
        // the toast is shown.
        if (resultHandler != null) {
            Message message = new Message();
            message.what = 3;
            message.obj = video.getPath();
            resultHandler.sendMessage(message);
        }
        Toast.makeText ( this,getResources ().getString ( R.string.onSaveClicked_success )+video.getPath (),Toast.LENGTH_SHORT).show ();
        this.finish ();
    }

    @Override
    public void onCancel() {

        binding.trimmerView.release();
        this.finish ();
    }

}
