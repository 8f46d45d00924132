package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

/**
 * Stand-in for the ad SDK's native ad: the assets that the app binds, null for those that an ad
 * does not have; a bare one has none.
 */
public class NativeAd {
    public String getHeadline() { return null; }

    public String getBody() { return null; }

    public String getCallToAction() { return null; }

    public MediaContent getMediaContent() { return null; }

    public Image getIcon() { return null; }

    public String getPrice() { return null; }

    public String getStore() { return null; }

    public Double getStarRating() { return null; }

    public String getAdvertiser() { return null; }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
