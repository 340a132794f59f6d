/*
 * Opens an activity with a circular reveal that grows from a point on screen, and closes it with
 * the reverse shrink. Callers store that point as the int extras "x" and "y", through
 * addRevealOrigin or startRevealActivity. onCreate reads the point into target_X and target_Y,
 * hides the decor view and waits for its first layout before revealOpen animates it in. Back
 * presses go to revealClose, which finishes the activity only when its animation ends.
 */
package com.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public abstract class AppCompatActivityReveal extends AppCompatActivity {

    /**
     * Center of the reveal circle. Both stay 0 when the intent has no "x"/"y" extras, so the
     * circle then grows from the top-left corner of rootLayout.
     */
    protected int target_X = 0;
    protected int target_Y = 0;

    View rootLayout;

    /**
     * Takes the center of the view's visible rectangle in screen coordinates, so the reveal starts
     * from the middle of that view as seen on screen.
     */
    public static Intent addRevealOrigin(Intent intent, View targetView) {
        Rect toBeFront = new Rect();
        targetView.getGlobalVisibleRect(toBeFront);
        return addRevealOrigin(intent, toBeFront.centerX(), toBeFront.centerY());
    }

    public static Intent addRevealOrigin(Intent intent, int x, int y) {
        // Merges into any extras already on the intent; putExtras writes the bundle back, so keys
        // other than "x" and "y" are kept.
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("x", x);
        bundle.putInt("y", y);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Uses the same keys as addRevealOrigin, but on a new intent that has no other extras, and
     * starts the activity right away.
     */
    public static void startRevealActivity(Context context, Class revealActivity, View targetView) {
        Rect toBeFront = new Rect();
        targetView.getGlobalVisibleRect(toBeFront);
        Intent intent = new Intent(context, revealActivity);
        Bundle bundle = new Bundle();
        bundle.putInt("x", toBeFront.centerX());
        bundle.putInt("y", toBeFront.centerY());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so a subclass must call
        // setContentView only after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // A transparent window background lets whatever is underneath show outside the growing
        // circle.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        target_X = getIntent().getIntExtra("x", target_X);
        target_Y = getIntent().getIntExtra("y", target_Y);
        rootLayout = getWindow().getDecorView().getRootView();
        // Only a fresh launch on Lollipop or newer animates. When the activity is recreated from
        // saved state, or on older releases, the content is simply shown.
        if (savedInstanceState == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            overridePendingTransition(0, 0);
            rootLayout.setVisibility(View.INVISIBLE);
            ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first call, so the reveal runs once.
                        // By then layout has given rootLayout the measured size that animateReveal
                        // needs for the radius.
                        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        revealOpen();
                    }
                });
            }
        } else {
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void revealOpen() {
        rootLayout.setVisibility(View.VISIBLE);
        AppCompatActivityReveal.this.animateReveal(true, target_X, target_Y);
    }

    public void revealClose() {
        AppCompatActivityReveal.this.animateReveal(false, target_X, target_Y);
    }

    /**
     * Optional hooks, null for none. OpenEndAction runs after the open animation ends.
     * CloseEndAction runs after the close animation, or right after finish below Lollipop.
     */
    Runnable OpenEndAction, CloseEndAction;

    // 根据点击位置的xy 定位动画的圆心
    private void animateReveal(boolean show, int x, int y) {
        // The diagonal reaches every corner from any center inside the view. For example, 1080 by
        // 1920 gives hypot ≈ 2202.9, cast to 2202.
        int radius = (int) Math.hypot(rootLayout.getMeasuredWidth(), rootLayout.getMeasuredHeight());
        if (show) {
            // Below Lollipop no animation runs and OpenEndAction is not called; the view is only
            // made visible.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Animator reveal = ViewAnimationUtils.createCircularReveal(rootLayout, x, y, 0, radius);
                reveal.setDuration(500);
                reveal.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (OpenEndAction != null)
                            OpenEndAction.run();
                    }
                });
                reveal.start();
            }
            rootLayout.setVisibility(View.VISIBLE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Animator reveal = ViewAnimationUtils.createCircularReveal(rootLayout, x, y, radius, 0);
                reveal.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (CloseEndAction != null)
                            CloseEndAction.run();
                        // Once the circle reaches zero, the view is hidden and the activity
                        // finished; passing 0, 0 to overridePendingTransition skips the default
                        // exit animation.
                        rootLayout.setVisibility(View.INVISIBLE);
                        finish();
                        overridePendingTransition(0, 0);
                    }
                });
                reveal.setDuration(500);
                reveal.start();
            } else {
                finish();
                if (CloseEndAction != null)
                    CloseEndAction.run();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish at once; finishing waits for the close animation to end.
        revealClose();
    }


}
