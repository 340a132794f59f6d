/*
 * Frame of type 20 on frame_cordinator_layout, which serves as both the live layout and the
 * blueprint constraint source, so setRunMode reapplies the same constraints either way. Instances
 * come only from create, which adopts the given properties, rebuilds each stored section through
 * SectionFactory and adds it with its stored params converted to ConstraintLayout params; a
 * section whose ID matches one in the layout takes over that slot.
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

public class CoordinatorFrame extends BaseFrame implements FrameInterface {

    private CoordinatorFrame(Context ctx) {
        super(ctx, 20);
    }

    public static CoordinatorFrame create(Context context, FrameProperties frameProperties, boolean isEditMode) {

        CoordinatorFrame created = new CoordinatorFrame(context);
        created.setFrameProperties(frameProperties);
        // The constructor's type sat in placeholder properties that were just replaced, so the
        // adopted properties are stamped with 20 here.
        frameProperties.type = 20;
        // Loops over a copy, so changes to the properties' section list cannot disturb the
        // iteration.
        List<SectionProperties> temp = new ArrayList<>(frameProperties.getSections());
        for (SectionProperties itemSection : temp) {
            SectionInterface section = SectionFactory.createSection(context, itemSection, isEditMode);
            ConstraintLayout.LayoutParams constraintParams = null;
            if (itemSection.param != null) {
                constraintParams = LayoutParamConverter.toConstraintParams(itemSection.param);
            }
            created.addSection(section, constraintParams);
        }
        // Setting the same properties again reruns applyGradient now that the added sections
        // exist.
        created.setFrameProperties(frameProperties);
        return created;
    }

    @Override
    int getLayoutId() {
        return R.layout.frame_cordinator_layout;
    }

    @Override
    int getBluePrintLayoutId() {
        return R.layout.frame_cordinator_layout;
    }
}
