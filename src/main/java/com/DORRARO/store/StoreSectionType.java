package com.DORRARO.store;

import com.google.b.a.c_2;

/**
 * Annotation strings are spelled the same as the constant names; keep them matched.
 */
public enum StoreSectionType {
    @c_2(a = "TITLE")
    TITLE,
    @c_2(a = "PROMOTION")
    PROMOTION,
    @c_2(a = "LIST")
    LIST;

    StoreSectionType() {}
}
