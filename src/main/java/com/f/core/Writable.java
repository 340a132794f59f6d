/*
 * Something that can emit its own text onto an AbstractWriter.
 */
package com.f.core;

import java.io.IOException;

public interface Writable {
    void writeTo(AbstractWriter writer) throws IOException;
}
