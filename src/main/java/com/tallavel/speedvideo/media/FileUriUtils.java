/*
 * Queries the media store's external video table for two columns, file path and length, and turns
 * each cursor row into a VideoItem in the query's order.
 */
package com.tallavel.speedvideo.media;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.tallavel.speedvideo.model.VideoItem;

import java.util.ArrayList;

/**
 * Reads the device's videos from the media store.
 */
public class FileUriUtils {

    /**
     * @return every video's path and length, newest first
     */
    public static ArrayList<VideoItem> getVideoList(Context context) {
        ArrayList<VideoItem> videos = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // A null cursor gives an empty list, not an error.
        if (cursor == null) {
            return videos;
        }
        try {
            while (cursor.moveToNext()) {
                videos.add(new VideoItem(
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)),
                        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))));
            }
        } finally {
            // Closed in finally, so a missing column, which getColumnIndexOrThrow reports by
            // throwing, still releases the cursor.
            cursor.close();
        }
        return videos;
    }
}
