package ads;

/**
 * Stand-in for the ad network, which is not rebuilt here. It serves no ad: every request is
 * answered with null, unless a test's own call has put an ad into nativeAd.
 */
public class AdsController {
    public static Object nativeAd;

    public static void init() {
    }

    public static void getNativeAd(AdCallback callback) {
        callback.onAdLoaded(nativeAd);
    }

    public static void destroy() {
    }
}
