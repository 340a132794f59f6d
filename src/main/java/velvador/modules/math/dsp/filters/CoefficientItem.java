/*
 * Holds one editable filter coefficient as a float, shown as a signed decimal field in a settings
 * list.
 */
package velvador.modules.math.dsp.filters;

import android.text.InputType;

import com.nio.xcore.annotation.ui.list.UI_List_Item;

public class CoefficientItem {

    @UI_List_Item(
            TypeItem = UI_List_Item.FLOAT,
            PosItem = 0, InputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED,
            Description = "Coefficient (float value)"
    )
    public float value = 0.001f;

    public CoefficientItem() {
    }

    /**
     * Builds an entry with a chosen coefficient instead of the 0.001 default.
     */
    public CoefficientItem(float value) {
        this.value = value;
    }
}
