package com.nio.xcore.frontpanel.params;

/**
 * Only two states exist. NON is declared first, so its ordinal is 0.
 */
public enum Rotation {
    NON,
    CW
}
