package lockscreen.zipper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextClock;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.lock.screen.winter.holiday.R;

import common.AppHelper;

import helpers.Prefs;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The lock screen, over the keyguard: the "zipperWallpaper" fabric, closed by the "row" teeth,
 * with the "zipper" pull at the top. Pulled down, it opens over the "wallpaper" picture, or over
 * what lies behind the translucent window with "transparentBg".
 */
public class LockActivity extends AppCompatActivity implements PatternLockViewListener {
    ZipperView zipperView;
    PatternLockView patternView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.lock_layout);
        zipperView = new ZipperView();
        ((FrameLayout) findViewById(R.id.root)).addView(zipperView, 0);
        TextClock clock = findViewById(R.id.clock);
        String format = Prefs.getInt("timeFormat", this) == 1 ? "HH:mm" : "h:mm a";
        clock.setFormat12Hour(format);
        clock.setFormat24Hour(format);
        findViewById(R.id.date).setVisibility(Prefs.getInt("showDate", this) == 1 ? View.VISIBLE : View.GONE);
        patternView = findViewById(R.id.pattern_lock_view);
        patternView.addPatternLockListener(this);
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onProgress(List<PatternLockView.Dot> pattern) {
    }

    /** Only the stored pattern unlocks. */
    @Override
    public void onComplete(List<PatternLockView.Dot> pattern) {
        if (PatternLockUtils.patternToString(patternView, pattern).equals(Prefs.getString("password", this))) {
            finish();
        } else {
            Toast.makeText(this, R.string.wrongPattern, Toast.LENGTH_SHORT).show();
            pattern.clear();
        }
    }

    @Override
    public void onCleared() {
    }

    /** Only the zipper, and the pattern when one is set, open the lock. */
    @Override
    public void onBackPressed() {
    }

    /** The picture in an assets folder that a pref's index points at. */
    Bitmap picture(String folder, String pref) {
        String name = AppHelper.listAssets(folder, this).get(Prefs.getInt(pref, this));
        try (InputStream in = getAssets().open(folder + "/" + name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A short vibration if asked for, then the pattern if one is set. */
    void unlock() {
        if (Prefs.getInt("vibration", this) == 1) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(100);
        }
        if (Prefs.getInt("passwordEnabled", this) == 1) {
            patternView.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    class ZipperView extends View {
        final Bitmap fabric = picture("wallpapers", "zipperWallpaper"), row = picture("rows", "row"),
                pull = picture("zippers", "zipper");
        final Bitmap wallpaper = Prefs.getInt("transparentBg", LockActivity.this) == 1 ? null : picture("wallpapers", "wallpaper");
        /** The top of the pull, where the two sides of the fabric part; 0 is closed. */
        float pullY, grabOffset;
        boolean dragging, open;

        ZipperView() {
            super(LockActivity.this);
        }

        RectF pullBounds() {
            float width = getWidth() / 6f, height = width * pull.getHeight() / pull.getWidth();
            return new RectF((getWidth() - width) / 2, pullY, (getWidth() + width) / 2, pullY + height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int width = getWidth(), height = getHeight();
            RectF screen = new RectF(0, 0, width, height), pullBounds = pullBounds();
            if (wallpaper != null) canvas.drawBitmap(wallpaper, null, screen, null);
            Path closed = new Path();
            closed.moveTo(0, 0);
            closed.lineTo(width / 2f, pullY);
            closed.lineTo(width, 0);
            closed.lineTo(width, height);
            closed.lineTo(0, height);
            canvas.save();
            canvas.clipPath(closed);
            canvas.drawBitmap(fabric, null, screen, null);
            canvas.restore();
            float rowWidth = pullBounds.width() / 2;
            canvas.drawBitmap(row, null, new RectF((width - rowWidth) / 2, pullY, (width + rowWidth) / 2, height), null);
            canvas.drawBitmap(pull, null, pullBounds, null);
        }

        /**
         * Only the pull is dragged. The threshold, half the height with "scrollToCenter" and near
         * the bottom without, opens the zipper; released before it, the zipper closes.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                dragging = !open && pullBounds().contains(event.getX(), event.getY());
                grabOffset = event.getY() - pullY;
            } else if (action == MotionEvent.ACTION_MOVE && dragging) {
                pullY = Math.max(0, event.getY() - grabOffset);
                if (pullY >= getHeight() * (Prefs.getInt("scrollToCenter", getContext()) == 1 ? 0.5f : 0.85f)) {
                    dragging = false;
                    open = true;
                    unlock();
                }
            } else if (action != MotionEvent.ACTION_MOVE) {
                if (dragging) pullY = 0;
                dragging = false;
            }
            invalidate();
            return dragging || open;
        }
    }
}
