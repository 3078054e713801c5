/*
 * Lists the device's videos from FileUriUtils in a four-column grid and lets the user pick one to
 * trim. The adapter's selection callback stores the chosen path and enables or disables the next
 * button. Pressing next passes the path to TrimmerActivity.start, while back finishes the
 * activity.
 */
package com.tallavel.speedvideo.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import iknow.android.utils.callback.SingleCallback;

import com.tallavel.speedvideo.R;
import com.tallavel.speedvideo.adapter.VideoGridViewAdapter;
import com.tallavel.speedvideo.databinding.VideoSelectLayoutBinding;
import com.tallavel.speedvideo.media.FileUriUtils;
import com.tallavel.speedvideo.model.VideoItem;
import com.tallavel.speedvideo.widget.SpacesItemDecoration;

import java.util.ArrayList;

public class VideoSelectActivity extends AppCompatActivity implements View.OnClickListener{
    private ArrayList<VideoItem> videoList = new ArrayList<> ( );

    private VideoSelectLayoutBinding binding;

    private String selectedVideoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate ( savedInstanceState );
        binding = DataBindingUtil.setContentView ( this,R.layout.video_select_layout );

        // The list is loaded once, in onCreate, and handed straight to the adapter.
        videoList = FileUriUtils.getVideoList ( this );

        //四列网格布局，item间隔为5
        GridLayoutManager gridLayoutManager = new GridLayoutManager ( this,4 );

        binding.videoRecyclerView.addItemDecoration (new SpacesItemDecoration ( 5 ));
        binding.videoRecyclerView.setHasFixedSize ( true );
        binding.videoRecyclerView.setAdapter ( new VideoGridViewAdapter (this, videoList) );
        binding.videoRecyclerView.setLayoutManager ( gridLayoutManager );

        binding.headerView.setOnClickListener ( this );
        binding.backButton.setOnClickListener ( this );
        binding.nextButton.setOnClickListener ( this );

        // Next starts disabled and gray, so it cannot be pressed before a selection sets
        // selectedVideoPath.
        binding.nextButton.setTextAppearance ( this,R.style.gray_text_18_style );
        binding.nextButton.setEnabled ( false );

        //回调函数，接口需要两个参数，第一个为true时允许剪辑按钮，第二个是选择的视频的具体信息。
        VideoGridViewAdapter videoGridViewAdapter = (VideoGridViewAdapter) binding.videoRecyclerView.getAdapter ();
        videoGridViewAdapter.setSelectCallback(new SingleCallback<Boolean, VideoItem> () {
            @Override
            public void onSingleCallback(Boolean selected, VideoItem videoItem) {

                // A null item keeps the previous path. The button state follows only selected: true
                // enables it, false disables it.
                if (videoItem != null) {
                    selectedVideoPath = videoItem.getVideoPath ();
                }
                    binding.nextButton.setEnabled ( selected );
                    binding.nextButton.setTextAppearance ( VideoSelectActivity.this,selected ? R.style.blue_text_18_style : R.style.gray_text_18_style );

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        videoList = null;
    }

    @Override
    public void onClick(View view) {
        //两个按钮点击的情况
        if (view.getId () == binding.backButton.getId ()) {
            finish();
        } else if (view.getId () == binding.nextButton.getId ()) {
            // TrimmerActivity.start ignores a null or empty path, so nothing is launched without a
            // selection.
            TrimmerActivity.start(this,selectedVideoPath);
        }

    }
}
