package com.DORRARO.store.content;

import com.google.b.a.c_2;

/**
 * Annotation strings are spelled the same as the constant names.
 */
public enum ContentType {
    @c_2(a = "TEXT")
    TEXT,
    @c_2(a = "IMAGE")
    IMAGE,
    @c_2(a = "LINK")
    LINK,
    @c_2(a = "LIST")
    LIST;

    ContentType() {}
}
