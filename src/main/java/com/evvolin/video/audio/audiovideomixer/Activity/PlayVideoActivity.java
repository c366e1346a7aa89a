/*
 * Plays the video in Glob.videopath with a seek bar and time display, and mixes a chosen song into
 * it. Playback starts SeekUpdater, which re-posts itself on mHandler every 100 ms to move the seek
 * bar and update the time. Dragging the bar stops those updates, seeks, and restarts them. The
 * audio button opens SongEditActivity for result code 1, and a successful result resolves
 * Glob.songpath into inputAudio. The mix button then runs VideotoMute on a background thread,
 * which writes a timestamped mp4 through TimeUtils, scans it into the media store, opens
 * SaveActivity and finishes this screen.
 */
package com.evvolin.video.audio.audiovideomixer.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evvolin.video.audio.audiovideomixer.Glob;
import com.evvolin.video.audio.audiovideomixer.R;
import com.evvolin.video.audio.audiovideomixer.Utils.TimeUtils;

import java.util.Date;

public class PlayVideoActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Created while the activity is constructed on the main thread, so the runnables it posts run
     * on the UI thread and may touch views.
     */
    private final Handler mHandler = new Handler();
    public ImageView back;
    private String VideoPath;
    private VideoView vvVideoView;
    private ImageView btnvideoPlay;
    private ImageView btnAddAudio;
    private SeekBar seekVideo;
    private TextView txtDuration;

    private ImageView btnMix;
    /**
     * Set both by onActivityResult and by the mix click. The mix click overwrites it with the raw
     * Glob.songpath value.
     */
    private String inputAudio;

    private InterstitialAd mInterstitialAdMob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();
        initContent();
    }

    public void initContent() {
        vvVideoView = findViewById(R.id.vvVideoView);
        btnvideoPlay = findViewById(R.id.btnvideoPlay);
        seekVideo = findViewById(R.id.seekVideo);
        txtDuration = findViewById(R.id.txtDuration);
        btnAddAudio = findViewById(R.id.btnaudio);
        btnMix = findViewById(R.id.btnMix);

        seekVideo.setOnSeekBarChangeListener(this);
        btnAddAudio.setOnClickListener(this);
        btnvideoPlay.setOnClickListener(this);
        btnMix.setOnClickListener(this);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        // Must run before setVideoURI, because VideoPath is only filled here.
        getData();
        vvVideoView.setVideoURI(Uri.parse(VideoPath));
    }

    private void getData() {
        VideoPath = Glob.videopath;
    }

    /**
     * When the user starts moving the progress handler
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(updateTimeTask);
    }

    /**
     * When user stops moving the progress hanlder
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Removing pending callbacks before re-posting keeps a single update chain. Without this,
        // each release of the bar would start an extra chain.
        mHandler.removeCallbacks(updateTimeTask);

        // Progress is in milliseconds because SeekUpdater sets the bar's max to the duration in
        // ms. So progress 15000 seeks to 15 s.
        vvVideoView.seekTo(seekVideo.getProgress());
        updateProgressBar();
    }


    private InterstitialAd showAdmobFullAd() {
        InterstitialAd interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitial.setAdListener(new AdCallback());
        return interstitial;
    }

    private void loadAdmobAd() {
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.btnaudio:
                AddAudio();
                break;

            case R.id.btnvideoPlay:
                playpause();
                break;

            case R.id.btnMix:
                // Read fresh from Glob at click time, so a song chosen anywhere that sets
                // Glob.songpath is used.
                inputAudio = Glob.songpath;
                if (inputAudio != null) {
                    new VideotoMute().execute();
                } else {
                    Toast.makeText(getApplicationContext(), "audio is not slected please select audio..", Toast.LENGTH_SHORT).show();
                }

                break;


        }
    }

    private void AddAudio() {
        Intent it = new Intent(PlayVideoActivity.this, SongEditActivity.class);
        // Request code 1 is the value onActivityResult checks for.
        startActivityForResult(it, 1);
        showAdmobInterstitial();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {

            if (resultCode == RESULT_OK) {
                try {
                    // Turns the URI string in Glob.songpath into a file path. If this throws, the
                    // trace is printed and inputAudio keeps its previous value.
                    inputAudio = TimeUtils._getRealPathFromURI(
                            getApplicationContext(), Uri.parse(Glob.songpath));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @SuppressLint("ResourceType")
    private void playpause() {

        // Toggles between pause and play; the icon shows the action the next tap will take.
        if (vvVideoView.isPlaying()) {
            vvVideoView.pause();
            btnvideoPlay.setBackgroundResource(android.R.drawable.ic_media_play);
            showAdmobInterstitial();
        } else {
            btnvideoPlay.setBackgroundResource(android.R.drawable.ic_media_pause);
            playVideo();
        }

    }

    private void playVideo() {
        vvVideoView.start();
        updateProgressBar();

    }

    public void onBackPressed() {
        super.onBackPressed();
        showAdmobInterstitial();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Ends the update chain, which would otherwise keep posting for a finished screen.
        mHandler.removeCallbacks(updateTimeTask);
        super.onDestroy();
    }


    /**
     * Update timer on seekbar
     */
    private void updateProgressBar() {
        // Starts the update chain; the first tick comes 100 ms later, and SeekUpdater re-posts
        // itself from then on.
        mHandler.postDelayed(updateTimeTask, 100);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Runs the mixing off the UI thread and shows a blocking dialog until it finishes.
     */
    private class VideotoMute extends AsyncTask<Void, Integer, Void> {
        ProgressDialog dDialog;
        private String OutputVideo;

        @Override
        protected void onPreExecute() {
            dDialog = new ProgressDialog(PlayVideoActivity.this);
            dDialog.setIndeterminate(true);
            // The dialog cannot be cancelled, so the user cannot leave the screen while mixing
            // runs.
            dDialog.setCancelable(false);
            dDialog.setMessage("Please Wait Sometimes Your Creation Will Created...");
            dDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            dDialog.setProgress(values[0]);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The output name is "Mix _" plus a time in HH_mm_ss_dd_MM_yyyy form plus ".mp4",
            // placed in the app folder under the root path. Because the time has one-second
            // resolution, names differ for runs at different seconds.
            OutputVideo = TimeUtils.RootPath + TimeUtils.AppFolder + "/"
                    + "Mix _"
                    + (DateFormat.format("HH_mm_ss_dd_MM_yyyy", new Date())
                    .toString()) + ".mp4";
            // Uses Glob.videopath directly. This is the same value getData copied into VideoPath,
            // unless Glob changed after onCreate.
            TimeUtils.GetVideotoAddAudio(Glob.videopath, inputAudio, OutputVideo);

            // Asks the media scanner to index the new mp4 so other apps and galleries can see it.
            // No completion callback is given.
            MediaScannerConnection.scanFile(PlayVideoActivity.this,
                    new String[]{OutputVideo}, new String[]{"video/mp4"},
                    null);

            System.out.println("input = " + VideoPath);
            System.out.println("output = " + OutputVideo);
            Log.d("PlayVideoActivity", "audio video mixing");

            return null;
        }

        @Override
        @SuppressLint("WrongConstant")
        protected void onPostExecute(Void result) {

            // Runs on the UI thread after doInBackground returns. Finishing afterwards removes the
            // player from the back stack, so back from SaveActivity does not return here.
            Toast.makeText(PlayVideoActivity.this, "Done", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), SaveActivity.class));
            dDialog.dismiss();
            finish();


        }
    }

    /**
     * Each tick re-reads the duration into the max, which lets the bar pick up the length once the
     * video is prepared. It also shows the current position formatted by TimeUtils.
     */
    class SeekUpdater implements Runnable {
        public void run() {
            seekVideo.setProgress(vvVideoView.getCurrentPosition());
            seekVideo.setMax(vvVideoView.getDuration());
            mHandler.postDelayed(this, 100);
            txtDuration.setText(TimeUtils.milliSecondsToTimer(vvVideoView.getCurrentPosition()));
        }
    }

    /**
     * removeCallbacks matches by identity, so every post and removal must use this one instance.
     */
    private Runnable updateTimeTask = new SeekUpdater();

    /**
     * Reloads a new interstitial after each one is closed.
     */
    class AdCallback extends AdListener {
        @Override
        public void onAdClosed() {
            loadAdmobAd();
        }

        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdOpened() {
        }
    }

}
