/*
 * Stand-in for the Google ads SDK's AdListener: the ad callbacks the app overrides. The stand-in
 * never loads an ad, so none of them is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
