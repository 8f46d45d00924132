package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's media content of a native ad; the app only hands it on.
 */
public interface MediaContent {
}
