package com.nio.xcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.generator.MenuMaster;
import com.google.gson.Gson;
import com.nio.core.ModuleInitializer;
import com.nio.core.module2.ModuleSettingDialog;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.ix.ixUI;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.connector.tags.PortTypeInterface;
import com.nio.xcore.module.format.ModuleFormat;
import com.nio.xcore.types.AppearanceTypes.GradientSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A block's settings are stored untyped in the applet ("values" and "types") and must come back
 * with the type of the block's field, or the block fails on its first use of them.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleSettingsTest {
    // Fields of the types blocks use for their settings.
    ArrayList<Integer> steps;
    float gain = 1f;
    String title = "none";
    PortTypeInterface type = PortType.OBJECT;

    private Object read(ModuleFormat mf, String name) throws Exception {
        Field field = getClass().getDeclaredField(name);
        Context context = RuntimeEnvironment.getApplication();
        return mf.GetConstant(context, null, field, name, field.get(this));
    }

    @Test
    public void storedSettingsComeBackWithTheFieldsTypes() throws Exception {
        ModuleInitializer.initialize();
        ModuleFormat mf = new Gson().fromJson("{'values':{'steps':[1,2],'gain':0.5}}", ModuleFormat.class);
        mf.SetConstant("type", PortType.NUMBER);

        assertEquals(new ArrayList<>(Arrays.asList(1, 2)), read(mf, "steps"));
        assertEquals(0.5f, read(mf, "gain"));
        assertEquals("none", read(mf, "title"));
        assertEquals(PortType.NUMBER, read(mf, "type"));
    }

    /** A block with a front-panel view, as the indicator blocks are. */
    static class IndicatorBlock extends Module implements ixUI {
        IndicatorBlock() {
            super(RuntimeEnvironment.getApplication(), ModuleModel.INDICATOR, new ClassItem());
        }

        @Override protected void process(int id) {}
        @Override public void onCreateFrontpanelUI(ViewGroup vRootLayout) {}
    }

    @Test
    public void visualSettingsMenuOffersTheBlocksVisualParams() {
        ModuleInitializer.initialize();
        LinearLayout container = new LinearLayout(RuntimeEnvironment.getApplication());
        ModuleSettingDialog.addVisualSettingMenu(new IndicatorBlock(), container, false, null);
        assertFalse(((MenuMaster) container.getChildAt(0)).getMenu().isEmpty());
    }

    @Test
    public void circularGradientSettingReachesTheCorners() {
        GradientSetting setting = new GradientSetting();
        setting.setGradient_type(GradientSetting.GRADIENT_TYPE.CIRCULAR);
        setting.setColors(List.of(0xFFFF0000, 0xFF0000FF));
        GradientDrawable gd = setting.CreateGradientDrawable();
        gd.setBounds(0, 0, 60, 80);
        assertEquals(50f, gd.getGradientRadius(), 0);
    }
}
