/*
 * Chooses the FrontPanel implementation for a FrontPanelLayoutType and builds it on the given
 * Context. PERCENT_LAYOUT, FREE_LAYOUT and NESTED_SCROLL_VIEW each get their own class and ignore
 * the builder; only FrontPanelLayout is given the PageBuilder.
 */
package com.nio.core.frontpanel.layout;

import android.content.Context;

import com.nio.core.frontpanel.enums.FrontPanelLayoutType;
import com.nio.core.frontpanel.layouts.FreeFrontpanel;
import com.nio.core.frontpanel.layouts.FrontPanelLayout;
import com.nio.core.frontpanel.layouts.PercentFrontpanel;
import com.nio.core.frontpanel.layouts.ScrollFrontpanel;
import com.nio.core.frontpanel.mega.mother.builder.PageBuilder;
import com.nio.xcore.frontpanel.FrontPanel;

public class FrontPanelFactory {
    public static FrontPanel create(PageBuilder builder, FrontPanelLayoutType type, Context ctx) {
        if (type == FrontPanelLayoutType.PERCENT_LAYOUT) {
            return new PercentFrontpanel( ctx );
        } else if (type == FrontPanelLayoutType.FREE_LAYOUT) {
            return new FreeFrontpanel( ctx );
        } else if (type == FrontPanelLayoutType.NESTED_SCROLL_VIEW) {
            return new ScrollFrontpanel( ctx );
        } else if (type == FrontPanelLayoutType.MOTHER_PAGE_LAYOUT) {
            return new FrontPanelLayout( ctx ,builder);
        } else {
            return new FrontPanelLayout( ctx ,builder);
        }
    }
}
