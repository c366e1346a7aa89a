/*
 * One video of the grid, as MyVideoDemoActivity reads it from the media store. time holds the
 * raw duration in milliseconds; thumbPath stays null when the video has no thumbnail.
 */
package com.evvolin.video.audio.audiovideomixer.model;

public class VideoViewInfo {
    public String thumbPath;
    public String filePath;
    public String title;
    public String mimeType;
    public String time;
}
