/*
 * Shape choices for the decor module. value goes to GradientDrawable.setShape, and Gson stores the
 * serialized names.
 */
package velvador.modules.nio_package_DECORs.enumes;

import com.google.gson.annotations.SerializedName;

public enum SHAPES
{

    @SerializedName("LINE")  LINE(2),
    @SerializedName("RECTANGLE")       RECTANGLE(0),
    @SerializedName("OVAL")            RING(1);

    public int value;

    SHAPES(int val)
    {
        this.value=val;
    }
}
