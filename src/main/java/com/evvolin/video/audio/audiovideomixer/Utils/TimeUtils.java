/*
 * Shared helpers: time text for the player and trimmer, media-store paths, the saved mixes folder
 * and the mp4 work done with mp4parser (trimming a video, mixing a song into it).
 */
package com.evvolin.video.audio.audiovideomixer.Utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.googlecode.mp4parser.authoring.tracks.MP3TrackImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class TimeUtils {
    public static String RootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String AppFolder = "/Audio Video Mixer";

    /**
     * Milliseconds as m:ss, with the hours in front (h:mm:ss) from one hour on.
     */
    public static String milliSecondsToTimer(long milliseconds) {
        long hours = milliseconds / 3600000;
        long minutes = milliseconds % 3600000 / 60000;
        long seconds = milliseconds % 60000 / 1000;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * The file path in the DATA column behind a media-store Uri; a Uri that no provider answers,
     * such as a plain path, gives its own path.
     */
    public static String _getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = context.getContentResolver().query(contentUri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        }
        try {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
        } finally {
            cursor.close();
        }
    }

    /**
     * The paths of the mp4 files in RootPath + folder, sorted; empty when the folder is missing.
     */
    public static ArrayList<String> listAllVideo(String folder) {
        ArrayList<String> videos = new ArrayList<>();
        File[] files = new File(RootPath + folder).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.getName().toLowerCase(Locale.US).endsWith(".mp4")) {
                    videos.add(file.getAbsolutePath());
                }
            }
        }
        return videos;
    }

    private static double seconds(Track track) {
        return (double) track.getDuration() / track.getTrackMetaData().getTimescale();
    }

    /**
     * The length of the video's picture in milliseconds, read from the mp4 itself.
     */
    public static long getVideoLength(String video) throws IOException {
        double length = 0;
        for (Track track : MovieCreator.build(video).getTracks()) {
            if ("vide".equals(track.getHandler())) {
                length = Math.max(length, seconds(track));
            }
        }
        return (long) (length * 1000);
    }

    /**
     * The number of the track's first sample that starts at or after the given second.
     */
    private static int sampleAt(Track track, double second) {
        long[] durations = track.getSampleDurations();
        double timescale = track.getTrackMetaData().getTimescale();
        double time = 0;
        int sample = 0;
        while (sample < durations.length && time < second) {
            time += durations[sample++] / timescale;
        }
        return sample;
    }

    private static void write(Movie movie, String output) throws IOException {
        Container container = new DefaultMp4Builder().build(movie);
        FileOutputStream stream = new FileOutputStream(output);
        try {
            container.writeContainer(stream.getChannel());
        } finally {
            stream.close();
        }
    }

    /**
     * Writes the part of the video from startMs to endMs as a new mp4. Every track is cut to that
     * range, starting from the video's sync sample at or before startMs.
     */
    public static void TrimVideo(String video, String output, long startMs, long endMs) throws IOException {
        Movie movie = MovieCreator.build(video);
        double start = startMs / 1000.0;
        double end = endMs / 1000.0;
        for (Track track : movie.getTracks()) {
            long[] syncSamples = track.getSyncSamples();
            if ("vide".equals(track.getHandler()) && syncSamples != null && syncSamples.length > 0) {
                long[] durations = track.getSampleDurations();
                double timescale = track.getTrackMetaData().getTimescale();
                double time = 0;
                double syncTime = 0;
                int next = 0;
                for (int sample = 0; sample < durations.length && time <= start; sample++) {
                    if (next < syncSamples.length && syncSamples[next] == sample + 1) {
                        syncTime = time;
                        next++;
                    }
                    time += durations[sample] / timescale;
                }
                start = syncTime;
            }
        }
        Movie trimmed = new Movie();
        for (Track track : movie.getTracks()) {
            trimmed.addTrack(new CroppedTrack(track, sampleAt(track, start), sampleAt(track, end)));
        }
        write(trimmed, output);
    }

    /**
     * Writes a new mp4 at output with the video's own picture and, as its only sound, the song's
     * audio (an mp3, or the sound track of an m4a/mp4) cut to the video's length. Errors are
     * logged, as the caller has no try.
     */
    public static void GetVideotoAddAudio(String video, String audio, String output) {
        try {
            Movie movie = new Movie();
            double length = 0;
            for (Track track : MovieCreator.build(video).getTracks()) {
                if ("vide".equals(track.getHandler())) {
                    movie.addTrack(track);
                    length = Math.max(length, seconds(track));
                }
            }
            Track song = null;
            if (audio.toLowerCase(Locale.US).endsWith(".mp3")) {
                song = new MP3TrackImpl(new FileDataSourceImpl(audio));
            } else {
                for (Track track : MovieCreator.build(audio).getTracks()) {
                    if ("soun".equals(track.getHandler())) {
                        song = track;
                    }
                }
            }
            long[] durations = song.getSampleDurations();
            double timescale = song.getTrackMetaData().getTimescale();
            double time = 0;
            int samples = 0;
            while (samples < durations.length && time + durations[samples] / timescale <= length) {
                time += durations[samples++] / timescale;
            }
            movie.addTrack(samples < durations.length ? new CroppedTrack(song, 0, samples) : song);
            new File(output).getParentFile().mkdirs();
            write(movie, output);
        } catch (Exception e) {
            Log.e("TimeUtils", "mixing failed", e);
        }
    }
}
