/*
 * Shows a grid of every video in external MediaStore storage and opens the trimmer for the tapped
 * one. onCreate sets up ads first, then finds the grid, then fills it from getVideoList.
 * getVideoList keeps the video cursor in a field and looks up a thumbnail for each row.
 * onItemClick later reuses that cursor to turn a grid position back into a file path, which it
 * passes to TrimmerActivity under the extra "key". Back navigation opens MainActivity, shows the
 * interstitial if one has loaded, and finishes.
 */
package com.evvolin.video.audio.audiovideomixer.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.evvolin.video.audio.audiovideomixer.Adapter.VideoGallAdapter;
import com.evvolin.video.audio.audiovideomixer.R;
import com.evvolin.video.audio.audiovideomixer.model.VideoViewInfo;

import java.util.ArrayList;

public class MyVideoDemoActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Kept as a field so onItemClick can read the tapped row. Grid positions match cursor rows
     * because getVideoList adds exactly one entry per row, in cursor order.
     */
    Cursor cursor;
    GridView videoList;
    private AdView ad1;
    private InterstitialAd mInterstitialAdMob;

    private ImageView fback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_my_video_demo);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestForBannerAd();
        // The interstitial must be assigned before loadAdmobAd runs, because loadAdmobAd calls
        // loadAd on this field.
        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();
        // The grid must be found before getVideoList, which sets its adapter and click listener.
        videoList = findViewById(R.id.ListView);
        getVideoList();
        fback = findViewById(R.id.fback);
        fback.setOnClickListener(new BackClickListener());
    }

    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    public void getVideoList() {
        String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};

        String[] mediaColumns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE, MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DURATION};

        // No selection or sort order is given, so every external video is returned in the
        // provider's default order. managedQuery ties the cursor's lifecycle to this activity.
        cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumns, null, null, null);
        ArrayList<VideoViewInfo> videoData = new ArrayList<>();

        // On an empty result moveToFirst is false, and the adapter receives an empty list.
        if (cursor.moveToFirst()) {
            VideoViewInfo info;
            do {
                info = new VideoViewInfo();

                // One thumbnail query per video, filtered on the video's row id. For example, a
                // video with _ID 42 gives the selection VIDEO_ID=42.
                Cursor thumbCursor = managedQuery(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,
                        MediaStore.Video.Thumbnails.VIDEO_ID + "=" + cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID)), null, null);
                // If the video has no thumbnail row, thumbPath is not set and keeps the model's
                // default.
                if (thumbCursor.moveToFirst()) {
                    info.thumbPath = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                    Log.v("", "" + info.thumbPath);
                }

                info.filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                info.title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                Log.v("", "" + info.title);
                info.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                Log.v("", "" + info.mimeType);
                // The duration column is stored as a raw string with no formatting.
                info.time = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                videoData.add(info);
            } while (cursor.moveToNext());
        }


        VideoGallAdapter adapter = new VideoGallAdapter(this, videoData);
        videoList.setAdapter(adapter);
        videoList.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // moveToPosition returns false for a position outside the cursor, and then the tap does
        // nothing.
        if (cursor.moveToPosition(position)) {
            int fileColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            String filePath = cursor.getString(fileColumn);
            Bundle bundle = new Bundle();
            bundle.putString("key", filePath);
            Intent mp = new Intent(this, TrimmerActivity.class);
            mp.putExtras(bundle);
            startActivity(mp);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // MainActivity is started explicitly here rather than relying on the back stack.
        startActivity(new Intent(MyVideoDemoActivity.this, MainActivity.class));
        showAdmobInterstitial();
        finish();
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
        // The isLoaded check makes this a silent no-op until a load has finished, so an early back
        // press shows no ad.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }

    }

    private void requestForBannerAd() {
        // Initialises the ads SDK with the id held in the Banner string resource before the banner
        // view loads.
        MobileAds.initialize(this, getResources().getString(R.string.Banner));
        ad1 = findViewById(R.id.adView1);
        AdRequest request1 = new AdRequest.Builder()
                .addTestDevice("E3F8EBC23083015E800BA2FEC20B9F85")
                .build();

        ad1.loadAd(request1);
    }


    /**
     * Reloads as soon as an interstitial is closed, so the next show call has a fresh ad ready.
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

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
            finish();
        }
    }

}
