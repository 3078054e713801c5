/*
 * Each bind draws a 200 by 200 frame from FrameExtractor and the length as elapsed time, and marks
 * the cell selected when its position equals selectedPosition. A tap goes to select, which flips
 * that field, redraws every cell and then reports the choice through the SingleCallback the screen
 * set.
 */
package com.tallavel.speedvideo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import iknow.android.utils.callback.SingleCallback;

import com.tallavel.speedvideo.R;
import com.tallavel.speedvideo.media.FrameExtractor;
import com.tallavel.speedvideo.model.VideoItem;

import java.util.ArrayList;

/**
 * The device's videos in a grid, each cell with its picture and length. A tap selects a video, one
 * at a time, and reports (true, item); a tap on the selected one clears it and reports (false, null).
 */
public class VideoGridViewAdapter extends RecyclerView.Adapter<VideoGridViewAdapter.VideoHolder> {

    private final Context context;
    private final ArrayList<VideoItem> videos;
    private SingleCallback<Boolean, VideoItem> selectCallback;
    /**
     * NO_POSITION stands for no selection, the one state in which no cell is drawn selected.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public VideoGridViewAdapter(Context context, ArrayList<VideoItem> videos) {
        this.context = context;
        this.videos = videos;
    }

    public void setSelectCallback(SingleCallback<Boolean, VideoItem> selectCallback) {
        this.selectCallback = selectCallback;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video_grid, parent, false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoHolder holder, int position) {
        VideoItem video = videos.get(position);
        holder.image.setImageBitmap(FrameExtractor.getInstance().extractFrame(video.getVideoPath(), 200, 200));
        // Lengths are in ms and formatElapsedTime takes seconds, so 75000 ms becomes 75 and shows
        // as 01:15.
        holder.duration.setText(DateUtils.formatElapsedTime(video.getDuration() / 1000));
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, not taken from the bind, since the holder may
                // have moved since it was bound.
                select(holder.getAdapterPosition());
            }
        });
    }

    private void select(int position) {
        // A tap on the selected cell clears the selection and any other tap moves it: with 2
        // selected, a tap on 2 gives NO_POSITION and false, a tap on 5 gives 5 and true.
        boolean selected = position != selectedPosition;
        selectedPosition = selected ? position : RecyclerView.NO_POSITION;
        // Every cell is redrawn because the cell that loses the highlight is not tracked on its
        // own.
        notifyDataSetChanged();
        if (selectCallback != null) {
            selectCallback.onSingleCallback(selected, selected ? videos.get(position) : null);
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class VideoHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView duration;

        VideoHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.item_grid_image);
            duration = (TextView) itemView.findViewById(R.id.item_grid_duration);
        }
    }
}
