/*
 * Section kinds, each read from and written to JSON under its own constant name.
 */
package com.DORRARO.store;

import com.google.gson.annotations.SerializedName;

public enum StoreSectionType {
    @SerializedName(value = "TITLE")
    TITLE,
    @SerializedName(value = "PROMOTION")
    PROMOTION,
    @SerializedName(value = "LIST")
    LIST;

    StoreSectionType() {}
}
