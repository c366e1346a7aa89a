/*
 * Fills the video grid: one cell per video with its thumbnail (when it has one), its title and
 * its length as timer text.
 */
package com.evvolin.video.audio.audiovideomixer.Adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvolin.video.audio.audiovideomixer.R;
import com.evvolin.video.audio.audiovideomixer.Utils.TimeUtils;
import com.evvolin.video.audio.audiovideomixer.model.VideoViewInfo;

import java.util.ArrayList;

/**
 * The list is stored by reference, not copied, and each cell is filled from the VideoViewInfo at
 * its position.
 */
public class VideoGallAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<VideoViewInfo> videos;

    public VideoGallAdapter(Context context, ArrayList<VideoViewInfo> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, since the cells carry no other id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused when the grid offers one, and only fresh cells are inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_gall, parent, false);
        }
        // info.time must hold a decimal count of milliseconds, because Long.parseLong throws
        // NumberFormatException for null or any other text. For example, "4000" is shown as 0:04
        // and "3600000" as 1:00:00.
        VideoViewInfo info = videos.get(position);
        ImageView imgThumb = convertView.findViewById(R.id.imgThumb);
        // A null thumbPath, or a file that BitmapFactory cannot decode, sets a null bitmap. That
        // clears any picture left over from a recycled cell.
        imgThumb.setImageBitmap(info.thumbPath == null ? null : BitmapFactory.decodeFile(info.thumbPath));
        ((TextView) convertView.findViewById(R.id.txtTitle)).setText(info.title);
        ((TextView) convertView.findViewById(R.id.txtTime)).setText(
                TimeUtils.milliSecondsToTimer(Long.parseLong(info.time)));
        return convertView;
    }
}
