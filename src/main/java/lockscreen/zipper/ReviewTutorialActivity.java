/*
 * Plays a swipe-up hint twice and then closes itself. animateSlide places the image at 60% of the
 * screen height, fades it in over 300 ms, moves it to 20% over 700 ms, and fades it out over 300
 * ms. Each stage starts from the previous stage's end callback, and repeatCount decides whether to
 * restart or finish.
 */
package lockscreen.zipper;

import android.animation.Animator;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.lock.screen.winter.holiday.R;

import helpers.ScreenSize;

public class ReviewTutorialActivity extends AppCompatActivity {
ImageView slideView;
/**
 * Counts completed repeats; with the < 1 check below, the slide runs twice in all.
 */
int repeatCount=0;
    void animateSlide(){
        // On a 2000 px tall screen this is y = 1200, and the later move ends at y = 400.
        slideView.setY((int)(ScreenSize.height * 0.6));
        // animate() returns the view's single ViewPropertyAnimator, so each stage's setListener
        // replaces the previous listener rather than adding another.
        slideView.animate().alpha(1).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                slideView.animate().y((int)(ScreenSize.height*0.2)).setDuration(700).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        slideView.animate().alpha(0).setDuration(300).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // First pass: repeatCount goes from 0 to 1 and the slide restarts.
                                // Second pass: it is already 1, so the activity finishes.
                                if(repeatCount < 1) {
                                    repeatCount+=1;
                                    animateSlide();
                                }else finish();
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        }).start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                }).start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).start();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.easein,R.anim.easeout);
        setContentView(R.layout.review_tutorual_layout);
         slideView = findViewById(R.id.slideup);
        // Starts transparent so the image is not seen at its layout position before the first
        // fade-in.
        slideView.setAlpha(0);
        // Must run before animateSlide reads ScreenSize.height.
        ScreenSize.measure(this);
        // Handler() created on the main thread posts to the main looper, so animateSlide runs on
        // the UI thread 300 ms after creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animateSlide();
            }
        },300);
    }
}
