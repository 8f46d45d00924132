package helpers;

/**
 * Receives the result of background work on the main thread.
 */
public interface ResultCallback {
    void onResult(Object result);
}
