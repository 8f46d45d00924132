package ads;

/**
 * Receives the result of an ad request: the ad, or null when none was served.
 */
public interface AdCallback {
    void onAdLoaded(Object o);
}
