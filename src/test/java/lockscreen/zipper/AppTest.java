/*
 * Drives the app under Robolectric: each test builds MainActivity, taps views or dispatches
 * touches, and then checks the saved prefs, the started services and activities, the toasts and
 * the views. Shared helpers do the plumbing: tap and drag idle the main looper so posted work
 * runs, next opens the activity the app started so its intent extras arrive, and lock enables the
 * service and fires a screen-off broadcast. The prefs file is the one the app reads, so tests seed
 * state through save, and tearDown clears the ad and the service that tests leave behind.
 */
package lockscreen.zipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.lock.screen.winter.holiday.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ads.AdsController;

import helpers.Prefs;

import java.time.Duration;

/** Each job, from MainActivity as a user would reach it, and the rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * STORE is the prefix of the store links the tests expect; APP is the package these tests run
     * as.
     */
    static final String STORE = "market://details?id=", APP = "com.lock.screen.winter.holiday";
    static final ComponentName LIVE = new ComponentName(APP, LiveService.class.getName());
    /**
     * Set by lock(); tearDown destroys it only while a LiveService is still running, so a test
     * that already destroyed it does not destroy it twice.
     */
    ServiceController<LiveService> service;

    @After
    public void tearDown() {
        AdsController.nativeAd = null;
        if (LiveService.running != null) service.destroy();
    }

    @Test
    public void homeShowsTheChosenWallpaperBlurredAndReloadsAChangedPick() throws Exception {
        save("wallpaper", "1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        for (String shown : new String[]{"2_pine_green.png", "3_berry_red.png"}) {
            // BlurTask runs on its own thread and posts back, so the loop both advances the paused
            // main looper and sleeps real time, up to 200 rounds of 50 ms, until the view's alpha
            // reaches 1.
            for (int i = 0; i < 200 && home.wallpaperView.getAlpha() < 1; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            // Prefs 1 and then 2 index the sorted wallpapers folder, so the expected names follow
            // that order.
            assertEquals(shown, home.currentWallpaper);
            Bitmap blurred = ((BitmapDrawable) home.wallpaperView.getDrawable()).getBitmap();
            // The blur scales by 0.3 and rounds, so a 1000-pixel-wide view would give a
            // 300-pixel-wide bitmap.
            assertEquals(Math.round(home.wallpaperView.getWidth() * 0.3f), blurred.getWidth());
            save("wallpaper", "2");
            // Pausing and resuming lets the home screen notice the changed pref and load the new
            // picture.
            controller.pause().resume();
        }
    }

    @Test
    public void adsAreBoundWithTheirMissingOptionalAssetsKeptInvisibleAndNoAdHidesTheHolder() {
        assertEquals(View.GONE, home().findViewById(R.id.adHolder).getVisibility());
        for (final Double stars : new Double[]{4.5, null}) {
            // The stub answers only the headline and the star rating; a null rating must leave the
            // stars invisible at 0, and the price, which the stub never supplies, stays invisible.
            AdsController.nativeAd = new NativeAd() {
                public String getHeadline() { return "Headline"; }
                public Double getStarRating() { return stars; }
            };
            MainActivity home = home();
            assertEquals("Headline", ((TextView) home.findViewById(R.id.ad_headline)).getText().toString());
            RatingBar rating = home.findViewById(R.id.ad_stars);
            assertEquals(stars == null ? View.INVISIBLE : View.VISIBLE, rating.getVisibility());
            assertEquals(stars == null ? 0 : 4.5f, rating.getRating(), 0);
            assertEquals(View.INVISIBLE, home.findViewById(R.id.ad_price).getVisibility());
        }
    }

    @Test
    public void enableSwitchSavesThePrefAndStartsOrStopsTheService() {
        MainActivity home = home();
        tap(home, R.id.enable);
        assertEquals("1", pref("enable"));
        assertEquals(LIVE, shadowOf(home).getNextStartedService().getComponent());
        tap(home, R.id.enable);
        assertEquals("0", pref("enable"));
        assertEquals(LIVE, shadowOf(home).getNextStoppedService().getComponent());
        save("enable", "1");
        assertEquals(LIVE, shadowOf(home()).getNextStartedService().getComponent());
    }

    @Test
    public void choosersListTheirPicturesAndSaveTheTappedIndex() {
        MainActivity home = home();
        // The expected counts are the numbers of pictures in the zippers, rows and wallpapers
        // asset folders; the third button opens WallpaperActivity.
        int[] buttons = {R.id.zippers, R.id.Rows, R.id.wallpapers}, counts = {2, 2, 3};
        for (int i = 0; i < 3; i++) {
            tap(home, buttons[i]);
            Class<? extends ItemChooserActivity> type = i < 2 ? ItemChooserActivity.class : WallpaperActivity.class;
            Activity chooser = next(type);
            GridView grid = chooser.findViewById(R.id.grid);
            assertEquals(counts[i], grid.getAdapter().getCount());
            // Clicking position 1 must save "1" and close the chooser; the three prefs are checked
            // together after the loop.
            grid.performItemClick(null, 1, 1);
            assertTrue(chooser.isFinishing());
        }
        assertEquals("111", pref("zipper") + pref("row") + pref("zipperWallpaper"));
    }

    @Test
    public void moreThemesOpenTheTappedThemesStorePage() {
        tap(home(), R.id.moreThemes);
        ((GridView) next(moreZippersActivity.class).findViewById(R.id.grid)).performItemClick(null, 1, 1);
        assertEquals(STORE + "com.example.zipper.night", started().getDataString());
    }

    @Test
    public void backShowsTheRateDialogWithItsOutcomesUntilRatedOrNever() {
        MainActivity home = back();
        tap(dialog(), R.id.later);
        assertTrue(home.isFinishing());
        home = back();
        tap(dialog(), R.id.never);
        assertTrue(home.isFinishing());
        assertTrue(back().isFinishing()); // not asked again
        // An empty string reads as 0 through Prefs.getInt, which clears the never choice without
        // removing the key.
        save("rateUsNever", "");
        rate(back(), 2);
        assertEquals("Thanks for rating us!", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        save("rated", "");
        rate(back(), 5);
        // Five stars opens the review hint; the store page, started just before it, comes out of
        // started() next.
        next(ReviewTutorialActivity.class);
        assertEquals(STORE + APP, started().getDataString());
        assertTrue(back().isFinishing());
    }

    static MainActivity back() {
        MainActivity home = home();
        home.onBackPressed();
        return home;
    }

    /** Touches the rate dialog's bar where the given number of stars ends. */
    static void rate(MainActivity home, int stars) {
        idle(); // lays the dialog out
        RatingBar bar = dialog().findViewById(R.id.ratingBar);
        // Example: for 2 stars, x is 1.5/5 of the width, the middle of the second star, and y is
        // the bar's middle.
        drag(bar, bar.getWidth() * (stars - 0.5f) / 5, bar.getHeight() / 2f);
        assertFalse(dialog().isShowing() || home.isFinishing());
        assertEquals("1", pref("rated"));
    }

    static SettingsActivity settings() {
        tap(home(), R.id.settings);
        return next(SettingsActivity.class);
    }

    @Test
    public void settingsSwitchesAreSavedAndReadBack() {
        SettingsActivity settings = settings();
        // vibration is tapped twice, so it ends off, which both the "1101" check and the read-back
        // check below expect.
        int[] ids = {R.id.showDate, R.id.transparentBg, R.id.vibration, R.id.scrollToCenter, R.id.vibration};
        for (int id : ids) tap(settings, id);
        assertEquals("1101", pref("showDate") + pref("transparentBg") + pref("vibration") + pref("scrollToCenter"));
        settings = settings();
        for (int id : ids) assertEquals(id != R.id.vibration, ((Switch) settings.findViewById(id)).isChecked());
    }

    @Test
    public void patternIsSetAfterTwoMatchingEntriesOfFourDotsAndChangedOnlyAfterTheOldOne() {
        SettingsActivity settings = settings();
        tap(settings, R.id.patternPasswordEnable);
        // Enabling does not check the switch until a pattern has been confirmed.
        assertFalse(settings.patternSwitch.isChecked());
        draw(null, 0, 1, 2);
        assertEquals("Password lenght must be 4 or greater", ShadowToast.getTextOfLatestToast());
        // A pattern is entered and then must be repeated; 0124 does not match 0125.
        draw(null, 0, 1, 2, 5);
        draw(null, 0, 1, 2, 4);
        assertEquals("Wrong Password try again", ShadowToast.getTextOfLatestToast());
        draw(null, 0, 1, 2, 5);
        // Cancel drops the half-entered pattern, so after re-enabling, the first 0125 saves
        // nothing until it is repeated.
        tap(dialog(), R.id.cancel);
        tap(settings, R.id.patternPasswordEnable);
        draw(null, 0, 1, 2, 5);
        assertEquals("", pref("password"));
        draw(null, 0, 1, 2, 5);
        assertEquals("0125 1", pref("password") + " " + pref("passwordEnabled"));
        assertTrue(settings.patternSwitch.isChecked());

        // Changing the pattern asks for the old one first: a wrong old pattern is refused, then
        // the new one must be entered twice.
        tap(settings, R.id.setPassword);
        draw(null, 6, 7, 8, 5);
        assertEquals("Wrong password, try again", ShadowToast.getTextOfLatestToast());
        draw(null, 0, 1, 2, 5);
        draw(null, 6, 7, 8, 5);
        draw(null, 6, 7, 8, 5);
        assertEquals("6785", pref("password"));
    }

    @Test
    public void wallpaperButtonsOpenThePickerForTheirPrefAndTheTimeFormatIsSaved() {
        SettingsActivity settings = settings();
        tap(settings, R.id.setWallpaper);
        assertEquals("wallpaper", next(WallpaperActivity.class).getIntent().getStringExtra("pref"));
        tap(settings, R.id.setZipperWallpaper);
        assertEquals("zipperWallpaper", next(WallpaperActivity.class).getIntent().getStringExtra("pref"));
        tap(settings, R.id.timeFormat);
        tap(dialog(), R.id.hour24);
        assertEquals("1", pref("timeFormat"));
        tap(settings, R.id.timeFormat);
        tap(dialog(), R.id.hour12);
        assertEquals("0", pref("timeFormat"));
    }

    @Test
    public void sharePrivacyRateWithTheReviewHintAndBack() {
        SettingsActivity settings = settings();
        tap(settings, R.id.share);
        // The chooser wraps the send intent in EXTRA_INTENT, so the shared text is read from the
        // inner intent.
        Intent shared = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + APP));
        tap(settings, R.id.privacy);
        assertEquals("https://example.com/privacy-policy", started().getDataString());
        tap(settings, R.id.rateUs);
        ReviewTutorialActivity review = next(ReviewTutorialActivity.class);
        assertEquals(STORE + APP, started().getDataString());
        // Advances the looper by up to four seconds of fake time, in steps of 100 ms, until the
        // hint finishes by itself.
        for (int i = 0; i < 40 && !review.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(1, review.repeatCount); // the hint played twice, then closed
        assertTrue(review.isFinishing());
        tap(settings, R.id.back);
        assertTrue(settings.isFinishing());
    }

    /** Turns the lock on at home, runs the service that it starts and turns the screen off. */
    LockActivity lock() {
        MainActivity home = home();
        tap(home, R.id.enable);
        // Builds the service from the intent the switch started, so the test controls its
        // lifecycle; create registers the screen-off receiver.
        service = Robolectric.buildService(LiveService.class, shadowOf(home).getNextStartedService()).create();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        return next(LockActivity.class);
    }

    @Test
    public void screenOffShowsTheLockOnlyWhileItIsOn() {
        lock();
        tap(home(), R.id.enable);
        service.destroy(); // as the system does on the stop that the switch asks for
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertNull(started());
    }

    /** Drags the pull from the top down to the given fraction of the height. */
    static void pull(LockActivity lock, float to) {
        // Worked example: the drag starts at y 10, on the closed pull, so the grab offset is 10
        // and pullY ends at the fraction times the height minus 10; on a 1000-pixel view, 0.6
        // gives 590, below the default threshold of 850, and 0.9 gives 890, past it.
        View zipper = lock.zipperView;
        drag(zipper, zipper.getWidth() / 2f, 10, zipper.getWidth() / 2f, zipper.getHeight() * to);
    }

    @Test
    public void aDragToTheThresholdUnlocksAndAShortOneCloses() {
        LockActivity lock = lock();
        pull(lock, 0.6f);
        // Released before the threshold, the pull springs back to 0 and the lock stays.
        assertEquals(0, lock.zipperView.pullY, 0);
        assertFalse(lock.isFinishing());
        pull(lock, 0.9f);
        assertTrue(lock.isFinishing());
        // Destroys the first service so that lock() can start and build a fresh one.
        tearDown();
        save("scrollToCenter", "1");
        lock = lock();
        pull(lock, 0.6f);
        // With scrollToCenter the threshold is half the height, so 0.6 now unlocks.
        assertTrue(lock.isFinishing());
    }

    @Test
    public void withAPatternOnlyTheRightOneUnlocks() {
        save("passwordEnabled", "1");
        save("password", "0125");
        LockActivity lock = lock();
        // With a pattern enabled, the full pull shows the pattern view instead of finishing.
        pull(lock, 0.9f);
        draw(lock.patternView, 0, 1, 2, 4);
        assertEquals("Wrong pattern, try again", ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());
        draw(lock.patternView, 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void theSettingsChangeWhatTheLockShowsAndDoes() {
        save("wallpaper", "2");
        // Heights of the pull, row, fabric and wallpaper (0: none, transparent), clock, date shown, vibration.
        for (String expected : new String[]{"96 48 160 96 \\d+:\\d\\d [AP]M false 0", "80 40 128 0 \\d\\d:\\d\\d true 100"}) {
            LockActivity lock = lock();
            LockActivity.ZipperView zipper = lock.zipperView;
            pull(lock, 0.9f);
            String shown = zipper.pull.getHeight() + " " + zipper.row.getHeight() + " " + zipper.fabric.getHeight() + " "
                    + (zipper.wallpaper == null ? 0 : zipper.wallpaper.getHeight()) + " "
                    + ((TextView) lock.findViewById(R.id.clock)).getText() + " " + lock.findViewById(R.id.date).isShown() + " "
                    + shadowOf(lock.getSystemService(Vibrator.class)).getMilliseconds();
            assertTrue(shown, shown.matches(expected));
            tearDown();
            for (String key : new String[]{"zipper", "row", "zipperWallpaper", "showDate", "transparentBg", "vibration", "timeFormat"}) {
                save(key, "1");
            }
        }
    }

    static MainActivity home() {
        // setup runs create, start and resume, so both onCreate and onResume have run.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Intent started() {
        // Pops the most recently started activity intent, or null when none is left, so each call
        // consumes one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the activity started last, checked to be of the given class. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = started();
        // Building with the started intent passes its extras, such as "pref", to the new activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String pref(String key) {
        return Prefs.getString(key, RuntimeEnvironment.getApplication());
    }

    static void save(String key, String value) {
        Prefs.save(key, value, RuntimeEnvironment.getApplication());
    }

    static void idle() {
        // Runs the tasks already due on the paused main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the dots (row * 3 + column) on a pattern view; null is the dialog's. */
    static void draw(PatternLockView view, int... dots) {
        idle();
        if (view == null) view = dialog().findViewById(R.id.pattern_lock_view);
        float[] points = new float[dots.length * 2];
        for (int i = 0; i < dots.length; i++) {
            // Example: dot 5 is column 2, row 1, so it is touched at 2.5/3 of the width and 1.5/3
            // of the height.
            points[2 * i] = (dots[i] % 3 + 0.5f) * view.getWidth() / 3;
            points[2 * i + 1] = (dots[i] / 3 + 0.5f) * view.getHeight() / 3;
        }
        drag(view, points);
    }

    /** A drag through the points (x, y, x, y, ...) in the view's own coordinates. */
    static void drag(View view, float... points) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i += 2) {
            // The first point is the down and each later one a move; all share one timestamp, and
            // an up at the last point ends the gesture.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, points[i], points[i + 1], 0));
        }
        int last = points.length - 2;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, points[last], points[last + 1], 0));
        idle();
    }
}
