/*
 * Trims the video passed under the extra "key". The start and end bars range over the video's
 * length, read from the mp4 itself, and the text shows the chosen range. The trim button writes
 * that part into the cache folder on a background thread, sets Glob.videopath to it and opens
 * PlayVideoActivity; an end that is not after the start only shows a Toast.
 */
package com.evvolin.video.audio.audiovideomixer.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.evvolin.video.audio.audiovideomixer.Glob;
import com.evvolin.video.audio.audiovideomixer.R;
import com.evvolin.video.audio.audiovideomixer.Utils.TimeUtils;

import java.io.File;
import java.io.IOException;

/**
 * Both seek bars hold milliseconds, because their max is the video's length in ms, so their
 * progress values go straight to seekTo, to the time text and to the trim.
 */
public class TrimmerActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private String VideoPath;
    private VideoView vvTrimVideo;
    private SeekBar seekStart;
    private SeekBar seekEnd;
    private TextView txtRange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);
        VideoPath = getIntent().getStringExtra("key");
        vvTrimVideo = findViewById(R.id.vvTrimVideo);
        seekStart = findViewById(R.id.seekStart);
        seekEnd = findViewById(R.id.seekEnd);
        txtRange = findViewById(R.id.txtRange);
        vvTrimVideo.setVideoPath(VideoPath);

        // If the mp4 cannot be read, length stays 0. Both bars then have a max of 0, and any tap
        // on trim ends in the end-not-after-start Toast.
        int length = 0;
        try {
            // The cast to int holds lengths up to Integer.MAX_VALUE ms, about 24.8 days.
            length = (int) TimeUtils.getVideoLength(VideoPath);
        } catch (IOException e) {
            Log.e("TrimmerActivity", "cannot read " + VideoPath, e);
        }
        seekStart.setMax(length);
        seekEnd.setMax(length);
        // The end starts at the full length, so the first range shown is the whole clip, for
        // example 0:00 - 0:04 for a 4000 ms video.
        seekEnd.setProgress(length);
        // This is called by hand because the listeners are set only afterwards, so the setProgress
        // calls above did not reach showRange.
        showRange();
        seekStart.setOnSeekBarChangeListener(this);
        seekEnd.setOnSeekBarChangeListener(this);
        findViewById(R.id.btnTrim).setOnClickListener(this);
    }

    private void showRange() {
        txtRange.setText(TimeUtils.milliSecondsToTimer(seekStart.getProgress()) + " - "
                + TimeUtils.milliSecondsToTimer(seekEnd.getProgress()));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Both bars share this listener, and any change, whether from the user or from code,
        // rewrites the range text.
        showRange();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The preview seeks only when the thumb is released, not on every step of a drag.
        vvTrimVideo.seekTo(seekBar.getProgress());
    }

    @Override
    public void onClick(View v) {
        // Equal values are refused as well: a range such as 1000 to 1000 would select no samples.
        if (seekEnd.getProgress() <= seekStart.getProgress()) {
            Toast.makeText(getApplicationContext(), "The end must be after the start", Toast.LENGTH_SHORT).show();
        } else {
            // The range is passed in milliseconds. TrimVideo turns it into seconds and may move
            // the start back to an earlier sync sample.
            new VideoTrim(seekStart.getProgress(), seekEnd.getProgress()).execute();
        }
    }

    /**
     * Runs the trimming off the UI thread and shows a blocking dialog until it finishes.
     */
    private class VideoTrim extends AsyncTask<Void, Void, String> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute; both run on the UI thread.
         */
        ProgressDialog dDialog;
        private final long start;
        private final long end;

        VideoTrim(long start, long end) {
            this.start = start;
            this.end = end;
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so it blocks the screen, including a second tap on
            // trim, until the result arrives.
            dDialog = new ProgressDialog(TrimmerActivity.this);
            dDialog.setIndeterminate(true);
            dDialog.setCancelable(false);
            dDialog.setMessage("Please Wait...");
            dDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // The millisecond timestamp gives each trim its own file name in the app's cache
            // folder.
            String output = new File(getCacheDir(), "Trim _" + System.currentTimeMillis() + ".mp4").getPath();
            try {
                TimeUtils.TrimVideo(VideoPath, output, start, end);
                return output;
            } catch (IOException e) {
                Log.e("TrimmerActivity", "trimming failed", e);
                // A null return is the failure signal that onPostExecute checks.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String output) {
            dDialog.dismiss();
            if (output == null) {
                Toast.makeText(TrimmerActivity.this, "Trimming failed", Toast.LENGTH_SHORT).show();
            } else {
                // The intent below carries no extra, so PlayVideoActivity learns which file to
                // play only from Glob.videopath. This activity is not finished, so back returns to
                // it.
                Glob.videopath = output;
                startActivity(new Intent(TrimmerActivity.this, PlayVideoActivity.class));
            }
        }
    }
}
