/*
 * Drives the home screen. It keeps an on/off switch in step with a stored preference and starts or
 * stops LiveService to match. Buttons open the chooser, wallpaper and settings screens, and a
 * native ad fills a container. The background is the file at a stored index in AppHelper's
 * wallpaper list: Glide loads it from assets, BlurTask blurs it, and it fades in. currentWallpaper
 * lets onCreate and onResume share updateWallpaper without reloading the same file, and back
 * presses first pass through showRateDialog.
 */
package lockscreen.zipper;

import ads.AdCallback;
import ads.AdsController;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lock.screen.winter.holiday.R;

import common.AppHelper;

import helpers.BlurTask;
import helpers.Prefs;
import helpers.ResultCallback;
import helpers.ScreenSize;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Assigned in onCreate before updateWallpaper runs; updateWallpaper and showBlurredWallpaper
     * both draw into it, so neither may run before that assignment.
     */
    ImageView wallpaperView;

    /**
     * These defaults are overwritten in onCreate, where columnCount becomes 3 and zipperCount and
     * displayMode are set to the same values they start with.
     */
    int columnCount = 12;
    int zipperCount = 2;
    int displayMode = 0;
    /**
     * Name of the asset file last requested; it starts empty, so the first updateWallpaper call
     * loads whenever the chosen file name is non-empty.
     */
    String currentWallpaper = "";

    /**
     * Asks AdsController for a native ad; when the callback receives null, the whole ad holder is
     * hidden instead of leaving an empty slot on screen.
     */
    private void loadNativeAd() {
        AdsController.getNativeAd(new AdCallback() {
            @Override
            public void onAdLoaded(Object o) {


                if (o == null) {
                    findViewById(R.id.adHolder).setVisibility(View.GONE);
                    return;
                }

                NativeAd adFull = (NativeAd) o;
                FrameLayout frameLayout = findViewById(R.id.adContainer);
                NativeAdView adView;
                adView = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_big, null);


                bindAdView(adFull, adView);
                // Clearing first means a second callback replaces the ad view rather than stacking
                // two in the container.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

    }

    public static void openPlayStore(String appPackageName, Context context) {
        Uri marketUri = Uri.parse("market://details?id="+appPackageName);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW,marketUri);
        // NO_HISTORY keeps the store page out of the back stack, and MULTIPLE_TASK with
        // NEW_DOCUMENT opens it as its own task document instead of inside this app's task.
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK|
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            context.startActivity(marketIntent);
        }catch (ActivityNotFoundException e){
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="+appPackageName)));
        }
    }

    /**
     * Registers each asset view with the NativeAdView so the SDK can track it, then fills them.
     * Headline, body, call to action and media are set directly, while the optional assets are
     * shown or hidden depending on whether the ad supplies them.
     */
    private void bindAdView(NativeAd nativeAd, NativeAdView adView) {

        // Set the media view.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        NativeAd.Image icon = nativeAd.getIcon();

        // INVISIBLE rather than GONE keeps each optional slot's space, so the layout does not
        // shift between ads with and without an icon, price, store, rating or advertiser.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }


    /**
     * Called from the BlurTask callback. The view was set to alpha 0 in updateWallpaper, so the
     * blurred bitmap appears through a 500 ms fade from transparent to opaque.
     */
    private void showBlurredWallpaper(Bitmap result) {
        wallpaperView.setImageBitmap(result);
        // fade wallpaper with animation
        wallpaperView.animate().alpha(1).setDuration(500).start();
    }

    private FirebaseAnalytics analytics;
    Switch enableSwitch;

    /**
     * Must run before logSelectContent, which uses analytics directly; onCreate calls it before
     * the first log.
     */
    void initAnalytics() {
        analytics = FirebaseAnalytics.getInstance(this);
    }


    void openSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Logs a SELECT_CONTENT event with the given id and name and content type "event"; for example
     * ("1", "wallpaper changed") records item id 1 under that name.
     */
    void logSelectContent(String id, String name) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "event");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    /**
     * Returns early when the stored index gives the file already shown, so the onResume call right
     * after onCreate, or a return with no change, neither reloads nor logs. Otherwise the view is
     * hidden, Glide loads the asset, and the decoded bitmap is blurred before being faded in.
     */
    void updateWallpaper() {
        String newWallpaper = AppHelper.getWallpapers(this).get(Prefs.getInt("wallpaper", this));
        if (newWallpaper.equals(currentWallpaper)) return;
        logSelectContent("1", "wallpaper changed");
        // hide current wallpaper
        wallpaperView.setAlpha(0f);
        // Updated before the load finishes, so a later call with the same selection returns early
        // even if this load fails.
        currentWallpaper = newWallpaper;
        Glide.with(this)
                .load("file:///android_asset/wallpapers/" + currentWallpaper)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.e("tag2","get wallpaper faildglide " + e.getMessage());
                        e.fillInStackTrace();
                        // Returning false lets Glide carry on with its normal failure handling for
                        // the target.
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // glide wallpaper loaded
                        Log.e("tag2","glide wallpaper ready");
                        // The cast requires Glide to deliver a BitmapDrawable for these asset
                        // images.
                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                        new BlurTask(bitmap, 0.30f, 30, new ResultCallback() {
                            @Override
                            public void onResult(Object result) {
                                Log.e("tag2","blure wallpaper ready");
                                // On a null result showBlurredWallpaper is skipped and the view
                                // keeps alpha 0.
                                if (result != null) {
                                    // blured wallpaper ready
                                    showBlurredWallpaper((Bitmap) result);
                                }
                            }
                        });
                        // Returning false lets Glide still set the drawable into wallpaperView; it
                        // stays transparent until the blurred bitmap replaces it.
                        return false;
                    }
                }).into(wallpaperView);
    }

    /**
     * Returns whether the dialog was shown, and callers treat false as "carry on". With closeAfter
     * set, the Never and Later buttons also finish the activity, but picking a rating only
     * dismisses the dialog.
     */
    boolean showRateDialog(boolean closeAfter,boolean forceShow) {
        // rate dialog already rated or never
        int never = Prefs.getInt("rateUsNever", this);
        int rated = Prefs.getInt("rated", this);
        if ((never == 1 || rated == 1) && !forceShow) return false;
        // if rate dialog not rated or never, continue the flow
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.rate_us_layout);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        // Refreshes ScreenSize before its width is read; on a 1080 px wide screen the card becomes
        // 918 px (0.85 × 1080, truncated).
        ScreenSize.measure(this);
        View dialogBg = dialog.findViewById(R.id.bg);
        dialogBg.getLayoutParams().width = (int) (ScreenSize.width * 0.85);
        dialog.findViewById(R.id.never).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored as the string "1" and read back with Prefs.getInt, which is what the
                // check at the top compares against.
                Prefs.save("rateUsNever", "1", MainActivity.this);
                dialog.dismiss();
                if(closeAfter) finish();

            }
        });
        dialog.findViewById(R.id.later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(closeAfter) finish();

            }
        });
        RatingBar ratingBar = dialog.findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only a user-made rating of 4 or more opens the store; 3.5, for example, shows
                // the thanks toast. Either way "rated" is saved, so the dialog stays hidden unless
                // forceShow is passed.
                if (rating >= 4  && fromUser) {
                    AppHelper.rateApp(MainActivity.this);
                } else {
                    Toast.makeText(MainActivity.this, getString(R.string.thanksForRating), Toast.LENGTH_LONG).show();
                }
                Prefs.save("rated", "1", MainActivity.this);
                dialog.dismiss();
            }
        });


        return true;
    }

    /**
     * Returns true for every item without acting on it.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return true;
    }

    @Override


    public void onBackPressed() {
        // A true result means the dialog is showing; the press is then consumed, and the dialog's
        // Never or Later button closes the activity instead.
        if(!showRateDialog(true,false))
            super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_main);
        // Runs before loadNativeAd further down.
        AdsController.init();
         columnCount=3;
         zipperCount=2;
         displayMode=0;

        findViewById(R.id.moreThemes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, moreZippersActivity.class);
                startActivity(intent);
            }
        });

        initAnalytics();
        logSelectContent("1", "mainActivity open");
        loadNativeAd();

        enableSwitch = findViewById(R.id.enable);

        // The initial state is set before the listener is attached, so this sync neither writes
        // the preference back nor fires the listener. The service is only started or stopped when
        // LiveService.running disagrees with the stored value.
        if (Prefs.getInt("enable", this) == 0) {
            enableSwitch.setChecked(false);
            if (LiveService.running != null) LiveService.stop(this);
        } else {
            enableSwitch.setChecked(true);
            if (LiveService.running == null) LiveService.start(this);
        }
        // Event listeners ----------------------------------------------------------------

        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved as "1" or "0", the form the getInt(...) == 0 check above reads back.
                Prefs.save("enable", isChecked ? "1" : "0", MainActivity.this);
                if (isChecked)
                    LiveService.start(MainActivity.this);
                else {
                    LiveService.stop(MainActivity.this);
                }
            }
        });


        ScreenSize.measure(this);
        // Must be assigned before the updateWallpaper call at the end of onCreate.
        wallpaperView = findViewById(R.id.bg);

        findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
            }
        });

        findViewById(R.id.zippers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static flag is set before starting so ItemChooserActivity knows which list
                // to show; the "pref" extra names the preference it edits.
                ItemChooserActivity.showZippers = true;
                Intent intent = new Intent(MainActivity.this, ItemChooserActivity.class);
                intent.putExtra("pref", "zipper");
                startActivity(intent);
            }
        });
        findViewById(R.id.Rows).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemChooserActivity.showZippers = false;
                Intent intent = new Intent(MainActivity.this, ItemChooserActivity.class);
                intent.putExtra("pref", "row");
                startActivity(intent);
            }
        });
        findViewById(R.id.wallpapers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, WallpaperActivity.class);
                intent.putExtra("pref", "zipperWallpaper");
                startActivity(intent);
            }
        });
        // First load; the onResume call that follows returns early because currentWallpaper
        // already matches.
        updateWallpaper();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with AdsController.init in onCreate.
        AdsController.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when the stored selection changed, for example after returning from
        // WallpaperActivity.
        updateWallpaper();
    }
}
