package velvador.modules.ui.stepper.enums;

import com.google.b.a.c_2;

/**
 * Each constant's annotation string equals its own name, so renaming a constant leaves that string
 * unchanged.
 */
public enum StepperType {
    @c_2(a = "TABS")
    TABS,
    @c_2(a = "DOTS")
    DOTS,
    @c_2(a = "PROGRESS")
    PROGRESS,
    @c_2(a = "NON")
    NON
}
