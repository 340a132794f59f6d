/*
 * A Gson-mapped record of one section: IDs, type code, short description, serialized layout params
 * and show type, with the JSON keys set by the SerializedName annotations.
 */
package com.nio.core.frontpanel.mega.sections.properties;

import com.google.gson.annotations.SerializedName;
import com.nio.xcore.frontpanel.params.LayoutParamSerialize;

public class SectionProperties  {

    @SerializedName("id")
    public int SectionID = -1;

    @SerializedName("view_id")
    public int ViewID;

    @SerializedName("type")
    public int type = 1;

    @SerializedName("s-desc") // short description of section
    public String SectionShortDescription;

    @SerializedName("param")
    public LayoutParamSerialize param;

    @SerializedName("show-type")
    public int SectionShowType = 0; // default 0


    public SectionProperties() {
    }

    public SectionProperties(int sectionType) {
        type = sectionType;
    }


}
