/*
 * Stand-in for the Google ads SDK's AdRequest and its Builder. A request carries nothing, as the
 * stand-in never loads an ad.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
