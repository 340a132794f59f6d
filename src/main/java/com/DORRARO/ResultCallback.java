package com.DORRARO;

/**
 * Receives the result of a database read that ran off the main thread.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
