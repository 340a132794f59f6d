package velvador.modules.nio_package_DECORs.enumes;

import com.google.b.a.c_2;

public enum SHAPES
{

    /**
     * value is passed to GradientDrawable.setShape: 0 rectangle, 1 oval, 2 line.
     */
    @c_2(a = "LINE")  LINE(2),
    @c_2(a = "RECTANGLE")       RECTANGLE(0),
    @c_2(a = "OVAL")            RING(1);

    public int value;

    SHAPES(int val)
    {
        this.value=val;
    }
}
