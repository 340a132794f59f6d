package com.nio.xcore.frontpanel.params;

import com.google.b.a.c_2;
import com.nio.xcore.annotation.ui.UI_Mini_NumberInput;

public class UILayoutParams extends LayoutParamSerialize {
    @c_2(a = "idx")
    public int index_position = 0;
    /**
     * These Float fields start as null, so unset stays distinct from 0. Check them before
     * unboxing.
     */
    @c_2(a = "x2")
    public Float x;
    @c_2(a = "y2")
    public Float y;

    @c_2(a = "xp")
    public Float x_percent;
    @c_2(a = "yp")
    public Float y_percent;

    @c_2(a = "hp")
    public Float height_percent;
    @c_2(a = "wp")
    public Float width_percent;

    @c_2(a = "r")
    @UI_Mini_NumberInput(Hint = "UILayoutParams.rotation.Hint", IconName = "gmd-rotate-left", Pos = 1, Title = "UILayoutParams.rotation.Title")
    public Number rotation = 0f;


}
