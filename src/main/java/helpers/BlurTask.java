package helpers;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * Scales a bitmap down by scale and blurs it with radius on a thread of its own, then hands the
 * result to the callback on the main thread: null when it fails.
 */
public class BlurTask {
    public BlurTask(final Bitmap bitmap, final float scale, final int radius, final ResultCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap result = null;
                try {
                    result = blur(bitmap, scale, radius);
                } catch (RuntimeException | OutOfMemoryError e) {
                    // null tells the caller that it failed
                }
                final Bitmap blurred = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(blurred);
                    }
                });
            }
        }).start();
    }

    static Bitmap blur(Bitmap source, float scale, int radius) {
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        blurLines(pixels, width, height, 1, width, radius); // rows
        blurLines(pixels, height, width, width, 1, radius); // columns
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Box blur along lines of length pixels, step apart, the lines stride apart: each channel of a
     * pixel becomes the mean of that channel over the pixels up to radius away on its line.
     */
    static void blurLines(int[] pixels, int length, int lines, int step, int stride, int radius) {
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) line[i] = pixels[l * stride + i * step];
            for (int i = 0; i < length; i++) {
                int from = Math.max(0, i - radius), to = Math.min(length - 1, i + radius), color = 0;
                for (int shift = 0; shift < 32; shift += 8) {
                    int sum = 0;
                    for (int j = from; j <= to; j++) sum += line[j] >>> shift & 0xff;
                    color |= sum / (to - from + 1) << shift;
                }
                pixels[l * stride + i * step] = color;
            }
        }
    }
}
