/*
 * Wraps the AbstractWriter write and append methods so that an IOException from the underlying
 * writer is caught and stored instead of thrown. Each override routes to a writeQuietly method,
 * which calls the superclass write, records any IOException in a field and returns this writer for
 * chaining. Callers must check getIOException afterwards to learn whether any write failed.
 */
package com.f.core;

import java.io.IOException;

/**
 * Writes like {@link AbstractWriter} but does not throw IO exceptions;<br/>
 * the last one caught is kept in this writer instead.<br/>
 * <br/>
 * See {@link AbstractWriter}
 */
public class QuietWriter extends AbstractWriter {

    /**
     * Holds only the most recent failure; a later failure overwrites it and nothing here ever
     * clears it, so an old error stays visible after later successful writes.
     */
    private IOException _ioException;

    /**
     * Returns the latest IOException caught, or null if none was caught.
     */
    public IOException getIOException() {
        return _ioException;
    }

    @Override
    public AbstractWriter write(char character) throws IOException {
        // The throws clause is kept from the superclass signature, but the quiet path catches
        // every IOException, so none escapes.
        return writeQuietly(character);
    }

    @Override
    public AbstractWriter write(Writable writable) throws IOException {
        return writeQuietly(writable);
    }

    @Override
    public AbstractWriter write(CharSequence chars) throws IOException {
        return writeQuietly(chars);
    }

    @Override
    public AbstractWriter write(CharSequence chars, int start, int end) throws IOException {
        return writeQuietly(chars, start, end);
    }

    @Override
    public AbstractWriter write(Iterable<?> iterable, Object delimiter) throws IOException {
        return writeQuietly(iterable, delimiter);
    }

    @Override
    public AbstractWriter write(Object obj) throws IOException {
        return writeObjectQuietly(obj);
    }

    @Override
    public Appendable append(char character) throws IOException {
        // Append returns this same QuietWriter, so Appendable chains continue on this writer with
        // the same quiet behaviour.
        return writeQuietly(character);
    }

    @Override
    public Appendable append(CharSequence chars) throws IOException {
        return writeQuietly(chars);
    }

    @Override
    public Appendable append(CharSequence chars, int start, int end) throws IOException {
        return writeQuietly(chars, start, end);
    }

    public QuietWriter() {
        // Collects output into a fresh StringBuilder, with a null delimiter passed to
        // AbstractWriter.
        this(new StringBuilder(), null);
    }

    public QuietWriter(Appendable writer, Object delimiter) {
        super(writer, delimiter);
    }

    public QuietWriter writeQuietly(char c) {
        // Only IOException is swallowed; runtime exceptions from the superclass write still
        // propagate.
        try {
            super.write(c);
        } catch (IOException e) {
            _ioException = e;
        }
        return this;
    }

    public QuietWriter writeQuietly(CharSequence csq) {
        try {
            super.write(csq);
        } catch (IOException e) {
            _ioException = e;
        }
        return this;
    }

    public QuietWriter writeQuietly(CharSequence csq, int start, int end) {
        try {
            super.write(csq, start, end);
        } catch (IOException e) {
            _ioException = e;
        }
        return this;
    }

    public QuietWriter writeQuietly(Writable writable) {
        try {
            super.write(writable);
        } catch (IOException e) {
            _ioException = e;
        }
        return this;
    }

    public QuietWriter writeObjectQuietly(Object obj) {
        try {
            super.write(obj);
        } catch (IOException e) {
            _ioException = e;
        }
        return this;
    }

    public QuietWriter writeQuietly(Iterable<?> iterable, Object delimiter) {
        try {
            super.write(iterable, delimiter);
        } catch (IOException e) {
            _ioException = e;
        }
        return this;
    }

}
