/*
 * Holds the serialized settings of one frame: id, type, its rectangle on the parent page, a
 * blueprint rectangle, label color, name, sections, link ids, run mode and background gradient.
 * Gson names come from the SerializedName annotations, and the UI_Mini annotations mark the fields
 * an editor exposes. Width and height are read from the position rectangle. Setting them moves the
 * right or bottom edge of both rectangles together, keeping left and top fixed.
 */
package com.nio.core.frontpanel.mega.frames.model;

import android.graphics.Rect;

import com.google.gson.annotations.SerializedName;
import com.nio.core.frontpanel.mega.sections.properties.SectionProperties;
import com.nio.xcore.annotation.ui.UI_Mini_ColorGradientPicker;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Fill;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.nio.xcore.types.AppearanceTypes.GradientSetting;

import java.util.ArrayList;

public class FrameProperties {

    /**
     * -1 is the default before an id is assigned.
     */
    @SerializedName("id")
    public int FrameID = -1;
    @SerializedName("type")
    public int type = 1;
    @SerializedName("position")
    public Rect position_in_motherPage = new Rect(300, 300, 1100, 1100);
    @SerializedName("blueprint")
    public Rect position_blueprint_in_motherPage = new Rect(1100, 300, 1900, 1100);
    @SerializedName("color")
    @UI_Mini_ColorPicker_Fill(Pos = 1, Title = "Frame label color")
    public int ColorIndicator = -16121;
    @SerializedName("name")
    @UI_Mini_TextInput(Pos = 2, Title = "Frame name", Hint = "Enter a name for this frame")
    public String NamePage = "Name";
    @SerializedName("sections")
    public ArrayList<SectionProperties> sectionProperties = new ArrayList<>();
    @SerializedName("link-frame-id")
    public int Link_Frame_ID = -1;

    @SerializedName("link-section-id")
    public int Link_Section_ID = -1;

    @SerializedName("run-mode")
    public int  RunMode = 0;

    @SerializedName("bg-gradient")
    @UI_Mini_ColorGradientPicker(Title = "Background", Pos = 3, hasAngleOption = false, hasDirectionOption = true, hasTypeOption = true)
    public GradientSetting bg_gradient = new GradientSetting();


    /**
     * Every constructor adds one default color when the gradient has none, so the gradient always
     * has at least one color after construction.
     */
    public FrameProperties(){
        if (bg_gradient.getColors().size() == 0)
            bg_gradient.getColors().add(-1052689);
    }


   public FrameProperties(int type){
       if (bg_gradient.getColors().size() == 0)
            bg_gradient.getColors().add(-1052689);
       this.type = type;
   }

    public FrameProperties(int type, int width, int height){
        if (bg_gradient.getColors().size() == 0)
            bg_gradient.getColors().add(-1052689);
        this.type = type;
        setWidth(width);
        setHeight(height);
    }


    /**
     * Places the blueprint to the right of the frame and 16 px wider. For example, FrameID 5, Left
     * 0, Top 0, xWeight 400 and yWeight 300 give a position of (0, 0, 400, 300) and a blueprint of
     * (400, 0, 816, 300). Type keeps its default of 1.
     */
    public FrameProperties(int FrameID, int Left, int Top, int xWeight, int yWeight) {

        if (bg_gradient.getColors().size() == 0)
            bg_gradient.getColors().add(-1052689);

        this.FrameID = FrameID;
        position_in_motherPage.set(Left, Top, Left + xWeight, Top + yWeight);
        position_blueprint_in_motherPage.set(position_in_motherPage.right, position_in_motherPage.top, position_in_motherPage.right + xWeight + 16, position_in_motherPage.bottom);
    }

    /**
     * A square frame counts as not vertical.
     */
    public boolean isVertical(){
        return  getHeight() > getWidth();
    }

    public int getRunMode() {
        return RunMode;
    }

    public void setRunMode(int RunMode) {
        this.RunMode = RunMode;
    }



    /**
     * Swaps width and height only when the orientation must change; left and top stay put. A null
     * argument throws when it is unboxed for the comparison.
     */
    public void setVertical(Boolean vertical){
        if (vertical == isVertical())
            return;

        final int height = getHeight();
        final int width = getWidth();

        setWidth(height);
        setHeight(width);

    }

    public int getWidth() {
        return position_in_motherPage.width();
    }

    /**
     * Sets the blueprint to the same width as the frame. This drops the extra 16 px that the
     * five-argument constructor adds.
     */
    public void setWidth(int width) {
        position_in_motherPage.right = position_in_motherPage.left + width;
        position_blueprint_in_motherPage.right = position_blueprint_in_motherPage.left +  width;
    }

    public int getHeight() {
        return position_in_motherPage.height();
    }

    public void setHeight(int height) {
        position_in_motherPage.bottom = position_in_motherPage.top + height;
        position_blueprint_in_motherPage.bottom = position_blueprint_in_motherPage.top + height;
    }

    /**
     * Returns the stored list itself, so changes made by callers change these properties.
     */
    public ArrayList<SectionProperties> getSections() {
        return sectionProperties;
    }

    public Rect getPosition() {
        return position_in_motherPage;
    }

    public Rect getBlueprint() {
        return position_blueprint_in_motherPage;
    }


    public GradientSetting getBgGradient() {
        return bg_gradient;
    }
}
