/*
 * Fills the saved mixes grid: one cell per mp4 path with the file's name and a video thumbnail
 * when one can be made.
 */
package com.evvolin.video.audio.audiovideomixer.Adapter;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvolin.video.audio.audiovideomixer.R;

import java.io.File;
import java.util.List;

/**
 * The list is stored by reference, not copied, and each cell shows the path at its position.
 */
public class SavedVideoAdapter extends BaseAdapter {
    private Context context;
    private List<String> videos;

    public SavedVideoAdapter(Context context, List<String> videos) {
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
        // Paths carry no id of their own, so the row position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused when the grid offers one, and only fresh cells are inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_saved_video, parent, false);
        }
        // The thumbnail is decoded from the video file again every time a cell is bound. A null
        // result clears the image, so a recycled cell never keeps the previous video's picture.
        // The name shown is the last path part, for example Mix _2.mp4.
        String path = videos.get(position);
        ((ImageView) convertView.findViewById(R.id.imgThumb)).setImageBitmap(
                ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND));
        ((TextView) convertView.findViewById(R.id.txtName)).setText(new File(path).getName());
        return convertView;
    }
}
