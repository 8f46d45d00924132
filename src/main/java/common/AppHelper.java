package common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lock.screen.winter.holiday.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lockscreen.zipper.MainActivity;
import lockscreen.zipper.ReviewTutorialActivity;

/**
 * The asset lists that the index prefs point into, and the store, share and privacy links.
 */
public class AppHelper {
    /** The "wallpaper" and "zipperWallpaper" prefs are indexes into this list. */
    public static List<String> getWallpapers(Context context) {
        return listAssets("wallpapers", context);
    }

    /** The file names in an assets folder, sorted; empty when it cannot be read. */
    public static List<String> listAssets(String folder, Context context) {
        try {
            String[] names = context.getAssets().list(folder);
            Arrays.sort(names);
            return Arrays.asList(names);
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    /** Opens this app's store page, then the hint that shows where to rate. */
    public static void rateApp(Context context) {
        MainActivity.openPlayStore(context.getPackageName(), context);
        context.startActivity(new Intent(context, ReviewTutorialActivity.class));
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT,
                "http://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }

    public static void openPrivacyPolicy(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(context.getString(R.string.privacyPolicyUrl))));
    }
}
