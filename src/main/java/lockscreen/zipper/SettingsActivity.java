/*
 * Settings screen: switches bound through SwitchPref, a time-format dialog, links to the wallpaper
 * screens, share, rate and privacy actions, and a pattern-lock password flow. The password dialog
 * is a small state machine held in patternMode and confirmStep. Checking the old pattern (mode 1)
 * leads on to entering a new one (mode 0), whose first entry waits in savedPassword until a
 * matching second entry saves it. Turning the pattern switch on without a stored pattern opens
 * this dialog, and the switch is checked again only once a pattern is saved.
 */
package lockscreen.zipper;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.lock.screen.winter.holiday.R;

import common.AppHelper;

import helpers.Prefs;
import helpers.ScreenSize;
import helpers.SwitchPref;

import java.util.List;

public class SettingsActivity extends AppCompatActivity {

    Switch patternSwitch;
    /**
     * Holds the unconfirmed first entry; it reaches prefs only after the confirmation matches.
     */
    String savedPassword = "";
    /**
     * confirmStep is 0 while waiting for the first entry of a new pattern and 1 while waiting for
     * its confirmation. patternMode is 0 for setting a pattern and 1 for checking the old one.
     * showPatternDialog resets both.
     */
    int confirmStep = 0, patternMode;


    /**
     * Saves "0" for the 12-hour button and "1" for the 24-hour button, closing the dialog either
     * way.
     */
    private void showTimeFormatDialog(){
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.time_format_layout);
        dialog.show();
        // Set after show() on the layout's root card; 0.8 of a 1080 px screen gives 864 px. Relies
        // on ScreenSize having been measured beforehand.
        dialog.findViewById(R.id.bg).getLayoutParams().width = (int) (0.8 * ScreenSize.width);
        dialog.findViewById(R.id.hour12).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Prefs.save("timeFormat", "0", SettingsActivity.this);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.hour24).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Prefs.save("timeFormat", "1", SettingsActivity.this);
                dialog.dismiss();
            }
        });
    }

    void setupPlaceholder() {
    }

    /**
     * Mode 0 asks straight away for a new pattern; mode 1 first checks the stored one.
     */
    public void showPatternDialog(final int mode) {

        patternMode = mode;
        confirmStep = 0;
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.set_pattern_layout);
        dialog.show();
        int dialogWidth = (int) (0.8f * ScreenSize.width);
        dialog.findViewById(R.id.bg).getLayoutParams().width = dialogWidth;
        // Height is 1.1 × width: for a width of 864 this gives 950 px (950.4 truncated).
        dialog.findViewById(R.id.bg).getLayoutParams().height = (int) (dialogWidth * 1.1);

        final PatternLockView patternView = dialog.findViewById(R.id.pattern_lock_view);

        final TextView title = dialog.findViewById(R.id.title);

        title.setText(mode == 0 ? "Enter New Password" : "Enter Old Password");
        patternView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                // Every comparison and the stored password use this string form, so the
                // 4-character minimum applies to its length.
                String res = PatternLockUtils.patternToString(patternView, pattern);
                if (patternMode == 0) { // set new pattern
                    if (confirmStep == 0) { // first enter
                        // A short entry stays in step 0, so the user simply draws again.
                        if (res.length() >= 4) {
                            savedPassword = res;
                            title.setText("Confirm Password");
                            pattern.clear();
                            confirmStep += 1;
                        } else {
                            Toast.makeText(SettingsActivity.this, "Password lenght must be 4 or greater", Toast.LENGTH_LONG).show();
                            pattern.clear();
                        }
                    } else { // confirmation time
                        // A mismatch returns to step 0 and discards the first entry, so both draws
                        // must be repeated. A match saves "password" and "passwordEnabled" before
                        // the switch is checked.
                        if (res.equals(savedPassword)) {
                            Prefs.save("password", res, SettingsActivity.this);
                            Prefs.save("passwordEnabled", "1", SettingsActivity.this);
                            Toast.makeText(SettingsActivity.this, "Password Set Sucessfully", Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                            // setChecked from code does not trigger the switch's click listener,
                            // so the preference is not written a second time.
                            patternSwitch.setChecked(true);
                        } else {
                            title.setText("Enter New Password");
                            pattern.clear();
                            confirmStep = 0;
                            Toast.makeText(SettingsActivity.this, "Wrong Password try again", Toast.LENGTH_LONG).show();
                        }
                    }
                } else { // enter old password
                    // This local reads the stored pattern and hides the field of the same name,
                    // which this branch leaves untouched.
                    String savedPassword = Prefs.getString("password", SettingsActivity.this);
                    if (res.equals(savedPassword)) {
                        title.setText("Enter New Password");
                        pattern.clear();
                        // A correct old pattern switches the dialog into set-new mode at step 0,
                        // so the next drawing becomes the first entry.
                        patternMode = 0;
                        confirmStep = 0;
                    } else {
                        Toast.makeText(SettingsActivity.this, "Wrong password, try again", Toast.LENGTH_LONG).show();
                        pattern.clear();
                    }
                }
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> pattern) {

            }

            @Override
            public void onCleared() {

            }

        });
        // Cancel drops any unconfirmed entry and leaves the stored prefs as they were.
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Event listeners ------------------------------------------------
        SwitchPref.bind(R.id.showDate, "showDate", this);
        SwitchPref.bind(R.id.transparentBg, "transparentBg", this);
        SwitchPref.bind(R.id.vibration, "vibration", this);
        SwitchPref.bind(R.id.scrollToCenter, "scrollToCenter", this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        patternSwitch = findViewById(R.id.patternPasswordEnable);
        // Only sets the checked state; any other stored value leaves the layout's default.
        if (Prefs.getInt("passwordEnabled", this) == 1) {
            patternSwitch.setChecked(true);
        }
        // A click listener, so it reacts only to taps, not to setChecked. Checked with a stored
        // pattern of 4 or more characters saves "1". Checked without one opens the set-new dialog
        // and unchecks. Unchecked saves "0" and keeps the stored pattern.
        patternSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String on = "0";
                if (patternSwitch.isChecked()) {
                    if (Prefs.getString("password", SettingsActivity.this).length() >= 4) {
                        on = "1";
                    } else {
                        showPatternDialog(0);
                        patternSwitch.setChecked(false);
                        return;
                    }
                }
                Prefs.save("passwordEnabled", on, SettingsActivity.this);
            }
        });
        findViewById(R.id.setPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fewer than 4 stored characters means there is no usable pattern, so mode 0 is
                // used; otherwise mode 1 demands the old pattern first.
                showPatternDialog(Prefs.getString("password", SettingsActivity.this).length() < 4 ? 0 : 1);
            }
        });

        // set wallpaper
        findViewById(R.id.setWallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, WallpaperActivity.class);
                // "pref" tells WallpaperActivity which preference to edit: "wallpaper" here,
                // "zipperWallpaper" for the next button, the key MainActivity also uses.
                intent.putExtra("pref", "wallpaper");
                try {
                    // A SecurityException from startActivity is logged so the tap does not crash
                    // the screen.
                    startActivity(intent);
                } catch (SecurityException e) {
                    Log.e("SettingsActivity", "SecurityException when starting activity", e);
                }
            }
        });
        findViewById(R.id.setZipperWallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, WallpaperActivity.class);
                intent.putExtra("pref", "zipperWallpaper");
                try {
                    startActivity(intent);
                } catch (SecurityException e) {
                    Log.e("SettingsActivity", "SecurityException when starting activity", e);
                }
            }
        });
        findViewById(R.id.timeFormat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeFormatDialog();
            }
        });

        setupPlaceholder();
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.shareApp(SettingsActivity.this);
            }
        });
        findViewById(R.id.rateUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.rateApp(SettingsActivity.this);
            }
        });
        findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.openPrivacyPolicy(SettingsActivity.this);
            }
        });
    }
}
