/*
 * Adds to the base placement an index position, absolute and percentage coordinates and size, and
 * a rotation. The coordinate, percentage and size fields are boxed Float with no initializer, so
 * each stays null when its key is absent and Gson leaves it out on output by default.
 */
package com.nio.xcore.frontpanel.params;

import com.google.gson.annotations.SerializedName;
import com.nio.xcore.annotation.ui.UI_Mini_NumberInput;

public class UILayoutParams extends LayoutParamSerialize {
    @SerializedName(value = "idx")
    public int index_position = 0;
    /**
     * The keys x2 and y2 keep these fields apart from the parent's x and y keys. Gson throws when
     * a class and its superclass declare the same JSON name.
     */
    @SerializedName(value = "x2")
    public Float x;
    @SerializedName(value = "y2")
    public Float y;

    @SerializedName(value = "xp")
    public Float x_percent;
    @SerializedName(value = "yp")
    public Float y_percent;

    @SerializedName(value = "hp")
    public Float height_percent;
    @SerializedName(value = "wp")
    public Float width_percent;

    /**
     * rotation is typed as Number, so Gson reads it back as a lazily parsed number, not as a
     * Float.
     */
    @SerializedName(value = "r")
    @UI_Mini_NumberInput(Hint = "UILayoutParams.rotation.Hint", IconName = "gmd-rotate-left", Pos = 1, Title = "UILayoutParams.rotation.Title")
    public Number rotation = 0f;


}
