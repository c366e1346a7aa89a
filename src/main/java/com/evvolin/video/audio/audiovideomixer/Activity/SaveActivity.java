/*
 * Lists the mixed videos in the app folder in a grid and opens a tapped one in an external video
 * player. The list comes from TimeUtils.listAllVideo(AppFolder), and a tap opens the adapter's
 * entry at that position, so it matches the grid even if the folder changes later. Both back
 * paths lead to MainActivity; the system back press also shows the interstitial when one has
 * loaded.
 */
package com.evvolin.video.audio.audiovideomixer.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.evvolin.video.audio.audiovideomixer.Adapter.SavedVideoAdapter;
import com.evvolin.video.audio.audiovideomixer.R;
import com.evvolin.video.audio.audiovideomixer.Utils.TimeUtils;

public class SaveActivity extends AppCompatActivity {

    /**
     * Static, so the value outlives this activity instance. It is set to true whenever a saved
     * video is tapped.
     */
    public static boolean clickCheck = false;
    private AdView ad1;
    SavedVideoAdapter fvideoAdp;
    private GridView lstfavouriteVideo;
    Handler handler = new Handler();
    private Button btnback;
    private InterstitialAd mInterstitialAdMob;

    private ImageView fback;

    boolean fbshow = true;

    private final Handler mHandler = new Handler();
    private VideoView vvVideoView;
    private LinearLayout llvideoview;
    private ImageView btnvideoPlay;
    private SeekBar seekVideo;
    private TextView txtDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestForBannerAd();

        // Created before loadAdmobAd, which calls loadAd on this field.
        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();

        lstfavouriteVideo = findViewById(R.id.lstfavouriteVideo);
        fback = findViewById(R.id.fback);
        fback.setOnClickListener(new BackClickListener());


        // The adapter is built from the list of videos in the app folder at creation time.
        fvideoAdp = new SavedVideoAdapter(
                SaveActivity.this,
                TimeUtils.listAllVideo(TimeUtils.AppFolder));
        lstfavouriteVideo.setAdapter(fvideoAdp);
        // Both debug prints call listAllVideo again instead of reusing the adapter's list.
        System.out.println("DD--" + TimeUtils.listAllVideo(TimeUtils.AppFolder));
        System.out.println("DD--"
                + TimeUtils.listAllVideo(TimeUtils.AppFolder).size());

        lstfavouriteVideo.setOnItemClickListener(new ItemClickListener());
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity, and MainActivity is then started
        // explicitly on top.
        super.onBackPressed();
        startActivity(new Intent(SaveActivity.this, MainActivity.class));
        showAdmobInterstitial();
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

    private void requestForBannerAd() {

        MobileAds.initialize(this, getResources().getString(R.string.Banner));
        ad1 = findViewById(R.id.adView1);
        AdRequest request1 = new AdRequest.Builder()
                .addTestDevice("E3F8EBC23083015E800BA2FEC20B9F85")
                .build();

        ad1.loadAd(request1);
    }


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
            // Opens MainActivity without finishing this activity, so it stays on the back stack.
            startActivity(new Intent(SaveActivity.this, MainActivity.class));

        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Indexes the adapter's list, which holds path strings.
            String filePath = (String) fvideoAdp.getItem(position);
            SaveActivity.clickCheck = true;

            Intent videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(filePath));
            videoIntent.setDataAndType(Uri.parse(filePath), "video/*");
            startActivity(videoIntent);
        }
    }
}
