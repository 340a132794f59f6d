/*
 * A FrameLayout with a centred progress ring behind a floating action button. The user can drag
 * the button sideways, and it snaps back when released. A drag past 60% of the allowed offset
 * fires onSweepRight or onSweepLeft, once per crossing, and a short tap forwards to the button's
 * click listener. Touches are intercepted only when they start on the button. The flags press_fab,
 * move_fab and trigger_block track a gesture and are cleared on release or cancel. A repeating
 * timer can re-arm the sweep callback while the button is held. The ring's tint and visibility
 * show the state set by setWaiting, setListenning, setWaitingForResponse and setOff.
 */
package nio.runtime;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikepenz.iconics.IconicsDrawable;

public class SwiperBot extends FrameLayout {


    ProgressBar progressBar;
    FloatingActionButton floatingActionButton;
    /**
     * Layout params for the button: wrap content, centred.
     */
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Becomes true once the drag leaves the dead zone, and stays true until release.
     */
    boolean move_fab = false;
    /**
     * True only when ACTION_DOWN landed on the button. MOVE and UP are handled only while it is
     * set.
     */
    boolean press_fab = false;
    /**
     * Stops the same sweep from firing on every MOVE event. It is cleared when the drag returns
     * under 50% of the offset, on release, or by runnable_autoreset.
     */
    Boolean trigger_block = false;


    public interface SweepListener{
        void onSweepRight();
        void onSweepLeft();
    };
   /**
    * May be null. It is checked before each call.
    */
   SweepListener sweepInterface;
    public void setSweepInterface(SweepListener sweepInterface){ this.sweepInterface = sweepInterface; }

    public SwiperBot(Context context) {
        this(context, null);
    }

    public SwiperBot(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwiperBot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    void initViews(){

        // The ring is progressSize square with this margin on every side, so it is larger than the
        // wrap-content button behind it.
        int margin = getResources().getDimensionPixelSize(R.dimen.bot_margin);
        int progressSize = getResources().getDimensionPixelSize(R.dimen.bot_progresssize);

        LayoutParams paramsPrgs = new LayoutParams(progressSize,progressSize);
        paramsPrgs.gravity = Gravity.CENTER;
        paramsPrgs.setMargins(margin,margin,margin,margin);
        params.gravity = Gravity.CENTER;

        progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);

        floatingActionButton = new FloatingActionButton(getContext());
        // the robot art is missing: the button is a blue disc with a white word, untinted by the theme
        floatingActionButton.setImageTintList(null);
        floatingActionButton.setImageDrawable(new IconicsDrawable(getContext()).iconText("Voice").color(Color.WHITE).sizeDp(24));
        floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(0xFF1565C0));

        // The ring is added first so the button is drawn on top of it.
        addView(progressBar,paramsPrgs);
        addView(floatingActionButton,params);
    }

    /**
     * Takes the gesture away from children only when it starts over the button. Coordinates are in
     * this layout's space, which matches getHitRect for a direct child.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        float x = ev.getX();
        float y = ev.getY();

        return isTouchOnFab(x,y);
    }


    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Direction is 1 for right and 2 for left. PreDirection keeps the value seen by the previous
     * timer run.
     */
    int PreDirection = 0;
    int Direction = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A press on the button restarts the auto-reset timer, whose first run is 1500 ms later.
        if(event.getAction()== MotionEvent.ACTION_DOWN){
            if(isTouchOnFab(event.getX(),event.getY())) {
                press_fab = true;
                handler.removeCallbacks(runnable_autoreset);
                handler.postDelayed(runnable_autoreset,1500);
            }
        }
        if(press_fab && event.getAction()== MotionEvent.ACTION_MOVE){

            // Horizontal offset of the finger from the centre. For a width of 1000 and x = 700,
            // distance = 200.
            float distance = - (getMeasuredWidth()/2) + event.getX();

            // Dead zone before a drag starts: width/20, which is 50 px for a width of 1000. Once
            // move_fab is set, this check no longer applies.
            if(!move_fab && Math.abs(distance) <= getMeasuredWidth()/20){
                return true;
            }

            // Clamp range is half the width minus the ring width. For a width of 1000 and a 120 px
            // ring, that is ±380.
            int maxMinOffset = (getMeasuredWidth()/2) - progressBar.getMeasuredWidth();

            move_fab = true;
            if(distance > maxMinOffset) distance = maxMinOffset;
            if(distance < -maxMinOffset) distance =  -maxMinOffset;

            floatingActionButton.setTranslationX(distance);
            progressBar.setTranslationX(distance);

            // With maxMinOffset 380, a sweep fires beyond ±228 and re-arms below ±190. The gap
            // between the two stops flicker at the threshold.
            if(distance > maxMinOffset * 0.6f) {
                Direction = 1;
                if(!trigger_block && sweepInterface!=null) sweepInterface.onSweepRight();
                trigger_block = true;
            }
            if(distance < -maxMinOffset * 0.6f) {
                Direction = 2;
                if(!trigger_block && sweepInterface!=null) sweepInterface.onSweepLeft();
                trigger_block = true;
            }

            if(Math.abs(distance) < maxMinOffset *0.5f ) trigger_block = false;

        }

        if(event.getAction()== MotionEvent.ACTION_UP || event.getAction()== MotionEvent.ACTION_CANCEL){
            if(move_fab) {
                // After a drag, both views animate back to the centre.
                floatingActionButton.animate().translationX(0).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                progressBar.animate().translationX(0).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            } else if(press_fab && event.getEventTime() - event.getDownTime() > 2000 ){
                Log.v("onTouchEvent","long click ");
            } else if(press_fab && event.getAction()== MotionEvent.ACTION_UP){
                Log.v("onTouchEvent","click");
                // Reaches the listener given to the overridden setOnClickListener.
                floatingActionButton.callOnClick();
            }
            trigger_block = false;
            press_fab = false;
            move_fab = false;
        }
        // Returns true for every event, so the whole gesture stays with this view.
        return true;
    }

    /**
     * While the button is pressed, this runs every 700 ms. If Direction has not changed since the
     * last run, it clears trigger_block, so holding past the threshold fires the same sweep again
     * on the next MOVE.
     */
    Runnable runnable_autoreset = new Runnable() {
        @Override
        public void run() {
            if(press_fab){
                if(Direction == PreDirection) trigger_block = false;
                PreDirection = Direction;
                handler.postDelayed(runnable_autoreset,700);
            }
        }
    };

    /**
     * getHitRect gives the button's bounds in this layout's coordinates.
     */
    private boolean isTouchOnFab(float x, float y) {
        View v = floatingActionButton;
        Rect rect = new Rect();
        v.getHitRect(rect);
        if(rect.contains((int)x,(int)y)){
            Log.v("findChildViewIn","true");
            return true;
        } else {
            Log.v("findChildViewIn","false");
            return false;
        }
    }

    /**
     * Sends click listeners to the button, so taps on the rest of the layout do not click.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener){
        floatingActionButton.setOnClickListener(onClickListener);
    }

    /**
     * A MULTIPLY colour filter tints the ring's indeterminate drawable.
     */
    private void setProgressColor(int color){
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    public void setWaiting(){
        progressBar.setVisibility(VISIBLE);
        setProgressColor(0xFFFFEB3B);

    }
    public void setListenning(){
        progressBar.setVisibility(VISIBLE);
        setProgressColor(0xFF4CAF50);
    }

    public void setWaitingForResponse(){
        progressBar.setVisibility(VISIBLE);
        setProgressColor(0xFFF44336);
    }

    /**
     * INVISIBLE keeps the ring's space in the layout, so the button does not shift.
     */
    public void setOff(){
        progressBar.setVisibility(INVISIBLE);

    }

    public void setEnableProgress(boolean show){
        progressBar.setVisibility(show?VISIBLE:INVISIBLE);
    }

}
