/*
 * Robolectric tests of the video picker. The first test fills the grid from fake MediaStore rows
 * installed through Host.MediaStoreRows. It then checks that tapping a cell toggles its selection
 * and enables and colours Next. Next opens TrimmerActivity with the chosen path, and back finishes
 * the picker. The second test checks that FileUriUtils.getVideoList gives an empty list for an
 * empty store and asks for rows sorted by date added, newest first.
 */
package com.tallavel.speedvideo.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tallavel.speedvideo.Host;
import com.tallavel.speedvideo.R;
import com.tallavel.speedvideo.media.FileUriUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoSelectActivityTest {

    /**
     * Each fake row gives a file path and a duration in milliseconds.
     */
    private static final String[] COLUMNS = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};

    /**
     * The grid shows all rows at once, so the child index equals the row position.
     */
    private static void tap(RecyclerView grid, int position) {
        grid.getChildAt(position).performClick();
        // Advances the main looper's clock by 100 ms so that work posted with a delay after the
        // click also runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void pickingOneVideoEnablesNextWhichOpensTheTrimmer() {
        // Three rows lasting 5000, 65000 and 1000 ms.
        Host.MediaStoreRows.install(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, COLUMNS,
                new Object[]{"/sdcard/DCIM/a.mp4", 5000}, new Object[]{"/sdcard/DCIM/b.mp4", 65000},
                new Object[]{"/sdcard/DCIM/c.mp4", 1000});
        VideoSelectActivity activity = Robolectric.buildActivity(VideoSelectActivity.class).setup().get();
        // Lets the list load and the grid lay out before its children are counted.
        shadowOf(getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.video_select_recyclerview);
        TextView next = activity.findViewById(R.id.next_step);
        int grey = activity.getResources().getColor(R.color.gray_text);
        int blue = activity.getResources().getColor(R.color.blue_text);
        assertEquals(3, grid.getChildCount());
        // 65000 ms is 65 s, shown as minutes and seconds: 01:05.
        assertEquals("01:05", ((TextView) grid.getChildAt(1).findViewById(R.id.item_grid_duration)).getText().toString());
        assertFalse(next.isEnabled());
        // With nothing selected, Next is disabled and grey.
        assertEquals(grey, next.getCurrentTextColor());

        tap(grid, 1);
        assertTrue(next.isEnabled());
        assertEquals(blue, next.getCurrentTextColor());
        assertTrue(grid.getChildAt(1).isSelected());
        // A second tap on the same cell clears the selection and disables Next again.
        tap(grid, 1);
        assertFalse(next.isEnabled());
        assertEquals(grey, next.getCurrentTextColor());
        assertFalse(grid.getChildAt(1).isSelected());

        tap(grid, 0);
        next.performClick();
        Intent trimmer = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrimmerActivity.class.getName(), trimmer.getComponent().getClassName());
        // The trimmer gets the selected row's path under "path", the extra its own tests read.
        assertEquals("/sdcard/DCIM/a.mp4", trimmer.getStringExtra("path"));
        activity.findViewById(R.id.mBtnBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoListReadsTheStoreNewestFirst() {
        Host.MediaStoreRows.install(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, COLUMNS);
        assertTrue(FileUriUtils.getVideoList(RuntimeEnvironment.getApplication()).isEmpty());
        // lastSortOrder records the sort order of the store's most recent query.
        assertEquals(MediaStore.Video.Media.DATE_ADDED + " DESC", Host.MediaStoreRows.lastSortOrder);
    }
}
