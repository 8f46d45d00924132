package helpers;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels, as last measured.
 */
public class ScreenSize {
    public static int width, height;

    public static void measure(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }
}
