/*
 * Frame of type 31 built on frame_drawer_layout_right, which also provides its blueprint
 * constraints, so setRunMode switches between identical constraint sets. Only create makes
 * instances: it takes the given properties, builds each stored section with SectionFactory and
 * adds it through addSection with its stored param turned into ConstraintLayout params, letting
 * sections with matching IDs replace those inflated from the layout.
 */
package com.nio.core.frontpanel.mega.frames;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nio.core.frontpanel.layout.LayoutParamConverter;
import com.nio.core.frontpanel.mega.frames.model.FrameProperties;
import com.nio.core.frontpanel.mega.sections.SectionInterface;
import com.nio.core.frontpanel.mega.sections.factory.SectionFactory;
import com.nio.core.frontpanel.mega.sections.properties.SectionProperties;

import java.util.ArrayList;
import java.util.List;

import nio.core_nio.R;

public class DrawerRightFrame extends BaseFrame implements FrameInterface {

    private DrawerRightFrame(Context ctx) {
        super(ctx, 31);
    }

    public static DrawerRightFrame create(Context context, FrameProperties frameProperties, boolean isEditMode) {

        DrawerRightFrame created = new DrawerRightFrame(context);
        created.setFrameProperties(frameProperties);
        // setFrameProperties swapped out the placeholder properties that held the constructor's
        // type, so 31 is set on the adopted ones.
        frameProperties.type = 31;
        // Works on a copy, so the loop is unaffected by changes to the properties' own list.
        List<SectionProperties> temp = new ArrayList<>(frameProperties.getSections());
        for (SectionProperties itemSection : temp) {
            SectionInterface section = SectionFactory.createSection(context, itemSection, isEditMode);
            ConstraintLayout.LayoutParams constraintParams = null;
            if (itemSection.param != null) {
                constraintParams = LayoutParamConverter.toConstraintParams(itemSection.param);
            }
            created.addSection(section, constraintParams);
        }
        // The second call repaints the newly added sections with the properties' gradient, if any.
        created.setFrameProperties(frameProperties);
        return created;
    }

    @Override
    int getLayoutId() {
        return R.layout.frame_drawer_layout_right;
    }

    @Override
    int getBluePrintLayoutId() {
        return R.layout.frame_drawer_layout_right;
    }
}
