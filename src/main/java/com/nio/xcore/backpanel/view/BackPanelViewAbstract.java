/*
 * Abstract base for a module's back-panel view: the constructor stores the display data and hands
 * the connector queue to the module, and subclasses build the view, rotate it, manage a main
 * container and update the label. It also offers a colour-darkening helper and a dp-to-pixel
 * conversion that uses the stored context.
 */
package com.nio.xcore.backpanel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.nio.xcore.Module;
import com.nio.xcore.frontpanel.params.Rotation;
import com.nio.xcore.module.connector.Connector;

import java.util.concurrent.LinkedBlockingQueue;

public abstract class BackPanelViewAbstract
{
    /**
     * getView returns this field, but nothing in this class assigns it.
     */
    public View mView;
    protected Context context;
    protected String title;
    protected String label;
    protected Drawable icon;
    protected int width;
    protected int height;
    protected int backgroundColor;
    protected Module module;
    /**
     * Starts as NON; getRotation reports it until a subclass changes it.
     */
    protected Rotation rotation = Rotation.NON;


    /**
     * Every argument is stored except connectors, which goes straight to the module, so module
     * must not be null.
     */
    public BackPanelViewAbstract(Context context,
                                 Module module,
                                 String title,
                                 String label,
                                 Drawable icon,
                                 int backgroundColor,
                                 int width, int height,
                                 LinkedBlockingQueue<Connector> connectors)
    {
        this.module = module;
        this.label = label;
        this.context = context;
        this.title = title;
        this.icon = icon;
        this.width = width;
        this.height = height;

        // The connector queue belongs to the module from here on; this class keeps no reference to
        // it.
        module.setConnectors(connectors);

        this.backgroundColor = backgroundColor;
    }

    public Rotation getRotation()
    {
        return rotation;
    }

    public abstract void rotate(Rotation rotation);


    public abstract View generateView();

    public abstract void addMainContainer(View view, ViewGroup.LayoutParams layoutParams);
    public abstract void clearMainContainer();
    public abstract View getContainerMain();
    public abstract void updateLabel(String label);

    public View getView()
    {
        return mView;
    }

    /**
     * Scales the red, green and blue channels by factor and leaves alpha unchanged, truncating
     * each product toward zero; for example ARGB(255,200,100,50) with factor 0.5 gives
     * ARGB(255,100,50,25). Math.max clamps only at 0, which matters only for a negative factor.
     */
    protected static int darker (int color, float factor) {
        int a = Color.alpha( color );
        int r = Color.red( color );
        int g = Color.green( color );
        int b = Color.blue( color );

        return Color.argb( a,
                Math.max( (int)(r * factor), 0 ),
                Math.max( (int)(g * factor), 0 ),
                Math.max( (int)(b * factor), 0 ) );
    }


    /**
     * Converts dp to pixels using the display metrics of the stored context, then truncates with
     * the int cast; at density 2.0, 10.3 dp becomes 20.6 and then 20.
     */
    public int DpToPixel(float dp) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
