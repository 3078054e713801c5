/*
 * Binds each saved video to an item_my_video cell: a 200 by 250 frame from FrameExtractor, the
 * stored name and the speed label as text. Taps on the cell and on its delete button go to two
 * separate optional listeners, each given the holder's adapter position at tap time. getItemCount
 * and onBindViewHolder read the list as it is at each call.
 */
package com.tallavel.speedvideo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavel.speedvideo.R;
import com.tallavel.speedvideo.bean.NativeVideoBean;
import com.tallavel.speedvideo.media.FrameExtractor;

import java.util.List;

/**
 * The saved videos' grid: each cell shows the video's picture, name and speed, with a delete button.
 * It keeps the list it is given, so the screen's changes to that list show after a notify.
 */
public class VideoRecyclerAdapter extends RecyclerView.Adapter<VideoRecyclerAdapter.VideoHolder> {

    private final Context context;
    /**
     * Shared with the screen that passed it in, so a removal there needs a notify here, or the
     * grid and the list disagree.
     */
    private final List<NativeVideoBean> videos;
    private OnItemClickListener onItemClickListener;
    private OnItemClickDeleteListener onItemClickDeleteListener;

    public VideoRecyclerAdapter(Context context, List<NativeVideoBean> videos) {
        this.context = context;
        this.videos = videos;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemClickDeleteListener(OnItemClickDeleteListener onItemClickDeleteListener) {
        this.onItemClickDeleteListener = onItemClickDeleteListener;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_video, parent, false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoHolder holder, int position) {
        NativeVideoBean video = videos.get(position);
        holder.image.setImageBitmap(FrameExtractor.getInstance().extractFrame(video.getVideoPath(), 200, 250));
        holder.name.setText(video.getVideoName());
        // The speed is a stored text label and is shown as is, with no formatting.
        holder.speed.setText(video.getVideoSpeed());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // Read when tapped rather than when bound, so a cell shifted by an earlier
                    // delete reports its current place.
                    onItemClickListener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickDeleteListener != null) {
                    // Only the position is passed, so the receiver looks up the item in the same
                    // list before changing it.
                    onItemClickDeleteListener.onDeleteClick(view, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Holds the four child views, found once per inflated cell, so binding does no lookups.
     */
    static class VideoHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView speed;
        final Button delete;

        VideoHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.item_video_image);
            name = (TextView) itemView.findViewById(R.id.item_video_name);
            speed = (TextView) itemView.findViewById(R.id.item_video_speed);
            delete = (Button) itemView.findViewById(R.id.item_video_delete);
        }
    }
}
