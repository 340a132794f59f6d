/*
 * Kinds of content block, read from and written to JSON under each constant's own name.
 */
package com.DORRARO.store.content;

import com.google.gson.annotations.SerializedName;

public enum ContentType {
    @SerializedName(value = "TEXT")
    TEXT,
    @SerializedName(value = "IMAGE")
    IMAGE,
    @SerializedName(value = "LINK")
    LINK,
    @SerializedName(value = "LIST")
    LIST;

    ContentType() {}
}
