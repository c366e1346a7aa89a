/*
 * Stand-in for the Google ads SDK's banner AdView: an empty View that layouts can hold. loadAd
 * loads nothing, so no banner shows.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
