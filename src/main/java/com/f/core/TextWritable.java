/*
 * Writable whose output is Object's default toString text, and whose toString renders itself
 * through a fresh QuietWriter.
 */
package com.f.core;

import java.io.IOException;

public class TextWritable implements Writable {

    @Override
    public void writeTo(AbstractWriter writer) throws IOException {
        // super.toString() is Object's version, so writing never calls back into this class's
        // toString.
        writer.write(super.toString());
    }

    @Override
    public String toString() {
        QuietWriter writer = new QuietWriter();
        return writer.writeQuietly(this).toString();
    }
}
