/*
 * Tests the saved-videos grid: listing, opening a video, a missing file and deleting. Each test
 * writes its videos through save, which makes the files and greenDAO rows the way the editor
 * leaves them. It then opens the screen with open and works on the RecyclerView's cells, and dao
 * is checked afterwards to see which rows the screen removed.
 */
package com.tallavel.speedvideo.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.tallavel.speedvideo.R;
import com.tallavel.speedvideo.base.MyApplication;
import com.tallavel.speedvideo.bean.NativeVideoBean;
import com.tallavel.speedvideo.bean.NativeVideoBeanDao;
import com.tallavel.speedvideo.Host;
import com.tallavel.speedvideo.media.FfmpegRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MyVideoActivityTest {

    private final NativeVideoBeanDao dao = Host.videoDao();

    /** A saved video as the editor leaves it: the file, its .jpg beside it and its row. */
    private File save(String name, String speed) throws Exception {
        // Three bytes are enough, since these tests check names, rows and whether files exist, not
        // the contents.
        File video = new File(MyApplication.appDirectory, name);
        video.getParentFile().mkdirs();
        for (File file : new File[]{video, new File(FfmpegRunner.getImagePath(video.getPath()))}) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{1, 2, 3});
            }
        }
        // A null id lets greenDAO assign the key on insert.
        dao.insert(new NativeVideoBean(null, name, video.getPath(), speed));
        return video;
    }

    private static MyVideoActivity open() {
        MyVideoActivity activity = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        // Idling after setup lets work posted during setup run before the cells are read.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static View cell(MyVideoActivity activity, int position) {
        // The index is the child's place in the laid-out grid, which matches the list order only
        // while the cells are laid out from the top.
        return ((RecyclerView) activity.findViewById(R.id.video_recyclerview)).getChildAt(position);
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    @Test
    public void gridShowsEachSavedVideosNameAndSpeed() throws Exception {
        save("first.mp4", "2x");
        save("second.mp4", "0.5x");
        MyVideoActivity activity = open();
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.video_recyclerview)).getChildCount());
        assertEquals("first.mp4", text(cell(activity, 0), R.id.item_video_name));
        assertEquals("2x", text(cell(activity, 0), R.id.item_video_speed));
    }

    @Test
    public void tapOpensTheVideoThroughTheFileProvider() throws Exception {
        save("first.mp4", "2x");
        MyVideoActivity activity = open();
        cell(activity, 0).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.tallavel.speedvideo.FileProvider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void tapOnAMissingFileGivesAToastAndDeletesItsRow() throws Exception {
        // Deleting the file after its row is saved leaves a row whose file is gone, the case the
        // tap has to clean up.
        assertTrue(save("first.mp4", "2x").delete());
        MyVideoActivity activity = open();
        cell(activity, 0).performClick();
        assertEquals(activity.getString(R.string.video_selector_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, dao.count());
    }

    @Test
    public void deleteAsksThenRemovesFileThumbnailAndRowDownToTheEmptyView() throws Exception {
        File first = save("first.mp4", "2x");
        save("second.mp4", "3x");
        MyVideoActivity activity = open();
        RecyclerView grid = activity.findViewById(R.id.video_recyclerview);
        // The empty-state view is the grid's next sibling, the parent's second child.
        View empty = ((ViewGroup) grid.getParent()).getChildAt(1);
        assertEquals(View.GONE, empty.getVisibility());

        // Each pass deletes the first cell and confirms the dialog, so left goes 1 then 0 and both
        // the dao and the adapter must shrink with it.
        for (int left = 1; left >= 0; left--) {
            cell(activity, 0).findViewById(R.id.item_video_delete).performClick();
            SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.video_delete_button), dialog.getTitleText());
            dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
            shadowOf(getMainLooper()).idle();
            assertEquals(left, dao.count());
            assertEquals(left, grid.getAdapter().getItemCount());
        }
        // Both passes together remove every saved video, so first and its thumbnail must be gone
        // whatever order the cells had.
        assertFalse(first.exists());
        assertFalse(new File(FfmpegRunner.getImagePath(first.getPath())).exists());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(activity.getString(R.string.video_empty), ((TextView) empty).getText().toString());
    }
}
