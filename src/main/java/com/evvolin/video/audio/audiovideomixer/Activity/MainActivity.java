/*
 * The start screen: one button opens the video grid, the other the saved mixes.
 */
package com.evvolin.video.audio.audiovideomixer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.evvolin.video.audio.audiovideomixer.R;

/**
 * Both buttons start a new screen on top of this one without finishing it, so the back button
 * returns here, and both clicks are routed through the single onClick below.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btnVideos).setOnClickListener(this);
        findViewById(R.id.btnMixes).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id, and a click from any other view falls through the
        // switch and does nothing.
        switch (v.getId()) {
            case R.id.btnVideos:
                startActivity(new Intent(MainActivity.this, MyVideoDemoActivity.class));
                break;
            case R.id.btnMixes:
                startActivity(new Intent(MainActivity.this, SaveActivity.class));
                break;
        }
    }
}
