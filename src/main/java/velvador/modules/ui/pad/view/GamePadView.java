package velvador.modules.ui.pad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Round joystick view. Positions are kept as pixel offsets from the centre, and while pressed the
 * listener is called every delayEmition ms on the main thread.
 */
public class GamePadView extends View {
    private static final String TAG = "GamePadView";
    /**
     * Used when the parent leaves the size open, and as the cap under AT_MOST.
     */
    private static final int DESIRED_WIDTH = 480;
    private static final int DESIRED_HEIGHT = 480;
    public static final int MODE_RELEASE = 0;
    public static final int MODE_PRESSED = 1;

    /**
     * The stick moves freely inside a circle OFFSET smaller than half the width, which is 210 px
     * for a 480 px view.
     */
    private static final int OFFSET = 30;
    private static final int STICK_RADIUS = 30;
    private float posx;
    private float posy;
    private float distance;
    private float angle;

    int mode = MODE_RELEASE;

    private final Paint paint = new Paint();


    public GamePadView(Context context) {
        super(context);
    }

    public GamePadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GamePadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(DESIRED_WIDTH, widthSize);
        } else {
            //Be whatever you want
            width = DESIRED_WIDTH;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(DESIRED_HEIGHT, heightSize);
        } else {
            //Be whatever you want
            height = DESIRED_HEIGHT;
        }

        //MUST CALL THIS
        setMeasuredDimension(width, height);
    }


    int back_color = 0xff212121;

    public int getBack_color() {
        return back_color;
    }

    public void setBack_color(int back_color) {
        this.back_color = back_color;
        invalidate();
    }

    int pointer_color = 0xff1976D2;

    public int getPointer_color() {
        return pointer_color;
    }

    public void setPointer_color(int pointer_color) {
        this.pointer_color = pointer_color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float viewx = getWidth() / 2;
        float viewy = getHeight() / 2;
        // The background radius follows the width only.
        float viewr = getWidth() / 2;


        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(back_color);
        canvas.drawCircle(viewx, viewy, viewr, paint);


        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(pointer_color);
        canvas.drawCircle(posx + getWidth() / 2, posy + getHeight() / 2, STICK_RADIUS, paint);

        // scale maps -half..+half onto -1..1: posx -240, 0 and 240 in a 480 px view give -1, 0 and
        // 1.
        dispatchGenericMotionEvent(MotionEvent.obtain(
                /* downTime */0, /* eventTime */System.currentTimeMillis(),
                /* action */MotionEvent.AXIS_X,
                /* x */scale(posx, getWidth() / 2 * -1, getWidth() / 2, -1f, 1f),
                /* y */0,
                /* metaState */0));
        dispatchGenericMotionEvent(MotionEvent.obtain(
                /* downTime */0, /* eventTime */System.currentTimeMillis(),
                /* action */MotionEvent.AXIS_Y,
                /* x */0,
                /* y */scale(posy, getHeight() / 2 * -1, getHeight() / 2, -1f, 1f),
                /* metaState */0));
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // These are offsets from the centre with y growing downward; distance and angle are
        // derived from them.
        posx = event.getX() - getWidth() / 2;
        posy = event.getY() - getHeight() / 2;
        distance = (float) Math.sqrt(Math.pow(posx, 2) + Math.pow(posy, 2));
        angle = (float) cal_angle(posx, posy);
        //mouse down
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press is redrawn only inside the inner circle, but a press outside still stores
            // its position and starts emission.
            if (distance <= getWidth() / 2 - OFFSET) {
                invalidate();
            }

            // the gesture is always taken so that ACTION_UP arrives and stops the emission
            runEmit();


        }
        //mouse move
        else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (distance <= getWidth() / 2 - OFFSET) {
                invalidate();

            } else if (distance > getWidth() / 2 - OFFSET) {
                // clamp the stick onto the inner circle, keeping its direction
                double clampAngle = Math.toRadians(-cal_angle(posx, posy));
                // cal_angle flips y, so negating it gives the screen-space angle and cos/sin place
                // the stick on the touch side. distance keeps the unclamped value, and
                // correction() caps it.
                posx = (float) Math.cos(clampAngle) * (getWidth() / 2 - OFFSET);
                posy = (float) Math.sin(clampAngle) * (getHeight() / 2 - OFFSET);

                invalidate();

            }
        }
        //mouse up
        else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // These are reset before stopEmit(), which reports them, so the release report carries
            // distance 0.
            posx = 0;
            posy = 0;
            distance = 0;
            angle = 0;

            invalidate();

            stopEmit();

        } else {
            return false;


        }


        return true;

    }


    int delayEmition = 40;//ms


    /**
     * Posts the first report at once; the runnable then reposts itself while RUNNING is true.
     */
    void runEmit()
    {
        mode =  MODE_PRESSED;
        RUNNING = true;
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }


    /**
     * Sends a final report with MODE_RELEASE. A callback that is already posted is not removed, so
     * it runs once more with the reset values and then stops reposting.
     */
    void stopEmit()
    {
        mode =  MODE_RELEASE;
        if (mGamePadView_Interface != null) {
            mGamePadView_Interface.onJoystick(correction(distance), angle, get4Direction(),mode);
        }
        RUNNING = false;
    }

    boolean RUNNING = false;

    /**
     * With the main looper, reports run on the UI thread, the same thread that handles touches, so
     * the fields are shared without locking.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable runnable = new Runnable() {
        @Override
        public void run() {


            if (mGamePadView_Interface != null) {
                mGamePadView_Interface.onJoystick(correction(distance), angle, get4Direction(),mode);
            }


            if (RUNNING) {
                handler.postDelayed(runnable, delayEmition);
            }
        }
    };

    float MAX_DISTANCE = 100;

    private float correction(float dist) {
        // Maps pixels onto 0..MAX_DISTANCE: 120 px in a 480 px view with MAX_DISTANCE 200 gives
        // 100. Larger results are capped.
        float calc = dist * MAX_DISTANCE / (getWidth() / 2);
        return calc > MAX_DISTANCE ? MAX_DISTANCE : calc;
    }

    public int get4Direction() {
        // Only a displaced stick gets a direction code; at distance 0 the result is 23.
        if (distance > 0) {
            if (angle >= -135 && angle < -45) return 19;
            else if (angle >= -45 && angle < 45) return 22;
            else if (angle >= 45 && angle < 135) return 20;
            else if (angle >= 135 || angle < -135) return 21;
        }

        return 23;
    }

    //angle in degree
    private double cal_angle(float x, float y) {
        // y is negated because screen y grows downward. This gives degrees counter-clockwise from
        // the right, in -180..180; a touch straight above the centre gives 90.
        return Math.toDegrees(Math.atan2(-y, x));
    }

    private GamePadView_Interface mGamePadView_Interface;

    public GamePadView_Interface getGamepadView_Interface() {
        return mGamePadView_Interface;
    }

    public void setGamepadView_Interface(GamePadView_Interface mGamePadView_Interface) {
        this.mGamePadView_Interface = mGamePadView_Interface;
    }


    public interface GamePadView_Interface {
        void onJoystick(float distance, float angle, int keyCode,int modepressed);

    }

    public void setMAX_DISTANCE(float MAX_DISTANCE) {
        this.MAX_DISTANCE = MAX_DISTANCE;
    }

    public float getMAX_DISTANCE() {
        return MAX_DISTANCE;
    }

    public int getDelayEmition() {
        return delayEmition;
    }

    public void setDelayEmition(int delayEmition) {
        this.delayEmition = delayEmition;
    }

    private float scale(final float valueIn, final float baseMin, final float baseMax, final float limitMin, final float limitMax) {
        // Linear map of baseMin..baseMax onto limitMin..limitMax; inputs outside the base range
        // map outside the limits.
        return ((limitMax - limitMin) * (valueIn - baseMin) / (baseMax - baseMin)) + limitMin;
    }
}
