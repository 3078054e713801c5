/*
 * Lists saved videos from a local database in a two-column grid and lets the user play or delete
 * them. initViews opens the database and loads every row into videos. The adapter and both click
 * handlers index into that same list by position, so deleting a video or finding its file missing
 * removes the database row, the list entry and the on-screen item together. Deleting goes through
 * a confirmation dialog that removes the video file and its thumbnail before the row. Playing
 * hands the file to an external viewer, through a FileProvider uri on API 24 and up.
 */
package com.tallavel.speedvideo.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.tallavel.speedvideo.R;
import com.tallavel.speedvideo.adapter.OnItemClickDeleteListener;
import com.tallavel.speedvideo.adapter.OnItemClickListener;
import com.tallavel.speedvideo.adapter.VideoRecyclerAdapter;
import com.tallavel.speedvideo.base.EmptyRecyclerView;
import com.tallavel.speedvideo.base.MyActivity;
import com.tallavel.speedvideo.base.MyApplication;
import com.tallavel.speedvideo.bean.NativeVideoBean;
import com.tallavel.speedvideo.bean.NativeVideoBeanDao;
import com.tallavel.speedvideo.bean.NativeVideoDaoMaster;
import com.tallavel.speedvideo.media.FfmpegRunner;
import com.tallavel.speedvideo.media.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyVideoActivity extends MyActivity implements MyApplication.ToolbarHost {
    @BindView(R.id.video_recyclerview)
    EmptyRecyclerView recyclerView;

    @BindView(R.id.video_banner)
    FrameLayout settingBanner;

    private VideoRecyclerAdapter adapter;
    /**
     * Shared by the adapter and the click handlers. The adapter's positions are used as indexes
     * into this list, so both must see the same list.
     */
    private List<NativeVideoBean> videos = new ArrayList<>();
    /**
     * Set in initViews and closed in onDestroy.
     */
    private NativeVideoBeanDao beanDao;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDebugMode(true);
        setupAdapter();
        adapter.setOnItemClickDeleteListener(new OnItemClickDeleteListener() {
            @Override
            public void onDeleteClick(View view, int position) {
                // A new dialog for each tap, kept in the field so the listeners below can dismiss
                // or change it.
                deleteDialog = new SweetAlertDialog(MyVideoActivity.this, SweetAlertDialog.WARNING_TYPE);
                deleteDialog.setTitleText(getString(R.string.video_delete_button))
                        .setContentText(getString(R.string.video_delete_button) + ":" + videos.get(position).getVideoName())
                        .setCancelText(getString(R.string.no))
                        .setConfirmText(getString(R.string.yes))
                        .showCancelButton(true);
                deleteDialog.setCancelable(true);
                deleteDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        deleteDialog.dismiss();
                    }
                });
                deleteDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Removes the video file, then the thumbnail image whose path is derived
                        // from the video's path.
                        FileUtils.deleteFile(videos.get(position).getVideoPath());
                        FileUtils.deleteFile(FfmpegRunner.getImagePath(videos.get(position).getVideoPath()));
                        deleteDialog.setTitleText(getString(R.string.edit_save_success_title))
                                .setContentText("")
                                .showCancelButton(false);
                        // Replaced so that once the dialog shows success, the confirm button only
                        // closes it instead of deleting again.
                        deleteDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                deleteDialog.dismiss();
                            }
                        });
                        deleteDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        // The row id is read before videos.remove shifts the later entries down.
                        // Reversing the two would delete the neighbouring row: removing position 2
                        // first makes get(2) return the former item 3.
                        beanDao.deleteByKey(videos.get(position).getId());
                        videos.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                });
                deleteDialog.show();
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                File file = new File(videos.get(position).getVideoPath());
                if (file.exists()) {
                    // API 24 and up share a content uri from the FileProvider whose authority is
                    // the package name plus ".FileProvider", with a read grant for the viewer.
                    // Older versions pass a plain file uri.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri uri = FileProvider.getUriForFile(MyVideoActivity.this,
                                getApplicationContext().getPackageName() + ".FileProvider", file);
                        intent.setDataAndType(uri, "video/*");
                    } else {
                        Uri uri = Uri.fromFile(file);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(uri, "video/*");
                    }
                    startActivity(intent);
                } else {
                    showToast(R.string.video_selector_error, true);
                    beanDao.deleteByKey(videos.get(position).getId());
                    videos.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Holds the most recently opened delete dialog.
     */
    private SweetAlertDialog deleteDialog = null;

    private void setupAdapter() {
        adapter = new VideoRecyclerAdapter(this, videos);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_video;
    }

    @Override
    public void initViews() {
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setEmptyView(View.inflate(this, R.layout.recycler_empty_view, null));

        // Opens "videobean.db" for writing and loads every stored video into videos, with no
        // explicit order.
        SQLiteDatabase daoMasterDb = new NativeVideoDaoMaster.DevOpenHelper(this, "videobean.db", null).getWritableDatabase();
        beanDao = new NativeVideoDaoMaster(daoMasterDb).newSession().getNativeVideoBeanDao();
        videos = beanDao.queryBuilder().build().list();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The database that initViews opened is this screen's own.
        beanDao.getDatabase().close();
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.app_name);
    }

    @Override
    public void setupToolbar(Toolbar toolbar, Button leftButton, TextView titleTextView, Button rightButton) {
        // INVISIBLE rather than GONE keeps the button's space, so the toolbar layout does not
        // shift.
        rightButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected ViewGroup getBannerContainer() {
        // Hands the base activity this screen's banner frame.
        return settingBanner;
    }
}
