/*
 * Stand-in for the Google ads SDK's MobileAds: initialising it does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
