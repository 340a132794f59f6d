/*
 * Lists the stepper display styles, each serialized by Gson under its own constant name.
 */
package velvador.modules.ui.stepper.enums;

import com.google.gson.annotations.SerializedName;

public enum StepperType {
    @SerializedName("TABS")
    TABS,
    @SerializedName("DOTS")
    DOTS,
    @SerializedName("PROGRESS")
    PROGRESS,
    @SerializedName("NON")
    NON
}
