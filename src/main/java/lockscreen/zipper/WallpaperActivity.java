package lockscreen.zipper;

/**
 * The chooser over AppHelper.getWallpapers: the "pref" extra says which wallpaper pref it sets.
 */
public class WallpaperActivity extends ItemChooserActivity {
    @Override
    String folder() {
        return "wallpapers";
    }
}
