package com.nio.core.frontpanel.mega.mother.properties;

import com.google.gson.annotations.SerializedName;

/**
 * Reference size of the page layout; 1000 x 1000 when the JSON omits it.
 */
public class PageSize {

    //the size at which the motherpage Layout is devireved from
    @SerializedName("width")
    public int Width = 1000;


    @SerializedName("height")
    public int Height = 1000;


}
